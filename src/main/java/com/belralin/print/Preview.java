/*
 * Shows a print preview dialog whose image, page seek bar and buttons drive a PrtManage instance
 * page by page. The init callback builds or resets the dialog and sizes the seek bar from the page
 * count, and the refresh callback closes any waiting dialog, shows the preview on its first render
 * and puts the rendered bitmap on screen. Each page move opens a waiting dialog before asking
 * PrtManage for a page, and closes it here only when the request fails. Closing or cancelling
 * dismisses the preview, shows an exit wait and asks PrtManage to end the job, and the exit
 * callback then dismisses that wait. setPrtManage must be called before any button or seek bar is
 * used.
 */
package com.belralin.print;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.eg.android.RotatableSeekBar.RotatableSeekBar;
import com.belralin.LogUtil;
import com.belralin.OfficeDialog;
import com.belralin.docviewer.MResource;
import com.belralin.print.PrtManage.PrtManage;

public class Preview {
	private static final String TAG = "Preview";
	/**
	 * Static, so one dialog is shared by every Preview; the constructor nulls it, so a new Preview
	 * builds a fresh dialog on its first init.
	 */
	public static Dialog dlg = null;
	private View dlgView = null;
	private Context mContext = null;
	private OfficeDialog waitDlg = null;
	private RotatableSeekBar vSeekbar = null;
	private MyImageView mView = null;
	private PrtManage mPrtManage = null;
	
	/**
	 * Pages are 1-based here, while seek bar progress is the page minus one.
	 */
	private int total_page = 1;
	private int curr_page = 1;
	/**
	 * Set by createPreviewDialog so that only the first render after init calls show; later
	 * renders just swap the bitmap.
	 */
	private boolean isFirstShow = true;
	private Commons mCommon = null;
	
	Preview(Context context, Commons comm){		
		mContext = context;
		mCommon = comm;
		dlg = null;
	}
	
	public void setPrtManage(PrtManage prtManage){
		mPrtManage = prtManage;
	}
	
	public final class previewRefreshCallback implements PrtManage.prtManageRenderedCallBack{
		@Override
		public void onManageRefresh(Bitmap bmp) {
			if(waitDlg!=null){
				waitDlg.dismiss();
			}
			
			if(isFirstShow){
				showPreviewDialog();    // 延迟加载
				isFirstShow = false;
			}
			
			// mView is found in createPreviewDialog, so the init callback must have run before any
			// refresh.
			mView.setImageBitmap(bmp);
		};
	}
	
	public final class previewInitCallback implements PrtManage.prtManageInitCallBack{
		@Override
		public void onManageInit(int pageCount) {
			createPreviewDialog();
			// For example, a pageCount of 5 gives a max of 4, so progress 0 to 4 maps to pages 1
			// to 5.
			total_page = pageCount;
			vSeekbar.setMax(total_page-1);
		}
	}
	
	public final class previewExitCallback implements PrtManage.prtManageExitCallBack{
		@Override
		public void onManageExit() {
			if(waitDlg != null){
				waitDlg.dismiss();
			}
		}
	}
	
	public void createPreviewDialog(){
		isFirstShow = true;
		// An existing dialog is reused: its old bitmap is cleared and the seek bar goes back to
		// page 1.
		if(dlg != null){
			mView.setImageBitmap(null);
			curr_page = 1;
			vSeekbar.setProgress(0);
		}
		else{
			dlg = new Dialog(mContext, MResource.getIdByName(mContext, "style", "MyDialogTheme_print"));
			LayoutInflater factory = LayoutInflater.from(mContext);
			dlgView = factory.inflate(MResource.getIdByName(mContext, "layout", "preview_print"), null);
			dlg.setTitle(MResource.getIdByName(mContext, "string", "preview_title_print")); 
			dlg.setContentView(dlgView);
			setPreviewDialWidth();
			initDlgViews();
			
			// Cancelling with the back key takes the same exit path as the close button.
			dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {	
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					CreateWaitingDialog(" Exiting...");
					mPrtManage.ExitPrintJob();
				}
			});
		}	
	}
	
	public void setPreviewDialWidth(){
		// The cast requires mContext to be an Activity.
		WindowManager m = ((Activity)mContext).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dlg.getWindow().getAttributes();
		// The width is 95% of the display; a 1080 px wide screen gives 1026.
		p.width = (int) (d.getWidth()*0.95);
		dlg.getWindow().setAttributes(p);
	}
	
	public void showPreviewDialog(){
		if(dlg != null){
		}
		dlg.show();
	}

	private void initDlgViews(){
		initPreviewImage();
		// Only the seek bar is null-checked, so the three button ids must exist in the layout.
		initPreviewSeekbar();
		initPreviewButtons();
	}
	
	private void initPreviewImage(){
		mView = (MyImageView)dlgView.findViewById(MResource.getIdByName(mContext, "id", "preview_image"));
	}
	
	private void initPreviewSeekbar(){
		vSeekbar = (RotatableSeekBar)dlgView.findViewById(MResource.getIdByName(mContext, "id", "vSeekBar_widget"));
		if(vSeekbar!=null){
			vSeekbar.setOnRotatableSeekBarChangeListener(mPreviewSeekChangeEvent);
		}
	}
	
	private void initPreviewButtons(){
		Button previousBtn = (Button)dlgView.findViewById(MResource.getIdByName(mContext, "id", "preview_previous"));
		previousBtn.setOnClickListener(previousBtnListener);
		Button closeBtn = (Button)dlgView.findViewById(MResource.getIdByName(mContext, "id", "preview_close"));
		closeBtn.setOnClickListener(closeBtnListener);
		Button nextBtn = (Button)dlgView.findViewById(MResource.getIdByName(mContext, "id", "preview_next"));
		nextBtn.setOnClickListener(nextBtnListener);
	}
	
	public void CreateWaitingDialog(String msg) 
	{	
		// Any earlier wait is dismissed first, so at most one waiting dialog is referenced.
		if(waitDlg != null)
		{
			waitDlg.dismiss();
		}

		OfficeDialog.Builder bwaitDlg = new OfficeDialog.Builder(mContext);
		bwaitDlg.setTitle(MResource.getIdByName(mContext, "string", "hint"))
				.setMessage(msg)
				.setCancelable(false);
		waitDlg = bwaitDlg.show();
	}
	
	private View.OnClickListener previousBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			int currPage = mPrtManage.GetCurrentPageNum();
			// The first-page test uses PrtManage's page number, not curr_page.
			if(currPage == 1){
					
				Toast.makeText(mContext, 
						mContext.getString(MResource.getIdByName(mContext, "string", "first_page_print")), 
						Toast.LENGTH_SHORT).show();
		    }
			else {
				
				// On success this wait stays open until the refresh callback dismisses it.
				CreateWaitingDialog(" Parsing Page "+(currPage-1)+"...");
					
				boolean ret = mPrtManage.PrevPage();
				if(ret){
					curr_page = mPrtManage.GetCurrentPageNum();
					vSeekbar.setProgress(curr_page-1);
				}
				else{
					mCommon.showToast(mContext, "previousBtnListener error??", Toast.LENGTH_SHORT);
					if(waitDlg != null)
						waitDlg.dismiss();
					
				}
		    }

		}
	};
	
	private View.OnClickListener nextBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			int currPage = mPrtManage.GetCurrentPageNum();
			// The last page is the pageCount stored by the init callback.
			if(currPage == total_page){
					
				Toast.makeText(mContext, 
						mContext.getString(MResource.getIdByName(mContext, "string", "last_page_print")) , 
						Toast.LENGTH_SHORT).show();
			}
			else {
				
				CreateWaitingDialog(" Parsing Page "+(currPage+1)+"...");
					
				boolean ret = mPrtManage.NextPage();
				if(ret){
					curr_page = mPrtManage.GetCurrentPageNum();
					vSeekbar.setProgress(curr_page-1);
				}
				else{
					mCommon.showToast(mContext, "nextBtnListener error??", Toast.LENGTH_SHORT);
					if(waitDlg != null)
						waitDlg.dismiss();
					
				}
			}
		}
	};
	
	private View.OnClickListener closeBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			dlg.dismiss();
			CreateWaitingDialog(" Exiting...");
			mPrtManage.ExitPrintJob();
				
		}
	};
	
	private RotatableSeekBar.OnRotatableSeekBarChangeListener mPreviewSeekChangeEvent = new RotatableSeekBar.OnRotatableSeekBarChangeListener() {

		public void onProgressChanged(RotatableSeekBar seekBar, int progress, boolean fromUser) {
			LogUtil.d(TAG,"onProgressChanged, progress = "+progress);
		}

		@Override
		public void onStartTrackingTouch(RotatableSeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(RotatableSeekBar seekBar) {
			
			LogUtil.d(TAG,"onStopTrackingTouch, progress = "+seekBar.getProgress());
			
			// Progress 2 gives page 3, and no request is made when that page is already current.
			int page = seekBar.getProgress()+1;
			
			if(page != curr_page){
				CreateWaitingDialog(" Parsing Page "+page+"...");
				
				boolean ret = mPrtManage.GotoPage(page);
				if(ret){
					curr_page = mPrtManage.GetCurrentPageNum();
				}
				else{
					mCommon.showToast(mContext, "Goto page error??", Toast.LENGTH_SHORT);
					// On failure the seek bar is put back on the page that is still shown.
					vSeekbar.setProgress(curr_page-1);
					if(waitDlg != null)
						waitDlg.dismiss();
				}
			}
		}
	};
}
