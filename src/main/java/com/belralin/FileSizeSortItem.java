package com.belralin;

import java.io.File;

/**
 * Lets Arrays.sort order files by File.length(), smallest first. A missing file reports length 0.
 */
class FileSizeSortItem
  implements Comparable<Object>
{
  final DirectoryListing listing;
  public File file;

  public FileSizeSortItem(DirectoryListing paramDirectoryListing, File paramFile)
  {
    this.listing = paramDirectoryListing;
    this.file = paramFile;
  }

  @Override
  public int compareTo(Object paramObject)
  {
    FileSizeSortItem localFileSizeSortItem = (FileSizeSortItem)paramObject;
    int i;
    if (this.file.length() > localFileSizeSortItem.file.length())
      i = 1;
    else if (this.file.length() < localFileSizeSortItem.file.length())
      i = -1;
    else
      i = 0;
    return i;
  }
}
