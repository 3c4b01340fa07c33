/*
 * Keeps the starred paths in memory and in the .important file under the program's root folder.
 * Loading reads one path a line, skipping empty and repeated lines, and each add or delete that
 * changes the list rewrites the whole file.
 */
package com.belralin.docviewer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The starred files: a list of paths kept one a line in a file under the program's folder.
 */
public class ImportantFile {
	public ArrayList<String> strImportantFile = new ArrayList<String>();

	public ImportantFile() {
		ReloadImportantFile();
	}

	private static File store() {
		// getRootdir creates the folder first, so save can write here directly; the location
		// follows Constant.selectedPath at each call.
		return new File(Constant.getRootdir(), ".important");
	}

	public void ReloadImportantFile() {
		strImportantFile.clear();
		File f = store();
		if (!f.exists())
			return;
		try {
			BufferedReader in = new BufferedReader(new FileReader(f));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.length() > 0 && !strImportantFile.contains(line))
					strImportantFile.add(line);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void AddImportantFile(String path) {
		if (!strImportantFile.contains(path)) {
			strImportantFile.add(path);
			save();
		}
	}

	public void DeleteImportantFile(String path) {
		if (strImportantFile.remove(path))
			save();
	}

	private void save() {
		try {
			FileWriter out = new FileWriter(store());
			for (String s : strImportantFile)
				out.write(s + "\n");
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
