/*
 * Keeps a persistent list of recently opened files, with the oldest entry at index 0 and the
 * newest at the end. The constructor parses an XML file in the data directory into that list.
 * During loading it drops duplicates and missing files and deletes their cached thumbnails.
 * addFile and replaceTopFile change only the in-memory list, while the remove methods and
 * saveToXml rewrite the XML file. Only flag 0 selects a list, and every other flag makes getFiles
 * return null.
 */
package com.belralin;

import com.belralin.docviewer.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class RecentFileManager 
{
	/**
	 * This directory is created if it is absent, but the XML file itself lives under
	 * Constant.dataDir.
	 */
	private static String cacheDir = Constant.getRootdir() + "/.editor";
	private final String storagePath = Constant.dataDir + "/persistence.xml";

	private Document document;
	private File storageFile;
	private ArrayList<File> recentFiles;
	
	public RecentFileManager()
	{
		File file = new File(cacheDir);
		if(!file.exists())
			file.mkdir();
		storageFile = new File(storagePath);
		recentFiles = new ArrayList<File>();
		// With no stored file the list stays empty. A parse failure is printed and also leaves the
		// list empty.
		if(storageFile.exists())
		{
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			builderFactory.setIgnoringElementContentWhitespace(true);
			try 
			{
				DocumentBuilder builder = builderFactory.newDocumentBuilder();
				try 
				{
					document = builder.parse(storageFile);
					loadFromXml();
				} catch (SAXException e) 
				{
					e.printStackTrace();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			} catch (ParserConfigurationException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Concatenates the values of all child nodes, which for a filename element holding a single
	 * text node is just that text.
	 */
	private String getNodeText(Node node)
	{
		String text = "";
		NodeList childList = node.getChildNodes();
		for(int i = 0; i < childList.getLength(); i++)
		{
			Node child = childList.item(i);
			text += child.getNodeValue();
		}
		return text;
	}
	
	/**
	 * Callers must handle a null result for any flag other than 0.
	 */
	public ArrayList<File> getFiles(int flag)
	{
		ArrayList<File> files = null;
		switch(flag)
		{
		case 0:
			files = recentFiles;
			break;
		}
		return files;
	}
	
	public void loadFromXml()
	{
		NodeList filesNodes = document.getElementsByTagName("file");
		boolean dropped = false;
		for(int fIndex = 0; fIndex < filesNodes.getLength(); fIndex++)
		{
			Element fileElement = (Element)filesNodes.item(fIndex);
			NodeList fileNames = fileElement.getElementsByTagName("filename");
			for(int fNIndex = 0; fNIndex < fileNames.getLength(); fNIndex++)
			{
				String name = getNodeText(fileNames.item(fNIndex));
				// '@' is stored as '?' in the XML file
				File file = new File(name.replace('?', '@'));
				// Entries that are duplicates or whose file no longer exists are dropped.
				// The XML is rewritten once after the whole list is loaded.
				if(!recentFiles.contains(file) && file.exists())
					recentFiles.add(file);
				else
				{
					dropped = true;
					// The thumbnail name uses the stored name with '/' replaced by '-', so
					// "/sdcard/a.doc" maps to "-sdcard-a.doc.png" under ForeverImagePath.
					File thumbnail = new File(Constant.ForeverImagePath + "/" + name.replace("/", "-") + ".png");
					thumbnail.delete();
				}
			}
		}
		// The file is rewritten only when something was dropped, so a clean file is left
		// untouched.
		if(dropped)
			saveToXml();
	}
	
	/**
	 * Overwrites index 0, which holds the oldest entry because addFile appends at the end. The
	 * change is not saved.
	 */
	public void replaceTopFile( int type, String path, int flag)
	{
		ArrayList<File> recentFiles = getFiles(flag);
		if(recentFiles.size() > 0)
			recentFiles.set( 0, new File( path));
	}
	
	public void addFile(String path, int flag)
	{
		File file = new File(path);
		String postName = file.getName();
		// Removes the last four characters as an extension, so "Attach.doc" becomes "Attach" and
		// is skipped. The file name must be at least four characters long.
		String realName = postName.substring(0, postName.length()-4);
		if (realName.equals("Attach") || realName.equals("附件")) {
			return;
		}
		ArrayList<File> recentFiles = getFiles(flag);
		if(recentFiles != null)
		{
			if(!recentFiles.contains(new File(path)))
			{
				// The list holds at most 30 entries, so adding a 31st distinct file evicts the
				// oldest one at index 0.
				if(recentFiles.size() == 30)
				{
					recentFiles.remove(0);
				}
				recentFiles.add(new File(path));
			}
			else
			{
				// Re-adding a known path moves it to the end, which marks it as the most recent.
				recentFiles.remove(new File(path));
				recentFiles.add(new File(path));
			}
		}
	}
	
	public boolean removeFile(String path)
	{
		if(recentFiles != null && recentFiles.size() > 0)
		{
			File file = new File(path);
			if(recentFiles.contains(file))
			{
				recentFiles.remove(file);
				saveToXml();
				return true;
			}
		}
		
		return false;
	}
	
	public File getLastFile(int flag)
	{
		ArrayList<File> recentFiles = getFiles(flag);
		// The last element is the most recently added file, and the method returns null when the
		// list is empty or the flag selects no list.
		return recentFiles != null && recentFiles.size() != 0? recentFiles.get(recentFiles.size()-1) : null;
	}
	
	/**
	 * Writes all entries as filename elements inside a single file element under files, with '@'
	 * written as '?'. loadFromXml reverses that replacement.
	 */
	public void saveToXml()
	{
		try 
		{
			FileOutputStream outStream = new FileOutputStream(storagePath);
			XmlSerializer serializer;
			serializer = XmlPullParserFactory.newInstance().newSerializer();
			serializer.setOutput(outStream, "utf-8");
			serializer.startDocument("utf-8", null);
			serializer.text("\n");
			serializer.startTag(null, "files");
				serializer.startTag(null, "file");
				serializer.text("\n");
				
				for(File file : recentFiles) 
				{
					serializer.startTag(null, "filename");
					String name = file.getAbsolutePath().replace('@', '?');
					serializer.text(name);
					serializer.endTag(null, "filename");
					serializer.text("\n");
				}
				
				serializer.endTag(null, "file");
			serializer.endTag(null, "files");
			serializer.endDocument();
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void removeFromList(String path, int flag)
	{
		ArrayList<File> recentFiles = getFiles(flag);
		if(recentFiles != null)
		{
			recentFiles.remove(new File(path));
			saveToXml();
		}
	}
	
	public void removeLastFile(int flag)
	{
		switch(flag)
		{
		case 0:
			if(recentFiles != null && recentFiles.size() >= 1)
			{
				recentFiles.remove(recentFiles.size() - 1);
			}
			break;
		}
		// The file is rewritten even when nothing was removed.
		saveToXml();
	}
}
