/*
 * Plain data holder for four integer edges, with no ordering checks.
 */
package com.belralin.docviewer;

/*
 * 此类为封装Rect坐标
 * 
 * */

class HYFRect{
	int left;
	int top;
	int right;
	int bottom;
}
