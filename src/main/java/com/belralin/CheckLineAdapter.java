/*
 * Renders a list of CheckItem entries as rows with a name, an optional icon and a check image
 * drawn as on or off. A newly inflated row has its child views cached in a CheckLineHolder set as
 * its tag, and recycled rows read that tag back instead of searching again. The list is held by
 * reference, so the caller's changes appear on the next redraw.
 */
package com.belralin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralin.docviewer.MResource;

import java.util.List;

public class CheckLineAdapter extends BaseAdapter
{
  public LayoutInflater inflater;
  public List<CheckItem> items;
  public Context context;

  public CheckLineAdapter(Context context, List<CheckItem> items)
  {
    this.inflater = LayoutInflater.from(context);
    this.items = items;
    this.context = context;
  }

  public int getCount()
  {
    return this.items.size();
  }

  public Object getItem(int position)
  {
    // Returns the position boxed as an Integer, not the CheckItem at that position.
    return Integer.valueOf(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    CheckLineHolder holder = null;

    if (convertView == null) {
      convertView = this.inflater.inflate(MResource.getIdByName(this.context, "layout", "excel_checkline"), null);

      holder = new CheckLineHolder(this);
      holder.nameView = ((TextView)convertView.findViewById(MResource.getIdByName(this.context, "id", "checkname")));
      holder.checkView = ((ImageView)convertView.findViewById(MResource.getIdByName(this.context, "id", "check")));
      holder.timeIconView = ((ImageView)convertView.findViewById(MResource.getIdByName(this.context, "id", "iv_title_time")));

      convertView.setTag(holder);
    } else {
      holder = (CheckLineHolder)convertView.getTag();
    }

    holder.nameView.setText(this.items.get(position).name);

    // The time icon may be absent from the layout; when present, an iconResId of 0 clears its
    // background.
    if (holder.timeIconView != null) {
      holder.timeIconView.setBackgroundResource(this.items.get(position).iconResId);
    }

// Every field is rewritten on each call, because a recycled row still shows the previous item's
// name, icon and check state.
if (this.items.get(position).checked)
      holder.checkView.setBackgroundResource(MResource.getIdByName(this.context, "drawable", "btn_check_buttonless_on"));
    else {
      holder.checkView.setBackgroundResource(MResource.getIdByName(this.context, "drawable", "btn_check_buttonless_off"));
    }

    return convertView;
  }
}
