package com.eg.anprint;

import android.app.Activity;
import android.os.Bundle;

import com.belralin.network.uitl.FileOpenHelper;
import com.eg.anprint.Finder.Finder;

import java.io.File;
import java.io.IOException;

/**
 * Opens the file Finder chose (extra Finder.FILE_PATH) in the program's viewer or editor, whose
 * menu prints it, and closes.
 */
public class AnPrintMain extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra(Finder.FILE_PATH);
		try {
			FileOpenHelper.openFile(this, new File(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
		finish();
	}
}
