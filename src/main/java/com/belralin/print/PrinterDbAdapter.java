package com.belralin.print;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

import com.eg.android.prtdrv.PrtDrv;
import com.belralin.LogUtil;

/**
 * Wraps one SQLite database holding the printer_data and fast_setting tables. Call open() before
 * any query or update method, since mDb is null until then, and call close() when done.
 */
public class PrinterDbAdapter {


	// Provide public static final variables.  - Printer Table
	public static final String PRINTER_ROWID            = "_id";	// 0
	public static final String PRINTER_NAME             = "name";	// 1
	public static final String PRINTER_IP               = "ip";		// 2
	public static final String PRINTER_PORT             = "port";	// 3
	public static final String PRINTER_COLOR_MODE       = "mode";	// 4
	public static final String PRINTER_LANGUAGE         = "language";	// 5
	public static final String PRINTER_DESCRIPTION      = "description";	// 6
	public static final String PRINTER_MAKE_MODEL       = "make_model";	// 7
	public static final String PRINTER_DEVICE_ID        = "device_id";	// 8
	public static final String PRINTER_DEVICE_LOCATION  = "device_location";	// 9

	// Provide public static final variables.  - Fast Setting Table
	public static final String FAST_SETTING_ROWID  = "_id";
	/**
	 * The _id and name column strings are the same as in the printer table; the table name decides
	 * which one a query hits.
	 */
	public static final String FAST_SETTING_NAME   = "name";
	public static final String FAST_PAGE_SIZE      = "page_size";
	public static final String FAST_N_UP_ORIENT    = "n_up_orientation";
	public static final String FAST_IS_ORDER       = "is_order";
	public static final String FAST_QUALITY        = "quality";
	public static final String FAST_PRINT_EMULATOR = "print_emulator";
	public static final String FAST_N_UP           = "n_up";
	public static final String FAST_N_UP_BORDER    = "n_up_border";
	public static final String FAST_N_UP_ORDER     = "n_up_order";
	public static final String FAST_MIRROR         = "mirror";
	public static final String FAST_COLOR_MODE     = "color_mode";
	
	// Background-related
	public static final String FAST_BG_NAME  = "bg_name";
	public static final String FAST_BG_FULL_NAME  = "bg_fullname";
	public static final String FAST_BG_FIT_PAGE  = "bg_fit_page";
	public static final String FAST_BG_FIRST_ONLY  = "bg_first_only";
	// Whether background is enabled.
	public static final String FAST_BG_ENABLE = "bg_enable";
	
	// Watermark-related
	public static final String FAST_WM_FULL_NAME  = "wm_fullname";		
	public static final String FAST_WM_PAGE_SIZE  = "wm_page_size";
	public static final String FAST_WM_PEN_WIDTH  = "wm_pen_width_level";
	public static final String FAST_WM_PEN_COLOR  = "wm_pen_color";	
	public static final String FAST_WM_TEXT_SIZE  = "wm_text_size_level";
	public static final String FAST_WM_TEXT_COLOR = "wm_text_color";
	public static final String FAST_WM_TEXT_ANGLE = "wm_text_angle";

	
	private static final String TAG = "PrinterDbAdapter";
	
	/**
	 * Renaming the file makes the helper start a new database with only the seed rows.
	 */
	private static final String DATABASE_NAME = "printer_database.db";
	private static final int DATABASE_VERSION = 1;
	private static final String PRINTER_TABLE = "printer_data";
	private static final String FAST_SETTING_TABLE = "fast_setting";
	
	/**
	 * SQLite treats these type names as free text. A BOOLEAN column holds the 1 or 0 that
	 * ContentValues writes for true or false, so read it with getInt.
	 */
	private static final String CREATE_TABLE_PRINTER =
		    "CREATE TABLE IF NOT EXISTS "
		    + PRINTER_TABLE + " ("
		    + PRINTER_ROWID + " INTEGER PRIMARY KEY, "
		    + PRINTER_NAME + " STRING, "
		    + PRINTER_IP + " STRING, "
		    + PRINTER_PORT + " INTEGER, "
		    + PRINTER_COLOR_MODE + " BOOLEAN, "
		    + PRINTER_LANGUAGE + " INTEGER, "
		    + PRINTER_DESCRIPTION + " STRING, "
		    + PRINTER_MAKE_MODEL + " STRING, "
			+ PRINTER_DEVICE_ID + " STRING, "
		    + PRINTER_DEVICE_LOCATION + " STRING "
		    + " );";
	private static final String CREATE_TABLE_FAST_SETTING =
		    "CREATE TABLE IF NOT EXISTS "
		    + FAST_SETTING_TABLE + " ("
		    + FAST_SETTING_ROWID + " INTEGER PRIMARY KEY, "
		    + FAST_SETTING_NAME + " STRING, "
		    + FAST_PAGE_SIZE + " SHORT, "
		    + FAST_N_UP_ORIENT + " SHORT, "
		    + FAST_IS_ORDER + " BOOLEAN, "
		    + FAST_QUALITY + " SHORT, "
		    + FAST_PRINT_EMULATOR + " SHORT, "
		    + FAST_N_UP + " SHORT, "
		    + FAST_N_UP_BORDER + " SHORT, "
		    + FAST_N_UP_ORDER + " SHORT, "
		    + FAST_MIRROR + " SHORT, "
		    + FAST_COLOR_MODE + " SHORT, "		    
		    + FAST_BG_NAME + " STRING, "
		    + FAST_BG_FULL_NAME + " STRING, "
		    + FAST_BG_FIT_PAGE + " SHORT, "
		    + FAST_BG_FIRST_ONLY + " BOOLEAN, "	
		    + FAST_BG_ENABLE + " BOOLEAN, "
		    + FAST_WM_FULL_NAME + " STRING, "		    
		    + FAST_WM_PAGE_SIZE + " SHORT, "
		    + FAST_WM_PEN_WIDTH + " INTEGER, "
		    + FAST_WM_PEN_COLOR + " INTEGER, "
		    + FAST_WM_TEXT_SIZE + " INTEGER, "
		    + FAST_WM_TEXT_COLOR + " INTEGER, "
		    + FAST_WM_TEXT_ANGLE + " INTEGER "
		    + " );";
	
	private static final String DROP_PRINTER_TABLE =
		    "DROP TABLE IF EXISTS "+PRINTER_TABLE;
	private static final String DROP_FAST_SETTING_TABLE =
		    "DROP TABLE IF EXISTS "+FAST_SETTING_TABLE;
	
	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	
	public PrinterDbAdapter(Context ctx)
	{
		this.mCtx = ctx;
	}
	
	public PrinterDbAdapter open() throws SQLException
	{
		mDbHelper = new DatabaseHelper(mCtx);
		// This creates the file and runs onCreate, or runs onUpgrade, on first use. It can throw
		// if the database cannot be opened for writing.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		// Requires a prior open(). Afterwards mDb still refers to the closed database, and
		// isDbOpen reports false.
		mDbHelper.close();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{

			// SQLiteOpenHelper calls this only when the database file has no version yet, so the
			// seed rows are written once per install or upgrade.
			db.execSQL(CREATE_TABLE_PRINTER);
			db.execSQL(CREATE_TABLE_FAST_SETTING);
			// Insert initial settings just once.
			LogUtil.d(TAG, "DatabaseHelper, onCreate");
			// One ContentValues object is reused for all four seed rows. Each put overwrites the
			// previous value for that key, so every row must set every column, or it silently
			// inherits the previous row's value.
			ContentValues initialValues = new ContentValues();
			// Write 1: Generic Mono LaserJet
			initialValues.put(FAST_SETTING_NAME, "Mono LaserJet");
			// The byte casts select ContentValues.put(String, Byte), which stores an integer.
			initialValues.put(FAST_PAGE_SIZE, (byte) 0);
			initialValues.put(FAST_N_UP_ORIENT, (byte) 0);
			initialValues.put(FAST_IS_ORDER, true);
			initialValues.put(FAST_QUALITY, (byte) 2);
			initialValues.put(FAST_PRINT_EMULATOR, PrtDrv.PCL6);
			initialValues.put(FAST_N_UP, (byte) 1);
			initialValues.put(FAST_N_UP_BORDER, (byte) 0);
			initialValues.put(FAST_N_UP_ORDER, (byte) 0);
			initialValues.put(FAST_MIRROR, (byte) 0);
			initialValues.put(FAST_COLOR_MODE, PrtDrv.MONO_MODE);	//Mono mode
			initialValues.put(FAST_BG_NAME, "");
			initialValues.put(FAST_BG_FULL_NAME, "");
			initialValues.put(FAST_BG_FIT_PAGE, (byte) 1);
			initialValues.put(FAST_BG_FIRST_ONLY, false);
			initialValues.put(FAST_BG_ENABLE, false);
			initialValues.put(FAST_WM_FULL_NAME, "");			
			initialValues.put(FAST_WM_PAGE_SIZE, (byte) 0);
			initialValues.put(FAST_WM_PEN_WIDTH, 2);
			// Color.RED is 0xFFFF0000, which is stored as the signed int -65536.
			initialValues.put(FAST_WM_PEN_COLOR, Color.RED);
			initialValues.put(FAST_WM_TEXT_SIZE, 0);
			initialValues.put(FAST_WM_TEXT_COLOR, Color.RED);
			initialValues.put(FAST_WM_TEXT_ANGLE, 0);
			// In a fresh table these inserts get _id 1 to 4, in this order. The four rows differ
			// only in name, print emulator (PCL6 for LaserJet, PCL3GUI for InkJet) and color mode.
			db.insert(FAST_SETTING_TABLE, null, initialValues);
			// Write 2: Generic Mono InkJet
			initialValues.put(FAST_SETTING_NAME, "Mono InkJet");
			initialValues.put(FAST_PAGE_SIZE, (byte) 0);
			initialValues.put(FAST_N_UP_ORIENT, (byte) 0);
			initialValues.put(FAST_IS_ORDER, true);
			initialValues.put(FAST_QUALITY, (byte) 2);
			initialValues.put(FAST_PRINT_EMULATOR, PrtDrv.PCL3GUI);
			initialValues.put(FAST_N_UP, (byte) 1);
			initialValues.put(FAST_N_UP_BORDER, (byte) 0);
			initialValues.put(FAST_N_UP_ORDER, (byte) 0);
			initialValues.put(FAST_MIRROR, (byte) 0);
			initialValues.put(FAST_COLOR_MODE, PrtDrv.MONO_MODE);	//Mono mode
			initialValues.put(FAST_BG_NAME, "");
			initialValues.put(FAST_BG_FULL_NAME, "");
			initialValues.put(FAST_BG_FIT_PAGE, (byte) 1);
			initialValues.put(FAST_BG_FIRST_ONLY, false);
			initialValues.put(FAST_BG_ENABLE, false);
			initialValues.put(FAST_WM_FULL_NAME, "");			
			initialValues.put(FAST_WM_PAGE_SIZE, (byte) 0);
			initialValues.put(FAST_WM_PEN_WIDTH, 2);
			initialValues.put(FAST_WM_PEN_COLOR, Color.RED);
			initialValues.put(FAST_WM_TEXT_SIZE, 0);
			initialValues.put(FAST_WM_TEXT_COLOR, Color.RED);
			initialValues.put(FAST_WM_TEXT_ANGLE, 0);
			db.insert(FAST_SETTING_TABLE, null, initialValues);			
			// Write 3: Generic Color LaserJet
			initialValues.put(FAST_SETTING_NAME, "Color LaserJet");
			initialValues.put(FAST_PAGE_SIZE, (byte) 0);
			initialValues.put(FAST_N_UP_ORIENT, (byte) 0);
			initialValues.put(FAST_IS_ORDER, true);
			initialValues.put(FAST_QUALITY, (byte) 2);
			initialValues.put(FAST_PRINT_EMULATOR, PrtDrv.PCL6);
			initialValues.put(FAST_N_UP, (byte) 1);
			initialValues.put(FAST_N_UP_BORDER, (byte) 0);
			initialValues.put(FAST_N_UP_ORDER, (byte) 0);
			initialValues.put(FAST_MIRROR, (byte) 0);
			initialValues.put(FAST_COLOR_MODE, PrtDrv.COLOR_MODE);	// Color mode
			initialValues.put(FAST_BG_NAME, "");
			initialValues.put(FAST_BG_FULL_NAME, "");
			initialValues.put(FAST_BG_FIT_PAGE, (byte) 1);
			initialValues.put(FAST_BG_FIRST_ONLY, false);
			initialValues.put(FAST_BG_ENABLE, false);
			initialValues.put(FAST_WM_FULL_NAME, "");
			initialValues.put(FAST_WM_PAGE_SIZE, (byte) 0);
			initialValues.put(FAST_WM_PEN_WIDTH, 2);
			initialValues.put(FAST_WM_PEN_COLOR, Color.RED);
			initialValues.put(FAST_WM_TEXT_SIZE, 0);
			initialValues.put(FAST_WM_TEXT_COLOR, Color.RED);
			initialValues.put(FAST_WM_TEXT_ANGLE, 0);
			db.insert(FAST_SETTING_TABLE, null, initialValues);
			// Write 4: Generic Color InkJet
			initialValues.put(FAST_SETTING_NAME, "Color InkJet");
			initialValues.put(FAST_PAGE_SIZE, (byte) 0);
			initialValues.put(FAST_N_UP_ORIENT, (byte) 0);
			initialValues.put(FAST_IS_ORDER, true);
			initialValues.put(FAST_QUALITY, (byte) 2);
			initialValues.put(FAST_PRINT_EMULATOR, PrtDrv.PCL3GUI);
			initialValues.put(FAST_N_UP, (byte) 1);
			initialValues.put(FAST_N_UP_BORDER, (byte) 0);
			initialValues.put(FAST_N_UP_ORDER, (byte) 0);
			initialValues.put(FAST_MIRROR, (byte) 0);
			initialValues.put(FAST_COLOR_MODE, PrtDrv.COLOR_MODE);	// Color mode
			initialValues.put(FAST_BG_NAME, "");
			initialValues.put(FAST_BG_FULL_NAME, "");
			initialValues.put(FAST_BG_FIT_PAGE, (byte) 1);
			initialValues.put(FAST_BG_FIRST_ONLY, false);
			initialValues.put(FAST_BG_ENABLE, false);
			initialValues.put(FAST_WM_FULL_NAME, "");
			initialValues.put(FAST_WM_PAGE_SIZE, (byte) 0);
			initialValues.put(FAST_WM_PEN_WIDTH, 2);
			initialValues.put(FAST_WM_PEN_COLOR, Color.RED);
			initialValues.put(FAST_WM_TEXT_SIZE, 0);
			initialValues.put(FAST_WM_TEXT_COLOR, Color.RED);
			initialValues.put(FAST_WM_TEXT_ANGLE, 0);
			db.insert(FAST_SETTING_TABLE, null, initialValues);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Bumping DATABASE_VERSION runs this path, which drops both tables. Every saved
			// printer and user-made fast setting is lost, and only the four seed rows come back
			// through onCreate.
			db.execSQL(DROP_PRINTER_TABLE);
			db.execSQL(DROP_FAST_SETTING_TABLE);
			onCreate(db);
		}
	}

	/**
	 * Create a new printer using the information provided. If the printer is
	 * successfully created return the new rowId for that printer, otherwise return
	 * a -1 to indicate failure.
	 */
	public long insertPrinter(String name, String ip, int port, boolean colorMode,
			int language, String description, String makeModel, String deviceId, String location)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(PRINTER_NAME, name);
		initialValues.put(PRINTER_IP, ip);
		initialValues.put(PRINTER_PORT, port);
		initialValues.put(PRINTER_COLOR_MODE, colorMode);
		initialValues.put(PRINTER_LANGUAGE, language);
		initialValues.put(PRINTER_DESCRIPTION, description);
		initialValues.put(PRINTER_MAKE_MODEL, makeModel);
		initialValues.put(PRINTER_DEVICE_ID, deviceId);
		initialValues.put(PRINTER_DEVICE_LOCATION, location);
		// Returns the new _id, or -1 if the insert fails.
		return mDb.insert(PRINTER_TABLE, null, initialValues);
	}

	/**
	 * Delete the printer with the given rowId
	 * 
	 * @param rowId
	 *            id of printer to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deletePrinter(long rowId)
	{
		// rowId is a long, so concatenating it into the where clause needs no quoting. An unknown
		// id deletes nothing and returns false.
		return (mDb.delete(PRINTER_TABLE, PRINTER_ROWID + "=" + rowId, null) > 0);
	}

	/**
	 * Return a Cursor over the list of all printers in the database
	 * 
	 * @return Cursor over all printers
	 */
	public Cursor getAllPrinterData()
	{
		// The projection order matches the index comments on the PRINTER_ constants (0 to 9). The
		// caller owns the cursor and must close it.
		return mDb.query(PRINTER_TABLE, new String[] { PRINTER_ROWID,
				PRINTER_NAME, PRINTER_IP, PRINTER_PORT, PRINTER_COLOR_MODE,
				PRINTER_LANGUAGE, PRINTER_DESCRIPTION, PRINTER_MAKE_MODEL,
				PRINTER_DEVICE_ID, PRINTER_DEVICE_LOCATION },
				null, null, null, null, null);
	}

	/**
	 * Return a Cursor positioned at the printer that matches the given rowId
	 * 
	 * @param rowId
	 *            id of a printer to retrieve
	 * @return Cursor positioned to matching printer, if found
	 */
	public Cursor getPrinter(long rowId) throws SQLException
	{
		Cursor mCursor = mDb.query(true, PRINTER_TABLE, new String[] {
				PRINTER_ROWID, PRINTER_NAME, PRINTER_IP, PRINTER_PORT,
				PRINTER_COLOR_MODE, PRINTER_LANGUAGE, PRINTER_DESCRIPTION,
				PRINTER_MAKE_MODEL, PRINTER_DEVICE_ID, PRINTER_DEVICE_LOCATION },
				PRINTER_ROWID + "=" + rowId, null, null, null, null, null);
		if (mCursor != null)
		{
			// With no matching row, moveToFirst returns false and the cursor stays empty. Callers
			// must check getCount or the move result before reading columns.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Update the IP address and color mode of the printer with the given rowId.
	 * 
	 * @param rowId
	 *            id of printer to update
	 * @param ip
	 *            new IP address
	 * @param color_mode
	 *            whether the printer supports color
	 * @return true if the printer was successfully updated, false otherwise
	 */
	public boolean updatePrinter(long rowId, String ip, boolean color_mode)
	{
		ContentValues args = new ContentValues();
		args.put(PRINTER_IP, ip);
		args.put(PRINTER_COLOR_MODE, color_mode);
		// Only ip and color mode change; every other column keeps its stored value. An unknown
		// rowId returns false.
		return mDb.update(PRINTER_TABLE, args, PRINTER_ROWID + "=" + rowId,
				null) > 0;
	}
	
	public void createNewTable()
	{
		// This empties the printer table only; fast settings are untouched. Because the table is
		// recreated empty, new printers start again at _id 1.
		mDb.execSQL(DROP_PRINTER_TABLE);
		mDb.execSQL(CREATE_TABLE_PRINTER);
	}

	/**
	 * 
	 * Functions for table FAST_SETTING_TABLE.
	 * 
	 */
	
	/**
	 * Create a new fast setting using the information provided. If the fast
	 * setting is successfully created return the new rowId for it, otherwise
	 * return a -1 to indicate failure.
	 */
	public long insertFastSetting(String name, byte page_size,
			byte nup_orientation, boolean is_order, byte quality,
			byte print_emulator, byte n_up, byte nup_border,
			byte nup_order, byte mirror, byte color_mode,
			String backgroundPNGFile, String backgroundPNGFile_fullname, byte isFitto,
			boolean isFirstPage, boolean isBgEnable, 
			String watermarkPNGFile, byte wmSavedPageSize, int wmPenWidthLevel, 
			int wmPenColor, int wmTextSizeLevel, int wmTextColor, int wmTextAlignAngle)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(FAST_SETTING_NAME, name);
		initialValues.put(FAST_PAGE_SIZE, page_size);
		initialValues.put(FAST_N_UP_ORIENT, nup_orientation);
		initialValues.put(FAST_IS_ORDER, is_order);
		initialValues.put(FAST_QUALITY, quality);
		initialValues.put(FAST_PRINT_EMULATOR, print_emulator);
		initialValues.put(FAST_N_UP, n_up);
		initialValues.put(FAST_N_UP_BORDER, nup_border);
		initialValues.put(FAST_N_UP_ORDER, nup_order);
		initialValues.put(FAST_MIRROR, mirror);
		initialValues.put(FAST_COLOR_MODE, color_mode);
		initialValues.put(FAST_BG_NAME, backgroundPNGFile);
		initialValues.put(FAST_BG_FULL_NAME, backgroundPNGFile_fullname);
		initialValues.put(FAST_BG_FIT_PAGE, isFitto);
		initialValues.put(FAST_BG_FIRST_ONLY, isFirstPage);
		initialValues.put(FAST_BG_ENABLE, isBgEnable);
		initialValues.put(FAST_WM_FULL_NAME, watermarkPNGFile);
		initialValues.put(FAST_WM_PAGE_SIZE, wmSavedPageSize);
		initialValues.put(FAST_WM_PEN_WIDTH, wmPenWidthLevel);
		initialValues.put(FAST_WM_PEN_COLOR, wmPenColor);
		initialValues.put(FAST_WM_TEXT_SIZE, wmTextSizeLevel);
		initialValues.put(FAST_WM_TEXT_COLOR, wmTextColor);
		initialValues.put(FAST_WM_TEXT_ANGLE, wmTextAlignAngle);
		// Byte values are stored as integers. insert returns -1 instead of throwing when the row
		// cannot be written.
		return mDb.insert(FAST_SETTING_TABLE, null, initialValues);
	}

	/**
	 * Delete the fast setting with the given rowId
	 * 
	 * @param rowId
	 *            id of fast setting to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteFastSetting(long rowId)
	{
		return (mDb.delete(FAST_SETTING_TABLE, FAST_SETTING_ROWID + "=" + rowId, null) > 0);
	}

	/**
	 * Return a Cursor over the list of all fast settings in the database
	 * 
	 * @return Cursor over all fast settings
	 */
	public Cursor getAllFastSettingData()
	{
		// A null projection returns every column in the order of CREATE_TABLE_FAST_SETTING. Column
		// indices used by callers depend on that order.
		return mDb.query(FAST_SETTING_TABLE, null, null, null, null, null, null);
	}

	/**
	 * Return a Cursor positioned at the fast setting that matches the given
	 * rowId
	 * 
	 * @param rowId
	 *            id of a fast setting to retrieve
	 * @return Cursor positioned to matching fast setting, if found
	 */
	public Cursor getFastSetting(long rowId) throws SQLException
	{
		Cursor mCursor = mDb.query(true, FAST_SETTING_TABLE, null,
				FAST_SETTING_ROWID + "=" + rowId, null, null, null, null, null);
		if (mCursor != null)
		{
			// With no matching row the cursor is empty; check it before reading any column.
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Check if the database is open.
	 * 
	 * @return true if the database is open, false otherwise.
	 */
	public boolean isDbOpen()
	{
		// False before open() and after close(); true only between them.
		return (mDb == null) ? false : mDb.isOpen();
	}

}
