package com.belralin;

import java.io.File;

class FileNumberSortItem
  implements Comparable<Object>
{
  final DirectoryListing listing;
  public File file;

  public FileNumberSortItem(DirectoryListing paramDirectoryListing, File paramFile)
  {
    this.listing = paramDirectoryListing;
    this.file = paramFile;
  }

  @Override
  public int compareTo(Object paramObject)
  {
    FileNumberSortItem localFileNumberSortItem = (FileNumberSortItem)paramObject;
    // The number is extracted again on every comparison. Equal numbers return 0, and Arrays.sort
    // on objects is stable, so such files keep their listing order.
    int i = GridViewPictureBrowser.docType(this.file.getName());
    int j = GridViewPictureBrowser.docType(localFileNumberSortItem.file.getName());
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
