package com.belralin.network.uitl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.belralin.network.FTPActivity;

import it.sauronsoftware.ftp4j.FTPFile;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * One FTP session for FTPActivity. The constructor connects and logs in on the calling (worker)
 * thread and reports the outcome to the handler; transfers report start, progress and end the
 * same way, with the FTPActivity.MESSAGE_* codes.
 */
public class FtpClientUtil
{
	private static final int TIMEOUT = 10 * 1000;

	/** 0: idle, 1: download, 2: upload */
	public int transfer_mode = 0;

	private final FTPClient client = new FTPClient();
	private final Handler handler;
	private volatile boolean aborted = false;

	public FtpClientUtil(FTPActivity context, String host, String username, String password, int port, boolean anonymous, Handler handler)
	{
		this.handler = handler;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
		{
			handler.sendEmptyMessage(FTPActivity.MESSAGE_NO_WIFI);
			return;
		}
		boolean logged = false;
		try
		{
			client.setControlEncoding("UTF-8");
			client.setConnectTimeout(TIMEOUT);
			client.setDefaultTimeout(TIMEOUT);
			client.connect(host, port);
			client.setSoTimeout(TIMEOUT);
			if (FTPReply.isPositiveCompletion(client.getReplyCode()))
			{
				if (anonymous)
					logged = client.login("anonymous", "anonymous@");
				else
					logged = client.login(username, password);
			}
			if (logged)
			{
				client.enterLocalPassiveMode();
				client.setFileType(FTP.BINARY_FILE_TYPE);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			logged = false;
		}
		if (!logged)
		{
			disconnect();
		}
		handler.sendEmptyMessage(logged ? FTPActivity.MESSAGE_LOGFTP_SUCCESSED : FTPActivity.MESSAGE_LOGFTP_FAILED);
	}

	/**
	 * The entries of a remote folder without "." and "..", or null when it cannot be listed.
	 */
	public synchronized ArrayList<FTPFile> getAllFile(String dir)
	{
		try
		{
			org.apache.commons.net.ftp.FTPFile[] list = client.listFiles(dir);
			if (!FTPReply.isPositiveCompletion(client.getReplyCode()))
				return null;
			ArrayList<FTPFile> files = new ArrayList<FTPFile>();
			for (org.apache.commons.net.ftp.FTPFile f : list)
			{
				if (f != null && !".".equals(f.getName()) && !"..".equals(f.getName()))
					files.add(new FTPFile(f));
			}
			return files;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Copies a remote file to local. A file of a folder transfer (partOfFolder) leaves the closing
	 * MESSAGE_TRANSFER_COMPLETED to the caller.
	 */
	public synchronized void download(String remotePath, File local, long size, boolean partOfFolder)
	{
		beginTransfer();
		boolean ok = false;
		try
		{
			if (!aborted)
			{
				OutputStream out = new FileOutputStream(local);
				InputStream in;
				try
				{
					in = client.retrieveFileStream(remotePath);
				}
				catch (IOException e)
				{
					out.close();
					throw e;
				}
				if (in == null)
				{
					out.close();
					local.delete();
				}
				else
				{
					startTransfer(1, size, local.getName());
					ok = copy(in, out);
					ok = client.completePendingCommand() && ok;
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		endTransfer(ok, partOfFolder, FTPActivity.MESSAGE_FTP_DOWNLOAD_ERROE);
	}

	/**
	 * Copies a local file into the current remote folder under its own name.
	 */
	public synchronized void upload(File local, boolean partOfFolder)
	{
		beginTransfer();
		boolean ok = false;
		try
		{
			if (!aborted)
			{
				InputStream in = new FileInputStream(local);
				OutputStream out;
				try
				{
					out = client.storeFileStream(local.getName());
				}
				catch (IOException e)
				{
					in.close();
					throw e;
				}
				if (out == null)
				{
					in.close();
				}
				else
				{
					startTransfer(2, local.length(), local.getName());
					ok = copy(in, out);
					ok = client.completePendingCommand() && ok;
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		endTransfer(ok, partOfFolder, FTPActivity.MESSAGE_FTP_PERMISSION);
	}

	public synchronized boolean changeDir(String path)
	{
		try
		{
			return client.changeWorkingDirectory(path);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public synchronized boolean createDirOnFtp(String path)
	{
		try
		{
			return client.makeDirectory(path);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public synchronized boolean delete(String path)
	{
		try
		{
			return client.deleteFile(path);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public synchronized boolean deleteDic(String path)
	{
		try
		{
			return client.removeDirectory(path);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Stops the running copy after its current block; the rest of a folder transfer is skipped
	 * too, until the next transfer starts from idle.
	 */
	public void aborTransfer(boolean abort)
	{
		aborted = abort;
	}

	/** Closes the connection at once, which also ends a running transfer. */
	public void disconnect()
	{
		try
		{
			if (client.isConnected())
				client.disconnect();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private int scale = 1;

	/** A transfer started from idle clears an earlier abort. */
	private void beginTransfer()
	{
		if (transfer_mode == 0)
			aborted = false;
	}

	/** Sets the mode once the data connection is open, then tells the size (same scale as the progress). */
	private void startTransfer(int mode, long size, String name)
	{
		transfer_mode = mode;
		scale = (int) (size / Integer.MAX_VALUE) + 1;
		handler.sendMessage(Message.obtain(handler, FTPActivity.MESSAGE_TRANSFER_STARTED, (int) (size / scale), 0, name));
	}

	private void endTransfer(boolean ok, boolean partOfFolder, int error)
	{
		if (aborted)
		{
			if (!partOfFolder)
				transfer_mode = 0;
			return;
		}
		if (!ok)
			handler.sendEmptyMessage(error);
		else if (!partOfFolder)
			handler.sendEmptyMessage(FTPActivity.MESSAGE_TRANSFER_COMPLETED);
	}

	private boolean copy(InputStream in, OutputStream out) throws IOException
	{
		try
		{
			byte[] buffer = new byte[8192];
			long done = 0;
			int len;
			while (!aborted && (len = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
				done += len;
				handler.sendMessage(Message.obtain(handler, FTPActivity.MESSAGE_TRANSFER_TRANSFERING, (int) (done / scale), 0));
			}
			return !aborted;
		}
		finally
		{
			in.close();
			out.close();
		}
	}
}
