/*
 * Resolves Android resource ids by name at run time, through reflection on the app's generated R
 * nested classes.
 */
package com.belralin.docviewer;

import android.content.Context;

public class MResource {
	
	
	
	
	/**
	 * Looks up a resource id of the given type and name in the app's R class.
	 */
	public  static int getIdByName(Context context, String reType, String resIn){
		String packageName = context.getPackageName();
		Class r = null;
		int id = 0;
		try {
			// Builds the nested class name, for example package "com.x" with type "drawable" gives
			// "com.x.R$drawable". Any reflection failure is printed and 0 is returned.
			r = Class.forName(packageName+".R$"+reType);
			id = r.getField(resIn).getInt(r);
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		
		return id;
	}
	
	/**
	 * The same lookup for fields that hold int arrays; it returns null when any reflection step
	 * fails.
	 */
	public static int[] getIdByNameReArraInt(Context context, String reType, String resIn){
		String packageName = context.getPackageName();
		Class r = null;
		int[]  id = null;
		try {
			r = Class.forName(packageName+".R$"+reType);
			id=(int[])r.getDeclaredField(resIn).get(null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return id;
	}
}
