/*
 * Supplies comparators for sorting file listings. FTP entries go directories first, then by name
 * ignoring case. Local files go directories first, then newest modification time first.
 * getComparator returns the FTP comparator only for MODE_FTP, and every other mode value gets the
 * local-file one.
 */
package com.belralin.network.uitl;

import it.sauronsoftware.ftp4j.FTPFile;

import java.io.File;
import java.util.Comparator;

public class Comparators
{
	public final static int MODE_FTP  = 1;
	public final static int MODE_CLENT  = 2;
	public final static int MODE_CLIENT_FILE = 3;
	public final static int MODE_CLIENT_VIEW = 4;
	
	public Comparator getComparator(int mode)
	{
		switch (mode)
		{
		case MODE_FTP:
			return new FtpFileComparator();
		default:
			return new ClientFileComparator();
		}
	}

	class FtpFileComparator implements Comparator<FTPFile>
	{
		@Override
		public int compare(FTPFile f1, FTPFile f2)
		{
			if (f1.getType() == f2.getType())
			{
				return f1.getName().compareToIgnoreCase(f2.getName());
			}
			else if (f1.getType() == FTPFile.TYPE_DIRECTORY)
			{
				return -1;
			}
			else
			{
				return 1;
			}
		}
	}
	
	class ClientFileComparator implements Comparator<File>
	{

		@Override
		public int compare(File lhs, File rhs)
		{
			if(lhs.isDirectory() == rhs.isDirectory())
			{
				// Descending by time: if lhs was modified at 200 and rhs at 100, the result is -1,
				// so the file modified at 200 sorts first.
				return lhs.lastModified() > rhs.lastModified() ? -1 : (lhs.lastModified() == rhs.lastModified() ? 0 : 1);
			}
			else if((!lhs.isDirectory()) != (!rhs.isDirectory()))
			{
				return lhs.isDirectory() ? -1 : 1;
			}
			return 1;
		}
		
	}
}
