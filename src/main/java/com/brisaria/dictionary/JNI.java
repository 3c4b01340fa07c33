/*
 * Wraps three native dictionary calls, loads both native libraries when the class is first used,
 * and logs whether each call returned text. Every wrapper catches exceptions and
 * UnsatisfiedLinkError, so a missing library makes the call return an empty string instead of
 * throwing.
 */
package com.brisaria.dictionary;

import com.belralin.LogUtil;

public class JNI {
	public String dictionaryExit() {
		String values = "";
		try {
			values = this.DictionaryExit();

			if (values.equals("")) {
				LogUtil.i("DictionaryLog", "DictionaryExit faild");
				values = ""; 
			} else
				LogUtil.i("DictionaryLog", "DictionaryExit success");
		} catch (Exception | UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		return values;
	}

	public String dictionarySearchGB(String searchStr) {
		String values = "";
		try {
			// The search text is encoded as GB2312, while the file path below uses the platform
			// default charset.
			byte[] searchStrChar = searchStr.getBytes("gb2312");
			values = this.DictionarySearchGB(searchStrChar);

			if (values.equals("")) {
				LogUtil.i("DictionaryLog", "SearchGB faild");
				values = "";
			} else
				LogUtil.i("DictionaryLog", "SearchGB success");
		} catch (Exception | UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		return values;
	}

	public String setDicFilePathGBAndInit(String filePathStr) {
		String values = "";
		try {
			byte[] pathStrChar = filePathStr.getBytes();
			values = this.SetDicFilePathGBAndInit(pathStrChar);

			if (values.equals("")) {
				LogUtil.i("DictionaryLog", "FilePathGB faild");
				values = "";
			} else
				LogUtil.i("DictionaryLog", "FilePathGB success");
		} catch (Exception | UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		return values;
	}

	private native String DictionarySearchGB(byte[] bs);

	private native String SetDicFilePathGBAndInit(byte[] bs);

	private native String DictionaryExit();

	static {
		// Each library loads in its own try, so a failure of one still lets the other load; calls
		// into a missing one fail later and are caught in the wrappers.
		try {
			System.loadLibrary("hjdict");
		} catch (Exception | UnsatisfiedLinkError e) {
			LogUtil.i("loadLibrary", "loadlibrary hjdict faild");
		}
		try {
			System.loadLibrary("helloJni");
		} catch (Exception | UnsatisfiedLinkError e) {
			LogUtil.i("loadLibrary", "loadlibrary hello-jni faild");
		}

	}
}
