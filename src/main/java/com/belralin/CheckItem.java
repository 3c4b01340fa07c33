/*
 * Plain data for one checkable row: label, checked flag and icon resource id.
 */
package com.belralin;

public class CheckItem
{
  public String name = null;
  public boolean checked = false;
  public int iconResId = 0;
}
