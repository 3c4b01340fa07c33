package com.belralin.excel;

/**
 * The functions offered by Insert>Function, by category: 0 all, 1 date and time, 2 math and trig,
 * 3 text, 4 logical. Each name carries its brackets, ready to be written after '='.
 */
public class preDefineFomuls {
	private static final String[] DATE_TIME = { "NOW()", "TODAY()", "DATE()", "YEAR()", "MONTH()", "DAY()",
			"HOUR()", "MINUTE()", "SECOND()", "TIME()", "WEEKDAY()" };
	private static final String[] MATH_TRIG = { "SUM()", "ABS()", "INT()", "ROUND()", "SQRT()", "PI()", "MOD()",
			"POWER()", "PRODUCT()", "AVERAGE()", "MAX()", "MIN()", "COUNT()", "SIN()", "COS()", "TAN()" };
	private static final String[] TEXT = { "CONCATENATE()", "LEFT()", "RIGHT()", "MID()", "LEN()", "LOWER()",
			"UPPER()", "TRIM()", "REPT()", "EXACT()" };
	private static final String[] LOGICAL = { "IF()", "AND()", "OR()", "NOT()", "TRUE()", "FALSE()" };

	public static String[] getindex(int category) {
		switch (category) {
		case 1:
			return DATE_TIME.clone();
		case 2:
			return MATH_TRIG.clone();
		case 3:
			return TEXT.clone();
		case 4:
			return LOGICAL.clone();
		default:
			String[] all = new String[DATE_TIME.length + MATH_TRIG.length + TEXT.length + LOGICAL.length];
			int n = 0;
			for (String[] part : new String[][] { DATE_TIME, MATH_TRIG, TEXT, LOGICAL })
				for (String f : part)
					all[n++] = f;
			return all;
		}
	}
}
