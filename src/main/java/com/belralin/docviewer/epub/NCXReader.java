/*
 * The parser from OpfReader.newParser drives the callbacks below. The array open is a stack of the
 * navPoints still open, indexed by depth, which is -1 outside any navPoint. Each navPoint start
 * pushes a new point and appends it to navMap; text and content inside it attach to the innermost
 * open point, and its end trims the label and pops it.
 */
package com.belralin.docviewer.epub;

import com.belralin.LogUtil;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX reader of an EPUB table of contents (NCX): each navPoint of the navMap with its label, the
 * document it points at (without "#anchor") and its depth (0 for the top level), in document
 * order.
 */
public class NCXReader extends DefaultHandler {

	public static class NavPoint {
		public String Text = "";
		public String ContentHRef;
		public int Level;
	}

	/**
	 * Keys are the map size at insertion, 0, 1, 2 and so on, so iteration follows start-tag order
	 * and a parent comes before its children: a chapter with two sections gives 0 (level 0), 1
	 * (level 1), 2 (level 1).
	 */
	private TreeMap<Integer, NavPoint> navMap = new TreeMap<Integer, NavPoint>();
	/**
	 * A navPoint that would sit at a 65th level is neither pushed nor listed.
	 */
	private NavPoint[] open = new NavPoint[64];
	private int depth = -1;
	private boolean inText;
	private boolean inNavMap;
	private String outfolder;

	public NCXReader(String outfolder) {
		this.outfolder = outfolder;
	}

	/**
	 * On any parse or read error this logs and returns false; navMap keeps the points read before
	 * the failure.
	 */
	public boolean readFile(String path) {
		try {
			OpfReader.newParser().parse(new File(path), this);
			return true;
		} catch (Exception e) {
			LogUtil.e("NCXReader", "cannot read " + path + ": " + e);
			return false;
		}
	}

	public Map<Integer, NavPoint> navigationMap() {
		return navMap;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = OpfReader.localName(qName);
		if ("navMap".equals(name)) {
			inNavMap = true;
		} else if (inNavMap && "navPoint".equals(name) && depth + 1 < open.length) {
			NavPoint point = new NavPoint();
			point.Level = ++depth;
			open[depth] = point;
			navMap.put(navMap.size(), point);
		} else if (depth >= 0 && "text".equals(name)) {
			inText = true;
		} else if (depth >= 0 && "content".equals(name) && open[depth].ContentHRef == null) {
			String src = OpfReader.decode(attributes.getValue("src"));
			if (src != null && src.indexOf('#') >= 0) {
				src = src.substring(0, src.indexOf('#'));
			}
			open[depth].ContentHRef = src;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (inText) {
			// A label can arrive in several chunks, so they are appended and only trimmed when the
			// navPoint ends.
			open[depth].Text += new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = OpfReader.localName(qName);
		if ("text".equals(name)) {
			inText = false;
		} else if ("navPoint".equals(name) && depth >= 0) {
			open[depth].Text = open[depth].Text.trim();
			depth--;
		} else if ("navMap".equals(name)) {
			inNavMap = false;
		}
	}
}
