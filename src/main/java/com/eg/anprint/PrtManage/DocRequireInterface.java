package com.eg.anprint.PrtManage;

/**
 * Implemented by the host application; printing calls it to obtain page counts and document
 * content.
 */
public interface DocRequireInterface
{
    
    /**
     * 打印时，读取文档的页数请求.
     * Java CallBack function prototype: 请按照该函数声明实现 Java 回调函数
     */
    int RequireDocTotalPageNumberCallback(int[] arg_pagenum, int docIndex);

    /**
     * 打印时，读取文档的内容请求.
     * Java CallBack function prototype: 请按照该函数声明实现 Java 回调函数
     */
    String RequirePrintDataCallback(int[] arg_starttixel,
            int arg_datasize, int arg_browsepage, int[] arg_docIndex, int docnum);
}
