/*
 * Ordered list of points that makes up one drawn line. addPoint appends a new pfPointTD, and getX
 * and getY read back by index.
 */
package com.belralin.docviewer;

import java.util.Vector;

public class pfLineTD {
	Vector<pfPointTD> points = new Vector<pfPointTD>();

	public void	addPoint(float x,float y){
		points.add(new pfPointTD(x,y));
	}
	public Vector<pfPointTD> getPointList(){
        // Returns the live Vector, not a copy.
        return points;
    }
	int getPointNum(){
		return points.size();
	}
	float getX(int index){
		return points.get(index).getX();
	}
	float getY(int index){
		return points.get(index).getY();
	}
}
