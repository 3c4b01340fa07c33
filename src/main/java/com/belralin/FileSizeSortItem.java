/*
 * Wraps a File so Arrays.sort orders files by File.length, smallest first; equal sizes return 0,
 * so those files keep their listing order under the stable sort.
 */
package com.belralin;

import java.io.File;

class FileSizeSortItem
  implements Comparable<Object>
{
  final DirectoryListing listing;
  public File file;

  public FileSizeSortItem(DirectoryListing listing, File file)
  {
    this.listing = listing;
    this.file = file;
  }

  @Override
  public int compareTo(Object obj)
  {
    FileSizeSortItem other = (FileSizeSortItem)obj;
    int i;
    if (this.file.length() > other.file.length())
      i = 1;
    else if (this.file.length() < other.file.length())
      i = -1;
    else
      i = 0;
    return i;
  }
}
