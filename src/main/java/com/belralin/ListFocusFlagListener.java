package com.belralin;

import android.view.View;

/**
 * Sets focusToggled when the view gains focus. Losing focus leaves the flag unchanged.
 */
class ListFocusFlagListener
  implements View.OnFocusChangeListener
{
  final HYFFileExploreGridList list;

  ListFocusFlagListener(HYFFileExploreGridList paramHYFFileExploreGridList)
  {
    list = paramHYFFileExploreGridList;
  }

  @Override
  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    if (paramBoolean)
      list.focusToggled = true;
  }
}
