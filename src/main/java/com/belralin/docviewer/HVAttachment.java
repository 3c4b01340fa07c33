/*
 * Serializable record of an attachment's file name and path; the empty constructor leaves both
 * null.
 */
package com.belralin.docviewer;

import java.io.Serializable;

public class HVAttachment implements Serializable
{
	private static final long serialVersionUID = 3L;

	public String name;// 文件名
	public String path;// 文件路径

	public HVAttachment(String name, String path)
	{
		this.name = name;
		this.path = path;
	}
	public HVAttachment(){}
}
