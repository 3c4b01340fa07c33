package com.belralin;

import com.belralin.docviewer.Constant;

import java.io.File;

class CacheInitThread extends Thread
{
	final RecentFileActivity activity;

	CacheInitThread(RecentFileActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	// Deletes cached images that no longer belong to any listed file
	@Override
	public void run()
	{
		super.run();
		
		File imageDir = new File(Constant.ForeverImagePath);
		if (imageDir.exists())
		{
			File[] imageFiles = imageDir.listFiles();
			
			for(int i=0; i<imageFiles.length; i++)
			{
				String imageName = imageFiles[i].getName();
				
				boolean isAims = false;
				for (int j = 0; j < activity.fileItems.size(); j++)
				{
					String itemPath = activity.fileItems.get(j).path;
					// Expected cache name: "/sdcard/a.doc" becomes "-sdcard-a.doc.png". Splitting
					// at the last dot also accepts "-sdcard-a.doc2.png".
					itemPath = itemPath + ".png";
					itemPath = itemPath.replace("/", "-");
					int index = itemPath.lastIndexOf(".");
					String suffix = itemPath.substring(index);
					String name = itemPath.substring(0,index);
					String aimFileName2 = name + "2"+suffix;
					
					if (itemPath.equals(imageName) || aimFileName2.equals(imageName))
					{
						isAims = true;
						break;
					}
				}
				if(!isAims)
				{
					// A file matching neither form for any listed entry is deleted. With an empty
					// list, every file in the folder is deleted.
					new File(Constant.ForeverImagePath + "/" + imageName).delete();
				}
			}
		}
	}
}
