/*
 * Static helpers hand user text or a file to other apps through intents: SMS compose, file sharing
 * through a chooser, a local content search and a web search. Text inputs first pass through
 * removeCtrl; an empty result shows a toast instead of launching anything, and failed launches
 * also end in a toast whose string is looked up by name through MResource. The class is also an
 * Activity whose resume and pause are reported to MobclickAgent when Constant.isStatistics is set.
 */
package com.belralin;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HYFDocviewer;
import com.belralin.docviewer.MResource;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class CommunicationUtility extends Activity {

    /**
     * These extra keys are attached only when Constant.appStyle is 1.
     */
    public static final String KEY_ACTION_SENDTO_CONTACT_GROUP = "key_contact_group";
    
    public static final String KEY_ACTION_SENDTO_MESSAGE_SUBJECT = "key_message_subject";
    
    public static final String KEY_ACTION_SENDTO_MESSAGE_BODY = "key_message_body";
    
    public static final String KEY_ACTION_SENDTO_CONTENT_URI = "key_content_uri";
    
    public static final String KEY_ACTION_SENDTO_COMPOSE_MODE = "key_compose_mode";
    public static final String KEY_ACTION_SENDTO_EXIT_ON_SENT = "key_exit_on_sent";
    
    private static Toast mtoast = null;
  
	/**
	 * Opens an SMS compose screen with no recipient (empty smsto number) and the cleaned text as
	 * the body.
	 */
	public static void sendSMS(Context context, String message) {
		message = removeCtrl(message);
		if (message != null && message.length() > 0) {
			String smsnumber = "";
			boolean composeMode = true;
			boolean exitOnSent = true;
			long[] groupIds = new long[]{1};
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"smsto", smsnumber, null));
			// Style 1 attaches the custom extras (contact group 1, compose mode, exit on sent);
			// any other style uses the standard sms_body extra.
			if(1 == Constant.appStyle){
				intent.putExtra(KEY_ACTION_SENDTO_CONTACT_GROUP, groupIds);
				intent.putExtra(KEY_ACTION_SENDTO_MESSAGE_BODY, message);
				intent.putExtra(KEY_ACTION_SENDTO_COMPOSE_MODE, composeMode);
				intent.putExtra(KEY_ACTION_SENDTO_EXIT_ON_SENT, exitOnSent);
			}else {
				intent.putExtra("sms_body", message);
			}
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				e.getStackTrace();
				showToast(context,
						MResource.getIdByName(context, "string",
								"send_sms_activity_notsupport"));
			}
		} else {
			showToast(context,
					MResource.getIdByName(context, "string",
							"pleasechoosecontents"));
		}
	}
	
	public static void sendFile(Context context, String filePath){
		// A null or empty path returns without any feedback.
		if(filePath != null&&filePath.length() > 0){
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM,	Uri.fromFile(new File(filePath)));
			// The MIME type comes from Constant.docType's code; codes 4 and 19 both map to PDF,
			// and unknown codes fall back to application/txt.
			switch(Constant.docType(filePath))
			{
				case 3:
					intent.setType("application/vnd.ms-powerpoint");
				
				break;
					
				case 1:
					intent.setType("application/msword");
			
				break;
					
				case 4:
                    intent.setType("application/pdf");					
				break;
					
				case 2:
					intent.setType("application/vnd.ms-excel");
										
				break;
					
				case 19:
                    intent.setType("application/pdf");

				break;
				
				default:
					intent.setType("application/txt");

			}
			String title = context.getResources().getString(MResource.getIdByName(context, "string", "viewer_share_header"));
			// A chooser is shown only when HYFDocviewer.intentIsAvailable accepts the intent;
			// otherwise an OK-only hint dialog appears.
			if(HYFDocviewer.intentIsAvailable(context, intent))
				context.startActivity(Intent.createChooser(intent, title));
			else
			{
				OfficeDialog.Builder builderDialog= new OfficeDialog.Builder(context);
	            builderDialog.setTitle(MResource.getIdByName(context, "string", "hint"))
	                         .setMessage(MResource.getIdByName(context, "string", "no_share_tools_hint"));
	            builderDialog.setPositiveButton(MResource.getIdByName(context, "string", "ok"), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            }).create().show();
			}
		}
	}
	
  	public static void localSearch(Context context, String key){
  		key = removeCtrl(key);
  		
  		if(key != null && key.length() > 0){
  			Intent intent = new Intent();
  			intent.setAction(Intent.ACTION_VIEW);
  			intent.setData(Uri.parse("content://search/"));
  			intent.putExtra("SEARCH", key);
  			try {
  				 context.startActivity(intent);
  			}
  	        catch (ActivityNotFoundException ane) {
  	        	showToast(context,MResource.getIdByName(context, "string","local_search_activity_notfound"));

  	        }
  		}else{
  			showToast(context,MResource.getIdByName(context, "string","pleasechoosecontents"));
  		}    		   
    }
	
  	public static void internetSearch(Context context, String key){
  		key = removeCtrl(key);
  		
  		if(key != null && key.length() > 0){
  			try {
  				Intent intent0 = new Intent();
  				intent0.setAction(Intent.ACTION_WEB_SEARCH);
  				intent0.putExtra(SearchManager.QUERY, key);
  				context.startActivity(intent0);
  			} catch (ActivityNotFoundException e) {
  				// Unlike the other helpers, this builds a long Toast directly instead of going
  				// through ToastUtils, and reuses the SMS not-supported string.
  				Toast.makeText(context,
  						MResource.getIdByName(context, "string",
  								"send_sms_activity_notsupport"),
  								Toast.LENGTH_LONG).show();
  			}
  		}else{
  			showToast(context,MResource.getIdByName(context, "string","pleasechoosecontents"));
  		}    		   
    }
    
  	private static void showToast(Context context, int stringid){
  		// All other toasts here go through the ToastUtils instance for this context.
  		ToastUtils.getInstance(context).toast(stringid);
  	}
  	
  	/**
	 * 去除字符串中的对象占位符，并把回车转换为换行
	 * @param str：字符串
	 * @return:处理后的字符串；为空或只含换行时返回null
	 */
	public static String removeCtrl(String str){
		// Example: "a", CR, U+FFFC, "b" becomes "a", LF, "b"; a string made only of U+FFFC
		// characters also yields null, since onlylinebreak never turns false.
		String realStr = null;
		if(str == null)	return realStr;
		if( str.length() <= 0)	return realStr;
		
		StringBuilder sb = new StringBuilder();
		char c;
		boolean onlylinebreak = true;
			for(int i = 0;i < str.length(); i++) {
				c = str.charAt(i);
				// U+FFFC is skipped before the line-break check, so it never counts as content.
				if (c == 0xFFFC) {
					continue;
				}
				
				if (c == '\r') {
					c = '\n';
				}

				if(c != '\n' && c != '\r'){
					onlylinebreak = false;
				}
				sb.append(c);
			}
		
		if(onlylinebreak){
			//只有换行或者回车的情况下要清空数据
		}else{
			realStr = sb.toString();
		}
		return realStr;
	}
	
	protected void onResume() {
		super.onResume();
		// Statistics are reported only when Constant.isStatistics is set; onPause applies the same
		// check so the calls stay paired.
		if(Constant.isStatistics)
		     MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();	
		if(Constant.isStatistics)
		   MobclickAgent.onPause(this);
	}
}
