/*
 * Holds an integer document handle, where 0 means no document, plus a destroyed flag, display
 * scaling values, an optional copy of PDF bytes and expiry data.
 */
package com.belralin.docviewer;

/**
 * 类HVEBDOCUMENT描述了ebdocument的结构。
 * 
 */
public class HVEBDOCUMENT {
	public volatile int ebdocument;
	/**
	 * 以字节形式存储pdf文件
	 */
	public byte[] m_PDFBuf;
	/**
	 * 文档的有效期数据
	 */
	public ExpiredTD mExpiredTD;
	public float fontsizescale;
	public float linespacescale;
	public int charspace;
	/**
	 * 如果该doc已经或者正在被destroyed,返回true
	 */
	private volatile boolean mDestroyed = false; 


	public HVEBDOCUMENT() {
		ebdocument = 0;
		fontsizescale = 1.0f;
		linespacescale = 1.0f;
		charspace = 0;
	}

	/**
	 * set document handle
	 * 
	 * @param ebdoc
	 */
	public HVEBDOCUMENT(final int ebdoc) {
		ebdocument = ebdoc;
		fontsizescale = 1.0f;
		linespacescale = 1.0f;
		charspace = 0;
	}

	public boolean isEmpty() {
		return ebdocument == 0;
	}

	/**
	 * 设置mDestroyed
	 * @param destroyed
	 */
	public void setDestroyed(final boolean destroyed){
		// The flag is volatile, so a value set on one thread is seen by others calling
		// isDestroyed.
		mDestroyed = destroyed;
	}
	
	/**
	 * 如果该doc已经或者正在被destroyed,返回true
	 */
	public boolean isDestroyed(){
		return mDestroyed;
	}
	
	public void setPDFBuf(final byte[] originalPdf, final int len) {
		// The buffer is reused when its length already equals len; then len bytes are copied, and
		// len 0 leaves m_PDFBuf null.
		if ((m_PDFBuf == null) || (m_PDFBuf.length != len)) {
			m_PDFBuf = new byte[len];
		}
		System.arraycopy(originalPdf, 0, m_PDFBuf, 0, len);
		if (len == 0) {
			m_PDFBuf = null;
		}
	}
	
	/**
	 * 设置mExpiredTD
	 * @param byteExpiredDate
	 * @param byteBeginDate
	 * @param byteDevID
	 * @param bytePath
	 * @param version
	 */
	public void setExpriedData(final byte[] byteExpiredDate, final byte[] byteBeginDate,
			final byte[] byteDevID, final byte[] bytePath, final int version){
		// Each call replaces the previous record; a null array leaves its field unset while
		// version is always stored.
		mExpiredTD = new ExpiredTD();
		if (byteExpiredDate != null) {
			mExpiredTD.BeginDate = new String(byteExpiredDate);
		}
		if (byteBeginDate != null) {
			mExpiredTD.ExpiredDate = new String(byteBeginDate);
		}
		if (byteDevID != null) {
			mExpiredTD.DevID = new String(byteDevID);
		}
		if (bytePath != null) {
			mExpiredTD.path = new String(bytePath);
		}
		mExpiredTD.version = version;
	}
	
}
