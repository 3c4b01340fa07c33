/*
 * Runs one print or preview job at a time over a document whose pages arrive as rendered image
 * files. StartPrintJob normalizes the job, sizes the rendered pages, connects the socket in
 * printer mode and opens the page source. From then on control moves through messages on
 * mainHandler: INIT writes the printer header and builds a linked list of pages to render, each
 * PAGE_RENDED hands one page file to the driver, and CLOSED tears everything down. In printer mode
 * page files are grouped nUp at a time on a worker thread, converted by PrtDrv and streamed to the
 * socket in blocks, followed by a tail and any collated copies. In PNG preview mode pages are
 * composed into one preview file per sheet, shown through the rendered callback, and neighbouring
 * sheets are rendered ahead. curPrtJob, its sequence list and isDestory are the state all these
 * steps share.
 */
package com.belralin.print.PrtManage;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eg.android.NetSearch.SNMP;
import com.eg.android.prtdrv.PrtDrv;
import com.eg.anprint.PrtManage.AppSocket;
import com.eg.anprint.PrtManage.DocRequireInterface;
import com.eg.anprint.PrtManage.Printer;
import com.eg.anprint.PrtManage.PrtDocInterface;
import com.belralin.LogUtil;
import com.belralin.OfficeDialog;
import com.belralin.docviewer.MResource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PrtManage {
	/**
	 * Largest chunk passed to one socket or test-file write; a 50000-byte sheet goes out as 20480,
	 * 20480 and 9040 bytes.
	 */
	private final int SOCKET_WRITE_BLOCK_SIZE = 20480;
	/**
	 * Preview sheets kept around the shown one: preparsing looks at most this far forward and back
	 * from the current sheet.
	 */
	private final int CACHE_COUNT = 2; // preparsed page count
	/**
	 * Private message ids handled by mainHandler next to the PrtDocInterface ones: the connect
	 * result and the end of page registration on the worker thread.
	 */
	private static final int IS_CONNECT = 50;
	private static final int AFTER_REGISTER_PAGE_PATH = 51;
    /**
     * When false, output goes to test_output instead of the socket, the temp directory survives
     * CLOSED, and SortRenderPageSequence logs the page list.
     */
    boolean isPrinter = true;
    /**
     * Forces collate buffering for every emulator and passes a collate count of 1 to the driver.
     */
    boolean isTestCollate = false;
    /**
     * Keeps each composed preview file for reuse and lets StartPreParsing render nearby sheets
     * ahead; when false, previews are deleted right after composing.
     */
    boolean isPreParsingOpened = true;
    /**
     * Caps a non-preview job to at most four chosen pages, or pages 1 to 4 when none are chosen.
     */
    boolean isLimitVersion = false;
    

    private Context context = null;
    private String file_path = null;
    /**
     * Overwritten in the constructor with the app's files directory; every .prt work file and
     * driver output is placed here.
     */
    private String TEMP_DIR = "/sdcard/";

    private Handler mainHandler = null;
    private boolean isLoading = false;
    private AlertDialog loadingDlg = null;
    private OfficeDialog cancelingDlg = null;
    private TextView cancelDlgTextView = null; 
    /**
     * Set by ExitPrintJob and cleared when a job or search starts; write loops and message
     * handlers check it to stop work early.
     */
    public boolean isDestory = false;

    private PrtDrv printDriver = new PrtDrv();

    /**
     * The single active job; null between jobs, after a failed start, and after CLOSED is handled.
     */
    private PrtJobInfo curPrtJob = null;
    /**
     * Reused across jobs; closed on CLOSED and on exit without a job.
     */
    private AppSocket socket = new AppSocket();

	private String loadingDlgTitle="提示";
	private boolean connectFailed=false;

	/**
	 * Test output stream, opened when the header is written with isPrinter false.
	 */
	private FileOutputStream test_pos = null;
	private String test_output = "/sdcard/print_job_test.prt";

	private prtManagePrinterCallBack mPrtPrinterCallback;
	private prtManageExitCallBack mPrtExitCallback;
	private prtManageInitCallBack mPrtInitCallback;
	private prtManageRenderedCallBack mPrtRenderedCallback;
	
    /**
     * Worker that registers a rendered page off the main thread in printer mode, so driver
     * conversion and socket writes do not block the handler.
     */
    RegistePagePathThread registePagePathThread ;
	public Thread searchPrinterThread;
	
	
	/**
	 * Receives the Printer object posted by SearchPrinter.
	 */
	public interface prtManagePrinterCallBack{
		public void onPrinterFinish(Printer eg_Printer);
	}
	
	/**
	 * Called when a job closes, when exit happens without a job, and when the callback page source
	 * reports no pages.
	 */
	public interface prtManageExitCallBack{
		public void onManageExit();
	}
	
	/**
	 * Told the sheet count after page sorting, in PNG preview mode only.
	 */
	public interface prtManageInitCallBack{
		public void onManageInit(int printPageCounts);
	}
	
	/**
	 * Gets each preview sheet bitmap to display.
	 */
	public interface prtManageRenderedCallBack{
		public void onManageRefresh(Bitmap bmp);
	}
	
	/**
	 * Stores the callbacks and creates mainHandler. The no-argument Handler binds to the calling
	 * thread's Looper, so this must be constructed on a Looper thread, and every job message is
	 * then handled on it.
	 */
	public PrtManage(Context ctx, String filePath,  prtManagePrinterCallBack prtCallback,   prtManageExitCallBack prtExitCallback,  prtManageInitCallBack prtInitCallback,prtManageRenderedCallBack prtRenderedCallback){
		context = ctx;
		file_path = filePath;
		mPrtPrinterCallback = prtCallback;
		mPrtExitCallback = prtExitCallback;
		mPrtInitCallback = prtInitCallback;
		mPrtRenderedCallback = prtRenderedCallback;
		
        // Rendered pages and driver output go to the app's private files directory instead of the
        // default.
        String dir = ctx.getFilesDir().getAbsolutePath();
        if (dir == null)
            System.out.println("PrtManage onCreate this.getFilesDir().getAbsolutePath() = null");
        else
        {
            dir +="/";
            TEMP_DIR = dir;
        }
        

        // Removes .prt files left by an earlier run before any job starts.
        ClearTempDirectory();
		
		mainHandler = new Handler(){
			public void handleMessage(Message msg){
				switch(msg.what){
				// arg1 carries the document's page count.
				case PrtDocInterface.PRT_DOC_MSG_INIT: // doc initialized
					PRT_LOG("MAIN MSG", "PRT_DOC_MSG_INIT!");
					
					UpdateLoadingDlgMsg("Initialized Doc...");
					
					if (!isDestory){
						PageSequence pageSeq;
						
						curPrtJob.totalPageCount = msg.arg1;
						// The header must be written before any page data, and sorting sets
						// printPageCount, which the zero check below needs.
						OutputPrintHeader();
						SortRenderPageSequence(curPrtJob.totalPageCount);
						
						// printPageCount here is the number of sheets, not document pages: 5 pages
						// at 2-up give 3.
						if (curPrtJob.printEmulator == PrtDrv.PNG && mPrtInitCallback  != null)
							mPrtInitCallback.onManageInit(curPrtJob.printPageCount);
							
						
						// No valid page was selected, for example every pageArray entry was out of
						// range, so the job closes without output.
						if (curPrtJob.printPageCount == 0){
							DocExit();
							break;
						}
							
						// 0 asks for the head of the freshly built list without advancing it.
						pageSeq = GetNextRenderPage(0);
						if (pageSeq != null){
							UpdateLoadingDlgMsg(context.getResources().getString(MResource.getIdByName(context, "string", "printpage")) + pageSeq.parent.printPageNum + " ...");
							RequestDestPage(pageSeq.pageNum);
						} else{
							FailIf(true);
						}
					}
					break;
				// arg1 is the rendered page number or an error code, obj the rendered image path.
				case PrtDocInterface.PRT_DOC_MSG_PAGE_RENDED: // page rendered
					PRT_LOG("MAIN MSG", "PRT_DOC_MSG_PAGE_RENDED!");
					
					PageSequence pageSeq;
					boolean isError = false;
					
					if (isDestory || curPrtJob == null)
						break;
					
					if (msg.arg1 == PrtDocInterface.ERROR_RENDERPAGE)
					{
						isError = true;
						ToastFunc("PRT_DOC_MSG_PAGE_RENDED, msg.arg1 == ERROR_RENDERPAGE!!");
					}else if (msg.arg1 == PrtDocInterface.ERROR_ILLEGAL_PAGE){
						isError = true;
						ToastFunc("PRT_DOC_MSG_PAGE_RENDED, msg.arg1 == ERROR_ILLEGAL_PAGE!!");
					}
					
					// A missing file is treated like a render error; either way the job is closed.
					File f = msg.obj != null ? new File((String)(msg.obj)) : null;

					if (null==f || f.exists()==false){
						isError = true;
						ToastFunc("PRT_DOC_MSG_PAGE_RENDED, File does not exsited!!");
					}
					
					if (isError)
					{
						DocExit();
						break;
					}
					
					// Printer mode: registration converts and sends data, which can be slow, so it
					// runs on a worker thread that then posts AFTER_REGISTER_PAGE_PATH to continue
					// the loop here.
					if (curPrtJob.printEmulator != PrtDrv.PNG){
						if(registePagePathThread != null)
							registePagePathThread = null;
						registePagePathThread = new RegistePagePathThread(msg.arg1, (String)(msg.obj));
						registePagePathThread.start();
					}else{
						// Preview mode: the render is done, so a page switch requested meanwhile
						// can now be served.
						curPrtJob.isBusy = false;
						// If the user moved to another sheet while this page rendered,
						// CheckWaitingPtr has already requested that sheet and this file is
						// deleted unregistered.
						if (CheckWaitingPtr()){
							// Stores the file and returns the next unrendered page of the same
							// sheet, or null when the sheet was just composed or the page is not
							// the one expected.
							pageSeq = RegistePagePath(msg.arg1, (String)(msg.obj));
							if (pageSeq != null){
								UpdateLoadingDlgMsg(context.getResources().getString(MResource.getIdByName(context, "string", "printpage")) + pageSeq.parent.printPageNum + " ...");
								curPrtJob.isBusy = true;
								RequestDestPage(pageSeq.pageNum);
							} else{
								// The sheet is done; render a neighbouring sheet ahead.
								StartPreParsing(true);
							}
						}else{
							f.delete();
						}
					}
					break;
				// Final cleanup for every way a job ends: normal finish, error, or ExitPrintJob.
				case PrtDocInterface.PRT_DOC_MSG_CLOSED: // doc closed
					PRT_LOG("MAIN MSG", "PRT_DOC_MSG_CLOSED!");
					
					ClearLoadingStatus();
					
					if (isPrinter)
						ClearTempDirectory();
					
					// A non-null obj is a Looper handed over by the page source, which is stopped
					// here.
					if (msg.obj != null )
						((Looper)msg.obj).quit();
					
					if (socket != null) {
						socket.Close();
					}

					if (!isPrinter)
						closeStream(test_pos);

					if (curPrtJob != null)
						curPrtJob.isBusy = false;
					
					// A job that ended by itself reports an init error or a completion toast;
					// after ExitPrintJob only a cancel dialog is dismissed.
					if (!isDestory){
						curPrtJob = null;
						if (msg.arg1 == PrtDocInterface.ERROR_INIT)
							ToastFunc(context.getResources().getString(MResource.getIdByName(context, "string", "initialerror")));
						else
							ToastFunc(context.getResources().getString(MResource.getIdByName(context, "string", "printpage")) + "...");
					}else{
						boolean isCancel = false;
						if (curPrtJob != null){
							isCancel = curPrtJob.isCancel;
							curPrtJob = null;
						}
						
						if (isCancel){
							FailIf(cancelingDlg == null);
							cancelingDlg.dismiss();
						}
					}
					
					if (mPrtExitCallback  != null)
						mPrtExitCallback.onManageExit();
					break;
				// Posted by SearchPrinter about 200 ms after its waiting dialog opened.
				case PrtDocInterface.PRT_DOC_MSG_FIND_PRINTER: // printer ready
				{
					Printer eg_printer = (Printer)msg.obj;
					cancelingDlg.dismiss();
					
					if (!isDestory && mPrtPrinterCallback != null)
						mPrtPrinterCallback.onPrinterFinish(eg_printer);
					break;
				}
				case IS_CONNECT:
					// connectFailed is true when the connection check failed: either no ip was set or
					// socket.Connect returned nonzero.
					connectFailed = (Boolean)(msg.obj);
					break;
				// arg1 is the page number the worker just registered; GetNextRenderPage checks it
				// matches the list head before advancing.
				case AFTER_REGISTER_PAGE_PATH:
					if (isDestory || curPrtJob == null)
						break;
					PageSequence pageSeq1 = GetNextRenderPage(msg.arg1);
					if (pageSeq1 != null){
						UpdateLoadingDlgMsg(context.getResources().getString(MResource.getIdByName(context, "string", "printpage")) + pageSeq1.parent.printPageNum + " ...");
						RequestDestPage(pageSeq1.pageNum);
				}else{
					// List exhausted: flush a partly filled n-up sheet, write the tail, resend
					// buffered copies for collation, then close.
					OutPutRemainPagePath();
					OutputPrintTail();
					if (curPrtJob.pcl3GuiCollateStream != null)
					{
						OutputCollatePage();
					}
					DocExit();
				}
					break;
				}
			}
		};
	}
	   /**
	    * Holds one rendered page so it can be registered off the main thread.
	    */
	   class RegistePagePathThread extends Thread{
		   private int pageNum;
		   private String path;
		   public RegistePagePathThread(int pageNum, String path) {
				super();
				this.pageNum = pageNum;
				this.path = path ;
			}
		   /**
		    * Registration finishes before the message is posted, so the next page is only
		    * requested after this page's data is sent.
		    */
		   public void run() {
				RegistePagePath(pageNum, path);
				Message msg = Message.obtain();
				msg.what = AFTER_REGISTER_PAGE_PATH;
				msg.arg1 = pageNum;
				mainHandler.sendMessage(msg);
		   }
	   }

	//////////////////////////////////////////// Public Fuctions ////////////////////////////////////////////
	public boolean StartPrintJob(PrtJobInfo prtJob){
		// Prepares and starts prtJob; returns false when it is null or the printer cannot be
		// reached or is unsupported. The caller blocks until the connect attempt ends. A true
		// result only means the job started; rendering and output continue through mainHandler
		// messages.
		boolean result;
		System.out.println("start");
		if (curPrtJob != null)
			LogUtil.i("StartPrintJob", "curPrtJob != null, Have a Printing Job!!!!");
		
		// Cleared so an earlier exit does not stop the new job's loops.
		isDestory = false;
		curPrtJob = prtJob;
		
		if (curPrtJob == null){
			result = false;
		}else{			
			// Preview forces one uncollated copy at quality 0, starting at sheet 1.
			if (curPrtJob.printEmulator == PrtDrv.PNG){
				curPrtJob.copy = 1;
				curPrtJob.isCollate = false;
				curPrtJob.previewCurrentPage = 1;
				curPrtJob.quality = 0;
			}else{
				// A longer list keeps its first four entries: {5, 6, 7, 8, 9} becomes {5, 6, 7,
				// 8}.
				if (isLimitVersion){
					if(curPrtJob.pageArray == null){
						curPrtJob.pageArray = new int[4];
						curPrtJob.pageArray[0] = 1;
						curPrtJob.pageArray[1] = 2;
						curPrtJob.pageArray[2] = 3;
						curPrtJob.pageArray[3] = 4;
					}else if(curPrtJob.pageArray.length > 4){
						int t1 = curPrtJob.pageArray[0];
						int t2 = curPrtJob.pageArray[1];
						int t3 = curPrtJob.pageArray[2];
						int t4 = curPrtJob.pageArray[3];
						curPrtJob.pageArray = new int[4];
						curPrtJob.pageArray[0] = t1;
						curPrtJob.pageArray[1] = t2;
						curPrtJob.pageArray[2] = t3;
						curPrtJob.pageArray[3] = t4;
					}
				}
				
				if (isPrinter){
					socket.setport(curPrtJob.port);
					// The connection is made on its own thread, but join waits for it, so the
					// caller still blocks. The field written inside the thread is what the check
					// below reads; join makes that write visible, while the IS_CONNECT message is
					// only handled later on the Looper.
					Thread connectThread = new Thread(){
						public void run() {
							super.run();
							// A null ip counts as failure without trying to connect.
							Boolean connect_failed=(curPrtJob.ip == null)||(socket.Connect(curPrtJob.ip) != 0);
							connectFailed = connect_failed;
							Message msg=mainHandler.obtainMessage();
							msg.what=IS_CONNECT;
							msg.obj=connect_failed;
							mainHandler.sendMessage(msg);
						};
					};
					connectThread.start();
					try {
						connectThread.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					LogUtil.i("1111", "curPrtJob.port = " + curPrtJob.port + ",curPrtJob.ip = " + curPrtJob.ip);
					if (connectFailed){
						if (curPrtJob.ip == null)
							ToastFunc(context.getResources().getString(MResource.getIdByName(context, "string", "select_printer")));
						else
							ToastFunc("Connect IP " + curPrtJob.ip + " Error. Please Discover Printers in Current Network.");
						curPrtJob = null;
						return false;
					}

					// For a printer of unknown model, SNMP queries decide the emulator: PCL must
					// be reported, LED, laser or other electrophotographic marking selects PCL6,
					// inkjet selects PCL3GUI, anything else rejects the job. A color answer other
					// than 1 forces mono.
					if (curPrtJob.isUnknownPrinter){
						SNMP sn = new SNMP();
						
						int ePCL = sn.isPCLSupported(curPrtJob.ip);
						int eMarkerTech = sn.GetMarkerTechSupported(curPrtJob.ip); 
						if ((ePCL & SNMP.CUPS_TC_langPCL) == 0){
							ToastFunc("Not Support the Printer!");
							curPrtJob = null;
							return false;
						}else
						{
							if (eMarkerTech == SNMP.electrophotographicLED || eMarkerTech == SNMP.electrophotographicLaser || eMarkerTech == SNMP.electrophotographicOther){
								curPrtJob.printEmulator = PrtDrv.PCL6;
							}else if(eMarkerTech == SNMP.inkjetAqueous || eMarkerTech == SNMP.inkjetSolid || eMarkerTech == SNMP.inkjetOther){
								curPrtJob.printEmulator = PrtDrv.PCL3GUI;
							}else{
								ToastFunc("Not Support the Printer!");
								curPrtJob = null;
								return false;
							}
							if(sn.isColorSupported(curPrtJob.ip) != 1){
								curPrtJob.colorMode = PrtDrv.MONO_MODE;
							}
						}
					}
				}
			}
			
			// NUP_LANDSCAPE swaps width and height in both the pixel and the physical size.
			// Index 0 is width and index 1 is height.
			if (curPrtJob.nup_orientation != PrtDrv.NUP_LANDSCAPE){
				curPrtJob.pixelWH[0] = printDriver.DefaultPagePixelSize[curPrtJob.pageSize].width;
				curPrtJob.pixelWH[1] = printDriver.DefaultPagePixelSize[curPrtJob.pageSize].height;
				curPrtJob.physicalWH[0] = printDriver.DefaultPhysicalSize[curPrtJob.pageSize].width;
				curPrtJob.physicalWH[1] = printDriver.DefaultPhysicalSize[curPrtJob.pageSize].height;
			}else{
				curPrtJob.pixelWH[0] = printDriver.DefaultPagePixelSize[curPrtJob.pageSize].height;
				curPrtJob.pixelWH[1] = printDriver.DefaultPagePixelSize[curPrtJob.pageSize].width;
				curPrtJob.physicalWH[0] = printDriver.DefaultPhysicalSize[curPrtJob.pageSize].height;
				curPrtJob.physicalWH[1] = printDriver.DefaultPhysicalSize[curPrtJob.pageSize].width;
			}
			
			// quality 1 and 2 scale rendered pixels by 1.5 and 2; any other value keeps scale 1.
			double fontScale = 1;
			switch(curPrtJob.quality){
			case 1:
				fontScale = 1.5;
				break;
			case 2:
				fontScale = 2;
				break;
			}
			
			// Single-page sheets and image files scale only by quality; other n-up jobs shrink
			// each cell to its share of the sheet.
			if (curPrtJob.nUp == 1 || curPrtJob.fileType == PrtDocInterface.PRT_FORMAT_JPEG || curPrtJob.fileType == PrtDocInterface.PRT_FORMAT_TIFF ||
					curPrtJob.fileType == PrtDocInterface.PRT_FORMAT_PNG || curPrtJob.fileType == PrtDocInterface.PRT_FORMAT_BMP || curPrtJob.fileType == PrtDocInterface.PRT_FORMAT_GIF)
			{
				curPrtJob.pixelWH[0] *= fontScale; // GDI线性放大,支持高精度分辨率
				curPrtJob.pixelWH[1] *= fontScale;
			}else{
				// Example for 2-up portrait, pixelWH 1000x1414, scale 1: wScale = 1414 / 2 / 1000
				// = 0.707 and hScale = 1000 / 1414 = 0.707, giving a 707x1000 cell, a half sheet
				// turned sideways.
				double wScale = fontScale, hScale = fontScale;
				
				switch(curPrtJob.nUp){
				case 2:
					if (curPrtJob.nup_orientation != PrtDrv.NUP_LANDSCAPE){
						wScale *= curPrtJob.pixelWH[1];
						wScale /= 2;
						wScale /= curPrtJob.pixelWH[0];
						hScale *= curPrtJob.pixelWH[0];
						hScale /= curPrtJob.pixelWH[1];
					}else{
						hScale /= 2;
					}
					break;
				case 4:
					wScale /= 2;
					hScale /= 2;
					break;
				// 8-up portrait with 1000x1414 gives wScale 0.3535 and hScale about 0.3536, a cell
				// of about 353x500.
				case 8:
					if (curPrtJob.nup_orientation != PrtDrv.NUP_LANDSCAPE){
						wScale *= curPrtJob.pixelWH[1];
						wScale /= 4;
						wScale /= curPrtJob.pixelWH[0];
						hScale *= curPrtJob.pixelWH[0];
						hScale = hScale/curPrtJob.pixelWH[1]/2;
					}else{
						wScale /= 2;
						hScale = hScale/4;
					}
					break;
				case 16:
					wScale = wScale/4;
					hScale = hScale/4;
					break;
				}
				
				// The compound assignment casts the double product back to int, so fractional
				// pixels are dropped.
				curPrtJob.pixelWH[0] *= wScale;
				curPrtJob.pixelWH[1] *= hScale;
			}
			
			// Applied after scaling, so an nUp of 0 or less is sized like 1-up, because the switch
			// leaves the scale unchanged, and is then stored as 1.
			if (curPrtJob.nUp <= 0)
				curPrtJob.nUp = 1;
			
			if (curPrtJob.copy <= 0)
				curPrtJob.copy = 1;
			
			// One slot per cell; printer mode fills these with page paths until a sheet is
			// complete.
			curPrtJob.nUpPagePath = new String[curPrtJob.nUp];
			
			PRT_LOG("StartPrintJob", "file_path = " + file_path + 
					",physicalWH[0] = " + curPrtJob.physicalWH[0] + 
					",physicalWH[1] = " + curPrtJob.physicalWH[1] + 
					",pixelWH[0] = " + curPrtJob.pixelWH[0] + 
					",pixelWH[1] = " + curPrtJob.pixelWH[1]);
			
			// With collation, the copy count goes to the driver as collateCount and each sheet is
			// produced once; otherwise collateCount is 1 and copy stays per sheet.
			if (curPrtJob.isCollate){
				curPrtJob.collateCount = curPrtJob.copy;
				curPrtJob.copy = 1;
			}else{
				curPrtJob.collateCount = 1;
			}
			
			// Marks a render in flight so preview navigation waits instead of issuing a second
			// request.
			curPrtJob.isBusy = true;
			
			SetLoadingStatus("Initial Doc...");
			
			// Two page sources: a PrtDocInterface opens the file itself and posts INIT and later
			// messages to mainHandler; otherwise the DocRequireInterface callback is asked for the
			// page count and its answer is posted here as INIT.
			if (curPrtJob.printDoc != null){
				curPrtJob.printDoc.PrtDocInit(context, 
						mainHandler,
						file_path, 
						TEMP_DIR, 
						curPrtJob.physicalWH[0], 
						curPrtJob.physicalWH[1], 
						curPrtJob.pixelWH[0], 
						curPrtJob.pixelWH[1], 
						fontScale); 
				curPrtJob.printDoc.PrtDocOpen();
			}else{
				FailIf(curPrtJob.mRequireCallback == null);
				int pageCount = curPrtJob.mRequireCallback.RequireDocTotalPageNumberCallback(curPrtJob.physicalWH, curPrtJob.nup_orientation);

				if (pageCount > 0){
					PostMsg(mainHandler, PrtDocInterface.PRT_DOC_MSG_INIT, pageCount, null, 0);
				}else{
					if (mPrtExitCallback != null)
						mPrtExitCallback.onManageExit();
					
					// A zero or negative page count closes the job after 500 ms with ERROR_INIT,
					// which CLOSED turns into the init error toast.
					PostMsg(mainHandler, PrtDocInterface.PRT_DOC_MSG_CLOSED, PrtDocInterface.ERROR_INIT, null, 500);
				}
			}
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Stops the job: isDestory makes write loops stop and handlers skip work, then DocExit leads
	 * to the CLOSED cleanup. Without a job, the dialog, socket and exit callback are handled here
	 * directly.
	 */
	public void ExitPrintJob(){
		isDestory = true;
		
		if (curPrtJob != null){
			DocExit();
		}else{
			if (loadingDlg != null)
				loadingDlg.dismiss();
			
			if (socket != null)
				socket.Close();
				
			if (mPrtExitCallback != null)
				mPrtExitCallback.onManageExit();
		}
	}
	
	/**
	 * Shows preview sheet pageNum, counted from 1; returns false outside 1..printPageCount. Valid
	 * only in PNG mode, otherwise FailIf throws.
	 */
	public boolean GotoPage(int pageNum){
		boolean result = true;
		
		FailIf(curPrtJob.printEmulator != PrtDrv.PNG);
		if (pageNum < 1 || pageNum > curPrtJob.printPageCount){
			result = false;
		}else{
			PreviewGoto(pageNum);
		}
		
		return result;
	}
	
	/**
	 * Moves the preview one sheet forward; false at the last sheet, with no job, or outside
	 * preview mode.
	 */
	public boolean NextPage(){
		boolean result = false;
		
		int pageNum;
		
		if (curPrtJob == null)
			return result;
		
		// Outside preview mode this returns false. The FailIf call is reached only with emulator 4, so
		// it never throws.
		if (curPrtJob.printEmulator != PrtDrv.PNG)
			return result;
		else
			FailIf(curPrtJob.printEmulator != PrtDrv.PNG);
		
		pageNum = curPrtJob.previewCurrentPage + 1;
		if (pageNum < 1 || pageNum > curPrtJob.printPageCount)
			result = false;
		else{
			PreviewGoto(pageNum);
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Moves the preview one sheet back; false on sheet 1, with no job, or outside preview mode.
	 */
	public boolean PrevPage(){
		boolean result = false;
		
		int pageNum;
		
		if (curPrtJob == null)
			return result;
		
		if (curPrtJob.printEmulator != PrtDrv.PNG)
			return result;
		else
			FailIf(curPrtJob.printEmulator != PrtDrv.PNG);
		
		pageNum = curPrtJob.previewCurrentPage - 1;
		if (pageNum < 1 || pageNum > curPrtJob.printPageCount)
			result = false;
		else{
			PreviewGoto(pageNum);
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 0 means no job; otherwise the preview sheet number, counted from 1.
	 */
	public int  GetCurrentPageNum(){
		return curPrtJob == null ? 0 : curPrtJob.previewCurrentPage;
	}
	
	///////////////////////////////////////////// Private Functions ///////////////////////////////////////////
	private void PreviewGoto(int pageNum){
		// Three cases: a cached preview is shown at once and preparsing may go on; if a render is
		// in flight, the request is kept in waitingPageNum for CheckWaitingPtr; otherwise the
		// first unrendered page of the sheet is requested.
		PageSequence pageSeq;
		
		curPrtJob.previewCurrentPage = pageNum;
		if (curPrtJob.previewPageInfo[pageNum - 1].previewPagePath != null){
			if (mPrtRenderedCallback != null){
				Bitmap bmp;
				bmp = BitmapFactory.decodeFile(curPrtJob.previewPageInfo[pageNum - 1].previewPagePath);
				mPrtRenderedCallback.onManageRefresh(bmp);
			}
			
			// false starts preparsing only when none is running, so the running render is not
			// doubled.
			StartPreParsing(false);
		} else if(curPrtJob.isBusy){
			curPrtJob.waitingPageNum = pageNum;
	}else{
			curPrtJob.waitingPageNum = 0;
			
			// CheckPreviewPage only uses the parent of array[0]; it returns the first page of that
			// sheet still lacking a file.
			pageSeq = CheckPreviewPage(curPrtJob.previewPageInfo[curPrtJob.previewCurrentPage - 1].array[0]);
			
			curPrtJob.sequence = pageSeq;
			
			UpdateLoadingDlgMsg(context.getResources().getString(MResource.getIdByName(context, "string", "printpage")) + pageSeq.parent.printPageNum + " ...");
			
			curPrtJob.isBusy = true;
			RequestDestPage(pageSeq.pageNum);
		}
	}
	
	// returns false if a new page request was already issued here
	private boolean CheckWaitingPtr(){
		PageSequence pageSeq = null;
		boolean result = true;
		
		// Clearing isPreParsing lets the awaited sheet be shown when composed. If the page just
		// rendered belongs to that sheet, registration goes on; otherwise the first unrendered
		// page of the wanted sheet is requested instead.
		if (curPrtJob.waitingPageNum != 0){
			curPrtJob.isPreParsing = false;
			
			if (curPrtJob.sequence.parent.printPageNum == curPrtJob.waitingPageNum)
				curPrtJob.waitingPageNum = 0;
			else{
				curPrtJob.waitingPageNum = 0;
				pageSeq = CheckPreviewPage(curPrtJob.previewPageInfo[curPrtJob.previewCurrentPage - 1].array[0]);
				curPrtJob.sequence = pageSeq;
				if (pageSeq != null){
					UpdateLoadingDlgMsg(context.getResources().getString(MResource.getIdByName(context, "string", "printpage")) + pageSeq.parent.printPageNum + " ...");
					
					curPrtJob.isBusy = true;
					RequestDestPage(pageSeq.pageNum);
					result = false;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * isMust is true right after a sheet is composed, to keep rendering ahead; with false, work
	 * starts only when no preparse is running. GetPreParsingPageNum gets the current isPreParsing,
	 * so cache eviction happens only during an ongoing preparse.
	 */
	private void StartPreParsing(boolean isMust)
	{
		if (isPreParsingOpened && (isMust || !curPrtJob.isPreParsing)){
			PageSequence pageSeq = null;
			int preParsingPage = GetPreParsingPageNum(curPrtJob.previewCurrentPage, curPrtJob.isPreParsing);
			if (preParsingPage != 0){
				// Marks the render as background so OutputPageData does not display the result.
				curPrtJob.isPreParsing = true;
				pageSeq = CheckPreviewPage(curPrtJob.previewPageInfo[preParsingPage - 1].array[0]);
				
				curPrtJob.sequence = pageSeq;
				
				UpdateLoadingDlgMsg(context.getResources().getString(MResource.getIdByName(context, "string", "printpage")) + pageSeq.parent.printPageNum + " ...");
				
				curPrtJob.isBusy = true;
				RequestDestPage(pageSeq.pageNum);
			}else
				curPrtJob.isPreParsing = false;
		}
	}
	
	/**
	 * Pushes page num on the head of curPrtJob.sequence, so the last page added is rendered first,
	 * and stores it in the parent sheet at position offset, counted from 1. A null parent adds the
	 * -1 marker without a sheet.
	 */
	private void AddSequence(int num, PageInfo parent,int offset){
		final PageSequence temp = new PageSequence();
		
		temp.pageNum = num;
		if (parent != null) {
			temp.parent = parent;
			parent.array[offset - 1] = temp;
		}
		
		temp.next = curPrtJob.sequence;
		curPrtJob.sequence = temp;
	}
	
	/**
	 * Builds the sheets in previewPageInfo and the render list, from all totalPage pages or from
	 * the valid entries of pageArray. Pages are added last to first because AddSequence pushes on
	 * the head.
	 */
	private void SortRenderPageSequence(int totalPage){
		PageSequence temp;
		
		// In order, 5 pages at 2-up give sheets {1,2}, {3,4}, {5} and the list 1, 2, 3, 4, 5; the
		// short last sheet holds only the remainder.
		if (curPrtJob.isOrder){
			if (curPrtJob.pageArray == null){
				int mod = totalPage % curPrtJob.nUp;
				int n = totalPage / curPrtJob.nUp;
				
				if (mod != 0){	
					curPrtJob.previewPageInfo = new PageInfo[n + 1];
					curPrtJob.previewPageInfo[n] = new PageInfo();
					curPrtJob.previewPageInfo[n].array = new PageSequence[mod];
					curPrtJob.previewPageInfo[n].printPageNum = n + 1;
					
					for (int i = 0; i < n; i++){
						curPrtJob.previewPageInfo[i] = new PageInfo();
						curPrtJob.previewPageInfo[i].printPageNum = i + 1;
						curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
					}
					
					for (int i = 0; i < mod; i++){
						AddSequence(totalPage - i, curPrtJob.previewPageInfo[n], mod - i);
					}
				}else{
					curPrtJob.previewPageInfo = new PageInfo[n];
					
					for (int i = 0; i < n; i++){
						curPrtJob.previewPageInfo[i] = new PageInfo();
						curPrtJob.previewPageInfo[i].printPageNum = i + 1;
						curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
					}
				}
				
				for (int i = n; i > 0; i--){
					for (int j = 0; j < curPrtJob.nUp; j++){
						AddSequence(curPrtJob.nUp * i - j, curPrtJob.previewPageInfo[i - 1], curPrtJob.nUp - j);
					}
				}
			}else{
				// Entries outside 1..totalPageCount are dropped: {3, 0, 9, 2} with 5 pages becomes
				// {3, 2}. If none are valid, no sheets are built and the job has nothing to print.
				int[] finalPageArray = null;
				int matchCount = 0;
				
				for (int i = 0; i < curPrtJob.pageArray.length; i++){
					if (curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount)
						matchCount++;
				}
				
				if (matchCount == curPrtJob.pageArray.length)
					finalPageArray = curPrtJob.pageArray;
				else if(matchCount != 0){
					finalPageArray = new int[matchCount];
					
					for (int i=0, m=0; i < curPrtJob.pageArray.length; i++){
						if (curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount)
							finalPageArray[m++] = curPrtJob.pageArray[i];
					}
				}
				
				if (finalPageArray != null){
					int mod = matchCount % curPrtJob.nUp;
					int n = matchCount / curPrtJob.nUp;
					
					if (mod != 0){	
						curPrtJob.previewPageInfo = new PageInfo[n + 1];
						curPrtJob.previewPageInfo[n] = new PageInfo();
						curPrtJob.previewPageInfo[n].array = new PageSequence[mod];
						curPrtJob.previewPageInfo[n].printPageNum = n + 1;
						
						for (int i = 0; i < n; i++){
							curPrtJob.previewPageInfo[i] = new PageInfo();
							curPrtJob.previewPageInfo[i].printPageNum = i + 1;
							curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
						}
						
						for (int i = 0; i < mod; i++){
							AddSequence(finalPageArray[matchCount - i - 1], curPrtJob.previewPageInfo[n], mod - i);
						}
					}else{
						curPrtJob.previewPageInfo = new PageInfo[n];
						
						for (int i = 0; i < n; i++){
							curPrtJob.previewPageInfo[i] = new PageInfo();
							curPrtJob.previewPageInfo[i].printPageNum = i + 1;
							curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
						}
					}
					
					for (int i = n; i > 0; i--){
						for (int j = 0; j < curPrtJob.nUp; j++){
							AddSequence(finalPageArray[curPrtJob.nUp * i - j - 1], curPrtJob.previewPageInfo[i - 1], curPrtJob.nUp - j);
						}
					}
				}
			}
		}else{
			// Reverse order puts the short sheet first: 5 pages at 2-up give sheets {5}, {3,4},
			// {1,2} and, outside preview, the list 5, -1, 3, 4, 1, 2.
			if (curPrtJob.pageArray == null){
				int mod = totalPage % curPrtJob.nUp;
				int n = totalPage / curPrtJob.nUp;
				int adj = 0;
				
				if (mod != 0){
					adj = 1;
					
					curPrtJob.previewPageInfo = new PageInfo[n + 1];
					curPrtJob.previewPageInfo[0] = new PageInfo();
					curPrtJob.previewPageInfo[0].array = new PageSequence[mod];
					curPrtJob.previewPageInfo[0].printPageNum = 1;
					
					for (int i = 1; i <= n; i++){
						curPrtJob.previewPageInfo[i] = new PageInfo();
						curPrtJob.previewPageInfo[i].printPageNum = i + 1;
						curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
					}
				}else{
					curPrtJob.previewPageInfo = new PageInfo[n];
					
					for (int i = 0; i < n; i++){
						curPrtJob.previewPageInfo[i] = new PageInfo();
						curPrtJob.previewPageInfo[i].printPageNum = i + 1;
						curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
					}
				}
				
				for (int i = 1; i <= n; i++){
					for (int j = 0; j < curPrtJob.nUp; j++){
						AddSequence(curPrtJob.nUp * i - j, curPrtJob.previewPageInfo[n - i + adj], curPrtJob.nUp - j);
					}
				}
				
				if (mod != 0){
					// The -1 marker follows the short sheet so GetNextRenderPage flushes it alone
					// instead of filling it with the next sheet's pages.
					if (curPrtJob.printEmulator != PrtDrv.PNG)
						AddSequence(-1, null, 0);
					
					for (int i = 0; i < mod; i++){
						AddSequence(totalPage - i, curPrtJob.previewPageInfo[0], mod - i);
					}
				}
			}else{
				// Same filtering as the ordered case, then the reverse layout used for all pages.
				int[] finalPageArray = null;
				int matchCount = 0;
				
				for (int i = 0; i < curPrtJob.pageArray.length; i++){
					if (curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount)
						matchCount++;
				}
				
				if (matchCount == curPrtJob.pageArray.length)
					finalPageArray = curPrtJob.pageArray;
				else if(matchCount != 0){
					finalPageArray = new int[matchCount];
					
					for (int i=0, m=0; i < curPrtJob.pageArray.length; i++){
						if (curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= curPrtJob.totalPageCount)
							finalPageArray[m++] = curPrtJob.pageArray[i];
					}
				}
				
				if (finalPageArray != null){
					int mod = matchCount % curPrtJob.nUp;
					int n = matchCount / curPrtJob.nUp;
					int adj = 0;
					
					if (mod != 0){
						adj = 1;
						
						curPrtJob.previewPageInfo = new PageInfo[n + 1];
						curPrtJob.previewPageInfo[0] = new PageInfo();
						curPrtJob.previewPageInfo[0].array = new PageSequence[mod];
						curPrtJob.previewPageInfo[0].printPageNum = 1;
						
						for (int i = 1; i <= n; i++){
							curPrtJob.previewPageInfo[i] = new PageInfo();
							curPrtJob.previewPageInfo[i].printPageNum = i + 1;
							curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
						}
					}else{
						curPrtJob.previewPageInfo = new PageInfo[n];
						
						for (int i = 0; i < n; i++){
							curPrtJob.previewPageInfo[i] = new PageInfo();
							curPrtJob.previewPageInfo[i].printPageNum = i + 1;
							curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
						}
					}
					
					for (int i = 1; i <= n; i++){
						for (int j = 0; j < curPrtJob.nUp; j++){
							AddSequence(finalPageArray[curPrtJob.nUp * i - j - 1], curPrtJob.previewPageInfo[n - i + adj], curPrtJob.nUp - j);
						}
					}
					
					if (mod != 0){
						if (curPrtJob.printEmulator != PrtDrv.PNG)
							AddSequence(-1, null, 0);
						
						for (int i = 0; i < mod; i++){
							AddSequence(finalPageArray[matchCount - i - 1], curPrtJob.previewPageInfo[0], mod - i);
						}
					}
				}
			}
		}
		
		// printPageCount counts sheets; preview navigation ranges and the INIT zero check rely on
		// it.
		if (curPrtJob.previewPageInfo != null)
			curPrtJob.printPageCount = curPrtJob.previewPageInfo.length;
		else
			curPrtJob.printPageCount = 0;
		
		if (!isPrinter) // for test
		{
			LogUtil.i("SortRenderPageSequence", "TotalPage = " + totalPage + ", curPrtJob.printPageCount = " + curPrtJob.printPageCount);
			temp = curPrtJob.sequence;
			while(temp != null){
				if (temp.parent != null)
					LogUtil.i("SortRenderPageSequence", "temp.pageNum = " + temp.pageNum + " father = " + temp.parent.printPageNum);
				else
					LogUtil.i("SortRenderPageSequence", "temp.pageNum = " + temp.pageNum);
				temp = temp.next;
			}
		}
	}
	
	/**
	 * 0 returns the current head; any other value must be the head's page number, which is then
	 * consumed. A -1 marker met next flushes the partial n-up sheet and is skipped. Returns null
	 * when the list ends.
	 */
	private PageSequence GetNextRenderPage(int curPageNum){
		PageSequence pageSeq = null;
		
		if (curPageNum != 0)
		{	
			FailIf(curPageNum != curPrtJob.sequence.pageNum);
			
			curPrtJob.sequence = curPrtJob.sequence.next;
			if (curPrtJob.sequence != null){
				if (curPrtJob.sequence.pageNum != -1){
					pageSeq = curPrtJob.sequence;
				}else{
					OutPutRemainPagePath();
					
					curPrtJob.sequence = curPrtJob.sequence.next;
					if (curPrtJob.sequence != null)
						pageSeq = curPrtJob.sequence;
					else
						pageSeq = null;
				}
			}else
				pageSeq = null;
		}else{
			pageSeq = curPrtJob.sequence;
		}
		
		return pageSeq;
	}

	/**
	 * Printer mode: the path goes into the first free n-up slot, and when the last slot fills the
	 * sheet is sent and its files deleted; null is always returned. Preview mode: a path for the
	 * current list page is stored and the next unrendered page of its sheet returned; a path for
	 * any other page yields null.
	 */
	private PageSequence RegistePagePath(int curPageNum, String path){ 
		PageSequence pageSeq = null;
		if (curPrtJob.printEmulator != PrtDrv.PNG){
			for (int i = 0; i < curPrtJob.nUp; i++){
				if (curPrtJob.nUpPagePath[i] == null){
					curPrtJob.nUpPagePath[i] = path;
					
					// With nUp 4, only the fourth path triggers output; paths one to three wait in
					// the slots.
					if (i == curPrtJob.nUp - 1)
					{
						OutputPageData(null, curPrtJob.nUpPagePath, false);
						for (int j = 0; j < curPrtJob.nUp; j++){
							if ( curPrtJob.nUpPagePath[j] !=null ){
								File f = new File (  curPrtJob.nUpPagePath[j] );
								if ( f != null && f.exists() ) f.delete();
								curPrtJob.nUpPagePath[j] =null;
							}
						}
					}
					pageSeq = null;
					break;
				} else
					continue;
			}
		}else{
			if (curPrtJob.sequence == null)
				pageSeq = null;
			else if (curPageNum != curPrtJob.sequence.pageNum)
				pageSeq = null;
			else
			{	
				System.out.println("curPgaeNum" + curPageNum);
				System.out.println("sequence" + curPrtJob.sequence.pageNum);
				FailIf(curPageNum != curPrtJob.sequence.pageNum);
				curPrtJob.sequence.filePath = path;
				curPrtJob.sequence = CheckPreviewPage(curPrtJob.sequence);
				
				pageSeq = curPrtJob.sequence;
			}
		}
		
		return pageSeq;
	}
	
	/**
	 * Returns the first page of pageSeq's sheet that has no file yet. When every page has one,
	 * composes the preview through OutputPageData and returns null; null also when the sheet
	 * already has a preview or has no pages.
	 */
	private PageSequence CheckPreviewPage(PageSequence pageSeq) {
		boolean allFinished = true;
		String[] pageArray;
		PageSequence resultPageSeq = null;
		PageInfo pageInfo = pageSeq.parent;
		int i;
		
		if (pageInfo.previewPagePath == null && pageInfo.array.length != 0){
			FailIf(pageInfo.previewPagePath != null || pageInfo.array.length == 0);
			
			for (i = 0; i < pageInfo.array.length; i++)
			{
				if (pageInfo.array[i].filePath == null){
					allFinished = false;
					resultPageSeq = pageInfo.array[i];
					break;
				}
			}
			
			if (allFinished){
	        	// Sized nUp, so for a short sheet the trailing slots stay null.
	        	pageArray = new String[curPrtJob.nUp];
	        	
	        	for (i = 0; i < pageInfo.array.length; i++)
	        		pageArray[i] = pageInfo.array[i].filePath;
	        	
	        	boolean isFirst = false;
	        	if(pageInfo.printPageNum==1)
	        		isFirst = true;
	        	
		        OutputPageData(pageInfo, pageArray, isFirst);
		        
		        PRT_LOG("CheckPreviewPage", "pageInfo.printPageNum = " + pageInfo.printPageNum + " Finished!!");
			}
		}
		
		return resultPageSeq;
	}
	
	/**
	 * Sends a partly filled n-up sheet if any slot holds a path, then deletes those files and
	 * empties every slot. The loop only finds whether some slot is used, so output happens at most
	 * once.
	 */
	private void OutPutRemainPagePath(){
		FailIf(curPrtJob.printEmulator == PrtDrv.PNG);
		
		for (int i = 0; i < curPrtJob.nUp; i++){
			if ( curPrtJob.nUpPagePath[i] == null ) continue;
			
			OutputPageData(null, curPrtJob.nUpPagePath, false);
			
			for (int j = 0; j < curPrtJob.nUp; j++){
				if ( curPrtJob.nUpPagePath[j] !=null ){
					File f = new File (  curPrtJob.nUpPagePath[j] );
					if (f != null && f.exists()) f.delete();
					curPrtJob.nUpPagePath[j] =null;
				}
			}
			
			break;
		}
	}
	
	/**
	 * Opens the driver, which writes the job header to header.prt, then sends it; FailIf throws if
	 * opening fails or the file cannot be read.
	 */
	private void OutputPrintHeader(){
		byte[] headerData = null;
		String header;
		
		header = TEMP_DIR + "header.prt";
		
		PRT_LOG("OutputPrintHeader", 
				"colorMode = " + curPrtJob.colorMode + 
				",printEmulator = " + curPrtJob.printEmulator + 
				",quality = " + curPrtJob.quality + 
				",mirror = " + curPrtJob.mirror + 
				",collateCount = " + curPrtJob.collateCount + 
				",duplex = " + curPrtJob.duplex + 
				",nUp = " + curPrtJob.nUp + 
				",nup_order = " + curPrtJob.nup_order + 
				",nup_border = " + curPrtJob.nup_border + 
				",nup_orientation = " + curPrtJob.nup_orientation);
		
		if (!isTestCollate){
			if (!printDriver.DrvOpenPrintDevice(
					curPrtJob.colorMode, 
					curPrtJob.printEmulator, 
					curPrtJob.quality, 
					curPrtJob.mirror, 
					curPrtJob.collateCount,
					curPrtJob.duplex, 
					header, 
					curPrtJob.watermarkPNGFile, 
					curPrtJob.backgroundPNGFile,
					curPrtJob.isFitto,
					TEMP_DIR)){
				FailIf(true);
			}
		}else if(!printDriver.DrvOpenPrintDevice(
				curPrtJob.colorMode, 
				curPrtJob.printEmulator, 
				curPrtJob.quality, 
				curPrtJob.mirror, 
				1, // isTestCollate 
				curPrtJob.duplex, 
				header, 
				curPrtJob.watermarkPNGFile, 
				curPrtJob.backgroundPNGFile,
				curPrtJob.isFitto,
				TEMP_DIR)){
			FailIf(true);
		}
		
		// n-up parameters are fixed once here only for 1-up; multi-up sheets set them per sheet
		// from the first image's shape in OutputPageData.
		if (curPrtJob.nUp == 1){
			printDriver.DrvSetNupParameters(
					curPrtJob.nUp, 
					curPrtJob.nup_order, 
					curPrtJob.nup_border, 
					curPrtJob.nup_orientation);
		}
		
		if (curPrtJob.printEmulator != PrtDrv.PNG){
			headerData = getBytesFromFile(header);
			if (headerData == null){
				ToastFunc("OutputPrintHeader headerData = null error..");
				FailIf(true);
			}
			if (isPrinter){
				socket.WriteData(headerData, 0, headerData.length);
			}else{
				test_pos = openStream(PrtManage.this.test_output);
				saveStream(test_pos, headerData, 0, headerData.length);
			}
			
			// For PCL3GUI, or with test collation, and more than one set, the whole stream from
			// the header on is buffered so OutputCollatePage can resend it.
			if ((isTestCollate || curPrtJob.printEmulator == PrtDrv.PCL3GUI) && curPrtJob.collateCount > 1)
			{	// 通用打印模式下，打印份数大于1, 则启动collate功能
				try{
					curPrtJob.pcl3GuiCollateStream = new ByteArrayOutputStream();
					if (curPrtJob.pcl3GuiCollateStream != null)
						curPrtJob.pcl3GuiCollateStream.write(headerData, 0, headerData.length);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			headerData = null;
		}
	}
	
	/**
	 * Converts one sheet's page images with the driver. A null pageInfo is the printer path: the
	 * result in content.prt is streamed out. Otherwise it is a preview: the result goes to
	 * preview_N.prt, is shown unless preparsing, and the source images are deleted.
	 */
	private void OutputPageData(PageInfo pageInfo, String[] pageArray, boolean isFirstpage) {
		byte[] contentData = null;
		String contentFile = "";
		int ret;
		
		if (pageInfo == null){// File print/on line preview/print preview
	        contentFile = TEMP_DIR + "content.prt";
	        PRT_LOG("OutputPageData", ",curPrtJob.pageSize = " + curPrtJob.pageSize);
	        
	        // Only the bounds of the first image are read. Width at most height gives NUP_PORTRAIT,
	        // otherwise NUP_LANDSCAPE.
	        if (pageArray.length != 1){
	        	BitmapFactory.Options op = new BitmapFactory.Options();
	        	op.inJustDecodeBounds = true;
	        	BitmapFactory.decodeFile(pageArray[0], op);
	        	byte ori;
	        	if (op.outWidth <= op.outHeight)
	        		ori = PrtDrv.NUP_PORTRAIT;
	        	else
	        		ori = PrtDrv.NUP_LANDSCAPE;
	        	
				printDriver.DrvSetNupParameters(curPrtJob.nUp, curPrtJob.nup_order, curPrtJob.nup_border, ori);
	        }
	        
	        // The last DrvOutputPage argument: the first call of a job passes 1 and sets
	        // isPrintFirstPage; later calls pass 0 when isFirstPage is set, else 1.
	        if (curPrtJob.isPrintFirstPage){
	        	if (curPrtJob.isFirstPage)
	            	ret = printDriver.DrvOutputPage(pageArray, pageArray.length, curPrtJob.copy, contentFile, curPrtJob.pageSize, (byte) 0);
	        	else
	            	ret = printDriver.DrvOutputPage(pageArray, pageArray.length, curPrtJob.copy, contentFile, curPrtJob.pageSize, (byte) 1);
	        }else{
	            ret = printDriver.DrvOutputPage(pageArray, pageArray.length, curPrtJob.copy, contentFile, curPrtJob.pageSize, (byte) 1);
	        	curPrtJob.isPrintFirstPage = true;
	        }
	        
	        // Any nonzero return fails the job; 12 alone shows a toast and exits instead of
	        // throwing.
	        if (ret != 0){
	        	if (ret == 12){
	        		ToastFunc("Limit Version!");
	        		ExitPrintJob();
	        		return;
	        	}
        		FailIf(true);
	        }
			
			contentData = getBytesFromFile(contentFile);
			if (contentData == null)
			{
				// The toast is posted to mainHandler because this path can run on the registration
				// worker thread.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						ToastFunc("OutputPageData contentData = null error..");						
					}
				});
				FailIf(true);
			}
			
			// Only PCL3GUI repeats the sheet copy times here; other emulators send it once.
			int copy = curPrtJob.copy;
			
			if (curPrtJob.printEmulator != PrtDrv.PCL3GUI)
				copy = 1;
			
			// Each copy is sent in SOCKET_WRITE_BLOCK_SIZE chunks from offset srclen - remainLen,
			// stopping mid-sheet once isDestory is set; each chunk is also appended to the collate
			// buffer.
			for (int i = 0; i < copy; i++){
				if (!isDestory){
					int srclen = contentData.length;
					int writeLen;
					int remainLen = srclen;
					
					if (isPrinter)
					{
						while(remainLen != 0 && !isDestory){
							if (remainLen >= SOCKET_WRITE_BLOCK_SIZE)
								writeLen = SOCKET_WRITE_BLOCK_SIZE;
							else
								writeLen = remainLen;

							LogUtil.i("WriteData", "Enter!");
							socket.WriteData(contentData, srclen - remainLen, writeLen);
							LogUtil.i("WriteData", "Back!");

							if (curPrtJob.pcl3GuiCollateStream != null) {
								try {
									curPrtJob.pcl3GuiCollateStream.write(
											contentData, srclen - remainLen,
											writeLen);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							remainLen -= writeLen;
						}
					}else{
						while(remainLen != 0 && !isDestory){
							if (remainLen >= SOCKET_WRITE_BLOCK_SIZE)
								writeLen = SOCKET_WRITE_BLOCK_SIZE;
							else
								writeLen = remainLen;
							
							saveStream(test_pos, contentData, srclen - remainLen, writeLen);
							
							if (curPrtJob.pcl3GuiCollateStream != null) {
								try {
									curPrtJob.pcl3GuiCollateStream.write(
											contentData, srclen - remainLen,
											writeLen);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							remainLen -= writeLen;
						}
					}
				}else
					break;
			}
			
			contentData = null;
		}else{ // Print preview
			contentFile = TEMP_DIR + "preview_" + pageInfo.printPageNum + ".prt";
			
            PRT_LOG("OutputPageData", ",curPrtJob.pageSize = " + curPrtJob.pageSize);
	        
	        if (pageArray.length != 1){
	        	BitmapFactory.Options op = new BitmapFactory.Options();
	        	op.inJustDecodeBounds = true;
	        	BitmapFactory.decodeFile(pageArray[0], op);
	        	byte ori;
	        	if (op.outWidth <= op.outHeight)
	        		ori = PrtDrv.NUP_PORTRAIT;
	        	else
	        		ori = PrtDrv.NUP_LANDSCAPE;
	        	
				printDriver.DrvSetNupParameters(curPrtJob.nUp, curPrtJob.nup_order, curPrtJob.nup_border, ori);
	        }
	        
	        // Preview flag: with isFirstPage set, sheet 1 passes 1 and other sheets 0; without it
	        // every sheet passes 1.
	        if (curPrtJob.isFirstPage){
	        	if (isFirstpage)
	        		ret = printDriver.DrvOutputPage(pageArray, pageArray.length, curPrtJob.copy, contentFile, curPrtJob.pageSize, (byte) 1);
	        	else
	        		ret = printDriver.DrvOutputPage(pageArray, pageArray.length, curPrtJob.copy, contentFile, curPrtJob.pageSize, (byte) 0);
	        }else{
	            ret = printDriver.DrvOutputPage(pageArray, pageArray.length, curPrtJob.copy, contentFile, curPrtJob.pageSize, (byte) 1);
	        }
			
	        if (ret != 0){
	        	if (ret == 12){
	        		mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							ToastFunc("Limit Version!");
							ExitPrintJob();
						}
					});
	        		return;
	        	}
	        	FailIf(true);
	        }
	        
			
			// Background preparsed sheets are cached but not shown; the bitmap is decoded here and
			// handed over on mainHandler.
			if (!curPrtJob.isPreParsing && mPrtRenderedCallback != null){
				final Bitmap bmp;
				bmp = BitmapFactory.decodeFile(contentFile);
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mPrtRenderedCallback.onManageRefresh(bmp);	
					}
				});
				
			}
			if (isPreParsingOpened)
				pageInfo.previewPagePath = contentFile;
			else{
				File f = new File(contentFile);
				if (f != null && f.exists()) f.delete();
			}
			
			// Source images are deleted once composed; a null filePath marks the page for a new
			// render if the preview is evicted later.
			for (int i = 0; i < pageInfo.array.length; i++){
				File f = new File(pageInfo.array[i].filePath);
				if (f != null && f.exists()) f.delete();

				pageInfo.array[i].filePath = null;
			}
		}
	}
	
	/**
	 * Closes the driver, which writes tail.prt, and sends that tail after all sheets; it also
	 * completes the collate buffer.
	 */
	private void OutputPrintTail(){
		String tail = TEMP_DIR + "tail.prt";
		byte[] tailData;
		
		printDriver.DrvClosePrintDevice(tail);
		
		if (curPrtJob.printEmulator != PrtDrv.PNG){
			tailData = getBytesFromFile(tail);
			if (tailData == null){
				ToastFunc("OutputPrintTail tailData = null error..");
				FailIf(true);
			}
			
			if (isPrinter)
				socket.WriteData(tailData, 0, tailData.length);
			else
				saveStream(test_pos, tailData, 0, tailData.length);
			
			if (curPrtJob.pcl3GuiCollateStream != null){
				try{
					curPrtJob.pcl3GuiCollateStream.write(tailData, 0, tailData.length);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			tailData = null;
		}
	}
	/**
	 * Sends the buffered stream again for each further set: collateCount 3 gives two resends,
	 * shown as (2) and (3). A failed read of the buffer skips resending.
	 */
	private void OutputCollatePage(){
		byte[] contentData;
		
		try {
			curPrtJob.pcl3GuiCollateStream.flush();
			contentData=curPrtJob.pcl3GuiCollateStream.toByteArray();
			curPrtJob.pcl3GuiCollateStream.close();
		} catch (IOException e) {
			contentData=null;
			e.printStackTrace();
		}

		if (contentData != null){
			for (int i = 1; i < curPrtJob.collateCount; i++){ // 第0份page已经打印了.
				UpdateLoadingDlgMsg("Collating All Pages (" + (i+1) + ") ...");
				if (!isDestory) {
					if (isPrinter) {
						int srclen  = contentData.length;
						int writeLen;
						int remainLen = srclen;
						
						while (remainLen != 0 && !isDestory){
							if (remainLen >= SOCKET_WRITE_BLOCK_SIZE)
								writeLen = SOCKET_WRITE_BLOCK_SIZE;
							else
								writeLen = remainLen;
							
							socket.WriteData(contentData, srclen - remainLen, writeLen);
							remainLen -= writeLen;
						}
					} else {
						saveStream(test_pos, contentData, 0, contentData.length);
					}
				} else
					break;
			}
		}

		if (!isPrinter) closeStream(test_pos);
	}

	/**
	 * Shows a waiting dialog and, from a new thread, posts a new Printer as FIND_PRINTER after 200
	 * ms; the handler dismisses the dialog and passes the Printer to the printer callback.
	 */
	public void SearchPrinter() {
		isDestory = false;
		CreateCancelingDialog(context.getResources().getString(
				MResource.getIdByName(context, "string",
						"search_printer_wait_print")));

		searchPrinterThread = new Thread() {
			public void run() {
				Printer eg_printer = new Printer();

				Message m = new Message();
				m.what = PrtDocInterface.PRT_DOC_MSG_FIND_PRINTER;
				m.obj = eg_printer;
				mainHandler.sendMessageDelayed(m, 200);
			}
		};
		searchPrinterThread.start();
	}

	
	///////////////////////////////////////////// Inner Classes//////////////////////////////////////////////////
	public class PrtJobInfo{
		/**
		 * Public fields are the caller's settings; package-private ones are working state
		 * rewritten by StartPrintJob and the render loop, so one instance serves one job.
		 */
		public byte colorMode;
		public byte printEmulator;
		public boolean isCollate;
		public byte quality;
		public byte mirror;
		public byte duplex;
		
		public byte pageSize;
		
		/**
		 * Pages per sheet; 2, 4, 8 and 16 change cell sizing, and 0 or less is treated as 1.
		 */
		public byte nUp;
		public byte nup_order;
		public byte nup_border;
		public byte nup_orientation;
		
		/**
		 * Copies; moved into collateCount when isCollate is set.
		 */
		public int copy;
		public int fileType;
		public DocRequireInterface mRequireCallback;
		/**
		 * Page numbers to print, counted from 1, or null for all; invalid entries are dropped when
		 * sorting.
		 */
		public int[] pageArray;
		/**
		 * true prints sheets first to last, false last to first.
		 */
		public boolean isOrder;
		public byte isFitto;
		public  String watermarkPNGFile;
		public  String backgroundPNGFile;
		
		/**
		 * When set, the emulator and color mode are chosen from SNMP answers.
		 */
		public boolean isUnknownPrinter;
		public String ip = null;
		public int port;
		public PrtDocInterface printDoc;
		
		/**
		 * Index 0 is width, 1 is height; pixelWH is the render size after quality and n-up
		 * scaling.
		 */
		private int[] pixelWH = new int[2];
		private int[] physicalWH = new int[2];
		
		// Internal usage.
		int collateCount;
		/**
		 * Document pages, as opposed to printPageCount, the number of sheets.
		 */
		int totalPageCount;
		int printPageCount;
		PageInfo[] previewPageInfo;
		/**
		 * Preview sheet number, counted from 1.
		 */
		int previewCurrentPage;
		int pageArrayPos;
		
		boolean isPreParsing;
		/**
		 * true while a page render request is outstanding.
		 */
		boolean isBusy;
		boolean isCancel;
		
		/**
		 * Sheet the user asked for during a render, 0 when none.
		 */
		int waitingPageNum;
		/**
		 * Printer mode: head of the pages still to render. Preview mode: the page being rendered.
		 */
		PageSequence sequence;
		
		/**
		 * Paths collected for the n-up sheet being filled in printer mode.
		 */
		String[] nUpPagePath;
		ByteArrayOutputStream pcl3GuiCollateStream;
		public boolean isFirstPage;
		boolean isPrintFirstPage;
	}

	/**
	 * One output sheet: its number counted from 1, its pages in cell order, and the composed
	 * preview file once built.
	 */
	class PageInfo{
		String previewPagePath;
		int printPageNum;
		
		PageSequence[] array;
	}
	
	/**
	 * One document page in the render list; pageNum -1 with no parent marks where a partial sheet
	 * must be flushed.
	 */
	class PageSequence{
		int pageNum;
		String filePath;
		PageInfo parent;
		PageSequence next;
	}	

	
	//////////////////////////////////////////////// Tools //////////////////////////////////////////////////////
	private void ClearTempDirectory(){
		// Deletes every file in TEMP_DIR whose name contains .prt anywhere, which covers header,
		// content, tail and preview files.
		File f = new File(TEMP_DIR);
		if( !f.exists() )
			return;
		
		File[] files = new File(TEMP_DIR).listFiles();
		for(File file : files){
			if (file.getName().indexOf(".prt") >= 0)
				file.delete();
		}
	}
	
	private void ToastFunc(String msg){
		// Shows msg in the app's toast layout, centered vertically, for a short time.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(MResource.getIdByName(context, "layout", "toast_layout_print"), null);
		TextView tv = (TextView) v.findViewById(MResource.getIdByName(context, "id", "toast_text"));
		
		tv.setText(msg);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(v);
		toast.show();
	}
	
	private void CreateLoadingDialog(String msg){
		// Reuses one dialog and only changes its message; the user cannot dismiss it.
		if (loadingDlg != null)
			loadingDlg.setMessage(msg);
		else
			loadingDlg = new AlertDialog.Builder(context).setTitle(loadingDlgTitle).setIcon(MResource.getIdByName(context, "drawable", "icon_dlg_printing_print")).setMessage(msg)
			.create();
		
		loadingDlg.setCancelable(false);
		loadingDlg.show();
	}
	
	private void UpdateLoadingDlgMsg(String msg){
		// Ignored in preview mode and when no job runs.
		if (curPrtJob != null)
		{
			System.out.println("printemulator" + curPrtJob.printEmulator);
			if (curPrtJob.printEmulator != PrtDrv.PNG && loadingDlg != null)
				loadingDlg.setMessage(msg);
		}
	}
	
	private void CreateCancelingDialog(String msg){
		// Replaces any open canceling dialog; skipped during a preview job.
		if (curPrtJob == null || curPrtJob.printEmulator != PrtDrv.PNG){
			if(cancelingDlg != null)
				cancelingDlg.dismiss();
			
			OfficeDialog.Builder bcancelingDlg = new OfficeDialog.Builder(context);
			bcancelingDlg.setTitle(MResource.getIdByName(context, "string", "hint"))
			.setMessage(msg)
			.setCancelable(true);
			cancelingDlg = bcancelingDlg.show();
		}
	}
	
	private void SetLoadingStatus(String str){
		// isLoading makes the enable toggle happen once per loading period, while the dialog text
		// may change many times.
		if (curPrtJob.printEmulator != PrtDrv.PNG)
		{
			if (!isLoading){
				isLoading = true;
				SetAllFuncEnable(false);
			}
			
			CreateLoadingDialog(str);
		}
	}
	
	private void ClearLoadingStatus(){
		// Returns early with no job, leaving the dialog as it is.
		if (curPrtJob == null)
			return;
		
		if (curPrtJob.printEmulator != PrtDrv.PNG)
		{
			if (isLoading){
				isLoading = false;
				SetAllFuncEnable(true);
				
				if (loadingDlg != null)
					loadingDlg.dismiss();
			}
		}
	}
	
	private void SetAllFuncEnable(boolean b){
	}

	// Picks the next page to preparse around curPage; while preparsing, drops cached pages far from it.
	private int GetPreParsingPageNum(int curPage, boolean isPreParsing){
		int pageCount;
		int preParsingPage = 0;
		
		if (curPrtJob.previewPageInfo != null){
			pageCount = curPrtJob.previewPageInfo.length;
			// previewPageInfo[curPage] is the sheet after curPage, because the array starts at 0.
			// Priority: next sheet, then previous sheet, then the first uncached sheet up to
			// CACHE_COUNT ahead, then back to CACHE_COUNT behind; 0 means nothing to render.
			if (curPage == pageCount || curPrtJob.previewPageInfo[curPage].previewPagePath != null){ // next page is absent or already parsed
				if (curPage == 1 || curPrtJob.previewPageInfo[curPage - 2].previewPagePath != null){
					int max = curPage + CACHE_COUNT;
					if (max > pageCount)
						max = pageCount;
					
					// With curPage 5 of 10, the forward loop checks sheet 7 only and the backward
					// loop sheets 3, 4 and 5; with sheets 4, 5 and 6 cached, sheet 7 comes first,
					// then 3.
					for (int i = curPage + 1; i < max; i++){
						if (curPrtJob.previewPageInfo[i].previewPagePath == null){ // Preparsing page.
							preParsingPage = i + 1;
							break;
						}
					}
					
					if (preParsingPage == 0){
						int min = curPage - 1 - CACHE_COUNT;
						if (min < 0)
							min = 0;
						
						for (int i = min; i < curPage; i++){
							if (curPrtJob.previewPageInfo[i].previewPagePath == null){ // Preparsing page.
								preParsingPage = i + 1;
								break;
							}
						}
					}
				}else{
					preParsingPage = curPage - 1;
				}
			}else{
				preParsingPage = curPage + 1;
			}
			
			// While preparsing, cached files for sheets more than CACHE_COUNT away from curPage are
			// deleted. With curPage 5 of 10, sheets 1, 2, 8, 9 and 10 lose their files and become
			// renderable again.
			if (isPreParsing){
				PageInfo[] previewPage = curPrtJob.previewPageInfo;
				for (int i = 0; i < previewPage.length; i++){
					if (Math.abs(previewPage[i].printPageNum - curPage) > CACHE_COUNT){
						PageSequence[] seq = previewPage[i].array;
						for (int j = 0; j < seq.length; j++){
							if (seq[j].filePath != null){
								File f  = new File(seq[j].filePath);
								if (f != null && f.exists()){
									f.delete();
									System.out.println(" ***Delete Print PageSequence " + seq[j].parent.printPageNum);
								}else
									System.out.println(" if (f.exists())\t  PageSequence == false " + seq[j].filePath);
								seq[j].filePath = null;
							}
						}
						
						if (previewPage[i].previewPagePath != null){
							File f  = new File(previewPage[i].previewPagePath);
							if (f != null && f.exists()){
								f.delete();
								System.out.println(" ***Delete Page " + previewPage[i].printPageNum);
							}else
								System.out.println(" if (f.exists())\tPage   == false " + previewPage[i].previewPagePath);
							previewPage[i].previewPagePath = null;
						}
					}
				}
			}
		}
		
		return preParsingPage;
	}
	
	//////////////////////////////////////// PDF Render Join Functions ////////////////////////////////////
	private void DocExit(){
		// Both branches end in CLOSED: the doc source is asked to exit, or CLOSED is posted
		// directly with arg1 0.
		if (curPrtJob.printDoc != null)
			curPrtJob.printDoc.PrtDocExit();
		else
			PostMsg(mainHandler, PrtDocInterface.PRT_DOC_MSG_CLOSED, 0, null, 0);
	}
	
	private void RequestDestPage(int pageNum){
		// With a doc source, the page is requested and its result arrives later as a message; the
		// callback source renders synchronously and this method posts PAGE_RENDED itself, with
		// pageNum or ERROR_RENDERPAGE in arg1.
		if (curPrtJob.printDoc != null)
			curPrtJob.printDoc.PrtDocRequestPagePngFile(pageNum);
		else{
			String output = curPrtJob.mRequireCallback.RequirePrintDataCallback(
					curPrtJob.physicalWH, 
					curPrtJob.nup_orientation, 
					pageNum, 
					curPrtJob.pixelWH, 
					curPrtJob.colorMode);
			if (output != null)
				PostMsg(mainHandler, PrtDocInterface.PRT_DOC_MSG_PAGE_RENDED, pageNum, output, 0);
			else
				PostMsg(mainHandler, PrtDocInterface.PRT_DOC_MSG_PAGE_RENDED, PrtDocInterface.ERROR_RENDERPAGE, output, 0);
		}
	}
	
	private void PostMsg(Handler handle, int msgId, int arg1, Object obj, int delayMillis){
		// Does nothing when handle is null; delayMillis 0 queues the message without delay.
		if (handle != null){
			Message m  = new Message();
			m.what = msgId;
			m.arg1 = arg1;
			m.obj = obj;
			handle.sendMessageDelayed(m, delayMillis);
		}
	}
	
	//////////////////////////////////////////////// File operates ///////////////////////////////////////////////
	private FileOutputStream openStream(String fname ){
		// Returns null if the file cannot be created; saveStream then skips writes.
		FileOutputStream   fos = null;
		try {
			fos = new FileOutputStream( fname );
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fos;
		
	}
	private void closeStream( FileOutputStream	fos ){
		try {
			if ( fos != null ) fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void saveStream( FileOutputStream	fos, 
							byte [] bytes, int pos, int len){
		// Writes len bytes from bytes at pos; a null stream is skipped and write errors are
		// swallowed.
		if ( fos != null )
		{
			try {
				fos.write(bytes, pos , len );
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				
			}catch (Exception e) {
				
			}
		}
	}


	private byte[] getBytesFromFile(String path) {
		// Returns the whole file, or null when path is null, the file is missing or a read fails.
		// read may return fewer bytes than asked, so it loops until the array is full or the
		// stream ends; a short read ends in null.
		byte[] data = null;
		if (path != null) {
			try {
				File f = new File(path);
				if (f != null && f.exists()) {
					InputStream is = new FileInputStream(f);
					// Get the size of the file
					long length = f.length();
					// Create the byte array to hold the data
					data = new byte[(int) length];
					// Read in the bytes
					int offset = 0;
					int numRead = 0;
					while (offset < data.length
							&& (numRead = is
									.read(data, offset, data.length - offset)) >= 0) {
						offset += numRead;
					}
					// Ensure all the bytes have been read in
					if (offset < data.length) {
						throw new IOException("Could not completely read file "
								+ f.getName());
					}

					// Close the input stream and return bytes
					is.close();
				}else
				{
					data = null;
				}
			} catch (IOException e) {
				data = null;
			}
		}

		return data;
	}
		
	/////////////////////////////////// The same as C Style Function /////////////////////////////////////////
	private void FailIf(boolean b){
		// Assertion: when b is true it calls length() on a null String, throwing
		// NullPointerException in the calling thread; false does nothing.
		String str = null;
		if (b == true)
			str.length();
	}
	
	private void PRT_LOG(String title, String str){
		// Debug-level log through LogUtil.
		LogUtil.d(title, str);
	}
}
