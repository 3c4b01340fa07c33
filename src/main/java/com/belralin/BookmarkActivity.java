/*
 * Shows the saved bookmarks as a two-level list and lets the user open, rename or delete them.
 * Each group is one document path, and its children are that document's bookmarks. All list data
 * lives in the static BookmarkUtil, and the adapter reads it on every call, so after any change
 * the adapter is set again and the stored expand flags are re-applied. Opening a bookmark puts its
 * page, offsets, font size, name and reflow data into the launching intent, returns it with
 * RESULT_OK and finishes; back returns RESULT_CANCELED. Context-menu actions store the chosen
 * group and child in fields that the dialogs read on confirm.
 */
package com.belralin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.HVException;
import com.belralin.docviewer.InputDialog;
import com.belralin.docviewer.MResource;

import java.io.File;

public class BookmarkActivity extends ExpandableListActivity  {
    
    /**
     * Item ids for the context menu; onMenuItemSelected dispatches on these values.
     */
    private static final int BOOKMARK_OP_OPEN = 1;
    private static final int BOOKMARK_OP_RENAME = 2;
    private static final int BOOKMARK_OP_DEL = 3;
    private static final int BOOKMARK_OP_ROOT_DEL = 4;
       
    /**
     * Ids for the managed dialogs built in onCreateDialog.
     */
    private static final int DIALOG_BOOKMARK_EMPTY = 1;
    private static final int DIALOG_BOOKMARK_DELETE = 2;
    private static final int DIALOG_BOOKMARK_DELETE_ROOT = 3;    
    
    /**
     * Message codes sent through mHandler and mapped one to one onto the cases of showMessage.
     */
    private static final int MSG_DIALOG_EMPTY_MARKNAME = 1;
    private static final int MSG_DIALOG_NOT_SELECT_GROUP = 2;
    private static final int MSG_DIALOG_BOOKMARK_EMPTY = 3;  
    private static final int MSG_DIALOG_BOOKMARK_EXIST = 4; 
    private static final int MSG_EMPTY_MARKNAME = 5;
  
    /**
     * Static, so every instance of this activity shares one bookmark store. Its contents and
     * expand flags outlive any single instance.
     */
    public static BookmarkUtil mbookmark= new BookmarkUtil();   
  
    private LayoutInflater inflater;
    boolean misFileExplore = false;
    private boolean misSdcardListenerRegistered = false;
    
    /**
     * Holds the last toast shown here, so each new warning can cancel the previous one instead of
     * queuing behind it.
     */
    Toast mtoast = null;
    
    @Override
	protected void onPause() {
		super.onPause();
		LogUtil.d("onPause", "BookmarkActivity onPause the activity...");
	}

	/**
	 * Created once in onCreate and reused for every rename. mgroup and mchild are set in
	 * onBookmarkRename before it is shown.
	 */
	private InputDialog renameDlg = null;
    /**
     * Position of the bookmark chosen from the context menu. The rename OK listener and the delete
     * dialogs read these when the user confirms, not when the menu is opened.
     */
    private int mgroup = 0; 
    private int mchild = 0;  
    
    /**
     * Stays null when onCreate finishes early because there are no bookmark groups.
     */
    ExpandableListAdapter mAdapter;  
    
    /**
     * With no bookmark groups the activity finishes at once, and none of the title, dialog,
     * adapter or context menu is set up.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        inflater = LayoutInflater.from(this);
        // A window feature must be requested before any content is added, and setListAdapter adds
        // the list content, so this call comes first.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        if(mbookmark.GetFileBookmarkCount() == 0){
            finish();
        }else{ 
        this.setTitle(MResource.getIdByName(getApplication(), "string", "viewer_menu_bookmark"));
        ScreenManager mScreenManager = ScreenManager.getScreenManager();  
        mScreenManager.pushActivity(this);  
        
        // Every group starts collapsed on each visit, whatever expand state was stored earlier.
        clearBookmarkExpand();

        renameDlg = new InputDialog(this, MResource.getIdByName(getApplication(), "string", "viewer_input_bar_title"), false);
        renameDlg.setOnCancelClickListener(new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {   
                renameDlg.hide();
            }   
        });
        // An empty or whitespace-only name is rejected. The dialog is cleared and re-shown with a
        // warning. A duplicate name leaves the dialog open and shows the "exists" toast.
        renameDlg.setOnOkClickListener(new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {   
                LogUtil.i("renameDlg.setOnOkClickListener","renameDlg.setOnOkClickListener");
                String bookname = renameDlg.GetInputText();
                System.out.println(bookname);
                // The length check runs first, so an empty string never reaches
                // Constant.isWhiteString.
                if(bookname.length()== 0 || Constant.isWhiteString(bookname)){
                    renameDlg.clear();
                     Message msg = new Message();
                     msg.what = MSG_DIALOG_EMPTY_MARKNAME;
                    mHandler.sendMessage(msg);
                    return;
                }
                try {
                    mbookmark.SetBookmarkName(mgroup, mchild, bookname);
                    // Setting the adapter again redraws the renamed child. It also drops the
                    // list's expansion state, which setBookmarkExpand then restores from the
                    // stored flags.
                    setListAdapter(mAdapter);
                    setBookmarkExpand();
                    renameDlg.clear();
                    renameDlg.hide();
                } catch (HVException e) {
                    // Only the duplicate-name code gets a message. Any other HVException code
                    // leaves the dialog as it is, with no warning.
                    if(e.EBRESULT == HVException.ERR_BOOKMARKNAME_EXIST){
                         Message msg = new Message();
                        msg.what = MSG_DIALOG_BOOKMARK_EXIST;
                        mHandler.sendMessage(msg);
                    }                   
                }
               
            }   
        });
        
        mAdapter =new MyExpandableListAdapter(); 
        setListAdapter(mAdapter);  
        
        // Read from the extra "FileExploreBookmark", defaulting to false when the intent does not
        // carry it.
        misFileExplore = this.getIntent().getBooleanExtra("FileExploreBookmark", false);      
        // Long-pressing a group or child row calls onCreateContextMenu, which decides the items by
        // row type.
        registerForContextMenu(this.getExpandableListView()); 
     }  
    }; 
    
    /**
     * Runs for the media actions registered in onStart. It calls SDCardRemoved, shows a toast over
     * the current activity and finishes every screen tracked by ScreenManager except
     * RecentFileActivity.
     */
    private final BroadcastReceiver sdcardListener = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	         // Any exception from this sequence is caught and dropped, so a failure part way
	         // through ends the handling without further steps.
	         try{
	            	ReadandWriteThreadControl mReadandWriteThreadControl = new ReadandWriteThreadControl();
	            	mReadandWriteThreadControl.SDCardRemoved();
	            	ScreenManager mScreenManager = ScreenManager.getScreenManager(); 
	    			Activity mActivity = mScreenManager.currentActivity();
	    			if(mActivity != null){
	    				Toast.makeText(mScreenManager.currentActivity(), MResource.getIdByName(getApplication(), "string", "sd_removed"), 2000).show();		
	    			}		
	    			mScreenManager.finnishAllActivityExceptOne(RecentFileActivity.class);
	            }catch (Exception ex) {}
	         if (Constant.isProgramStarted)
	         {
	         }
	    }
	};
	
    @Override
    protected void onStart() {
        super.onStart();
	    // By operator precedence this reads as (selectedPath is "/sdcard" AND appStyle is not 3)
	    // OR the Constant availability check returns false. For example, path "/sdcard" with
	    // appStyle 3 registers only when that check is false.
	    if ("/sdcard".equals(Constant.selectedPath) && 3 != Constant.appStyle || !Constant.isAigoSdcard2Available()) {
		    IntentFilter intentFilter = new IntentFilter();
		    intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		    intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		    intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		    intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		    // Media broadcasts carry a file: URI, and a filter with no data scheme would not match
		    // intents that have data.
		    intentFilter.addDataScheme("file");      
		    registerReceiver(sdcardListener, intentFilter);
		    misSdcardListenerRegistered = true;
	    }
    }
    
    @Override
    protected void onRestart() {
       super.onRestart();
    }

	@Override
    protected void onStop() {
       super.onStop();
	    // The flag set in onStart is checked, because unregisterReceiver throws
	    // IllegalArgumentException for a receiver that was never registered.
	    if (misSdcardListenerRegistered) {
       		unregisterReceiver(sdcardListener);
       		misSdcardListenerRegistered = false;
	    }
    }

	/**
	 * Bookmarks are written out here as well, so the in-memory changes reach storage even when the
	 * activity closes by a path that has not saved them.
	 */
	@Override
	protected void onDestroy() {
		ScreenManager mScreenManager = ScreenManager.getScreenManager();  
        mScreenManager.popActivity(this);
        mbookmark.WriteAllBookmark();
        
		super.onDestroy();
	}
	
	/**
	 * Applies the stored per-group flags to the view. It is called after each setListAdapter,
	 * because the new adapter shows every group collapsed.
	 */
	private void setBookmarkExpand(){
        int count = mbookmark.GetFileBookmarkCount();
        for(int i=0;i<count;i++){
            final boolean isExpand = mbookmark.GetBookmarkExpand(i);
            if(isExpand){
                getExpandableListView().expandGroup(i);
            }else {
                getExpandableListView().collapseGroup(i);
            }            
        }
    }     
    
	/**
	 * Only the stored flags change here. At this point no adapter is set, so no view needs
	 * updating.
	 */
	private void clearBookmarkExpand(){
        int count = mbookmark.GetFileBookmarkCount();
        for(int i=0;i<count;i++){        	
            	mbookmark.SetBookmarkExpand(i, false);           
        } 
    }    
	
	/**
	 * Runs on the main thread through mHandler. Every case cancels the previous toast before
	 * showing its own.
	 */
	public void showMessage(int msgType ) {  
	    switch ( msgType ) {   
	    // After the warning, the rename dialog is opened again so the user can type a name.
	    case MSG_DIALOG_EMPTY_MARKNAME:
	    	if ( mtoast != null ) {   
                 mtoast.cancel();   
	        }   
		       	    
		    mtoast = Poster.initToast(this,
					MResource.getIdByName(getApplication(), "string", "viewer_warn_not_input_bookmark_name"), null);		
			mtoast.show();
			renameDlg.showDialog();
	    	break;	
	    case MSG_DIALOG_NOT_SELECT_GROUP:
	    	if ( mtoast != null ) {   
                 mtoast.cancel();   
	        }   		    	
	    	mtoast = Toast.makeText(this, MResource.getIdByName(getApplication(), "string", "viewer_bookmark_select_group"), 2000);
	    	mtoast.show();
	    	break;	    	
	    	
	    // Shows the empty-bookmarks warning and closes the activity.
	    case MSG_DIALOG_BOOKMARK_EMPTY:
	    	if ( mtoast != null ) {   
                mtoast.cancel();   
	        } 
	    	mtoast = Poster.initToast(this,
				MResource.getIdByName(getApplication(), "string", "viewer_warn_bookmark_empty"), null);	    	
	    	mtoast.show();
	    	this.finish();
	    	break;
	    case MSG_DIALOG_BOOKMARK_EXIST:
	    	if ( mtoast != null ) {   
                mtoast.cancel();   
	        } 
	    	mtoast = Toast.makeText(this,
				MResource.getIdByName(getApplication(), "string", "viewer_warn_bookmark_exist"), 2000);	    	
	    	mtoast.show();
	    	break;
	    // Shows the same text as MSG_DIALOG_BOOKMARK_EMPTY but leaves the activity open.
	    case MSG_EMPTY_MARKNAME:
	    	if ( mtoast != null ) {   
                 mtoast.cancel();   
	        }    		    	
	    	mtoast = Poster.initToast(this,
					MResource.getIdByName(getApplication(), "string", "viewer_warn_bookmark_empty"), null);		
		    mtoast.show();
	    	break;
	    	
	    }    
	}
		
	/**
	 * Both listeners store the state in mbookmark, so setBookmarkExpand can restore it after the
	 * adapter is reset.
	 */
	@Override  
	public void onGroupCollapse(int groupPosition) {  
	      LogUtil.i("onGroupCollapse", String.valueOf(groupPosition));
	      mbookmark.SetBookmarkExpand(groupPosition, false);
	 }  

	 @Override  
	 public void onGroupExpand(int groupPosition) {  
		 LogUtil.i("onGroupExpand", String.valueOf(groupPosition));
		 mbookmark.SetBookmarkExpand(groupPosition, true);
	 } 	      
	 
	
    /**
     * Puts the bookmark's data into the intent that started this activity and returns it as the
     * result. If the document file is missing, a toast is shown and the list stays open.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
    	String filename = mbookmark.GetFileBookmarkName(groupPosition);
    	if(checkFileExist(filename)){
	        getIntent().putExtra("bk_fileName", filename);
	        getIntent().putExtra("bk_pagenumber", mbookmark.GetBookmarkPagenumber(groupPosition,childPosition));
	        getIntent().putExtra("bk_txtoffsetx", mbookmark.GetBookmarkMovX(groupPosition,childPosition));
	        getIntent().putExtra("bk_txtoffsety", mbookmark.GetBookmarkMovY(groupPosition,childPosition));     
	        getIntent().putExtra("bk_txtfontsize", mbookmark.GetBookmarkFSize(groupPosition,childPosition)); 
	        getIntent().putExtra("bookmarkname", mbookmark.GetBookmarkName(groupPosition,childPosition));
	        // The reflow extras are added only when the flag is true. A receiver that reads
	        // "bk_isreflow" with a default of false therefore sees false for other bookmarks.
	        boolean isReflow = mbookmark.GetBookmarkIsReflow(groupPosition,childPosition);	        
	        if(isReflow){
	            getIntent().putExtra("bk_isreflow", isReflow);
	            getIntent().putExtra("bk_reflowzoom", mbookmark.GetBookmarkZoom(groupPosition,childPosition));
	        }
	        // Saved before finishing, so the caller reads stored bookmarks that include any rename
	        // or expand change.
	        mbookmark.WriteAllBookmark();
	        LogUtil.i("HYF========onChildClick bookmark", "click");
	        setResult(RESULT_OK, getIntent());	        
	        this.finish();
    	}
    	// The click counts as handled even when the file was missing and nothing opened.
    	return true;
    }
    

	 /**
	  * Child rows get open, rename and delete, with order values 1, 2 and 3. Group rows get only
	  * the whole-document delete.
	  */
	 @Override  
     public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {  
               
               ExpandableListView.ExpandableListContextMenuInfo info =(ExpandableListView.ExpandableListContextMenuInfo) menuInfo;  
               int type =ExpandableListView.getPackedPositionType(info.packedPosition); 
               // A child row's packed position holds both indices, which the item handlers unpack
               // again from the MenuItem's info.
               if(type == ExpandableListView.PACKED_POSITION_TYPE_CHILD){
                   menu.add(0,BOOKMARK_OP_OPEN,1,MResource.getIdByName(getApplication(), "string", "viewer_bookmark_op_open"));
                   menu.add(0,BOOKMARK_OP_RENAME,2,MResource.getIdByName(getApplication(), "string", "viewer_bookmark_op_rename"));
                   menu.add(0,BOOKMARK_OP_DEL,3,MResource.getIdByName(getApplication(), "string", "viewer_bookmark_op_del"));                   
               }else{
            	   menu.add(0,BOOKMARK_OP_ROOT_DEL,3,MResource.getIdByName(getApplication(), "string", "viewer_bookmark_op_del"));
               }     
       }   
     
     /**
      * Besides returning false for a missing path, it also shows the file-not-found toast, so
      * callers do not warn again.
      */
     private boolean checkFileExist(String filePath){
    	 File mfile = new File(filePath);
    	boolean ret;
    	 if(mfile.exists()){
    		 ret = true;
    	 }else{
    		 if(mtoast != null){      
    				mtoast.cancel();    				
    		 }
    		 mtoast = Toast.makeText(this, MResource.getIdByName(getApplication(), "string", "wordeditor_alert_dialog_file_not_exists"), 2000);
    		 mtoast.show();
    		 ret = false;
    	 }
    	 return ret;
     }
    
	/**
	 * Back saves the bookmarks and sets the cancel result before the default handling, which
	 * finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){ 
	     if(keyCode==KeyEvent.KEYCODE_BACK){ 	    	 
	    	 mbookmark.WriteAllBookmark();
	    	 setResult(Activity.RESULT_CANCELED, getIntent());	    	 
	     }
	     return super.onKeyDown(keyCode, event); 
	}    
	
	  /**
	   * Builds the same result as onChildClick from the context menu's packed position. On a group
	   * row it only posts the "select a bookmark" message.
	   */
	  private void onBookmarkOpen( MenuItem item) {   	  	            	          
	        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
	        int type =ExpandableListView.getPackedPositionType(info.packedPosition); 
	        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {             	            
	            final int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);    
	            final int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);        
	            String filename =mbookmark.GetFileBookmarkName(groupPos);
	        	if(checkFileExist(filename)){
	        		getIntent().putExtra("bk_fileName", filename);
		            getIntent().putExtra("bk_pagenumber", mbookmark.GetBookmarkPagenumber(groupPos,childPos));
		            getIntent().putExtra("bk_txtoffsetx", mbookmark.GetBookmarkMovX(groupPos,childPos));
		            getIntent().putExtra("bk_txtoffsety", mbookmark.GetBookmarkMovY(groupPos,childPos));     
		            getIntent().putExtra("bk_txtfontsize", mbookmark.GetBookmarkFSize(groupPos,childPos)); 
		            getIntent().putExtra("bookmarkname", mbookmark.GetBookmarkName(groupPos,childPos));
		            boolean isReflow = mbookmark.GetBookmarkIsReflow(groupPos,childPos);
		            if(isReflow){
		                getIntent().putExtra("bk_isreflow", isReflow);
		                getIntent().putExtra("bk_reflowzoom", mbookmark.GetBookmarkZoom(groupPos,childPos));
		            }
		            setResult(RESULT_OK, getIntent());   
		            mbookmark.WriteAllBookmark();
		            this.finish();	           	        		
	        	}	            
	                            
	        }else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {            
	            // The warning is sent through mHandler, so it is shown after the menu callback
	            // returns.
	            Message msg = new Message();
	            msg.what = MSG_DIALOG_NOT_SELECT_GROUP;
				mHandler.sendMessage(msg);
	        }             	      
	  }
	  
	  /**
	   * Fills the dialog with the current name. The first rename in this instance calls show(),
	   * and every later one calls showDialog().
	   */
	  private void onBookmarkRename( MenuItem item) {  
		  ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
          int type =ExpandableListView.getPackedPositionType(info.packedPosition); 
          if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {             	            
             mgroup = ExpandableListView.getPackedPositionGroup(info.packedPosition);    
             mchild = ExpandableListView.getPackedPositionChild(info.packedPosition); 
             renameDlg.SetInputText(mbookmark.GetBookmarkName(mgroup,mchild));
             // isFirstSetView is an instance field, so each new activity instance starts again
             // with show().
             if (isFirstSetView) {
                 renameDlg.show();
                 isFirstSetView = false;
			} else {
				renameDlg.showDialog();
			}
          }else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {            
              Message msg = new Message();
              msg.what = MSG_DIALOG_NOT_SELECT_GROUP;
  			  mHandler.sendMessage(msg);
          }                   
	  }
	  
	  /**
	   * Only stores the position and opens the confirmation dialog. The delete itself runs in that
	   * dialog's OK listener.
	   */
	  private void onBookmarkDelete( MenuItem item) { 
		  ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
          int type =ExpandableListView.getPackedPositionType(info.packedPosition); 
          if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {             	            
             mgroup = ExpandableListView.getPackedPositionGroup(info.packedPosition);    
             mchild = ExpandableListView.getPackedPositionChild(info.packedPosition);
             // A managed dialog is built once per id and reused. Its listeners therefore read
             // mgroup and mchild when clicked, not the values from its first display.
             showDialog(DIALOG_BOOKMARK_DELETE); 
          }else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {            
              Message msg = new Message();
              msg.what = MSG_DIALOG_NOT_SELECT_GROUP;
  			  mHandler.sendMessage(msg);
          }  
	  } 
	  
	  /**
	   * Stores the group index for the root-delete dialog. On a child row this does nothing.
	   */
	  private void onBookmarkDeleteRoot( MenuItem item) { 
		  ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
          int type =ExpandableListView.getPackedPositionType(info.packedPosition); 
          if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {  
        	  mgroup = ExpandableListView.getPackedPositionGroup(info.packedPosition);    
              showDialog(DIALOG_BOOKMARK_DELETE_ROOT); 
          }  
	  } 
	  
	  /**
	   * Used by onBookmarkRename to tell the first display of renameDlg from later ones.
	   */
	  private boolean isFirstSetView = true;
		
		/**
		 * Called by the framework once per id and then cached. Any per-use data must come from
		 * fields read at click time. Unknown ids return null.
		 */
		protected Dialog onCreateDialog(int id) {
			switch (id) {
			case DIALOG_BOOKMARK_EMPTY: 
	        	  return new AlertDialog.Builder(this)
	              .setTitle(MResource.getIdByName(getApplication(), "string", "viewer_bookmark_op_del"))
	              .setIcon(MResource.getIdByName(getApplication(), "drawable", "icon_dialog_information"))
	              .setMessage(MResource.getIdByName(getApplication(), "string", "viewer_warn_bookmark_empty"))
	              .setPositiveButton(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_ok"), new DialogInterface.OnClickListener() {
	                  public void onClick(DialogInterface dialog, int whichButton) {
	                	  finish();	                	
	                  }
	              }) 
	              .create(); 
			case DIALOG_BOOKMARK_DELETE: 
	        	  return new AlertDialog.Builder(this)
	              .setTitle(MResource.getIdByName(getApplication(), "string", "viewer_bookmark_op_del"))
	              .setIcon(MResource.getIdByName(getApplication(), "drawable", "icon_dialog_question_del"))
	              .setMessage(MResource.getIdByName(getApplication(), "string", "alert_bookmark_del"))
	              .setPositiveButton(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_ok"), new DialogInterface.OnClickListener() {
	                  public void onClick(DialogInterface dialog, int whichButton) {
	                	  // Removes one bookmark. The list is then rebuilt, its expand flags are
	                	  // re-applied, and the activity closes if no document groups remain.
	                	  mbookmark.DelBookmark(BookmarkActivity.this, mgroup,mchild); 
	                	  setListAdapter(mAdapter);
	                	  setBookmarkExpand();                	  
	                	  if(mbookmark.GetFileBookmarkCount() == 0){
	                		  BookmarkActivity.this.finish();
	                	  }
	                	
	                  }
	              })
	              .setNegativeButton(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_cancel"), new DialogInterface.OnClickListener() {
	            	  public void onClick(DialogInterface dialog, int whichButton) {
	            		  dismissDialog(DIALOG_BOOKMARK_DELETE);	                	
	                  }
	               })
	              .create();
			case DIALOG_BOOKMARK_DELETE_ROOT: 
	        	  return new AlertDialog.Builder(this)
	              .setTitle(MResource.getIdByName(getApplication(), "string", "viewer_bookmark_op_del_root"))
	              .setIcon(MResource.getIdByName(getApplication(), "drawable", "icon_dialog_question_del"))
	              .setMessage(MResource.getIdByName(getApplication(), "string", "alert_bookmark_del_root"))
	              .setPositiveButton(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_ok"), new DialogInterface.OnClickListener() {
	                  public void onClick(DialogInterface dialog, int whichButton) {
	                	  // Removes the whole document group. If it was the last group, the empty
	                	  // warning is shown and the activity finishes; otherwise a success toast
	                	  // is built from two strings.
	                	  mbookmark.DelFileBookmark(mgroup); 
	                	  setListAdapter(mAdapter);
	                	  setBookmarkExpand();
	                	  if(mbookmark.GetFileBookmarkCount() == 0){
	                		  ToastUtils.getInstance(BookmarkActivity.this).toast(MResource.getIdByName(getApplication(), "string", "viewer_warn_bookmark_empty"));
	                		  finish();	                		  
	                	  }else{
	                		  // The message is the "viewer_menu_bookmark" string followed directly
	                		  // by the "delete_successed" string, with no separator added.
	                		  ToastUtils.getInstance(BookmarkActivity.this).toast(getResources().getString(MResource.getIdByName(getApplication(), "string", "viewer_menu_bookmark")) + getResources().getString(MResource.getIdByName(getApplication(), "string", "delete_successed")));
	                	  }
	                  }
	              })
	              .setNegativeButton(MResource.getIdByName(getApplication(), "string", "viewer_alert_dialog_cancel"), new DialogInterface.OnClickListener() {
	            	  public void onClick(DialogInterface dialog, int whichButton) {
	            		  dismissDialog(DIALOG_BOOKMARK_DELETE_ROOT);	                	
	                  }
	               })
	              .create(); 
			}
			return null;
		}		      
	  

	 /**
	  * Sends each context item to its handler and then always defers to the superclass.
	  */
	 @Override
	 public boolean onMenuItemSelected(int featureId, MenuItem item) {
	        switch (item.getItemId()) {
	            case BOOKMARK_OP_OPEN:
	            	onBookmarkOpen(item);
	                break;
	            case BOOKMARK_OP_RENAME:
	            	onBookmarkRename(item);
	                break;	    
	            case BOOKMARK_OP_DEL:
	            	onBookmarkDelete(item);
	                break;
	            case BOOKMARK_OP_ROOT_DEL:
	            	onBookmarkDeleteRoot(item);
	                break;    
	        }
	        return super.onMenuItemSelected(featureId, item);
	}    
	   
	/**
	 * Reads every count and label straight from mbookmark and caches nothing, so a fresh
	 * setListAdapter shows the current store.
	 */
	@SuppressWarnings("deprecation")
	public class MyExpandableListAdapter extends BaseExpandableListAdapter{    
	    
               /**
                * Posts the empty-name message when there are no groups. In onCreate the adapter is
                * built only in the branch where the count is nonzero.
                */
               public MyExpandableListAdapter() {
                    if((mbookmark.GetFileBookmarkCount() == 0)){
                    	Message msg = new Message();
                        msg.what = MSG_DIALOG_EMPTY_MARKNAME;
             			mHandler.sendMessage(msg);
                    }   
               }
               /**
                * The child object is the bookmark's name, which getChildView turns into text with
                * toString().
                */
               @Override 
               public Object getChild(int groupPosition,int childPosition)
               {  
                    return mbookmark.GetBookmarkName(groupPosition, childPosition);  
               }  
               
               /**
                * The child id is its index within the group, and the group id in getGroupId is
                * likewise its index.
                */
               @Override 
               public long getChildId(int groupPosition,int childPosition){
                    return childPosition;   
               }      
               
               @Override 
               public int getChildrenCount(int groupPosition)
               {  
            	   return mbookmark.GetBookmarkCount(groupPosition);           	
               }  
               
              /**
               * Builds a text row 90 pixels high, at most two lines, with 90 pixels of left
               * padding.
               */
              public TextView getGenericView() {  
                    // Layout parameters for the ExpandableListView   
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 90);    
                    TextView textView = new TextView(BookmarkActivity.this);  
                    textView.setLayoutParams(lp);  
                    textView.setMaxLines(2);  
                    // Center the text vertically    
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);  
                    // Set the text starting position     
                    textView.setPadding(90, 0, 10, 0);  
                    return textView;  
               }      
              
              public View getPartentView() {  
            	  return inflater.inflate(MResource.getIdByName(getApplication(), "layout", "office_mark_p"), null);
              }        
              
              public View getChlidView() {  
            	  return inflater.inflate(MResource.getIdByName(getApplication(), "layout", "office_mark_c"), null);
              } 
              
              @Override  
              public View getChildView(int groupPosition, int childPosition,boolean          isLastChild, View convertView, ViewGroup parent)  
              {  
                  // A new row is inflated on every call, and convertView is not reused.
                  View mView = getChlidView();
                  TextView tv = (TextView)mView.findViewById(MResource.getIdByName(getApplication(), "id", "tv_mark_c"));
                  // Numbers children from 1. For example, childPosition 0 named "Intro" shows the
                  // bookmark label, then "1: Intro".
                  tv.setText(getResources().getString(MResource.getIdByName(getApplication(), "string", "viewer_menu_bookmark")) + (childPosition + 1) + ": " +getChild(groupPosition, childPosition).toString());
                  return mView;
              }
              
              //********** setting for parent *************//    

              @Override  
              public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent)  
              {  
            	  // The group object is the document path, and only the part after the last "/" is
            	  // shown. For example, "/sdcard/docs/a.pdf" becomes "a.pdf".
            	  String name = (String)getGroup(groupPosition);
            	  // With no "/" in the name, lastIndexOf gives -1, and substring(0) keeps the
            	  // whole name.
            	  int index = name.lastIndexOf("/");
            	  name = name.substring(index+1);
                  View mView = getPartentView();
                  TextView tv = (TextView)mView.findViewById(MResource.getIdByName(getApplication(), "id", "tv_mark_p"));
                  tv.setText(name);
                  ImageView iv = (ImageView)mView.findViewById(MResource.getIdByName(getApplication(), "id", "iv_mark_p"));
                  iv.setVisibility(View.INVISIBLE);
                  return mView;
              }  
              @Override  
              public Object getGroup(int groupPosition)  
              {  
                    return mbookmark.GetFileBookmarkName(groupPosition);  
              }  
              @Override  
              public int getGroupCount()  
              {  
                    return mbookmark.GetFileBookmarkCount();
              }              
              @Override 
              public long getGroupId(int groupPosition)  
              {  
                   return groupPosition;  
              }  

              @Override  
              public boolean isChildSelectable(int groupPosition, int childPosition)  
              {  
                   return true;  
              }  
              @Override  
              public boolean hasStableIds()  
              {  
                   return true;  
              }  
	       }  
	
	    /**
	     * Created while the activity is constructed on the main thread, so its messages run there.
	     * Four codes are passed to showMessage, and other codes fall through with no action.
	     */
	    Handler mHandler = new Handler(){
			public void handleMessage(Message msg){					
			 switch(msg.what){         	
	         case MSG_DIALOG_EMPTY_MARKNAME:  
	         	showMessage(MSG_DIALOG_EMPTY_MARKNAME);
	            break;	               
		     case MSG_DIALOG_NOT_SELECT_GROUP:		    	         
		    	 showMessage(MSG_DIALOG_NOT_SELECT_GROUP);
		    	 break;				
		     case MSG_DIALOG_BOOKMARK_EMPTY:
			     showMessage(MSG_DIALOG_BOOKMARK_EMPTY);
			     break;
		     case MSG_DIALOG_BOOKMARK_EXIST:
			     showMessage(MSG_DIALOG_BOOKMARK_EXIST);
			     break;
			  }
			}	
		};   
	
}
