/*
 * Wraps a File so Arrays.sort orders files by the integer GridViewPictureBrowser.docType returns
 * for the name, smaller first; equal values return 0 and keep their listing order.
 */
package com.belralin;

import java.io.File;

class FileNumberSortItem
  implements Comparable<Object>
{
  final DirectoryListing listing;
  public File file;

  public FileNumberSortItem(DirectoryListing listing, File file)
  {
    this.listing = listing;
    this.file = file;
  }

  @Override
  public int compareTo(Object obj)
  {
    FileNumberSortItem other = (FileNumberSortItem)obj;
    int i = GridViewPictureBrowser.docType(this.file.getName());
    int j = GridViewPictureBrowser.docType(other.file.getName());
    int k;
    if (i > j)
      k = 1;
    else if (i < j)
      k = -1;
    else
      k = 0;
    return k;
  }
}
