/*
 * Stand-in for the native renderer library libapp_hyfviewer behind HVnative (it can't be had):
 * a Robolectric shadow whose methods do the plain work in Java from the input file.
 */
package com.belralin.docviewer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Robolectric runs this shadow in place of HVnative, and its empty static initializer means no
 * library is loaded. Document natives go to RendererStandIn, which keeps the open documents by
 * handle plus a current document; page size and outline selection read that current document, not
 * the one passed in. Spreadsheet Ex* natives go to ExcelNativeStandIn. load reports failure to
 * open as 1, and an empty text file gives 8000. On success it stores the handle in pdoc.ebdocument
 * and fires every progress callback before returning; for three pages the calls are (1,3,0),
 * (1,3,2), (2,3,1) and (3,3,3).
 */
@Implements(HVnative.class)
public class ShadowHVnative {
	// ---- document viewer natives (the work is done by RendererStandIn)

	@Implementation
	protected static void __staticInitializer__() {
		// no library to load
	}

	private static int load(HVEBDOCUMENT pdoc, String file, String pwd, RendererStandIn.Layout layout,
			HVCallBack call) throws Exception {
		int handle;
		PptStandIn.prepare(file, call); // slides: PowerPoint reader and slide show data
		try {
			handle = RendererStandIn.open(file, pwd, layout);
		} catch (Exception e) {
			return 1;
		}
		RendererStandIn.Doc doc = RendererStandIn.doc(handle);
		pdoc.ebdocument = handle;
		pdoc.setDestroyed(false);
		int n = doc.pages.size();
		for (int i = 1; i <= n && call != null; i++) {
			// first page, pages formatted, formatting finished
			call.Call(i, n, i == 1 ? 0 : (i == n ? 3 : 1));
			if (i == 1) {
				call.Call(i, n, 2); // the page to show first is ready
			}
		}
		return 0;
	}

	@Implementation
	protected static int HVebLoadDocument(HVEBDOCUMENT pdoc, byte[] file, int isFixWidth, int iFixWidth,
			int iFixHeight, HVCallBack call, byte[] pwd, int posiztion, int isCutMargin, boolean chmflag,
			int zoomValue, byte[] SerializableNum) throws Exception {
		RendererStandIn.Layout layout = new RendererStandIn.Layout(iFixWidth, iFixHeight, 16);
		layout.reflow = isFixWidth != 0;
		return load(pdoc, new String(file), pwd == null ? null : new String(pwd), layout, call);
	}

	@Implementation
	protected static int HVebLoadTxtDocument(HVEBDOCUMENT pdoc, byte[] file, int pwidth, int pheight,
			int fontSize, int charSpace, int lineSpace, int marginL, int marginR, int marginT, int marginB,
			HVCallBack call, int position, int bitmapFont) throws Exception {
		RendererStandIn.Layout layout = new RendererStandIn.Layout(pwidth, pheight, fontSize);
		layout.charSpace = charSpace;
		layout.lineSpace = lineSpace;
		layout.marginL = marginL;
		layout.marginR = marginR;
		layout.marginT = marginT;
		layout.marginB = marginB;
		if (new java.io.File(new String(file)).length() == 0) {
			return 8000; // no text
		}
		return load(pdoc, new String(file), null, layout, call);
	}

	private static int loadPage(HVEBPAGE ppage, HVEBDOCUMENT pdoc, int index) {
		if (!RendererStandIn.loadPage(RendererStandIn.doc(pdoc.ebdocument), index)) {
			return 1;
		}
		ppage.ebpage = index;
		return 0;
	}

	@Implementation
	protected static int HVebLoadPage(HVEBPAGE ppage, HVEBDOCUMENT pdoc, int index, int bRemoveMargin,
			HVCallBack call, int isFixScreen) {
		return loadPage(ppage, pdoc, index);
	}

	@Implementation
	protected static int HVebLoadTxtPage(HVEBPAGE ppage, HVEBDOCUMENT pdoc, int index, int bRemoveMargin,
			HVCallBack call, int isFixScreen) {
		return loadPage(ppage, pdoc, index);
	}

	@Implementation
	protected static int HVebDestroyPage(HVEBPAGE ppage, int isFixScreen) {
		ppage.ebpage = 0;
		return 0;
	}

	@Implementation
	protected static int HVebDestroyTxtPage(HVEBPAGE ppage, int isFixScreen) {
		ppage.ebpage = 0;
		return 0;
	}

	@Implementation
	protected static HVRDIB HVebRender(HVRect rect, HVCallBack call, int isFixScreen) {
		return RendererStandIn.render(rect.x, rect.y, rect.w, rect.h);
	}

	@Implementation
	protected static HVRDIB HVebTxtRender(HVRect rect, HVCallBack call, int isFixScreen) {
		return RendererStandIn.render(rect.x, rect.y, rect.w, rect.h);
	}

	@Implementation
	protected static int HVebDestroyDocument(HVEBDOCUMENT pdoc, int isFixScreen) {
		RendererStandIn.close(pdoc.ebdocument);
		return 0;
	}

	@Implementation
	protected static int HVebDestroyTxtDocument(HVEBDOCUMENT pdoc, int isFixScreen) {
		RendererStandIn.close(pdoc.ebdocument);
		return 0;
	}

	@Implementation
	protected static int HVebGetPageCount(HVEBDOCUMENT pdoc, int isFixScreen) {
		RendererStandIn.Doc doc = RendererStandIn.doc(pdoc.ebdocument);
		return doc == null ? 0 : doc.pages.size();
	}

	@Implementation
	protected static int HVebGetCurrentPageCount(HVEBDOCUMENT pdoc, int isFixScreen) {
		return HVebGetPageCount(pdoc, isFixScreen);
	}

	@Implementation
	protected static int HVebGetPageSize(HVEBPAGE ppage, HVWidth w, HVHeight h, int isFixScreen) {
		RendererStandIn.Doc doc = RendererStandIn.current;
		if (doc == null || doc.current == null) {
			return 1;
		}
		w.width = doc.current.width;
		h.height = doc.current.height;
		return 0;
	}

	@Implementation
	protected static int HVebSetDocumentScale(HVEBDOCUMENT pdoc, int scalefactor, int scalemode) {
		RendererStandIn.Doc doc = RendererStandIn.doc(pdoc.ebdocument);
		if (doc != null && scalefactor > 0) {
			doc.scale = scalefactor;
		}
		return 0;
	}

	@Implementation
	protected static int HVebGetCurrentBeginPosition(HVEBDOCUMENT pdoc) {
		RendererStandIn.Doc doc = RendererStandIn.doc(pdoc.ebdocument);
		return doc == null || doc.current == null ? 0 : doc.current.startPos;
	}

	@Implementation
	protected static void HVebSetExit(HVEBDOCUMENT pdoc, int isFixScreen) {
		// loading runs to its end in one call: nothing to stop
	}

	@Implementation
	protected static void HVebSetTxtExit(HVEBDOCUMENT pdoc, int isFixScreen) {
	}

	@Implementation
	protected static void HVebSetPageExit(boolean isExit, int isFixScreen) {
	}

	@Implementation
	protected static void HVebSetTempPath(byte[] path) {
		RendererStandIn.tempPath = new String(path).split(";")[0];
	}

	@Implementation
	protected static int HVebIsPdfEncrypt(byte[] file) {
		String f = new String(file);
		return RendererStandIn.extension(f).equals("pdf") && RendererStandIn.pdfNeedsPassword(f) ? 1 : 0;
	}

	@Implementation
	protected static int HVebCheckPdfPassword(byte[] file, byte[] password) {
		return RendererStandIn.pdfPasswordOk(new String(file), new String(password)) ? 1 : 0;
	}

	@Implementation
	protected static int HVebCheckDocPassword(byte[] file, byte[] password) {
		return 0; // Word files are read unencrypted only
	}

	@Implementation
	protected static int HVebGetDocEncryptedType(HVEBDOCUMENT pdoc, byte[] file) {
		return 0;
	}

	@Implementation
	protected static int HVebSearchText(char[] findText, boolean isCaseSensitive, SearchTextResult result,
			int isFixWidth) {
		return RendererStandIn.search(new String(findText), isCaseSensitive, isFixWidth, result);
	}

	@Implementation
	protected static int HVebLoadPDFOutline(HVEBDOCUMENT pdoc, PDFOutlineTable outlineTbl) throws Exception {
		RendererStandIn.Doc doc = RendererStandIn.doc(pdoc.ebdocument);
		if (doc == null || !RendererStandIn.extension(doc.path).equals("pdf")) {
			return 0;
		}
		RendererStandIn.loadOutline(doc);
		for (RendererStandIn.OutlineNode n : doc.outline) {
			outlineTbl.add_outline(RendererStandIn.toElement(n));
		}
		return 0;
	}

	@Implementation
	protected static int HVebSelectOutline(int position, PDFOutlineTable table) {
		RendererStandIn.Doc doc = RendererStandIn.current;
		if (doc == null || !doc.outlineIds.containsKey(position)) {
			return 1;
		}
		doc.outlineLevel = doc.outlineIds.get(position);
		for (RendererStandIn.OutlineNode n : doc.outlineLevel.children) {
			table.add_outline(RendererStandIn.toElement(n));
		}
		return 0;
	}

	@Implementation
	protected static int HVebBackOutline(PDFOutlineTable table) {
		RendererStandIn.Doc doc = RendererStandIn.current;
		if (doc == null) {
			return 1;
		}
		if (doc.outlineLevel != null) {
			doc.outlineLevel = doc.outlineLevel.parent;
		}
		for (RendererStandIn.OutlineNode n : RendererStandIn.outlineChildren(doc, doc.outlineLevel)) {
			table.add_outline(RendererStandIn.toElement(n));
		}
		return 0;
	}

	@Implementation
	protected static int HVebGetPageFromName(HVEBDOCUMENT pdoc, byte[] name) {
		RendererStandIn.Doc doc = RendererStandIn.doc(pdoc.ebdocument);
		return doc == null ? -1 : RendererStandIn.pageOfName(doc, new String(name));
	}

	@Implementation
	protected static int HVebLoadAttachMent(HVEBDOCUMENT pdoc, HVAttachments attachments) throws Exception {
		RendererStandIn.Doc doc = RendererStandIn.doc(pdoc.ebdocument);
		if (doc == null || !RendererStandIn.extension(doc.path).equals("pdf")) {
			return 0;
		}
		List<String[]> files = RendererStandIn.extractAttachments(doc);
		if (files.isEmpty()) {
			return 0;
		}
		StringBuilder names = new StringBuilder(), paths = new StringBuilder();
		for (String[] f : files) {
			names.append(names.length() > 0 ? "\n" : "").append(f[0]);
			paths.append(paths.length() > 0 ? "\n" : "").append(f[1]);
		}
		attachments.addAttachment(names.toString().toCharArray(), paths.toString().getBytes());
		return files.size();
	}

	@Implementation
	protected static boolean HVebNIPdfAnnotInkEdit(byte[] pwd, byte[] srcPdfFile, byte[] dstPdfFile,
			PDFEditAnnotInk pdfAnnotInk) throws Exception {
		return RendererStandIn.writeInk(pwd == null ? null : new String(pwd), new String(srcPdfFile),
				new String(dstPdfFile), pdfAnnotInk);
	}

	@Implementation
	protected static boolean HVebNIPdfImageEdit(byte[] pwd, byte[] srcPdfFile, byte[] dstPdfFile,
			PDFEditImage pdfImage) throws Exception {
		try {
			// PDFEditImage.PdfImageEdit hands over (source pdf or null, password, target)
			return RendererStandIn.writeImages(srcPdfFile == null ? null : new String(srcPdfFile),
					pwd == null ? null : new String(pwd), new String(dstPdfFile), pdfImage);
		} catch (Exception e) {
			e.printStackTrace(); // the caller only sees a code
			throw e;
		}
	}

	// ---- spreadsheet (Ex*) natives: handed on to com.belralin.excel.ExcelNativeStandIn (Apache POI)
	@Implementation
	protected static int ExReaderOpen(com.belralin.excel.ExcelOpenReader reader, byte[] filename) {
		return com.belralin.excel.ExcelNativeStandIn.readerOpen(reader, filename);
	}

	@Implementation
	protected static int ExReaderClose(com.belralin.excel.ExcelOpenReader reader) {
		return com.belralin.excel.ExcelNativeStandIn.readerClose(reader);
	}

	@Implementation
	protected static int ExReadGetProperty(com.belralin.excel.ExcelOpenReader reader, com.belralin.excel.ExcelReaderProperty property) {
		return com.belralin.excel.ExcelNativeStandIn.readProperty(reader, property);
	}

	@Implementation
	protected static int ExReaderGetSheetInfo(com.belralin.excel.ExcelOpenReader reader, com.belralin.excel.ExcelSheetInfo sheetInfo) {
		return com.belralin.excel.ExcelNativeStandIn.readerSheetInfo(reader, sheetInfo);
	}

	@Implementation
	protected static int ExReaderOpenSheet(com.belralin.excel.ExcelOpenReader reader, com.belralin.excel.ExcelSheetHandle sheet, int sheetnum) {
		return com.belralin.excel.ExcelNativeStandIn.readerOpenSheet(reader, sheet, sheetnum);
	}

	@Implementation
	protected static int ExReaderSheetDefaultRowHigh(com.belralin.excel.ExcelSheetHandle sheet) {
		return com.belralin.excel.ExcelNativeStandIn.defaultRowHigh(sheet);
	}

	@Implementation
	protected static int ExReaderSheetDefaultColumnWidth(com.belralin.excel.ExcelSheetHandle sheet) {
		return com.belralin.excel.ExcelNativeStandIn.defaultColumnWidth(sheet);
	}

	@Implementation
	protected static int ExReaderSheetRowHigh(com.belralin.excel.ExcelSheetHandle sheet, int[] rowHigh) {
		return com.belralin.excel.ExcelNativeStandIn.rowHigh(sheet, rowHigh);
	}

	@Implementation
	protected static int ExReaderSheetcolumnWidth(com.belralin.excel.ExcelSheetHandle sheet, int[] columnWidth) {
		return com.belralin.excel.ExcelNativeStandIn.columnWidth(sheet, columnWidth);
	}

	@Implementation
	protected static void ExStopReadOrWrite(com.belralin.excel.ExcelOpenReader reader) {
		com.belralin.excel.ExcelNativeStandIn.stop(reader);
	}

	@Implementation
	protected static int ExReaderSheetCellData(com.belralin.excel.ExcelSheetHandle sheet, com.belralin.excel.cellData data, int[] xy) {
		return com.belralin.excel.ExcelNativeStandIn.cellData(sheet, data, xy);
	}

	@Implementation
	protected static int ExReadImage(com.belralin.excel.ExcelSheetHandle sheet, com.belralin.excel.EPictures picture) {
		return com.belralin.excel.ExcelNativeStandIn.readImage(sheet, picture);
	}

	@Implementation
	protected static int ExReadGraphic(com.belralin.excel.ExcelSheetHandle sheet, com.belralin.excel.EPictures picture) {
		return -1; // drawn shapes, text boxes and EMF are not read
	}

	@Implementation
	protected static int ExReadTextBox(com.belralin.excel.ExcelSheetHandle sheet, com.belralin.excel.EPictures picture) {
		return -1; // drawn shapes, text boxes and EMF are not read
	}

	@Implementation
	protected static int ExCloseSheetRead(com.belralin.excel.ExcelSheetHandle sheet) {
		return com.belralin.excel.ExcelNativeStandIn.closeSheet(sheet);
	}

	@Implementation
	protected static int ExCalculateFomuls(com.belralin.excel.ExcelFormulsData fvm, com.belralin.excel.cellData data, char[] formuls, int x, int y) {
		return com.belralin.excel.ExcelNativeStandIn.calculate(fvm, data, formuls, x, y);
	}

	@Implementation
	protected static int ExGetFmtString(com.belralin.excel.ExcelFmtString fmt, byte mtype) {
		return com.belralin.excel.ExcelNativeStandIn.getFmtString(fmt, mtype);
	}

	@Implementation
	protected static int ExGetFmtNumber(com.belralin.excel.ExcelFmtString fmt) {
		return com.belralin.excel.ExcelNativeStandIn.getFmtNumber(fmt);
	}

	@Implementation
	protected static int ExGetFormatCellString(com.belralin.excel.ExcelFmtString fmt, com.belralin.excel.ExcelReaderProperty property) {
		return com.belralin.excel.ExcelNativeStandIn.getFormatCellString(fmt, property);
	}

	@Implementation
	protected static int ExParserEMF(com.belralin.excel.EPictures picture) {
		return -1; // drawn shapes, text boxes and EMF are not read
	}

	@Implementation
	protected static int ExWriterOpen(com.belralin.excel.ExcelOpenWriter writer, byte[] sfilename) {
		return com.belralin.excel.ExcelNativeStandIn.writerOpen(writer, sfilename);
	}

	@Implementation
	protected static int ExWriterClose(com.belralin.excel.ExcelOpenWriter writer) {
		return com.belralin.excel.ExcelNativeStandIn.writerClose(writer);
	}

	@Implementation
	protected static int ExWritePutProperty(com.belralin.excel.ExcelOpenWriter writer, com.belralin.excel.ExcelReaderProperty property) {
		return com.belralin.excel.ExcelNativeStandIn.writePutProperty(writer, property);
	}

	@Implementation
	protected static int ExWriterSheetInfo(com.belralin.excel.ExcelOpenWriter writer, com.belralin.excel.ExcelSheetInfo sheetInfo) {
		return com.belralin.excel.ExcelNativeStandIn.writerSheetInfo(writer, sheetInfo);
	}

	@Implementation
	protected static int ExWriteOpenSheet(com.belralin.excel.ExcelOpenWriter writer, com.belralin.excel.ExcelSheetHandle sheet, int sheetnum) {
		return com.belralin.excel.ExcelNativeStandIn.writeOpenSheet(writer, sheet, sheetnum);
	}

	@Implementation
	protected static int ExCloseSheetWrite(com.belralin.excel.ExcelSheetHandle sheet) {
		return com.belralin.excel.ExcelNativeStandIn.closeWriteSheet(sheet);
	}

	@Implementation
	protected static void ExWriterSheetDefaultRowHigh(com.belralin.excel.ExcelSheetHandle sheet, int hight) {
		com.belralin.excel.ExcelNativeStandIn.writeDefaultRowHigh(sheet, hight);
	}

	@Implementation
	protected static void ExwriterSheetDefaultColumnWidth(com.belralin.excel.ExcelSheetHandle sheet, int width) {
		com.belralin.excel.ExcelNativeStandIn.writeDefaultColumnWidth(sheet, width);
	}

	@Implementation
	protected static int ExWriteSheetcolumnWidth(com.belralin.excel.ExcelSheetHandle sheet, int columnWidth, int index) {
		return com.belralin.excel.ExcelNativeStandIn.writeColumnWidth(sheet, columnWidth, index);
	}

	@Implementation
	protected static int ExWriteSheetrowHigh(com.belralin.excel.ExcelSheetHandle sheet, int high, int index) {
		return com.belralin.excel.ExcelNativeStandIn.writeRowHigh(sheet, high, index);
	}

	@Implementation
	protected static int ExWriterSheetCellData(com.belralin.excel.ExcelSheetHandle sheet, com.belralin.excel.cellData data, int x, int y) {
		return com.belralin.excel.ExcelNativeStandIn.writeCellData(sheet, data, x, y);
	}

	@Implementation
	protected static int ExWriteImageGraphicTextbox(com.belralin.excel.ExcelSheetHandle sheet, com.belralin.excel.EPictures picture) {
		return com.belralin.excel.ExcelNativeStandIn.writeImage(sheet, picture);
	}
}
