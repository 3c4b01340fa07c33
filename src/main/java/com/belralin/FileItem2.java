/*
 * Plain record for one explorer entry: display name, date and size text, full path, the important
 * mark, and whether it is a parent entry.
 */
package com.belralin;

class FileItem2
{
  final HYFFileExploreGridList owner;
  public String name = null;
  public String modifiedDate = null;
  public String path = null;
  public boolean important = false;
  public String size = null;
  public boolean isParent = false;

  public FileItem2(HYFFileExploreGridList list) {
    this.owner = list;
  }
}
