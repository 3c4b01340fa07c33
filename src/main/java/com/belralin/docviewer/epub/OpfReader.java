package com.belralin.docviewer.epub;

import com.belralin.LogUtil;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX reader of an EPUB package file (OPF): the spine's documents in reading order
 * (myHtmlFileNames) and the images of the manifest (imageJpgs), as paths relative to the OPF's
 * folder.
 */
public class OpfReader extends DefaultHandler {
	public ArrayList<String> myHtmlFileNames = new ArrayList<String>();
	public ArrayList<String> imageJpgs = new ArrayList<String>();
	private HashMap<String, String> manifest = new HashMap<String, String>();
	private ArrayList<String> spine = new ArrayList<String>();
	private String outfolder;

	public OpfReader(String outfolder) {
		this.outfolder = outfolder;
	}

	public boolean readFile(String path) {
		try {
			newParser().parse(new File(path), this);
			for (String idref : spine) {
				String href = manifest.get(idref);
				if (href != null) {
					myHtmlFileNames.add(href);
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.e("OpfReader", "cannot read " + path + ": " + e);
			return false;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = localName(qName);
		if ("item".equals(name)) {
			String href = decode(attributes.getValue("href"));
			String id = attributes.getValue("id");
			String type = attributes.getValue("media-type");
			if (href == null) {
				return;
			}
			if (id != null) {
				manifest.put(id, href);
			}
			if (type != null && type.startsWith("image/")) {
				imageJpgs.add(href);
			}
		} else if ("itemref".equals(name)) {
			String idref = attributes.getValue("idref");
			if (idref != null) {
				spine.add(idref);
			}
		}
	}

	static String localName(String qName) {
		return qName.substring(qName.indexOf(':') + 1);
	}

	/** "%20" and the like in an href stand for the characters of the file name in the archive. */
	static String decode(String href) {
		if (href == null || href.indexOf('%') < 0) {
			return href;
		}
		try {
			return URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return href;
		}
	}

	static SAXParser newParser() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// do not resolve external entities from the archive's XML
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return factory.newSAXParser();
	}
}
