/*
 * Holds about text decoded from GBK bytes; setabout throws if that charset is unsupported.
 */
package com.belralin.docviewer;

import java.io.UnsupportedEncodingException;

/**
 * 关于
 */
public class HVAbout {
	public String aboutcontent;
	
	public void setabout(byte[] about) throws UnsupportedEncodingException
	{
		aboutcontent = new String(about, "GBK");
	}
	public String getabout()
	{
		return aboutcontent;
	}
}
