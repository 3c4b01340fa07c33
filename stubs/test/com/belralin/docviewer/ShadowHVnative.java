/*
 * Stand-in for the native renderer library libapp_hyfviewer behind HVnative (it can't be had):
 * a Robolectric shadow whose methods do the plain work in Java from the input file.
 */
package com.belralin.docviewer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HVnative.class)
public class ShadowHVnative {
	// ---- document viewer natives

	// ---- spreadsheet (Ex*) natives
}
