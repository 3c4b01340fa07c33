package com.belralin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.belralin.docviewer.MResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes sure the Alipay client that takes the orders is installed: when it is missing, the copy
 * kept at apkPath is checked for a newer version and offered for installation.
 */
public class MobileSecurePayHelper {
	static final String ALIPAY_PACKAGE = "com.alipay.android.app";
	static boolean controlCheckZFB = true;
	Context mContext;
	Handler mHandler = new PayHandler(this);
	private OfficeDialog progressDialog;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	public boolean isMobile_spExist() {
		try {
			mContext.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** checks the copy of the client at apkPath for a newer version, then offers to install it */
	public void installMobile_sp(String apkPath) {
		OfficeDialog.Builder builder = new OfficeDialog.Builder(mContext);
		builder.setMessage(MResource.getIdByName(mContext, "string", "pel_wait"));
		builder.setCancelable(false);
		progressDialog = builder.show();
		new Thread(new ApkUpdateTask(this, apkPath)).start();
	}

	public static PackageInfo getApkInfo(Context context, String apkPath) {
		return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
	}

	/** the address of a newer client than pinfo, or null; this program knows of no update server */
	public String checkNewUpdate(PackageInfo pinfo) {
		return null;
	}

	public void retrieveApkFromNet(Context context, String url, String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(new File(path));
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void closeProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	void showInstallConfirmDialog(Context context, String apkPath) {
		OfficeDialog.Builder builder = new OfficeDialog.Builder(context);
		builder.setTitle(MResource.getIdByName(context, "string", "confirm_install_hint"));
		builder.setMessage(MResource.getIdByName(context, "string", "confirm_install"));
		builder.setPositiveButton(MResource.getIdByName(context, "string", "exit_ok"), new InstallConfirmListener(this, apkPath, context));
		builder.setNegativeButton(MResource.getIdByName(context, "string", "cancel"), new DismissClickListener(this));
		builder.show();
	}
}
