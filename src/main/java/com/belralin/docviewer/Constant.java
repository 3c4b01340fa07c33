package com.belralin.docviewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The program-wide settings, run state, licence flags and small file helpers that every screen reads.
 */
public class Constant {
	/** statistics, push and poster switches of this build */
	public static boolean isStatistics = true;
	public static boolean isMessagePush = true;
	public static boolean isPosterShow = false;

	/** licence state: a build starts as the demo version until a registration unlocks it */
	public static boolean isDemoVirsion = true;
	public static boolean isSimpleVirsion = false;
	public static boolean isRegister = false;
	public static boolean overdue = false;
	public static boolean notOutTime = true;
	public static boolean outTime = false;
	public static boolean timeError = false;
	/** this build stops working after EXPIRY_DATE (yyyyMMdd); the date itself is not known from the code */
	public static boolean timeLimit = true;
	public static final long EXPIRY_DATE = 20271231L;
	public static boolean isFirstCorrespond = false;
	public static boolean isDireceContinue = false;

	/** paid features */
	public static boolean isPay = true;
	public static boolean isPayNote = false;
	public static boolean isPayCamera = false;
	public static boolean isPayRemote = false;
	public static boolean isPayHandwriting = false;
	public static boolean isPayTTS = false;
	public static boolean isPayTranslation = false;
	public static boolean isPayNetprinting = false;
	public static boolean isPayScreenshot = false;
	public static boolean isPayShare = false;
	public static boolean isPayFlash = false;

	/** unlocked functions */
	public static boolean isEditor = false;
	public static boolean isOpenFingerPaint = false;
	public static boolean isTranslate = false;
	public static boolean isReading = false;
	public static boolean isPrint = false;
	public static boolean isFileManage = false;
	public static boolean isShowScreenShot = false;
	public static boolean isCanVisitLan = false;
	public static boolean isCanRemoteHelp = false;
	public static boolean isCanShareFile = false;
	public static boolean isCanReadCHMEpub = false;
	public static boolean isCanWordTranslate = false;

	/** what this build shows */
	public static boolean isShowPrompt = true;
	public static boolean isShowPDF = true;
	public static boolean isShowEpub = true;
	public static boolean isShowChm = true;
	public static boolean isShowHtml = true;
	public static boolean isShowFlash = true;
	public static boolean isShowHYF = true;
	public static boolean isShowNote = true;
	public static boolean isShowThumbnailList = true;
	public static boolean isPDFTranslate = false;
	public static boolean isPptEdit = false;
	public static boolean isExcelEdit = true;

	/** run state */
	public static boolean isProgramStarted = false;
	public static boolean isSdkVersionTwo = false;
	public static boolean isImageFile = false;
	public static boolean isPpsFile = false;
	public static boolean isOpenCompleted = false;
	public static boolean REFLOW_ISLOADING = false;
	public static boolean isAnimDrawing = false;
	public static boolean isHaveRefImage = false;
	public static boolean g_isGravity = false;
	public static boolean g_isviewerrunning = false;
	public static boolean g_isexcelrunning = false;
	public static boolean g_isExitPaintPage = false;
	public static boolean isGridList = true;
	public static boolean TCARD = false;
	public static boolean bBitmapFont = false;
	public static boolean mEnableAntiAlias = true;

	/** paths */
	public static String selectedPath = "/sdcard";
	public static String ForeverImagePath;
	public static String Viewer_Tmp_Path;
	public static String Tmp_Path;
	public static String TmpFilePath;
	public static String convertPdfTempPath;
	public static String fileName;
	public static String mPackage;
	public static String ListmDirTmp;
	public static String ORDER_INFO = "";
	public static String repeatIcon;

	/** vendor variant of this build (1, 3 and 4 are special builds) */
	public static int appStyle = 0;
	public static int docType = 0;
	public static int reflowMode = 0;
	public static int mzoomContinue = 100;
	public static int ZOOM_MIN = 25;
	public static int ZOOM_MAX = 500;
	public static int ScreenH;
	public static int screenW;
	/** the page that plain text is laid out on and printed to: A4 in points (1/72 inch) */
	public static int PageViewW = 595;
	public static int PageViewH = 842;
	public static int pptWidth;
	public static int pptHeight;
	public static int ORIENTATION_FLAG = Configuration.ORIENTATION_UNDEFINED;
	public static int fontColor = 0;
	public static int fontColorIdx = 0;
	public static int backGroundColor = 0;
	public static int backColorIdx = 0;
	public static int fontSizeIdx = 0;
	public static int savefontColor = 0;
	public static int saveBackColor = 0;
	public static int TxtCharSpace = 0;
	public static int TxtLineSpace = 4;
	public static int SetTxtCharSpace = 0;
	public static int SetTxtLineSpace = 4;
	public static int TxtMarginL = 10;
	public static int TxtMarginR = 10;
	public static int TxtMarginT = 10;
	public static int TxtMarginB = 10;
	public static int sysbackColor = Color.WHITE;
	public static int mMethodFit = 0;
	public static int[] ListScrollState = new int[2];
	public static int[] GridScrollState = new int[2];
	public static float fontSize = 16.0f;
	public static float savefontSize = 16.0f;
	public static float multiple_flag = 1.0f;
	public static Typeface g_typeface;
	public static HashMap<String, Typeface> fonts;
	public static Locale DEFAULT_LANGUAGE = Locale.getDefault();
	public static ImportantFile importantfile;
	/** network time in milliseconds, -1 while unknown */
	public static long NET_TIME = -1;

	/**
	 * The address of one of the program's servers: the system property almenix.server
	 * (host:port) stands in for the host of url when it is set, e.g. to reach a test server.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("almenix.server");
		if (server == null || server.length() == 0)
			return url;
		return url.replaceFirst("^(https?://)[^/]+", "$1" + server);
	}

	/** The program's folder under the selected storage; it also sets the folders below it. */
	public static String getRootdir() {
		String root = selectedPath + "/HYFOffice";
		ForeverImagePath = root + "/.forever";
		Tmp_Path = root + "/.tmp";
		Viewer_Tmp_Path = root + "/.viewertmp";
		TmpFilePath = Tmp_Path + "/pages";
		new File(root).mkdirs();
		// the viewer's temp folder must exist: EmptyTempFileThread only marks it clean when it does
		new File(Viewer_Tmp_Path).mkdirs();
		// page pictures (the pages handed to printing, .pic caches) are written into TmpFilePath
		new File(TmpFilePath).mkdirs();
		return root;
	}

	/** 1 doc, 2 xls, 3 ppt, 4 pdf, 5 txt, 7-13 pictures (png, jpeg, bmp, emf, wmf, tif, gif), 14 epub, 15 chm, 16 html, 17 swf, 18 hyf, 0 unknown */
	public static int docType(String name) {
		if (name == null)
			return 0;
		String n = name.toLowerCase(Locale.ENGLISH);
		String ext = n.substring(n.lastIndexOf('.') + 1);
		if (ext.equals("doc") || ext.equals("docx") || ext.equals("dot") || ext.equals("wps") || ext.equals("rtf"))
			return 1;
		if (ext.equals("xls") || ext.equals("xlsx") || ext.equals("xlsm") || ext.equals("xltm") || ext.equals("xlt") || ext.equals("et"))
			return 2;
		if (ext.equals("ppt") || ext.equals("pptx") || ext.equals("pps") || ext.equals("ppsx") || ext.equals("dps"))
			return 3;
		if (ext.equals("pdf"))
			return 4;
		if (ext.equals("txt"))
			return 5;
		if (ext.equals("epub"))
			return 14;
		if (ext.equals("chm"))
			return 15;
		if (ext.equals("html") || ext.equals("htm"))
			return 16;
		if (ext.equals("swf"))
			return 17;
		if (ext.equals("hyf"))
			return 18;
		// pictures by kind, as util.BitmapUtil's IMAGE_TYPE_* codes that the explorer, search, the
		// viewer (isImageFile) and DetailsActivity's type table read
		if (ext.equals("png"))
			return 7;
		if (ext.equals("jpg") || ext.equals("jpeg"))
			return 8;
		if (ext.equals("bmp"))
			return 9;
		if (ext.equals("emf"))
			return 10;
		if (ext.equals("wmf"))
			return 11;
		if (ext.equals("tif"))
			return 12;
		if (ext.equals("gif"))
			return 13;
		return 0;
	}

	/** 0: storage ready; 1: shared over USB; 2: no card; 22: less than 1 MB free; 3: not writable */
	public static int isCanStart() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_SHARED.equals(state))
			return 1;
		if (Environment.MEDIA_REMOVED.equals(state) || Environment.MEDIA_UNMOUNTED.equals(state)
				|| Environment.MEDIA_BAD_REMOVAL.equals(state))
			return 2;
		if (!Environment.MEDIA_MOUNTED.equals(state))
			return 3;
		if (getAvailuableSize(new File(selectedPath)) < 1024 * 1024)
			return 22;
		return 0;
	}

	public static long getAvailuableSize(File path) {
		try {
			StatFs stat = new StatFs(path.getPath());
			return stat.getAvailableBytes();
		} catch (Exception e) {
			return path.getUsableSpace();
		}
	}

	/** a second, removable card of the Aigo builds */
	public static boolean isAigoSdcard2Available() {
		return new File("/sdcard2").canWrite();
	}

	public static boolean isHasUdisk() {
		return new File("/udisk").canWrite();
	}

	/** whether the device has a hardware keyboard */
	public static boolean isHasKeyboard() {
		return Resources.getSystem().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY;
	}

	/** true when this build's expiry date has passed (network time first, else the device clock) */
	public static boolean getCreentDate() {
		long now = NET_TIME != -1 ? NET_TIME : System.currentTimeMillis();
		long today = Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date(now)));
		return today > EXPIRY_DATE;
	}

	/** no time server is named in the program, so the device clock is used */
	public static void getNetTime(Context context) {
		NET_TIME = -1;
	}

	public static void getMPackage(Context context) {
		mPackage = context.getPackageName();
		dataDir = context.getApplicationInfo().dataDir;
	}

	/** the program's private folder (/data/data/<package> on a device), set with mPackage */
	public static String dataDir;

	public static void getSDKVersion() {
		isSdkVersionTwo = Build.VERSION.SDK_INT < 11;
	}

	/** the system text-to-speech engine needs no resources of its own; the language follows the device */
	public static void inputTTSResource(Context context) {
		DEFAULT_LANGUAGE = Locale.getDefault().getLanguage().equals("zh") ? Locale.CHINA : Locale.US;
	}

	public static void loadFontTypes(Context context) {
		if (fonts == null)
			fonts = new HashMap<String, Typeface>();
	}

	public static void putGravity(Context context, boolean gravity) {
		SharedPreferences.Editor editor = context.getSharedPreferences("viewer_setting", Context.MODE_PRIVATE).edit();
		editor.putBoolean("gravity", gravity);
		editor.commit();
	}

	public static void setFontSize(int size) {
		fontSize = size;
	}

	public static boolean isWhiteString(String s) {
		return s.trim().length() == 0;
	}

	/** a name holding a character that a file or bookmark name can't hold */
	public static boolean isErrorString(String s) {
		for (char c : s.toCharArray()) {
			if ("\\/:*?\"<>|\t".indexOf(c) >= 0)
				return true;
		}
		return false;
	}

	/** whether the picture can be decoded whole within the memory left to the program */
	public static boolean isPicContainAvaiableSize(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		long bytes = (long) opts.outWidth * opts.outHeight * 4;
		return opts.outWidth > 0 && opts.outHeight > 0 && bytes < Runtime.getRuntime().maxMemory() / 2;
	}

	public static byte[] ReadFileToArray(String path) throws IOException {
		File f = new File(path);
		byte[] data = new byte[(int) f.length()];
		FileInputStream in = new FileInputStream(f);
		try {
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0)
					break;
				off += n;
			}
		} finally {
			in.close();
		}
		return data;
	}

	/** gives a two-colour BMP pattern the fore colour (index 0) and back colour (index 1) */
	public static void EnableColorTable(byte[] bmp, int forecolor, int backcolor) {
		if (bmp == null || bmp.length < 62 || bmp[0] != 'B' || bmp[1] != 'M')
			return;
		int table = 14 + (bmp[14] & 0xff | (bmp[15] & 0xff) << 8);
		int[] colors = { forecolor, backcolor };
		for (int i = 0; i < 2 && table + i * 4 + 3 < bmp.length; i++) {
			bmp[table + i * 4] = (byte) Color.blue(colors[i]);
			bmp[table + i * 4 + 1] = (byte) Color.green(colors[i]);
			bmp[table + i * 4 + 2] = (byte) Color.red(colors[i]);
		}
	}

	/** tiles the pattern picture in the given colours over rect */
	public static void showGeneralPattern(String filename, int forecolor, int backcolor, Rect rect, Canvas canvas, Paint paint) {
		try {
			byte[] data = ReadFileToArray(filename);
			EnableColorTable(data, forecolor, backcolor);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null)
				return;
			Paint p = new Paint(paint);
			p.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			canvas.drawRect(rect, p);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** the demo version's watermark */
	public static void ShowDemo(Canvas canvas, int width, int height, float offset) {
		if (!isDemoVirsion)
			return;
		Paint paint = new Paint();
		paint.setColor(0x40FF0000);
		paint.setTextSize(Math.max(24, width / 8));
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("DEMO", width / 2f, height / 2f + offset, paint);
	}

	public static void GetSysColor() {
		sysbackColor = Color.WHITE;
	}

	/** getRootdir makes the temporary folders */
	public static void createViewerTempPath() {
		getRootdir();
	}

	public static void selectTempPath() {
		getRootdir();
	}

	/** empties the page-picture folder */
	public static void CleanTempFile() {
		if (TmpFilePath != null)
			deleteChildren(new File(TmpFilePath));
	}

	/** empties the temporary folders */
	public static void deleteCachesFiles() {
		if (Tmp_Path != null)
			deleteChildren(new File(Tmp_Path));
		if (Viewer_Tmp_Path != null)
			deleteChildren(new File(Viewer_Tmp_Path));
	}

	private static void deleteChildren(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				deleteChildren(f);
			f.delete();
		}
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}
}
