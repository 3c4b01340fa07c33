/*
 * The SAX parser from OpfReader.newParser drives startElement, characters and endElement in
 * document order. A title or creator start opens a text buffer, character data collects into it,
 * and the matching end trims the text, files it and drops the buffer. Names are compared after any
 * prefix is stripped, so "dc:title" and "title" both match.
 */
package com.belralin.docviewer.epub;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX reader of the metadata of an EPUB package file (OPF): the title (first dc:title), every
 * dc:creator (myAuthorList) and those marked as author, opf:role "aut" (myMarkedAuthorList).
 */
public class MetaReader extends DefaultHandler {
	public String mtitle;
	public ArrayList<String> myAuthorList = new ArrayList<String>();
	public ArrayList<String> myMarkedAuthorList = new ArrayList<String>();
	/**
	 * Non-null only between a title or creator start and its end; character data anywhere else is
	 * ignored.
	 */
	private StringBuilder text;
	private boolean isAuthor;

	public void readFile(String path) throws Exception {
		InputStream in = new FileInputStream(new File(path));
		try {
			read(in);
		} finally {
			in.close();
		}
	}

	public void read(InputStream in) throws Exception {
		OpfReader.newParser().parse(in, this);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = OpfReader.localName(qName);
		if ("title".equals(name) || "creator".equals(name)) {
			text = new StringBuilder();
			String role = null;
			// Each attribute is matched by its local name, so "opf:role" counts; if several role
			// attributes appear, the last one wins, and with none isAuthor is false.
			for (int i = 0; i < attributes.getLength(); i++) {
				if ("role".equals(OpfReader.localName(attributes.getQName(i)))) {
					role = attributes.getValue(i);
				}
			}
			isAuthor = "aut".equals(role);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (text == null) {
			return;
		}
		String name = OpfReader.localName(qName);
		String value = text.toString().trim();
		if ("title".equals(name)) {
			// Only the first non-empty title is kept: a title of "  " trims to "" and leaves
			// mtitle null for a later one.
			if (mtitle == null && value.length() > 0) {
				mtitle = value;
			}
			text = null;
		} else if ("creator".equals(name)) {
			// Blank creators go into neither list, so myMarkedAuthorList is always a subset of
			// myAuthorList, in the same order.
			if (value.length() > 0) {
				myAuthorList.add(value);
				if (isAuthor) {
					myMarkedAuthorList.add(value);
				}
			}
			text = null;
		}
	}
}
