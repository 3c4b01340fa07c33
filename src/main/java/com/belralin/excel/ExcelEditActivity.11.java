package com.belralin.excel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eg.anprint.PrtManage.DocRequireInterface;
import com.belralin.BaseHelper;
import com.belralin.ColorPickerDialog;
import com.belralin.LogUtil;
import com.belralin.Poster;
import com.belralin.SaveAsFile;
import com.belralin.SaveAsFileDlg;
import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.belralin.transfer.UtilTransfer;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExcelEditActivity extends Activity implements View.OnKeyListener, ColorPickerDialog.OnColorChangedListener {	
	
		private workSheets mworksheets;
		public boolean mreadsmsflag = false;

		public boolean mShowViewFullScreen = true;

		private ImageView excel_exceledit2_ImageView;
				
		private View mReadButton;
		private View mDrawButton;
		TextView FileName;
		
		private LinearLayout mScrawlCloseRubber;
		private LinearLayout mScrawlOpenRubber;
		private LinearLayout mScrawlThickLine;
		private LinearLayout mScrawlTransparency;
		private LinearLayout mScrawlColour;
		private LinearLayout mScrawlPenMode;
		private LinearLayout mLinearLayout;
		private LinearLayout mLinearLayoutRepeat;
		private LinearLayout mScrawlBrushMode;	
		
		private String mOpenfilename = null;
		private String msaveFileName = null;
		private MyProgressBar mprogressbar = null;
		private ControlThread mControlThread;
		private String TempFilePath = null;
		private UtilTransfer utilTransfer = null;
		
		private Toast zoom_toast;
		private boolean isModeView;
		
		/**
		 * Passes the print manager's page-count and page-data requests on to this activity.
		 */
		public final class requireCallback implements DocRequireInterface
        {
                @Override
                public int RequireDocTotalPageNumberCallback(int[] pageSize,int orientation)
                {
                        return RequireTotalPageNumber(pageSize,orientation);
                }
                @Override
                public String RequirePrintDataCallback(int[] pageSize,int orientation,
                                                        int pageID,int[] bmpSize,int mode)
                {
                        return RequirePrintData(pageSize,orientation,pageID,bmpSize,mode);
                }
        };

        /**
         * Handles the save-as dialog's callbacks. isOpenFile is fixed when the listener is created
         * and decides which runnable performs the write.
         */
        class FileSaveAsListener implements SaveAsFileDlg.OnFileSaveAsListener
        {
        	private ExcelEditActivity mwe = null;
        	private boolean isOpenFile = false;

        	FileSaveAsListener(ExcelEditActivity we, boolean isOpen)
        	{
        		this.mwe = we;
        		this.isOpenFile = isOpen;
        	}
        	
            /**
             * Returns the text after the last '/'. With no slash, lastIndexOf gives -1 and the
             * whole string comes back. For example, "/sdcard/a.xls" gives "a.xls", and
             * "/sdcard/dir/" gives "", which saveAsed rejects.
             */
            private String getFileName(String filename)
        	{
        		int pos = filename.lastIndexOf("/");
        		return filename.substring(pos + 1, filename.length());
        	}
            
        	private String filename = null;
            
			@Override
			public void saveAsCanceled() {
				LogUtil.i("saveAsCanceled", "cancel save ");
			}

			@Override
			public void saveAsed(String saveasname) {
				// The raw name is stored before validation and is replaced below once it has been
				// normalised.
				this.filename = saveasname;
				if(saveasname == null)
				{
	                mwe.showMessage(19);
	         
					return ;
				}
				String fn = getFileName(saveasname);
				if(fn.length() == 0)
				{
					mwe.showMessage(19);
					return ;
				}
				File file = new File(saveasname);
				if(file.isDirectory())
				{
					mwe.showMessage(10);
					return ;
				}
				 // Later checks and the write use the name returned by removeFileNameLastSpace,
				 // not the raw one.
				 filename = ExcelEditActivity.this.removeFileNameLastSpace(saveasname);
				
				// The extension test ignores case, so "a.XLS" is kept as it is and "report"
				// becomes "report.xls".
				if(!filename.substring(filename.length() - 4).equalsIgnoreCase(".xls"))
				{
					filename += ".xls";
					file = new File(filename);
				}
				// Only the new-file branch switches to sheet 0 and calls CreateRecentPNG before
				// writing. Confirming an overwrite goes straight to the write.
				if(file.exists())
		        {
		        	new AlertDialog.Builder(mwe)
					.setIcon(MResource.getIdByName(ExcelEditActivity.this.getApplication(), "drawable", "icon_dialog_question_del"))
					.setTitle(MResource.getIdByName(ExcelEditActivity.this.getApplication(), "string", "wordeditor_file_exists"))
					.setMessage(MResource.getIdByName(ExcelEditActivity.this.getApplication(),"string", "wordeditor_file_exists_message"))
					.setPositiveButton(MResource.getIdByName(ExcelEditActivity.this.getApplication(),"string", "alert_dialog_ok"), 
			                	new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int whichButton) {
			                        
			                        // Reads the listener's filename field when OK is pressed, so
			                        // it uses the name with the extension added.
			                        writeFileInSaveFile(filename);
	 
			                    }
			                })
			        .setNegativeButton(MResource.getIdByName(ExcelEditActivity.this.getApplication(),"string", "alert_dialog_cancel"), new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int whichButton) {
			
			                    }
			                }).show();
		        }
		        else 
		        {
		        	mworksheets.setCurrentSheetView(0);
		        	mworksheets.CreateRecentPNG(filename);
					writeFileInSaveFile(filename);
		        }
			}
			
			/**
			 * Both names are updated before the worker starts, so later saves target the new file
			 * even if BeginWriteThread refuses and nothing is written.
			 */
			private void writeFileInSaveFile(String filename)
			{
				msaveFileName = filename;
                mOpenfilename = filename;
                File OpenFile = new File(msaveFileName);
                FileName.setText(getFileName(msaveFileName));
            	LogUtil.i("writeFileInSaveFile", "begin");		

                // The worker thread and the progress dialog start only when the control thread
                // accepts a new write.
                if (mControlThread.BeginWriteThread()) {
					if(isOpenFile) {
						// isOpenFile picks the runnable: save and then open, or save only.
						Thread threadWriteFile = new Thread(null, mTaskSaveFileAndOpenFileThread, "test thread");					
						threadWriteFile.start();	
					} else {
						Thread threadWriteFile = new Thread(null, mTaskSaveFileThread, "test thread");					
						threadWriteFile.start();			
					}  
					mprogressbar = new MyProgressBar(mwe, mControlThread);
					mprogressbar.setIsOpenfile(false);
					mprogressbar.showDlg();		
				} 
                FileName.setText(getFileName(mOpenfilename));
			}

			@Override
			public void startSaveAsActivity(String dir, String filename) {
				Intent saveasfile = new Intent(mwe, SaveAsFile.class);
                saveasfile.putExtra("LastPathName", dir);
                saveasfile.putExtra("typedSaveAsFileName", filename);
                saveasfile.putExtra("isExcel", "excel");
                saveasfile.putExtra("openFile", isOpenFile);
                // The extras carry the last directory, the typed name, the document type and
                // whether to open the file after saving. The result comes back under request code
                // 3000.
                ExcelEditActivity.this.startActivityForResult(saveasfile, 3000);
			}
        	
        };
        
        /**
         * Forwards every received broadcast action to utilTransfer with this activity as both
         * context and target.
         */
        public class ShowReceiver extends BroadcastReceiver{
    		
    		@Override
    		public void onReceive(Context context, Intent intent) {
    			LogUtil.d("huchen", "ppt广播1*279");
    			String action = intent.getAction();
    			utilTransfer.broadCastReceiver_Transfer(ExcelEditActivity.this,ExcelEditActivity.this, action, 102);
    		}
    	}
        
        /**
         * Runs on a new thread when the save-as listener was created with isOpenFile false.
         */
        Runnable mTaskSaveFileThread;
        
        Runnable mTaskSaveFileAndOpenFileThread;
        
        // 将 intent 中的数据流写入临时文件
  	    class WriteFileThread extends Thread {
			private Intent mitent = null;
			private String filePath;

			public WriteFileThread(String fileName, Intent itent) {
				this.mitent = itent;
				// The name is appended to TempFilePath as is, so TempFilePath must end with a path
				// separator.
				this.filePath = TempFilePath + fileName;
				// 等待临时文件清理完成
				while (true) {
					boolean cleanfile = getSharedPreferences("ExcelEditor", 0).getBoolean("tempfile", true);
					LogUtil.i("load doc Clean File WriteFileThread", String.valueOf(cleanfile));
					if (cleanfile) {
						return;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public synchronized void run() {
				// Copy buffer of 100 KB (102400 = 100 × 1024 bytes).
				byte[] cont = new byte[102400];
				// This flag is true while the stream is being copied and is cleared only after the
				// file has been flushed and closed.
				mreadsmsflag = true;
				Uri data = mitent.getData();
				ContentResolver resov = getContentResolver();
				InputStream ip;
				try {
					ip = resov.openInputStream(data);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					LogUtil.i("HYFDocviewer======", "1");
					return;
				}
				FileOutputStream fp;
				try {
					fp = new FileOutputStream(filePath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					LogUtil.i("HYFDocviewer======", "2");
					return;
				}

				int length;
				try {
					while (true) {
						// read returns -1 at end of stream. Any other count, including 0, is
						// written out unchanged.
						length = ip.read(cont);
						if (length != -1) {
							fp.write(cont, 0, length);
						} else {
							fp.flush();
							fp.close();
							LogUtil.i("stream file size", String.valueOf(new File(filePath).length()));
							LogUtil.i("HYFDocviewer======", "3");
							mreadsmsflag = false;
							break;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.i("HYFDocviewer======", "4");
				}
				LogUtil.i("HYFDocviewer======", "5");
			}
		}
			
            /**
             * Dispatches toolbar clicks by view id. The ids are resolved by name at runtime
             * through MResource.
             */
            public class drawClick implements View.OnClickListener{
            	
            	@Override
            	public void onClick(View v) {
            		
            		// Without finger-paint registration only the register dialog is shown, and no
            		// mode changes.
            		if(!Constant.isOpenFingerPaint)//没有注冊
            		{
            			BaseHelper.getRegisterDialog(ExcelEditActivity.this).show();
            			return;
            		}
            		
            		final int id = v.getId();
            		if(id ==  MResource.getIdByName(getApplicationContext(), "id", "cer_btn_edit1"))
					{
            			
            			if(!mShowViewFullScreen) {
							excel_exceledit2_ImageView.setVisibility(View.GONE);	
						}

						isModeView = true;
						// drawScreen is true only while makeScreen runs.
						mworksheets.drawScreen = true;
						getSheetView().makeScreen();
						mworksheets.drawScreen = false;
									
						// Locks the screen to its current orientation while handwriting. Browse
						// mode hands rotation back to the sensor.
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);						
						}
						
						if (Constant.isShowPrompt) {
							// This local toast shadows the zoom_toast field, which is left
							// unchanged.
							Toast zoom_toast = Poster.initToast(ExcelEditActivity.this, MResource.getIdByName(ExcelEditActivity.this, "string", "Handwritten_mode"), null);	
							zoom_toast.show();
						}

						editEvent();
						mReadButton.requestFocus();

						// Sets up the D-pad focus ring across the scrawl toolbar: view1 → brush →
						// repeal → repeat → colour → thickLine → view1.
						mReadButton.setNextFocusUpId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_thickLine"));
						mScrawlThickLine.setNextFocusDownId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_btn_view1"));
						mReadButton.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_thickLine"));
						mReadButton.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_brush"));
						
						mScrawlBrushMode.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_btn_view1"));
						mScrawlBrushMode.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_linearLayout_repeal"));							
						mLinearLayout.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_brush"));							
						mLinearLayout.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_linearLayout_repeat"));
						
						mLinearLayoutRepeat.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_linearLayout_repeal"));
						mLinearLayoutRepeat.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_colour"));
						
						mScrawlColour.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_linearLayout_repeat"));
						mScrawlColour.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_thickLine"));
						
						mScrawlThickLine.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_colour"));
						mScrawlThickLine.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_btn_view1"));
					}
            		
            		else if(id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_btn_view1"))
					{
            			if(!mShowViewFullScreen) {
						}
            			
            			isModeView = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						if (Constant.isShowPrompt) {
							Toast zoom_toast = Poster.initToast(ExcelEditActivity.this, MResource.getIdByName(ExcelEditActivity.this, "string", "Browse_mode"), null);
							zoom_toast.show();
						}

						// Constant.isSdkVersionTwo picks which paint object holds the drawing
						// state. Every paint change must go through the same branch.
						if(Constant.isSdkVersionTwo) {
							if(mworksheets.mfingerPaint_hyf.outBounds){
								mworksheets.mfingerPaint_hyf.isPathEmpty();
							}
						} else {
							if (mworksheets.mfingerPaint.outBounds) {
								mworksheets.mfingerPaint.isPathEmpty();
							}

						}						
						closeFreeDraw();
						mDrawButton.requestFocus();
					}
            		else if(id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_linearLayout_repeal"))
            		{
            			RepealFingerPaint(true);            			
            		}
            		else if(id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_linearLayout_repeat"))
            		{
            			RepealFingerPaint(false);
            		}
            		else if (id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_colour")) {//设置画笔颜色
    					changeScrawlColour();
    				} else if (id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_transparency")) {
    					changeScrawlTransparency();
    				} else if (id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_thickLine")) {//设置画笔粗细
    					changeScrawlThickLine();
    				} else if (id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_openRubber")) {//打开橡皮擦模式
    					
    					// Opening the eraser shows the close button and sets paintStyle to true.
    					// Closing it reverses both.
    					mScrawlCloseRubber.setVisibility(View.VISIBLE);
    					mScrawlOpenRubber.setVisibility(View.GONE);
    					mScrawlCloseRubber.requestFocus();
    					if(Constant.isSdkVersionTwo) {
    						mworksheets.mfingerPaint_hyf.paintStyle = true;
    					} else {
    						mworksheets.mfingerPaint.paintStyle = true;
    					}
    					
    				} else if (id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_closeRubber")) {//关闭橡皮擦模式
    					mScrawlCloseRubber.setVisibility(View.GONE);
    					mScrawlOpenRubber.setVisibility(View.VISIBLE);
    					mScrawlOpenRubber.requestFocus();
    					
    					if(Constant.isSdkVersionTwo) {
    						mworksheets.mfingerPaint_hyf.paintStyle = false;
    					} else {
    						mworksheets.mfingerPaint.paintStyle = false;
    					}
    				} else if (id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_clear")) {//清除画笔
    					clearFingerPaintNum();
    				} else if (id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_pen")) {
    					// Pen and brush buttons toggle each other. Clicking one sets scraw_mode (1
    					// from the pen button, 2 from the brush button) and shows the other, and
    					// the focus links are re-pointed at whichever button is visible.
    					mworksheets.scraw_mode = 1;
    					mScrawlPenMode.setVisibility(View.GONE);
    					mScrawlBrushMode.setVisibility(View.VISIBLE);
    					mScrawlBrushMode.requestFocus();
    					mScrawlTransparency.setVisibility(View.GONE);
    					mReadButton.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_brush"));
    					mScrawlBrushMode.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_btn_view1"));
    					mScrawlBrushMode.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_linearLayout_repeal"));							
    					mLinearLayout.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_brush"));		
		    		} else if (id == MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_brush")) {
		    			mworksheets.scraw_mode = 2;
		    			if(Constant.isSdkVersionTwo) {
		    				// Brush mode also marks the paint view as modifying and redraws it.
		    				mworksheets.mfingerPaint_hyf.isModifying = true;
		    			} else {
		    				mworksheets.mfingerPaint.isModifying = true;
		    			}
		    			
		    			mScrawlPenMode.setVisibility(View.VISIBLE);
		    			mScrawlPenMode.requestFocus();
		    			mScrawlBrushMode.setVisibility(View.GONE);
		    			mReadButton.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_pen"));
		    			mScrawlPenMode.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_btn_view1"));
		    			mScrawlPenMode.setNextFocusRightId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_linearLayout_repeal"));	
		    			mLinearLayout.setNextFocusLeftId(MResource.getIdByName(ExcelEditActivity.this, "id", "cer_scrawl_pen"));	
		    			mScrawlTransparency.setVisibility(View.GONE);		    			
		    			
		    			if (Constant.isSdkVersionTwo) {
		    				mworksheets.mfingerPaint_hyf.invalidate();
		    			} else {
		    				mworksheets.mfingerPaint.invalidate();
		    			}
		    		}
            	  }
            }
}
