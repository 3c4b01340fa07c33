package com.belralin.everbox;

import android.widget.ImageButton;

/**
 * Sizes the side-slip children: the main view fills the scroll view; the left menu leaves the
 * menu button plus EXPANDWIDTH of the main view in sight.
 */
public class SizeCallBackForMenu implements SideslipHorizontalScrollView.SizeCallBack {
	private ImageButton menu;
	private int menuWidth;

	public SizeCallBackForMenu(ImageButton menu) {
		this.menu = menu;
	}

	@Override
	public void onGlobalLayout() {
		menuWidth = menu.getMeasuredWidth() + SideslipHorizontalScrollView.EXPANDWIDTH;
	}

	@Override
	public void getViewSize(int whichView, int w, int h, int[] dimensions) {
		dimensions[0] = w;
		dimensions[1] = h;
		if (whichView == 0) {
			dimensions[0] = w - menuWidth;
		}
	}
}
