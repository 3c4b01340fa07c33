/*
 * Shows a property sheet for the file or folder named by the "filename" intent extra, choosing a
 * browser, folder or file layout and filling its TextViews looked up through MResource. onCreate
 * sets the content view, then the orientation from Constant.g_isGravity or the "isPortrait" extra,
 * and pushes the activity onto the ScreenManager stack that onDestroy pops. While started, and
 * only for the "/sdcard" path with an appStyle other than 3, a receiver listens for media removal
 * and finishes every tracked activity except RecentFileActivity. Folder size and child counts use
 * the same accumulate-then-read fields as Details.
 */
package com.belralin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belralin.docviewer.Constant;
import com.belralin.docviewer.MResource;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class DetailsActivity extends Activity {
    private Context mContext = this;
    /**
     * Pairs the registration in onStart with the unregistration in onStop; unregistering a
     * receiver that was never registered throws IllegalArgumentException.
     */
    private boolean isSdcardListenerRegistered = false;

    @Override
    protected void onPause() {
        super.onPause();
        if (Constant.isStatistics)
            MobclickAgent.onPause(this);

        LogUtil.d("onPause", "DetailsActivity onPause the activity...");

        // Hands orientation back to the sensor when the gravity setting is on.
        if (Constant.g_isGravity)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Constant.isStatistics)
            MobclickAgent.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built from the intent before any orientation is requested.
        setContentView(CreateDetailView());
        if (Constant.g_isGravity)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        else {
            // The portrait or landscape request just below replaces this one, since the last
            // request wins.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            // Defaults to true, so a missing extra gives portrait.
            boolean isPortrait = getIntent().getBooleanExtra("isPortrait", true);
            if (isPortrait)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }
        ScreenManager mScreenManager = ScreenManager.getScreenManager();
        // Registering here lets the media receiver reach and finish this activity; onDestroy pops
        // it again.
        mScreenManager.pushActivity(DetailsActivity.this);

        if (Constant.isMessagePush) {
            PushAgent mPushAgent = PushAgent.getInstance(this);    //Add this. 集成推送SDK时要添加的代码
            mPushAgent.onAppStart();          //Add this.	集成推送SDK时要添加的代码
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop unregisters the receiver only when the flag set here says it was registered.
        if ("/sdcard".equals(Constant.selectedPath) && 3 != Constant.appStyle) {
            // The four actions cover unmounting, ejecting, normal removal and unsafe removal of
            // the storage card.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            // These media broadcasts carry a file: data URI, and an IntentFilter with no data
            // scheme would not match intents that have data.
            intentFilter.addDataScheme("file");

            registerReceiver(sdcardListener, intentFilter);
            isSdcardListenerRegistered = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isSdcardListenerRegistered) {
            unregisterReceiver(sdcardListener);
            isSdcardListenerRegistered = false;
        }
    }

    /**
     * On any of the filtered media actions: notifies ReadandWriteThreadControl that the card is
     * gone, toasts on the current activity if there is one, then finishes all tracked activities
     * except RecentFileActivity.
     */
    private final BroadcastReceiver sdcardListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ReadandWriteThreadControl controller = new ReadandWriteThreadControl();
                controller.SDCardRemoved();
                ScreenManager mScreenManager = ScreenManager.getScreenManager();
                // The stack may be empty, so the toast is only shown when an activity is current.
                if (null != mScreenManager.currentActivity())
                    Toast.makeText(mScreenManager.currentActivity(), MResource.getIdByName(context, "string",
                                    "sd_removed"), 2000).show();
                mScreenManager.finnishAllActivityExceptOne(RecentFileActivity.class);
            } catch (Exception e) {
            }
            if (!Constant.isProgramStarted) {
            }
        }
    };

    @Override
    protected void onDestroy() {
        ScreenManager mScreenManager = ScreenManager.getScreenManager();
        // Pops from the ScreenManager stack before the framework tears the activity down.
        mScreenManager.popActivity(DetailsActivity.this);
        super.onDestroy();
    }

    /**
     * Three cases: with no "filename" extra the folder layout is returned with no fields filled.
     * With "BrowserDetail" set, the browser layout also gets page numbers. Otherwise the folder or
     * file layout is chosen by whether the path is a directory. The shared block below then fills
     * name, path, size, date and type.
     */
    private View CreateDetailView() {
        Intent intent = getIntent();
        String filename = intent.getStringExtra("filename");

        View detailView = null;

        boolean isBrowser = intent.getBooleanExtra("BrowserDetail", false);
        int curpage = 0;
        int sumpage = 0;
        if (null == filename) {
            // 从文件夹导航进入菜单详情
            detailView = View.inflate(this, MResource.getIdByName(mContext,
                    "layout", "explore_folder_details_activity"), null);
        } else {
            File f = new File(filename);
            if (isBrowser) {
                detailView = View.inflate(this, MResource.getIdByName(mContext,
                        "layout", "browser_file_details_activity"), null);
                // Both page extras default to 0 when absent.
                curpage = intent.getIntExtra("CurrentPage", 0);
                sumpage = intent.getIntExtra("SumPage", 0);
                setTitle(MResource.getIdByName(mContext, "string",
                        "viewer_file_details_activity_title"));
            } else {
                if (f.isDirectory()) {
                    // 非阅读界面进入菜单文件夹的详情
                    detailView = View.inflate(this, MResource.getIdByName(
                            mContext, "layout",
                            "explore_folder_details_activity"), null);
                    setTitle(MResource.getIdByName(mContext, "string",
                            "viewer_folder_details_activity_title"));
                } else {
                    // 非阅读界面进入菜单的文件详情
                    detailView = View.inflate(this, MResource.getIdByName(
                            mContext, "layout",
                            "explore_file_details_activity"), null);
                    setTitle(MResource.getIdByName(mContext, "string",
                            "viewer_file_details_activity_title"));
                }
            }

            {
                TextView filenameView = (TextView) detailView
                        .findViewById(MResource.getIdByName(mContext, "id",
                                "attrvalue_filename"));
                filenameView.setText(f.getName());

                TextView pathView = (TextView) detailView
                        .findViewById(MResource.getIdByName(mContext, "id",
                                "attrvalue_filepath"));
                // "文件路径"的值，是父目录的值，而不是文件名本身的路径(即它不包含该文件或文件夹路径名)
                if (!f.isDirectory())
                    pathView.setText(f.getPath().substring(0,
                            f.getPath().length() - f.getName().length()));
                else
                    pathView.setText(f.getPath());

                TextView sizeView = (TextView) detailView
                        .findViewById(MResource.getIdByName(mContext, "id",
                                "attrvalue_filesize"));
                if (!f.isDirectory())
                    sizeView.setText(formatFileSize(f.length()));
                else {
                    // Sums every file under the folder into attachmentDirSize, and the reset that
                    // follows keeps a later call from starting at the old total.
                    calculateFileSize(f);
                    sizeView.setText(formatFileSize(attachmentDirSize));
                    attachmentDirSize = 0;
                }

                // Date only, no time; a missing file has lastModified 0 and shows the epoch date.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                TextView modifyView = (TextView) detailView
                        .findViewById(MResource.getIdByName(mContext, "id",
                                "attrvalue_filemodified"));
                modifyView.setText(formatter.format(f.lastModified()));

                if (!f.isDirectory()) { // file
                    String[] doctypes = new String[]{"", "MS Word",
                            "MS Excel", "MS Powerpoint", "Adobe PDF", "Text",
                            "MS PPS", "PNG", "JPEG", "BMP", "EMF", "WMF",
                            "TIF", "GIF"};
                    // A set Constant.isPpsFile forces the "MS PPS" entry whatever the file name
                    // gives.
                    int doctype = Constant.docType(f.getName());
                    if (Constant.isPpsFile) {
                        doctype = 6;
                    }
                    TextView typeView = (TextView) detailView
                            .findViewById(MResource.getIdByName(mContext,
                                    "id", "attrvalue_filetype"));
                    typeView.setText(doctypes[doctype]);
                } else { // folder
                    TextView typeView = (TextView) detailView
                            .findViewById(MResource.getIdByName(mContext,
                                    "id", "attrvalue_filetype"));
                    typeView.setText(MResource.getIdByName(mContext, "string",
                            "viewer_details_folder"));

                    // Counts only direct children into fileNum and folderNum before they are
                    // shown.
                    computeFileNandFoldN(f);
                    typeView = (TextView) detailView
                            .findViewById(MResource.getIdByName(mContext, "id",
                                    "attrvalue_containsfile"));
                    typeView.setText(String.valueOf(fileNum));
                    typeView = (TextView) detailView
                            .findViewById(MResource.getIdByName(mContext, "id",
                                    "attrvalue_containsfold"));
                    typeView.setText(String.valueOf(folderNum));
                }

                // The current-page and page-count fields are only filled for the browser layout.
                if (isBrowser) {
                    TextView typeView = (TextView) detailView
                            .findViewById(MResource.getIdByName(mContext, "id",
                                    "attrvalue_currentpage"));
                    typeView.setText(String.valueOf(curpage));
                    typeView = (TextView) detailView
                            .findViewById(MResource.getIdByName(mContext, "id",
                                    "attrvalue_sumpage"));
                    typeView.setText(String.valueOf(sumpage));
                }
            }
        }

        return detailView;
    }

    private int folderNum = 0;
    private int fileNum = 0;

    /**
     * Walks one level only; a path that cannot be listed leaves both counters unchanged.
     */
    private void computeFileNandFoldN(final File folder) {
        File[] fs = folder.listFiles();
        if (fs == null)
            return;
        for (int i = 0; i < fs.length; i++) {
            if (fs[i].isDirectory())
                folderNum++;
            else
                fileNum++;
        }
    }

    /**
     * Same rule as Details.getFormatFileSize: a unit is used from 0.8 of it upward, so 1536 bytes
     * shows "1.5K" and 2097152 bytes shows "2M".
     */
    private String formatFileSize(long filesize) {
        // java.text.DecimalFormat object can help you
        // to format output.
        DecimalFormat df = new DecimalFormat("#.##");
        return (filesize >= 838860.8) ? df.format(filesize / 1048576d) + "M"
                : ((filesize >= 819.2) ? df.format(filesize / 1024d) + "K"
                : ((filesize == 0) ? df.format(filesize) + "Byte" : df
                .format(filesize) + "Bytes"));
    }

    /**
     * Recursive sum of file lengths into attachmentDirSize. A null file adds nothing, and so does
     * a directory whose listFiles returns null.
     */
    public void calculateFileSize(final File file) {
        if (file != null) {
            if (file.isFile()) {
                addToAttachDirSize(file.length());
            } else {
                File[] fs = file.listFiles();
                if (fs != null)
                    for (int i = 0; i < fs.length; i++)
                        calculateFileSize(fs[i]);
            }
        }
    }

    /**
     * Only adds; callers read attachmentDirSize and reset it themselves.
     */
    protected void addToAttachDirSize(long attachmentSize) {
        attachmentDirSize += attachmentSize;
    }

    /**
     * Running total filled by calculateFileSize; it must be zero before each folder is measured.
     */
    protected long attachmentDirSize = 0;
}
