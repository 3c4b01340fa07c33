/*
 * Turns the owning explorer screen's file list into grid cells or checkable list rows, depending
 * on that screen's isGridList flag. Each view holder records which layout filled it, so a recycled
 * view of the other kind is inflated anew rather than reused. Icons start as a type-based default.
 * For image files a thumbnail loader may return a bitmap at once; otherwise it later hands one to
 * a grid or list callback, which finds the icon by its lower-cased path tag. Selection state, the
 * important marks and the current directory live on the owning screen, not in this adapter.
 */
package com.belralin;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.util.BitmapUtil;

import java.io.File;

class FileExploreAdapter extends BaseAdapter
{
  /**
   * The owning explorer screen; fileList, select mode, the current directory and the selected
   * positions are all read through it.
   */
  final HYFFileExploreGridList list;
  private LayoutInflater inflater;
  /**
   * The same screen, cast from the context; the constructor throws ClassCastException if the
   * context is any other type.
   */
  private HYFFileExploreGridList activity;
  private ThumbnailLoader thumbnailLoader;

  public FileExploreAdapter(HYFFileExploreGridList list, Context context)
  {
    this.list = list;
    this.inflater = LayoutInflater.from(context);
    this.activity = ((HYFFileExploreGridList)context);
    this.thumbnailLoader = new ThumbnailLoader(context);
  }

  /**
   * Drops the thumbnails the loader has cached; does nothing if there is no loader.
   */
  public void clearCache() {
    if (this.thumbnailLoader != null)
      this.thumbnailLoader.clear();
  }

  /**
   * A null file list counts as empty, so the view shows no items.
   */
  public int getCount() {
    if (this.list.fileList != null) {
      return this.list.fileList.size();
    }

    return 0;
  }

  public Object getItem(int position) {
    if (this.list.fileList != null) {
      return this.list.fileList.get(position);
    }

    return null;
  }

  /**
   * Ids are just positions, so an item's id changes whenever its place in the list changes.
   */
  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    String filePath = null;
    FileItemViewHolder holder = null;

    // In explore mode 0 the path is built from the current directory and the item name, e.g.
    // /sdcard/docs and a.doc give /sdcard/docs/a.doc; any other mode uses the item's stored full
    // path.
    if (this.activity.exploreMode != 0)
      filePath = this.list.fileList.get(position).path;
    else {
      filePath = this.activity.currentDir + "/" + this.list.fileList.get(position).name;
    }
    String path = filePath;

    // A path left in the shared repeatIcon field has its cached thumbnail evicted once, then the
    // field is cleared so the next bind does not evict it again.
    if (Constant.repeatIcon != null)
    {
      this.thumbnailLoader.removeCachedImage(Constant.repeatIcon);
      Constant.repeatIcon = null;
    }

    File f = new File(filePath);
    // Grid cells use view type 1 and list rows use type 2; the holder's type tells whether a
    // recycled view matches the current layout.
    if (this.list.isGridList) {
      int viewType = 1;
      if (convertView == null) {
        convertView = this.inflater.inflate(MResource.getIdByName(this.list.context, "layout", "file_grid"), null);

        holder = new FileItemViewHolder(this);
        holder.viewType = viewType;
        holder.nameView = ((TextView)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "gridtext")));
        holder.iconView = ((ImageView)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "gridicon")));
        holder.errorView = ((ImageView)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "delete_error")));
        holder.importantIcon = ((ImageView)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "important_file")));
        convertView.setTag(holder);
      } else {
        holder = (FileItemViewHolder)convertView.getTag();
        // A recycled list row cannot serve as a grid cell, so a fresh grid layout is inflated and
        // tagged.
        if (holder.viewType != viewType)
        {
          convertView = this.inflater.inflate(MResource.getIdByName(this.list.context, "layout", "file_grid"), null);

          holder = new FileItemViewHolder(this);
          holder.viewType = viewType;
          holder.nameView = ((TextView)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "gridtext")));
          holder.iconView = ((ImageView)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "gridicon")));
          holder.errorView = ((ImageView)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "delete_error")));
          holder.importantIcon = ((ImageView)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "important_file")));
          convertView.setTag(holder);
        }
      }

      // The delete badge is shown only in select mode.
      if ((this.list.isSelectMode) && (holder.errorView != null))
        holder.errorView.setVisibility(View.VISIBLE);
      else {
        holder.errorView.setVisibility(View.GONE);
      }

      holder.nameView.setText(this.list.fileList.get(position).name);
      // The lower-cased path is the tag the image callbacks search for, so it must match the key
      // passed to loadImage below.
      holder.iconView.setTag(path.toLowerCase());

      if ((f != null) && (!f.isDirectory())) {
        // The type icon is set first, so the cell shows something until a thumbnail arrives.
        holder.iconView.setImageBitmap(BitmapUtil.getIconByType(this.list.fileList.get(position).name, false, this.list.context));

        path = path.toLowerCase();

        // Only these extensions get thumbnails; the grid branch includes .tif and the list branch
        // does not.
        if ((path.endsWith(".tif")) || (path.endsWith(".png")) || (path.endsWith(".jpeg")) || (path.endsWith(".jpg")) || (path.endsWith(".bmp")) || (path.endsWith(".wbmp")) || (path.endsWith(".gif")))
        {
          // A non-null return is a ready bitmap and is shown at once; otherwise the callback sets
          // the icon when the load finishes.
          Bitmap bm = this.thumbnailLoader.loadImage(path, new GridImageCallback(this), 48);
          if (bm != null)
            holder.iconView.setImageBitmap(bm);
        }

        if (this.list.fileList.get(position).important)
          holder.importantIcon.setVisibility(View.VISIBLE);
        else
          holder.importantIcon.setVisibility(View.GONE);
      }
      else {
        // A path that is neither a file nor a directory (for example one that no longer exists)
        // returns the view early, keeping whatever icon the reused view had.
        if ((f == null) || (!f.isDirectory())) {
          return convertView;
        }

        holder.importantIcon.setVisibility(View.GONE);
        holder.iconView.setImageBitmap(BitmapUtil.getIconByType(this.list.fileList.get(position).name, true, this.list.context));
      }
    }

    else
    {
      int viewType = 2;
      if (convertView == null) {
        convertView = this.inflater.inflate(MResource.getIdByName(this.list.context, "layout", "file_row_check"), null);

        holder = new FileItemViewHolder(this);
        holder.viewType = viewType;
        holder.nameView = ((TextView)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "listtext")));
        holder.iconView = ((ImageView)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "listicon")));
        holder.checkBox = ((CheckBox)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "listCheckBox01")));
        holder.importantToggle = ((ToggleButton)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "listImportantMark")));
        holder.dateView = ((TextView)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "listLastModifyDate")));
        holder.sizeView = ((TextView)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "listFileSize")));

        convertView.setTag(holder);
      }
      else {
        holder = (FileItemViewHolder)convertView.getTag();
        if (holder.viewType != viewType) {
          convertView = this.inflater.inflate(MResource.getIdByName(this.list.context, "layout", "file_row_check"), null);

          holder = new FileItemViewHolder(this);
          holder.viewType = viewType;
          holder.nameView = ((TextView)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "listtext")));
          holder.iconView = ((ImageView)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "listicon")));
          holder.checkBox = ((CheckBox)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "listCheckBox01")));
          holder.importantToggle = ((ToggleButton)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "listImportantMark")));
          holder.dateView = ((TextView)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "listLastModifyDate")));
          holder.sizeView = ((TextView)convertView.findViewById(MResource.getIdByName(this.list.context, "id", "listFileSize")));
          convertView.setTag(holder);
        }
      }

      // The check box appears only in select mode.
      if ((this.list.isSelectMode) && (holder.checkBox != null))
        holder.checkBox.setVisibility(View.VISIBLE);
      else
        holder.checkBox.setVisibility(View.GONE);

      // Checked state is restored from the screen's selected positions only when restoreOnResume
      // is set; otherwise every row is unchecked, which also clears stale checks on recycled rows.
      if ((!this.list.selectedPositions.isEmpty()) && (this.list.restoreOnResume))
      {
        if (this.list.selectedPositions.contains(new Integer(position)))
          holder.checkBox.setChecked(true);
        else
          holder.checkBox.setChecked(false);
      }
      else {
        holder.checkBox.setChecked(false);
      }
      // Parent entries get no star toggle; the others show a filled or empty star according to
      // their important flag.
      if (!this.list.fileList.get(position).isParent) {
        holder.importantToggle.setVisibility(View.VISIBLE);
        if (this.list.fileList.get(position).important)
          holder.importantToggle.setBackgroundDrawable(this.list.getResources().getDrawable(MResource.getIdByName(this.list.context, "drawable", "btn_star_big_on")));
        else
          holder.importantToggle.setBackgroundDrawable(this.list.getResources().getDrawable(MResource.getIdByName(this.list.context, "drawable", "btn_star_big_off")));
      }
      else
      {
        holder.importantToggle.setVisibility(View.GONE);
      }

      // A new listener is attached on every bind, so a recycled row's toggle acts on the position
      // it now shows.
      holder.importantToggle.setOnClickListener(new ImportantMarkClickListener(this, position));

      holder.sizeView.setText(this.list.fileList.get(position).size);

      holder.nameView.setText(this.list.fileList.get(position).name);
      holder.iconView.setTag(path.toLowerCase());
      // Unlike the grid branch, a missing file here keeps the reused icon and binding goes on.
      if ((f.exists()) && (!f.isDirectory())) {
        holder.iconView.setImageBitmap(BitmapUtil.getIconByType(this.list.fileList.get(position).name, false, this.list.context));

        path = path.toLowerCase();
        if ((path.endsWith(".png")) || (path.endsWith(".jpg")) || (path.endsWith(".jpeg")) || (path.endsWith(".bmp")) || (path.endsWith(".wbmp")) || (path.endsWith(".gif")))
        {
          Bitmap bm = this.thumbnailLoader.loadImage(path, new ListImageCallback(this), 48);

          if (bm != null)
            holder.iconView.setImageBitmap(bm);
        }
      }
      else if ((f.exists()) && (f.isDirectory())) {
        holder.iconView.setImageBitmap(BitmapUtil.getIconByType(this.list.fileList.get(position).name, true, this.list.context));
      }
      // For a parent entry the date column shows its path instead of a date, built the same way as
      // filePath above.
      if (this.list.fileList.get(position).isParent) {
        if (this.list.exploreMode != 0)
          holder.dateView.setText(this.list.fileList.get(position).path);
        else
          holder.dateView.setText(this.list.currentDir + "/" + this.list.fileList.get(position).name);
      }
      else
      {
        holder.dateView.setText(this.list.fileList.get(position).modifiedDate);
      }
    }
    return convertView;
  }
}
