/*
 * Wraps a File with the display fields a file list needs. The constructor computes everything
 * once: a size text for files or a localized directory label for folders, plus a modification time
 * built with localized am/pm markers, joined into description, and a name with a GBK-encoded byte
 * copy in sortName. setIsParentDir later flags the entry and clears that byte key.
 */
package com.eg.anprint.Finder;

import android.content.Context;

import com.belralin.docviewer.MResource;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

public class FileType {
	public final File file;
	public final File parent;
	public final boolean isFile;
	public final boolean isDir;
	public boolean isParentDir;
	
	public final String path;
	public String file_name;
	public byte[] sortName;
	public String description;
	
	public String fullpath_name;
	
	/**
	 * After this call sortName is null whichever flag is passed.
	 */
	public void setIsParentDir(boolean isParent)
	{
		this.isParentDir = isParent;
		this.sortName = null;
	}
	
	public FileType(File file, Context c) {
		this.file = file;
		this.parent = file.getParentFile() != null?file.getParentFile():null;
		this.isFile = file.isFile();
		String file_len = "";
		if(isFile)
		{
			long long_len = file.length();
			// long_len is divided in place, so from here on it holds kilobytes.
			if(long_len < 1024)
				file_len = long_len + "B";
			else if((long_len/=1024) < 1024)
				file_len = long_len +"KB";
			else
			{
				// Digits are truncated, not rounded: 1280 KB gives 1.25, so "1.25MB"; 1034 KB
				// gives 1.0097, where both digits are 0, so "1MB".
				float float_len = (float)long_len/(float)1024.0;
				int first_num = (int)float_len;
				int second_num = ((int)(float_len*10))%10;
				int three_num = ((int)(float_len*100))%10;
				
				if(second_num == 0 && three_num == 0)
					file_len = first_num + "MB";
				else if(second_num == 0 )
					file_len = first_num + ".0" + three_num +"MB";
				else if(three_num == 0)
					file_len = first_num + "." + second_num +"MB";
				else
					file_len = first_num + "." + second_num + three_num +"MB";
			}
		}
		else
		{
			//如果是文件夹
			file_len = c.getString(MResource.getIdByName(c, "string", "directory_print"));
		}
		
		long long_last_modified = file.lastModified();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(long_last_modified);
		Date d = cal.getTime();
		// Date.getYear counts from 1900 and getMonth starts at 0, hence the offsets; month and day
		// are not zero-padded.
		String file_last_modified = (d.getYear() + 1900) + "-" + (d.getMonth() + 1) + "-" + d.getDate();
		
		//根据小时数加上上午/下午标记
		if(d.getHours() >= 12)
		{
			file_last_modified += c.getString(MResource.getIdByName(c, "string", "pm_print"));
		}
		else
		{
			file_last_modified += c.getString(MResource.getIdByName(c, "string", "am_print"));
		}
			
		// The hour stays 0 to 23 after the marker, and hour 12 gets the pm marker. Only minutes
		// are padded.
		file_last_modified += d.getHours() + ":";
		if(d.getMinutes() < 10)
			file_last_modified += "0" +d.getMinutes();
		else
			file_last_modified += d.getMinutes();
			
		
		this.isDir = !this.isFile;
		this.isParentDir = false;
		this.path = file.getPath();
		// Directory names get a trailing "/", which is also part of sortName.
		this.file_name = this.isFile?file.getName():file.getName()+"/";
		try {
			// If GBK is unsupported, the platform default encoding is used instead.
			this.sortName = this.file_name.getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			this.sortName = this.file_name.getBytes();
		}
		this.description = file_len+", "+file_last_modified;
		
		this.fullpath_name = file.getAbsolutePath();
	}
}
