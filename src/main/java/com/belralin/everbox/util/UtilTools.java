/*
 * Holds shared constants and small helpers: the server base URL and the action paths appended to
 * it, the view and file-status codes, network checks, and formatting of file sizes, dates and
 * paths. URL is mutable and is prefixed to relative paths by EverBoxThreadUtil, and the view codes
 * double as sort types in ListItemSortUtil. checkNetType also records a coarse network label in
 * the static netTypeDetail as a side effect.
 */
package com.belralin.everbox.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belralin.LogUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class UtilTools {
	public static String URL = "http://files.example:8080/pdfExpired/";

	public static final String URL_REGISTER = "androiddocuser!regsiter.action";
	public static final String URL_LOGIN = "androiddocuser!login.action";
	
	public static final String URL_LISTOFFICEFILES = "androiddocofficeinfo!listOfficeinfos.action";
	public static final String URL_DELETEFILE = "androiddocofficeinfo!deleteOfficeFile.action";
	public static final String URL_CANCELSHAREFILE = "androiddocofficeinfo!cancelshareOfficeFile.action";
	public static final String URL_SHAREFILE = "androiddocofficeinfo!shareOfficeFile.action";
	public static final String URL_REBACKFILE = "androiddocofficeinfo!rebackOfficeFile.action";
	public static final String URL_ADD_DIR = "androiddocofficeinfo!addFileclass.action";
	public static final String URL_UPDATE_DIR = "androiddocofficeinfo!amendFileclass.action";
	public static final String URL_UPDATE_OFFICEFILE = "androiddocofficeinfo!amendOfficefileByProperty.action";
	public static final String URL_COPYFILE = "androiddocofficeinfo!copyOfficeFile.action";
	public static final String URL_MOVEFILE = "androiddocofficeinfo!moveOfficeFile.action";

	/**
	 * View codes; MY_PRIVATE, PUBLIC_SHARE and MY_SHARE also select name, date and type ordering
	 * in ListItemSortUtil.
	 */
	public static final int MY_PRIVATE = 0; 
	public static final int PUBLIC_SHARE = 1; 
	public static final int MY_SHARE = 2;
	public static final int RECYCLE = 3;
	public static final int FILE_STATUS_SHOW = 0; 
	public static final int FILE_STATUS_DELETE = 1;
	public static final int FILE_NOT_SHARE = 0; 
	public static final int FILE_SHARE = 1;
	
	public static final String URL_WRITE_LOCAL = "/sdcard";
	
	/**
	 * Written only by checkNetType and only for "WIFI" or "EDGE" types; other network types leave
	 * the previous value in place.
	 */
	public static String netTypeDetail = "";	
	/**
	 * Returns the active network's extra info, or "" when no network is active, and updates
	 * netTypeDetail along the way, labelling an "EDGE" type as "3G".
	 */
	public static String checkNetType(Context context) {
		String netType = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			if (info.getTypeName().equals("WIFI")) {
				System.out.println("WIFI");
				netTypeDetail = "WIFI";
			}
			if (info.getTypeName().equals("EDGE")) {
				System.out.println("EDGE");
				netTypeDetail = "3G";
			}
			netType = info.getExtraInfo();
		}
		return netType;
	}
	    public static boolean isNetworkAvailable(Context context) {
	        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivity == null) {
	        	LogUtil.w("wangpan",
	                    "couldn't get connectivity manager");
	        } else {
	            // True as soon as any known network reports itself available, which does not
	            // require it to be connected.
	            NetworkInfo[] info = connectivity.getAllNetworkInfo();
	            if (info != null) {
	                for (int i = 0; i < info.length; i++) {
	                        System.out.println(info[i].isAvailable());
	                        if (info[i].isAvailable()){
	                        	LogUtil.d("wangpan",
	                                    "network is available");
	                            return true;
	                        }
	                }
	            }
	        }
	        LogUtil.d("wangpan",
            "network is not available");
	        return false;
	    }
	    
	  	/**
	  	 * Thresholds are 0.8 of a unit, so the larger unit starts early: 900000 bytes gives
	  	 * 900000/1048576 as "0.86M", 1000 bytes gives "0.98K" and 500 gives "500B". At most two
	  	 * decimals are kept, with trailing zeros dropped.
	  	 */
	  	public static String formatFileSize(long filesize) {		

	  		DecimalFormat df = new DecimalFormat("#.##");

	  		return 
	  				filesize >= 838860.8 ? df.format((double) filesize / 1048576) + "M" :

	  					filesize >= 819.2 ? df.format((double) filesize / 1024) + "K" :
	  						
	  						filesize==0 ? df.format(filesize) + "B" : df.format(filesize) + "B";
	  	}
	    /**
	     * SimpleDateFormat.format accepts a Date or a Number of epoch milliseconds and throws
	     * IllegalArgumentException for anything else; seconds are not shown.
	     */
	    public static String formatFileDate(Object date) {
	    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    	return formatter.format(date);
	    }
	    /**
	     * Joins the last three "/" segments without separators, e.g. "a/b/c/d.doc" gives
	     * "bcd.doc"; a path with fewer than three segments throws ArrayIndexOutOfBoundsException.
	     */
	    public static String getFilePath(String path){
	    	String[] strs = path.split("/");
	    	return strs[strs.length-3] + strs[strs.length-2] + strs[strs.length-1];
	    }
}
