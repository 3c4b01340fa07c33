/*
 * Wraps a File so Arrays.sort orders files by name with String.compareTo, which compares UTF-16
 * code units, so it is case-sensitive and "B.txt" sorts before "a.txt".
 */
package com.belralin;

import java.io.File;

class FileNameSortItem
  implements Comparable<Object>
{
  final DirectoryListing listing;
  public File file;

  public FileNameSortItem(DirectoryListing listing, File file)
  {
    this.listing = listing;
    this.file = file;
  }

  @Override
  public int compareTo(Object obj)
  {
    FileNameSortItem other = (FileNameSortItem)obj;
    int i;
    if (this.file.getName().compareTo(other.file.getName()) > 0)
      i = 1;
    else if (this.file.getName().compareTo(other.file.getName()) < 0)
      i = -1;
    else
      i = 0;
    return i;
  }
}
