/*
 * Holds one block of free-hand ink in two forms: raw strokes in strokeList that are drawn onto a
 * Canvas, and a main line of nodes (the first point and paint width of each StrokeFreeDraw) that
 * is turned into closed outline polygons in strokeListForC. addPoints and deletePoints rewrite
 * mainLine. computeMainLineCrossPoint cuts it at self-crossings into pieces in mLines.
 * getLinesOutline offsets each piece by half its width on both sides, trims loops from each side
 * and closes the sides with Bezier caps. The offset methods share state: rulePoints and
 * notRulePoints collect the two sides, currentRule tracks which side of the latest segment the
 * rule side is on, and lastx through nexty carry the node triple for computePointsBounds.
 * removeLastElement and addLastElement form an undo pair over bufferStrokeList, and setannotInkTD
 * exports the first outline divided by mscale with y flipped.
 */
package com.belralin.docviewer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.belralin.docviewer.StrokeFreeDraw.GPoint;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An instance is either a drawable block or, through copyStrokeList, the holder of one cut piece
 * of a main line; such pieces get only mscale and mainLine.
 */
public class blockFreeDraw {

	public static final int BLOCK_POS_BOTH = 1;
	public static final int BLOCK_POS_END = 2;
	public static final int BLOCK_POS_START = 0;

	// paint changed
	private int pColor = Color.RED;// color factor
	private int paintAlpha = 255;// alpha factor
	private int width;// width factor
	/**
	 * getBlockMinx, getBlockMiny and setannotInkTD divide stored coordinates by this, and drawPath
	 * scales the canvas by its inverse.
	 */
	public float mscale;// scale factor
	/**
	 * When 1, addStroke also puts each added stroke into strokeListForC; getType returns it.
	 */
	public int mode;

	/**
	 * Point whose coordinates getBlockMinx and getBlockMiny return after dividing by mscale; null
	 * until assigned.
	 */
	public PointF sPoint;

	/**
	 * Number of strokes getPath draws, recomputed on every call.
	 */
	private int strokeListSize;
	public int pageNum;

	/**
	 * Scratch state for the non-word branch of getPathForWord, overwritten on each call; the word
	 * branch uses a local of the same name instead.
	 */
	private int size;
	private ArrayList<GPoint> points;
	public static boolean isOpenScrawlTwo = false;

	/**
	 * Stroke last read by getPath or getPathForWord, overwritten while drawing.
	 */
	public StrokeFreeDraw mStrokeElement;

	/**
	 * Centre-line nodes; addPoints, deletePoints and copyStrokeList replace the list object rather
	 * than edit it, and it stays null until assigned.
	 */
	public ArrayList<StrokeFreeDraw> mainLine;
	/**
	 * Strokes drawn by getPath and getPathForWord; the undo pair moves its tail to and from
	 * bufferStrokeList.
	 */
	public ArrayList<StrokeFreeDraw> strokeList;
	/**
	 * Closed outlines from addToStrokeList, heads from addHeadToStrokeList and, in mode 1, raw
	 * strokes; getStrokeListSize, getStrokeFreeDraw and setannotInkTD read it.
	 */
	public ArrayList<StrokeFreeDraw> strokeListForC;
	/**
	 * Strokes taken off strokeList by removeLastElement, the most recently removed at the end.
	 */
	public ArrayList<StrokeFreeDraw> bufferStrokeList;
	/**
	 * Pieces cut from mainLine at self-crossings, in the order they are cut; getLinesOutline
	 * outlines each.
	 */
	public ArrayList<blockFreeDraw> mLines;
	/**
	 * When false, getPath leaves the last stroke of strokeList undrawn.
	 */
	public boolean isOpenScrawl = true;

	/**
	 * Previous, current and next node around the interior node being offset; getLineOutline writes
	 * all six before each computePointsBounds call, which only reads them.
	 */
	private float lastx;
	private float lasty;
	private float currentx;
	private float currenty;
	private float nextx;
	private float nexty;
	/**
	 * True when the rule side is where k·x + b − y > 0 for the current segment's line;
	 * getLineOutline starts it at true, computeUpPointBounds reads it and some branches of
	 * computePointsBounds update it from the outgoing segment.
	 */
	private boolean currentRule;

	public int chapterIndex;
	/**
	 * One outline side in node order; each offset step adds one point here and one to
	 * notRulePoints, so both match in length until computeOutLineCrossPoint trims one of them.
	 */
	public ArrayList<PointF> rulePoints = new ArrayList<PointF>();
	public ArrayList<PointF> notRulePoints = new ArrayList<PointF>();

	/**
	 * Subdivision rounds done by addPoints; never reset.
	 */
	private int addTime = 0;

	/**
	 * Path for drawing
	 */
	public Path mPath;

	/**
	 * mainLine, sPoint and mPath stay null; mainLine must be set before addPoints, deletePoints or
	 * computeMainLineCrossPoint.
	 */
	public blockFreeDraw(float mscale) {
		strokeList = new ArrayList<StrokeFreeDraw>();
		strokeListForC = new ArrayList<StrokeFreeDraw>();
		bufferStrokeList = new ArrayList<StrokeFreeDraw>();
		mLines = new ArrayList<blockFreeDraw>();
		this.mscale = mscale;
	}

	/**
	 * Counts strokeList only, not the outline list that getStrokeListSize counts.
	 */
	public int Size() {
		return strokeList.size();
	}

	/**
	 * Moves the last stroke of source to the end of target and does nothing when source is empty.
	 * removeLastElement and addLastElement use it in opposite directions, so strokes come back in
	 * reverse order of removal.
	 */
	private void strokeAddAndRemove(ArrayList<StrokeFreeDraw> target,
			ArrayList<StrokeFreeDraw> source) {
		if (source.size() > 0) {
			target.add(source.get(source.size() - 1));
			source.remove(source.size() - 1);
		}
	}

	/**
	 * Uses the first node of the other block's main line and its paint width over 10 as scale, so
	 * width 10 gives scale 1 and a 20 by 10 head box; bF.mainLine must be non-empty.
	 */
	public void addHeadToStrokeList(blockFreeDraw bF) {
		float x1 = bF.mainLine.get(0).getPointList().get(0).x;
		float y1 = bF.mainLine.get(0).getPointList().get(0).y;
		float headScale = bF.mainLine.get(0).getPaintStrokeWidth() / 10;

		StrokeFreeDraw head = getHeadList(x1, y1, headScale);
		strokeListForC.add(head);
	}

	/**
	 * Redo step: puts the most recently removed stroke back at the end of strokeList; does nothing
	 * when the buffer is empty.
	 */
	public void addLastElement() {
		strokeAddAndRemove(strokeList, bufferStrokeList);
	}

	// Inserts two interpolated nodes between each pair of main-line nodes;
	// repeats until it has run twice in total
	public void addPoints() {
		ArrayList<StrokeFreeDraw> newmainLine = new ArrayList<StrokeFreeDraw>();
		boolean needAddPoints = false;

		// Each round keeps only the two end nodes and replaces each interior node with quarter
		// points of its neighbouring segments, so n nodes become 2n. Example: (0,0),(8,0) becomes
		// (0,0),(2,0),(6,0),(8,0), then (0,0),(0.5,0),(1.5,0),(3,0),(5,0),(6.5,0),(7.5,0),(8,0).
		if (mainLine != null && mainLine.size() >= 2) {
			addTime++;
			int mainLineSize = mainLine.size();
			for (int i = 0; i < mainLineSize - 1; i++) {
				needAddPoints = true;
				StrokeFreeDraw currentStroEle = mainLine.get(i);
				StrokeFreeDraw nextStroEle = mainLine.get(i + 1);
				float currentNodeX = currentStroEle.getPointList().get(0).x;
				float currentNodeY = currentStroEle.getPointList().get(0).y;
				float nextNodeX = nextStroEle.getPointList().get(0).x;
				float nextNodeY = nextStroEle.getPointList().get(0).y;

				// Both inserted nodes copy the width of the segment's starting node.
				float currentDrawStorkeW = currentStroEle
						.getPaintStrokeWidth();
				if (i == 0) {
					newmainLine.add(currentStroEle);
				}
				float newPointdiviede1X = currentNodeX * 0.75F + nextNodeX * 0.25F;
				float newPointdiviede1Y = currentNodeY * 0.75F + nextNodeY * 0.25F;
				StrokeFreeDraw newNode = new StrokeFreeDraw();
				newNode.addPoint(newPointdiviede1X, newPointdiviede1Y);
				newNode.setPaintStrokeWidth(currentDrawStorkeW);
				newmainLine.add(newNode);

				newNode = new StrokeFreeDraw();
				float newPointdiviede2X = currentNodeX * 0.25F + nextNodeX * 0.75F;
				float newPointdiviede2Y = nextNodeY * 0.75F + currentNodeY * 0.25F;
				newNode.addPoint(newPointdiviede2X, newPointdiviede2Y);
				newNode.setPaintStrokeWidth(currentDrawStorkeW);
				newmainLine.add(newNode);

				if (i == mainLineSize - 2) {
					newmainLine.add(nextStroEle);
				}
			}
		}

		// mainLine is only replaced when at least one segment was processed, so a one-node line is
		// left as is.
		if (needAddPoints) {
			mainLine = newmainLine;
		}

		// Recursion depends on the shared addTime field: a fresh instance with two or more nodes
		// runs exactly two rounds, and each later call runs one more round.
		if (addTime < 2 && mainLine.size() >= 2) {
			addPoints();
		}
	}

	/**
	 * In mode 1 the same object goes into both lists, so changes to it show in both.
	 */
	public void addStroke(StrokeFreeDraw strokeElement) {
		strokeList.add(strokeElement);
		if (mode == 1) {
			strokeListForC.add(strokeElement);
		}
	}

	/**
	 * Builds one closed polygon: rule side forward, an end cap to the last notRule point, notRule
	 * side backward, a start cap to the first rule point, then the first rule point again. Needs
	 * more than two rule points and at least two notRule points.
	 */
	public void addToStrokeList() {

		if (rulePoints.size() <= 2)
			return;
		int ruleSize = rulePoints.size();
		int notRuleSize = notRulePoints.size();
		ArrayList<PointF> allPoints = new ArrayList<PointF>();
		for (int i = 0; i < ruleSize; i++) {
			allPoints.add(rulePoints.get(i));
		}

		// The cap's control point comes from getControlPointF on the midpoints of the last two
		// point pairs, which puts it just past the last midpoint along their direction, so the cap
		// bulges outward.
		PointF p0 = rulePoints.get(ruleSize - 1);
		PointF p2 = notRulePoints.get(notRuleSize - 1);

		float x1 = (rulePoints.get(ruleSize - 2).x + notRulePoints
				.get(notRuleSize - 2).x) / 2;
		float y1 = (rulePoints.get(ruleSize - 2).y + notRulePoints
				.get(notRuleSize - 2).y) / 2;
		float x2 = (rulePoints.get(ruleSize - 1).x + notRulePoints
				.get(notRuleSize - 1).x) / 2;
		float y2 = (rulePoints.get(ruleSize - 1).y + notRulePoints
				.get(notRuleSize - 1).y) / 2;
		PointF controlP1 = getControlPointF(x2, y2, x1, y1);
		// t steps from 0 by 0.2, sampling the quadratic Bezier (1−t)²·p0 + 2t(1−t)·c + t²·p2 from
		// p0 toward p2.
		for (double t = 0.0; t <= 1.0; t += 0.2) {
			float x = (float) ((1 - t) * (1 - t) * p0.x + 2 * t * (1 - t)
					* controlP1.x + t * t * p2.x);
			float y = (float) ((1 - t) * (1 - t) * p0.y + 2 * t * (1 - t)
					* controlP1.y + t * t * p2.y);
			allPoints.add(new PointF(x, y));
		}
		for (int i = notRulePoints.size() - 1; i >= 0; i--) {
			allPoints.add(notRulePoints.get(i));
		}

		// Start cap mirrors the end cap: control point just past the first pair's midpoint, away
		// from the second pair's midpoint.
		p0 = notRulePoints.get(0);
		p2 = rulePoints.get(0);
		float x3 = (rulePoints.get(1).x + notRulePoints.get(1).x) / 2;
		float y3 = (rulePoints.get(1).y + notRulePoints.get(1).y) / 2;
		float x4 = (rulePoints.get(0).x + notRulePoints.get(0).x) / 2;
		float y4 = (rulePoints.get(0).y + notRulePoints.get(0).y) / 2;

		PointF controlP2 = getControlPointF(x4, y4, x3, y3);

		for (double t = 0.0; t <= 1.0; t += 0.2) {
			float x = (float) ((1 - t) * (1 - t) * p0.x + 2 * t * (1 - t)
					* controlP2.x + t * t * p2.x);
			float y = (float) ((1 - t) * (1 - t) * p0.y + 2 * t * (1 - t)
					* controlP2.y + t * t * p2.y);
			allPoints.add(new PointF(x, y));
		}

		StrokeFreeDraw newElement = new StrokeFreeDraw();
		for (PointF p : allPoints) {
			newElement.addPoint(p.x, p.y);
		}
		// Repeating the first rule point makes the point list end where it began.
		newElement.addPoint(rulePoints.get(0).x, rulePoints.get(0).y);
		// Only the color is set here; alpha and width are not.
		newElement.setpColor(pColor);
		strokeListForC.add(newElement);
	}

	public void clearBufferStrokeL() {
		bufferStrokeList.clear();
	}

	public void clearStrokeL() {
		strokeList.clear();
	}

	/**
	 * Start cap: adds one point per side at width/2 from (x, y) on the perpendicular to the first
	 * segment; a zero-length segment adds nothing.
	 */
	public void computeDownPointBounds(float x, float y, float x2, float y2,
			float width) {
		if (x == x2 && y == y2)
			return;
		// Vertical segment: the rule side gets +x.
		if (x == x2 && y != y2) {
			rulePoints.add(new PointF(x + width / 2, y));
			notRulePoints.add(new PointF(x - width / 2, y));
			return;
		}
		// Horizontal segment: the rule side gets the smaller y, which agrees with the general k·x
		// + b − y > 0 test below.
		if (x != x2 && y == y2) {
			rulePoints.add(new PointF(x, y - width / 2));
			notRulePoints.add(new PointF(x, y + width / 2));
			return;
		}
		// k, b describe the segment's line and k2, b2 the perpendicular through (x, y); putting y
		// = k2·x + b2 into the circle of radius width/2 around (x, y) gives A·x² + B·x + C = 0.
		// Example: (0,0) to (4,4), width 4: k2 = −1, b2 = 0, A = 2, B = 0, C = −4, roots ±√2, and
		// (√2, −√2) goes to rulePoints.
		float k = (y - y2) / (x - x2);
		float b = (y2 * x - y * x2) / (x - x2);
		float k2 = ((x2 - x) / (y - y2));
		float b2 = y - k2 * x;
		float A = k2 * k2 + 1;
		float B = 2 * (k2 * (b2 - y) - x);
		float C = x * x + (b2 - y) * (b2 - y) - width * width / 4;
		float delt = B * B - 4 * A * C;
		// Falls back to a vertical offset when there is no real root or the segment rises less
		// than 1 unit, where the perpendicular slope is very large.
		if (delt < 0 || Math.abs(y - y2) < 1) {
			rulePoints.add(new PointF(x, y - width / 2));
			notRulePoints.add(new PointF(x, y + width / 2));
		} else {
			float x11 = (float) ((-B + Math.sqrt(delt)) / (2 * A));
			float x21 = (float) ((-B - Math.sqrt(delt)) / (2 * A));
			float y11 = k2 * x11 + b2;
			float y21 = k2 * x21 + b2;
			// The root with k·x + b − y > 0 goes to rulePoints.
			if (k * x11 + b - y11 > 0) {
				rulePoints.add(new PointF(x11, y11));
				notRulePoints.add(new PointF(x21, y21));
			} else {
				rulePoints.add(new PointF(x21, y21));
				notRulePoints.add(new PointF(x11, y11));
			}
			return;
		}
	}

	/**
	 * Tests each segment from node i to i+1, starting at i = 2, against every earlier segment that
	 * shares no node with it; at the first crossing it splits with copyStrokeList(i) and calls
	 * itself on the shortened mainLine, removing one crossing per pass. Lines under four nodes are
	 * not split.
	 */
	public void computeMainLineCrossPoint() {
		int len = mainLine.size();
		if (len <= 0 || len < 4) {
			return;
		}
		boolean crossFound = false;
		for (int i = 2; i <= len - 2; i++) {
			double k = 0;
			double b = 0;
			boolean isCross = false;
			StrokeFreeDraw currentNewStroke = mainLine.get(i + 1);
			StrokeFreeDraw currentOldStroke = mainLine.get(i);
			double currentNodeX = currentNewStroke.getPointList().get(0).x;
			double currentNodeY = currentNewStroke.getPointList().get(0).y;
			double oldNodeX = currentOldStroke.getPointList().get(0).x;
			double oldNodeY = currentOldStroke.getPointList().get(0).y;
			// Zero-length segments have no direction and are skipped in both roles.
			if (currentNodeX == oldNodeX && currentNodeY == oldNodeY) {
				continue;
			}
			// For a vertical segment k and b stay 0 and go unused; the tests below branch on
			// verticality instead.
			if (currentNodeX == oldNodeX && currentNodeY != oldNodeY) {
				isCross = false;
			} else {
				b = (currentNodeY * oldNodeX - oldNodeY * currentNodeX)
						/ (oldNodeX - currentNodeX);
				k = (currentNodeY - oldNodeY) / (currentNodeX - oldNodeX);
				isCross = false;
			}
			for (int j = 0; j < i - 1; j++) {

				StrokeFreeDraw currentOldStroke1 = mainLine.get(j);
				StrokeFreeDraw currentNewStroke1 = mainLine.get(j + 1);

				float currentNodeX1 = currentOldStroke1.getPointList().get(0).x;
				float currentNodeY1 = currentOldStroke1.getPointList().get(0).y;
				float nextNodeX1 = currentNewStroke1.getPointList().get(0).x;
				float nextNodeY1 = currentNewStroke1.getPointList().get(0).y;
				if (currentNodeX1 == nextNodeX1 && currentNodeY1 == nextNodeY1) {
					continue;
				}
				// Earlier segment vertical: two verticals never count as crossing; otherwise no
				// crossing when both ends of the later segment lie on one side of x =
				// currentNodeX1, or both ends of the earlier segment lie on one side of the later
				// line. A zero product, an end on the other line, counts as a crossing.
				if (currentNodeX1 == nextNodeX1 && currentNodeY1 != nextNodeY1) {
					if (currentNodeX != oldNodeX) {
						if ((currentNodeX - currentNodeX1)
								* (oldNodeX - currentNodeX1) > 0
								|| (nextNodeX1 * k + b - nextNodeY1)
										* (currentNodeX1 * k + b - currentNodeY1) > 0) {
							crossFound = false;
						} else {
							copyStrokeList(i);
							crossFound = true;
						}
					} else {
						crossFound = false;
					}
				} else {
					float k11 = (currentNodeY1 - nextNodeY1)
							/ (currentNodeX1 - nextNodeX1);
					float b11 = (nextNodeY1 * currentNodeX1 - currentNodeY1
							* nextNodeX1)
							/ (currentNodeX1 - nextNodeX1);
					// Later segment vertical: crossing needs its ends on opposite sides of the
					// earlier line and its x between the earlier segment's end x values.
					if (currentNodeX == oldNodeX) {
						if ((k11 * currentNodeX + b11 - currentNodeY)
								* (b11 + k11 * oldNodeX - oldNodeY) > 0
								|| (currentNodeX - nextNodeX1)
										* (currentNodeX - currentNodeX1) > 0) {
							crossFound = false;
						} else {
							copyStrokeList(i);
							crossFound = true;
						}
					} else {
						// Both sloped: each segment's ends must lie on opposite sides of, or on,
						// the other's line.
						if ((b11 + k11 * oldNodeX - oldNodeY)
								* (k11 * currentNodeX + b11 - currentNodeY) > 0
								|| (nextNodeX1 * k + b - nextNodeY1)
										* (currentNodeX1 * k + b - currentNodeY1) > 0) {
							crossFound = false;
						} else {
							copyStrokeList(i);
							crossFound = true;
						}
					}
				}
				if (crossFound) {
					isCross = true;
					break;
				}
			}

			if (isCross) {
				break;
			}
		}
		// Recursion follows only a split; the shortened line is rescanned from the start.
		if (mainLine.size() >= 4 && crossFound) {
			computeMainLineCrossPoint();
		}
	}

	/**
	 * Removes loops from one outline side: for each segment it finds the first later, non-adjacent
	 * segment it crosses and records both indices and the crossing point. It then rebuilds the
	 * list up to the first segment's start, inserts the crossing, resumes at the second segment's
	 * start index, and stores the result in rulePoints or notRulePoints by isRule.
	 */
	public void computeOutLineCrossPoint(ArrayList<PointF> sidePoints,
			boolean isRule) {
		ArrayList<ArrayList<Object>> crossCoor = new ArrayList<ArrayList<Object>>();
		int len = sidePoints.size();
		if (len < 4)
			return;
		for (int i = 0; i <= len - 4; i++) {
			PointF currentOldPoint = sidePoints.get(i);
			PointF currentNewPoint = sidePoints.get(i + 1);
			float x0 = currentOldPoint.x;
			float y0 = currentOldPoint.y;
			float x1 = currentNewPoint.x;
			float y1 = currentNewPoint.y;
			// Vertical segments are skipped in both roles, so crossings involving them are kept.
			if (x1 == x0)
				continue;
			float k1 = (y1 - y0) / (x1 - x0);
			float b1 = (y1 * x0 - y0 * x1) / (x0 - x1);
			// j stops before len − 2, so the final segment is never tested as the later one.
			for (int j = i + 2; j < len - 2; j++) {
				PointF currentOldPoint2 = sidePoints.get(j);
				PointF currentNewPoint2 = sidePoints.get(j + 1);
				float x3 = currentOldPoint2.x;
				float y3 = currentOldPoint2.y;
				float x4 = currentNewPoint2.x;
				float y4 = currentNewPoint2.y;
				if (x3 == x4)
					continue;
				float k2 = (y4 - y3) / (x4 - x3);
				float b2 = (y4 * x3 - y3 * x4) / (x3 - x4);
				// Non-strict straddle test: an end lying exactly on the other line still counts;
				// the crossing solves k1·x + b1 = k2·x + b2.
				if (!((k2 * x0 + b2 - y0) * (k2 * x1 + b2 - y1) > 0)
						&& !((x3 * k1 + b1 - y3) * (k1 * x4 + b1 - y4) > 0)) {
					ArrayList<Object> crossPoint = new ArrayList<Object>();
					crossPoint.add(i);
					crossPoint.add((b2 - b1) / (k1 - k2));
					crossPoint.add((b2 - b1) / (k1 - k2) * k1 + b1);
					crossPoint.add(j);
					crossCoor.add(crossPoint);
					// Setting i = j plus the loop's i++ restarts the outer scan at j + 1, so
					// records come out in increasing, non-overlapping index order.
					i = j;
					break;
				}
			}

		}
		if (crossCoor.size() <= 0)
			return;
		ArrayList<PointF> newPointList = new ArrayList<PointF>();
		int i = 0;
		int j = 0;
		// Example: one crossing between segments 1→2 and 5→6 of ten points yields 0, 1, the
		// crossing, then 5 through 9; points 2 to 4 are dropped.
		while (i <= crossCoor.size() - 1) {
			ArrayList<Object> currCoors = crossCoor.get(i);
			// The record holds autoboxed Integer and Float values, so these casts match what was
			// added.
			int firstIndex = (Integer) currCoors.get(0);
			float crossX = (Float) currCoors.get(1);
			float crossY = (Float) currCoors.get(2);
			int secondIndex = (Integer) currCoors.get(3);
			while (j <= firstIndex) {
				newPointList.add(sidePoints.get(j));
				j++;
			}
			newPointList.add(new PointF(crossX, crossY));
			j = secondIndex;
			i++;
		}
		if (j < sidePoints.size()) {
			while (j < sidePoints.size()) {
				newPointList.add(sidePoints.get(j));
				j++;
			}
		}
		if (isRule) {
			rulePoints = newPointList;
		} else {
			notRulePoints = newPointList;
		}
	}

	/**
	 * Interior node: adds one point per side at width/2 from the current node, on a line through
	 * it that separates the previous node from the next, and uses currentRule so the rule side
	 * does not swap as the line turns.
	 */
	public void computePointsBounds(float width) {
		// Three nodes on one vertical: horizontal offset, +x to the rule side when currentRule is
		// true.
		if (lastx == currentx && currentx == nextx) {
			if (currentRule) {
				rulePoints.add(new PointF(currentx + width / 2, currenty));
				notRulePoints
						.add(new PointF(currentx - width / 2, currenty));
			} else {
				rulePoints.add(new PointF(currentx - width / 2, currenty));
				notRulePoints.add(new PointF(currentx + width / 2, currenty));
			}
		} else if (lasty == currenty && currenty == nexty) {
			if (currentRule) {
				rulePoints.add(new PointF(currentx, currenty - width / 2));
				notRulePoints.add(new PointF(currentx, currenty + width / 2));
			} else {
				rulePoints.add(new PointF(currentx, currenty + width / 2));
				notRulePoints
						.add(new PointF(currentx, currenty - width / 2));
			}
		} else {
			// Incoming segment vertical, outgoing slope k: t² + 2|k|·t − 1 = 0 gives a1 = |k| +
			// √(k²+1) and a2 = |k| − √(k²+1), perpendicular slopes with a1·a2 = −1; a horizontal
			// outgoing segment gives ±1 directly.
			if (lastx == currentx && currentx != nextx) {
				float k = ((nexty - currenty) / (nextx - currentx));
				float B = ((nexty * currentx - currenty * nextx) / (currentx - nextx));
				double a1 = 0;
				double a2 = 0;
				if (nexty != currenty) {
					double A = 2 * Math.abs(k);
					double B2 = -1;
					double C = 1;
					double delt = A * A - B2 * 4 * C;
					a1 = 1 / ((-A + Math.sqrt(delt)) / (2 * C));
					a2 = 1 / ((-A - Math.sqrt(delt)) / (2 * C));
				} else {
					a1 = 1;
					a2 = -1;
				}
				double b1 = currenty - currentx * a1;
				double b2 = currenty - currentx * a2;
				// Keeps a1 when the previous and next nodes lie on opposite sides of the slope-a1
				// line through the current node, otherwise uses a2.
				if ((lastx * a1 + b1 - lasty) * (nextx * a1 + b1 - nexty) < 0) {
				} else {
					a1 = a2;
					b1 = b2;
				}

				// The circle of radius width/2 around the current node meets the chosen line at
				// x11 and x21.
				double A = a1 * a1 + 1;
				double B2 = 2 * (a1 * (b1 - currenty) - currentx);
				double C = currentx * currentx + (b1 - currenty) * (b1 - currenty) - width
						* width / 4;
				double delt = B2 * B2 - 4 * A * C;
				float x11 = (float) ((-B2 + Math.sqrt(delt)) / (2 * A));
				float x21 = (float) ((-B2 - Math.sqrt(delt)) / (2 * A));
				float y11 = (float) (x11 * a1 + b1);
				float y21 = (float) (b1 + a1 * x21);

				if (currentRule) {
					rulePoints.add(new PointF(x11, y11));
					notRulePoints.add(new PointF(x21, y21));
				} else {
					rulePoints.add(new PointF(x21, y21));
					notRulePoints.add(new PointF(x11, y11));
				}
				// currentRule is refreshed from the outgoing line: true when the new rule point
				// has k·x + B − y > 0, so the next node continues with the same sign.
				PointF lastPoint = rulePoints.get(rulePoints.size() - 1);
				if (lastPoint.x * k + B - lastPoint.y > 0) {
					currentRule = true;
				} else {
					currentRule = false;
				}
			} else if (lastx != currentx && currentx == nextx) {
				float k = ((currenty - lasty) / (currentx - lastx));
				float B = ((currenty * lastx - lasty * currentx) / (lastx - currentx));
				double a1 = 0;
				double a2 = 0;
				if (currenty != lasty) {
					double A = 2 * Math.abs(k);
					double B2 = -1;
					double C = 1;
					double delt = A * A - B2 * 4 * C;
					a1 = 1 / ((-A + Math.sqrt(delt)) / (2 * C));
					a2 = 1 / ((-A - Math.sqrt(delt)) / (2 * C));
				} else {
					a1 = 1;
					a2 = -1;
				}
				double b1 = currenty - currentx * a1;
				double b2 = currenty - currentx * a2;
				if ((lastx * a1 + b1 - lasty) * (nextx * a1 + b1 - nexty) < 0) {
				} else {
					a1 = a2;
					b1 = b2;
				}

				double A = a1 * a1 + 1;
				double B2 = 2 * (a1 * (b1 - currenty) - currentx);
				double C = currentx * currentx + (b1 - currenty) * (b1 - currenty) - width
						* width / 4;
				double delt = B2 * B2 - 4 * A * C;
				float x11 = (float) ((-B2 + Math.sqrt(delt)) / (2 * A));
				float x21 = (float) ((-B2 - Math.sqrt(delt)) / (2 * A));
				float y11 = (float) (x11 * a1 + b1);
				float y21 = (float) (b1 + a1 * x21);
				if (currentRule) {
					if (k * x11 + B - y11 > 0) {
						rulePoints.add(new PointF(x11, y11));
						notRulePoints.add(new PointF(x21, y21));
					} else {
						rulePoints.add(new PointF(x21, y21));
						notRulePoints.add(new PointF(x11, y11));
					}
				} else {
					if (k * x11 + B - y11 > 0) {
						rulePoints.add(new PointF(x21, y21));
						notRulePoints.add(new PointF(x11, y11));
					} else {
						rulePoints.add(new PointF(x11, y11));
						notRulePoints.add(new PointF(x21, y21));
					}
				}
			} else {
				// Both sloped: slopes m bisecting the angle between k1 and k2 satisfy (k1 + k2)·m²
				// + 2(1 − k1·k2)·m − (k1 + k2) = 0, whose roots k11 and k22 are perpendicular;
				// when k1 = −k2 they are 0 and infinite.
				float k1 = ((currenty - lasty) / (currentx - lastx));
				float B1 = ((currenty * lastx - lasty * currentx) / (lastx - currentx));
				float k2 = ((nexty - currenty) / (nextx - currentx));
				float B2 = ((nexty * currentx - currenty * nextx) / (currentx - nextx));
				double A_kk = k1 + k2;
				double B_kk = 2 * (1 - k1 * k2);
				double C_kk = -(k1 + k2);
				double delt3 = B_kk * B_kk - 4 * A_kk * C_kk;
				double k11 = A_kk == 0 ? 0 : (-B_kk + Math.sqrt(delt3)) / (2 * A_kk);
				double k22 = A_kk == 0 ? Double.POSITIVE_INFINITY
						: (-B_kk - Math.sqrt(delt3)) / (2 * A_kk);
				double b11 = currenty - currentx * k11;
				double b22 = currenty - currentx * k22;
				double b1;
				// Picks the bisector that separates the previous and next nodes. Example: (0,0),
				// (1,0), (2,1) gives roots about 0.414 and −2.414; the −2.414 line through (1,0)
				// has the previous node on its positive side and the next on its negative, so it
				// is kept.
				if (A_kk == 0 ? (lastx - currentx) * (nextx - currentx) < 0
						: (lastx * k22 + b22 - lasty) * (nextx * k22 + b22 - nexty) < 0) {
					b1 = b22;
				} else {
					b1 = b11;
					k22 = k11;
				}
				// Slopes steeper than 10, including the infinite bisector, use a plain vertical
				// offset and leave currentRule unchanged; for (0,0), (1,1), (2,0) with currentRule
				// true the rule point is (1, 1 − width/2).
				if (k22 < -10 || k22 > 10) {
					if (currentRule) {
						rulePoints.add(new PointF(currentx, currenty - width / 2));
						notRulePoints.add(new PointF(currentx, currenty + width / 2));
					} else {
						rulePoints.add(new PointF(currentx, currenty + width / 2));
						notRulePoints.add(new PointF(currentx, currenty - width / 2));
					}
					PointF lastPoint = rulePoints.get(rulePoints.size() - 1);
					return;
				}

				double A = k22 * k22 + 1;
				double B = 2 * (k22 * (b1 - currenty) - currentx);
				double C = currentx * currentx + (b1 - currenty) * (b1 - currenty) - width
						* width / 4;
				double delt = B * B - 4 * A * C;
				float x11 = (float) ((-B + Math.sqrt(delt)) / (2 * A));
				float x21 = (float) ((-B - Math.sqrt(delt)) / (2 * A));
				float y11 = (float) (x11 * k22 + b1);
				float y21 = (float) (b1 + k22 * x21);

				// Sides are matched against the incoming line k1, B1; currentRule is then
				// recomputed from the outgoing line k2, B2.
				if (currentRule) {
					if (k1 * x11 + B1 - y11 > 0) {
						rulePoints.add(new PointF(x11, y11));
						notRulePoints.add(new PointF(x21, y21));
					} else {
						rulePoints.add(new PointF(x21, y21));
						notRulePoints.add(new PointF(x11, y11));
					}
				} else {
					if (k1 * x11 + B1 - y11 > 0) {
						rulePoints.add(new PointF(x21, y21));
						notRulePoints.add(new PointF(x11, y11));
					} else {
						rulePoints.add(new PointF(x11, y11));
						notRulePoints.add(new PointF(x21, y21));
					}
				}
				PointF lastPoint = rulePoints.get(rulePoints.size() - 1);
				if (lastPoint.x * k2 + B2 - lastPoint.y > 0) {
					currentRule = true;
				} else {
					currentRule = false;
				}
			}
		}
	}

	/**
	 * End cap: offsets the last node (x2, y2) perpendicular to the final segment as
	 * computeDownPointBounds does at the start, swapping sides when currentRule is false so they
	 * continue the interior sides.
	 */
	public void computeUpPointBounds(float x, float y, float x2, float y2,
			float width) {
		if (x == x2 && y == y2)
			return;
		if (x == x2 && y != y2) {
			if (currentRule) {
				rulePoints.add(new PointF(x2 + width / 2, y2));
				notRulePoints.add(new PointF(x2 - width / 2, y2));
			} else {
				rulePoints.add(new PointF(x2 - width / 2, y2));
				notRulePoints.add(new PointF(x2 + width / 2, y2));
			}
			return;
		}
		if (x != x2 && y == y2) {
			if (currentRule) {
				rulePoints.add(new PointF(x2, y2 - width / 2));
				notRulePoints.add(new PointF(x2, y2 + width / 2));
			} else {
				rulePoints.add(new PointF(x2, y2 + width / 2));
				notRulePoints.add(new PointF(x2, y2 - width / 2));
			}
			return;
		}
		// k2 equals −1/k and b2 puts the perpendicular through (x2, y2).
		float k = (y - y2) / (x - x2);
		float b = (y2 * x - y * x2) / (x - x2);
		float k2 = ((x - x2) / (y2 - y));
		float b2 = (y2 - k2 * x2);
		float A = k2 * k2 + 1;
		float B = 2 * (k2 * (b2 - y2) - x2);
		float C = x2 * x2 + (b2 - y2) * (b2 - y2) - width * width / 4;
		float delt = B * B - 4 * A * C;
		if (delt < 0 || Math.abs(y - y2) < 1) {
			if (currentRule) {
				rulePoints.add(new PointF(x2, y2 - width / 2));
				notRulePoints.add(new PointF(x2, y2 + width / 2));
			} else {
				rulePoints.add(new PointF(x2, y2 + width / 2));
				notRulePoints.add(new PointF(x2, y2 - width / 2));
			}
		} else {
			float x11 = (float) ((-B + Math.sqrt(delt)) / (2 * A));
			float x21 = (float) ((-B - Math.sqrt(delt)) / (2 * A));
			float y11 = k2 * x11 + b2;
			float y21 = k2 * x21 + b2;
			// past is the side test of the first root against the segment's line; currentRule
			// decides whether that side is the rule side.
			float past = k * x11 + b - y11;
			if (currentRule) {
				if (past > 0) {
					rulePoints.add(new PointF(x11, y11));
					notRulePoints.add(new PointF(x21, y21));
				} else {
					rulePoints.add(new PointF(x21, y21));
					notRulePoints.add(new PointF(x11, y11));
				}
			} else {

				if (past > 0) {
					rulePoints.add(new PointF(x21, y21));
					notRulePoints.add(new PointF(x11, y11));
				} else {
					rulePoints.add(new PointF(x11, y11));
					notRulePoints.add(new PointF(x21, y21));
				}
			}
		}
	}

	/**
	 * Splits at node i: nodes 0 to i become a new piece appended to mLines, and mainLine keeps
	 * node i − 1 onward, so the pieces overlap in nodes i − 1 and i. Example: ten nodes split at 5
	 * give a piece 0–5 and a remainder 4–9, sharing the same StrokeFreeDraw objects.
	 */
	public void copyStrokeList(int i) {
		blockFreeDraw newBF = new blockFreeDraw(mscale);
		newBF.mainLine = new ArrayList<StrokeFreeDraw>();
		for (int j = 0; j <= i; j++) {
			newBF.mainLine.add(mainLine.get(j));
		}
		mLines.add(newBF);

		ArrayList<StrokeFreeDraw> newCopy_mainLine = new ArrayList<StrokeFreeDraw>();
		for (int j = i - 1; j < mainLine.size(); j++) {
			newCopy_mainLine.add(mainLine.get(j));
		}
		mainLine = newCopy_mainLine;
	}

	/**
	 * Keeps the first node, then keeps a node only if it is more than 3 units from the last kept
	 * node and differs from it in both x and y. Example after (0,0): (2,2) at 2.83 and (5,0)
	 * sharing y are dropped, (3,4) at 5 is kept. The last node may be dropped; two or fewer nodes
	 * are left unchanged.
	 */
	public void deletePoints() {
		int length = mainLine.size();
		ArrayList<StrokeFreeDraw> newArray = new ArrayList<StrokeFreeDraw>();
		if (length > 2) {
			newArray.add(mainLine.get(0));
			for (int i = 1; i < length; i++) {
				StrokeFreeDraw currentNewStroke = newArray
						.get(newArray.size() - 1);
				StrokeFreeDraw currentOldStroke = mainLine.get(i);
				float currentNodeX = currentNewStroke.getPointList().get(0).x;
				float currentNodeY = currentNewStroke.getPointList().get(0).y;
				float oldNodeX = currentOldStroke.getPointList().get(0).x;
				float oldNodeY = currentOldStroke.getPointList().get(0).y;
				if (getDistance(currentNodeX, currentNodeY, oldNodeX, oldNodeY) > 3) {
					if (currentNodeX != oldNodeX && currentNodeY != oldNodeY) {

						newArray.add(currentOldStroke);
					}
				}
			}
			mainLine = newArray;
		} else {
			return;
		}
	}

	/**
	 * Scales the canvas's current matrix before drawing and does not restore it; docType 2 ignores
	 * scansize.
	 */
	public void drawPath(Canvas canvas, Paint paint, float scansize,
			boolean isWord) {

		if (Constant.docType == 2) {
			canvas.scale(1 / mscale, 1 / mscale);
		} else {
			canvas.scale(scansize / mscale, scansize / mscale);
		}
		getPathForWord(canvas, paint, isWord);
	}

	public float getBlockMinx() {
		return sPoint.x / mscale;
	}

	public float getBlockMiny() {
		return sPoint.y / mscale;
	}

	/**
	 * Returns a count, not the list.
	 */
	public int getBufferStrokeList() {
		return bufferStrokeList.size();
	}

	/**
	 * Returns a point on the line through both points, just past (x1, y1) on the side away from
	 * (x2, y2): 5 along x for slopes within ±6, 5 along y for steeper lines, 10 along y for
	 * vertical ones. Example: (10,0) and (0,0) give (15,0).
	 */
	public PointF getControlPointF(float x1, float y1, float x2, float y2) {
		PointF coorPoint = new PointF();
		float k = 0;
		float b = 0;
		if (x1 != x2) {
			k = (y1 - y2) / (x1 - x2);
			b = (y1 * x2 - y2 * x1) / (x2 - x1);
			if (k > 6 || k < -6) {
				int offset_y = 10 / 2;
				if (y1 > y2) {
					float target_y = y1 + offset_y;
					// Steep case moves along y and solves the line for x.
					float target_x = (y1 + offset_y - b) / k;

					coorPoint.set(target_x, target_y);
				} else {
					float target_y = y1 - offset_y;
					float target_x = (target_y - b) / k;
					coorPoint.set(target_x, target_y);
				}
			} else {
				int offset_x = 10 / 2;

				if (x1 > x2) {
					float target_x = x1 + offset_x;
					float target_y = k * (target_x) + b;
					coorPoint.set(target_x, target_y);
				} else {
					float target_x = x1 - offset_x;
					float target_y = k * (target_x) + b;
					coorPoint.set(target_x, target_y);
				}
			}
		} else {
			int offset_y = 10;
			if (y1 > y2) {
				float target_y = y1 + offset_y;
				float target_x = x1;
				coorPoint.set(target_x, target_y);
			} else {
				float target_y = y1 - offset_y;
				float target_x = x1;
				coorPoint.set(target_x, target_y);
			}
		}

		return coorPoint;

	}

	public float getDistance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
				* (y1 - y2));
	}

	// builds the head outline from quadratic Bezier curves
	public StrokeFreeDraw getHeadList(float currentNodeX, float currentNodeY,
			float scale) {
		// Samples three quadratic Bezier arcs into one point list: leftTop to rightTop with
		// control (leftTopX + bodyWidth, leftTopY), then to a point just left of centre on the
		// rightTop row, then back to leftTop. Example: node (100,100), scale 1: centre (96,96),
		// leftTop (86,91), rightTop (106,101), first control (106,91).
		StrokeFreeDraw newStroke = new StrokeFreeDraw();
		float bodyWidth = 20 * scale;
		float bodyHeight = 10 * scale;

		// set the center of head
		float Center_X = currentNodeX - 4 * scale;
		float Center_Y = currentNodeY - 4 * scale;

		float leftTopX = Center_X - bodyWidth / 2;
		float leftTopY = Center_Y - bodyHeight / 2;
		float rightTopX = Center_X + bodyWidth / 2;
		float rightTopY = Center_Y + bodyHeight / 2;

		PointF startP = new PointF(leftTopX, leftTopY);
		PointF controlP = new PointF(leftTopX + bodyWidth, leftTopY);
		PointF endP = new PointF(rightTopX, rightTopY);
		for (double t = 0.0; t <= 1.0; t += 0.1) {
			float Bessel_X = (float) ((1 - t) * (1 - t) * startP.x + 2 * t
					* (1 - t) * controlP.x + t * t * endP.x);
			float Bessel_Y = (float) ((1 - t) * (1 - t) * startP.y + 2 * t
					* (1 - t) * controlP.y + t * t * endP.y);
			newStroke.addPoint(Bessel_X, Bessel_Y);

		}
		startP.set(rightTopX, rightTopY);
		// In the example this control is (104,110), at larger y than rightTopY, so the second arc
		// bulges beyond the box.
		controlP.set(Center_X + (float) (bodyWidth * 0.4), Center_Y
				+ (float) (bodyHeight * 1.4));
		endP.set(Center_X - 1 * scale, rightTopY);
		// With step 0.15 the last sample is t = 0.9, so this arc stops short of its end; the third
		// arc starts exactly there.
		for (double t = 0.0; t <= 1.0; t += 0.15) {
			float Bessel_X = (float) ((1 - t) * (1 - t) * startP.x + 2 * t
					* (1 - t) * controlP.x + t * t * endP.x);
			float Bessel_Y = (float) ((1 - t) * (1 - t) * startP.y + 2 * t
					* (1 - t) * controlP.y + t * t * endP.y);
			newStroke.addPoint(Bessel_X, Bessel_Y);
		}

		startP.set(Center_X - 1 * scale, rightTopY);
		controlP.set(Center_X - 2 * scale, Center_Y);
		endP.set(leftTopX, leftTopY);
		for (double t = 0.0; t <= 1.0; t += 0.2) {
			float Bessel_X = (float) ((1 - t) * (1 - t) * startP.x + 2 * t
					* (1 - t) * controlP.x + t * t * endP.x);
			float Bessel_Y = (float) ((1 - t) * (1 - t) * startP.y + 2 * t
					* (1 - t) * controlP.y + t * t * endP.y);
			newStroke.addPoint(Bessel_X, Bessel_Y);
		}

		return newStroke;

	}

	/**
	 * Appends offset points for one piece without clearing the side lists: a start cap at node 0,
	 * one computePointsBounds call per interior node, and an end cap. Two nodes get only the caps,
	 * fewer get nothing; each node uses its own width and the end cap the second-to-last node's
	 * width.
	 */
	public void getLineOutline(ArrayList<StrokeFreeDraw> line) {
		currentRule = true;
		int length = line.size();
		if (length < 2)
			return;
		if (length == 2) {
			float width = line.get(0).getPaintStrokeWidth();
			float x1 = line.get(0).getPointList().get(0).x;
			float y1 = line.get(0).getPointList().get(0).y;
			float x2 = line.get(1).getPointList().get(0).x;
			float y2 = line.get(1).getPointList().get(0).y;
			computeDownPointBounds(x1, y1, x2, y2, width);
			computeUpPointBounds(x1, y1, x2, y2, width);
			return;
		}
		float width1 = line.get(0).getPaintStrokeWidth();
		float x1 = line.get(0).getPointList().get(0).x;
		float y1 = line.get(0).getPointList().get(0).y;
		float x2 = line.get(1).getPointList().get(0).x;
		float y2 = line.get(1).getPointList().get(0).y;
		computeDownPointBounds(x1, y1, x2, y2, width1);
		for (int i = 1; i <= length - 2; i++) {
			float width = line.get(i).getPaintStrokeWidth();
			this.lastx = line.get(i - 1).getPointList().get(0).x;
			this.lasty = line.get(i - 1).getPointList().get(0).y;
			this.currentx = line.get(i).getPointList().get(0).x;
			this.currenty = line.get(i).getPointList().get(0).y;
			this.nextx = line.get(i + 1).getPointList().get(0).x;
			this.nexty = line.get(i + 1).getPointList().get(0).y;
			computePointsBounds(width);
		}
		float width_last = line.get(length - 2).getPaintStrokeWidth();
		float x3 = line.get(length - 2).getPointList().get(0).x;
		float y3 = line.get(length - 2).getPointList().get(0).y;
		float x4 = line.get(length - 1).getPointList().get(0).x;
		float y4 = line.get(length - 1).getPointList().get(0).y;
		computeUpPointBounds(x3, y3, x4, y4, width_last);
		return;
	}

	/**
	 * Per piece: clear both sides, build them, trim loops from each side separately, then close
	 * them into one polygon in strokeListForC; the lists keep the last piece's sides afterwards.
	 */
	public void getLinesOutline() {
		int length = mLines.size();
		if (length <= 0)
			return;
		for (int i = 0; i < length; i++) {
			rulePoints.clear();
			notRulePoints.clear();
			ArrayList<StrokeFreeDraw> currentLine = mLines.get(i).mainLine;
			getLineOutline(currentLine);
			this.computeOutLineCrossPoint(rulePoints, true);
			this.computeOutLineCrossPoint(notRulePoints, false);

			addToStrokeList();
		}
	}

	public float getMscale() {
		return this.mscale;
	}

	/**
	 * Each stroke becomes one smoothed path: every point is a quad control and the curve runs
	 * through midpoints of neighbouring points, ending with a line to the last point; paint color,
	 * alpha and width come from each stroke, and each stroke needs at least one point.
	 */
	public void getPath(Canvas canvas, Paint paint) {
		if (isOpenScrawl) {
			strokeListSize = strokeList.size();
		} else {
			strokeListSize = strokeList.size() - 1;
		}
		if (strokeList.size() <= 0) {
			return;
		}
		for (int i = 0; i < strokeListSize; i++) {
			Path mPath = new Path();
			mStrokeElement = strokeList.get(i);
			ArrayList<GPoint> Points = mStrokeElement.getPointList();
			int len = Points.size();
			mPath.moveTo(Points.get(0).x, Points.get(0).y);
			// Example: (0,0),(10,0),(10,10) gives quadTo control (0,0) to (5,0), control (10,0) to
			// (10,5), then lineTo (10,10).
			for (int j = 0; j < len - 1; j++) {
				mPath.quadTo(Points.get(j).x, Points.get(j).y, (Points
						.get(j).x + Points.get(j + 1).x) / 2, (Points.get(j).y + Points
						.get(j + 1).y) / 2);
			}
			mPath.lineTo(Points.get(len - 1).x, Points.get(len - 1).y);
			paint.setColor(mStrokeElement.getpColor());
			paint.setAlpha(mStrokeElement.getPaintAlpha());
			paint.setStrokeWidth(mStrokeElement.getPaintStrokeWidth());
			canvas.drawPath(mPath, paint);
		}
	}

	/**
	 * Non-word mode draws only the first stroke, smoothed as in getPath, in the reused mPath. Word
	 * mode treats each stroke's first point as a node and draws one short path per node so each
	 * piece takes that node's width; fewer than three strokes draw nothing.
	 */
	public void getPathForWord(Canvas canvas, Paint paint, boolean isWord) {
		paint.setAntiAlias(isWord ? false : true);
		paint.setColor(pColor);
		paint.setAlpha(paintAlpha);

		if (strokeList == null || strokeList.size() <= 0) {
			return;
		}

		if (!isWord) {
			mStrokeElement = strokeList.get(0);
			points = mStrokeElement.getPointList();
			size = points.size();
			if (mPath == null) {
				mPath = new Path();
			} else {
				mPath.reset();
			}
			mPath.moveTo(points.get(0).x, points.get(0).y);
			for (int i = 0; i < size - 1; i++) {
				mPath.quadTo(points.get(i).x, points.get(i).y,
						(points.get(i).x + points.get(i + 1).x) / 2,
						(points.get(i).y + points.get(i + 1).y) / 2);

			}
			mPath.lineTo(points.get(size - 1).x, points.get(size - 1).y);
			paint.setColor(mStrokeElement.getpColor());
			paint.setAlpha(mStrokeElement.getPaintAlpha());
			paint.setStrokeWidth(mStrokeElement.getPaintStrokeWidth());
			canvas.drawPath(mPath, paint);
			return;
		}

		int size = strokeList.size();

		if (size < 3) {
			return;
		}

		for (int i = 1; i <= size - 2; i++) {
			if (mPath == null) {
				mPath = new Path();
			} else {
				mPath.reset();
			}

			StrokeFreeDraw last_stroke = strokeList.get(i - 1);
			StrokeFreeDraw current_stroke = strokeList.get(i);
			StrokeFreeDraw next_stroke = strokeList.get(i + 1);

			float last_x = last_stroke.getPointList().get(0).x;
			float last_y = last_stroke.getPointList().get(0).y;
			float current_x = current_stroke.getPointList().get(0).x;
			float current_y = current_stroke.getPointList().get(0).y;
			float next_x = next_stroke.getPointList().get(0).x;
			float next_y = next_stroke.getPointList().get(0).y;

			if (isWord) {
				paint.setStrokeWidth(current_stroke
						.getPaintStrokeWidth());
			} else {
				paint.setStrokeWidth(width);
			}

			// The first piece starts at node 0, later ones at the previous midpoint. Example nodes
			// (0,0),(10,0),(20,10): piece one runs (0,0) to (5,0), then to (15,5) with control
			// (10,0); the tail draws (15,5) to (20,10).
			if (i == 1) {
				mPath.moveTo(last_x, last_y);
				mPath.quadTo(last_x, last_y, (last_x + current_x) / 2,
						(last_y + current_y) / 2);
			} else {
				mPath.moveTo((last_x + current_x) / 2, (last_y + current_y) / 2);
			}

			mPath.quadTo(current_x, current_y, (current_x + next_x) / 2,
					(next_y + current_y) / 2);
			canvas.drawPath(mPath, paint);

		}
		if (mPath == null) {
			mPath = new Path();
		} else {
			mPath.reset();
		}

		// Closing piece: straight from the last midpoint to the final node, drawn with the
		// second-to-last node's width.
		StrokeFreeDraw last_stroke = strokeList.get(size - 2);
		StrokeFreeDraw current_stroke = strokeList.get(size - 1);

		float last_x = last_stroke.getPointList().get(0).x;
		float last_y = last_stroke.getPointList().get(0).y;
		float current_x = current_stroke.getPointList().get(0).x;
		float current_y = current_stroke.getPointList().get(0).y;

		if (isWord) {
			paint.setStrokeWidth(last_stroke.getPaintStrokeWidth());
		} else {
			paint.setStrokeWidth(width);
		}
		mPath.moveTo((last_x + current_x) / 2, (last_y + current_y) / 2);
		mPath.lineTo(current_x, current_y);
		canvas.drawPath(mPath, paint);
	}

	/**
	 * Indexes the outline list, not strokeList.
	 */
	public StrokeFreeDraw getStrokeFreeDraw(int i) {
		return strokeListForC.get(i);
	}

	public ArrayList<StrokeFreeDraw> getStrokeListForC() {
		return strokeListForC;
	}

	public int getStrokeListSize() {
		return strokeListForC.size();
	}

	public int getType() {
		return this.mode;
	}

	/**
	 * Undo step: moves the newest stroke of strokeList to bufferStrokeList; does nothing when
	 * strokeList is empty.
	 */
	public void removeLastElement() {
		strokeAddAndRemove(bufferStrokeList, strokeList);
	}

	public void setPaintAlpha(int paintAlpha) {

		this.paintAlpha = paintAlpha;
	}

	public void setPaintWidth(int width) {
		this.width = width;
	}

	/**
	 * Exports only the first entry of strokeListForC as one pfLineTD, dividing by mscale and
	 * measuring y from pvHeigth: with mscale 2 and pvHeigth 800, (100, 300) becomes (50, 650).
	 */
	public void setannotInkTD(pfAnnotInkTD annotInkTD, float pvHeigth) {
		if (this.strokeListForC == null || this.strokeListForC.size() == 0)
			return;
		ArrayList<GPoint> points = this.strokeListForC.get(0).getPointList();
		pfLineTD line = new pfLineTD();
		Iterator<GPoint> pointIterator = points.iterator();
		while (pointIterator.hasNext()) {
			GPoint point = pointIterator.next();
			line.addPoint(point.x / mscale, pvHeigth - point.y / mscale);
		}
		annotInkTD.addLine(line);

	}

	/**
	 * Base paint color in getPathForWord, before any per-stroke override, and the color of
	 * outlines built by addToStrokeList.
	 */
	public void setpColor(int color) {
		pColor = color;
	}
}
