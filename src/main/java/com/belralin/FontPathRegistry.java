/*
 * Keeps a static map from font name to a relative font file path, fills it once from the asset
 * fonts/fontpaths.txt, and resolves names to full paths under hyf_font in Constant.getRootdir().
 * loadFontPaths has to run before getFontPath, which reads the map directly.
 */
package com.belralin;

import android.content.Context;

import com.belralin.docviewer.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

//这个函数用来在资产文件夹中
//获取fonts/fontpaths.txt文件
//读取到这个文件的内容并解析
@SuppressWarnings({ "unchecked" })
public class FontPathRegistry {
	// 表 字体与字体路径一一对应
	public static HashMap<String, String> fontPaths = null;

	// 根据字体名称获取字体路径
	public static String getFontPath(String fontName) {
		
		// For a name mapped to "a/b.ttf", the result is the root directory followed by
		// /hyf_font/a/b.ttf, and an unmapped name yields null.
		String storageDir = Constant.getRootdir() + "/hyf_font/";
		// 如果没有该字体名称，则返回null
		if (fontPaths.containsKey(fontName)) {
			// 获取字体路径
			fontName = fontPaths.get(fontName);
			// 以存储目录加上字体路径 构成全路径
			storageDir += fontName;
		} else {
			storageDir = null;
		}
		// 返回全路径
		return storageDir;
	}

	// 读取字体表
	public static void loadFontPaths(Context context) {
		BufferedReader fileReader = null;

		try {
			// The file is read only while the map is null, so later calls do nothing. An
			// IOException sets the map back to null so that the next call reads the file again.
			if (fontPaths == null) // 若 表 为空 则从fonts目录下读取
			{
				// 打开fontpaths.txt字体路径 表 文件 并读取
				InputStream in = context.getAssets().open("fonts/fontpaths.txt");
				fileReader = new BufferedReader(new InputStreamReader(in));

				fontPaths = new HashMap<String, String>();
				String line = null;
				// 每次读入一行
				while ((line = fileReader.readLine()) != null) {
					// 以 & 分割 该行 使其分成两部分
					String[] parts = line.split("&");
					// 第一部分为字体路径 第二部分为字体名称
					// 将字体名称和字体路径对应放入表中
					fontPaths.put(parts[1].trim(), parts[0].trim());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			fontPaths = null;
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
