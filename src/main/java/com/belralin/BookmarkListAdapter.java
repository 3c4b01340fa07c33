/*
 * Builds an expandable list of bookmarks from the static bookmark manager on BookmarkActivity.
 * Each group is a bookmarked file path, and its children are that file's bookmarks. Every count
 * and item getter reads the manager live, so the list follows its contents whenever the adapter is
 * reattached. If the manager is empty at construction, message code 1 is posted to the activity's
 * handler.
 */
package com.belralin;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralin.docviewer.MResource;

public class BookmarkListAdapter extends BaseExpandableListAdapter
{
  final BookmarkActivity activity;

  public BookmarkListAdapter(BookmarkActivity bookmarkActivity)
  {
    this.activity = bookmarkActivity;

    // This check runs only at construction, so the list emptying later does not send the message
    // again.
    if (BookmarkActivity.bookmarkManager.getCount() == 0)
    {
      Message message = new Message();

      message.what = 1;

      bookmarkActivity.handler.sendMessage(message);
    }
  }

  public View newGroupView()
  {
    return this.activity.layoutInflater.inflate(MResource.getIdByName(this.activity.getApplication(), "layout", "office_mark_p"), null);
  }

  public View newChildView()
  {
    return this.activity.layoutInflater.inflate(MResource.getIdByName(this.activity.getApplication(), "layout", "office_mark_c"), null);
  }

  public Object getChild(int groupPosition, int childPosition)
  {
    return BookmarkActivity.bookmarkManager.getChildBookmark(groupPosition, childPosition);
  }

  public long getChildId(int groupPosition, int childPosition)
  {
    return childPosition;
  }

  public boolean isChildSelectable(int groupPosition, int childPosition)
  {
    return true;
  }

  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    // Every call inflates a new row and ignores convertView, so nothing from a previous row
    // carries over.
    View view = newChildView();

    TextView textView = (TextView)view.findViewById(MResource.getIdByName(this.activity.getApplication(), "id", "tv_mark_c"));

    // The label is the localized bookmark word, then the 1-based child number, then the bookmark's
    // toString; child position 0 gives "…1: " followed by that text.
    textView.setText(this.activity.getResources().getString(MResource.getIdByName(this.activity.getApplication(), "string", "viewer_menu_bookmark")) + (childPosition + 1) + ": " + 
      getChild(groupPosition, childPosition).toString());

    return view;
  }

  public int getChildrenCount(int groupPosition)
  {
    return BookmarkActivity.bookmarkManager.getChildCount(groupPosition);
  }

  public Object getGroup(int groupPosition)
  {
    return BookmarkActivity.bookmarkManager.getGroupPath(groupPosition);
  }

  public int getGroupCount()
  {
    return BookmarkActivity.bookmarkManager.getCount();
  }

  public long getGroupId(int groupPosition)
  {
    return groupPosition;
  }

  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  {
    // With no slash, lastIndexOf gives -1 and the substring starts at 0, so the whole path is
    // kept; "/sdcard/docs/a.doc" shows "a.doc".
    String path = getGroup(groupPosition).toString();

    // Show only the file name part of the path
    String name = path.substring(path.lastIndexOf("/") + 1);

    // The group icon is set to 4, View.INVISIBLE, which hides it but keeps its space in the row.
    View view = newGroupView();

    ((TextView)view.findViewById(MResource.getIdByName(this.activity.getApplication(), "id", "tv_mark_p"))).setText(name);

    ((ImageView)view.findViewById(MResource.getIdByName(this.activity.getApplication(), "id", "iv_mark_p"))).setVisibility(4);

    return view;
  }

  public boolean hasStableIds() {
    return true;
  }
}
