/*
 * Stand-in for the spreadsheet part of the native library libapp_hyfviewer (HVnative Ex*: workbook
 * read/write, the formula calculator and the number formatter), which can't be had. It does the
 * work with Apache POI: HSSF reads and writes .xls, XSSF reads .xlsx/.xlsm/.xltm, POI's formula
 * evaluator computes formulas and its DataFormatter formats numbers. It fills the same Java
 * fields the native fills (cellData, EPictures, ExcelSheetInfo, handles, row heights/column
 * widths in pixels) and reads referenced cells back through ExcelFormulsData as the native does.
 */
package com.belralin.excel;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFEvaluationWorkbook;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.model.HSSFFormulaParser;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.formula.FormulaParseException;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.formula.ptg.Area3DPtg;
import org.apache.poi.ss.formula.ptg.AreaPtgBase;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.formula.ptg.Ref3DPtg;
import org.apache.poi.ss.formula.ptg.RefPtgBase;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFShape;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ExcelNativeStandIn {
	// number format kinds (cellData.mfmtType) as the editor uses them
	static final byte FMT_GENERAL = 0, FMT_CURRENCY = 2, FMT_THOUSANDS = 13, FMT_TWO_DECIMALS = 14,
			FMT_DATE = 20, FMT_OTHER = 30;
	private static final String CURRENCY = "\"$\"#,##0.00", THOUSANDS = "#,##0", TWO_DECIMALS = "0.00",
			DATE = "yyyy-mm-dd";
	// calculator results: 0 done, 4102 circular reference, 4103 not a formula, 4104 not computable
	static final int CIRCULAR = 4102, BAD_FORMULA = 4103, NOT_COMPUTABLE = 4104;

	private static final Map<Integer, Object> handles = new HashMap<Integer, Object>();
	private static int nextHandle = 1;

	private ExcelNativeStandIn() {
	}

	private static synchronized int register(Object o) {
		handles.put(nextHandle, o);
		return nextHandle++;
	}

	private static synchronized Object handle(int h) {
		return handles.get(h);
	}

	private static synchronized void release(int h) {
		handles.remove(h);
	}

	// ------------------------------------------------------------------ reading

	private static final class Reader {
		Workbook wb;
		boolean hasProperty;
		volatile boolean stopped;
	}

	private static final class ReadSheet {
		Reader reader;
		Sheet sheet;
		Iterator<Row> rows;
		Iterator<Cell> cells;
		Map<Long, CellRangeAddress> mergeAnchors = new HashMap<Long, CellRangeAddress>();
		Set<Long> covered = new HashSet<Long>();
		Iterator<Row> heights;
		int nextColumn;
		Iterator<Object> pictures;
	}

	private static long key(int row, int col) {
		return ((long) row << 16) | col;
	}

	public static int readerOpen(ExcelOpenReader reader, byte[] filename) {
		File f = new File(new String(filename));
		if (!f.isFile())
			return 15;
		try {
			Reader r = new Reader();
			r.wb = WorkbookFactory.create(f, null, true);
			reader.mReader = register(r);
			return 0;
		} catch (Exception e) {
			return 15;
		}
	}

	public static int readerClose(ExcelOpenReader reader) {
		Reader r = (Reader) handle(reader.mReader);
		if (r == null)
			return -1;
		// a workbook handed out as the property stays open for its number formats
		if (!r.hasProperty) {
			try {
				r.wb.close();
			} catch (Exception e) {
			}
		}
		release(reader.mReader);
		return 0;
	}

	public static void stop(ExcelOpenReader reader) {
		Reader r = (Reader) handle(reader.mReader);
		if (r != null)
			r.stopped = true;
	}

	public static int readerSheetInfo(ExcelOpenReader reader, ExcelSheetInfo info) {
		Reader r = (Reader) handle(reader.mReader);
		if (r == null)
			return 0;
		for (int i = 0; i < r.wb.getNumberOfSheets(); i++)
			info.addSheetNameInfo(r.wb.getSheetName(i).toCharArray(), i);
		return r.wb.getNumberOfSheets();
	}

	public static int readProperty(ExcelOpenReader reader, ExcelReaderProperty property) {
		Reader r = (Reader) handle(reader.mReader);
		if (r == null)
			return 1;
		// the workbook itself is the property: its styles carry the number formats
		property.mReaderProperty = register(r.wb);
		r.hasProperty = true;
		return 0;
	}

	public static int readerOpenSheet(ExcelOpenReader reader, ExcelSheetHandle handle, int index) {
		Reader r = (Reader) handle(reader.mReader);
		if (r == null || index >= r.wb.getNumberOfSheets())
			return -1;
		ReadSheet s = new ReadSheet();
		s.reader = r;
		s.sheet = r.wb.getSheetAt(index);
		s.rows = s.sheet.rowIterator();
		s.heights = s.sheet.rowIterator();
		for (CellRangeAddress m : s.sheet.getMergedRegions()) {
			s.mergeAnchors.put(key(m.getFirstRow(), m.getFirstColumn()), m);
			for (int row = m.getFirstRow(); row <= m.getLastRow(); row++)
				for (int col = m.getFirstColumn(); col <= m.getLastColumn(); col++)
					if (row != m.getFirstRow() || col != m.getFirstColumn())
						s.covered.add(key(row, col));
		}
		List<Object> pics = new ArrayList<Object>();
		if (s.sheet instanceof HSSFSheet) {
			HSSFPatriarch p = ((HSSFSheet) s.sheet).getDrawingPatriarch();
			if (p != null)
				for (HSSFShape shape : p.getChildren())
					if (shape instanceof HSSFPicture)
						pics.add(shape);
		} else if (s.sheet.getDrawingPatriarch() instanceof XSSFDrawing) {
			for (XSSFShape shape : ((XSSFDrawing) s.sheet.getDrawingPatriarch()).getShapes())
				if (shape instanceof XSSFPicture)
					pics.add(shape);
		}
		s.pictures = pics.iterator();
		handle.mSheetHandle = register(s);
		return 0;
	}

	private static ReadSheet readSheet(ExcelSheetHandle h) {
		return (ReadSheet) handle(h.mSheetHandle);
	}

	public static int defaultRowHigh(ExcelSheetHandle h) {
		return Math.round(readSheet(h).sheet.getDefaultRowHeightInPoints() * 4 / 3);
	}

	public static int defaultColumnWidth(ExcelSheetHandle h) {
		return readSheet(h).sheet.getDefaultColumnWidth() * 7 + 5;
	}

	/** Next row with its own height: value[0] pixels, value[1] row; 1 while there is one. */
	public static int rowHigh(ExcelSheetHandle h, int[] value) {
		ReadSheet s = readSheet(h);
		while (s.heights.hasNext()) {
			Row row = s.heights.next();
			if (row.getHeight() != s.sheet.getDefaultRowHeight() || row.getZeroHeight()) {
				value[0] = row.getZeroHeight() ? 0 : Math.round(row.getHeightInPoints() * 4 / 3);
				value[1] = row.getRowNum();
				return 1;
			}
		}
		return 0;
	}

	/** Next column with its own width: value[0] pixels, value[1] column; 1 while there is one. */
	public static int columnWidth(ExcelSheetHandle h, int[] value) {
		ReadSheet s = readSheet(h);
		int def = s.sheet.getDefaultColumnWidth() * 256;
		while (s.nextColumn < 256) {
			int col = s.nextColumn++;
			int w = s.sheet.getColumnWidth(col);
			if (w != def || s.sheet.isColumnHidden(col)) {
				value[0] = s.sheet.isColumnHidden(col) ? 0 : Math.round(w * 7f / 256);
				value[1] = col;
				return 1;
			}
		}
		return 0;
	}

	/** Next cell of the sheet into data, its column and row into xy; -1 at the end. */
	public static int cellData(ExcelSheetHandle h, cellData data, int[] xy) {
		ReadSheet s = readSheet(h);
		if (s == null || s.reader.stopped)
			return -1;
		while (true) {
			while (s.cells == null || !s.cells.hasNext()) {
				if (!s.rows.hasNext())
					return -1;
				s.cells = s.rows.next().cellIterator();
			}
			Cell cell = s.cells.next();
			if (s.covered.contains(key(cell.getRowIndex(), cell.getColumnIndex())) || cell.getColumnIndex() > 255)
				continue;
			xy[0] = cell.getColumnIndex();
			xy[1] = cell.getRowIndex();
			fillCell(s, cell, data);
			return 0;
		}
	}

	private static void fillCell(ReadSheet s, Cell cell, cellData data) {
		Workbook wb = s.reader.wb;
		CellStyle style = cell.getCellStyle();
		DataFormatter formatter = new DataFormatter();
		data.mfmtType = fmtTypeOf(style.getDataFormat(), style.getDataFormatString());
		CellType type = cell.getCellType();
		if (type == CellType.FORMULA) {
			data.mtype = 1;
			data.setFormula("=" + cell.getCellFormula());
			type = cell.getCachedFormulaResultType();
		}
		switch (type) {
		case NUMERIC:
			if (data.mtype != 1)
				data.mtype = 2;
			data.mresultType = 1;
			data.mBValue = cell.getNumericCellValue();
			data.setCellString(formatter.formatRawCellContents(data.mBValue, style.getDataFormat(),
					style.getDataFormatString()));
			break;
		case BOOLEAN:
			data.mresultType = 2;
			data.mBValue = cell.getBooleanCellValue() ? 1 : 0;
			data.setCellString(cell.getBooleanCellValue() ? "TRUE" : "FALSE");
			break;
		case ERROR:
			data.mresultType = 0;
			data.setCellString(FormulaError.forInt(cell.getErrorCellValue()).getString());
			break;
		case STRING:
			data.mresultType = 0;
			data.setCellString(cell.getStringCellValue());
			break;
		default:
			data.mresultType = 0;
			data.setCellString("");
		}
		data.mixfe = style.getIndex();
		Font font = wb.getFontAt(style.getFontIndex());
		data.mfontsize = (byte) font.getFontHeightInPoints();
		data.mBlod = font.getBold();
		data.mItalic = font.getItalic();
		data.mUnderLine = font.getUnderline() != Font.U_NONE;
		data.mStrikeText = font.getStrikeout();
		Integer c = fontColor(wb, font);
		if (c != null)
			data.mCharColor = c;
		if (style.getFillPattern() != FillPatternType.NO_FILL) {
			Integer fill = fillColor(wb, style);
			if (fill != null) {
				data.bfill = true;
				data.mFillColor = fill;
				data.mPatternType = style.getFillPattern().getCode();
			}
		}
		byte line = 0;
		if (style.getBorderTop() != BorderStyle.NONE)
			line |= 1;
		if (style.getBorderBottom() != BorderStyle.NONE)
			line |= 2;
		if (style.getBorderLeft() != BorderStyle.NONE)
			line |= 4;
		if (style.getBorderRight() != BorderStyle.NONE)
			line |= 8;
		data.bline = line;
		if (line != 0) {
			Integer lc = borderColor(wb, style);
			if (lc != null)
				data.mlineColor = lc;
		}
		data.mAuto = style.getWrapText();
		int model;
		switch (style.getAlignment()) {
		case LEFT:
		case FILL:
		case JUSTIFY:
			model = cellData.TEXT_INCELL_LEFT;
			break;
		case CENTER:
			model = cellData.TEXT_INCELL_COL_CENTER;
			break;
		case RIGHT:
			model = cellData.TEXT_INCELL_RIGHT;
			break;
		case CENTER_SELECTION:
			model = cellData.TEXT_INCELL_KUHENG;
			break;
		default:
			model = cellData.TEXT_INCELL_ALWAYS;
		}
		switch (style.getVerticalAlignment()) {
		case TOP:
			model |= cellData.TEXT_INCELL_TOP;
			break;
		case BOTTOM:
			model |= cellData.TEXT_INCELL_BOTTOM;
			break;
		default:
			model |= cellData.TEXT_INCELL_ROW_CENTER;
		}
		data.mmodel = (byte) model;
		CellRangeAddress merge = s.mergeAnchors.get(key(cell.getRowIndex(), cell.getColumnIndex()));
		if (merge != null) {
			data.mcol = (short) (merge.getLastColumn() - merge.getFirstColumn() + 1);
			data.mrow = (short) (merge.getLastRow() - merge.getFirstRow() + 1);
		}
	}

	private static Integer argb(short[] rgb) {
		return 0xFF000000 | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
	}

	private static Integer argb(byte[] rgb) {
		if (rgb == null)
			return null;
		int o = rgb.length == 4 ? 1 : 0;
		return 0xFF000000 | ((rgb[o] & 0xFF) << 16) | ((rgb[o + 1] & 0xFF) << 8) | (rgb[o + 2] & 0xFF);
	}

	private static Integer paletteColor(Workbook wb, short index) {
		if (index == HSSFColor.HSSFColorPredefined.AUTOMATIC.getIndex())
			return null;
		HSSFColor c = ((HSSFWorkbook) wb).getCustomPalette().getColor(index);
		return c == null ? null : argb(c.getTriplet());
	}

	private static Integer fontColor(Workbook wb, Font font) {
		if (font instanceof XSSFFont) {
			XSSFColor c = ((XSSFFont) font).getXSSFColor();
			return c == null ? null : argb(c.getRGB());
		}
		return paletteColor(wb, ((HSSFFont) font).getColor());
	}

	private static Integer fillColor(Workbook wb, CellStyle style) {
		if (style instanceof XSSFCellStyle) {
			XSSFColor c = ((XSSFCellStyle) style).getFillForegroundXSSFColor();
			return c == null ? null : argb(c.getRGB());
		}
		return paletteColor(wb, style.getFillForegroundColor());
	}

	private static Integer borderColor(Workbook wb, CellStyle style) {
		if (style instanceof XSSFCellStyle) {
			XSSFColor c = ((XSSFCellStyle) style).getTopBorderXSSFColor();
			return c == null ? null : argb(c.getRGB());
		}
		short index = style.getBorderTop() != BorderStyle.NONE ? style.getTopBorderColor()
				: style.getBorderBottom() != BorderStyle.NONE ? style.getBottomBorderColor()
						: style.getBorderLeft() != BorderStyle.NONE ? style.getLeftBorderColor()
								: style.getRightBorderColor();
		return paletteColor(wb, index);
	}

	/** Next picture: anchor cells, offsets (1/1024 column, 1/256 row; xlsx: pixels x 20), image file. */
	public static int readImage(ExcelSheetHandle h, EPictures picture) {
		ReadSheet s = readSheet(h);
		while (s != null && s.pictures.hasNext()) {
			Object shape = s.pictures.next();
			try {
				byte[] bytes;
				String ext;
				ClientAnchor a;
				if (shape instanceof HSSFPicture) {
					HSSFPicture p = (HSSFPicture) shape;
					bytes = p.getPictureData().getData();
					ext = p.getPictureData().suggestFileExtension();
					a = (HSSFClientAnchor) p.getAnchor();
					picture.m_offsetBeginx = a.getDx1();
					picture.m_offsetBeginy = a.getDy1();
					picture.m_offsetEndx = a.getDx2();
					picture.m_offsetEndy = a.getDy2();
				} else {
					XSSFPicture p = (XSSFPicture) shape;
					bytes = p.getPictureData().getData();
					ext = p.getPictureData().suggestFileExtension();
					a = (XSSFClientAnchor) p.getAnchor();
					picture.m_offsetBeginx = a.getDx1() * 20 / 9525;
					picture.m_offsetBeginy = a.getDy1() * 20 / 9525;
					picture.m_offsetEndx = a.getDx2() * 20 / 9525;
					picture.m_offsetEndy = a.getDy2() * 20 / 9525;
				}
				picture.m_leftColumn = a.getCol1();
				picture.m_topRow = a.getRow1();
				picture.m_rightColumn = a.getCol2();
				picture.m_bottomRow = a.getRow2();
				File dir = new File(System.getProperty("java.io.tmpdir"), "excel-standin");
				dir.mkdirs();
				File f = File.createTempFile("pic", "." + ext, dir);
				Files.write(f.toPath(), bytes);
				picture.setImagePath(f.getAbsolutePath().getBytes());
				return 0;
			} catch (Exception e) {
				// a picture that can't be taken out is passed over
			}
		}
		return -1;
	}

	public static int closeSheet(ExcelSheetHandle h) {
		release(h.mSheetHandle);
		return 0;
	}

	// ------------------------------------------------------------------ writing

	private static final class Writer {
		String path;
		HSSFWorkbook wb = new HSSFWorkbook();
		Workbook source;
		Map<String, CellStyle> styles = new HashMap<String, CellStyle>();
	}

	private static final class WriteSheet {
		Writer writer;
		HSSFSheet sheet;
	}

	public static int writerOpen(ExcelOpenWriter writer, byte[] filename) {
		Writer w = new Writer();
		w.path = new String(filename);
		writer.mWriter = register(w);
		return 0;
	}

	public static int writerSheetInfo(ExcelOpenWriter writer, ExcelSheetInfo info) {
		Writer w = (Writer) handle(writer.mWriter);
		int n = info.getSheetInfoNum();
		for (int i = 0; i < n; i++) {
			char[] buf = new char[1024];
			int len = info.getSheetNameInfo(i, buf);
			String name = len > 0 ? new String(buf, 0, len) : "Sheet" + (i + 1);
			name = WorkbookUtil.createSafeSheetName(name);
			if (w.wb.getSheetIndex(name) >= 0)
				name = "Sheet" + (i + 1);
			w.wb.createSheet(name);
		}
		return n;
	}

	public static int writePutProperty(ExcelOpenWriter writer, ExcelReaderProperty property) {
		Writer w = (Writer) handle(writer.mWriter);
		Object source = handle(property.mReaderProperty);
		if (source instanceof Workbook)
			w.source = (Workbook) source;
		return 0;
	}

	public static int writeOpenSheet(ExcelOpenWriter writer, ExcelSheetHandle h, int index) {
		Writer w = (Writer) handle(writer.mWriter);
		while (w.wb.getNumberOfSheets() <= index)
			w.wb.createSheet();
		WriteSheet s = new WriteSheet();
		s.writer = w;
		s.sheet = w.wb.getSheetAt(index);
		h.mSheetHandle = register(s);
		return 0;
	}

	private static WriteSheet writeSheet(ExcelSheetHandle h) {
		return (WriteSheet) handle(h.mSheetHandle);
	}

	public static void writeDefaultRowHigh(ExcelSheetHandle h, int pixels) {
		writeSheet(h).sheet.setDefaultRowHeightInPoints(pixels * 0.75f);
	}

	public static void writeDefaultColumnWidth(ExcelSheetHandle h, int pixels) {
		writeSheet(h).sheet.setDefaultColumnWidth(Math.max(0, Math.round((pixels - 5) / 7f)));
	}

	public static int writeColumnWidth(ExcelSheetHandle h, int pixels, int index) {
		if (index < 0 || index > 255)
			return -1;
		writeSheet(h).sheet.setColumnWidth(index, Math.min(255 * 256, Math.round(pixels * 256f / 7)));
		return 0;
	}

	public static int writeRowHigh(ExcelSheetHandle h, int pixels, int index) {
		if (index < 0 || index > 65535)
			return -1;
		HSSFSheet sheet = writeSheet(h).sheet;
		Row row = sheet.getRow(index) != null ? sheet.getRow(index) : sheet.createRow(index);
		row.setHeightInPoints(pixels * 0.75f);
		return 0;
	}

	/** Writes one cell at column x, row y; merged placeholders only widen their anchor's region. */
	public static int writeCellData(ExcelSheetHandle h, cellData data, int x, int y) {
		WriteSheet s = writeSheet(h);
		if (data.bmerge || x > 255 || y > 65535)
			return 0;
		Row row = s.sheet.getRow(y) != null ? s.sheet.getRow(y) : s.sheet.createRow(y);
		Cell cell = row.createCell(x);
		String text = data.mcellString == null ? "" : data.mcellString;
		boolean formula = false;
		if (data.mtype == 1 && data.mFormulaString != null && data.mFormulaString.length() > 1) {
			try {
				cell.setCellFormula(data.mFormulaString.substring(1));
				formula = true;
			} catch (RuntimeException e) {
				// a formula POI can't take is kept as its text
			}
		}
		if (data.mresultType == 1)
			cell.setCellValue(data.mBValue);
		else if (data.mresultType == 2 && ("TRUE".equals(text) || "FALSE".equals(text)))
			cell.setCellValue("TRUE".equals(text));
		else if (text.length() > 0 || formula)
			cell.setCellValue(text);
		cell.setCellStyle(style(s.writer, data));
		if (data.mcol > 1 || data.mrow > 1)
			s.sheet.addMergedRegion(new CellRangeAddress(y, y + Math.max(1, data.mrow) - 1, x,
					x + Math.max(1, data.mcol) - 1));
		return 0;
	}

	private static CellStyle style(Writer w, cellData d) {
		String format = formatString(w.source, d.mfmtType, d.mixfe);
		String key = d.mfontsize + "|" + d.mBlod + d.mItalic + d.mUnderLine + d.mStrikeText + "|" + d.mCharColor
				+ "|" + (d.bfill ? d.mFillColor : 0) + "|" + d.bfill + "|" + d.bline + "|" + d.mlineColor + "|"
				+ d.mmodel + "|" + d.mAuto + "|" + format;
		CellStyle style = w.styles.get(key);
		if (style != null)
			return style;
		HSSFWorkbook wb = w.wb;
		HSSFPalette palette = wb.getCustomPalette();
		style = wb.createCellStyle();
		HSSFFont font = wb.createFont();
		font.setFontHeightInPoints(d.mfontsize);
		font.setBold(d.mBlod);
		font.setItalic(d.mItalic);
		font.setUnderline(d.mUnderLine ? Font.U_SINGLE : Font.U_NONE);
		font.setStrikeout(d.mStrikeText);
		font.setColor(colorIndex(palette, d.mCharColor));
		style.setFont(font);
		if (d.bfill) {
			style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			style.setFillForegroundColor(colorIndex(palette, d.mFillColor));
		}
		short lc = colorIndex(palette, d.mlineColor);
		if ((d.bline & 1) != 0) {
			style.setBorderTop(BorderStyle.THIN);
			style.setTopBorderColor(lc);
		}
		if ((d.bline & 2) != 0) {
			style.setBorderBottom(BorderStyle.THIN);
			style.setBottomBorderColor(lc);
		}
		if ((d.bline & 4) != 0) {
			style.setBorderLeft(BorderStyle.THIN);
			style.setLeftBorderColor(lc);
		}
		if ((d.bline & 8) != 0) {
			style.setBorderRight(BorderStyle.THIN);
			style.setRightBorderColor(lc);
		}
		int m = d.mmodel & 0xFF;
		style.setAlignment((m & cellData.TEXT_INCELL_LEFT) != 0 ? HorizontalAlignment.LEFT
				: (m & cellData.TEXT_INCELL_COL_CENTER) != 0 ? HorizontalAlignment.CENTER
						: (m & cellData.TEXT_INCELL_RIGHT) != 0 ? HorizontalAlignment.RIGHT
								: (m & cellData.TEXT_INCELL_KUHENG) != 0 ? HorizontalAlignment.CENTER_SELECTION
										: HorizontalAlignment.GENERAL);
		style.setVerticalAlignment((m & cellData.TEXT_INCELL_TOP) != 0 ? VerticalAlignment.TOP
				: (m & cellData.TEXT_INCELL_BOTTOM) != 0 ? VerticalAlignment.BOTTOM : VerticalAlignment.CENTER);
		style.setWrapText(d.mAuto);
		style.setDataFormat(wb.createDataFormat().getFormat(format));
		w.styles.put(key, style);
		return style;
	}

	private static short colorIndex(HSSFPalette palette, int argb) {
		return palette.findSimilarColor((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF).getIndex();
	}

	/** Writes the picture's image file anchored at its cells; offsets are in 1/1024 and 1/256 units. */
	public static int writeImage(ExcelSheetHandle h, EPictures picture) {
		WriteSheet s = writeSheet(h);
		try {
			byte[] bytes = Files.readAllBytes(new File(picture.getImagePath()).toPath());
			int type;
			if (bytes.length > 4 && (bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P')
				type = Workbook.PICTURE_TYPE_PNG;
			else if (bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8)
				type = Workbook.PICTURE_TYPE_JPEG;
			else
				return -1;
			int index = s.writer.wb.addPicture(bytes, type);
			HSSFClientAnchor anchor = new HSSFClientAnchor(clamp(picture.m_offsetBeginx, 1023),
					clamp(picture.m_offsetBeginy, 255), clamp(picture.m_offsetEndx, 1023),
					clamp(picture.m_offsetEndy, 255), (short) picture.m_leftColumn, picture.m_topRow,
					(short) picture.m_rightColumn, picture.m_bottomRow);
			HSSFPatriarch p = s.sheet.getDrawingPatriarch() != null ? s.sheet.getDrawingPatriarch()
					: s.sheet.createDrawingPatriarch();
			p.createPicture(anchor, index);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	private static int clamp(int v, int max) {
		return Math.max(0, Math.min(max, v));
	}

	public static int closeWriteSheet(ExcelSheetHandle h) {
		release(h.mSheetHandle);
		return 0;
	}

	public static int writerClose(ExcelOpenWriter writer) {
		Writer w = (Writer) handle(writer.mWriter);
		release(writer.mWriter);
		if (w == null)
			return -1;
		File f = new File(w.path);
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		if (w.wb.getNumberOfSheets() == 0)
			w.wb.createSheet();
		try (OutputStream out = new FileOutputStream(f)) {
			w.wb.write(out);
			w.wb.close();
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	// ------------------------------------------------------------------ number formats

	static byte fmtTypeOf(short index, String format) {
		if (format == null || index == 0 || "General".equalsIgnoreCase(format))
			return FMT_GENERAL;
		if (format.equals(THOUSANDS))
			return FMT_THOUSANDS;
		if (format.equals(TWO_DECIMALS))
			return FMT_TWO_DECIMALS;
		if (format.equals(CURRENCY) || (format.contains("$") && format.contains("0.00")))
			return FMT_CURRENCY;
		if (DateUtil.isADateFormat(index, format))
			return FMT_DATE;
		return FMT_OTHER;
	}

	private static String formatString(Workbook source, byte type, int xfe) {
		switch (type) {
		case FMT_GENERAL:
			return "General";
		case FMT_CURRENCY:
			return CURRENCY;
		case FMT_THOUSANDS:
			return THOUSANDS;
		case FMT_TWO_DECIMALS:
			return TWO_DECIMALS;
		default:
			if (source != null && xfe >= 0 && xfe < source.getNumCellStyles())
				return source.getCellStyleAt(xfe).getDataFormatString();
			return type == FMT_DATE ? DATE : "General";
		}
	}

	static String format(double value, byte type) {
		String fmt = formatString(null, type, -1);
		return new DataFormatter().formatRawCellContents(value, type == FMT_GENERAL ? 0 : 164, fmt);
	}

	public static int getFmtString(ExcelFmtString fmt, byte type) {
		fmt.mFmtString = format(fmt.mValue, type);
		return 0;
	}

	/** Reads the number out of typed text in the given format (currency, thousands, percent, date). */
	public static int getFmtNumber(ExcelFmtString fmt) {
		String text = fmt.mFmtString == null ? "" : fmt.mFmtString.trim();
		if (fmt.mfmttype == FMT_DATE) {
			for (String p : new String[] { "yyyy-MM-dd", "yyyy/MM/dd", "MM/dd/yyyy" }) {
				try {
					SimpleDateFormat df = new SimpleDateFormat(p, Locale.US);
					df.setLenient(false);
					fmt.mValue = DateUtil.getExcelDate(df.parse(text));
					fmt.mresult = 1;
					return 0;
				} catch (Exception e) {
				}
			}
		}
		String plain = text.replace("$", "").replace(",", "").replace(" ", "");
		double scale = 1;
		if (plain.endsWith("%")) {
			plain = plain.substring(0, plain.length() - 1);
			scale = 0.01;
		}
		try {
			fmt.mValue = Double.parseDouble(plain) * scale;
			fmt.mresult = 1;
			return 0;
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** Formats fmt.mValue with the cell's own style (mixfe) of the workbook it came from. */
	public static int getFormatCellString(ExcelFmtString fmt, ExcelReaderProperty property) {
		Object source = property == null ? null : handle(property.mReaderProperty);
		if (source instanceof Workbook && fmt.mixfe >= 0 && fmt.mixfe < ((Workbook) source).getNumCellStyles()) {
			CellStyle style = ((Workbook) source).getCellStyleAt(fmt.mixfe);
			fmt.mFmtString = new DataFormatter().formatRawCellContents(fmt.mValue, style.getDataFormat(),
					style.getDataFormatString());
		} else {
			fmt.mFmtString = format(fmt.mValue, fmt.mfmttype);
		}
		return 0;
	}

	// ------------------------------------------------------------------ formulas

	private static final class Circular extends RuntimeException {
	}

	private static final Pattern SHEET_PREFIX = Pattern.compile("(?:'((?:[^']|'')+)'|([A-Za-z_\\u0080-\\uFFFF][\\w.\\u0080-\\uFFFF]*))!");
	private static final String OWN_SHEET = "Own~Sheet";

	/**
	 * Computes formula (without '=') for the cell at column x, row y of the view's sheet into data.
	 * Referenced cells are fetched through fvm; a referenced formula is computed first, so the
	 * result never depends on the order of recalculation, and a chain back to the cell is a
	 * circular reference (4102).
	 */
	public static int calculate(ExcelFormulsData fvm, cellData data, char[] formula, int x, int y) {
		Calc calc = new Calc(fvm);
		try {
			CellValue v = calc.evaluate(null, new String(formula), y, x);
			apply(v, data);
			return 0;
		} catch (Circular e) {
			return CIRCULAR;
		} catch (FormulaParseException e) {
			return BAD_FORMULA;
		} catch (RuntimeException e) {
			return NOT_COMPUTABLE;
		}
	}

	private static void apply(CellValue v, cellData data) {
		switch (v == null ? CellType.BLANK : v.getCellType()) {
		case STRING:
			data.mresultType = 0;
			data.mBValue = 0;
			data.setCellString(v.getStringValue());
			break;
		case BOOLEAN:
			data.mresultType = 2;
			data.mBValue = v.getBooleanValue() ? 1 : 0;
			data.setCellString(v.getBooleanValue() ? "TRUE" : "FALSE");
			break;
		case ERROR:
			data.mresultType = 0;
			data.setCellString(FormulaError.forInt(v.getErrorValue()).getString());
			break;
		case NUMERIC:
			data.mresultType = 1;
			data.mBValue = v.getNumberValue();
			data.setCellString(format(data.mBValue, data.mfmtType));
			break;
		default:
			data.mresultType = 1;
			data.mBValue = 0;
			data.setCellString(format(0, data.mfmtType));
		}
	}

	private static final class Calc {
		final ExcelFormulsData fvm;
		final HSSFWorkbook wb = new HSSFWorkbook();
		final HSSFFormulaEvaluator evaluator;
		final Set<String> filled = new HashSet<String>();
		final Set<String> visiting = new HashSet<String>();

		Calc(ExcelFormulsData fvm) {
			this.fvm = fvm;
			wb.createSheet(OWN_SHEET);
			evaluator = wb.getCreationHelper().createFormulaEvaluator();
		}

		private HSSFSheet sheet(String name) {
			String n = name == null ? OWN_SHEET : name;
			HSSFSheet s = wb.getSheet(n);
			return s != null ? s : wb.createSheet(n);
		}

		private Cell cell(String sheetName, int row, int col) {
			HSSFSheet s = sheet(sheetName);
			Row r = s.getRow(row) != null ? s.getRow(row) : s.createRow(row);
			return r.getCell(col) != null ? r.getCell(col) : r.createCell(col);
		}

		/** Value of formula placed at (row, col) of the named sheet (null: the view's own). */
		CellValue evaluate(String sheetName, String formula, int row, int col) {
			String self = sheetName + "!" + row + "," + col;
			if (!visiting.add(self) || visiting.size() > 200)
				throw new Circular();
			Matcher m = SHEET_PREFIX.matcher(formula);
			while (m.find())
				sheet(m.group(1) != null ? m.group(1).replace("''", "'") : m.group(2));
			HSSFSheet own = sheet(sheetName);
			Ptg[] ptgs = HSSFFormulaParser.parse(formula, wb, FormulaType.CELL, wb.getSheetIndex(own));
			HSSFEvaluationWorkbook ew = HSSFEvaluationWorkbook.create(wb);
			for (Ptg p : ptgs) {
				if (p instanceof Ref3DPtg) {
					RefPtgBase r = (RefPtgBase) p;
					fetch(ew.getSheetFirstNameByExternSheet(((Ref3DPtg) p).getExternSheetIndex()), r.getRow(), r.getRow(),
							r.getColumn(), r.getColumn());
				} else if (p instanceof Area3DPtg) {
					AreaPtgBase a = (AreaPtgBase) p;
					fetch(ew.getSheetFirstNameByExternSheet(((Area3DPtg) p).getExternSheetIndex()), a.getFirstRow(),
							a.getLastRow(), a.getFirstColumn(), a.getLastColumn());
				} else if (p instanceof RefPtgBase) {
					RefPtgBase r = (RefPtgBase) p;
					fetch(sheetName, r.getRow(), r.getRow(), r.getColumn(), r.getColumn());
				} else if (p instanceof AreaPtgBase) {
					AreaPtgBase a = (AreaPtgBase) p;
					fetch(sheetName, a.getFirstRow(), a.getLastRow(), a.getFirstColumn(), a.getLastColumn());
				}
			}
			Cell target = cell(sheetName, row, col);
			target.setCellFormula(formula);
			evaluator.clearAllCachedResultValues();
			CellValue v = evaluator.evaluate(target);
			visiting.remove(self);
			return v;
		}

		private void fetch(String sheetName, int row1, int row2, int col1, int col2) {
			// names that stand for the view's own sheet are fetched as it
			String name = OWN_SHEET.equals(sheetName) ? null : sheetName;
			for (int row = row1; row <= row2; row++)
				for (int col = col1; col <= col2; col++)
					fetchCell(name, row, col);
		}

		private void fetchCell(String sheetName, int row, int col) {
			String k = sheetName + "!" + row + "," + col;
			if (visiting.contains(k))
				throw new Circular();
			if (!filled.add(k))
				return;
			fvm.getCellContent(sheetName == null ? null : sheetName.toCharArray(), row, col);
			byte type = fvm.getCurrentCellType();
			if (type == 4)
				return;
			if (type == 2) {
				String formula = null;
				try {
					char[] buf = new char[1024];
					int len = fvm.getCurrentCellFormuls(buf);
					if (len >= buf.length) {
						buf = new char[len + 2];
						len = fvm.getCurrentCellFormuls(buf);
					}
					if (len > 0)
						formula = new String(buf, 0, len);
				} catch (NullPointerException e) {
					// a number without formula
				}
				if (formula != null) {
					CellValue v = evaluate(sheetName, formula, row, col);
					Cell c = cell(sheetName, row, col);
					c.setBlank();
					setValue(c, v);
				} else {
					cell(sheetName, row, col).setCellValue(fvm.getCurrentCellBValue());
				}
				return;
			}
			char[] buf = new char[256];
			int len = fvm.getCurrentCellValue(buf);
			if (len >= buf.length) {
				buf = new char[len + 2];
				len = fvm.getCurrentCellValue(buf);
			}
			String text = new String(buf, 0, len);
			if (text.length() == 0)
				return;
			if ("TRUE".equals(text) || "FALSE".equals(text))
				cell(sheetName, row, col).setCellValue("TRUE".equals(text));
			else
				cell(sheetName, row, col).setCellValue(text);
		}

		private void setValue(Cell c, CellValue v) {
			if (v == null)
				return;
			switch (v.getCellType()) {
			case NUMERIC:
				c.setCellValue(v.getNumberValue());
				break;
			case STRING:
				c.setCellValue(v.getStringValue());
				break;
			case BOOLEAN:
				c.setCellValue(v.getBooleanValue());
				break;
			case ERROR:
				c.setCellErrorValue(v.getErrorValue());
				break;
			default:
				break;
			}
		}
	}
}
