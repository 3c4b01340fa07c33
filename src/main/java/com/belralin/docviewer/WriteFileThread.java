/*
 * On a background thread, copies the content behind an Intent's data Uri into a file under
 * Constant.Viewer_Tmp_Path, then posts message what=1 to the given Handler. The constructor blocks
 * the calling thread until the "tempfile" preference reads true. If either stream cannot be
 * opened, run returns without posting. A read or write error is logged, and the message is still
 * sent.
 */
package com.belralin.docviewer;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.belralin.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WriteFileThread extends Thread {
    private String filePath;
    private Intent mitent = null;
    private Context context;
    private Handler mHandler;

    @Override
    public synchronized void run() {
        // The copy moves up to 1024 * 100 = 102400 bytes per read.
        byte[] buffer = new byte[1024 * 100];
        int length = 0;
        Uri data = mitent.getData();
        ContentResolver resolver = context.getContentResolver();
        InputStream in = null;
        try {
            in = resolver.openInputStream(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtil.i("HYFDocviewer======", "1");
            return;
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtil.i("HYFDocviewer======", "2");
            // The input is closed here because this return comes before the try/finally below that
            // would otherwise close it.
            closeQuietly(in);
            return;
        }
        try {
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
            // The stream is closed before the size is logged, so File.length counts all the
            // written data. The finally block closes it again, which a FileOutputStream ignores.
            out.close();
            LogUtil.i("stream file size", new File(filePath).length() + "");
            LogUtil.i("HYFDocviewer======", "3");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i("HYFDocviewer======", "4");
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
        
        LogUtil.i("HYFDocviewer======", "5");
        
        Message msg = new Message();
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    /**
     * Accepts null and only logs an IOException, so a failure closing one stream does not stop the
     * other from being closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public WriteFileThread(String fileName, Intent itent, Handler mHandler, Context context) {
        mitent = itent;
        filePath = Constant.Viewer_Tmp_Path + "/" + fileName;
        this.context = context;
        this.mHandler = mHandler;
        
        // wait until the temp files have been cleaned
        while (true) {
			// A missing key reads as true, so the loop exits at once if the flag was never
			// written. Otherwise it polls every 100 ms, and an interrupt is logged without ending
			// the wait.
			boolean cleanfile = context.getSharedPreferences("hyfviewer", Context.MODE_PRIVATE).getBoolean("tempfile", true);
			LogUtil.i("load doc Clean File WriteFileThread", cleanfile + "");
			if (cleanfile) {
				break;
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
    }
}
