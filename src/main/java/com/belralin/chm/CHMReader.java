/*
 * Loads the native chmreader library when the class loads, then offers static wrappers around the
 * native calls for open, table-of-contents parse, full parse, single-entry parse and close. Each
 * wrapper passes the CHMHandler along, and the parse calls also pass the ChmFile. Strings are
 * turned into bytes before they cross to native code. The catch blocks rethrow the same exception
 * unchanged.
 */
package com.belralin.chm;

import com.belralin.LogUtil;

import java.io.File;

public class CHMReader 
{
	static
	{
		try
		{
			// A library at this fixed path is loaded first; otherwise the library is found by
			// name. A failure is only logged, so later calls to the native methods throw
			// UnsatisfiedLinkError.
			String libpath = "/data/data/com.belralin.chm/lib/libchmreader.so";
			File lib = new File(libpath);
			if(lib.exists()) 
			{
			    System.load(libpath);
			}
			else
			{
				System.loadLibrary("chmreader");
			}
		}
		catch ( UnsatisfiedLinkError ulink )
		{
			LogUtil.i("HVnative====", "Can not load library");
			ulink.printStackTrace();
		}
	}
	
	private native static int openn(CHMHandler handler,byte[] fn) throws Exception;
	private native static int parsetocsn(CHMHandler handler,ChmFile file) throws Exception;
	private native static int parsen(CHMHandler handler,ChmFile file) throws Exception;
	private native static int parsespecn(CHMHandler handler,ChmFile file,byte[] item) throws Exception;
	private native static int closen(CHMHandler handler) throws Exception;
	
	public static int open(CHMHandler h,String f) throws Exception
	{
		// getBytes uses the platform default charset and adds no terminator.
		byte[] bytes = f.getBytes();
		try 
		{
			int ret = openn(h,bytes);
			return ret;
		} 
		catch (Exception e) 
		{
			throw e;
		}
	}
	

	public static int parsetocs(CHMHandler h,ChmFile file) throws Exception
	{
		try 
		{
			int ret = CHMReader.parsetocsn(h, file);
			return ret;
		} 
		catch (Exception e) 
		{
			throw e;
		}
	}

	public static int parse(CHMHandler h,ChmFile file) throws Exception
	{
		try 
		{
			int ret = CHMReader.parsen(h, file);
			return ret;
		} 
		catch (Exception e) 
		{
			throw e;
		}
	}
	
	public static int parsespec(CHMHandler h,ChmFile file,String name) throws Exception
	{
		try 
		{
			// The entry name is encoded the same way as the file name in open.
			byte[] bytes = name.getBytes();
			int ret = CHMReader.parsespecn(h, file, bytes);
			return ret;
		} 
		catch (Exception e) 
		{
			throw e;
		}
	}
	
	public static int close(CHMHandler h) throws Exception
	{
		try 
		{
			int handle =  CHMReader.closen(h);
			return handle;
		} 
		catch (Exception e) 
		{
			throw e;
		}
	}
}
