package com.belralin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List dialog of the viewer (chapters, PDF outline, bookmarks, attachments): a title, the list
 * view given as content and a close button. Context-menu choices made on its list are handed
 * to the OutLineDialogMenu set on it.
 */
public class OutLineDialog extends Dialog {

	/** Receives the context-menu item chosen on the dialog's list. */
	public interface OutLineDialogMenu {
		void select(MenuItem item, OutLineDialog outLineDialog);
	}

	private OutLineDialogMenu menu;

	protected OutLineDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setOutLineDialogMenu(OutLineDialogMenu menu) {
		this.menu = menu;
	}

	/** A Dialog does not hand context-menu choices on by itself (an Activity does): pass them on. */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return featureId == Window.FEATURE_CONTEXT_MENU ? onContextItemSelected(item)
				: super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (menu == null) {
			return super.onContextItemSelected(item);
		}
		menu.select(item, this);
		return true;
	}

	public static class Builder {
		private final Context mContext;
		private String mTitle;
		private int mBgColor;
		private int mHeight;
		private View mContentView;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(int title) {
			mTitle = mContext.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setBgColor(int color) {
			mBgColor = color;
			return this;
		}

		/** Height of the whole dialog in pixels; 0 or less keeps it as high as its content. */
		public Builder setDialogHeight(int height) {
			mHeight = height;
			return this;
		}

		public Builder setContentView(View v) {
			mContentView = v;
			return this;
		}

		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			mNegativeListener = listener;
			return this;
		}

		public OutLineDialog create() {
			final OutLineDialog dialog = new OutLineDialog(mContext);
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(mBgColor);
			TextView title = new TextView(mContext);
			title.setText(mTitle);
			title.setTextSize(20);
			title.setPadding(10, 10, 10, 10);
			layout.addView(title);
			if (mContentView != null) {
				layout.addView(mContentView, mHeight > 0
						? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f)
						: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			if (mNegativeListener != null) {
				Button close = new Button(mContext);
				close.setText(android.R.string.cancel);
				close.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mNegativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
				layout.addView(close);
			}
			dialog.setContentView(layout);
			if (mHeight > 0) {
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
			}
			return dialog;
		}
	}
}
