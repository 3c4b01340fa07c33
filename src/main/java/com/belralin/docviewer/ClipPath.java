/*
 * Holds a growable list of android Path objects, empty on creation.
 */
package com.belralin.docviewer;

import android.graphics.Path;

import java.util.Vector;

public class ClipPath {
	Vector<Path> cPath;
	public ClipPath()
	{
		cPath = new Vector<Path>();
	}
}
