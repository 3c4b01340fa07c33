/*
 * Holds the state of one print job: details of the chosen printer, page selection, and two
 * parallel sets of print settings. One is a working set; the other is a committed set whose names
 * end in _valid. The constructor gives both sets the same defaults. setValidSettingsOfTabs copies
 * the working values into the committed set, and setSettingsOfTabsByValidValue copies them back,
 * so the working set can be committed or reverted to the last commit. The other methods pick an
 * n-up drawable, scale bitmaps, show a toast or OK dialog, and test strings; resource ids are
 * resolved by name through MResource with the constructor's context.
 */
package com.belralin.print;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eg.android.prtdrv.PrtDrv;
import com.eg.anprint.PrtManage.AppSocket;
import com.belralin.docviewer.MResource;

public class Commons
{

    /**
     * Height-to-width ratios listed in the order of the comment below; the array has eight
     * entries, so any index into it must be 0 to 7, and the first and last values are equal.
     */
    public final double[] paperHWratio = 
      {//a0~a2, b0~b2, a4
      1.4458598, 1.4273127, 1.4246824, 1.3063725,
      1.6740196, 1.1896813, 1.4703328,  1.4458598      
      };

    /**
     * Details of the currently chosen printer. They start as a color-capable, known printer with
     * no address or description, on the default app-socket port; the constructor assigns the same
     * values again.
     */
    public boolean curr_isColorSupported = true;
    public int curr_emulatorSupported = 1;
    public String curr_ip = null;
    public int curr_port = AppSocket.APPSOCKPORT;
    public boolean curr_isUnknownPrinter = false;
    public String curr_sysDescrition = null;
    public String curr_makeModel = null;
    public String curr_deviceId = null;
    public String curr_deviceLocation = null;

    /**
     * By default all pages are printed, with no explicit page list, starting at page 1.
     */
    public boolean bPrintAllPages = true;
    public int []  pageArray = null;
    
    public int  pageNumber = 1;
    /**
     * Working settings. Every field from here to wmTextAlignAngle except copy and isCollate has a
     * committed twin ending in _valid, and only the two copy methods move values between the sets.
     */
    public byte  colorMode;
	public byte  printEmulator;
	public byte  quality;
	public byte  pageSize;
	public byte  mirror;
	public byte  nUp;		    //1,2,4,8: 1,2,4,8 images abreast of per page
	public int copy;
	public boolean isCollate;
	public byte  nup_order;		//0, 1, 2, 3
	public byte  nup_border;	//0:no border, 1:solid line border
    public byte  nup_orientation;	//n-up orientation, 0: port, 1:land
    public boolean isOrder;		    //true: fore -- back,  false: back -- fore
    public String backgroundPNGFile;
    public String backgroundPNGFile_fullname;
    public byte  isFitto;				// 1: fit-to-target, 0 and other: fit-to-source
    
    public boolean isFirstPage;
    public boolean isBgEnable;
	 
	public String watermarkPNGFile;    //watermark text excluded
	
	public byte wmSavedPageSize;
	
	public int wmPenWidthLevel;		//3, the max thickness of watermarkPenCanvasView: (10 + 3 * 3 = 19)
	public int wmPenColor; 			//0xffff0000, red opaque, (a,r,g,b)
	
	public int wmTextSizeLevel; 	//0:size=13, 1:size=22, 2:size=28, 3:size=34
	public int wmTextColor; 		//0xffff0000, red opaque, (a,r,g,b)
	public int wmTextAlignAngle;	//text angle in degrees, 0 to 359
	
    /**
     * Committed settings. copy and isCollate have no twin here, so committing or reverting leaves
     * them as they are.
     */
    public byte  colorMode_valid;
    public byte  printEmulator_valid;
    public byte  quality_valid;
    public byte  pageSize_valid;
    public byte  mirror_valid;
    public byte  nUp_valid;
    public byte  nup_order_valid;
    public byte  nup_border_valid;
    public byte  nup_orientation_valid;
    public boolean isOrder_valid;
    public String  backgroundPNGFile_valid;
    public String  backgroundPNGFile_fullname_valid;
    public byte isFitto_valid;
    public boolean isFirstPage_valid;
    public boolean isBgEnable_valid;
    public String  watermarkPNGFile_valid;
    public byte wmSavedPageSize_valid;
    public int wmPenWidthLevel_valid;
    public int wmPenColor_valid;
    public int wmTextSizeLevel_valid;
    public int wmTextColor_valid;
    public int wmTextAlignAngle_valid;
    
    /**
     * Used for every MResource lookup in this class, including inside showToast and showOkDialog,
     * which inflate views with their own context argument.
     */
    private Context mContext;
    
    /**
     * After this runs, the committed and working sets hold identical values, so a first call to
     * either copy method changes nothing.
     */
    public Commons(Context context)
    {
    	mContext = context;
    	
        curr_isColorSupported = true;
        curr_emulatorSupported = 1;
        curr_ip = null;
        curr_port = AppSocket.APPSOCKPORT;
        curr_isUnknownPrinter = false;
        curr_sysDescrition = null;
        curr_makeModel = null;
        curr_deviceId = null;
        curr_deviceLocation = null;

        bPrintAllPages = true;
        pageArray = null;
        pageNumber = 1;

        colorMode_valid       = PrtDrv.COLOR_MODE; //1: color lazer printer
        printEmulator_valid   = PrtDrv.PCL6; //2: emulate as monochrome lazer printer
        quality_valid         = 2; //normal print quality
        pageSize_valid        = 0; //use page value, do not resize the image
        mirror_valid          = 0; //no mirror
        nUp_valid             = 1; //1,2,4,8: 1,2,4,8 images of per page
        nup_order_valid       = 0; //0, 1, 2, 3
        nup_border_valid      = 0; //0:no border, 1:solid line border
        nup_orientation_valid = PrtDrv.NUP_PORTRAIT; //n-up orientation, 0: port, 1:land
        isOrder_valid         = true; //true: forward,  false: backward
        backgroundPNGFile_valid = null; //backgroundPNGFile_fullname with full path
        backgroundPNGFile_fullname_valid = null;
        isFitto_valid         = 1;  //1:fit-to-target, 0 and other:fit-to-source
        isFirstPage_valid     = false;
        isBgEnable_valid      = false;
        watermarkPNGFile_valid = null; //watermark png file with full path
        wmSavedPageSize_valid = 0; //0:page size of A0~A2, B0~B2, A4
        wmPenWidthLevel_valid = 2; //watermark the thickness of pen
        wmPenColor_valid      = Color.RED; //watermark the color of pen
        wmTextSizeLevel_valid = 0; //watermark the size of text, 0:13, 1: 22, 2: 28, 3: 34f
        wmTextColor_valid     = Color.RED; //watermark the color of text
        wmTextAlignAngle_valid= 0; //watermark the angle of text, in degrees
        
        
    	colorMode       = PrtDrv.COLOR_MODE; //1: color printer
    	printEmulator   = PrtDrv.PCL6; //2: emulate as monochrome printer
    	quality         = 2; //normal print quality
    	pageSize        = 0; //use page value, do not resize the image
    	mirror          = 0; //no mirror
    	nUp             = 1; //1,2,4,8: 1,2,4,8 images of per page
    	
    	// Set only here; neither copy method touches copy or isCollate.
    	copy = 1; 			//the copy number
        isCollate = false; 	//not collate when copy>1
    	nup_order       = 0; //0, 1, 2, 3
    	nup_border      = 0; //0:no border, 1:solid line border
    	nup_orientation = PrtDrv.NUP_PORTRAIT; //n-up orientation, 0:port, 1:land
    	isOrder         = true; //true: forward,  false: backward
    	backgroundPNGFile     = null; //backgroundPNGFile_fullname with full path
    	backgroundPNGFile_fullname = null;
    	isFitto            = 1;  //1:fit-to-target, 0 and other:fit-to-source
    	isFirstPage        = false;
    	isBgEnable         = false;
    	watermarkPNGFile   = null; //watermark png file with full path
    	wmSavedPageSize    = 0; //0:page size of A0~A2, B0~B2, A4
    	wmPenWidthLevel    = 2; //watermark the thickness of pen
    	wmPenColor         = Color.RED; //watermark the color of pen
    	wmTextSizeLevel    = 0; //watermark the size of text, 0:13, 1: 22, 2: 28, 3: 34f
    	wmTextColor        = Color.RED; //watermark the color of text
    	wmTextAlignAngle   = 0; //watermark the angle of text, in degrees
    }
    
    /**
     * Resets only the working n-up orientation and border; the other settings and the whole
     * committed set keep their values.
     */
    public void clear_all()
    {
    	nup_orientation = PrtDrv.NUP_PORTRAIT;
    	nup_border = 0;
    }
    
    /**
     * Keeps the aspect ratio by using the smaller of the width and height scale factors, so the
     * result fits inside desWidth by desHeight. Example: a 1000x500 bitmap into 400x400 gives
     * scaleW 0.4 and scaleH 0.8; 0.4 is chosen, and the result is 400x200.
     */
    public Bitmap zoomBmpEquiRatio(Bitmap bmp, int desWidth, int desHeight)
    {
        int  srcWidth = bmp.getWidth();
        int  srcHeight = bmp.getHeight();
        float scaleW = ((float)desWidth) / srcWidth;
        float scaleH = ((float)desHeight) / srcHeight;
        float scale = 0;
        // Choosing the smaller factor keeps the other side within its limit; taking the larger
        // would overflow one dimension.
        if(scaleW > scaleH)
            scale = scaleH;
        else
            scale = scaleW; 
        
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The whole source rectangle is scaled with filtering turned on, and a new Bitmap is
        // returned.
        return Bitmap.createBitmap(bmp, 0, 0, srcWidth, srcHeight, matrix, true);
    } 

	/**
	 * Reverts: overwrites every working setting that has a committed twin with that twin's value,
	 * the reverse of setValidSettingsOfTabs.
	 */
	public void setSettingsOfTabsByValidValue()
	{
		colorMode       = colorMode_valid;
    	printEmulator   = printEmulator_valid;
    	quality         = quality_valid;
    	pageSize        = pageSize_valid;
    	mirror          = mirror_valid;
    	nUp             = nUp_valid;
    	
    	nup_order       =	nup_order_valid;
    	nup_border      =	nup_border_valid;
    	nup_orientation =	nup_orientation_valid;
    	isOrder         =	isOrder_valid;
    	backgroundPNGFile     =	backgroundPNGFile_valid;
    	backgroundPNGFile_fullname = backgroundPNGFile_fullname_valid;
    	isFitto            =	isFitto_valid;
    	isFirstPage        =	isFirstPage_valid;
    	
    	isBgEnable         =	isBgEnable_valid;
    	watermarkPNGFile   =	watermarkPNGFile_valid;
    	wmSavedPageSize    =	wmSavedPageSize_valid;
    	wmPenWidthLevel    =	wmPenWidthLevel_valid;
    	wmPenColor         =	wmPenColor_valid;
    	wmTextSizeLevel    =	wmTextSizeLevel_valid;
    	wmTextColor        =	wmTextColor_valid;
    	wmTextAlignAngle   =	wmTextAlignAngle_valid;
	}
	
	/**
	 * Commits: copies every working setting that has a twin into its _valid field, so a later
	 * revert restores these values.
	 */
	public void setValidSettingsOfTabs()
	{
		colorMode_valid       =	colorMode;
    	printEmulator_valid   =	printEmulator;
    	quality_valid         =	quality;
    	pageSize_valid        =	pageSize;
    	mirror_valid          =	mirror;
    	nUp_valid             =	nUp;
    	nup_order_valid       =	nup_order;
    	nup_border_valid      =	nup_border;
    	nup_orientation_valid =	nup_orientation;
    	isOrder_valid         =	isOrder;
    	backgroundPNGFile_valid =	backgroundPNGFile;
    	backgroundPNGFile_fullname_valid = backgroundPNGFile_fullname;
    	isFitto_valid         =	isFitto;
    	isFirstPage_valid     =	isFirstPage;
    	isBgEnable_valid      =	isBgEnable;
    	watermarkPNGFile_valid =	watermarkPNGFile;
    	wmSavedPageSize_valid =	wmSavedPageSize;
    	wmPenWidthLevel_valid =	wmPenWidthLevel;
    	wmPenColor_valid      =	wmPenColor;
    	wmTextSizeLevel_valid =	wmTextSizeLevel;
    	wmTextColor_valid     =	wmTextColor;
    	wmTextAlignAngle_valid =	wmTextAlignAngle;
	}

    /**
     * Returns the drawable id that matches the working nUp, nup_order, nup_orientation and
     * nup_border, looked up by resource name. Any nUp other than 1, 2, 4 or 8, or an nup_order
     * outside 0 to 3 for 2, 4 or 8, gives normal_landscape_print. Example: nUp 4, order 1,
     * portrait orientation, border 1 gives n4up_portrait_2_border_print.
     */
    public int findNupImage()
    {  	
    	switch(nUp)
    	{
    	// For a single image per page, only the orientation matters; nup_order and nup_border are
    	// ignored.
    	case 1:
    		// Only NUP_LANDSCAPE selects a landscape picture; any other orientation value falls to
    		// the portrait one.
    		if(nup_orientation == PrtDrv.NUP_LANDSCAPE)  //lands
              return MResource .getIdByName(mContext,"drawable","n1up_landscape_print");
    		else
    		  return MResource .getIdByName(mContext,"drawable","n1up_portrait_print");
        case 2:
        	// For two images, orders 0 and 1 share one branch and orders 2 and 3 share another.
        	// Every path in this inner switch returns, so control never falls into case 4.
        	switch(nup_order)
        	{
        	case 0:  //land: 1,2
        	case 1:
        		if(nup_orientation == PrtDrv.NUP_LANDSCAPE)  //lands
        		{
        		    // Only a border value of exactly 1 selects the bordered picture; any other
        		    // value gives the plain one.
        		    if(nup_border == 1)
        			    return MResource .getIdByName(mContext,"drawable","n2up_landscape_1_border_print");
        		    else
        		    	return MResource .getIdByName(mContext,"drawable","n2up_landscape_1_print");
        		}
        		else    //port: 1,2
        		{
        			if(nup_border == 1)
                        return MResource .getIdByName(mContext,"drawable","n2up_portrait_1_border_print");
        			else
        		        return MResource .getIdByName(mContext,"drawable","n2up_portrait_1_print");
        		} 
        	case 2: //land: 2,1
        	case 3:
        		if(nup_orientation == PrtDrv.NUP_LANDSCAPE)  //lands
        		{
        		    if(nup_border == 1)
        			    return MResource .getIdByName(mContext,"drawable","n2up_landscape_1_border_print");
        		    else    
        			    return MResource .getIdByName(mContext,"drawable","n2up_landscape_1_print");
        		}
        		else    //port: 2,1
        		{
        			if(nup_border == 1)
        				return MResource .getIdByName(mContext,"drawable","n2up_portrait_2_border_print");
        			else
        		        return MResource .getIdByName(mContext,"drawable","n2up_portrait_2_print");
        		} 	
        	default:   
        	{
        		return MResource .getIdByName(mContext,"drawable","normal_landscape_print");
        	}
        	}
        case 4:
        	// For four images, order 0 to 3 maps to picture suffix 1 to 4 in both orientations,
        	// each with a bordered and a plain variant.
        	switch(nup_order)
        	{
        	case 0:  //land: 1,2,3,4
        		if(nup_orientation == PrtDrv.NUP_LANDSCAPE)  //lands
        		{
        		    if(nup_border == 1)
    			        return MResource .getIdByName(mContext,"drawable","n4up_landscape_1_border_print");
    		        else    
        			    return MResource .getIdByName(mContext,"drawable","n4up_landscape_1_print");
        		}
        		else
        		{
        			if(nup_border == 1)
                        return MResource .getIdByName(mContext,"drawable","n4up_portrait_1_border_print");
        			else
        		        return MResource .getIdByName(mContext,"drawable","n4up_portrait_1_print"); 
        		} 	  
            case 1:  //land: 2,1,4,3
            		if(nup_orientation == PrtDrv.NUP_LANDSCAPE)  //lands
            		{
            		    if(nup_border == 1)
        			        return MResource .getIdByName(mContext,"drawable","n4up_landscape_2_border_print");
        		        else    
            			    return MResource .getIdByName(mContext,"drawable","n4up_landscape_2_print");
            		}
            		else
            		{
            			if(nup_border == 1)
            				return MResource .getIdByName(mContext,"drawable","n4up_portrait_2_border_print");
            			else
            		        return MResource .getIdByName(mContext,"drawable","n4up_portrait_2_print");	
            		}
        	case 2: //land: 4,3,2,1
            		if(nup_orientation == PrtDrv.NUP_LANDSCAPE)  //lands
            		{
            		    if(nup_border == 1)
        			        return MResource .getIdByName(mContext,"drawable","n4up_landscape_3_border_print");
        		        else    
            			    return MResource .getIdByName(mContext,"drawable","n4up_landscape_3_print");
            		}
            		else
            		{
            			if(nup_border == 1)
            				return MResource .getIdByName(mContext,"drawable","n4up_portrait_3_border_print");
            			else
            		        return MResource .getIdByName(mContext,"drawable","n4up_portrait_3_print");	
            		}
        	case 3: //land: 3,4,1,2
            		if(nup_orientation == PrtDrv.NUP_LANDSCAPE)  //lands
            		{
            		    if(nup_border == 1)
        			        return MResource .getIdByName(mContext,"drawable","n4up_landscape_4_border_print");
        		        else    
            			    return MResource .getIdByName(mContext,"drawable","n4up_landscape_4_print");
            		}
            		else
            		{
            			if(nup_border == 1)
            				return MResource .getIdByName(mContext,"drawable","n4up_portrait_4_border_print");
            			else
            		        return MResource .getIdByName(mContext,"drawable","n4up_portrait_4_print");    	
            		}
        	default:
        		return MResource .getIdByName(mContext,"drawable","normal_landscape_print");
        	}            	  
        case 8:
        	// Same mapping as the four-image case: order 0 to 3 becomes suffix 1 to 4 of the n8up
        	// pictures.
        	switch(nup_order)
        	{
        	case 0:  //land: 1,2,3,4...8
        		if(nup_orientation == PrtDrv.NUP_LANDSCAPE)  //lands
        		{
        		    if(nup_border == 1)
    			        return MResource .getIdByName(mContext,"drawable","n8up_landscape_1_border_print");
    		        else    
        			    return MResource .getIdByName(mContext,"drawable","n8up_landscape_1_print");
        		}
        		else
        		{
        			if(nup_border == 1)
                        return MResource .getIdByName(mContext,"drawable","n8up_portrait_1_border_print");
        			else
        		        return MResource .getIdByName(mContext,"drawable","n8up_portrait_1_print"); 
        		} 	  
            case 1:  //land: 2,1,4,3...8,7
            		if(nup_orientation == PrtDrv.NUP_LANDSCAPE)  //lands
            		{
            		    if(nup_border == 1)
        			        return MResource .getIdByName(mContext,"drawable","n8up_landscape_2_border_print");
        		        else    
            			    return MResource .getIdByName(mContext,"drawable","n8up_landscape_2_print");
            		}
            		else
            		{
            			if(nup_border == 1)
            				return MResource .getIdByName(mContext,"drawable","n8up_portrait_2_border_print");
            			else
            		        return MResource .getIdByName(mContext,"drawable","n8up_portrait_2_print");	
            		}
        	case 2: //land: 4,3,2,1...5,8,7,6
            		if(nup_orientation == PrtDrv.NUP_LANDSCAPE)  //lands
            		{
            		    if(nup_border == 1)
        			        return MResource .getIdByName(mContext,"drawable","n8up_landscape_3_border_print");
        		        else    
            			    return MResource .getIdByName(mContext,"drawable","n8up_landscape_3_print");
            		}
            		else
            		{
            			if(nup_border == 1)
            				return MResource .getIdByName(mContext,"drawable","n8up_portrait_3_border_print");
            			else
            		        return MResource .getIdByName(mContext,"drawable","n8up_portrait_3_print");	
            		}
        	case 3: //land: 3,4,1,2...6,7,5,8
            		if(nup_orientation == PrtDrv.NUP_LANDSCAPE)  //lands
            		{
            		    if(nup_border == 1)
        			        return MResource .getIdByName(mContext,"drawable","n8up_landscape_4_border_print");
        		        else    
            			    return MResource .getIdByName(mContext,"drawable","n8up_landscape_4_print");
            		}
            		else
            		{
            			if(nup_border == 1)
            				return MResource .getIdByName(mContext,"drawable","n8up_portrait_4_border_print");
            			else
             		        return MResource .getIdByName(mContext,"drawable","n8up_portrait_4_print");    	
            		}
        	default:
        		return MResource .getIdByName(mContext,"drawable","normal_landscape_print");
        	}
        default:
        	return MResource .getIdByName(mContext,"drawable","normal_landscape_print");
    	}   	
    }

    /**
     * Shows a toast with a custom layout, centred vertically, instead of the default toast look.
     * nShowTime goes straight to Toast.setDuration, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public void showToast(Context context, String str, int nShowTime)
    {
        LayoutInflater factory = LayoutInflater.from(context);
        View textEntryView = factory.inflate
        		(MResource .getIdByName(mContext,"layout","toast_layout_print"), null);
        TextView toastText = (TextView)textEntryView.findViewById
        		(MResource .getIdByName(mContext,"id","toast_text"));
        toastText.setText(str);
    	
        // A Toast built with its constructor has no view, so setView must be called before show.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(nShowTime);
        toast.setView(textEntryView);
        toast.show();	
    }
	
	/**
	 * Shows a modal-style dialog with one message and an OK button that only dismisses it. The
	 * message comes from a string resource id, so a number that is not a valid resource id makes
	 * setText throw Resources.NotFoundException.
	 */
	public void showOkDialog(Context context, int nTextIdInRString)
	{
		LayoutInflater factory = LayoutInflater.from(context);
        // Declared final because the click listener below captures dlgOk, and the view is final to
        // match.
        final View textEntryView = factory.inflate
        		(MResource .getIdByName(mContext,"layout","dlg_ok_print"), null);
        TextView textview =(TextView)textEntryView.findViewById
        		(MResource .getIdByName(mContext,"id","ok_dlg_text"));
        // TextView.setTextSize(float) reads the value as scaled pixels, so the text grows with the
        // user's font-size setting.
        textview.setTextSize(20);
        textview.setText(nTextIdInRString);
        
        // The dialog uses the dialog_print style, looked up by name like the layout and view ids.
        final Dialog dlgOk = new Dialog(context, MResource .getIdByName(mContext,"style","dialog_print"));
        dlgOk.setContentView(textEntryView);
        Button okImgbtn = (Button)textEntryView.findViewById
        		(MResource .getIdByName(mContext,"id","ok_dlg_ok"));
        okImgbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlgOk.dismiss();				
			}
		});
    	dlgOk.show();
	}
    
    /**
     * True only for null or a zero-length string; a string of spaces counts as not empty. The null
     * test comes first, so length() is never called on null.
     */
    public boolean isStringEmpty(String str)
    {
    	if((null==str) || (0==str.length()))
    		return true;
    	else
    		return false;
    }
}
