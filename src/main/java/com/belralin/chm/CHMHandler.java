/*
 * Holds an int handle for the native CHM reader; zero means empty.
 */
package com.belralin.chm;

public class CHMHandler 
{
	public int handle;
	public CHMHandler()
	{
		handle = 0;
	}
	public CHMHandler(int handle)
	{
		this.handle = handle;
	}
	
	public boolean isEmpty()
	{
		return handle == 0;
	}
}
