/*
 * Serializable outline entry holding a heading title, an optional destination name, a start page,
 * a position, parent and child flags and an id.
 */
package com.belralin.docviewer;

import java.io.Serializable;

public class OutlineElement  implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final String TAG = "OutlineElement";
	
	public  String outlineTitle=null;//分级标题
	public  String destName=null;//标题关联的dest
	public int pageNumber=0;//开始的页号
	public float mx=0,my=0;
	public boolean mhasParent=false;
	public boolean mhasChild=false;
	public int id;
	
	/**
	 * Bytes are decoded with the platform default charset. An empty bDestName leaves destName as
	 * it was, and zero flags never set mhasParent or mhasChild back to false.
	 */
	public void setall(char[] mTitle, byte[] bDestName, int pageIndex,float x,float y,int nhasParent,int nhasChild,int id1){
		outlineTitle=new String(mTitle);
		if(bDestName.length>0)destName=new String(bDestName);
		pageNumber=pageIndex;
		mx=x;
		my=y;
		if(nhasParent!=0)mhasParent=true;
		if(nhasChild!=0)mhasChild=true;
		id=id1;
	}
}
