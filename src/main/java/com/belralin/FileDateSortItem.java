package com.belralin;

import java.io.File;

/**
 * Lets Arrays.sort order files by lastModified(), oldest first. An unreadable or missing file
 * reports 0.
 */
class FileDateSortItem
  implements Comparable<Object>
{
  final DirectoryListing listing;
  public File file;

  public FileDateSortItem(DirectoryListing paramDirectoryListing, File paramFile)
  {
    this.listing = paramDirectoryListing;
    this.file = paramFile;
  }

  @Override
  public int compareTo(Object paramObject)
  {
    FileDateSortItem localFileDateSortItem = (FileDateSortItem)paramObject;
    int i;
    if (this.file.lastModified() > localFileDateSortItem.file.lastModified())
      i = 1;
    else if (this.file.lastModified() < localFileDateSortItem.file.lastModified())
      i = -1;
    else
      i = 0;
    return i;
  }
}
