/*
 * Shows a PDF outline as an expandable list. mPdfOutlinesTotal holds the visible rows in display
 * order, each with a level. Expanding a row asks the static idocviewer to fill moutlines with that
 * node's children, which are inserted right after the row one level deeper. Collapsing removes the
 * following rows of greater level. Picking a row without children, or choosing Go from the
 * long-press menu, resolves a page number, returns it with the top-level list as the activity
 * result, and finishes.
 */
package com.belralin.docviewer;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.belralin.ScreenManager;
import com.belralin.ReadandWriteThreadControl;
import com.belralin.Logger;
import com.belralin.RecentFileActivity;

import java.util.ArrayList;
import java.util.List;

public class PDFOutlineAcitivty extends ListActivity {


	private final int MENU_OUTLINE_GO = 1;
	private final int MENU_OUTLINE_EXTEND = 2;
	private final int MENU_QUIT = 3;
	
	private static String TAG = "PDFOutlineAcitivty";
	
	/**
	 * Scratch buffer that the viewer refills on each load or expand; its contents are only valid
	 * until the next expand.
	 */
	private ArrayList<OutlineElement> moutlines;
	
    /**
     * Must be assigned before this activity is created; onCreate and the click handlers
     * dereference it without a check.
     */
    public static DocScreenView idocviewer = null;
   
    /**
     * Backs the adapter directly, so every change here must be followed by notifyDataSetChanged.
     */
    private ArrayList<PDFOutlineElement> mPdfOutlinesTotal = new ArrayList<PDFOutlineElement>();;
 
    /**
     * Top-level nodes only. They come in through the "ListFromView" extra and go back out under
     * "list" in the result.
     */
    private  ArrayList<PDFOutlineElement> mPdfOutlinesFirst = new ArrayList<PDFOutlineElement>();

    private FileExploreAdapter   fileExploreAdapter  = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		
		ScreenManager.getScreenManager().addActivity(this);
		setTitle(MResource.getIdByName(getApplication(), "string", "viewer_menu_view_pdfoutline"));

		Logger.debug("DOCV=====FileExplore", "onCreate");

		moutlines = new ArrayList<OutlineElement>();

		// The extra must be present, because a null list would throw at size(). When it is empty,
		// the top level is loaded from the viewer and each entry is wrapped at level 0.
		mPdfOutlinesFirst = (ArrayList<PDFOutlineElement>)getIntent().getSerializableExtra("ListFromView");		
		if(mPdfOutlinesFirst.size() == 0)
		{
			idocviewer.loadPDFOutlineTbl(moutlines);
			for(OutlineElement element : moutlines)	
			{
			    PDFOutlineElement pdfOutline = new PDFOutlineElement(0,element,false);
			    mPdfOutlinesFirst.add(pdfOutline);	
			}
		}
		// Only first-level rows are shown at start, so each one is marked collapsed to match.
		for (PDFOutlineElement el : mPdfOutlinesFirst)
		{
			el.setExpanded(false);
			mPdfOutlinesTotal.add(el);
		}
		fileExploreAdapter = new FileExploreAdapter(this,this, MResource.getIdByName(getApplication(), "layout", "file_row"), mPdfOutlinesTotal);
		setListAdapter(fileExploreAdapter);
		this.registerForContextMenu(this.getListView());
		// Records the pressed row and returns false so the long press still opens the context
		// menu. onCreateContextMenu and onMenuItemSelected read mlongClickPositon, so this must
		// run first.
		this.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				mlongClickPositon = position;
			    return false;
			}});
	}

	int mlongClickPositon = 0;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		

		ScreenManager.getScreenManager().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Back finishes without setting a result; any other key goes to the default handling.
		boolean ret = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackKeyDown();
			break;
		default:
			return super.onKeyDown(keyCode, e);
		}

		return ret;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Rows with children toggle open or closed; any other row is a destination and ends the
		// activity.
		if (mPdfOutlinesTotal.get(position).getOutlineElement().mhasChild)
		{
		    if( mPdfOutlinesTotal.get(position).isExpanded())
		    {
		    	mPdfOutlinesTotal.get(position).setExpanded(false);
			    PDFOutlineElement el = mPdfOutlinesTotal.get(position);   
			    int index = position + 1;

			//collect all children into list and remove them
			    List<PDFOutlineElement> PDFOutlineElementChildrenList = new ArrayList<PDFOutlineElement>();
			    // A node's descendants are the contiguous rows after it with a greater level. For
			    // a level-0 node at row 2 with rows 3 (level 1), 4 (level 2) and 5 (level 0), rows
			    // 3 and 4 are collected.
			    while (index < mPdfOutlinesTotal.size() && el.getLevel() < mPdfOutlinesTotal.get(index).getLevel())
			    {							
				    PDFOutlineElementChildrenList.add(mPdfOutlinesTotal.get(index));
				    index++;
			    }  

			    mPdfOutlinesTotal.removeAll(PDFOutlineElementChildrenList);
			    fileExploreAdapter.notifyDataSetChanged();

		    }
		    else
			{	
				// Refills moutlines with the children of this node's id. They go in at position+1,
				// +2 and so on, keeping their order: expanding row 2 with three children fills
				// rows 3, 4 and 5. The new rows start collapsed, so opening one fetches its
				// children again.
				idocviewer.selectPDFOutline(mPdfOutlinesTotal.get(position).getOutlineElement().id, moutlines);
				mPdfOutlinesTotal.get(position).setExpanded(true); 		

			    int level = 1 + mPdfOutlinesTotal.get(position).getLevel();

			    int outlineOffset = 1;
			    for( OutlineElement outline : moutlines)
			    {
			   	PDFOutlineElement outlineElement = new PDFOutlineElement(level, outline, false);
			   	mPdfOutlinesTotal.add(position + outlineOffset,outlineElement);
			   	outlineOffset ++;
			    }
			    fileExploreAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			Intent data = getIntent();
			
			PDFOutlineElement el = mPdfOutlinesTotal.get(position);
			int PageNumber = el.getOutlineElement().pageNumber;
			// A page number of 0 or less means the entry points to a named destination. It is
			// resolved through the viewer, then cached in the element and destName is cleared, so
			// a later pick skips the lookup.
			if(PageNumber <= 0)
			{
				String destName = el.getOutlineElement().destName;
				
				PageNumber = idocviewer.getPageNumberForNameForOutline(destName);
				el.getOutlineElement().pageNumber = PageNumber;
				el.getOutlineElement().destName = null;
			}
		    // The launching intent is reused as the result carrier, holding the page number and
		    // the top-level list.
		    data.putExtra("PageNumber", PageNumber);
		    Bundle bnd = new Bundle();
			bnd.putSerializable("list", mPdfOutlinesFirst);
		    data.putExtras(bnd);
		    setResult(RESULT_OK, data);
		    finish();
			return;
		}
	}

	private boolean onBackKeyDown() {
		finish();
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Go is always offered. The expand/collapse item is added only for nodes with children,
		// with its label chosen by the node's current expanded state.
		menu.add(0,MENU_OUTLINE_GO,0,MResource.getIdByName(getApplication(), "string", "viewer_menu_outline_go"));
		
		if (mPdfOutlinesTotal.get(mlongClickPositon).getOutlineElement().mhasChild)
		{
		    if( mPdfOutlinesTotal.get(mlongClickPositon).isExpanded() == false)
		    {
			    menu.add(0,MENU_OUTLINE_EXTEND, 1, MResource.getIdByName(getApplication(), "string", "viewer_menu_outline_extend"));
		    }
		    else
		    {
			    menu.add(0,MENU_OUTLINE_EXTEND, 1, MResource.getIdByName(getApplication(), "string", "viewer_menu_outline_collapse"));
		    }
		}
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId()) {
		// Same page resolution as a leaf click, but it works on any row, including ones with
		// children.
		case MENU_OUTLINE_GO:
		{
			Intent data = getIntent();
            
			PDFOutlineElement el = mPdfOutlinesTotal.get(mlongClickPositon);
			int PageNumber = el.getOutlineElement().pageNumber;
			if(PageNumber <= 0)
			{
				String destName = el.getOutlineElement().destName;
				
				PageNumber = idocviewer.getPageNumberForNameForOutline(destName);
				el.getOutlineElement().pageNumber = PageNumber;
				el.getOutlineElement().destName = null;
			}
		    data.putExtra("PageNumber", PageNumber);
		    Bundle bnd = new Bundle();
			bnd.putSerializable("list", mPdfOutlinesFirst);
		    data.putExtras(bnd);
		    setResult(RESULT_OK, data);
		    finish();
			break;
		}
		
		case MENU_OUTLINE_EXTEND:
		{
			// Repeats the click toggle logic, using the long-pressed row instead of the clicked
			// position.
			if (mPdfOutlinesTotal.get(mlongClickPositon).getOutlineElement().mhasChild)
			{
			    if( mPdfOutlinesTotal.get(mlongClickPositon).isExpanded())
			    {
			    	mPdfOutlinesTotal.get(mlongClickPositon).setExpanded(false);
				    PDFOutlineElement el = mPdfOutlinesTotal.get(mlongClickPositon);   
				    int index = mlongClickPositon + 1;

				//collect all children into list and remove them
				    List<PDFOutlineElement> PDFOutlineElementChildrenList = new ArrayList<PDFOutlineElement>();
				    while (index < mPdfOutlinesTotal.size() && el.getLevel() < mPdfOutlinesTotal.get(index).getLevel())
				    {							
					    PDFOutlineElementChildrenList.add(mPdfOutlinesTotal.get(index));
					    index++;
				    }  

				    mPdfOutlinesTotal.removeAll(PDFOutlineElementChildrenList);
				    fileExploreAdapter.notifyDataSetChanged();

			   }
			   else
			   {	
				   idocviewer.selectPDFOutline(mPdfOutlinesTotal.get(mlongClickPositon).getOutlineElement().id, moutlines);
					mPdfOutlinesTotal.get(mlongClickPositon).setExpanded(true); 

				    int level = 1 + mPdfOutlinesTotal.get(mlongClickPositon).getLevel();

				    int outlineOffset = 1;
				    for( OutlineElement outline : moutlines)
				    {
				   	PDFOutlineElement outlineElement = new PDFOutlineElement(level, outline, false);
				   	mPdfOutlinesTotal.add(mlongClickPositon + outlineOffset,outlineElement);
				   	outlineOffset ++;
				    }
				    fileExploreAdapter.notifyDataSetChanged();
			   }
			}
			else
			{
				Toast.makeText(this, MResource.getIdByName(getApplication(), "string", "viewer_warn_not_outline_exsit"), 2000).show();
			}
			break;
		}
		case MENU_QUIT:
			finish();
			break;
		}
		// The superclass is called after every item, including the ones handled above.
		return super.onMenuItemSelected(featureId,item);
	}

	
	/**
	 * Builds a list of titles from whatever moutlines currently holds.
	 */
	private List<String> throughOutlines() {
		List<String> pdfOutlines = new ArrayList<String>();
        
		for( OutlineElement outline : moutlines)
		{
			pdfOutlines.add(outline.outlineTitle);
		}
		
		return pdfOutlines;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Logger.info("onResume", "DOCV FileExplore =============== onResume the activity...");
	}
    /**
     * On media removal, notifies ReadandWriteThreadControl, shows a notice on the current activity
     * if there is one, and returns to the recent files screen. Any exception thrown along the way
     * is swallowed.
     */
    private final BroadcastReceiver sdcardListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		    try {
			    new ReadandWriteThreadControl().SDCardRemoved();
			    ScreenManager navigator = ScreenManager.getScreenManager();
			    // toast( sdcard is removed )
			    if (navigator.getCurrentActivity() != null)
				    Toast
					    .makeText(navigator.getCurrentActivity(), MResource.getIdByName(getApplication(), "string", "sd_removed"), 2000)
					    .show();

			    // Return to the recent files page.
			    navigator.returnTo(RecentFileActivity.class);
		    } catch (Exception e) {
		    }
		}
	};
	private boolean sdcardListenerRegistered = false;
	@Override
	protected void onStart() {
		super.onStart();
		// onStop unregisters only if this registered it, because unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered.
		if(("/sdcard".equals(Constant.selectedPath) && 3 != Constant.appStyle) || !Constant.isAigoSdcard2Available()){

			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
			iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			// Media broadcasts carry file: URIs, so without this scheme the filter would match
			// none of them.
			iFilter.addDataScheme("file");
			registerReceiver(sdcardListener, iFilter);
			sdcardListenerRegistered = true;
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(sdcardListenerRegistered){
			unregisterReceiver(sdcardListener);
			sdcardListenerRegistered = false;
		}
		Logger.info("onStop", "DOCV FileExplore =============== stop the activity...");
	}
}
