/*
 * Holds the state of the current download as static fields that DownloadService writes and
 * DownloadShow reads, with state taking one of the five constants.
 */
package com.belralin.everbox.download;

public class Beandownload {
	public static final int Pause = 0;// 暂停
	public static final int install = 1;// 安装
	public static final int continues = 2;// 继续下载
	public static final int lose = 3;// 下载失败
	public static final int openPdf=4; //打开

	public static long loadsize;// 已下载文件大小
	public static long size;// 文件总大小
	public static boolean enable = false;//下载线程状态
	public static int state;
	public static String name;
	public static String url;
	public static String loadsavefile;

}
