// Stand-in for it.sauronsoftware.ftp4j.FTPFile (ftp4j is not served by Maven Central): the members the
// tree calls, over an org.apache.commons.net.ftp.FTPFile, whose type numbers are the same.
package it.sauronsoftware.ftp4j;

public class FTPFile
{
	public static final int TYPE_FILE = 0;
	public static final int TYPE_DIRECTORY = 1;
	public static final int TYPE_LINK = 2;

	private final org.apache.commons.net.ftp.FTPFile file;

	public FTPFile(org.apache.commons.net.ftp.FTPFile file)
	{
		this.file = file;
	}

	public String getName()
	{
		return file.getName();
	}

	public int getType()
	{
		return file.getType();
	}

	public long getSize()
	{
		return file.getSize();
	}

	public String toString()
	{
		return file.getName();
	}
}
