/*
 * Copies, moves and deletes files and folders while reporting copy progress to a Handler, and also
 * formats sizes and checks names. Each copy loop sends a message with what 0x10 and arg1 set to
 * the destination's current length after every block of up to 1024 bytes. copyFileToDir validates
 * its inputs, creates the destination file and hands the byte copy to copyFileTo, while copy walks
 * a whole tree recursively.
 */
package com.belralin.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileOperator {
	/**
	 * copy file to th dir
	 * 
	 * @param handler
	 *            deal the copy process
	 * @param src
	 *            source path
	 * @param dir
	 *            dest path
	 * @return true if copy success
	 */
	public static boolean copyFileToDir(Handler handler, String src, String dir, boolean isCut) {
		boolean isCopySuc = false;
		File srcFile = new File(src);
		File destDir = new File(dir);
		// A missing source, or a destination that is not an existing directory, returns false
		// before anything is created.
		if (!srcFile.exists() || !destDir.exists() || !destDir.isDirectory())
			return isCopySuc;
		String file_name = srcFile.getName();
		String dest_file_name = "";
		if (dir.endsWith(File.separator)) {
			dest_file_name = dir + file_name;
		} else {
			dest_file_name = dir + File.separator + file_name;
		}
		File destFile = new File(dest_file_name);
		// An existing file with the same name is never overwritten; the method then returns false.
		if (!destFile.exists()) {
			try {
				destFile.createNewFile();
				isCopySuc = copyFileTo(handler, srcFile, destFile, isCut);
				// The file created here is removed again if the copy reports failure or throws.
				if (!isCopySuc)
					destFile.delete();
			} catch (IOException e) {
				e.printStackTrace();
				destFile.delete();
			}
		}
		return isCopySuc;
	}

	public static boolean copyFileTo(Handler hander, File srcFile, File destFile,  boolean isCut) throws IOException {
		if (srcFile.isDirectory() || destFile.isDirectory())
			return false;
		FileInputStream fis = new FileInputStream(srcFile);
		try {
		FileOutputStream fos = new FileOutputStream(destFile);
		try {
		int readLen = 0;
		byte[] buf = new byte[1024];
		while ((readLen = fis.read(buf)) != -1) {
			fos.write(buf, 0, readLen);
			Message msg = Message.obtain();
			// A 2500-byte file sends arg1 values 1024, 2048 and 2500, because FileOutputStream
			// writes straight through to the file.
			msg.arg1 = (int) destFile.length();
			msg.what = 0x10;
			hander.sendMessage(msg);
		}
		fos.flush();
		} finally {
			fos.close();
		}
		} finally {
			fis.close();
		}
		// The source is deleted only after both streams have closed without an exception.
		if (isCut) {
			srcFile.delete();
		}
		return true;
	}

	/** delete file */
	public static boolean delFile(File src) {
		if (src.isDirectory())
			return false;
		return src.delete();
	}

	/**
	 * copy file
	 * 
	 * @param handler
	 *            deal the copy process
	 * @param source
	 *            source
	 * @param target
	 *            dest
	 */
	public static void copy(Handler handler, File source, File target) {
		// The copy lands at target/sourceName, so copying folder a into b creates b/a with the
		// same subtree.
		File tarpath = new File(target, source.getName());
		if (source.isDirectory()) {
			tarpath.mkdir();// 在那个目录下建打算拷贝到的那个文件了
			File[] children = source.listFiles();
			for (int i = 0; i < children.length; i++) {
				// 把source下所有的问价夹和文件拷贝到打算拷贝到的文件夹中
				copy(handler, children[i], tarpath);
			}
		} else {
			try {
				InputStream is = new FileInputStream(source);
				try {
				OutputStream os = new FileOutputStream(tarpath);
				try {
				int len;
				byte[] buf = new byte[1024];
				while ((len = is.read(buf)) != -1) {
					os.write(buf, 0, len);
					Message msg = Message.obtain();
					msg.arg1 = (int) tarpath.length();
					msg.what = 0x10;
					handler.sendMessage(msg);
				}
				} finally {
					os.close();
				}
				} finally {
					is.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * delete dir
	 * 
	 * @param dir
	 *            dest dir
	 * @return true or false
	 */
	public static boolean delDir(File dir) {
		boolean isDelDir = false;
		if (dir != null && dir.exists() && !dir.isFile()) {
			File[] files = dir.listFiles();
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					delDir(file);
				}
			}
			// true reports only that dir existed and was not a file, not that every delete
			// succeeded.
			isDelDir = true;
			dir.delete();
		}
		return isDelDir;
	}
	public static String  formatFileSize(long fileS){
		DecimalFormat df=new DecimalFormat("#.##");
		// Units switch at 0.8 of the next unit: 900000 bytes gives 0.86M, 1000 bytes gives 0.98K,
		// and zero gives 0Byte.
		if(fileS>=838860.8)
			return df.format(fileS/(1024*1024.0))+"M";
		else if(fileS>=819.2)
			return df.format(fileS/(1024.0))+"K";
		else if(fileS==0)
			return df.format(fileS)+"Byte";
		else
			return df.format(fileS)+"Bytes";
	}
	/**
	 * Both ASCII and full-width forms of the punctuation are listed, along with tab.
	 */
	private static CharSequence[] err = { "?", "？", "\\", "、", "/", "*", "\"", "“", "”", "：",
        ":", "<", ">", "|", "\t"};
	//verify name;
	public static boolean isLegal(String name) {
		// A null name throws.
		boolean isLegal = true;
		for (int i = 0; i < err.length; ++i) {
			if (name.toString().contains(err[i])) {
				isLegal = false;
				break;
			}
		}

		return isLegal;
	}

}
