package com.belralin.excel;

import android.content.Context;

import com.belralin.TypeAdapater;
import com.belralin.docviewer.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The font size list of Format>Font size: the preset sizes, the one equal to the current size
 * checked, and a last "custom" row that opens FontSizeDialog.
 */
public class chooseFontSizeDlg {
	private static final float[] SIZES = { 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72 };
	private final Context mContext;

	public chooseFontSizeDlg(Context context, sheetView view) {
		mContext = context;
	}

	public List<TypeAdapater.ItemDate> getList(float current) {
		List<TypeAdapater.ItemDate> list = new ArrayList<TypeAdapater.ItemDate>();
		for (float size : SIZES) {
			TypeAdapater.ItemDate item = new TypeAdapater.ItemDate();
			item.name = String.valueOf((int) size);
			item.ischeck = size == current;
			list.add(item);
		}
		TypeAdapater.ItemDate custom = new TypeAdapater.ItemDate();
		custom.name = mContext.getString(MResource.getIdByName(mContext, "string", "wordeditor_custom"));
		list.add(custom);
		return list;
	}

	public float[] getfloat() {
		return SIZES.clone();
	}

	/** Rows in the list, the custom row included. */
	public int getCount() {
		return SIZES.length + 1;
	}
}
