/*
 * Shows a registration dialog over the About activity where the user can register an email,
 * activate the app, or put the choice off. Register and activate each collect device identifiers
 * and the app's version string into a map and pass it, with a server URL, to ThreadUtil. The reply
 * comes back as a message with what 1 and a "returnMsg" string on one of three Handlers.
 * reghandler takes register replies and can start a resend that answers on secReghandler, while
 * acticyhandler takes activation replies and, on success, turns on the Constant feature flags and
 * stores a registered state. State is shared through the inputEmail field, static Constant flags,
 * and two SharedPreferences files: psw_info for the email and the activation result, and psw_info1
 * for a fallback device id and the whichstep marker.
 */
package com.belralin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.util.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Every constructor casts the context to About, so any other Context throws ClassCastException.
 * All alerts are built on that activity rather than on this dialog, so they still appear after
 * dismiss() has run.
 */
public class RegeditDialog_About extends Dialog  implements View.OnClickListener{

	private Button regBtn=null;
	private Button laterBtn=null;
	private Button startBtn=null;
	private Button actBtn=null;
	private About mContext=null;
	private TextView versionView=null;
	/**
	 * Set only by the register click. The register and resend handlers save it, and the activate
	 * and resend requests send it, so it is null if register was never pressed on this instance.
	 */
	private String inputEmail=null;
	private EditText emailText=null;
	/**
	 * Replaced on every request, and each new instance is bound to the Handler that should receive
	 * that request's reply.
	 */
	private ThreadUtil threadUtil;
	String email="";
	/**
	 * Built at field initialisation with the no-argument Handler constructor, so it binds to the
	 * looper of the thread that constructs the dialog, normally the UI thread. It only handles
	 * replies to the resend request started from reghandler's "2" branch.
	 */
	Handler secReghandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:	
				// The reply must carry a non-null "returnMsg" string, because the equals calls
				// below are made on it.
				String strRet=(String) msg.getData().get("returnMsg");
				  if(strRet.equals("0")){
						// A successful send records the email in psw_info, the same file that
						// acticyhandler later writes the activation result into.
						SharedPreferences sp=mContext.getSharedPreferences("psw_info", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
	                    editor.putString("email",inputEmail);
	                    editor.commit();
						AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
						builder1.setMessage(MResource.getIdByName(mContext,"string" ,"reg_mail_post_success"));					
						builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										// Pressing OK moves from the About activity to the payment
										// screen, and this dialog is left as it is.
										Intent it=new Intent(mContext,Select_Pay.class);									
										mContext.startActivity(it);
									}
								});
						builder1.show();
				 }else if(strRet.equals("mailfail")){
					 AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);  
						builder1.setMessage(MResource.getIdByName(mContext,"string" ,"send_mail_fail"));					
						builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {								
									}
								});
						builder1.show();
				 }else{				 
				    	 AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);  
						 builder1.setMessage(MResource.getIdByName(mContext,"string" ,"link_server_failure"));					
						 builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
									}
								});
						 builder1.show();					
				} 
				break;
			default:
				break;
			}
		}			
	};
	/**
	 * Register replies: "0" means the mail was sent, "1" already purchased, "2" mail already
	 * registered (with an offer to resend), "3" purchased by another user, "mailfail" a mail
	 * error. Any other string is shown as a server connection failure.
	 */
	Handler reghandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:	
				String strRet=(String) msg.getData().get("returnMsg");
				  if(strRet.equals("0")){
						SharedPreferences sp=mContext.getSharedPreferences("psw_info", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
	                    editor.putString("email",inputEmail);
	                    editor.commit();
						AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
						builder1.setMessage(MResource.getIdByName(mContext,"string" ,"reg_mail_post_success"));					
						builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										Intent it=new Intent(mContext,Select_Pay.class);									
										mContext.startActivity(it);
									}
								});
						builder1.show();
				 }else if(strRet.equals("1")){
					   AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);  
						 builder1.setMessage(MResource.getIdByName(mContext,"string" ,"user_already_purchase"));					
						 builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {									
										}
									});
						  builder1.show();
				}else  if(strRet.equals("2")){
					   AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);  
					   builder1.setMessage(MResource.getIdByName(mContext,"string" ,"reg_mail_exist"));
					   builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
												// Resends with the same email and freshly read
												// identifiers to the resend URL. The reply goes to
												// secReghandler, which has no "2" branch, so this
												// prompt cannot chain into itself.
												checkNetWork();
												String netType=checkNetType();
												HashMap<String, String> mapValues = new HashMap<String, String>();
												mapValues.put("xywmail", inputEmail);
												mapValues.put("imei", getImei());
												mapValues.put("CPUserial", getCPUSerial());
												mapValues.put("androidID", getAndroidID());
												mapValues.put("mobileNumber", getMobileNumber());
												mapValues.put("wifiMac", getWifiMac());
												mapValues.put("softVersion", getSoftVersion());
												String urlPath=Constant.serverUrl("http://mailserver.example/user/xyw_mailresend.aspx");
												// A new ThreadUtil is needed so that the resend
												// reply reaches secReghandler rather than this
												// handler.
												threadUtil = new ThreadUtil(secReghandler);
												threadUtil.doSendEmail(mContext,netType,urlPath, mapValues);
										   }
									});
					   builder1.setNegativeButton(MResource.getIdByName(mContext,"string" ,"exit_cancel"),new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {								
									}
					   });
					   builder1.show();
				}else  if(strRet.equals("3")){				 
					   AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);  
						 builder1.setMessage(MResource.getIdByName(mContext,"string" ,"otheruser_already_purchase"));					
						 builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {						
										}
									});
						  builder1.show();
						 
				 }else if(strRet.equals("mailfail")){
					 AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);  
						builder1.setMessage(MResource.getIdByName(mContext,"string" ,"send_mail_fail"));					
						builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {								
									}
								});
						builder1.show();					
				 }else{				 
				    
					 AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);  
					builder1.setMessage(MResource.getIdByName(mContext,"string" ,"link_server_failure"));					
					builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
								}
							});
					builder1.show();					
				} 
			
				break;
			default:
				break;
			}

		}	

		
	};	
	//激活的回应
	
	Handler acticyhandler=new Handler(){
		// Activation reply. Only the first character of returnMsg is compared, so "1" or "1xyz"
		// both count as success. The string must therefore hold at least one character, or
		// substring throws.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:	
				String strRet=(String) msg.getData().get("returnMsg");
				strRet=strRet.substring(0, 1);
				if(strRet.equals("1")|strRet.equals("1"))	{
					 LogUtil.i("TEST", "YES");
					 // These static flags unlock the full feature set for the rest of the process,
					 // while the preferences written below carry the registered state across
					 // restarts.
					 Constant.isEditor=true;
					 Constant.isDemoVirsion=false;
					 Constant.isOpenFingerPaint = true;
					 Constant.isTranslate = true;
					 Constant.isReading = true;
					 Constant.isPrint = true;
					 Constant.isFileManage = true;
					 Constant.isShowScreenShot = true;					
					SharedPreferences sp=mContext.getSharedPreferences("psw_info", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// Stored in psw_info, not psw_info1, next to the isRegisterVersion flag.
					String emeiCode=getEncyptImei();
                    editor.putString("password",emeiCode);
                    editor.putBoolean("isRegisterVersion", true);
                    editor.commit();
                    Constant.notOutTime=true;
					AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
					builder1.setMessage(MResource.getIdByName(mContext,"string" ,"activation_success"));					
					builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									// The About activity is finished before RecentFileActivity
									// starts, and this dialog is dismissed last. The new screen
									// therefore replaces About instead of stacking on top of it.
									Intent intent = new Intent();										
									intent.setClass(mContext ,RecentFileActivity.class);
									mContext.finish();
									mContext.startActivity(intent);
									dismiss();								
								}
							});
					builder1.show();						
			 }else if(strRet.equals("0")){
					   AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);  
						 builder1.setMessage(MResource.getIdByName(mContext,"string" ,"activation_no_pay"));					
						 builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {	
											
										}
									});
						  builder1.show();
						 
				 }else if(strRet.equals("0")){					
				     AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);  
					builder1.setMessage(MResource.getIdByName(mContext,"string" ,"activation_error"));					
					builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {								
								}
							});
					builder1.show();				   					
				 }else{				 
				    
					 AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);  
					builder1.setMessage(MResource.getIdByName(mContext,"string" ,"link_server_failure"));					
					builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
								}
							});
					builder1.show();					
				} 
				break;
			default:
				break;
			}

		}	
		
	};	
	
	private String netTypeDetail="";
	/**
	 * Same setup in all three constructors: the parent Dialog is built and the About activity is
	 * kept for resources, services, preferences and alerts.
	 */
	public RegeditDialog_About(Context context) {
		super(context);
		mContext=(About) context;
	}
	File myTempFile;

	public RegeditDialog_About(Context context, int theme) {
		super(context, theme);
		mContext=(About) context;
		
	}
	private String TAG ="HTTP_DEBUG";
	protected RegeditDialog_About(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = (About) context;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(mContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			setContentView(MResource.getIdByName(mContext,"layout" ,"doc_reg"));
		}else{
			setContentView(MResource.getIdByName(mContext,"layout" ,"doc_reg"));
		}	
         // findViews must run first, since setListensers attaches to the buttons it looks up and
         // would hit null otherwise.
         findViews();
		 setListensers();
	}	
	/**
	 * TelephonyManager returns null here when the line number is unknown, and that null is put
	 * into the request map as is.
	 */
	protected  String getMobileNumber() 
	{      				
	  TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	   String mobileNumber=tm.getLine1Number();
	   return mobileNumber;
	}

	/**
	 * Reads the MAC address from the current Wi-Fi connection info.
	 */
	protected  String getWifiMac() 
	{      				
	  WifiManager tm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	   String wifiMac=tm.getConnectionInfo().getMacAddress();
	   return wifiMac;
	}
	/**
	 * Reads the Secure.ANDROID_ID key name through Settings.System.
	 */
	protected  String getAndroidID() 
	{      				
	   String androidID= Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	   return androidID;
	}
	
	/**
	 * Device id from TelephonyManager. It may be null or empty on devices without telephony, which
	 * is why the getImeiAdrr methods fall back to a stored or generated id.
	 */
	protected  String getImei() 
	{      				
	  TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); //取出IMEI
	   String imei=tm.getDeviceId();
	   return imei;
	}	 
	 /**
	  * Runs cat on /proc/cpuinfo and returns the text after the first colon on the first line
	  * containing "Serial", trimmed. For example "Serial : abc123" gives "abc123". If there is no
	  * such line, or an IOException occurs, it returns the default of sixteen '0' characters.
	  */
	 protected String getCPUSerial()  
	    {  
	        String str = "", CPUserial="0000000000000000";
	        try 
	        {  
	            Process pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");             
	            InputStreamReader ir = new InputStreamReader(pp.getInputStream()); 	            
	            LineNumberReader input = new LineNumberReader(ir); 	            //逐行查找序列号 
	            // The loop reads at most 99 lines; it stops earlier at end of stream or at the
	            // first Serial line.
	            for (int i=1;i<100;i++)
	            {  
	                str = input.readLine();  
	                if (str != null)
	                {  
	                    //查找到序列号所在行 
	                    if (str.indexOf("Serial") > -1)
	                    {    
	                        //提取序列号     
	                        CPUserial = str.substring(str.indexOf(":") + 1,str.length()).trim();  
	                        break; 	                         
	                    }                     
	                }                 
	                else 
	                { 
	                    //文件结尾 
	                    break; 	                 
	                }  
	             }  
	         } 
	         catch (IOException ex) 
	         { 	         
	                 //保留默认值 
	                 ex.printStackTrace();        
	         }
	         return CPUserial; 	 
	     } 
		/**
		 * Re-inflates the layout for the current orientation. A new setContentView creates fresh
		 * views, so the field references and their listeners have to be looked up and attached
		 * again, in that order.
		 */
		public void requestLayout(){
		if(mContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			setContentView(MResource.getIdByName(mContext,"layout" ,"doc_reg"));
			}else{
				setContentView(MResource.getIdByName(mContext,"layout" ,"doc_reg"));
			}			
		    findViews();
		    setListensers();	
	 } 	
		
	/**
	 * Hides the soft keyboard for the email field's window, so the dialog opens without the
	 * keyboard covering it.
	 */
	public void findViews(){
		emailText=(EditText) findViewById(MResource.getIdByName(mContext,"id" ,"email_edit"));
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(emailText.getWindowToken(), 0);
		regBtn=(Button) findViewById(MResource.getIdByName(mContext,"id" ,"reg_btn"));
		laterBtn=(Button) findViewById(MResource.getIdByName(mContext,"id" ,"later_btn"));
		actBtn=(Button) findViewById(MResource.getIdByName(mContext,"id" ,"input_password"));	
		mContext.getSharedPreferences("psw_info",Context.MODE_PRIVATE);
	}
	
	public void setListensers(){

				// Register flow: a non-empty email, then a match against the pattern, then an
				// available network. Each failed check shows its own alert and sends nothing.
				regBtn.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v){
						Constant.isFirstCorrespond=true;
						inputEmail= emailText.getText().toString();											
						// "a.b@c-d.com" matches because c-d is followed by ".com". "a@b" fails
						// because the part after @ needs at least one dot-separated segment.
						String pattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";						
						// getText().toString() never yields null, so in practice only the empty
						// check can fail here.
						if(inputEmail!=null&&(!"".equals(inputEmail))){
							if(inputEmail.matches(pattern)){
								boolean flag=checkNetWork();
								if(!flag){									
										AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
										builder1.setMessage(MResource.getIdByName(mContext,"string" ,"netmessage"));					
										builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,int which) {
													}
												});
										builder1.show();

								}else{
									String netType=checkNetType();	
									// Before the request, psw_info1 is given a fallback id under
									// "password" from getImeiAdrr, which is the device id or a
									// generated 15-digit string.
									SharedPreferences x=mContext.getSharedPreferences("psw_info1", Context.MODE_PRIVATE);
									String sx=x.getString("password", "");

									if(sx==""){
										String sa=getImeiAdrr();
										SharedPreferences sp=mContext.getSharedPreferences("psw_info1", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = sp.edit();
										editor.putString("password",sa);
										editor.commit();
										mContext.getSharedPreferences("psw_info1", Context.MODE_PRIVATE).getString("password", "");									
									}									
									threadUtil = new ThreadUtil(reghandler);
									HashMap<String, String> mapValues = new HashMap<String, String>();
									mapValues.put("xywmail", inputEmail);
									mapValues.put("imei", getImei());
									mapValues.put("CPUserial", getCPUSerial());
									mapValues.put("androidID", getAndroidID());
									mapValues.put("mobileNumber", getMobileNumber());
									mapValues.put("wifiMac", getWifiMac());
									mapValues.put("softVersion", getSoftVersion());
									String urlPath=Constant.serverUrl("http://office.example:8080/officeBrowses/xywActiinfo!register.action");
									threadUtil.doSendEmail(mContext,netType,urlPath, mapValues);	
									// The dialog closes as soon as the request is handed off.
									// reghandler still shows the result because its alerts are
									// built on the About activity.
									dismiss();
								}
							}else{
								AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
								builder1.setMessage(MResource.getIdByName(mContext,"string" ,"mail_address_error"));					
								builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
											}
										});
								builder1.show();								
							}
						}else{
							AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
							builder1.setMessage(MResource.getIdByName(mContext,"string" ,"input_empty_mail"));					
							builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
										}
									});
									builder1.show();
						}							
					}
				});
				
		
				// Defer: records whichstep "2" in psw_info1, sets isDireceContinue and
				// isFirstCorrespond, and then closes both the About activity and this dialog.
				laterBtn.setOnClickListener(
						new View.OnClickListener(){
							@Override
							public void onClick(View v){
								SharedPreferences sp=mContext.getSharedPreferences("psw_info1", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								String s="2";
								editor.putString("whichstep",s);
								editor.commit();
								if(Constant.overdue){
									
									Constant.isFirstCorrespond=true;									
									Constant.isDireceContinue=true;
								}else{
									Constant.isDireceContinue=true;
									Constant.isFirstCorrespond=true;
								}								
								mContext.finish();
								dismiss();								
							}		
						});

				// Activation sends the same identifier map as register, but to the activate URL,
				// through doActivityProsess, with the reply going to acticyhandler. The dialog
				// stays open, because the success branch dismisses it itself.
				actBtn.setOnClickListener(
						new View.OnClickListener(){
							@Override
							public void onClick(View v){
								Constant.isFirstCorrespond=true;
								boolean flag=checkNetWork();
								if(!flag){									
										AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
										builder1.setMessage(MResource.getIdByName(mContext,"string" ,"netmessage"));					
										builder1.setPositiveButton(MResource.getIdByName(mContext,"string" ,"exit_ok"),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,int which) {
													}
												});
										builder1.show();

								}else{
									String netType=checkNetType();	
									SharedPreferences x=mContext.getSharedPreferences("psw_info1", Context.MODE_PRIVATE);
									String sx=x.getString("password", "");
									if(sx==""){
										String sa=getImeiAdrr();
										SharedPreferences sp=mContext.getSharedPreferences("psw_info1", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = sp.edit();
										editor.putString("password",sa);
										editor.commit();
										SharedPreferences xxxx=mContext.getSharedPreferences("psw_info1", Context.MODE_PRIVATE);
										sx=xxxx.getString("password", "");
									}												
									 if("000000000000000".equals(sx)){									 
									  }
									HashMap<String, String> mapValues = new HashMap<String, String>();
									// Holds the email from the last register click, or null if
									// register was not pressed in this dialog.
									mapValues.put("xywmail", inputEmail);
									mapValues.put("imei", getImei());
									mapValues.put("CPUserial", getCPUSerial());
									mapValues.put("androidID", getAndroidID());
									mapValues.put("mobileNumber", getMobileNumber());
									mapValues.put("wifiMac", getWifiMac());
									mapValues.put("softVersion", getSoftVersion());
									String urlPath=Constant.serverUrl("http://office.example:8080/officeBrowses/xywActiinfo!activate.action");
									threadUtil = new ThreadUtil(acticyhandler);
									threadUtil.doActivityProsess(mContext,netType,urlPath, mapValues);		
								}
							}			
						});				
			// Back dismisses the dialog and finishes About. Returning false lets the event
			// continue, so Dialog.onKeyDown below still runs and records whichstep.
			setOnKeyListener(new OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dismiss();
						mContext.finish();							
					}
					return false;
				}
			});		
			
		}
	
	
	
	
	/**
	 * Returns the last-modified time of the installed APK file in milliseconds, or 0 if the
	 * package cannot be found.
	 */
	public long getInitSetUp(){		
	      PackageManager manager = mContext.getPackageManager();
	      long time;
		        //取安装包文件的修改时间
				try {
					ApplicationInfo info = manager.getApplicationInfo(mContext.getPackageName(), 0);
					String appFile = info.sourceDir;
					File file = new File(appFile);
					time = file.lastModified();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					time = 0L;
				}
		        return time;
		}	
	
	 /**
	  * True only when an active network exists and reports itself available. No active network
	  * gives false.
	  */
	 public boolean checkNetWork() {
			 boolean flag = false;
			 ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			 if (cm.getActiveNetworkInfo() != null) {
			 flag = cm.getActiveNetworkInfo().isAvailable();
			 }
			 return flag;
		 }
	 /**
	  * Returns the active network's extra info (such as an APN name) for ThreadUtil, or "" when
	  * there is no active network. As a side effect it sets netTypeDetail to "WIFI" or "3G" for
	  * those two type names.
	  */
	 public String checkNetType(){
		    String netType="";
		    ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				if (activeNetInfo.getTypeName().equals("WIFI")) {
					System.out.println("WIFI");
					netTypeDetail="WIFI";
				}
				if (activeNetInfo.getTypeName().equals("EDGE")) {
					System.out.println("EDGE");
					netTypeDetail="3G";
				}
				netType= activeNetInfo.getExtraInfo();
			}
			return netType;			
		}
	 /**
	  * Counts days since installed, rounding down and then adding 1, so the install day itself is
	  * day 1. For example, 36 hours gives 129600000 / 86400000 = 1, plus 1 = 2.
	  */
	 private long countDate(long installed) {
		  long curTime = System.currentTimeMillis();
		  long ss=1000 * 60 * 60 * 24;
		  long dates = (curTime - installed) / ss + 1;
		  return dates;
	}

	/**
	 * Returns the device id, or when it is null or empty, the id stored under "password" in
	 * psw_info1, which may itself be "".
	 */
	protected String getImeiAdrrs()
      {      	String imei;
      	String passwords;
      	TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); //取出IMEI
    	imei=tm.getDeviceId();
    	if((imei==null)||(imei.equals(""))){
    	passwords=mContext.getSharedPreferences("psw_info1", Context.MODE_PRIVATE).getString("password", "");
        imei=passwords;}
    	return imei;
    }
	
	/**
	 * When there is no device id, it builds day, zero-based month and year as decimal strings and
	 * pads them with random digits up to 15 characters. For example, day 25, month index 11 and a
	 * four-digit year give an 8-character prefix followed by 7 random digits. The result is not
	 * stored here.
	 */
	public String getImeiAdrr(){
		String imei;
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); //取出IMEI
    	imei=tm.getDeviceId();
    	if((imei==null)||(imei.equals(""))){
			//获得日期1-31
			Calendar c = Calendar.getInstance();
			int day=c.get(Calendar.DAY_OF_MONTH);
			//日期月份
			int month=c.get(Calendar.MONTH);
			//获取年
			int year=c.get(Calendar.YEAR);
			String s=""+day+month+year;
			int k=s.length();
			int u=15-k;
			int[] get=new int[u];
			String getin="";
			for (int i = 0; i <=get.length-1; i++) {
			int aLong= (int) (Math.random()*10);
			get[i]=aLong;			
			getin=getin+get[i];		
			}
			s=s+getin;
			imei=s;
			return imei;
	    }
		return imei;
	}					
	/**
	 * Same 15-character date-plus-random-digits generator as getImeiAdrr, but always generates and
	 * never looks at the device id.
	 */
	public String getnumber(){
		//获得日期1-31
		Calendar c = Calendar.getInstance();
		int day=c.get(Calendar.DAY_OF_MONTH);
		//日期月份
		int month=c.get(Calendar.MONTH);
		//获取年
		int year=c.get(Calendar.YEAR);
		String s=""+day+month+year;
		int k=s.length();
		int u=15-k;
		int[] get=new int[u];
		String getin="";
		for (int i = 0; i <=get.length-1; i++) {
		int aLong= (int) (Math.random()*10);
		get[i]=aLong;			
		getin=getin+get[i];		
		}
		s=s+getin;
		return s;
	}

	/**
	 * The id is chosen as follows: the device id, or else the psw_info1 "password" value, which is
	 * created with getnumber and saved first if it is empty. That way later calls on a device
	 * without an id reuse the same value.
	 */
	public String getEncyptImei(){
		String imei;
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); //取出IMEI
    	imei=tm.getDeviceId();
    	if((imei==null)||(imei.equals(""))){
			SharedPreferences x=mContext.getSharedPreferences("psw_info1", Context.MODE_PRIVATE);
			String sx=x.getString("password", "");
			if(sx.equals("")){
				String sa=getnumber();//随机生成的id
				SharedPreferences sp=mContext.getSharedPreferences("psw_info1", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("password",sa);
				editor.commit();
			}
			SharedPreferences xxxx=mContext.getSharedPreferences("psw_info1", Context.MODE_PRIVATE);
			sx=xxxx.getString("password", "");
			imei=sx;
	    }
		String seed ="RC4_KEY_PLACEHOLDER";
		EncryptUtils utils=new EncryptUtils();
		// The key is prepared from the fixed seed with length 4 into utils.key before rc4 runs,
		// and getDecryptImei repeats the same preparation.
		utils.prepare_key(seed,4,utils.key);
		utils.rc4(imei.toCharArray(),imei.length(),utils.key);
		return imei;
	}
	public String getDecryptImei(String enImei){		
		String imei = enImei;
		String seed ="RC4_KEY_PLACEHOLDER";
		EncryptUtils utils=new EncryptUtils();
		utils.prepare_key(seed,4,utils.key);
		utils.rc4(imei.toCharArray(),imei.length(),utils.key);
		return imei;
	}
	/**
	 * The first Back press (repeat count 0) records whichstep "2" in psw_info1, the same marker
	 * the later button writes. The key listener above then closes the dialog and activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount()==0)){
			SharedPreferences sp=mContext.getSharedPreferences("psw_info1", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			String s="2";
			editor.putString("whichstep",s);
			editor.commit();

		}		
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sends the about_version string resource as the software version, not the package's version
	 * code.
	 */
	private String getSoftVersion() {  
		
	    return mContext.getResources().getString(MResource.getIdByName(mContext,"string" ,"about_version")) ;
	}

}
