/*
 * Browses a Windows (SMB) share with jcifs, starting from the "smb" URL in the launching intent.
 * If credentials were saved for the host, it opens the login dialog at once. Otherwise it lists
 * the share anonymously while the checkGuest thread waits 10 s and then asks the handler to offer
 * a login. Worker threads list folders and download files, and the main-thread handler turns their
 * numbered messages into grid updates, failure dialogs or file opening. The flags connected,
 * isExit, isWaitExit and the two loopers are shared between these threads and decide when each
 * watchdog stops.
 */
package com.belralin.network;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralin.OfficeDialog;
import com.belralin.ToastUtils;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.network.uitl.FileOpenHelper;
import com.belralin.network.uitl.NetUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class ListAllFiles extends Activity{
	
	/**
	 * Preferences file "loninInfo1", keyed by host name, holding "name/password/true" strings
	 * written by saveLogInfo and split again by getLoginInfo.
	 */
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor editor;
	private EditText etName,etPasswd;
	/**
	 * Last folder listed successfully. It stays null until the first listing arrives, and
	 * onKeyDown climbs to its parent.
	 */
	private SmbFile currentFile;
	/**
	 * smb is the full URL being requested. hostName is the text after its last '@', so a new login
	 * can put fresh credentials in front of it.
	 */
	private String smb,loginName,passwd,hostName;
	private static final String SMB_ROOT = "smb://";
	private GridView gv;
	private ArrayList<SmbFile> sFiles;
	private FileAdapter adapter;
	private CheckBox cbShowPasswd,cbSavePasswd;
	private TextView tv_host;
	/**
	 * Once a listing succeeds and sets this, both watchdog loops end without sending a timeout
	 * message.
	 */
	private boolean connected = false;
	private boolean connectCheckLooper = true;
	private boolean guestCheckLooper = true;
	private boolean isExit = false;
	private OfficeDialog dialog;
	private OfficeDialog loginDialog;
	private OfficeDialog logFailedDialog;
	private OfficeDialog.Builder office_builder;
	private ListAllFiles mSelf = this;
	private View loginView;
	private Resources res;
	private String noti_just_load, noti_pel_wait, noti_connect, noti_reason;
    /**
     * True while the exit confirmation is open. checkGuest skips its timeout message meanwhile, so
     * the login prompt does not appear over the confirmation.
     */
    public boolean isWaitExit;
    
    /**
     * Must run before setupView builds dialogs that show these texts. noti_reason joins four
     * reason lines with newlines and leaves a blank line before the reconnect hint.
     */
    public void getStrings(){
    	res = getResources();
    	noti_just_load = res.getString(MResource.getIdByName(getApplication(), "string", "just_load"));
    	noti_pel_wait = res.getString(MResource.getIdByName(getApplication(), "string", "pel_wait"));
    	noti_connect = res.getString(MResource.getIdByName(getApplication(), "string", "noti_connect"));
    	noti_reason = res.getString(MResource.getIdByName(getApplication(), "string", "noti_reason")) + "\n" //第一行
    					+ res.getString(MResource.getIdByName(getApplication(), "string", "noti_reason1"))//第二行
    					+ "\n" + res.getString(MResource.getIdByName(getApplication(), "string", "noti_reason2"))//第三行
    					+ "\n" + res.getString(MResource.getIdByName(getApplication(), "string", "noti_reason3"))//第四行
    					+ "\n\n" + res.getString(MResource.getIdByName(getApplication(), "string", "noti_reconnect"));//重连提示
    }
	
	/**
	 * Preferences must be loaded before getLoginInfo is called, and the login view inflated before
	 * getLoginDialog attaches it.
	 */
	public void setupView(){
		getStrings();
		mPreferences = getSharedPreferences("loninInfo1", MODE_PRIVATE);
		editor = mPreferences.edit();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		loginView = inflater.inflate(MResource.getIdByName(getApplication(), "layout", "login"), null);
		etName = (EditText)loginView.findViewById(MResource.getIdByName(getApplication(), "id", "et_name"));
		etPasswd = (EditText)loginView.findViewById(MResource.getIdByName(getApplication(), "id", "et_passwd"));
		
		tv_host = (TextView)loginView.findViewById(MResource.getIdByName(getApplication(), "id", "tv_host"));
		
		cbShowPasswd = (CheckBox)loginView.findViewById(MResource.getIdByName(getApplication(), "id", "login_cb1"));
		cbSavePasswd = (CheckBox)loginView.findViewById(MResource.getIdByName(getApplication(), "id", "login_cb2"));
		
		OfficeDialog.Builder bdialog = new OfficeDialog.Builder(this);
		bdialog.setTitle(MResource.getIdByName(getApplication(), "string", "hint"));
		bdialog.setMessage(noti_just_load);
		
		dialog = bdialog.create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface d) {
				// The exit question is asked only before a first listing arrives; once connected,
				// cancelling simply closes the loading dialog.
				if(!connected){
					if(mSelf.dialog != null && mSelf.dialog.isShowing()){
						mSelf.dialog.dismiss();
					}

					OfficeDialog.Builder builder = new OfficeDialog.Builder(mSelf);
					// 创建退出确定框
					builder.setTitle(MResource.getIdByName(getApplication(), "string", "hint")).setMessage(
							MResource.getIdByName(getApplication(), "string", "exit_message"));
					// 退出按钮
					builder.setPositiveButton(MResource.getIdByName(getApplication(), "string", "ok"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
		                    isWaitExit = false;//退出进程
							mSelf.finish();
						}
					})
					// 取消按钮，点选后回到程序中
					.setNegativeButton(MResource.getIdByName(getApplication(), "string", "cancel"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
		                    isWaitExit = false;
							if(!connected){
								// guestCheckLooper is cleared only after checkGuest has already
								// sent message 3, so that prompt is sent again; otherwise the
								// guest attempt is still pending and the loading dialog returns.
								if(!guestCheckLooper){
									handler.sendEmptyMessage(3);
								}
								else {
									mSelf.dialog.show();
								}	
	                        }
						}
					});
		            isWaitExit = true;//等待退出进程
					builder.setCancelable(false);
					builder.show();
				}
			}
		});
		
		
		
		smb = getIntent().getStringExtra("smb");
		hostName = smb.substring(smb.lastIndexOf('@')+1);
		String[] infos = getLoginInfo(hostName);
		// A saved entry whose flag is "true" skips the anonymous attempt. Otherwise the listing
		// and its 10 s watchdog start together.
		if(infos != null && infos[2].equals("true")){
			etName.setText(infos[0]);
			etPasswd.setText(infos[1]);
			cbSavePasswd.setChecked(true);
			etName.requestFocus();
			etName.setSelection(etName.getText().length());
			loginDialog = getLoginDialog();
			loginDialog.show();
		}else{
			new ListFilesThread(smb).start();
			checkGuest.start();
			dialog.show();
		}
		// sFiles may still be null because the listing runs on another thread. Message 0 later
		// passes the result to adapter.dataChanged.
		adapter = new FileAdapter(this,sFiles);
		gv = (GridView)findViewById(MResource.getIdByName(getApplication(), "id", "gv_file"));
		gv.setAdapter(adapter);
	}
	
	/**
	 * Runs on the main thread. Message 0 means a listing arrived, 1 a downloaded file to open, 3
	 * the anonymous attempt timed out, and 4 a login attempt timed out.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(dialog.isShowing()) dialog.dismiss();
				if(logFailedDialog != null && logFailedDialog.isShowing())
					logFailedDialog.dismiss();
				adapter.dataChanged(sFiles);
				break;
			case 3:
	            if (!isExit) {
					office_builder = new OfficeDialog.Builder(ListAllFiles.this);
					office_builder.setTitle(MResource.getIdByName(getApplication(), "string", "logon_failed"))
						.setMessage(MResource.getIdByName(getApplication(), "string", "noti_logon"))
							.setPositiveButton(MResource.getIdByName(getApplication(), "string", "ok"),
					        new DialogInterface.OnClickListener() {	
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(ListAllFiles.this.dialog.isShowing())
										ListAllFiles.this.dialog.dismiss();
									// Drops the last character of hostName, so "server/" is shown
									// as "server".
									tv_host.setText(noti_connect+hostName.substring(0, hostName.length() -1));
									String[] infos = getLoginInfo(hostName);
									// Refills the fields from saved credentials; otherwise they
									// keep whatever was typed before.
									if(infos != null && infos[2].equals("true")){//已登录过
										etName.setText(infos[0]);
										etPasswd.setText(infos[1]);
										cbSavePasswd.setChecked(true);
									}
									etName.requestFocus();
									etName.setSelection(etName.getText().length());
									loginDialog = getLoginDialog();
									loginDialog.show();
								}
							}).setNegativeButton(MResource.getIdByName(getApplication(), "string", "cancel"),
					        new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});
							// Kept in a field so that message 0 can close this prompt if a slower
							// listing still succeeds.
							logFailedDialog = office_builder.show();
							logFailedDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {	
								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
									mSelf.finish();
								}
							});
	            }
				break;
			case 4:
				if(dialog.isShowing()) dialog.dismiss();
				// arg1 is 1 only when sent by the second login attempt's watchdog. At that point
				// the screen gives up with a toast instead of offering another login.
				if(msg.arg1 == 1){
					ToastUtils.getInstance(ListAllFiles.this).toast(MResource.getIdByName(getApplication(), "string", "list_file_noti_wait"));
					finish();
					break;
				}
				if (!isExit) {
					office_builder = new OfficeDialog.Builder(ListAllFiles.this);
					office_builder.setMessageGravity(Gravity.LEFT);
					office_builder
							.setTitle(MResource.getIdByName(getApplication(), "string", "logon_failed"))
							.setMessage(noti_reason)
							.setPositiveButton(MResource.getIdByName(getApplication(), "string", "ok"),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (ListAllFiles.this.dialog
													.isShowing())
												dialog.dismiss();
											loginDialog.show();
											etName.setText(loginName);
											etPasswd.setText(passwd);
											etName.requestFocus();
											etName.setSelection(etName.getText().length());
										}
									})
							.setNegativeButton(MResource.getIdByName(getApplication(), "string", "cancel"),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									});
					office_builder.show();
				}
				break;
			case 1:
				File file = (File) msg.obj;
				try {
					FileOpenHelper.openFile(ListAllFiles.this, file);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}; 
	
	/**
	 * Builds the dialog once and returns the same instance afterwards, because loginView can be
	 * attached to only one dialog.
	 */
	public OfficeDialog getLoginDialog(){
		if(loginDialog != null){
			return loginDialog;
		}
		office_builder = new OfficeDialog.Builder(this);
		office_builder
			.setContentView(loginView)
			.setTitle(MResource.getIdByName(getApplication(), "string", "logon"))
			.setPositiveButton(MResource.getIdByName(getApplication(), "string", "ok"), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loginName = etName.getText().toString();
					if(loginName == null || loginName.trim().length() == 0)
						ToastUtils.getInstance(ListAllFiles.this).toast(MResource.getIdByName(getApplication(), "string", "ftp_log_username_hint"));
					else {
						passwd = etPasswd.getText().toString();
						// Credentials are percent-encoded before being placed in the URL, e.g.
						// "a@b" becomes "a%40b", so the '@' split that gives hostName still finds
						// the right '@'.
						smb = SMB_ROOT + encodeUserInfo(loginName) + ":" + encodeUserInfo(passwd) + "@" + hostName;
						saveLogInfo(hostName, loginName, passwd, cbSavePasswd.isChecked());
						new ListFilesThread(smb).start();              
                        // A Java Thread can be started only once, so the field watchdog runs only
                        // on the first attempt. That attempt's timeout raises count to 2, and the
                        // next attempt uses the one-off thread below instead.
                        if (count == 1) {
                            checkConntected.start();
                        }
                        if (count == 2) {
                            // Second-attempt watchdog. After 10 s without a listing, it sends
                            // message 4 with arg1 = 1, which makes the activity finish.
                            new Thread(){
                                public void run() {
                                    while (retryLooper && !connected) {
                                        try {
                                            sleep(10000);
                                            if (!connected) {
                                                Message msg = Message.obtain();
                                                msg.arg1 = 1;
                                                msg.what = 4;
                                                handler.sendMessage(msg);
                                                retryLooper = false;
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }.start();
                         }
						// Closes the login dialog passed to this listener, then shows the loading
						// dialog while the new listing runs.
						dialog.dismiss();
						ListAllFiles.this.dialog.show();
					}
				}
			})
			.setNegativeButton(MResource.getIdByName(getApplication(), "string", "cancel"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		loginDialog = office_builder.create();
		loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {	
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				mSelf.finish();
			}
		});
		return loginDialog;
	}
	
    private boolean retryLooper = true;
	/**
	 * Starts at 1 and is raised only by checkConntected when the first login attempt times out.
	 */
	private int count = 1;//连接所发次数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(MResource.getIdByName(getApplication(), "layout", "files"));
		ImageView list_all_files = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "list_all_files"));
		list_all_files.setImageResource(MResource.getIdByName(getApplication(), "drawable", "xofficepro"));
		setupView();
		setListeners();
		if(Constant.isMessagePush){
			PushAgent.getInstance(this).onAppStart();
		}
		
		
	}
	
	/**
	 * Checks every 10 s. The first check that finds no listing, with no exit question open, sends
	 * message 3 once and clears its own loop flag.
	 */
	Thread checkGuest=new Thread(){

		@Override
		public void run() {
			while(guestCheckLooper && !connected && !isExit){
				try {
					sleep(10*1000);
					if (!connected && !isWaitExit) {
						handler.sendEmptyMessage(3);
						guestCheckLooper = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	//判断连接错误时间是否超时的线程
	Thread checkConntected = new Thread(){
        
        @Override
        public void run() {
            // Watchdog for the first login attempt. After 10 s without a listing it sends message
            // 4 once, stops, and increments count.
            while(connectCheckLooper && !connected && !isExit){
                try {
                    sleep(10*1000);//等待10s
                    if (!connected) {
                        handler.sendEmptyMessage(4);
                        connectCheckLooper = false;
                        count ++;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
	
	public void setListeners(){
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A folder item starts a new listing of that folder, while a file item is
				// downloaded on its own thread.
				SmbFile sFile = (SmbFile) adapter.getItem(position);
				if(sFile != null) {
					try {
						if(sFile.isDirectory()){
							smb = sFile.getPath();
							new ListFilesThread(smb).start();
						}else{
							new saveFileThread(sFile).start();
						}
					} catch (SmbException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		cbShowPasswd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					// Switches between visible and masked password input, then puts the cursor
					// back at the end of the text.
					etPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else {
					etPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);  
				}
				etPasswd.setSelection(etPasswd.getText().length());
			}
		});
	}
	
	class ListFilesThread extends Thread{
		
		private String path;
		
		public ListFilesThread(String path) {
			this.path = path;
		}

		@Override
		public void run() {
			try {
				// Runs off the main thread and overwrites the shared sFiles. The UI sees the new
				// list only through message 0.
				sFiles = NetUtil.getAvailableSmbFile(ListAllFiles.this,path);
				// Once the activity is destroyed, the result is dropped and no handler message is
				// sent.
				if (!isExit) {
					currentFile = new SmbFile(path);
					connected = true;
					handler.sendEmptyMessage(0);
				}
			} catch (SmbAuthException e){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						ToastUtils.getInstance(mSelf).toast(MResource.getIdByName(getApplication(), "string", "ftp_permission_error"));
					}
				});
				e.printStackTrace();
			} catch (SmbException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		
	}
	class saveFileThread extends Thread{
		SmbFile sFile;
		
		public saveFileThread(SmbFile sFile) {
			this.sFile = sFile;
		}

		@Override
		public void run() {
			try {
				// Copies the remote file into local cache storage here, then hands the copy to the
				// main thread for FileOpenHelper.openFile.
				File file = FileOpenHelper.saveToCache(sFile);
				Message msg = Message.obtain();
				msg.obj = file;
				msg.what = 1;
				handler.sendMessage(msg);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if(keyCode == KeyEvent.KEYCODE_BACK){
		if(currentFile == null)
			return super.onKeyDown(keyCode, event);
		String parentPath = currentFile.getParent();
		if(parentPath.equals(SMB_ROOT)){
			return super.onKeyDown(keyCode, event);
		}else{
			new ListFilesThread(parentPath).start();
			return true;
		}
	}
	return super.onKeyDown(keyCode, event);
}

	/**
	 * Splits the saved value at its first and last '/'. For example, "bob/a/b/true" yields "bob",
	 * "a/b" and "true", so a slash inside the password survives. Returns null when the host has no
	 * entry.
	 */
	public String[] getLoginInfo(String hostName) {
		String[] infos = null;
		String info = mPreferences.getString(hostName, "null");
		if(!info.equals("null")){
			int first = info.indexOf('/');
			int last = info.lastIndexOf('/');
			infos = new String[]{info.substring(0, first), info.substring(first + 1, last), info.substring(last + 1)};
		}
		return infos;
	}

	/**
	 * URLEncoder writes a space as '+', which is replaced with "%20" for the URL, e.g. "my pw"
	 * becomes "my%20pw". If the encoding is unavailable, the raw string is returned.
	 */
	private static String encodeUserInfo(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * When IsSave is false, the host's saved entry is removed rather than overwritten. commit
	 * writes the change before returning.
	 */
	public void saveLogInfo(String hostName, String loginName, String pwd, boolean IsSave) {
		if (IsSave) {
			String infos = loginName + "/" + pwd + "/" + IsSave;
			editor.putString(hostName, infos);
		} else {
			editor.remove(hostName);
		}
		editor.commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the watchdog loops at their next check and stops later dialogs and listings from
		// being shown.
		isExit = true;
	}

	@Override
    protected void onResume() {
        super.onResume();
        // Usage statistics are reported only when Constant.isStatistics is set; onPause mirrors
        // this.
        if(Constant.isStatistics){
        	MobclickAgent.onResume(this);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if(Constant.isStatistics){
        	MobclickAgent.onPause(this);
        }
    }
}
