/*
 * Holds one list per document element kind (text, arc, Bézier, ellipse, line, polygon, polyline,
 * rectangle, image), each tagged with its type code. All nine start null, and the empty
 * constructor leaves them null.
 */
package com.belralin.docviewer;

import java.util.List;

public class ElementPool
{
	private List<ElementText>		textList		= null;					// D_TEXT
	private List<ElementGraphicArc>		arcList			= null;					// D_GRA_ARC
	private List<ElementGraphicBezier>		bezierList		= null;					// D_GRA_BEZIER
	private List<ElementGraphicEllipse>		ellipseList		= null;					// D_GRA_ELLIPSE
	private List<ElementGraphicLine>		lineList		= null;					// D_GRA_LINE
	private List<ElementGraphicPolygon>		polygonList		= null;					// D_GRA_POLYGON
	private List<ElementGraphicPolyline>		polylineList	= null;					// D_GRA_POLYLINE
	private List<ElementGraphicRect>		rectList		= null;					// D_GRA_RECT
	private List<ElementImage>		imageList		= null;					// D_IMAGE

	public ElementPool()
	{
	}
}
