/*
 * Stand-in for the document engine of the native renderer libapp_hyfviewer (it can't be had).
 * It reads a document's text from the file -- plain text and HTML directly, PDF through Apache
 * PDFBox, Word .doc/.docx through Apache POI -- lays it out into pages of the size the viewer
 * asks for and hands pages back as the display list the viewer draws itself (HVRDIB of
 * ElementText). ShadowHVnative calls it; other readers (e.g. PPT) plug in with addReader.
 *
 * Entry points: open(...) -> Doc (pages of TextLine), Doc.pages.size() (page count),
 * render(doc, page, rect) -> HVRDIB, search(page, text, case, scale, result), plus the PDF
 * jobs: pdfNeedsPassword, pdfPasswordOk, outline, attachments, writeInk, writeImages.
 */
package com.belralin.docviewer;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps open documents in a static handle table and tracks one shared current document, which the
 * calls to open and loadPage set. render and search read only that current document and its
 * current page, so they give an empty list or zero hits until loadPage has picked a page. A reader
 * registered with addReader is looked up by extension before the built-in formats, so it can take
 * over even pdf or doc files. The outline, named-destination and attachment calls each reopen the
 * file from the stored path and password instead of reusing the parsed pages.
 */
public final class RendererStandIn {

	/** One laid-out line of text: baseline position, font size and width, in page pixels at 100%. */
	public static class TextLine {
		public final String text;
		public final float x, y, size, width;
		public final int style;

		public TextLine(String text, float x, float y, float size, float width, int style) {
			this.text = text;
			this.x = x;
			this.y = y;
			this.size = size;
			this.width = width;
			this.style = style;
		}
	}

	/** One page: its size at 100% and its lines; startPos is the text offset of its first line. */
	public static class Page {
		public int width, height, startPos;
		public final List<TextLine> lines = new ArrayList<>();
	}

	/** An open document. */
	public static class Doc {
		public String path;
		public String password;
		public List<Page> pages = new ArrayList<>();
		public int scale = 100;
		public Page current;
		/** PDF outline: top-level entries; nodes by id; the level being browsed. */
		public List<OutlineNode> outline = new ArrayList<>();
		public Map<Integer, OutlineNode> outlineIds = new HashMap<>();
		public OutlineNode outlineLevel;
	}

	public static class OutlineNode {
		int id, page;
		String title, destName;
		OutlineNode parent;
		final List<OutlineNode> children = new ArrayList<>();
	}

	/** Layout request: page size and text metrics the viewer asked for. */
	public static class Layout {
		public int width, height, charSpace, lineSpace, marginL, marginR, marginT, marginB;
		public float fontSize;
		public boolean reflow;

		public Layout(int width, int height, float fontSize) {
			this.width = width > 0 ? width : 320;
			this.height = height > 0 ? height : 480;
			this.fontSize = fontSize;
			this.lineSpace = (int) (fontSize / 2);
			this.marginL = this.marginR = this.marginB = 20;
			this.marginT = 20 + (int) fontSize;
		}
	}

	/** Reads a file into pages; readers for more formats are added with addReader. */
	public interface Reader {
		List<Page> read(File file, String password, Layout layout) throws Exception;
	}

	private static final Map<String, Reader> READERS = new HashMap<>();
	private static final Map<Integer, Doc> DOCS = new HashMap<>();
	private static int nextHandle = 1;
	/** The document the last open/load-page call worked on (render, search, outline use it). */
	public static Doc current;
	public static String tempPath = System.getProperty("java.io.tmpdir");

	private RendererStandIn() {
	}

	public static synchronized void addReader(String extension, Reader reader) {
		READERS.put(extension.toLowerCase(Locale.ROOT), reader);
	}

	// ---------------------------------------------------------------- documents

	/** Opens a document and gives it a handle (> 0). Throws when the file can't be read. */
	public static synchronized int open(String path, String password, Layout layout) throws Exception {
		File file = new File(path);
		if (!file.isFile()) {
			throw new IOException("no such file: " + path);
		}
		String ext = extension(path);
		Reader reader = READERS.get(ext);
		List<Page> pages;
		if (reader != null) {
			pages = reader.read(file, password, layout);
		} else if (ext.equals("pdf") || ext.equals("hyf")) {
			pages = readPdf(file, password, layout);
		} else if (ext.equals("doc") || ext.equals("docx")) {
			pages = layoutText(readWord(file, ext), layout);
		} else if (ext.startsWith("htm") || ext.equals("xhtml") || ext.equals("xml")) {
			pages = layoutText(htmlToText(readText(file)), layout);
		} else {
			pages = layoutText(readText(file), layout);
		}
		Doc doc = new Doc();
		doc.path = path;
		doc.password = password;
		doc.pages = pages;
		int handle = nextHandle++;
		DOCS.put(handle, doc);
		current = doc;
		return handle;
	}

	public static synchronized Doc doc(int handle) {
		return DOCS.get(handle);
	}

	public static synchronized void close(int handle) {
		Doc doc = DOCS.remove(handle);
		if (doc == current) {
			current = null;
		}
	}

	/** Makes page (1-based) the current one; false when there is no such page. */
	public static synchronized boolean loadPage(Doc doc, int index) {
		Page extra = PptStandIn.extraPage(doc, index); // slides: pictures for the slide show
		if (extra != null) {
			doc.current = extra;
			current = doc;
			return true;
		}
		if (doc == null || index < 1 || index > doc.pages.size()) {
			return false;
		}
		doc.current = doc.pages.get(index - 1);
		current = doc;
		return true;
	}

	/**
	 * The current page of the current document as the viewer's display list, scaled by the
	 * document scale and moved so that the rect's origin is at (0, 0).
	 */
	public static synchronized HVRDIB render(int rx, int ry, int rw, int rh) {
		HVRDIB rdib = new HVRDIB();
		Doc doc = current;
		if (doc == null || doc.current == null) {
			return rdib;
		}
		Page page = doc.current;
		float s = doc.scale / 100f;
		rdib.setall(0, (int) (page.width * s), (int) (page.height * s));
		for (TextLine line : page.lines) {
			float top = (line.y - line.size) * s, bottom = (line.y + line.size / 4) * s;
			if (rh > 0 && (bottom < ry || top > ry + rh)) {
				continue;
			}
			char[] text = line.text.toCharArray();
			ElementText e = (ElementText) rdib.GenerateObject(HVElement.HYF_TEXT, 0);
			e.setall(text, text, text.length, Math.round(line.x * s - rx), Math.round(line.y * s - ry),
					line.size * s, line.width * s, 0, line.style, 0f, false, 0, new byte[0], 0, 0, 0.8f,
					0f, 0f, 0, false, 0f, null);
			rdib.addobject(e);
		}
		return rdib;
	}

	/**
	 * Finds text on the current page and reports one rectangle per hit (page pixels at the given
	 * scale percent). Returns the number of hits.
	 */
	public static synchronized int search(String text, boolean caseSensitive, int scale, SearchTextResult result) {
		Doc doc = current;
		if (doc == null || doc.current == null || text.isEmpty()) {
			return 0;
		}
		float s = scale / 100f;
		String needle = caseSensitive ? text : text.toLowerCase(Locale.ROOT);
		int hits = 0;
		for (TextLine line : doc.current.lines) {
			String hay = caseSensitive ? line.text : line.text.toLowerCase(Locale.ROOT);
			Paint paint = paint(line.size, line.style);
			float full = paint.measureText(line.text);
			float k = full > 0 ? line.width / full : 1f;
			for (int at = hay.indexOf(needle); at >= 0; at = hay.indexOf(needle, at + needle.length())) {
				float left = line.x + paint.measureText(line.text, 0, at) * k;
				float right = line.x + paint.measureText(line.text, 0, at + needle.length()) * k;
				result.addRect(Math.round(left * s), Math.round(right * s), Math.round((line.y - line.size) * s),
						Math.round((line.y + line.size / 4) * s), 1);
				hits++;
			}
		}
		return hits;
	}

	// ---------------------------------------------------------------- reading

	static String extension(String path) {
		int dot = path.lastIndexOf('.');
		return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
	}

	/** Reads a text file: a BOM names the encoding, else UTF-8 when it decodes, else GBK. */
	public static String readText(File file) throws IOException {
		byte[] b;
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			b = out.toByteArray();
		}
		if (b.length >= 3 && (b[0] & 0xff) == 0xEF && (b[1] & 0xff) == 0xBB && (b[2] & 0xff) == 0xBF) {
			return new String(b, 3, b.length - 3, StandardCharsets.UTF_8);
		}
		if (b.length >= 2 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xFE) {
			return new String(b, 2, b.length - 2, StandardCharsets.UTF_16LE);
		}
		if (b.length >= 2 && (b[0] & 0xff) == 0xFE && (b[1] & 0xff) == 0xFF) {
			return new String(b, 2, b.length - 2, StandardCharsets.UTF_16BE);
		}
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			return new String(b, Charset.forName("GBK"));
		}
	}

	private static final Pattern DROP = Pattern.compile("(?is)<(script|style|head)[^>]*>.*?</\\1\\s*>");
	private static final Pattern BREAK = Pattern.compile("(?i)<\\s*(br|/p|/div|/h[1-6]|/li|/tr|/title)[^>]*>");
	private static final Pattern TAG = Pattern.compile("(?s)<[^>]*>");
	private static final Pattern ENTITY = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);");

	/** The visible text of an HTML page, one paragraph a line. */
	public static String htmlToText(String html) {
		String s = DROP.matcher(html).replaceAll("");
		s = BREAK.matcher(s).replaceAll("\n");
		s = TAG.matcher(s).replaceAll("");
		s = s.replaceAll("[ \\t\\r\\f]+", " ");
		Matcher m = ENTITY.matcher(s);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String e = m.group(1), r;
			if (e.startsWith("#x")) {
				r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
			} else if (e.startsWith("#")) {
				r = new String(Character.toChars(Integer.parseInt(e.substring(1))));
			} else {
				switch (e) {
				case "amp": r = "&"; break;
				case "lt": r = "<"; break;
				case "gt": r = ">"; break;
				case "quot": r = "\""; break;
				case "apos": r = "'"; break;
				case "nbsp": r = " "; break;
				default: r = m.group(); break;
				}
			}
			m.appendReplacement(out, Matcher.quoteReplacement(r));
		}
		m.appendTail(out);
		StringBuilder text = new StringBuilder();
		for (String line : out.toString().split("\n")) {
			if (!line.trim().isEmpty()) {
				text.append(line.trim()).append('\n');
			}
		}
		return text.toString();
	}

	static String readWord(File file, String ext) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			if (ext.equals("docx")) {
				try (XWPFWordExtractor x = new XWPFWordExtractor(new XWPFDocument(in))) {
					return x.getText();
				}
			}
			try (WordExtractor x = new WordExtractor(new HWPFDocument(in))) {
				StringBuilder sb = new StringBuilder();
				for (String p : x.getParagraphText()) {
					sb.append(WordExtractor.stripFields(p).replace("\r", "")).append('\n');
				}
				return sb.toString();
			}
		}
	}

	static Paint paint(float size, int style) {
		Paint p = new Paint();
		p.setTextSize((int) size);
		p.setTypeface(Typeface.create(Typeface.SERIF, style & 3));
		return p;
	}

	/** Flows text into lines and pages of the layout's size (words kept whole where they fit). */
	public static List<Page> layoutText(String text, Layout l) {
		List<Page> pages = new ArrayList<>();
		Paint paint = paint(l.fontSize, 0);
		float lineHeight = l.fontSize + l.lineSpace;
		float maxWidth = Math.max(l.fontSize, l.width - l.marginL - l.marginR);
		Page page = null;
		float y = 0;
		int pos = 0;
		String[] paragraphs = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
		for (int pi = 0; pi < paragraphs.length; pi++) {
			String para = paragraphs[pi].replace('\t', ' ');
			if (pi == paragraphs.length - 1 && para.isEmpty()) {
				break;
			}
			List<String> lines = wrap(para, paint, maxWidth, l.charSpace);
			for (String line : lines) {
				if (page == null || y > l.height - l.marginB) {
					page = new Page();
					page.width = l.width;
					page.height = l.height;
					page.startPos = pos;
					pages.add(page);
					y = l.marginT;
				}
				if (!line.isEmpty()) {
					float w = paint.measureText(line) + l.charSpace * line.length();
					page.lines.add(new TextLine(line, l.marginL, y, l.fontSize, w, 0));
				}
				pos += line.length();
				y += lineHeight;
			}
			pos++;
		}
		if (pages.isEmpty()) {
			Page empty = new Page();
			empty.width = l.width;
			empty.height = l.height;
			pages.add(empty);
		}
		return pages;
	}

	private static List<String> wrap(String para, Paint paint, float maxWidth, int charSpace) {
		List<String> lines = new ArrayList<>();
		if (para.isEmpty()) {
			lines.add("");
			return lines;
		}
		int start = 0;
		while (start < para.length()) {
			int end = start, lastBreak = -1;
			while (end < para.length()) {
				float w = paint.measureText(para, start, end + 1) + charSpace * (end + 1 - start);
				if (w > maxWidth && end > start) {
					break;
				}
				if (para.charAt(end) == ' ' || para.charAt(end) > 0x2E80) {
					lastBreak = end + 1;
				}
				end++;
			}
			if (end < para.length() && lastBreak > start) {
				end = lastBreak;
			}
			lines.add(para.substring(start, end).replaceAll("\\s+$", ""));
			start = end;
			while (start < para.length() && para.charAt(start) == ' ') {
				start++;
			}
		}
		return lines;
	}

	// ---------------------------------------------------------------- PDF

	static PDDocument loadPdf(File file, String password) throws IOException {
		return Loader.loadPDF(file, password == null ? "" : password);
	}

	/** True when the PDF can't be opened without a user password. */
	public static boolean pdfNeedsPassword(String path) {
		try (PDDocument d = loadPdf(new File(path), "")) {
			return false;
		} catch (InvalidPasswordException e) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean pdfPasswordOk(String path, String password) {
		try (PDDocument d = loadPdf(new File(path), password)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Each PDF page becomes one page as wide as asked, its text lines kept where they stand. */
	static List<Page> readPdf(File file, String password, Layout layout) throws IOException {
		try (PDDocument pdf = loadPdf(file, password)) {
			if (layout.reflow) {
				PDFTextStripper stripper = new PDFTextStripper();
				return layoutText(stripper.getText(pdf), layout);
			}
			List<Page> pages = new ArrayList<>();
			int n = pdf.getNumberOfPages();
			for (int i = 1; i <= n; i++) {
				PDRectangle box = pdf.getPage(i - 1).getCropBox();
				float k = layout.width / box.getWidth();
				Page page = new Page();
				page.width = layout.width;
				page.height = Math.round(box.getHeight() * k);
				LineStripper stripper = new LineStripper(page, k);
				stripper.setStartPage(i);
				stripper.setEndPage(i);
				stripper.getText(pdf);
				pages.add(page);
			}
			return pages;
		}
	}

	/** Collects the words PDFBox finds on a page into lines with their positions. */
	private static class LineStripper extends PDFTextStripper {
		private final Page page;
		private final float k;
		private final List<List<TextPosition>> words = new ArrayList<>();
		private final StringBuilder text = new StringBuilder();

		LineStripper(Page page, float k) throws IOException {
			this.page = page;
			this.k = k;
			setSortByPosition(true);
			output = new StringWriter();
		}

		@Override
		protected void writeString(String s, List<TextPosition> positions) {
			if (positions.isEmpty()) {
				return;
			}
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(s);
			words.add(positions);
		}

		@Override
		protected void writeLineSeparator() {
			flush();
		}

		@Override
		protected void writePageEnd() {
			flush();
		}

		private void flush() {
			if (words.isEmpty()) {
				return;
			}
			TextPosition first = words.get(0).get(0);
			List<TextPosition> lastWord = words.get(words.size() - 1);
			TextPosition last = lastWord.get(lastWord.size() - 1);
			float size = first.getFontSizeInPt();
			if (size < 2) {
				size = first.getHeightDir() * 1.4f;
			}
			float x = first.getXDirAdj();
			float width = last.getXDirAdj() + last.getWidthDirAdj() - x;
			page.lines.add(new TextLine(text.toString(), x * k, first.getYDirAdj() * k, size * k, width * k, 0));
			words.clear();
			text.setLength(0);
		}
	}

	/** Builds the outline tree of an open PDF document (ids in reading order, from 1). */
	public static synchronized void loadOutline(Doc doc) throws IOException {
		doc.outline.clear();
		doc.outlineIds.clear();
		doc.outlineLevel = null;
		try (PDDocument pdf = loadPdf(new File(doc.path), doc.password)) {
			if (pdf.getDocumentCatalog().getDocumentOutline() != null) {
				addOutline(pdf, pdf.getDocumentCatalog().getDocumentOutline(), null, doc, new int[] {0});
			}
		}
	}

	private static void addOutline(PDDocument pdf, PDOutlineNode node, OutlineNode parent, Doc doc, int[] ids)
			throws IOException {
		for (PDOutlineItem item : node.children()) {
			OutlineNode n = new OutlineNode();
			n.id = ++ids[0];
			n.title = item.getTitle() == null ? "" : item.getTitle();
			n.parent = parent;
			PDPage target = item.findDestinationPage(pdf);
			if (target != null) {
				n.page = pdf.getPages().indexOf(target) + 1;
			} else if (item.getDestination() instanceof PDNamedDestination) {
				n.destName = ((PDNamedDestination) item.getDestination()).getNamedDestination();
			}
			(parent == null ? doc.outline : parent.children).add(n);
			doc.outlineIds.put(n.id, n);
			addOutline(pdf, item, n, doc, ids);
		}
	}

	public static List<OutlineNode> outlineChildren(Doc doc, OutlineNode node) {
		return node == null ? doc.outline : node.children;
	}

	public static OutlineElement toElement(OutlineNode n) {
		OutlineElement e = new OutlineElement();
		byte[] dest = n.destName == null ? new byte[0] : n.destName.getBytes();
		e.setall(n.title.toCharArray(), dest, n.page, 0, 0, n.parent != null ? 1 : 0, n.children.isEmpty() ? 0 : 1, n.id);
		return e;
	}

	/** Page (1-based) of a named destination, or -1. */
	public static int pageOfName(Doc doc, String name) {
		try (PDDocument pdf = loadPdf(new File(doc.path), doc.password)) {
			PDPageDestination d = pdf.getDocumentCatalog().findNamedDestinationPage(new PDNamedDestination(name));
			if (d != null && d.getPage() != null) {
				return pdf.getPages().indexOf(d.getPage()) + 1;
			}
			return d == null ? -1 : d.getPageNumber() + 1;
		} catch (IOException e) {
			return -1;
		}
	}

	/** Writes the PDF's embedded files into the temp folder; returns {names, paths} of them. */
	public static List<String[]> extractAttachments(Doc doc) throws IOException {
		List<String[]> out = new ArrayList<>();
		try (PDDocument pdf = loadPdf(new File(doc.path), doc.password)) {
			PDDocumentNameDictionary names = pdf.getDocumentCatalog().getNames();
			if (names != null && names.getEmbeddedFiles() != null) {
				collect(names.getEmbeddedFiles(), out);
			}
		}
		return out;
	}

	private static void collect(PDNameTreeNode<PDComplexFileSpecification> node, List<String[]> out) throws IOException {
		if (node.getNames() != null) {
			for (Map.Entry<String, PDComplexFileSpecification> e : node.getNames().entrySet()) {
				PDComplexFileSpecification spec = e.getValue();
				PDEmbeddedFile ef = spec.getEmbeddedFileUnicode() != null ? spec.getEmbeddedFileUnicode()
						: spec.getEmbeddedFile();
				if (ef == null) {
					continue;
				}
				String name = spec.getFilename() != null ? spec.getFilename() : e.getKey();
				name = new File(name).getName();
				File dir = new File(tempPath);
				dir.mkdirs();
				File f = new File(dir, name);
				try (FileOutputStream fo = new FileOutputStream(f)) {
					fo.write(ef.toByteArray());
				}
				out.add(new String[] {name, f.getAbsolutePath()});
			}
		}
		if (node.getKids() != null) {
			for (PDNameTreeNode<PDComplexFileSpecification> kid : node.getKids()) {
				collect(kid, out);
			}
		}
	}

	/**
	 * Adds the strokes as ink annotations to the PDF src and saves it as dst. Stroke points are
	 * in the viewer's page pixels from the bottom-left corner; the annotation rect's right/top
	 * give that page size.
	 */
	public static boolean writeInk(String pwd, String src, String dst, PDFEditAnnotInk ink) throws IOException {
		try (PDDocument pdf = loadPdf(new File(src), pwd)) {
			pdf.setAllSecurityToBeRemoved(true);
			for (int i = 0; i < ink.getAnnotInkNum(); i++) {
				pfAnnotInkTD td = ink.getpfAnnotInkTD(i);
				if (td.getPageNo() < 1 || td.getPageNo() > pdf.getNumberOfPages()) {
					continue;
				}
				PDPage page = pdf.getPage(td.getPageNo() - 1);
				PDRectangle box = page.getCropBox();
				float k = td.getRight() > 0 ? td.getRight() / box.getWidth() : 1f;
				List<float[]> paths = new ArrayList<>();
				float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
				for (int l = 0; l < td.getLineNum(); l++) {
					pfLineTD line = td.getLine(l);
					float[] pts = new float[line.getPointNum() * 2];
					for (int p = 0; p < line.getPointNum(); p++) {
						pts[p * 2] = box.getLowerLeftX() + line.getX(p) / k;
						pts[p * 2 + 1] = box.getLowerLeftY() + line.getY(p) / k;
						minX = Math.min(minX, pts[p * 2]);
						maxX = Math.max(maxX, pts[p * 2]);
						minY = Math.min(minY, pts[p * 2 + 1]);
						maxY = Math.max(maxY, pts[p * 2 + 1]);
					}
					if (pts.length > 0) {
						paths.add(pts);
					}
				}
				if (paths.isEmpty()) {
					continue;
				}
				PDAnnotationInk annot = new PDAnnotationInk();
				annot.setInkList(paths.toArray(new float[0][]));
				float w = Math.max(1f, td.getWid() / k);
				annot.setRectangle(new PDRectangle(minX - w, minY - w, maxX - minX + 2 * w, maxY - minY + 2 * w));
				annot.setColor(new PDColor(new float[] {td.getR(), td.getG(), td.getB()}, PDDeviceRGB.INSTANCE));
				PDBorderStyleDictionary border = new PDBorderStyleDictionary();
				border.setWidth(w);
				annot.setBorderStyle(border);
				annot.setConstantOpacity(td.getCa() > 0 ? td.getCa() : 1f);
				annot.setPage(page);
				annot.constructAppearances(pdf);
				page.getAnnotations().add(annot);
			}
			pdf.save(new File(dst));
			return true;
		}
	}

	/**
	 * Builds a PDF of the images: with no src, a new document with one page per image at the
	 * image's size; with src, each image is drawn over its page of src.
	 */
	public static boolean writeImages(String pwd, String src, String dst, PDFEditImage images) throws IOException {
		try (PDDocument pdf = src == null ? new PDDocument() : loadPdf(new File(src), pwd)) {
			pdf.setAllSecurityToBeRemoved(true);
			for (int i = 0; i < images.getImageNum(); i++) {
				String name = new String(images.getImageName(i));
				PDImageXObject img = PDImageXObject.createFromFile(name, pdf);
				PDPage page;
				PDRectangle at;
				if (src == null) {
					page = new PDPage(new PDRectangle(images.getImageWidth(i), images.getImageHeight(i)));
					pdf.addPage(page);
					at = page.getMediaBox();
				} else {
					int no = images.getPageNo(i);
					if (no < 1 || no > pdf.getNumberOfPages()) {
						continue;
					}
					page = pdf.getPage(no - 1);
					at = page.getCropBox();
				}
				try (PDPageContentStream cs = new PDPageContentStream(pdf, page,
						PDPageContentStream.AppendMode.APPEND, true, true)) {
					cs.drawImage(img, at.getLowerLeftX(), at.getLowerLeftY(), at.getWidth(), at.getHeight());
				}
			}
			pdf.save(new File(dst));
			return true;
		}
	}
}
