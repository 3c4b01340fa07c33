/*
 * Converts between zero-based column and row numbers and cell references such as "B3", with column
 * letters in bijective base 26, plus character and number-string tests. Building marks negative
 * parts with "$"; parsing takes one or two letters up to column 255 and rows 1 to 65536, with no
 * "$".
 */
package com.belralin.excel;

import android.graphics.Point;

public class NumberToABC {
	
	//整数转化为串，列号
	public static String No2Abc(int nNo)
	{
		String str = new String();
		
		int ndiv = nNo;
		
		do
		{
			char cc = (char)( ndiv%26 + 'A' );
			
			str = String.valueOf(cc) + str;
			
			// Subtracting 1 after dividing makes 26 map to "AA" rather than "BA": 0 gives "A", 25
			// gives "Z", 26 gives "A" then ndiv 0 gives "AA", and 27 gives "AB".
			ndiv = (ndiv / 26) - 1 ;
		}while( ndiv >= 0 );
		
		return str;
	}
	
	//表格索引转换为EXCEL范围字符串
	public static String IndexToExcelAbcString(int index_x, int index_y)
	{
		String StrABC = new String();
		
		// A negative part is marked absolute with "$" and its sign stripped, so (-2, -5) gives
		// "$C$5" and (2, 5) gives "C5"; the row is printed as given.
		if( index_x < 0)
			StrABC = "$";
		
		StrABC += No2Abc(Math.abs(index_x));
		
		if( index_y < 0 )
			StrABC += "$";
		
		return StrABC + String.valueOf(Math.abs(index_y));
		
	}
	
	//表格索引转换为EXCEL范围字符串
	public static String IndexToExcelAbcString(Point p)
	{

		// Point rows are zero-based, so one is added here: (1, 2) gives "B3".
		return IndexToExcelAbcString(p.x, p.y + 1);
	}
	
	
	
	//判断一个字符是否为数字
	  public static boolean isnumber(char c)
	  {
		  if( c >= '0' && c <= '9' ){
			  return true;
		  }
		  
		  return false;
	  }
	  
	  public static boolean isDouble(String str)
	  {
		  
		  if( str == null || str.length() <= 0 ) return false;
		  
		  if( str.length() == 1 && str.charAt(0) == '.') return false;
		  
		  int point = 0;
		  
		  // Accepts an optional leading sign, digits, at most one dot, and an 'E' only as the
		  // third-from-last character, so "1.5E10" passes while "1.5E+10" fails.
		  for(int i = 0; i < str.length(); i++){
			  char code = str.charAt(i);
			  if( ( code == '-' || code == '+' ) && i == 0 )
				  continue;
			  
			  if( code == '.' ) point++;
			  else if( code >= '0' && code <= '9' ) continue;
			  else if( code == 'E' && i == str.length()-3){}
			  else return false;
			  
			  
		  }
		  
		  if( point < 2 )
			  return true;
		  else
			  return false;
	  }
	  
//判断一个字符是否为字母A-Z或a-z
	  public static boolean isCaseABC(char c)
	  {
		  if( (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') ){
			  return true;
		  }
		  
		  return false;
	  }
	  
	//判断一个字符是否为大写字母A-Z
	  public static boolean isUpCaseABC(char c)
	  {
		  if( (c >= 'A' && c <= 'Z') ){
			  return true;
		  }
		  
		  return false;
	  }
	  
	//EXCEL范围字符串转换为表格索引
	public static boolean ExcelAbcStringToIndex(String strabc, Point xy ){
		
		String abc = strabc.toUpperCase();
		
		int length = abc.length();
		
		if( length > 8 || length < 2 ) 
			return false;
		
		char[] str = abc.toCharArray();
		
		int begin = 0;
		// A digit in second place means one letter and at most five digits; a letter there means
		// two letters with the first from A to I. Any other second character leaves begin at 0,
		// and the digit loop then fails on that character.
		if( isnumber(str[1]) ){
			if( isUpCaseABC(str[0]) && length < 7 )
				begin = 1;
			else return false;
				
		}else if( isUpCaseABC(str[1]) ){
			if( str[0] >= 'A' && str[0] <= 'I' )
				begin = 2;
			else
				return false;
		}
		
		// A bare two-letter string such as "AB" has no row digits.
		if( begin == length ) return false;
		
		for(int i = begin; i < length; i++){
			
			if( !isnumber(str[i]))
				return false;
		}
		
		// "B3" gives x 1 and y 2. xy is written before the range checks, so it can hold values
		// even when false is returned.
		if( begin == 1 ){
			//1列
			xy.x = str[0] - 'A';
			Integer inter =  new Integer( abc.substring(1) );
			xy.y = inter.intValue()-1;
			

			if( xy.y < 0 || xy.y > 65535 )
				return false;
			else
				return true;
				
		}
		
		if( begin == 2 ){
			
			// "IV" gives (8+1)*26 + 21 = 255. Values above 255 are rejected.
			xy.x = (str[0] - 'A' + 1)*26 + str[1] - 'A';

			
			if( xy.x > 255 )
				return false;
			
			// At most six digits remain here, so the parse cannot overflow before the range check.
			Integer inter =  new Integer( abc.substring(2) );
			xy.y = inter.intValue()-1;
			
			if( xy.y < 0 || xy.y > 65535 )
				return false;
			else
				return true;
		}
		
		
		return false;
	}

}
