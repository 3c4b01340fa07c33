/*
 * Splits one directory's entries into subdirectories and files, skipping hidden ones, then builds
 * a single ordered list of names for display. Directories are always sorted by name, while files
 * are sorted by one of four keys, each through its own Comparable wrapper class, and
 * browser.misOrder chooses between ascending order and a full reversal.
 */
package com.belralin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class DirectoryListing {

	final GridViewPictureBrowser browser;
	private List<File> files = null;
	private List<File> directories = null;

	public DirectoryListing(final GridViewPictureBrowser pictureBrowser,
			final File[] entries) {
		browser = pictureBrowser;
		files = null;
		directories = null;
		// Entries go into the two lists in the array's own order, which is the order ties keep,
		// because Arrays.sort on objects is stable.
		final int i = entries.length;
		files = new ArrayList();
		directories = new ArrayList();
		for (int j = 0; j < i; j++) {
			if (entries[j].isHidden()) {
				continue;
			}
			if (entries[j].isDirectory()) {
				directories.add(entries[j]);
				continue;
			}
			files.add(entries[j]);
		}
	}

	/**
	 * Wraps each directory in a FileNameSortItem, sorts, then unwraps to bare names; the file sort
	 * helpers below follow the same pattern with their own wrapper.
	 */
	private ArrayList<String> sortedDirectoryNames() {
		FileNameSortItem[] items = new FileNameSortItem[directories
				.size()];
		for (int i = 0; i < directories.size(); i++)
			items[i] = new FileNameSortItem(this, directories
					.get(i));
		Arrays.sort(items);
		ArrayList names = new ArrayList();
		for (int j = 0; j < items.length; j++)
			names.add(items[j].file.getName());
		return names;
	}

	/**
	 * Oldest modification time comes first.
	 */
	private ArrayList<String> sortedFileNamesByDate() {
		FileDateSortItem[] items = new FileDateSortItem[files
				.size()];
		for (int i = 0; i < files.size(); i++)
			items[i] = new FileDateSortItem(this, files
					.get(i));
		Arrays.sort(items);
		ArrayList names = new ArrayList();
		for (int j = 0; j < items.length; j++)
			names.add(items[j].file.getName());
		return names;
	}

	private ArrayList<String> sortedFileNamesByName() {
		FileNameSortItem[] items = new FileNameSortItem[files
				.size()];
		for (int i = 0; i < files.size(); i++)
			items[i] = new FileNameSortItem(this, files
					.get(i));
		Arrays.sort(items);
		ArrayList names = new ArrayList();
		for (int j = 0; j < items.length; j++)
			names.add(items[j].file.getName());
		return names;
	}

	/**
	 * Files are ordered by the type number that GridViewPictureBrowser.docType gives each
	 * name.
	 */
	private ArrayList<String> sortedFileNamesByNumber() {
		FileNumberSortItem[] items = new FileNumberSortItem[files
				.size()];
		for (int i = 0; i < files.size(); i++)
			items[i] = new FileNumberSortItem(this, files
					.get(i));
		Arrays.sort(items);
		ArrayList names = new ArrayList();
		for (int j = 0; j < items.length; j++)
			names.add(items[j].file.getName());
		return names;
	}

	/**
	 * Smallest length in bytes comes first.
	 */
	private ArrayList<String> sortedFileNamesBySize() {
		FileSizeSortItem[] items = new FileSizeSortItem[files
				.size()];
		for (int i = 0; i < files.size(); i++)
			items[i] = new FileSizeSortItem(this, files
					.get(i));
		Arrays.sort(items);
		ArrayList names = new ArrayList();
		for (int j = 0; j < items.length; j++)
			names.add(items[j].file.getName());
		return names;
	}

	public ArrayList<String> listFileNames(int sortType) {
		ArrayList names = new ArrayList();
		ArrayList dirNames = sortedDirectoryNames();
		List<String> fileNames = null;
		// Sort codes: 0 name, 1 document type, 2 size, 3 modification date.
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
			// With directories [a, b] and files [x, y], ascending gives a, b, x, y and the
			// reversed branch gives y, x, b, a.
			for (int j = 0; j < dirNames.size(); j++)
				names.add(dirNames.get(j));
			for (int k = 0; k < fileNames.size(); k++)
				names.add(fileNames.get(k));
		} else {
			for (int m = fileNames.size(); m > 0; m--)
				names.add(fileNames.get(m - 1));
			for (int i = dirNames.size(); i > 0; i--)
				names.add(dirNames.get(i - 1));
		}
		return names;
	}
}
