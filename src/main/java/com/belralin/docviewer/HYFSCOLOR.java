package com.belralin.docviewer;

/**
 * A package-level value pair; pos is stored with no range check.
 */
class HYFSCOLOR{
	int sColor;//颜色值
	float pos;//位置
}
