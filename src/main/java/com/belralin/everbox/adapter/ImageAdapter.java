/*
 * Adapter that shows a file list as grid or list cells, with the mode fixed at construction. Each
 * item gets a type icon chosen by its name's extension from bitmaps decoded once in initBitmap.
 * List cells also show the date and a conversion status, and the current search word from
 * MainActivity is highlighted in red. A Vector of selection flags runs parallel to the file list
 * and picks the checkbox icon shown while selection mode is on. Layouts, views, drawables and
 * strings are all looked up by name through MResource.
 */
package com.belralin.everbox.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralin.docviewer.MResource;
import com.belralin.everbox.MainActivity;
import com.belralin.everbox.entity.ListItemData;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the type icons in decode order; the checkbox icons are not added.
	 */
	ArrayList<Bitmap> bitmapList;
	public List<ListItemData> mFileList;
	private Bitmap mIconDoc = null;
	private Bitmap mIconXls = null;
	private Bitmap mIconPdf = null;
	private Bitmap mIconPpt = null;
	private Bitmap mIconDir = null;
	private Bitmap mIconTxt = null;
	private Bitmap mIconPps = null;
	private Bitmap mIconPpsx = null;	
	private Bitmap mIconXlsx = null;
	private Bitmap mIconPptx = null;
	private Bitmap mIconDocx = null;
	private Bitmap mCheckedIcon = null;
	private Bitmap mUncheckedIcon = null;
	private Bitmap mIconFlash = null;
	/**
	 * Set once in the constructor, and getView inflates and reads holders for that mode only, so
	 * recycled cells match it.
	 */
	boolean mShowGridView;
	boolean mShowCheckbox;
	/**
	 * While true, list cells show only the name and icon, hiding size, date and checkbox.
	 */
	boolean mShowDeleteDialog;

	/**
	 * One flag per file, by position. Its length must match mFileList, since the bulk methods
	 * index it up to mFileList.size(); setFileList keeps the two in step, but assigning mFileList
	 * directly does not.
	 */
	public Vector<Boolean> mItemSelectedState = new Vector<Boolean>();

	public ImageAdapter(Context c, List<ListItemData> list, boolean isGrid) {
		mContext = c;
		mFileList = list;
		mShowGridView = isGrid;
		mInflater = LayoutInflater.from(mContext);
		initBitmap(mContext);
		for (int i = 0; i < list.size(); i++) {
			mItemSelectedState.add(false);
		}
	}

	//改变当前视图
	public void setFileList(List<ListItemData> list){
		this.mFileList = list;
		// Replacing the list rebuilds the flags, so all earlier selections are dropped.
		mItemSelectedState = new Vector<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			mItemSelectedState.add(false);
		}
		notifyDataSetChanged();
	}
	public List<ListItemData> getFileList(){
		return mFileList;
	}
	
	public void setShowDeleteDialog(boolean state) {
		mShowDeleteDialog = state;
	}

	public int getCount() {
		return mFileList.size();
	}

	public Object getItem(int position) {
		return mFileList.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is replaced.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call but kept only when a new cell is inflated; a
		// recycled cell brings its own holder from its tag.
		ViewHolder holder = new ViewHolder();
		ListItemData listData = mFileList.get(position);
		if (mShowGridView) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						MResource.getIdByName(mContext, "layout",
								"gridview_item"), null);
				holder.fileName = (TextView) convertView
						.findViewById(MResource.getIdByName(mContext, "id",
								"gridview_item_filename"));

				holder.icon = (ImageView) convertView.findViewById(MResource
						.getIdByName(mContext, "id", "gridview_item_icon"));

				holder.ivSelect = (ImageView) convertView
						.findViewById(MResource.getIdByName(mContext, "id",
								"gridview_item_select"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.fileName.setText(listData.fileName);
			holder.fileName.setTextColor(Color.DKGRAY);
			holder.icon.setImageBitmap(fileTypeIcon(listData.fileName));
			// The grid hides the checkbox with INVISIBLE, keeping its space, while list mode uses
			// GONE.
			if (mShowCheckbox) {
				holder.ivSelect
						.setVisibility(android.view.View.VISIBLE);
				if (mItemSelectedState.elementAt(position)) {
					holder.ivSelect.setImageBitmap(mCheckedIcon);
				} else {
					holder.ivSelect.setImageBitmap(mUncheckedIcon);
				}
			} else {
				holder.ivSelect.setVisibility(android.view.View.INVISIBLE);
			}
			
		} else {
			if (convertView == null) {
				convertView = mInflater.inflate(
						MResource.getIdByName(mContext, "layout",
								"listview_item"), null);
				holder.fileName = (TextView) convertView
						.findViewById(MResource.getIdByName(mContext, "id",
								"listview_item_filename"));
				holder.icon = (ImageView) convertView.findViewById(MResource
						.getIdByName(mContext, "id", "listview_item_icon"));
				holder.tvFileSize = (TextView) convertView
						.findViewById(MResource.getIdByName(mContext, "id",
								"listview_item_size"));
				holder.tvFileDate = (TextView) convertView
						.findViewById(MResource.getIdByName(mContext, "id",
								"listview_item_time"));
				holder.ivSelect = (ImageView) convertView
						.findViewById(MResource.getIdByName(mContext, "id",
								"listview_item_select"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (!mShowDeleteDialog) {
				//查找
				String keyword = ((MainActivity)mContext).getSearchWord().toLowerCase();
				if(!"".equals(keyword)){
					// Matching runs on the lowercased name, while spans are set on the original
					// name at the same indices.
					String fileName = listData.fileName.toLowerCase();
					SpannableStringBuilder style = new SpannableStringBuilder(listData.fileName);
					// These keywords are escaped to match as literal characters, and "{}" becomes
					// \{\}.
					if(keyword.equals("*") || keyword.equals("+") || keyword.equals("-") 
							|| keyword.equals("{") || keyword.equals("}")){
						keyword = "\\"+keyword;
					}else if(keyword.equals("{}")){
						keyword = "\\"+keyword.charAt(0)+"\\"+keyword.charAt(1);
					}
					Pattern p;
					// Other keywords are used as regular expressions, so "a.c" also matches "abc";
					// a keyword that does not compile, such as "(", is matched literally instead.
					try {
						p = Pattern.compile(keyword);
					} catch (PatternSyntaxException e) {
						p = Pattern.compile(Pattern.quote(keyword));
					}
					Matcher m = p.matcher(fileName);
					while(m.find())
					{
						// Every match gets its own red background span.
						style.setSpan(new BackgroundColorSpan(Color.RED), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.fileName.setText(style);
				}else{					
					// An empty keyword shows the plain name in dark gray.
					holder.fileName.setText(listData.fileName);
					holder.fileName.setTextColor(Color.DKGRAY);
				}
				holder.icon.setImageBitmap(fileTypeIcon(listData.fileName));
				holder.tvFileDate.setText(listData.fileDate);
				
				if(!listData.isDir){
					holder.tvFileSize.setVisibility(android.view.View.VISIBLE);
					// Status 0, 1 and 2 each map to their own string, and any other value,
					// negative ones included, shows the failure string; directories show no
					// status.
					if(listData.fileConvertStatus == 0){
						holder.tvFileSize.setText(MResource.getIdByName(mContext, 
										"string", "notransform"));
					}else if(listData.fileConvertStatus == 1){
						holder.tvFileSize.setText(MResource.getIdByName(mContext, 
										"string", "transformed"));
					}else if(listData.fileConvertStatus == 2){
						holder.tvFileSize.setText(MResource.getIdByName(mContext, 
										"string", "transfering"));
					}else{
						holder.tvFileSize.setText(MResource.getIdByName(mContext, 
										"string", "transferfailed"));
					}					
				}else{
					holder.tvFileSize.setVisibility(View.GONE);
				}
				
				if (mShowCheckbox) {
					holder.ivSelect.setVisibility(View.VISIBLE);
					if (mItemSelectedState.elementAt(position)) {
						holder.ivSelect.setImageBitmap(mCheckedIcon);
					} else {
						holder.ivSelect.setImageBitmap(mUncheckedIcon);
					}
				} else {
					holder.ivSelect
							.setVisibility(View.GONE);
				}
			} else {
				// Delete-dialog mode shows only the name and icon.
				holder.fileName.setText(listData.fileName);
				holder.icon.setImageBitmap(fileTypeIcon(listData.fileName));
				holder.tvFileSize.setVisibility(View.GONE);
				holder.ivSelect.setVisibility(View.GONE);
				holder.tvFileDate.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView fileName;
		ImageView icon;
		TextView tvFileSize;
		TextView tvFileDate;
		ImageView ivSelect;
	}

	public void changeState(int position) {
		// Toggles one flag; position must lie within the flag vector.
		mItemSelectedState.setElementAt(!mItemSelectedState.elementAt(position),
				position);
		notifyDataSetChanged();
	}

	public void changeAllState(boolean newState) {
		for (int i = 0; i < mFileList.size(); i++) {
			mItemSelectedState.setElementAt(newState, i);
		}
		notifyDataSetChanged();
	}

	public void reverseAllState() {
		for (int i = 0; i < mFileList.size(); i++) {
			mItemSelectedState.setElementAt(!mItemSelectedState.elementAt(i), i);
		}
		notifyDataSetChanged();
	}

	public boolean getSelectState() {
		return mShowCheckbox;
	}

	public void setSelectState(boolean flag) {
		mShowCheckbox = flag;
		// Leaving selection mode clears all flags, so the next entry into it starts with nothing
		// selected.
		if (flag == false) {
			for (int i = 0; i < mFileList.size(); i++) {
				mItemSelectedState.setElementAt(false, i);
			}
		}
		notifyDataSetChanged();
	}

	private void initBitmap(Context context) {
		bitmapList = new ArrayList<Bitmap>();
		mIconDoc = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(mContext, "drawable", "doc"));
		bitmapList.add(mIconDoc);
		mIconXls = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(mContext, "drawable", "excel"));
		bitmapList.add(mIconXls);
		mIconPdf = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(mContext, "drawable", "pdf"));
		bitmapList.add(mIconPdf);
		mIconPpt = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(mContext, "drawable", "ppt"));
		bitmapList.add(mIconPpt);
		mIconDir = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(mContext, "drawable", "folder"));
		bitmapList.add(mIconDir);
		mIconTxt = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(mContext, "drawable", "txt"));
		bitmapList.add(mIconTxt);
		// pps reuses the ppt drawable and ppsx the pptx one, though each gets its own decoded
		// bitmap.
		mIconPps = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(mContext, "drawable", "ppt"));
		bitmapList.add(mIconPps);
		mIconPpsx = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(mContext, "drawable", "pptx"));
		bitmapList.add(mIconPpsx);
		mIconXlsx = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(mContext, "drawable", "excelx"));
		bitmapList.add(mIconXlsx);
		mIconPptx = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(mContext, "drawable", "pptx"));
		bitmapList.add(mIconPptx);
		mIconDocx = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(mContext, "drawable", "docx"));
		bitmapList.add(mIconDocx);
		mIconFlash = BitmapFactory.decodeResource(context.getResources(),
				MResource.getIdByName(mContext, "drawable", "flash_icon"));
		bitmapList.add(mIconFlash);
		// The checkbox icons are kept out of bitmapList.
		mCheckedIcon = BitmapFactory.decodeResource(context.getResources(),
				  MResource.getIdByName(mContext, "drawable", "cb_checked_normal"));
		mUncheckedIcon = BitmapFactory.decodeResource(context.getResources(),
				  MResource.getIdByName(mContext, "drawable", "cb_unchecked_normal"));
	}

	private Bitmap fileTypeIcon(String filename) {

		// Matches the extension case-insensitively, and none of these suffixes is a suffix of
		// another, so the order of checks does not change the result. "Report.PDF" gets the pdf
		// icon, while "notes.md" or any directory name gets the folder icon.
		String name = filename.toLowerCase();
		Bitmap bitmap = null;
		if (name.endsWith(".pdf"))
			bitmap = mIconPdf;
		else if (name.endsWith(".ppt"))
			bitmap = mIconPpt;
		else if (name.endsWith(".pptx"))
			bitmap = mIconPptx;
		else if (name.endsWith(".xls"))
			bitmap = mIconXls;
		else if (name.endsWith(".xlsx"))
			bitmap = mIconXlsx;
		else if (name.endsWith(".doc"))
			bitmap = mIconDoc;
		else if (name.endsWith(".docx"))
			bitmap = mIconDocx;
		else if (name.endsWith(".txt"))
			bitmap = mIconTxt;
		else if (name.endsWith(".pps"))
			bitmap = mIconPps;
		else if (name.endsWith(".ppsx"))
			bitmap = mIconPpsx;
		else if (name.endsWith(".swf"))
			bitmap = mIconFlash;
		else
			bitmap = mIconDir;
		return bitmap;
	}

	/**
	 * 在图标上叠加选择框
	 * 
	 * @param bmp
	 *            文件图标
	 * @param isChosen
	 *            是否选中
	 * */

	private LayerDrawable makeBmp(Bitmap bmp, boolean isChosen) {

		Bitmap checkBox = null;
		if (isChosen) {
			// A new checkbox bitmap is decoded on each call.
			checkBox = BitmapFactory.decodeResource(mContext.getResources(),
					MResource.getIdByName(mContext, "drawable",
							"cb_checked_normal"));
		} else {
			checkBox = BitmapFactory.decodeResource(mContext.getResources(),
					MResource.getIdByName(mContext, "drawable",
							"cb_unchecked_normal"));
		}

		Drawable[] array = new Drawable[2];
		array[0] = new BitmapDrawable(bmp);
		array[1] = new BitmapDrawable(checkBox);
		LayerDrawable layers = new LayerDrawable(array);

		// Insets are left, top, right, bottom in pixels: the file icon shifts 10 px right, and the
		// checkbox keeps 48 px clear of the right and bottom edges, so it sits toward the
		// top-left.
		layers.setLayerInset(0, 10, 0, 0, 0);
		layers.setLayerInset(1, 0, 0, 48, 48);
		return layers;
	}
}
