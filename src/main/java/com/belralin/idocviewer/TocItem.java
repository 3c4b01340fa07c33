package com.belralin.idocviewer;

/**
 * A flat copy of one table-of-contents entry (xml/TocTree.loadtocs): its title, target file,
 * page, id and whether it has children or a parent.
 */
public class TocItem {
	public String title;
	public String href;
	public int pageNumber;
	public int id;
	public boolean hasChildren;
	public boolean hasParent;
}
