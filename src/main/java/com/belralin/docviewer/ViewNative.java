/*
 * Wraps the HVnative calls around one document handle and one page handle per instance, so callers
 * name a file through setFilename and never touch raw native handles. LoadDocument tears down any
 * live document and then loads fileName. Page, render, size, scale and exit calls throw
 * ERR_DOCDESTROYED while the handle's destroyed flag is set. DestroyPage and DestroyDocument free
 * native resources: the first picks the text or general call from Constant.docType, the second
 * from the file extension. Most methods catch HVException only to rethrow it unchanged.
 */
package com.belralin.docviewer;

import android.graphics.Rect;

import com.belralin.LogUtil;

public class ViewNative {
	/**
	 * Both handles are created once and reused across loads; clear zeroes their native fields but
	 * never replaces the objects.
	 */
	private HVEBPAGE pageHandle = new HVEBPAGE();
	private HVEBDOCUMENT docHandle = new HVEBDOCUMENT();
    private String fileName;
    /**
     * Name of the last file passed to LoadDocument. The teardown checks prefer it over fileName,
     * because setFilename may already point at the next file when the old document is torn down.
     */
    private String loadedFileName;
    /**
     * Static, so it is shared by every instance; SetTempPath stores here the same path it hands to
     * native code.
     */
    public static String mcurTempPath = null;
	
	/**
	 * Sets the destroyed flag back to false. The isDestroyed() guards below throw ERR_DOCDESTROYED
	 * until this has run after a load.
	 */
	void notifySucceed() {
		if (docHandle != null) {
			docHandle.setDestroyed(false);
		}
	}
	
	public void setFilename(String fname) {
		this.fileName = fname;
	}
	
	public void clear() {
		// After this, DestroyPage skips its native call because it tests ebpage != 0. The
		// destroyed flag is left as it was.
		docHandle.ebdocument = 0;
		pageHandle.ebpage = 0;
	}
	
	public int DocumentType(String fileName) throws HVException {
		try {
			return HVnative.HVebDocumentType(fileName);
		} catch(HVException e) {
			throw e;
		}		
	}

	/**
	 * Binds pageCounter to this instance, tears down any live document (except type 16), then
	 * loads fileName. Any nonzero native result becomes EBR_FAILED, so a normal return is
	 * always 0.
	 */
	public int LoadDocument(int isFixWidth, int iFixWidth, int iFixHeight, HVCallBack pageCounter, String pwd, int position, boolean isCutMargin, boolean chmflag, int zoomValue) throws HVException {
		int iRet;
		try {
            pageCounter.setNativeClass(this);
            // The type is judged from the previously loaded name, falling back to fileName on the
            // first load. Teardown runs in the order page, document, clear, and only when the old
            // document is not already marked destroyed.
            if (!docHandle.isDestroyed() && Constant.docType(loadedFileName != null ? loadedFileName : fileName) != 16) {
                DestroyPage();
                DestroyDocument();
                clear();
                try {
                    // Waits 50 ms before the new load. An interrupt is only logged, and the load
                    // still goes ahead.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
			
			
			// This is set before the native load, so it names the new file even if the load then
			// throws.
			loadedFileName = fileName;
			// The native signature takes an int flag, so true becomes 1 and false becomes 0.
			int cutMargin = 0;
			if (isCutMargin) {
				cutMargin = 1;
			} else {
				cutMargin = 0;
			}

			// Type 5 goes to the text loader. That loader takes none of isFixWidth, pwd,
			// cutMargin, chmflag or zoomValue.
			if(Constant.docType(fileName) == 5){ 
                iRet =  HVnative.HVebLoadTxtDocument(docHandle, fileName, iFixWidth , iFixHeight, pageCounter, position);
            }
            else
            {
                iRet = HVnative.HVebLoadDocument(docHandle, fileName, isFixWidth,
                        iFixWidth, iFixHeight, pageCounter, pwd, position, cutMargin,
                        chmflag, zoomValue, "123".getBytes());
            }
			
			if(iRet != 0)
			{
				throw new HVException(HVException.EBR_FAILED);
			}	
            return iRet;
			
		} catch (HVException e) {
			throw e;
		}
	}
	
	public int OpenSpecDocFile(int isFixWidth, int iFixWidth, int pageNum, int scale, int isPageNum)throws HVException {
		try {
			return HVnative.HVebOpenSpecDocFile(docHandle, fileName, isFixWidth, iFixWidth, pageNum, scale, isPageNum);
		} catch(HVException e) {
			throw e;
		}		
	}
	
    public void SetNativeMemSize(int memSize) throws HVException {
			try {
				HVnative.HVebSetAppMemSize(memSize);
			} catch(HVException e) {
				throw e;
			}
	}
	
	/**
	 * Throws ERR_DOCDESTROYED once the document is destroyed. fileName must already be set. A name
	 * ending in ".txt" (any case) uses the text page loader. Only type 19 forwards the caller's
	 * callback; every other type gets a fresh HVCallBack, so call is ignored.
	 */
	public int LoadPage(int index, int bRemoveMargin, HVCallBack call) throws HVException {
		try {
			LogUtil.d("ViewNative::LoadPage", "Page " + index + " begin");
			if (docHandle.isDestroyed()) {
				throw new HVException(HVException.ERR_DOCDESTROYED);
			} else {
				if (!fileName.toLowerCase().endsWith(".txt")) {
					// This reads the static Constant.docType field, not the docType(name) check
					// used in LoadDocument, so the branch follows the global type rather than this
					// instance's file. Type 4 and every type other than 19 make the same call.
					if(Constant.docType == 4)
					{
						return HVnative.HVebLoadPage(pageHandle, docHandle, index, bRemoveMargin, new HVCallBack());
					}
					else if(Constant.docType == 19)
					{
						return HVnative.HVebLoadPage(pageHandle, docHandle, index, bRemoveMargin, call);
					}
					else
					{	
						return HVnative.HVebLoadPage(pageHandle, docHandle, index, bRemoveMargin, new HVCallBack());
					}
				} else {
					return HVnative.HVebLoadTxtPage(pageHandle, docHandle, index, bRemoveMargin, new HVCallBack());
				}
			}
		} catch(HVException e) {
			throw e;
		}
	}
	
	public int DestroyPage() throws HVException {
		try {
			// A zero ebpage means no page is loaded or clear has run, so 0 is returned without any
			// native call.
			if (pageHandle.ebpage != 0) {
				// Here the text variant is chosen by Constant.docType == 5, not by the ".txt"
				// extension that DestroyDocument checks.
				if(Constant.docType != 5)
				{
					return HVnative.HVebDestroyPage(pageHandle);
				}
				else
				{
					return HVnative.HVebDestroyTxtPage(pageHandle);
				}
				
			}else {
				return 0;
			}
		} catch(HVException e) {
			throw e;
		}		
	}
	
	public HVRDIB Render(Rect scope) throws HVException {
		if (docHandle.isDestroyed()) {
			throw new HVException(HVException.ERR_DOCDESTROYED);
		} else {
			try {
                // HVRect takes left, top, width and height, while Rect holds edges. For example,
                // Rect(10, 20, 110, 220) becomes (10, 20, 100, 200).
                HVRect hvScope = new HVRect(scope.left, scope.top, scope.width(), scope.height());
                if(Constant.docType != 5)
                {
                	return HVnative.HVebRender(hvScope, null);
                }
                else
                {
                	return HVnative.HVebTxtRender(hvScope, null);
                }
            } catch (HVException e) {
                throw e;
            }
		}	
	}	
	
	public int DestroyDocument() throws HVException {
			int ret = 0;
			try {
				// An empty handle or one already marked destroyed is skipped and 0 is returned, so
				// a second call does no native work.
				if(!docHandle.isEmpty() && !docHandle.isDestroyed())
				{
					// loadedFileName or fileName must be non-null here, since the name is
					// lowercased.
					String name = loadedFileName != null ? loadedFileName : fileName;
					if (!name.toLowerCase().endsWith(".txt")) {
						ret = HVnative.HVebDestroyDocument(docHandle);
					}
					else {
						ret = HVnative.HVebDestroyTxtDocument(docHandle);
					}
					// The flag is set only after the native destroy returns. If that call throws,
					// the flag stays clear.
					docHandle.setDestroyed(true);
				}
            } catch (HVException e) {
                throw e;
            }
            return ret;
    }   
	
	public int GetPageCount() throws HVException {
		try {
			if (docHandle.isDestroyed()) {
				throw new HVException(HVException.ERR_DOCDESTROYED);
			} else {
	            return HVnative.HVebGetPageCount(docHandle); 
			}
        } catch (HVException e) {
            throw e;
        }
    }
    
    
    public int GetPageSize(HVWidth width, HVHeight height) throws HVException {
		if (docHandle.isDestroyed()) {
			throw new HVException(HVException.ERR_DOCDESTROYED);
		} else {
			try {
				return HVnative.HVebGetPageSize(pageHandle, width, height);
			} catch (HVException e) {
				throw e;
			}		
		}
    }
    
    public int GetPDFPageSize(int pageNum, HVWidth width, HVHeight height) throws HVException
    {
    	if (docHandle.isDestroyed()) {
            throw new HVException(HVException.ERR_DOCDESTROYED);
        } else {
            try {
                return HVnative.HVebGetPageSize(pageHandle, width, height);
            } catch (HVException e) {
                throw e;
            }       
        }
    }

    public void SetDocumentScale(int scale) throws HVException {
		if (docHandle.isDestroyed()) {
			throw new HVException(HVException.ERR_DOCDESTROYED);
		} else {
			try {
				HVnative.HVebSetDocumentScale(docHandle, scale);
			} catch (HVException e) {
				throw e;
			}		
		}
    }
				
	public boolean CheckPdfPassword(String filename, String password) throws HVException {
		try {
			return HVnative.HVebCheckPdfPassword(filename, password);
		} catch(HVException e) {
			throw e;
		}		
	}

	public boolean CheckDocPassword(String filename, String password) throws HVException {
		try {
			return HVnative.HVebCheckDocPassword(filename, password);
		} catch(HVException e) {
			throw e;
		}	
	}
		
	public boolean IsPdfEncrypt(String filename) throws HVException {
		try {
			return HVnative.HVebIsPdfEncrypt(filename);
		} catch(HVException e) {
			throw e;
		}		
	}

	public int GetCurrentPageCount() throws HVException {
		if (docHandle.isDestroyed()) {
			throw new HVException(HVException.ERR_DOCDESTROYED);
		} else {
			try {
				return HVnative.HVebGetCurrentPageCount(docHandle);
			} catch (HVException e) {
				throw e;
			}		
		}	
	}
	
	public void SetExit() throws HVException {
		if (docHandle.isDestroyed()) {
			throw new HVException(HVException.ERR_DOCDESTROYED);
		} else {
			try {
				if (Constant.docType != 5) {
					HVnative.HVebSetExit(docHandle);
				}
                else
                {
                    HVnative.HVebSetTxtExit(docHandle);
                }
			} catch (HVException e) {
				throw e;
			}		
		}
	} 	

	public void SetPageExit(boolean is_Exit) throws HVException {
		if (docHandle.isDestroyed()) {
			throw new HVException(HVException.ERR_DOCDESTROYED);
		} else {
			try {
				HVnative.HVebSetPageExit(is_Exit);
			} catch (HVException e) {
				throw e;
			}		
		}	
	}		

	public int GetDocEncryptedType(String fileName) throws HVException{
		try {
			if (docHandle.isDestroyed()) {
				throw new HVException(HVException.ERR_DOCDESTROYED);
			} else {
				return HVnative.HVebGetDocEncryptedType(docHandle, fileName);
			}
		} catch(HVException e) {
			throw e;
		}	
	}
	
	public int OpenEncryptedDocFile(String pwd, int iFixWidth) throws HVException {
		try {
			return HVnative.HVebOpenEncryptedDocFile(docHandle, fileName, pwd, iFixWidth, null);
		} catch(HVException e) {
			throw e;
		}	
	}
      
    public boolean IsOpenDocument() {
    	// This checks only whether the handle is empty; it ignores the destroyed flag.
    	return !docHandle.isEmpty();
    }
    
    public int FindText(String text, boolean isCaseSensitive, SearchTextResult result, int scale) throws HVException{
    	try {
			return HVnative.HVebSearchText(text, isCaseSensitive, result, scale);
		} catch (HVException e) {
			throw e;
		}    	
    }
    
    public static void SetTempPath(String path) throws HVException {
    	try {
			// The static field is stored before the native call, so it keeps the path even if that
			// call throws.
			mcurTempPath = path;
			HVnative.HVebSetTempPath(path);
		} catch (HVException e) {
			throw e;
		}    	
    }
    
    public void LoadPDFOutline(PDFOutlineTable pdfoutlineTbl) throws HVException {
		try {
			HVnative.HVebLoadPDFOutline(docHandle, pdfoutlineTbl, 0);
		} catch (HVException e) {
			throw e;
		}
	}
    
    public void SelectPDFOutline(int position, PDFOutlineTable pdfoutlineTbl) throws HVException {
		try {
			HVnative.HVebSelectOutline(position, pdfoutlineTbl, 0);
		} catch (HVException e) {
			throw e;
		}	
	}
	
	public void BackPDFOutline(PDFOutlineTable pdfoutlineTbl) throws HVException {
		try {
			HVnative.HVebBackOutline(pdfoutlineTbl, 0);
		} catch (HVException e) {
			throw e;
		}	
	}
	
	public String getOutlineTitleSpecPage(int pageNumber) throws HVException{
		try {
			return HVnative.HVebGetOutlineTitle(pageNumber, 0);
		} catch (HVException e) {
			throw e;
		}	
	}
		
	/**
	 * Passes the raw ebdocument value rather than the handle object. Any failure other than
	 * HVException is reported as EBR_FAILED.
	 */
	public int HVebSetFont(byte[] fontname, int type) throws Exception{
		try {
			return HVnative.HVebSetFont(docHandle.ebdocument, fontname, type, 0);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
	    	throw new HVException(HVException.EBR_FAILED);
	    }	
	}
	
	public int HVebGetEmbBitMap(EmbFont embfont, int code, int fsize, int type) throws Exception{
		try {
			return HVnative.HVebGetEmbBitMap(docHandle.ebdocument, embfont, code, fsize, type, 0);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
	    	throw new HVException(HVException.EBR_FAILED);
	    }	
	}
	
	public int HVebClearFont(EmbFont embfont) throws Exception{
		try {
			return HVnative.HVebClearFont(docHandle.ebdocument, embfont, 0);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
	    	throw new HVException(HVException.EBR_FAILED);
	    }	
	}
	public int HVebGetPageFromNameForOutline(String name) throws Exception{
		try {
			// The name is encoded with the platform default charset.
			return HVnative.HVebGetPageFromNameForOutline(docHandle, name.getBytes());
		} catch (HVException e) {
			throw e;
		}
	}
	
	public boolean HVebPdfAnnotInkEdit(String pwd,String srcPdfFile,String dstPdfFile,PDFEditAnnotInk pdfAnnotInk) throws Exception{
			try {
				// A null password is passed on as null. Both file paths must be non-null and are
				// encoded with the default charset.
				return HVnative.HVebPdfAnnotInkEdit(pwd == null? null:pwd.getBytes(), srcPdfFile.getBytes(), dstPdfFile.getBytes(),pdfAnnotInk);
			} catch (HVException e) {
				throw e;
			}
	}
	
	 public void sethtmlFormatedInfo(boolean befirsthtml,int tmpfilestartNo, int curhtmlstartpos,int curpagepos,boolean bepageshow,int jumppage)
	 {   
	     HVnative.sethtmlFormatedInfo(befirsthtml,tmpfilestartNo, curhtmlstartpos,curpagepos,bepageshow,jumppage);
	 }

	public int LoadAttachments(HVAttachments attachments) throws HVException {
		try {
			return HVnative.HVebLoadAttachMents(docHandle, attachments);
		} catch (HVException e) {
			throw e;
		}
	}
	
	public byte[] getPDFBuff(){
		// Returns the handle's array itself, so changes made by the caller show in the handle.
		return this.docHandle.m_PDFBuf;
	}
	
	public ExpiredTD getExpiredData(){
		return docHandle.mExpiredTD;
	}

	
	public int getmCurrDocumentPos() throws HVException{
		try {
			return HVnative.HVebGetCurrentBeginPosition(docHandle, 0);
		} catch (HVException e) {
			throw e;
		}
	}
}
