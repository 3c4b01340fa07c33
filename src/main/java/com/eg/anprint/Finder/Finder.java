/*
 * Activity that lets the user browse the device file system from the root and pick a document or
 * image to hand to AnPrintMain. onCreate reads an optional type filter from the intent, lists the
 * root through Filer.files and shows it. file_type holds the current entries and items the
 * matching rows in the same order, so a clicked position indexes file_type directly. Clicking a
 * directory relists it with the same filter; clicking a file with a supported extension starts
 * AnPrintMain with its path.
 */
package com.eg.anprint.Finder;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.eg.anprint.AnPrintMain;
import com.belralin.docviewer.MResource;

import java.util.ArrayList;
import java.util.List;

public class Finder extends ListActivity {
	/**
	 * Filter codes passed to Filer.files, whose switch cases depend on these values; onCreate
	 * accepts only 0 through 5.
	 */
	public static final int UNKNOWN_FILTER = 0;
	public static final int PDF_FILTER = 1;
	public static final int OFFICE_FILTER = 2;
	public static final int EPUB_FILTER = 3;
	public static final int TXT_FILTER = 4;
	public static final int IMG_PHOTO_FILTER = 5;
	
	/**
	 * Intent extra keys: FILE_PATH carries the chosen file's path to AnPrintMain, and FILE_FILTER
	 * carries the filter code into this activity.
	 */
	public static final String FILE_PATH = "file_path";
	public static final String FILE_FILTER ="file_filter";
	
	/**
	 * The root's getParentFile is null, so the first listing has no parent entry.
	 */
	private final String ROOT = "/";
	private FileType[] file_type;
	private Drawable folderIcon;
	private Drawable fileIcon;
	private Drawable pdfIcon;
	private Drawable epubIcon;
	/**
	 * Request code for startActivityForResult.
	 */
	static final int FINDER = 0;
	private List<IconText> items;
	private String app_name;
	
	private int default_filter = UNKNOWN_FILTER;
	
	public Finder()  {
		items = new ArrayList<IconText>();
	}
	
	
	@Override
    protected void onStop() {  
        super.onStop();  
    }  
 	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		Bundle b = getIntent().getExtras();
		if (b!=null)
		{
			if (b.containsKey(FILE_FILTER))
			{
				default_filter = b.getInt(FILE_FILTER);
				// Values outside 0 to IMG_PHOTO_FILTER fall back to no filtering; for example 9
				// becomes UNKNOWN_FILTER.
				if (default_filter < 0 || default_filter > IMG_PHOTO_FILTER) default_filter = UNKNOWN_FILTER;
			}
		}

		Window w = getWindow();
		// requestFeature must run before setContentView, so the icon feature is requested first.
		w.requestFeature(Window.FEATURE_LEFT_ICON);
		
		setContentView(MResource.getIdByName(this, "layout", "computershow"));
		
		 w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,MResource.getIdByName(this, "drawable", "btn_autoline"));
		 app_name = getResources().getString(MResource.getIdByName(this, "string", "app_name"));
		 file_type = Filer.files(ROOT, this, default_filter);
		 
		 folderIcon = getResources().getDrawable(MResource.getIdByName(this, "drawable", "btn_bg_print"));
		 fileIcon = getResources().getDrawable(MResource.getIdByName(this, "drawable", "btn1_normal_print"));
		 createList(file_type,ROOT);
	}
	
	private void createList(FileType[] ftype, String full_path)
	{
		// items is cleared and reused, and the new adapter holds this same list, so the rows
		// mirror the array passed in.
		items.clear();
		getWindow().setTitle(app_name + ":" + full_path);
		for (int i=0;i<ftype.length;i++)
		{
			String description = ftype[i].description;
			String full_name = ftype[i].fullpath_name;
			
			if (ftype[i].isParentDir)
			{
				// The parent entry is shown as ".." with the level-up text instead of its own name
				// and description.
				items.add(new IconText(folderIcon, "..", full_name, getString(MResource.getIdByName(this, "string", "LEVEL_UP"))));
			}else
			{
				String file_name = ftype[i].file_name;
				if (ftype[i].isFile)
				{
					items.add(new IconText(fileIcon, file_name, full_name, description));
				}else
				{
					items.add(new IconText(folderIcon, file_name, full_name, description));
				}
			}
		}
		IconTextListAdapter adapt = new IconTextListAdapter(this);
		adapt.setListItems(items);
		setListAdapter(adapt);
	}

	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Relies on rows and file_type having the same order and length, as createList builds
        // them.
        FileType ft = file_type[position];
        
        //open directory or file
        if (ft.isDir)
        {
        	file_type = Filer.files(ft.path, this, default_filter);
        	createList(file_type, ft.path);
        }else
        {
        	if (ft.isFile)
        	{
            	
        		String name = ft.file_name.toLowerCase();
        		// Accepts the extensions of every filter, whatever default_filter is.
        		if (name.endsWith(".pdf") || name.endsWith(".txt")  
        				||name.endsWith(".epub")
        				|| name.endsWith(".jpg") || name.endsWith(".jpeg")
        				|| name.endsWith(".png") || name.endsWith(".tif") 
        				|| name.endsWith(".tiff") || name.endsWith(".gif")
        				|| name.endsWith(".bmp") || name.endsWith(".ppt")
        				|| name.endsWith(".pptx") || name.endsWith(".doc")
        				|| name.endsWith(".docx") || name.endsWith(".xls")
        				|| name.endsWith(".xlsx")
        				)
        		{
        			Intent i = new Intent(Finder.this, AnPrintMain.class);
        			i.putExtra(FILE_PATH, ft.path);
        			startActivityForResult(i, FINDER);  
        		}else
        		{
        			Toast.makeText(this, MResource.getIdByName(this, "string", "ERR_NOT_SUPPORT"), Toast.LENGTH_LONG).show();
        		}
        	}
        }
    } 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
