/*
 * Static helpers that reverse the byte order of shorts, ints and floats. The short and float
 * versions work in two passes: toLH writes the value low byte first, then an hBytesTo reader reads
 * that array high byte first, which swaps the bytes.
 */
package com.belralin;

/**
 * 对数据进行高低字节数据转换
 */
public class DataUtil {

	/**
	 * 将高字节在前的short转换为低字节在前
	 * @param s
	 * @return short
	 */
	public static short reverseShort(short s) {
		byte bArray[] = toLH(s);
		// Example: 0x1234 becomes [0x34, 0x12], which is read back as 0x3412.
		return hBytesToShort(bArray);
	}

	/**
	 * 将高字节在前的字节转换为short
	 * @param b
	 * @return short
	 */
	public static short hBytesToShort(byte b[]) {
		int s;
		int s0 = b[0] & 0xff;
		int s1 = b[1] & 0xff;
		// Both branches give the unsigned byte value, since b[0] + 0x100 equals b[0] & 0xff for a
		// negative byte; the final cast keeps the low 16 bits.
		s = b[0] >= 0 ? s0 : 0x100+b[0]; 
		s *= 0x100; 
		s = b[1] >= 0 ? s+s1 : s+0x100+b[1]; 
		return (short) s;
	}
	
    /**
     * 将低字节在前的short转换为高字节在前
     * @param n
     * @return byte[]
     */
    public static byte[] toLH(short n) {  
        byte[] b = new byte[2];   
        b[0] = (byte) (n & 0xff);   
        b[1] = (byte) (n >> 8 & 0xff);   
        return b;  
   }

	/**
	 * 将高字节在前的float转换为低字节在前
	 * @param f
	 * @return float
	 */
	public static float reverseFloat(float f) {
		byte fArray[] = toLH(f);
		return hBytesToFloat(fArray);
	}
	
    /**
     * 将低字节在前的float转换为高字节在前
     * @param f
     * @return byte[]
     */
    public static byte[] toLH(float f) {   
        return toLH(Float.floatToRawIntBits(f));  
    } 
	
	/**
	 * 将高地字节在前的字节转换为float
	 * @param b
	 * @return float
	 */
	public static float hBytesToFloat(byte b[]) {
		int i = 0;
		// Reads four bytes with b[0] as the most significant, so the array needs at least four
		// entries.
		i = ((((b[0] & 0xff) << 8 | (b[1] & 0xff)) << 8) | (b[2] & 0xff)) << 8
				| (b[3] & 0xff);
		return Float.intBitsToFloat(i);
	}
	
    /**
     * 将低字节在前的int转换为高字节在前
     * @param n
     * @return byte[]
     */
    public static byte[] toLH(int n) {   
         byte[] b = new byte[4];   
         b[0] = (byte) (n & 0xff);   
         b[1] = (byte) (n >> 8 & 0xff);   
         b[2] = (byte) (n >> 16 & 0xff);  
         b[3] = (byte) (n >> 24 & 0xff);  
         return b;  
    } 
	
	/**
	 * 将高字节在前的int转换为低字节在前
	 * @param data
	 * @return
	 */
	public static int reverseInt(int data) { 
        
		byte[] array = new byte[4];   
        array[3] = (byte) ((data >>> 24) & 0xFF);   
        array[2] = (byte) ((data >>> 16) & 0xFF);   
        array[1] = (byte) ((data >>> 8) & 0xFF);   
        array[0] = (byte) ((data >>> 0) & 0xFF);
        
        // array[0] holds the lowest byte and is shifted to the top, so 0x11223344 becomes
        // 0x44332211; the four parts never overlap, so + acts like |.
        return ((array[0] & 0xFF) << 24)
        		+ ((array[1] & 0xFF) << 16)
        		+ ((array[2] & 0xFF) << 8)
        		+ ((array[3] & 0xFF) << 0);
	}
	
}
