/*
 * Sets list.focusToggled to true whenever the watched view gains focus; losing focus leaves the
 * flag unchanged.
 */
package com.belralin;

import android.view.View;

class ListFocusFlagListener
  implements View.OnFocusChangeListener
{
  final HYFFileExploreGridList list;

  ListFocusFlagListener(HYFFileExploreGridList list)
  {
    this.list = list;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus)
      list.focusToggled = true;
  }
}
