/*
 * Splits the entries of one directory into folders and files and returns their names as one
 * ordered list. Each list_ method wraps its entries in a Comparable wrapper, sorts the array, and
 * then reads back only the names. getSortedNames picks the file ordering from an option and places
 * folders and files according to the browser's misOrder flag.
 */
package com.belralin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class FileSorter
{

	/**
	 * Read in getSortedNames for its misOrder flag, and handed to each wrapper.
	 */
	final PictureBrowser browser;
	private List files;
	private List folders;

	/**
	 * entries must not be null.
	 */
	public FileSorter(PictureBrowser mainActivity, File entries[])
	{
		browser = mainActivity;
		files = null;
		folders = null;
		int i = entries.length;
		files = new ArrayList<File>();
		folders = new ArrayList<File>();
		for(int j = 0; j < i; j++)
		{
			// Hidden entries appear in neither list.
			if(entries[j].isHidden())
				continue;
			if(entries[j].isDirectory())
				folders.add(entries[j]);
			else
				files.add(entries[j]);
		}

	}

	/**
	 * Folders are always ordered by name, whatever sort option applies to files.
	 */
	private  ArrayList listFolderNames()
	{
		FileByName items[] = new FileByName[folders.size()];
		for(int i = 0; i < folders.size(); i++)
		{
			items[i] = new FileByName(this, (File)folders.get(i));
		}

		Arrays.sort(items);
		ArrayList names = new ArrayList<String>();
		for(int j = 0; j < items.length; j++)
		{
			names.add(items[j].file.getName());
		}

		return names;
	}

	/**
	 * The four file listers differ only in the wrapper class, and so in the key that Arrays.sort
	 * compares.
	 */
	private  ArrayList listFileNames()
	{
		FileByName items[] = new FileByName[files.size()];
		for(int i = 0; i < files.size(); i++)
		{
			items[i] = new FileByName(this, (File)files.get(i));
		}

		Arrays.sort(items);
		ArrayList names = new ArrayList<String>();
		for(int j = 0; j < items.length; j++)
		{
			names.add(items[j].file.getName());
		}

		return names;
	}

	private  ArrayList listFileNamesByType()
	{
		FileByType items[] = new FileByType[files.size()];
		for(int i = 0; i < files.size(); i++)
		{
			items[i] = new FileByType(this, (File)files.get(i));
		}

		Arrays.sort(items);
		ArrayList names = new ArrayList<String>();
		for(int j = 0; j < items.length; j++)
		{
			names.add(items[j].file.getName());
		}

		return names;
	}

	private  ArrayList listFileNamesBySize()
	{
		FileBySize items[] = new FileBySize[files.size()];
		for(int i = 0; i < files.size(); i++)
		{
			items[i] = new FileBySize(this, (File)files.get(i));
		}

		Arrays.sort(items);
		ArrayList names = new ArrayList<String>();
		for(int j = 0; j < items.length; j++)
		{
			names.add(items[j].file.getName());
		}

		return names;
	}

	private  ArrayList listFileNamesByDate()
	{
		FileByDate items[] = new FileByDate[files.size()];
		for(int i = 0; i < files.size(); i++)
		{
			items[i] = new FileByDate(this, (File)files.get(i));
		}

		Arrays.sort(items);
		ArrayList names = new ArrayList<String>();
		for(int j = 0; j < items.length; j++)
		{
			names.add(items[j].file.getName());
		}

		return names;
	}

	/**
	 * The options are 0 for name, 1 for type code, 2 for size and 3 for modification date.
	 */
	public  ArrayList getSortedNames(int option)
	{
		ArrayList result = new ArrayList();
		ArrayList folderNames = listFolderNames();
		ArrayList fileNames = null;
		switch(option)
		{
		case 0:
			fileNames = listFileNames();
			break;

		case 1:
			fileNames = listFileNamesByType();
			break;

		case 2:
			fileNames = listFileNamesBySize();
			break;

		case 3:
			fileNames = listFileNamesByDate();
			break;

		default:
			fileNames = null;
			break;
		}
		// For example, with folders [a, b] and files [x, y], ascending gives a, b, x, y and
		// descending gives y, x, b, a.
		if(browser.misOrder)
		{
			for(int i = 0; i < folderNames.size(); i++)
			{
				result.add(folderNames.get(i));
			}

			for(int j = 0; j < fileNames.size(); j++)
			{
				result.add(fileNames.get(j));
			}

		} else
		{
			// descending: files first, then folders, both reversed
			for(int k = fileNames.size(); k > 0; k--)
			{
				result.add(fileNames.get(k - 1));
			}

			for(int i1 = folderNames.size(); i1 > 0; i1--)
			{
				result.add(folderNames.get(i1 - 1));
			}

		}
		return result;
	}
}
