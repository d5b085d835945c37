/*
 * Asks the user whether to download a new version, then streams the package from apkUrl into the
 * app's external cache on a worker thread while a progress dialog shows. The outcome is posted to
 * mHandler, which dismisses the dialog and then shows a failure toast or opens the file with the
 * package installer.
 */
package com.bravara.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * 版本更新：提示有新版本，确认后下载安装包并打开安装
 */
public class UpdateManager {

	private final Context mContext;
	private final String apkUrl;
	/**
	 * Bound to the main looper, so the posted result runs on the UI thread whichever thread built
	 * this object.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog progressDialog;

	public UpdateManager(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	/** 弹出更新提示 */
	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新").setMessage("发现新版本，是否下载更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void downloadApk() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("正在下载新版本...");
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A fixed name, so each download overwrites the previous file.
				final File apk = new File(mContext.getExternalCacheDir(), "ydhq.apk");
				boolean ok = false;
				try {
					InputStream in = new URL(apkUrl).openStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					// read returns -1 at the end of the stream, and n > 0 ends the loop there.
					for (int n = in.read(buf); n > 0; n = in.read(buf)) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					// Set only after both streams are closed, so an exception anywhere before
					// leaves it false.
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean downloaded = ok;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (!downloaded) {
							ToastUtil.show(mContext, "下载失败");
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						// NEW_TASK lets startActivity work when mContext is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
			}
		}).start();
	}
}
