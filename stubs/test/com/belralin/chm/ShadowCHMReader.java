/*
 * Stand-in for the native CHM library libchmreader behind CHMReader (it can't be had): a
 * Robolectric shadow that reads the CHM container (ITSF header, ITSP/PMGL directory, the
 * uncompressed content section; the LZX-compressed section through Apache Tika's CHM extractor),
 * walks the table of contents (the .hhc sitemap) into ChmFile.addTocEntryByString and extracts the
 * topics into the ChmFile's output folder.
 */
package com.belralin.chm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tika.parser.microsoft.chm.ChmExtractor;
import org.apache.tika.parser.microsoft.chm.DirectoryListingEntry;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CHMReader.class)
public class ShadowCHMReader {

	/** An open book: the file's bytes and its directory. */
	static class Book {
		ByteBuffer data;
		long contentOffset;
		List<String> names = new ArrayList<String>();
		Map<String, long[]> entries = new HashMap<String, long[]>(); // section, offset, length
		ChmExtractor lzx;

		Book(byte[] bytes) throws Exception {
			data = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
			if (bytes.length < 0x58 || !"ITSF".equals(new String(bytes, 0, 4, StandardCharsets.US_ASCII))) {
				throw new Exception("not a CHM file");
			}
			int version = data.getInt(4);
			long dirOffset = data.getLong(0x48), dirLength = data.getLong(0x50);
			contentOffset = version >= 3 ? data.getLong(0x58) : dirOffset + dirLength;
			int dir = (int) dirOffset;
			int headerLength = data.getInt(dir + 8), chunkSize = data.getInt(dir + 0x10), chunks = data.getInt(dir + 0x2C);
			for (int c = 0; c < chunks; c++) {
				int chunk = dir + headerLength + c * chunkSize;
				if (data.getInt(chunk) != 0x4C474D50) { // "PMGL"
					continue;
				}
				int end = chunk + chunkSize - data.getInt(chunk + 4);
				data.position(chunk + 20);
				while (data.position() < end) {
					byte[] name = new byte[(int) encint()];
					data.get(name);
					long[] entry = { encint(), encint(), encint() };
					String n = new String(name, StandardCharsets.UTF_8);
					names.add(n);
					entries.put(n.toLowerCase(), entry);
				}
			}
		}

		private long encint() {
			long v = 0;
			int b;
			do {
				b = data.get() & 0xff;
				v = (v << 7) | (b & 0x7f);
			} while ((b & 0x80) != 0);
			return v;
		}

		byte[] read(String name) throws Exception {
			long[] e = entries.get(name.toLowerCase());
			if (e == null) {
				return null;
			}
			if (e[0] == 0) {
				byte[] out = new byte[(int) e[2]];
				data.position((int) (contentOffset + e[1]));
				data.get(out);
				return out;
			}
			if (lzx == null) {
				lzx = new ChmExtractor(new ByteArrayInputStream(data.array()));
			}
			for (DirectoryListingEntry d : lzx.getChmDirList().getDirectoryListingEntryList()) {
				if (d.getName().equalsIgnoreCase(name)) {
					return lzx.extractChmEntry(d);
				}
			}
			return null;
		}
	}

	// no static initializer here: this class is in an instrumented package, and Robolectric adds
	// its own __staticInitializer__ to such classes
	private static Map<Integer, Book> open;
	private static int lastHandle;

	private static synchronized Map<Integer, Book> books() {
		if (open == null) {
			open = new HashMap<Integer, Book>();
		}
		return open;
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static int openn(CHMHandler handler, byte[] fn) throws Exception {
		try {
			Book book = new Book(Files.readAllBytes(new File(new String(fn)).toPath()));
			synchronized (ShadowCHMReader.class) {
				handler.handle = ++lastHandle;
				books().put(handler.handle, book);
			}
			return 0;
		} catch (Exception e) {
			return 1;
		}
	}

	/** Feeds the table of contents to the file; returns the number of entries. */
	@Implementation
	protected static int parsetocsn(CHMHandler handler, ChmFile file) throws Exception {
		Book book = get(handler);
		String hhc = null;
		for (String n : book.names) {
			if (n.toLowerCase().endsWith(".hhc")) {
				hhc = n;
				break;
			}
		}
		int count = 0;
		if (hhc == null) {
			// no contents file: every page is an entry of the top level
			for (String n : book.names) {
				if (isTopic(n) && (n.toLowerCase().endsWith(".htm") || n.toLowerCase().endsWith(".html"))) {
					file.addTocEntryByString(n.substring(n.lastIndexOf('/') + 1), n.substring(1), 1);
					count++;
				}
			}
			return count;
		}
		String text = decode(book.read(hhc));
		Matcher tag = Pattern.compile("<(/?)(ul|object|param)\\b([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(text);
		int level = 0;
		boolean sitemap = false;
		String name = null, local = null;
		while (tag.find()) {
			String t = tag.group(2).toLowerCase();
			boolean close = tag.group(1).length() > 0;
			if (t.equals("ul")) {
				level += close ? -1 : 1;
			} else if (t.equals("object") && !close) {
				sitemap = "text/sitemap".equalsIgnoreCase(attr(tag.group(3), "type"));
				name = local = null;
			} else if (t.equals("param") && sitemap) {
				String pn = attr(tag.group(3), "name"), pv = attr(tag.group(3), "value");
				if ("Name".equalsIgnoreCase(pn) && name == null) {
					name = pv;
				} else if ("Local".equalsIgnoreCase(pn) && local == null) {
					local = pv;
				}
			} else if (t.equals("object") && sitemap) {
				sitemap = false;
				if (name != null && level > 0) {
					file.addTocEntryByString(name, local == null ? "null" : local, level);
					count++;
				}
			}
		}
		return count;
	}

	/** Extracts every topic and picture into the file's output folder. */
	@Implementation
	protected static int parsen(CHMHandler handler, ChmFile file) throws Exception {
		Book book = get(handler);
		for (String n : book.names) {
			if (file.forcexit) {
				break;
			}
			if (isTopic(n)) {
				extract(book, n, new String(file.bfolder));
			}
		}
		return 0;
	}

	@Implementation
	protected static int parsespecn(CHMHandler handler, ChmFile file, byte[] item) throws Exception {
		String name = new String(item);
		name = "/" + (name.startsWith("/") ? name.substring(1) : name);
		return extract(get(handler), name, new String(file.bfolder)) ? 0 : 1;
	}

	@Implementation
	protected static int closen(CHMHandler handler) throws Exception {
		synchronized (ShadowCHMReader.class) {
			books().remove(handler.handle);
		}
		handler.handle = 0;
		return 0;
	}

	private static Book get(CHMHandler handler) throws Exception {
		synchronized (ShadowCHMReader.class) {
			Book book = books().get(handler.handle);
			if (book == null) {
				throw new Exception("CHM handle not open: " + handler.handle);
			}
			return book;
		}
	}

	/** A file of the book, not a directory or one of the container's own streams (#..., $..., ::...). */
	private static boolean isTopic(String name) {
		return name.startsWith("/") && !name.endsWith("/") && !name.startsWith("/#") && !name.startsWith("/$");
	}

	private static boolean extract(Book book, String name, String folder) throws Exception {
		File out = new File(folder, name.substring(1));
		if (!out.getCanonicalPath().startsWith(new File(folder).getCanonicalPath() + File.separator)) {
			return false;
		}
		byte[] data = book.read(name);
		if (data == null) {
			return false;
		}
		out.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(out)) {
			os.write(data);
		}
		return true;
	}

	private static String attr(String attrs, String name) {
		Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE).matcher(attrs);
		if (!m.find()) {
			return null;
		}
		String v = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
		return v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}

	/** Contents files are in UTF-8 or in the book's Windows code page. */
	private static String decode(byte[] data) {
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(data)).toString();
		} catch (CharacterCodingException e) {
			return new String(data, Charset.forName("windows-1252"));
		}
	}
}
