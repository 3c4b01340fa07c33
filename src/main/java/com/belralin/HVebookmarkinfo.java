package com.belralin;

public class HVebookmarkinfo {
	
	public int page;
	public int index;
	public String szMarkInfo;
	public String szDateTime;
	 
	public HVebookmarkinfo(){
		super();
	}
	
	/**
	 * HVebookmarkinfo 的 构造 函数
	 * @param m 标注信息
	 * @param d 标注时间
	 * @param p 页码
	 * @param i 索引
	 */
	public HVebookmarkinfo(char [] m, byte [] d,int p, int i){
		super();
		this.page = p;
		this.index = i;
		// The byte array is decoded with the platform default charset.
		this.szMarkInfo = new String(m);
		this.szDateTime = new String(d);
	}
}
