package com.belralin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits one directory's entries into subdirectories and files, then returns their names in the
 * order the caller asks for.
 */
class DirectoryListing {

	final GridViewPictureBrowser browser;
	private List<File> files = null;
	private List<File> directories = null;

	/**
	 * Hidden entries are dropped. Any other entry goes to directories if isDirectory() is true and
	 * to files otherwise. A null array throws NullPointerException.
	 */
	public DirectoryListing(final GridViewPictureBrowser paramAnonymousFileExplorer,
			final File[] paramArrayOfFile) {
		browser = paramAnonymousFileExplorer;
		files = null;
		directories = null;
		final int i = paramArrayOfFile.length;
		files = new ArrayList();
		directories = new ArrayList();
		for (int j = 0; j < i; j++) {
			if (paramArrayOfFile[j].isHidden()) {
				continue;
			}
			if (paramArrayOfFile[j].isDirectory()) {
				directories.add(paramArrayOfFile[j]);
				continue;
			}
			files.add(paramArrayOfFile[j]);
		}
	}

	/**
	 * Directory names are always sorted by name, whatever file order is chosen.
	 */
	private ArrayList<String> sortedDirectoryNames() {
		FileNameSortItem[] arrayOfFileNameSortItem = new FileNameSortItem[directories
				.size()];
		for (int i = 0; i < directories.size(); i++)
			arrayOfFileNameSortItem[i] = new FileNameSortItem(this, directories
					.get(i));
		Arrays.sort(arrayOfFileNameSortItem);
		ArrayList localArrayList = new ArrayList();
		for (int j = 0; j < arrayOfFileNameSortItem.length; j++)
			localArrayList.add(arrayOfFileNameSortItem[j].file.getName());
		return localArrayList;
	}

	/**
	 * Files are ordered by lastModified, oldest first.
	 */
	private ArrayList<String> sortedFileNamesByDate() {
		FileDateSortItem[] arrayOfFileDateSortItem = new FileDateSortItem[files
				.size()];
		for (int i = 0; i < files.size(); i++)
			arrayOfFileDateSortItem[i] = new FileDateSortItem(this, files
					.get(i));
		Arrays.sort(arrayOfFileDateSortItem);
		ArrayList localArrayList = new ArrayList();
		for (int j = 0; j < arrayOfFileDateSortItem.length; j++)
			localArrayList.add(arrayOfFileDateSortItem[j].file.getName());
		return localArrayList;
	}

	private ArrayList<String> sortedFileNamesByName() {
		FileNameSortItem[] arrayOfFileNameSortItem = new FileNameSortItem[files
				.size()];
		for (int i = 0; i < files.size(); i++)
			arrayOfFileNameSortItem[i] = new FileNameSortItem(this, files
					.get(i));
		Arrays.sort(arrayOfFileNameSortItem);
		ArrayList localArrayList = new ArrayList();
		for (int j = 0; j < arrayOfFileNameSortItem.length; j++)
			localArrayList.add(arrayOfFileNameSortItem[j].file.getName());
		return localArrayList;
	}

	/**
	 * Files are ordered by the type number that GridViewPictureBrowser.docType gives each
	 * name.
	 */
	private ArrayList<String> sortedFileNamesByNumber() {
		FileNumberSortItem[] arrayOfFileNumberSortItem = new FileNumberSortItem[files
				.size()];
		for (int i = 0; i < files.size(); i++)
			arrayOfFileNumberSortItem[i] = new FileNumberSortItem(this, files
					.get(i));
		Arrays.sort(arrayOfFileNumberSortItem);
		ArrayList localArrayList = new ArrayList();
		for (int j = 0; j < arrayOfFileNumberSortItem.length; j++)
			localArrayList.add(arrayOfFileNumberSortItem[j].file.getName());
		return localArrayList;
	}

	private ArrayList<String> sortedFileNamesBySize() {
		FileSizeSortItem[] arrayOfFileSizeSortItem = new FileSizeSortItem[files
				.size()];
		for (int i = 0; i < files.size(); i++)
			arrayOfFileSizeSortItem[i] = new FileSizeSortItem(this, files
					.get(i));
		Arrays.sort(arrayOfFileSizeSortItem);
		ArrayList localArrayList = new ArrayList();
		for (int j = 0; j < arrayOfFileSizeSortItem.length; j++)
			localArrayList.add(arrayOfFileSizeSortItem[j].file.getName());
		return localArrayList;
	}

	/**
	 * Sort codes: 0 sorts by name, 1 by number, 2 by size and 3 by date. Only these four values
	 * are handled.
	 */
	public ArrayList<String> listFileNames(int sortType) {
		ArrayList names = new ArrayList();
		ArrayList dirNames = sortedDirectoryNames();
		List<String> fileNames = null;
		switch (sortType) {
		case 3:
			fileNames = sortedFileNamesByDate();
			break;
		case 0:
			fileNames = sortedFileNamesByName();
			break;
		case 1:
			fileNames = sortedFileNamesByNumber();
			break;
		case 2:
			fileNames = sortedFileNamesBySize();

		}
		// ascending: directories first, then files; descending: everything reversed
		if (browser.misOrder) {
			for (int j = 0; j < dirNames.size(); j++)
				names.add(dirNames.get(j));
			for (int k = 0; k < fileNames.size(); k++)
				names.add(fileNames.get(k));
		} else {
			// Both lists are walked backwards. For example, directories [a, b] and files [x, y]
			// give y, x, b, a.
			for (int m = fileNames.size(); m > 0; m--)
				names.add(fileNames.get(m - 1));
			for (int i = dirNames.size(); i > 0; i--)
				names.add(dirNames.get(i - 1));
		}
		return names;
	}
}
