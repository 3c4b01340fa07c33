/*
 * Builds a table-of-contents tree from a flat sequence of depth-tagged entries, then lets a caller
 * browse it one list at a time. During building, addAToc appends each entry to currentTocs. It
 * moves up or down the tree by comparing the entry's level with currentLevel and mparent, and
 * registers the entry in pageIdxs under a unique id. endBuildToc then resets the cursor to the
 * root list. select and goback move currentTocs down or up and copy the visible list into the
 * caller's IOutLineElement list through loadtocs, while getName resolves a key against the current
 * depth.
 */
package com.belralin.docviewer.xml;

import com.belralin.Logger;
import com.belralin.idocviewer.IOutLineElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TocTree
{
    /**
     * Maps each entry's assigned id to its entry; the ids are unique because addAToc skips any
     * that are taken.
     */
    private HashMap<Integer, TocElement> pageIdxs;
    /**
     * Parent of the entries currently being added; null while adding to the root list.
     */
    private TocElement mparent;

    /**
     * Clears the caller's list, then mirrors each entry of the list being viewed; children and
     * parent are reported only as present or absent.
     */
    public void loadtocs(ArrayList<IOutLineElement> outPutToctocs)
    {
        TocElement toc;
        IOutLineElement outPutToc;
        outPutToctocs.clear();
        for (Iterator iterator = this.currentTocs.iterator(); iterator.hasNext(); ) {
            toc = (TocElement)iterator.next();

            outPutToc = new IOutLineElement();
            outPutToc.mtitle = toc.title;
            outPutToc.destName = toc.href;
            outPutToc.mpageNumber = toc.pageNumber;
            outPutToc.id = toc.id;
            outPutToc.mhasChild = (toc.childrens != null);
            outPutToc.mhasParent = (toc.parent != null);
            outPutToctocs.add(outPutToc);
        }
    }

    /**
     * Root list. It is declared above currentTocs because field initializers run in textual order,
     * so currentTocs starts out pointing at it.
     */
    private ArrayList<TocElement> mtocs = new ArrayList();

    private ArrayList<TocElement> currentTocs = this.mtocs;
    /**
     * Last entry added, the one a deeper entry nests under.
     */
    private TocElement lastToc;
    /**
     * Depth of currentTocs, with the root list at 1.
     */
    private int currentLevel;

    public TocTree()
    {
        this.currentLevel = 1;

        this.lastToc = null;

        this.mparent = null;

        this.pageIdxs = new HashMap();
    }

    public void addAToc(String title, String href, int pageNumber, int id, int level) {
        // An entry may be at most two levels deeper than the previous one; deeper jumps are logged
        // and dropped.
        if (level > this.currentLevel + 2) {
            Logger.error("TOC", "build toc error");
            return;
        }
        // If i > 0, climb to the nearest ancestor of a lower level; if i < 0, nest under the
        // previous entry. Example: currentLevel 3 and level 1 give i = 2. Start from the current
        // list's parent, climb past the level 2 and 1 entries to null, and the entry goes into mtocs.
        int i = this.currentLevel - level;

        TocElement toc = new TocElement(this);
        toc.title = title;
        toc.pageNumber = pageNumber;
        toc.href = href;
        if (i > 0) {
            // climb up to the list of the shallower level
            this.mparent = this.currentTocs.get(0).parent;
            // Example: currentLevel 3 and level 2. The parent is a level 2 entry and 2 >= 2, so
            // climb to its level 1 parent; there 1 >= 2 fails, and the entry joins that parent's
            // children, next to the entry it climbed past.
            while (this.mparent != null && this.mparent.level >= level) {
                this.mparent = this.mparent.parent;
            }
            if (this.mparent == null)
                this.currentTocs = this.mtocs;
            else
                this.currentTocs = this.mparent.childrens;
        }
        else if (i < 0) {
            // start a child list under the previous entry
            this.lastToc.childrens = new ArrayList();
            this.currentTocs = this.lastToc.childrens;
            this.mparent = this.lastToc;
        }

        toc.parent = this.mparent;
        toc.level = level;

        this.currentTocs.add(toc);

        this.currentLevel = level;

        this.lastToc = toc;

        // take the next free id
        while (this.pageIdxs.containsKey(Integer.valueOf(id))) {
            id++;
        }
        // The stored id may differ from the one passed in: with 5 and 6 taken, a request for 5 is
        // stored as 7.
        toc.id = id;

        this.pageIdxs.put(Integer.valueOf(id), toc);
    }

    public boolean isExistOutlines()
    {
        return this.mtocs.size() > 0;
    }

    /**
     * Looks up the entry under target and measures its depth by walking its parents, with root
     * entries counting 1. If it is deeper than the viewed level, it climbs while the parent's
     * pageNumber equals target. If it is shallower, it descends through first children while their
     * pageNumber equals target. An unknown key gives an empty string.
     */
    public String getName(int target)
    {
        try
        {
            int level = 1;
            TocElement res;
            TocElement toc;
            if ((toc = this.pageIdxs.get(Integer.valueOf(target))) == null)
                return "";
            for (TocElement parent = toc.parent; parent != null; level++)
                parent = parent.parent;
            if (level > this.currentLevel) {
                // Example: currentLevel 1, depth 3, the parent's pageNumber equals target and the
                // grandparent's does not. One step up reaches depth 2, then the check fails and
                // the parent's title is returned.
                for (res = toc; (level > this.currentLevel) && (res.parent != null) && (res.parent.pageNumber == target); level--)
                    res = res.parent;
                return res.title;
            }
            if (level == this.currentLevel) {
                return toc.title;
            }
            for (res = toc; (level < this.currentLevel) && (res.childrens != null) && (res.childrens.get(0).pageNumber == target); level++)
                res = res.childrens.get(0);
            return res.title;
        }
        catch (Exception e)
        {
            // Any failure, such as an empty child list, is logged and falls through to an empty
            // name.
            Logger.error("TOC", "Get Toc name by page number error!");
        }

        return "";
    }

    /**
     * Must run after the last addAToc, because building leaves currentLevel and currentTocs at the
     * last entry's list, while browsing assumes the root list at depth 1.
     */
    public void endBuildToc() {
        this.currentLevel = 1;
        this.currentTocs = this.mtocs;
    }

    /**
     * Enters the children of the entry under the given key and reloads the caller's list. A leaf
     * changes nothing, and an unknown key throws inside and is only logged.
     */
    public void select(int pageNumber, ArrayList<IOutLineElement> outPutToctocs)
    {
        try
        {
            TocElement toc = this.pageIdxs.get(Integer.valueOf(pageNumber));
            if (toc.childrens != null) {
                this.currentLevel += 1;
                this.currentTocs = toc.childrens;
                loadtocs(outPutToctocs);
            }
        } catch (Exception e) {
            Logger.error("TOC", "build toc error");
        }
    }

    /**
     * Moves to the list that holds the parent of the viewed entries, or to the root list when that
     * parent is a root entry or absent. An empty viewed list throws on get(0), is logged, and
     * leaves the caller's list unchanged.
     */
    public void goback(ArrayList<IOutLineElement> outPutToctocs) {
        try {
            TocElement parent = this.currentTocs.get(0).parent;
            if ((parent != null) && (parent.parent != null)) {
                this.currentTocs = parent.parent.childrens;
                this.currentLevel -= 1;
            } else {
                this.currentTocs = this.mtocs;
                this.currentLevel = 1;
            }
            loadtocs(outPutToctocs);
        } catch (Exception e) {
            Logger.error("TOC", "build toc error");
        }
    }
}
