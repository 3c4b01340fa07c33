/*
 * Holds one node of the table-of-contents tree: its title, target page and link, a unique id, its
 * depth, and links to its parent and its children.
 */
package com.belralin.docviewer.xml;

import java.util.ArrayList;

class TocElement
{
    public String title;
    public int pageNumber;
    public String href;
    public int id;
    public int level;
    public TocElement parent;
    public ArrayList<TocElement> childrens;

    TocElement(TocTree tree){
        this.title = null;
        this.pageNumber = 0;
        this.href = null;
        this.id = 0;
        this.parent = null;
        this.childrens = null;
    }
}
