/*
 * Wraps a File so Arrays.sort orders files by lastModified, oldest first; explicit comparisons
 * avoid narrowing a long difference to int, and equal times return 0.
 */
package com.belralin;

import java.io.File;

class FileDateSortItem
  implements Comparable<Object>
{
  final DirectoryListing listing;
  public File file;

  public FileDateSortItem(DirectoryListing listing, File file)
  {
    this.listing = listing;
    this.file = file;
  }

  @Override
  public int compareTo(Object obj)
  {
    FileDateSortItem other = (FileDateSortItem)obj;
    int i;
    if (this.file.lastModified() > other.file.lastModified())
      i = 1;
    else if (this.file.lastModified() < other.file.lastModified())
      i = -1;
    else
      i = 0;
    return i;
  }
}
