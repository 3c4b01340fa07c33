package com.belralin.docviewer;

import java.io.Serializable;

/**
 * One row of the PDF outline list: the outline entry, its depth in the tree and whether its
 * children are shown below it.
 */
public class PDFOutlineElement implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int level;
	private final OutlineElement outlineElement;
	private boolean expanded;

	public PDFOutlineElement(int level, OutlineElement outlineElement, boolean expanded) {
		this.level = level;
		this.outlineElement = outlineElement;
		this.expanded = expanded;
	}

	public int getLevel() {
		return level;
	}

	public OutlineElement getOutlineElement() {
		return outlineElement;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
