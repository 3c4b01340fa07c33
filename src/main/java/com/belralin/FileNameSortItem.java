package com.belralin;

import java.io.File;

/**
 * Lets Arrays.sort order files by name. String.compareTo is case-sensitive and compares UTF-16
 * units, so "B" sorts before "a".
 */
class FileNameSortItem
  implements Comparable<Object>
{
  final DirectoryListing listing;
  public File file;

  public FileNameSortItem(DirectoryListing paramDirectoryListing, File paramFile)
  {
    this.listing = paramDirectoryListing;
    this.file = paramFile;
  }

  @Override
  public int compareTo(Object paramObject)
  {
    // Comparing against any other type throws ClassCastException.
    FileNameSortItem localFileNameSortItem = (FileNameSortItem)paramObject;
    int i;
    if (this.file.getName().compareTo(localFileNameSortItem.file.getName()) > 0)
      i = 1;
    else if (this.file.getName().compareTo(localFileNameSortItem.file.getName()) < 0)
      i = -1;
    else
      i = 0;
    return i;
  }
}
