/*
 * Holds fixed int direction codes as compile-time constants. The codes are distinct but have gaps,
 * so callers should compare against these names rather than loop over a numeric range.
 */
package com.belralin.effect;

public class PPTAnimDirection {
	public static final int DIRECTION_UP = 1;
	public static final int DIRECTION_RIGHT = 2;
	public static final int DIRECTION_DOWN = 3;
	public static final int DIRECTION_LEFT = 4;
	/**
	 * The diagonal codes skip 5, so the values from 1 to 9 are not a dense range.
	 */
	public static final int DIRECTION_UP_LEFT = 6;
	public static final int DIRECTION_UP_RIGHT = 7;
	public static final int DIRECTION_DOWN_RIGHT = 8;
	public static final int DIRECTION_DOWN_LEFT = 9;

	public static final int DIRECTION_HORIZONTAL = 16;
	public static final int DIRECTION_VERTICAL = 17;
	/**
	 * OUT is 20 and IN is 19, so the declaration order here does not follow numeric order.
	 */
	public static final int DIRECTION_OUT = 20;
	public static final int DIRECTION_IN = 19;

	public static final int DIRECTION_HORIZONTAL_IN = 23;
	public static final int DIRECTION_HORIZONTAL_OUT = 24;
	public static final int DIRECTION_VERTICAL_IN = 25;
	public static final int DIRECTION_VERTICAL_OUT = 26;
}
