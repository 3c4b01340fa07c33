/*
 * Horizontal bar inflated from the chapter_toolbar layout, holding previous, current and next
 * chapter text views. Callers attach click listeners through the setters and toggle the bar with
 * show and hide, which both run a half-second alpha fade.
 */
package com.belralin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belralin.docviewer.MResource;

public class ToolChapterBar extends LinearLayout
{
  public TextView chapter = null;
  public TextView next = null;
  public TextView last = null;

  public ToolChapterBar(Context context)
  {
    super(context);
    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE. Inflating with
    // attachToRoot true adds the layout's views as children of this bar.
    LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    int layoutId = MResource.getIdByName(context, "layout", "chapter_toolbar");
    inflater.inflate(layoutId, this, true);
    int lastId = MResource.getIdByName(context, "id", "last_chapter");
    // The views are looked up by resource name through MResource, so a layout without one of these
    // ids leaves that field null.
    this.last = ((TextView)findViewById(lastId));
    int chapterId = MResource.getIdByName(context, "id", "chapter");
    this.chapter = ((TextView)findViewById(chapterId));
    int nextId = MResource.getIdByName(context, "id", "next_chapter");
    this.next = ((TextView)findViewById(nextId));
  }

  public void show()
  {
    fade(View.VISIBLE, 0.0F, 1.0F);
  }

  public void hide()
  {
    // GONE takes the bar out of layout, so the surrounding views reflow, unlike INVISIBLE.
    fade(View.GONE, 1.0F, 0.0F);
  }

  /**
   * Starts a 500 ms alpha animation, then sets visibility at once. show passes VISIBLE and hide
   * passes GONE.
   */
  private void fade(int visibility, float startAlpha, float endAlpha)
  {
    AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
    alphaAnimation.setDuration(500L);
    startAnimation(alphaAnimation);
    setVisibility(visibility);
  }

  /**
   * The listener is silently ignored when the previous-chapter view was not found. The other two
   * setters follow the same rule.
   */
  public void setLastChapterClickListener(View.OnClickListener l)
  {
    if (this.last != null)
      this.last.setOnClickListener(l);
  }

  public void setOnChapterClickListener(View.OnClickListener l)
  {
    if (this.chapter != null)
      this.chapter.setOnClickListener(l);
  }

  public void setNextChapterClickListener(View.OnClickListener l)
  {
    if (this.next != null)
      this.next.setOnClickListener(l);
  }
}
