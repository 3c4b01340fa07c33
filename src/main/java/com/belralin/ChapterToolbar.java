/*
 * Inflates a chapter navigation bar with three text views for the previous, current and next
 * chapter, and lets the owner attach a click handler to each. The views are looked up once in the
 * constructor by resource name through MResource. Each setter skips its view if that lookup found
 * nothing, so a layout missing an id leaves that handler unset without an error. reset does
 * nothing, and hide collapses the bar at once with no animation.
 */
package com.belralin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belralin.docviewer.MResource;

public class ChapterToolbar extends LinearLayout
{
  public TextView chapterView = null;
  public TextView nextChapterView = null;
  public TextView lastChapterView = null;

  public ChapterToolbar(Context context)
  {
    super(context);
    LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    inflater.inflate(MResource.getIdByName(context, "layout", "chapter_toolbar"), this, true);

    this.lastChapterView = ((TextView)findViewById(MResource.getIdByName(context, "id", "last_chapter")));
    this.chapterView = ((TextView)findViewById(MResource.getIdByName(context, "id", "chapter")));
    this.nextChapterView = ((TextView)findViewById(MResource.getIdByName(context, "id", "next_chapter")));
  }

  public void reset()
  {
  }

  public void hide() {
    setVisibility(View.GONE);
  }

  public void setLastChapterClickListener(View.OnClickListener onClickListener)
  {
    if (this.lastChapterView != null)
      this.lastChapterView.setOnClickListener(onClickListener);
  }

  public void setNextChapterClickListener(View.OnClickListener onClickListener)
  {
    if (this.nextChapterView != null)
      this.nextChapterView.setOnClickListener(onClickListener);
  }

  public void setOnChapterClickListener(View.OnClickListener onClickListener)
  {
    if (this.chapterView != null)
      this.chapterView.setOnClickListener(onClickListener);
  }
}
