/*
 * Loads the native viewer library once when the class initializes, then exposes its document and
 * spreadsheet functions through thin Java wrappers around private native methods. The static
 * document wrappers turn String paths and passwords into bytes with the platform default charset.
 * Several pass a trailing 0 to a native that takes one more int than the wrapper. Most convert
 * failures into HVException: an HVException from the native passes through, any other Exception
 * becomes code 1 (or 14 or 15 for the PDF edit calls), and some wrappers also treat a non-zero
 * native status as failure. The spreadsheet wrappers instead swallow exceptions and return a
 * fallback status of 1, -1 or a fixed 0/1.
 */
package com.belralin.docviewer;

import com.belralin.LogUtil;
import com.belralin.excel.EPictures;
import com.belralin.excel.ExcelFmtString;
import com.belralin.excel.ExcelFormulsData;
import com.belralin.excel.ExcelOpenReader;
import com.belralin.excel.ExcelOpenWriter;
import com.belralin.excel.ExcelReaderProperty;
import com.belralin.excel.ExcelSheetHandle;
import com.belralin.excel.ExcelSheetInfo;
import com.belralin.excel.cellData;

import java.io.File;

/**
 * Document functions are static and report errors as HVException. The spreadsheet wrappers from
 * ExcelReaderOpen on are instance methods, except ExcelCalculateFomuls, and declare no checked
 * exceptions, so callers need an HVnative object for them even though every native beneath is
 * static.
 */
public class HVnative {

	// Load the app's own copy of the library if present, otherwise fall back to the system search path
	static {
		try {
			// The path is built from Constant.mPackage under the app's private data directory;
			// System.load needs this absolute path, while System.loadLibrary takes the bare name
			// and lets the runtime add the prefix and suffix.
			String libpath = "/data/data/" + Constant.mPackage + "/lib/libapp_hyfviewer.so";
			File lib = new File(libpath);
			if (!lib.exists()) {
				System.loadLibrary("app_hyfviewer");
			} else {
				System.load(libpath);
			}
		} catch (UnsatisfiedLinkError ulink) {
			LogUtil.i("HVnative====", "Can not load library");
			ulink.printStackTrace();
		}
	}

	/**
	 * Returns the native document type code for a path. The call on the next lines resolves to the
	 * private native overload that takes byte[], not back to this String method.
	 */
	@SuppressWarnings("static-access")
	public static int HVebDocumentType(String f) throws HVException
	{
		// getBytes() uses the platform default charset, and it runs outside the try, so a null
		// path throws NullPointerException instead of HVException.
		byte[] app = f.getBytes();
		
		int ret;
		try {
			ret = HVebDocumentType(app);
		} catch (HVException e) {
			// Rethrowing keeps the code the native chose. Because this clause sits ahead of catch
			// (Exception), that code is not flattened to 1.
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
		
        return ret;
    }
	
	/**
	 * A null pwd is forwarded as a null byte array, so the native sees "no password" rather than
	 * an empty one. On success the method returns 0. Any non-zero native status, for example 3, is
	 * replaced by HVException(1), so the caller never sees the original code.
	 */
	@SuppressWarnings("static-access")
	public static int HVebLoadDocument(HVEBDOCUMENT pdoc, String f, int isFixWidth, int iFixWidth, int iFixHeight, HVCallBack call, String pwd, int position, int isCutMargin, boolean chmflag, int zoomValue, byte[] SerializableNum) throws HVException
	{
		byte[] app = f.getBytes();
		byte[] bpwd = null;
		if (pwd != null) {
			bpwd = pwd.getBytes();			
		}
		
		try {
			int eb = HVebLoadDocument(pdoc, app, isFixWidth, iFixWidth, iFixHeight, call, bpwd, position,  isCutMargin, chmflag, zoomValue, SerializableNum);
			if (eb != 0) {
				throw new HVException(1);
			}
			return eb;
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
		
    }
	
	/**
	 * Unlike HVebLoadDocument, the native status is returned as is and is not checked here;
	 * callers must inspect it themselves.
	 */
	@SuppressWarnings("static-access")
	public static int HVebOpenSpecDocFile(HVEBDOCUMENT pdoc, String f, int isFixWidth, int iFixWidth, int pageNum, int scale, int isPageNum) throws HVException
	{
		byte[] app = f.getBytes();
		
		int eb;
		try {
			eb = HVebOpenSpecDocFile(pdoc, app, isFixWidth, iFixWidth, pageNum, scale, isPageNum);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
		
		return eb;
    }
	
	/**
	 * The caller's value fills the native's first parameter and 0 is passed as its second.
	 */
	@SuppressWarnings("static-access")
	public static void HVebSetAppMemSize(int maxsize) throws HVException
	{
		try {
			HVebSetAppMemSize(maxsize, 0);
		} catch (HVException e){
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
    }
	
	/**
	 * The trailing 0 fills the native's last int parameter. A non-zero status becomes
	 * HVException(1), so a normal return is 0.
	 */
	@SuppressWarnings("static-access")
	public static int HVebLoadPage(HVEBPAGE ppage, HVEBDOCUMENT pdoc, int index, int bRemoveMargin, HVCallBack call) throws HVException
	{
		try {
			int eb = HVebLoadPage(ppage, pdoc, index, bRemoveMargin, call, 0);
			if (eb != 0) {
				throw new HVException(1);
			}
			return eb;
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
    }
	
	/**
	 * The extra 0 lets this one-argument public method coexist with the two-argument private
	 * native of the same name. The native status is returned unchecked.
	 */
	@SuppressWarnings("static-access")
	public static int HVebDestroyPage(HVEBPAGE ppage) throws HVException
	{
		try {
			return HVebDestroyPage(ppage, 0);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
		
    }
	
	/**
	 * Returns the HVRDIB object produced by the native for the given rectangle. No null check is
	 * made here, so whatever the native returns is passed straight through.
	 */
	@SuppressWarnings("static-access")
	public static HVRDIB HVebRender(HVRect rect, HVCallBack call) throws HVException
	{
		try {
			return HVebRender(rect, call, 0);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
    }
	
	/**
	 * Returns the native status unchecked; the trailing 0 follows the same pattern as
	 * HVebDestroyPage.
	 */
	@SuppressWarnings("static-access")
	public static int HVebDestroyDocument(HVEBDOCUMENT pdoc) throws HVException
	{
		try {
			return HVebDestroyDocument(pdoc, 0);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
		
    }
	
	@SuppressWarnings("static-access")
	public static int HVebGetPageCount(HVEBDOCUMENT pdoc) throws HVException
	{
		try {
			return HVebGetPageCount(pdoc, 0);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
    }
	
	/**
	 * w and h are holder objects handed to the native; the int it returns is passed back as is.
	 */
	@SuppressWarnings("static-access")
	public static int HVebGetPageSize(HVEBPAGE ppage, HVWidth w, HVHeight h) throws HVException
	{
		try {
			return HVebGetPageSize(ppage, w, h, 0);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
    }
	
	/**
	 * The int status from the native is discarded, and 0 is passed for the native's third
	 * parameter.
	 */
	@SuppressWarnings("static-access")
	public static void HVebSetDocumentScale(HVEBDOCUMENT pdoc, int scale) throws HVException
	{
		try {
			HVebSetDocumentScale(pdoc, scale, 0);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
		
    }
	
	/**
	 * Any non-zero native result counts as true; for example 2 yields true and 0 yields false. A
	 * null password throws NullPointerException from getBytes() before the try is reached.
	 */
	@SuppressWarnings("static-access")
	public static boolean HVebCheckPdfPassword(String file, String password) throws HVException
	{	
		byte[] app = file.getBytes();
		byte[] pwd = password.getBytes();
		
		try {
			int ret = HVebCheckPdfPassword(app, pwd);
			if (ret == 0)
				return false;
			return true;
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
		
		
    }
	
	/**
	 * Same mapping as HVebCheckPdfPassword: 0 gives false, every other value gives true.
	 */
	@SuppressWarnings("static-access")
	public static boolean HVebIsPdfEncrypt(String file) throws HVException
	{
		byte[] app = file.getBytes();
		
		try {
			int ret = HVebIsPdfEncrypt(app);
			if (ret == 0)
				return false;
			return true;
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
		
    }
	
	/**
	 * Same zero/non-zero mapping to boolean as the two PDF checks above.
	 */
	@SuppressWarnings("static-access")
	public static boolean HVebCheckDocPassword(String file, String password) throws HVException
	{
		byte[] app = file.getBytes();
		byte[] pwd = password.getBytes();
		
		try {
			int ret = HVebCheckDocPassword(app, pwd);
			if (ret == 0)
				return false;
			return true;
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
		
    }
	
	/**
	 * Returns the native count unchanged, using the same trailing-0 pattern as HVebGetPageCount.
	 */
	@SuppressWarnings("static-access")
	public static int HVebGetCurrentPageCount(HVEBDOCUMENT pdoc) throws HVException
	{
		try {
			return HVebGetCurrentPageCount(pdoc, 0);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
		
    }
	
	/**
	 * There is no try block here, so anything the native throws reaches the caller unconverted.
	 */
	@SuppressWarnings("static-access")
	public static void HVebGetAbout(HVAbout about) {	
		HVebGetAboutContent(about);
    }

	@SuppressWarnings("static-access")
	public static void HVebSetExit(HVEBDOCUMENT pdoc) throws HVException {	
		
		try {
			HVebSetExit(pdoc, 0);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
    }	
			
	/**
	 * The native's code is returned raw; this wrapper attaches no meaning to particular values.
	 */
	@SuppressWarnings("static-access")
	public static int HVebGetDocEncryptedType(HVEBDOCUMENT pdoc, String f) throws HVException {

		byte[] app = f.getBytes();
		
		int iret;
		try {
			iret = HVebGetDocEncryptedType(pdoc, app);
			return iret;
		}  catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
	}
	
	/**
	 * Both f and pwd must be non-null, since getBytes() is called on each before the try. The
	 * native status is returned unchecked.
	 */
	@SuppressWarnings("static-access")
	public static int HVebOpenEncryptedDocFile(HVEBDOCUMENT pdoc, String f, String pwd, int iFixWidth, HVCallBack call) throws HVException {		
		byte[] app = f.getBytes();
		byte[] pass = pwd.getBytes();
		
		int iret;
		try {
			iret = HVebOpenEncryptedDocFile(pdoc, app, pass, iFixWidth, call);
			return iret;
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
	}
	
	/**
	 * The search text goes to the native as UTF-16 chars rather than encoded bytes. The scale
	 * argument fills the native's fourth parameter.
	 */
	@SuppressWarnings("static-access")
	public static int HVebSearchText(String text, boolean isCaseSensitive, SearchTextResult result, int scale) throws HVException{
		char[] findText  = text.toCharArray();
		int iret;
		try {
			iret = HVebSearchText(findText, isCaseSensitive, result, scale);
			return iret;
		}catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
	}
	
	/**
	 * Layout values come from Constant rather than from the caller. The font size is truncated to
	 * int, and the top margin is TxtMarginT plus that truncated size: with TxtMarginT 10 and
	 * fontSize 16.5, the native receives fontSize 16 and marginT 26. bBitmapFont is passed as 1 or
	 * 0.
	 */
	@SuppressWarnings("static-access")
	public static int HVebLoadTxtDocument(HVEBDOCUMENT pdoc, String f, int pwidth, int pheight, HVCallBack call, int position) throws HVException{
		byte[] app = f.getBytes();
		
		int eb;
		try{
			eb = HVebLoadTxtDocument(pdoc, app,pwidth, pheight, (int)Constant.fontSize, Constant.TxtCharSpace, Constant.TxtLineSpace, Constant.TxtMarginL, Constant.TxtMarginR, Constant.TxtMarginT + (int)Constant.fontSize, Constant.TxtMarginB, call, position, Constant.bBitmapFont ? 1 : 0);
			// A native status of 8000 maps to HVException(8); every other non-zero status maps to
			// HVException(1). A successful return is therefore 0.
			if(eb == 8000){
				throw new HVException(8);
			}else if(eb != 0){
				throw new HVException(1);
			}
			return eb;
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}

	}
	
	/**
	 * Same checks as HVebLoadPage: the trailing 0 fills the native's last parameter, and a
	 * non-zero status throws HVException(1).
	 */
	@SuppressWarnings("static-access")
	public static int HVebLoadTxtPage(HVEBPAGE ppage, HVEBDOCUMENT pdoc, int index, int bRemoveMargin, HVCallBack call) throws HVException{			
		try {
			int eb = HVebLoadTxtPage(ppage, pdoc, index, bRemoveMargin, call,0);
			if (eb != 0) {
				throw new HVException(1);
			}
			return eb;
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
	}
	
	/**
	 * Unlike HVebLoadTxtPage, the native status is returned without being checked.
	 */
	@SuppressWarnings("static-access")
	public static int HVebDestroyTxtPage(HVEBPAGE ppage) throws HVException {
		
		int eb;
		try {
			eb = HVebDestroyTxtPage(ppage, 0);
			return eb;
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
	}
	
	@SuppressWarnings("static-access")
	public static int HVebDestroyTxtDocument(HVEBDOCUMENT pdoc) throws HVException {
		try {
			return HVebDestroyTxtDocument(pdoc, 0);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
	}
	
	/**
	 * Returns the native's HVRDIB for the rectangle, mirroring HVebRender for text documents.
	 */
	@SuppressWarnings("static-access")
	public static HVRDIB HVebTxtRender(HVRect rect, HVCallBack call) throws HVException {
		try {
			return HVebTxtRender(rect, call, 0);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
	}
	
	@SuppressWarnings("static-access")
	public static void HVebSetTxtExit(HVEBDOCUMENT pdoc) throws HVException {	
		
		try {
			HVebSetTxtExit(pdoc, 0);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
    }
	
	/**
	 * The path is encoded with the default charset; a null path throws NullPointerException before
	 * the try.
	 */
	@SuppressWarnings("static-access")
	public static void HVebSetTempPath(String sTemp_path) throws HVException
	{
		byte[] path = sTemp_path.getBytes();
		
		try {
			HVebSetTempPath(path);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
	}
	
	/**
	 * add is not forwarded. The extra parameter only gives this public method a signature distinct
	 * from the private one-argument native of the same name, which would otherwise be a duplicate
	 * declaration. The same applies to the methods below that take a trailing add.
	 */
	@SuppressWarnings("static-access")
	public static int HVebGetCurrentBeginPosition(HVEBDOCUMENT pdoc, int add) throws HVException{
		 try {
			return HVebGetCurrentBeginPosition(pdoc);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
	}
	
	@SuppressWarnings("static-access")
	public static int HVebGetCurrentEndPosition(HVEBDOCUMENT pdoc, int add) throws HVException{
		try {
			return HVebGetCurrentEndPosition(pdoc);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}
	}
	
	/**
	 * outlineTbl is handed to the native and its int result returned; add is dropped as described
	 * above.
	 */
	@SuppressWarnings("static-access")
	public static int HVebLoadPDFOutline(HVEBDOCUMENT pdoc, PDFOutlineTable outlineTbl, int add) throws HVException{
		try{
			return HVebLoadPDFOutline(pdoc, outlineTbl);
		}catch(HVException e){
			throw e;
		}catch(Exception e){
			throw new HVException(1);
		}
	}
	
	/**
	 * The public name ends in "AttachMents" while the native is "HVebLoadAttachMent", so no extra
	 * parameter is needed here to tell the two apart.
	 */
	@SuppressWarnings("static-access")
	public static int HVebLoadAttachMents(HVEBDOCUMENT pdoc, HVAttachments attachments)throws HVException{
		try {
			return HVebLoadAttachMent(pdoc, attachments);
		} catch (HVException e) {
			throw e;
		}catch(Exception e){
			throw new HVException(1);
		}
	}
	
	@SuppressWarnings("static-access")
	public static int HVebSelectOutline(int position, PDFOutlineTable table, int add)throws HVException{
		try {
			return HVebSelectOutline(position, table);
		} catch (HVException e) {
			throw e;
		}catch(Exception e){
			throw new HVException(1);
		}
	}
	
	@SuppressWarnings("static-access")
	public static int HVebBackOutline(PDFOutlineTable table, int add)throws HVException{
		try {
			return HVebBackOutline(table);
		} catch (HVException e) {
			throw e;
		}catch(Exception e){
			throw new HVException(1);
		}
	}
	
	/**
	 * Returns the native's String unchanged, including null if the native returns one.
	 */
	@SuppressWarnings("static-access")
	public static String HVebGetOutlineTitle(int pageNumber, int add)throws HVException{
		try {
			return HVebGetOutlineTitle(pageNumber);
		} catch (HVException e) {
			throw e;
		}catch(Exception e){
			throw new HVException(1);
		}
	}
	
	/**
	 * Declared throws Exception, yet in practice only HVException or unchecked throwables leave
	 * it, because every other Exception is converted to code 1.
	 */
	@SuppressWarnings("static-access")
	public static int HVebSetFont(int hvebd, byte[] fontname, int type, int add)throws Exception{
		try {
			return HVebSetFont(hvebd, fontname, type);
		} catch (HVException e) {
			throw e;
		}catch(Exception e){
			throw new HVException(1);
		}
	}

	/**
	 * accent is an array passed to the native alongside the size; the int result is returned
	 * unchanged.
	 */
	@SuppressWarnings("static-access")
	public static int HVebGetFontBase(int hvebd, float fsize, float[] accent, int add)throws Exception{
		try {
			return HVebGetFontBase(hvebd, fsize, accent);
		} catch (HVException e) {
			throw e;
		}catch(Exception e){
			throw new HVException(1);
		}
	}
	
	@SuppressWarnings("static-access")
	public static int HVebGetEmbBitMap(int hvebd, EmbFont embfont, int code, int fsize, int type, int add)throws Exception{
		try {
			return HVebGetEmbBitMap(hvebd, embfont, code, fsize, type);
		} catch (HVException e) {
			throw e;
		}catch(Exception e){
			throw new HVException(1);
		}
	}
	
	@SuppressWarnings("static-access")
	public static int HVebGetEmbGlyph(int hvebd, EmbFont embfont, int code, int type, int style, float fsize, int add)throws Exception{
		try {
			return HVebGetEmbGlyph(hvebd, embfont, code, type, style, fsize);
		} catch (HVException e) {
			throw e;
		}catch(Exception e){
			throw new HVException(1);
		}
	}
	
	@SuppressWarnings("static-access")
	public static int HVebClearFont(int hvebd, EmbFont embfont, int add)throws Exception{
		try {
			return HVebClearFont(hvebd, embfont);
		} catch (HVException e) {
			throw e;
		}catch(Exception e){
			throw new HVException(1);
		}
	}
	
	/**
	 * Unlike its neighbours this returns a float, taken directly from the native.
	 */
	@SuppressWarnings("static-access")
	public static float HVebGetEmbGlyphWidth(int hvebd, int code, int type, float fsize, int add)throws Exception{
		try {
			return HVebGetEmbGlyphWidth(hvebd, code, type, fsize);
		} catch (HVException e) {
			throw e;
		}catch(Exception e){
			throw new HVException(1);
		}
	}
	/**
	 * There is no separate HVException clause, so any Exception the native raises, of whatever
	 * type, is reported as code 1.
	 */
	@SuppressWarnings("static-access")
	public static String HVebGetExcelSheetName(HVEBDOCUMENT pdoc, int pageNumber) throws HVException {
		try {
			return HVebGetSheetName(pdoc, pageNumber);
		}catch(Exception e){
			throw new HVException(1);
		}
	}
	
	/**
	 * Same single catch as HVebGetExcelSheetName, so any Exception becomes HVException(1).
	 */
	@SuppressWarnings("static-access")
	public static int HVebGetpptPageCount(HVEBDOCUMENT pdoc) throws HVException {
		try {
			return HVebGetPptPageCount(pdoc);
		}catch(Exception e){
			throw new HVException(1);
		}	
	}
	
	/**
	 * No try block: exceptions from the native propagate as thrown.
	 */
	@SuppressWarnings("static-access")
	public static void HVebSetDocumentformat(HVEBDOCUMENT pdoc, float fontsizescale,float linespacescale, int charspace) {
		HVebSetDocumentFormat(pdoc, fontsizescale, linespacescale, charspace);		
	}
	
	/**
	 * The password and both file paths arrive as raw bytes, so their encoding is left to the
	 * caller. Failures that are not already HVException map to code 15. The boolean is the
	 * native's own result.
	 */
	@SuppressWarnings("static-access")
	public static boolean HVebPdfAnnotInkEdit(byte[] pwd, byte[] srcPdfFile,byte[] dstPdfFile, PDFEditAnnotInk pdfAnnotInk) throws Exception {
		try {
			return HVebNIPdfAnnotInkEdit(pwd, srcPdfFile, dstPdfFile, pdfAnnotInk);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(15);
		}	
	}

	/**
	 * Same contract as HVebPdfAnnotInkEdit, including code 15 for converted failures.
	 */
	@SuppressWarnings("static-access")
	public static boolean HVebPdfAnnotPolygonEdit(byte[] pwd,
			byte[] srcPdfFile, byte[] dstPdfFile, PDFEditAnnotPolygon pdfAnnotPolygon) throws Exception {
		try {
			return HVebNIPdfAnnotPolygonEdit(pwd, srcPdfFile, dstPdfFile, pdfAnnotPolygon);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(15);
		}	
		
	}

	/**
	 * name is passed as raw bytes; the page number or status from the native is returned
	 * unchanged.
	 */
	@SuppressWarnings("static-access")
	public static int HVebGetPageFromNameForOutline(HVEBDOCUMENT pdoc,
			byte[] name) throws Exception {
		try {
			return HVebGetPageFromName(pdoc, name);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}	
	}
	
	/**
	 * The trailing 0 fills the native's second parameter.
	 */
	@SuppressWarnings("static-access")
	public static void HVebSetPageExit(boolean isExit) throws HVException {
		try {
			HVebSetPageExit(isExit, 0);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(1);
		}	
	}
	
	/**
	 * The native's int result is discarded, and curpagepos is logged after the call. There is no
	 * try block, so native failures propagate.
	 */
	@SuppressWarnings("static-access")
	public static void sethtmlFormatedInfo(boolean befirsthtml, int tmpfilestartNo, int curhtmlstartpos, int curpagepos, boolean bepageshow, int jumppage) {
		setHtmlFormatedInfo(befirsthtml, tmpfilestartNo, curhtmlstartpos, curpagepos, bepageshow, jumppage);
		LogUtil.i("hu", "HVnative  curpagepos="+curpagepos);
	}
	
	/**
	 * Same shape as the annotation edits, but converted failures carry code 14 instead of 15.
	 */
	@SuppressWarnings("static-access")
	public static boolean HVebPdfImageEdit(byte[] pwd, byte[] srcPdfFile,byte[] dstPdfFile, PDFEditImage pdfImage) throws Exception {
		try {
			return HVebNIPdfImageEdit(pwd, srcPdfFile, dstPdfFile, pdfImage);
		} catch (HVException e) {
			throw e;
		} catch (Exception e) {
			throw new HVException(14);
		}	
	}
		
	/**
	 * ret starts at 1 and is replaced only if the native returns normally. A thrown Exception
	 * therefore yields 1 and cannot be told apart from a native that itself returned 1.
	 */
	public int ExcelReaderOpen(ExcelOpenReader reader,byte[] filename){
		int ret = 1;
		try {
			ret = ExReaderOpen(reader,filename);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Same fallback of 1 when the native throws.
	 */
	public int ExcelReaderClose(ExcelOpenReader reader){
		int ret = 1;
		try {
			ret = ExReaderClose(reader);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * property is handed to the native; 1 is returned if the call throws.
	 */
	public int ExcelReadGetProperty(ExcelOpenReader reader,ExcelReaderProperty property){
		int ret = 1;
		try {
			ret = ExReadGetProperty(reader,property);
		} catch (Exception e) {
		}
		return ret;
	}
	
	public int ExcelReaderGetSheetInfo(ExcelOpenReader reader,ExcelSheetInfo sheetInfo){
		int ret = 1;
		try {
			ret = ExReaderGetSheetInfo(reader,sheetInfo);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * sheet is the handle object handed to the native for sheet number sheetnum; 1 is returned if
	 * the call throws.
	 */
	public int ExcelReaderOpenSheet(ExcelOpenReader reader,ExcelSheetHandle sheet,int sheetnum){
		int ret = 1;
		try {
			ret = ExReaderOpenSheet(reader,sheet,sheetnum);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * The fallback here is -1, not 1, so a thrown Exception reads as a height of -1.
	 */
	public int ExcelReaderSheetDefualtRowHigh(ExcelSheetHandle sheet){
		int rowHigh = -1;
		try {
			rowHigh = ExReaderSheetDefaultRowHigh(sheet);
		} catch (Exception e) {
		}
		return rowHigh;
	}
	
	/**
	 * As with the row height, -1 is returned when the native throws.
	 */
	public int ExcelReaderSheetDefualtColumnWidth(ExcelSheetHandle sheet){
		int columnWidth = -1;
		try {
			columnWidth = ExReaderSheetDefaultColumnWidth(sheet);
		} catch (Exception e) {
		}
		return columnWidth;
	}
	
	/**
	 * rowHigh is passed to the native as is; the return is the native status, or -1 if it throws.
	 */
	public int ExcelReaderSheetRowHigh(ExcelSheetHandle sheet, int[] rowHigh){
		int ret = -1;
		try {
			ret = ExReaderSheetRowHigh(sheet,rowHigh);
		} catch (Exception e) {
		}
		return ret;
	}
	
	public int  ExcelReaderSheetcolumnWidth(ExcelSheetHandle sheet, int[]columnWidth){
		int ret = -1;
		try {
			ret = ExReaderSheetcolumnWidth(sheet,columnWidth);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Any Exception is swallowed, so the caller gets no sign that the stop request failed.
	 */
	public void  ExcelStopReadOrWrite(ExcelOpenReader reader){
		try {
			ExStopReadOrWrite(reader);
		} catch (Exception e) {
		}
	}
	
	/**
	 * xy is an int array handed to the native for the cell position; -1 is returned on an
	 * exception.
	 */
	public int  ExcelReaderSheetCellData(ExcelSheetHandle sheet,cellData data,int[]xy){
		int ret = -1;
		try {
			ret = ExReaderSheetCellData(sheet,data, xy);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * This and the two methods after it share one pattern: the same EPictures holder is passed to
	 * a different native, with -1 on an exception.
	 */
	public int  ExcelReadImage(ExcelSheetHandle sheet,EPictures picture){
		int ret = -1;
		try {
			ret = ExReadImage(sheet,picture);
		} catch (Exception e) {
		}
		return ret;
	}
	
	public int  ExcelReadGraphic(ExcelSheetHandle sheet,EPictures picture){
		int ret = -1;
		try {
			ret = ExReadGraphic(sheet,picture);
		} catch (Exception e) {
		}
		return ret;
	}
	
	public int  ExcelReadTextBox(ExcelSheetHandle sheet,EPictures picture){
		int ret = -1;
		try {
			ret = ExReadTextBox(sheet,picture);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * -1 is returned if closing throws.
	 */
	public int  ExcelCloseSheetRead(ExcelSheetHandle sheet){
		int ret = -1;
		try {
			ret = ExCloseSheetRead(sheet);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Static, unlike the surrounding spreadsheet wrappers, so it can be called without an HVnative
	 * instance. Returns -1 if the native throws.
	 */
	@SuppressWarnings("static-access")
	public static int ExcelCalculateFomuls(ExcelFormulsData fvm,cellData data, char[] formuls, int x, int y){
		int ret = -1;
		try {
			ret = ExCalculateFomuls(fvm,data, formuls, x, y);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * The native's int result is discarded. The method returns 0 when the call completes and 1
	 * when it throws, regardless of what the native returned.
	 */
	public int  ExcelGetFmtString(ExcelFmtString fmt,byte mtype){
		try {
			ExGetFmtString(fmt, mtype);
		} catch (Exception e) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * Same 0/1 mapping as ExcelGetFmtString, ignoring the native's return value.
	 */
	public int  ExcelGetFmtNumber(ExcelFmtString fmt){
		try {
			ExGetFmtNumber(fmt);
		} catch (Exception e) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * Same 0/1 mapping; property is handed to the native alongside fmt.
	 */
	public int  ExcelGetFormatCellString(ExcelFmtString fmt,ExcelReaderProperty property){
		try {
			ExGetFormatCellString(fmt,property);
		} catch (Exception e) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * Returns the native status, or -1 if parsing throws.
	 */
	public int  ExcelParserEMF(EPictures picture){
		int ret = -1;
		try {
			ret = ExParserEMF(picture);
		} catch (Exception e) {
		}
		return ret;
	}
	
	public int  ExcelWriterOpen(ExcelOpenWriter writer,byte[]sfilename){
		try {
			// 0 means the native returned a zero status without an exception; otherwise 1.
			if (ExWriterOpen(writer, sfilename) != 0) {
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
		return 0;
	}
	
	public int  ExcelWriterClose(ExcelOpenWriter writer){
		try {
			// Same 0 or 1 mapping as ExcelWriterOpen.
			if (ExWriterClose(writer) != 0) {
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * Falls back to 1 on an exception, matching the reader-side property call.
	 */
	public int  ExcelWritePutProperty(ExcelOpenWriter writer,ExcelReaderProperty property) {
		int ret = 1;
		try {
			ret = ExWritePutProperty(writer,property);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Falls back to 1 on an exception.
	 */
	public int  ExcelWriterSheetInfo(ExcelOpenWriter writer,ExcelSheetInfo sheetInfo){
		int ret = 1;
		try {
			ret = ExWriterSheetInfo(writer,sheetInfo);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Falls back to 1 on an exception, like ExcelReaderOpenSheet.
	 */
	public int  ExcelWriteOpenSheet(ExcelOpenWriter writer,ExcelSheetHandle sheet,int sheetnum){
		int ret = 1;
		try {
			ret = ExWriteOpenSheet(writer,sheet,sheetnum);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Falls back to -1 on an exception, like the read-side close.
	 */
	public int  ExcelCloseSheetWrite(ExcelSheetHandle sheet){
		int ret = -1;
		try {
			ret = ExCloseSheetWrite(sheet);
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Void: both failures and the native's outcome are invisible to the caller.
	 */
	public void  ExcelWriterSheetDefaultRowHigh(ExcelSheetHandle sheet,int hight){
		try {
			ExWriterSheetDefaultRowHigh(sheet,hight);
		} catch (Exception e) {
		}
	}
	
	public void  ExcelwriterSheetDefaultColumnWidth(ExcelSheetHandle sheet,int width){
		try {
			ExwriterSheetDefaultColumnWidth(sheet,width);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The native returns an int that is discarded here, and exceptions are swallowed.
	 */
	public void  ExcelWriteSheetcolumnWidth(ExcelSheetHandle sheet,int columnWidth, int index){
		try {
			ExWriteSheetcolumnWidth(sheet,columnWidth,index);
		} catch (Exception e) {
		}
	}
	
	/**
	 * As above, the native's int result and any exception are both dropped.
	 */
	public void ExcelWriteSheetrowHigh(ExcelSheetHandle sheet, int high, int index){
		try{
			ExWriteSheetrowHigh(sheet, high, index);
		}catch (Exception e) {
		
		}
	}
	
	/**
	 * x and y are passed as separate ints here, whereas the read-side cell call uses an int array.
	 * Returns -1 on an exception.
	 */
	public int  ExcelWriterSheetCellData(ExcelSheetHandle sheet,cellData data, int x, int y){
		int ret = -1;
		try {
			ret = ExWriterSheetCellData(sheet,data, x,y);
		} catch (Exception e) {
		}
		return ret;
	}
	
	public int  ExcelWriteImageGraphicTextbox(ExcelSheetHandle sheet,EPictures picture){
		int ret = -1;
		try {
			ret = ExWriteImageGraphicTextbox(sheet,picture);
		} catch (Exception e) {
		}
		return ret;
	}	
	
	/**
	 * All three arguments are raw bytes passed through unchanged; non-HVException failures become
	 * code 1.
	 */
	@SuppressWarnings("static-access")
	public static void HVebSetFileFlag(byte[] beforeFilepath,
			byte[] newFilepath, byte[] series_number)throws HVException{
		try{
			HVebSetFileflag(beforeFilepath, newFilepath,series_number);
		}catch(HVException e){
			throw e;
		}catch(Exception e){
			throw new HVException(1);
		}
		
	}
	
	/**
	 * Bound through JNI to the library loaded in the static block; if that load failed, calling
	 * any of these natives raises UnsatisfiedLinkError.
	 */
	private static native int HVebLoadPDFOutline(HVEBDOCUMENT pdoc,PDFOutlineTable outlineTbl)throws Exception;
	
	private static native int HVebLoadAttachMent(HVEBDOCUMENT pdoc, HVAttachments attachments) throws Exception;
	
	private static native int HVebSelectOutline(int position, PDFOutlineTable table) throws Exception;
	
	private static native int HVebBackOutline(PDFOutlineTable table) throws Exception;
	
	private static native String HVebGetOutlineTitle(int pageNumber) throws Exception;
	
	private static native int HVebSetFont(int hvebd, byte[] fontname, int type) throws Exception;
			
	private static native int HVebGetFontBase(int hvebd, float fsize, float[] accent) throws Exception;
	
	private static native int HVebGetEmbBitMap(int hvebd, EmbFont embfont, int code, int fsize, int type) throws Exception;
	
	private static native int HVebGetEmbGlyph(int hvebd, EmbFont embfont, int code, int type, int style, float fsize) throws Exception;
	
	private static native int HVebClearFont(int hvebd, EmbFont embfont) throws Exception;
	
	private static native float HVebGetEmbGlyphWidth(int hvebd, int code,int type, float fsize) throws Exception;

	/**
	 * Reached only through the String overload above, which encodes the path first.
	 */
	private static native int HVebDocumentType(byte[] file) throws Exception;

    private static native void HVebSetAppMemSize(int defaultsize, int maxsize) throws Exception;

	private static native int HVebLoadDocument(HVEBDOCUMENT pdoc, byte[] file, int isFixWidth, int iFixWidth, int iFixHeight, HVCallBack call, byte[] pwd, int posiztion, int isCutMargin, boolean chmflag, int zoomValue, byte[] SerializableNum) throws Exception;

    private static native int HVebOpenSpecDocFile(HVEBDOCUMENT pdoc, byte[] file, int isFixWidth, int iFixWidth, int pageNum, int scale, int isPageNum) throws Exception;

    private static native int HVebLoadPage(HVEBPAGE ppage, HVEBDOCUMENT pdoc, int index, int bRemoveMargin, HVCallBack call, int isFixScreen) throws Exception;

    private static native int HVebDestroyPage(HVEBPAGE ppage, int isFixScreen) throws Exception;

    private static native HVRDIB HVebRender(HVRect rect, HVCallBack call, int isFixScreen) throws Exception;

    private static native int HVebDestroyDocument(HVEBDOCUMENT pdoc, int isFixScreen) throws Exception;

    private static native int HVebGetPageCount(HVEBDOCUMENT pdoc, int isFixScreen) throws Exception;

    private static native int HVebGetPageSize(HVEBPAGE ppage, HVWidth w, HVHeight h, int isFixScreen) throws Exception;
    
    private static native int HVebSetDocumentScale(HVEBDOCUMENT pdoc, int scalefactor, int scalemode) throws Exception;

    private static native int HVebCheckPdfPassword(byte[] file, byte[] password) throws Exception;
    
    private static native int HVebIsPdfEncrypt(byte[] file) throws Exception;

    private static native int HVebCheckDocPassword(byte[] file, byte[] password) throws Exception;
    
    private static native int HVebGetCurrentPageCount(HVEBDOCUMENT pdoc, int isFixScreen) throws Exception;
    
	/**
	 * Declares no checked exception, which is why HVebGetAbout needs no try block.
	 */
	private static native void HVebGetAboutContent(HVAbout about);
    
    private static native void HVebSetExit(HVEBDOCUMENT pdoc, int isFixScreen) throws Exception;
    
    private static native int HVebGetDocEncryptedType(HVEBDOCUMENT pdoc, byte[] file) throws Exception;
    
    private static native int HVebOpenEncryptedDocFile(HVEBDOCUMENT pdoc, byte[] file, byte[] password, int iFixWidth,  HVCallBack call) throws Exception;
    
    private static native int HVebSearchText(char[] findText, boolean isCaseSensitive, SearchTextResult resulr, int isFixWidth) throws Exception;
    
    private static native int HVebLoadTxtDocument(HVEBDOCUMENT pdoc, byte[] file, int pwidth, int pheight, int fontSize, int charSpace, int lineSpace, int marginL, int marginR, int marginT, int marginB, HVCallBack call, int position, int bitmapFont) throws Exception;
    
    private static native int HVebLoadTxtPage(HVEBPAGE ppage, HVEBDOCUMENT pdoc, 	int index, int bRemoveMargin, HVCallBack call, int isFixScreen) throws Exception;
    
    private static native int HVebDestroyTxtPage(HVEBPAGE ppage, int isFixScreen) throws Exception;
    
    private static native int HVebDestroyTxtDocument(HVEBDOCUMENT pdoc, int isFixScreen) throws Exception;
    
    private static native HVRDIB HVebTxtRender(HVRect rect, HVCallBack call, int isFixScreen) throws Exception;
    
    private static native void HVebSetTxtExit(HVEBDOCUMENT pdoc, int isFixScreen) throws Exception;
    
    private static native void HVebSetTempPath(byte[] path) throws Exception;
    
    private static native int HVebGetCurrentBeginPosition(HVEBDOCUMENT pdoc) throws Exception;
    
    private static native int HVebGetCurrentEndPosition(HVEBDOCUMENT pdoc) throws Exception;
    
	private static native String HVebGetSheetName(HVEBDOCUMENT pdoc, int pageNumber) throws Exception;
    
	private static native int HVebGetPptPageCount(HVEBDOCUMENT pdoc) throws Exception;
    
    /**
     * Also declares no checked exception, matching the unguarded HVebSetDocumentformat wrapper.
     */
    private static native void HVebSetDocumentFormat(HVEBDOCUMENT pdoc, float fontsizescale, float linespacescale, int charspace);
    
    private static native boolean HVebNIPdfAnnotInkEdit(byte[] pwd, byte[] srcPdfFile, byte[] dstPdfFile, PDFEditAnnotInk pdfAnnotInk) throws Exception;
    
    private static native boolean HVebNIPdfAnnotPolygonEdit(byte[] pwd, byte[] srcPdfFile, byte[] dstPdfFile, PDFEditAnnotPolygon pdfAnnotPolygon) throws Exception;

    private static native int HVebGetPageFromName(HVEBDOCUMENT pdoc, byte[] name) throws Exception;
    
    private static native void HVebSetPageExit(boolean isExit, int isFixScreen) throws Exception;

    private static native void HVebSetFileflag(byte[] beforeFilepath,
			byte[] newFilepath, byte[] series_number) throws Exception;
    
    /**
     * Its int result is ignored by sethtmlFormatedInfo, the only caller shown.
     */
    private static native int setHtmlFormatedInfo(boolean befirsthtml, int tmpfilestartNo, int curhtmlstartpos, int curpagepos, boolean bepageshow, int jumppage);
    
    private static native boolean HVebNIPdfImageEdit(byte[] pwd, byte[] srcPdfFile, byte[] dstPdfFile, PDFEditImage pdfImage) throws Exception;
    
	private static native int ExReaderOpen(ExcelOpenReader reader,byte[]filename)throws Exception;
	
	private static native int ExReaderClose(ExcelOpenReader reader)throws Exception;
	
	private static native int ExReadGetProperty(ExcelOpenReader reader,ExcelReaderProperty property)throws Exception;
	
	private static native int ExReaderGetSheetInfo(ExcelOpenReader reader,ExcelSheetInfo sheetInfo)throws Exception;
	
	private static native int ExReaderOpenSheet(ExcelOpenReader reader,ExcelSheetHandle sheet,int sheetnum)throws Exception;
	
	private static native int ExReaderSheetDefaultRowHigh(ExcelSheetHandle sheet)throws Exception;
	private static native int ExReaderSheetDefaultColumnWidth(ExcelSheetHandle sheet)throws Exception;
	
	private static native int ExReaderSheetRowHigh(ExcelSheetHandle sheet, int[] rowHigh)throws Exception;
	
	private static native int ExReaderSheetcolumnWidth(ExcelSheetHandle sheet, int[] columnWidth)throws Exception;
	
	private static native void  ExStopReadOrWrite(ExcelOpenReader reader)throws Exception;
	
	private static native int  ExReaderSheetCellData(ExcelSheetHandle sheet,cellData data, int[] xy)throws Exception;
	
	
	private static native int  ExReadImage(ExcelSheetHandle sheet,EPictures picture)throws Exception;
	
	
	private static native int  ExReadGraphic(ExcelSheetHandle sheet,EPictures picture)throws Exception;
	
	private static native int  ExReadTextBox(ExcelSheetHandle sheet,EPictures picture)throws Exception;
	
	private static native int  ExCloseSheetRead(ExcelSheetHandle sheet)throws Exception;
	
	private static  native int  ExCalculateFomuls(ExcelFormulsData fvm,cellData data, char[] formuls, int x, int y)throws Exception;
	
	/**
	 * Public, unlike the other natives, so callers can reach it directly and bypass
	 * ExcelGetFmtString's exception handling.
	 */
	public  static  native int  ExGetFmtString(ExcelFmtString fmt,byte mtype)throws Exception;
	
	/**
	 * Public as well, so it can be called without the ExcelGetFmtNumber wrapper.
	 */
	public  static  native int  ExGetFmtNumber(ExcelFmtString fmt)throws Exception;
	
	/**
	 * Public as well, so it can be called without the ExcelGetFormatCellString wrapper.
	 */
	public  static  native int  ExGetFormatCellString(ExcelFmtString fmt,ExcelReaderProperty property)throws Exception;
	
	private static native int  ExParserEMF(EPictures picture)throws Exception;
	
	private static native int ExWriterOpen(ExcelOpenWriter writer,byte[]sfilename)throws Exception;
	
	private static native int ExWriterClose(ExcelOpenWriter writer)throws Exception;
	
	private static native int ExWritePutProperty(ExcelOpenWriter writer,ExcelReaderProperty property)throws Exception;
	
	private static native int ExWriterSheetInfo(ExcelOpenWriter writer,ExcelSheetInfo sheetInfo)throws Exception;
	
	private static native int ExWriteOpenSheet(ExcelOpenWriter writer,ExcelSheetHandle sheet,int sheetnum)throws Exception;
	
	private static native int ExCloseSheetWrite(ExcelSheetHandle sheet)throws Exception;
	
	private static native void ExWriterSheetDefaultRowHigh(ExcelSheetHandle sheet,int hight)throws Exception;
	
	private static native void ExwriterSheetDefaultColumnWidth(ExcelSheetHandle sheet,int width)throws Exception;
	
	/**
	 * Returns int, but ExcelWriteSheetcolumnWidth discards the value.
	 */
	private static native int ExWriteSheetcolumnWidth(ExcelSheetHandle sheet,int columnWidth, int index)throws Exception;
	
	/**
	 * Returns int, but ExcelWriteSheetrowHigh discards the value.
	 */
	private static native int ExWriteSheetrowHigh(ExcelSheetHandle sheet,int high, int index)throws Exception;
	
	private static native int ExWriterSheetCellData(ExcelSheetHandle sheet,cellData data, int x, int y)throws Exception;
	
	private static native int ExWriteImageGraphicTextbox(ExcelSheetHandle sheet,EPictures picture)throws Exception;
	
}
