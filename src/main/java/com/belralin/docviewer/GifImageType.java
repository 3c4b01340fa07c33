/*
 * Three GIF display modes, each carrying a fixed integer code from 0 to 2.
 */
package com.belralin.docviewer;

/**
 * 设置图片显示类型
 */
 
 public enum GifImageType {
 	WAIT_FINISH(0),//先解析成完整的Gif动画，在显示。
    SYNC_DECODER(1),//解析第几张就显示第几张
    COVER(2);//只支持静态显示第一帧
	
 	final int nativeInt;
	 GifImageType (int ni) {
        nativeInt = ni;
    }
 }
