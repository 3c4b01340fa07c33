/*
 * Reads book metadata from an EPUB without unpacking it: the constructor parses the first entry
 * whose name ends in "opf" with MetaReader and closes the archive, and getAuthor answers from the
 * parsed lists.
 */
package com.belralin.docviewer.epub;

import com.belralin.LogUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EpubInformation {
	
	private MetaReader meta = null;

	public EpubInformation(String fn) {
		ZipFile zf = null;
		try
		{
			zf = new ZipFile(fn);
			Enumeration<? extends ZipEntry> en = zf.entries();
	
			for (; en.hasMoreElements(); ) {
				ZipEntry ze = en.nextElement();
				if (ze.getName().endsWith("opf")) {
					meta = new MetaReader();
					meta.read(zf.getInputStream(ze));
					return;
				}
			}
		}
		catch (Exception e)
		{
			// On any failure meta stays null, so getAuthor returns "".
			LogUtil.i("Info", "Cannot read file.");
		}
		finally
		{
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public String getAuthor() {
		if (meta != null) {
			// myMarkedAuthorList takes priority. "" is returned when there is no author.
			if (!meta.myMarkedAuthorList.isEmpty())
				return meta.myMarkedAuthorList.get(0);
			if (!meta.myAuthorList.isEmpty())
				return meta.myAuthorList.get(0); 
		}
		return "";
	}
}
