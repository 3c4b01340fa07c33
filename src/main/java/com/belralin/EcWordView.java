/*
 * Draws a popup box for a selected word: the text is read as a heading, an '@', then body lines
 * separated by newlines. Body lines wider than a fixed pixel limit are wrapped, either by
 * character count or at word boundaries. The heading, a divider line and the wrapped lines are
 * then painted inside a shadowed rounded rectangle. The rectangle's top-left corner is the public
 * m_curwidth/m_curheight pair, which callers set before a redraw. The text comes from
 * setSelectWord or the first constructor. When built from a layout, the measured size comes from
 * setMeasureSpec.
 */
package com.belralin;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EcWordView extends View{
	  /**
	   * The box's top-left corner; every shape and text position in onDraw is offset from this
	   * pair.
	   */
	  public int m_curwidth = 0;   //Current screen display x coordinates
	  public int m_curheight = 0;  //Current screen display y coordinates
	  private int view_height;     //view height
	  private int view_width;      //view width
	  private String transString;  //selected text
	  /**
	   * Set true only by the AttributeSet constructor, so only views inflated from a layout take
	   * their size from setMeasureSpec.
	   */
	  private boolean isMore;      //whether the size given by setMeasureSpec is used
	  private AssetManager assetManager; //Access the application's asset manager.
	  /**
	   * Static, so a change affects every instance; it is the left padding of all text and the
	   * inset at each end of the divider.
	   */
	  public static int cont_offset = 30; //Horizontal content offset
	public EcWordView(Context context,String selectWord) {
		super(context);
		isMore = false;
		transString = selectWord;
		assetManager = context.getAssets();  
	}
	/**
	 * transString stays null here, so setSelectWord must be called before the first draw or onDraw
	 * fails on the null text.
	 */
	public EcWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		isMore = true;
		assetManager = context.getAssets();  
	}
	@Override
	protected void onDraw(Canvas canvas) {
		int word_width = 0;
		int head_width = 0;
		int wv_width = 0;
		int my_width = 0;
    	Paint temppaint = new Paint();
    	temppaint.setTextSize(25);
    	String textString = getSelectWord();
    	// Body lines are everything after the first '@', trimmed as a whole, then split on
    	// newline; each line is trimmed again when measured.
    	String []contents = textString.substring(textString.indexOf("@")+1).trim().split("\n");
    	List<String> strList = new ArrayList<String>();
    	int max_showwidth = 400;               //利用max_showwidth控制绘制区域
    	if(textString.contains("&")){
    		String headString = textString.substring(0,textString.indexOf("@"));
    		String word = headString.split("&")[0];
    		String symbol = headString.split("&")[1];
    		// The heading width is summed glyph by glyph at size 25 in the default typeface, each
    		// width rounded up, and includes the '&' character; it later places the closing
    		// bracket.
    		for(int i = 0;i < headString.length();i++){
				char ch = textString.charAt(i);
				float[] widths = new float[1];
				String str = String.valueOf(ch);
				temppaint.getTextWidths(str, widths); 
				head_width += Math.ceil(widths[0]);
    		}
    		int max_width = head_width;
			for(int i = 0;i< contents.length;i++){
				wv_width = 0;
				int cut = 0;
				for(int j = 0;j< contents[i].trim().length();j++){
    				char ch = contents[i].trim().charAt(j);
    				float[] widths = new float[1];
    				String str = String.valueOf(ch);
    				temppaint.getTextWidths(str, widths); 
    				wv_width += Math.ceil(widths[0]);
    				// cut becomes the index of the first character that pushes the line past 400
    				// px; with 12 px glyphs, the 34th character (index 33) reaches 408, so cut is
    				// 33. It stays 0 for lines that fit.
    				if(wv_width > max_showwidth && cut == 0)
    					cut = j;
				}
    			if(max_width < wv_width)	
					max_width = wv_width;
                if(cut > 0){
                	// Lines holding a Chinese ideograph are cut by character count into at most
                	// three pieces: with cut 33, an 80-character line gives 0-33, 33-66 and 66-80,
                	// while a 50-character line gives 0-33 and 33-50.
                	if(isCN(contents[i])){
                		strList.add(contents[i].trim().substring(0, cut));
                		if(contents[i].trim().substring(cut).length() > cut){
                			strList.add(contents[i].trim().substring(cut,cut*2));
                			strList.add(contents[i].trim().substring(cut*2));
                		}else{
                			strList.add(contents[i].trim().substring(cut));
                		}
                		continue;
                	}
                	String []words = mySplite(contents[i].trim());   //判断split出来的一段字符押否有超出，没有的合并
                	String addStr = "";
                	for(int k = 0;k<words.length;k++){
                		if(words[k] == null && " ".equals(words[k]))
                			continue;
                		addStr += words[k];
                		// Words are appended until the piece holds more than cut characters, so
                		// each emitted piece includes the word that crossed the limit.
                		if(addStr.toCharArray().length > cut){
                			strList.add(addStr);
                			addStr = "";
                		}else{
                			if(k == words.length -1){
                				strList.add(addStr);
                			}
                		}
                	}
                }else{
                	strList.add(contents[i]);
                }
			}
			temppaint.setARGB(255, 235, 235, 235);
	 		int x = 2;
	 		int y = 48;
	 		FontMetrics fm = temppaint.getFontMetrics();
	 		// Line height is the descent-to-top span rounded up plus 4 px of spacing.
	 		int m_iFontHeight = (int)Math.ceil(fm.descent - fm.top) + 4;
	 		RectF rect = new RectF();
 			// One extra line height covers the heading, plus 50 px of padding: a 30 px line height
 			// and 3 body lines give 30*4+50 = 170.
 			int rect_height = m_iFontHeight*(strList.size()+1)+50;
 			rect.set(m_curwidth, m_curheight,m_curwidth+max_width+80,m_curheight+rect_height);
 			temppaint.setShadowLayer(5, 3, 3, 0xffadadad);
 			canvas.drawRoundRect(rect, 20, 20, temppaint);
 			temppaint.setColor(Color.BLACK);
 			temppaint.setAntiAlias(true);
 			Typeface font = Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD);  
 			temppaint.setTypeface(font); 
 			temppaint.clearShadowLayer();
 			font = Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD);  
 			temppaint.setTypeface(font);
 			canvas.drawText(word, m_curwidth  + x + cont_offset, m_curheight + y, temppaint);
 			// word_width is measured after the bold typeface is set, so "[" lands right after the
 			// bold word.
 			for(int i = 0;i < word.length();i++){
				char ch = textString.charAt(i);
				float[] widths = new float[1];
				String str = String.valueOf(ch);
				temppaint.getTextWidths(str, widths); 
				word_width += Math.ceil(widths[0]);
			}
 			char d = ']';
 			float[] widths = new float[1];
			String str = String.valueOf(d);
			temppaint.getTextWidths(str, widths); 
			int brakket_width = (int) Math.ceil(widths[0]);
			font = Typeface.create(Typeface.DEFAULT,Typeface.NORMAL);
			temppaint.setTypeface(font); 
			canvas.drawText("[", m_curwidth  + x + cont_offset+word_width, m_curheight + y, temppaint);
 			// The phonetic font is loaded from the app assets on every draw.
 			font = Typeface.createFromAsset(assetManager, "fonts/phonetic.ttf");
  			temppaint.setTypeface(font); 
 			canvas.drawText(symbol, m_curwidth + x + cont_offset+word_width+brakket_width, m_curheight + y, temppaint);
 			//粘接框中括号
			font = Typeface.create(Typeface.DEFAULT,Typeface.NORMAL);
			temppaint.setTypeface(font);
 			// The closing bracket is placed from the heading's default-typeface width plus 3 px,
 			// not from the drawn symbol's width.
 			canvas.drawText("]", m_curwidth + cont_offset + head_width+3, m_curheight + y, temppaint);
			temppaint.setARGB(255, 119, 136, 153);
			// The divider sits 27 px below one line height from the box top and stops short of the
			// right edge by the same inset as the text.
			canvas.drawLine(m_curwidth + 2 +cont_offset, m_curheight + m_iFontHeight + 15 + 12,rect.right-(2 +cont_offset), m_curheight + m_iFontHeight + 15 + 12, temppaint); 
 			temppaint.setColor(Color.BLACK);
			// j starts at 1, so the first body line's baseline is one line height plus 10 px below
			// the heading's baseline.
			for(int t = 0,j= 1;t < strList.size();t++,j++){
				canvas.drawText(strList.get(t), m_curwidth  + x + cont_offset, m_curheight + y + 10 + m_iFontHeight*j, temppaint);
			}
    	}else{//without '&'
    		String headString = textString.substring(0,textString.indexOf("@"));
    		for(int i = 0;i < headString.length();i++){
				char ch = textString.charAt(i);
				float[] widths = new float[1];
				String str = String.valueOf(ch);
				temppaint.getTextWidths(str, widths); 
				head_width += Math.ceil(widths[0]);
    		}
    		int max_width = head_width;
			for(int i = 0;i< contents.length;i++){
				wv_width = 0;
				int cut = 0;
				for(int j = 0;j< contents[i].trim().length();j++){
    				char ch = contents[i].trim().charAt(j);
    				float[] widths = new float[1];
    				String str = String.valueOf(ch);
    				temppaint.getTextWidths(str, widths); 
    				wv_width += Math.ceil(widths[0]);
    				// Here cut stops one character before the overflow, and my_width keeps the
    				// widest line's width up to that point. The box in this branch is sized from
    				// my_width or the heading, whichever is wider.
    				if(wv_width > max_showwidth && cut == 0){
    					my_width = Math.max(my_width, wv_width);
    					// Here cut is one less than in the '&' branch: with 12 px glyphs it
    					// becomes 32.
    					cut = j - 1;
    				}
    				if(cut == 0)
    					my_width = Math.max(my_width, wv_width);
				}
    			if(max_width < wv_width)	
					max_width = wv_width;
                if(cut > 0){
                	if(isCN(contents[i])){
                		strList.add(contents[i].trim().substring(0, cut));
                		if(contents[i].trim().substring(cut).length() > cut){
                			strList.add(contents[i].trim().substring(cut,cut*2));
                			strList.add(contents[i].trim().substring(cut*2));
                		}else{
                			strList.add(contents[i].trim().substring(cut));
                		}
                		continue;
                	}
                	String []words = mySplite(contents[i].trim());   //判断split出来的一段字符押否有超出，没有的合并
                	String addStr = "";
                	for(int k = 0;k<words.length;k++){
                		if(words[k] == null && " ".equals(words[k]))
                			continue;
                		addStr += words[k];
                		if(addStr.toCharArray().length > cut){
                			// The word that crossed the limit is removed and begins the next
                			// piece, so emitted pieces stay at or under cut characters, except for
                			// a single word longer than cut.
                			addStr = addStr.substring(0, addStr.length() - words[k].length());
                			strList.add(addStr);
                			addStr = words[k];
                			// If the overflowing word is the last one, it is emitted at once as
                			// its own line.
                			if(k == words.length -1){
                				strList.add(words[k]);
                			}
                		}else{
                			if(k == words.length -1){
                				strList.add(addStr);
                			}
                		}
                	}
                }else{
                	strList.add(contents[i]);
                }
			}
			temppaint.setARGB(255, 235, 235, 235);
	 		int x = 2;
	 		int y = 48;
	 		FontMetrics fm = temppaint.getFontMetrics();
	 		int m_iFontHeight = (int)Math.ceil(fm.descent - fm.top) + 4;
	 		RectF rect = new RectF();
 			int rect_height = m_iFontHeight*(strList.size()+1)+50;
 			rect.set(m_curwidth, m_curheight,m_curwidth+Math.max(my_width, head_width)+80,m_curheight+rect_height);
 			temppaint.setShadowLayer(5, 3, 3, 0xffadadad);
 			canvas.drawRoundRect(rect, 20, 20, temppaint);
 			temppaint.setColor(Color.BLACK);
 			temppaint.setAntiAlias(true);
 			Typeface font = Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD);  
 			temppaint.setTypeface(font); 
 			temppaint.clearShadowLayer();
 			font = Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD);  
 			temppaint.setTypeface(font);
 			canvas.drawText(headString, m_curwidth  + x + cont_offset, m_curheight + y, temppaint);
			temppaint.setARGB(255, 119, 136, 153);
			canvas.drawLine(m_curwidth + 2 +cont_offset, m_curheight + m_iFontHeight + 15 + 12,rect.right-(2 +cont_offset), m_curheight + m_iFontHeight + 15 + 12, temppaint);
 			temppaint.setColor(Color.BLACK);
			for(int t = 0,j= 1;t < strList.size();t++,j++){
				canvas.drawText(strList.get(t), m_curwidth  + x + cont_offset, m_curheight + y + 10 + m_iFontHeight*j, temppaint);
			}
    	}
   
	}
	/**
	 * True if any character lies in U+4E00 to U+9FA5, the basic CJK ideograph range; the pattern
	 * is compiled on each call.
	 */
	private boolean isCN(String str){
		String regex="[\\u4e00-\\u9fa5]";  
		Pattern p=Pattern.compile(regex);  
		Matcher m =p.matcher(str);  
        return m.find();  
	}
	private String [] mySplite(String str){
		// The line is split on space, comma or semicolon, and each piece gets back the delimiter
		// that followed it, so the pieces join back into the input. For "a, b;c" the pieces are
		// "a", "", "b", "c" and the result is "a,", " ", "b;", "c".
		String []pieces= str.split(" |\\,|\\;");	
 		String []mStrings = new String[pieces.length];
 		int j = 0;
		for(int i = 0;i<pieces.length;i++){
			if(pieces[i].equals(" "))
				mStrings[i] = pieces[i];
			else{
				// j tracks the offset in the original string just past the current piece, where
				// its delimiter sits.
				j += pieces[i].length();
				try {
					String delimiter = str.substring(j, j+1);
					mStrings[i] = pieces[i] + delimiter;
					j += 1;
				} catch (Exception e) {
					mStrings[i] = pieces[i];
					return mStrings;
				}
			}
		}
		return mStrings;
	}
	
	 /**
     * Get the Selected text
     * */
    public String getSelectWord() {
       	return transString;
    }
    /**
     * Set the selected Word
     * */
    public  String setSelectWord(String selectWord) {
    	// Only stores the text; no redraw is requested here.
    	transString = selectWord;
    	return transString;
    }
    
    public void setMeasureSpec(int width, int height){
		view_width = width;
		view_height = height;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// The size from setMeasureSpec replaces the measured size; if setMeasureSpec was never
    	// called, both values are 0.
    	if(isMore){
    		setMeasuredDimension(view_width,view_height);
    	}
    }
}
