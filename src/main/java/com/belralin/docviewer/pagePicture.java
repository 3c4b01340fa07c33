/*
 * Cache slot for a recorded page picture; page number -1 with the blank flag set marks it empty.
 */
package com.belralin.docviewer;

import android.graphics.Picture;

class pagePicture
{
	public Picture m_pagepic;
	public int m_pagenum = -1;
	public boolean m_isblank = true;
	
	public void pagePicture()
	{
		m_pagenum = -1;
		m_isblank = true;
		m_pagepic = null;
	}
	
	public void clear()
	{
		m_pagenum = -1;
		m_isblank = true;
		m_pagepic = null;
	}
	
}
