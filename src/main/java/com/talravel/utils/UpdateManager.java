/*
 * Compares the installed version code with a given one, shows an update prompt, and on
 * confirmation downloads an APK over HTTP on a background thread into a download folder on
 * external storage, then launches the package installer. Control runs checkUpdate,
 * showUpdateDialog, onClick, showDownloadDialog, then downloadApk, whose worker thread reports
 * back through the internal mHandler. That handler updates the progress bar, starts installation
 * and dismisses dialogs after delayed messages. The fields progress, mSavePath and cancelUpdate
 * are shared between the UI thread and the download thread. showUpdateDialog must run before
 * onClick or the DOWNLOAD_FINISH message, because both touch the dialog views it assigns.
 */
package com.talravel.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.app.App;
import com.talravel.common.CommonConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 自动更新的类
 */
public class UpdateManager implements View.OnClickListener {
	private Context mContext;
	/**
	 * Set to true by the download dialog's cancel button; the download loop checks it after each
	 * written chunk and stops.
	 */
	private boolean cancelUpdate = false;
	// 正在下载对话框
	private Dialog mDownloadDialog;
	/**
	 * Percentage of the content length written by the download thread and read by mHandler on
	 * DOWNLOAD, e.g. 512000 of 1024000 bytes gives 50.
	 */
	private int progress;
	private ProgressBar mProgress;
	private String mSavePath;
	private String json;
	private AlertDialog waitDialog;
	private RelativeLayout notupdate, update;
	private TextView tv_content, tv_sure, tv_cancle;
	private ImageView iv1, iv2;
	/**
	 * 1 means the installed version is not older and only the "latest" notice is shown; 2 means a
	 * newer version is offered.
	 */
	private int which;
	private String apkUrl;
	private Handler handler;
	private int what;
	/**
	 * The from value of the last newer-version check; on "not update" any value other than 2 exits
	 * the app.
	 */
	private int froming;
	private HashMap<String, String> params = new HashMap<String, String>();

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * Stores the download URL and the caller's handler and message type, which onClick later
	 * forwards to showDownloadDialog.
	 */
	public UpdateManager(Context context, String apkUrl, Handler mHandler, int type) {
		this.apkUrl = apkUrl;
		this.handler = mHandler;
		this.what = type;
		mContext = context;
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate(Float versionCode, String apkUrl, Handler mHandler, int type, int from) {
		// getVersionCode returns 0 when the package is not found, so any positive versionCode then
		// counts as newer.
		int now = getVersionCode(mContext);
		// 点击更新时下载用
		this.apkUrl = apkUrl;
		this.handler = mHandler;
		this.what = type;
		IDialog.cancelDialog();
		// A null versionCode throws NullPointerException when unboxed here. Example: 3.0 against
		// installed 3 shows the "latest" notice only when from is 2; 3.5 against 3 offers the
		// update; 3.0 with from 1 shows nothing.
		if (versionCode <= now && from == 2) {
			this.which = 1;
			showUpdateDialog(mContext, apkUrl, mHandler, type, which);
		} else if (versionCode > now) {
			this.which = 2;
			froming = from;
			showUpdateDialog(mContext, apkUrl, mHandler, type, which);
		}
	}

	// 获取app版本号,用于版本更新
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// The package name is fixed, so this reads that package's version regardless of which
			// context is passed.
			versionCode = context.getPackageManager().getPackageInfo("com.talravel", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * The context is cast to Activity to inflate the layout, so it must be an Activity.
	 */
	private void showUpdateDialog(Context context, final String apkUrl, final Handler mHandler, final int type, int which) {
		waitDialog = new AlertDialog.Builder(context).create();
		View view1 = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_update, null);
		notupdate = (RelativeLayout) view1.findViewById(R.id.dialog_update_notupdate);
		update = (RelativeLayout) view1.findViewById(R.id.dialog_update_update);
		tv_content = (TextView) view1.findViewById(R.id.dialog_update_content);
		tv_sure = (TextView) view1.findViewById(R.id.dialog_update_sure);
		tv_cancle = (TextView) view1.findViewById(R.id.dialog_update_cancle);
		iv1 = (ImageView) view1.findViewById(R.id.dialog_update_line1);
		iv2 = (ImageView) view1.findViewById(R.id.dialog_update_line2);
		// Case 1 hides both buttons, the divider images and both click areas so only the text
		// remains; case 2 sets the Wi-Fi prompt texts.
		if (which == 1) {
			tv_content.setText(R.string.dialog_update_content_latest);
			tv_sure.setVisibility(View.GONE);
			tv_cancle.setVisibility(View.GONE);
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			notupdate.setVisibility(View.GONE);
			update.setVisibility(View.GONE);
		} else if (which == 2) {
			tv_content.setText(R.string.dialog_update_content_wifi);
			tv_sure.setText(R.string.dialog_update_sure_wifi);
			tv_cancle.setText(R.string.dialog_update_cancle_wifi);
		}
		notupdate.setOnClickListener(this);
		update.setOnClickListener(this);
		view1.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		waitDialog.setView(view1);
		waitDialog.show();
		if (which == 1) {
			// Uses the internal mHandler, not the parameter; its LATEST case dismisses the notice
			// after 3000 ms.
			this.mHandler.sendEmptyMessageDelayed(CommonConstants.LATEST, 3000);
		}
	}

	// 显示下载对话框
	private void showDownloadDialog(String apkUrl, Handler mHandler, int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 设置取消状态
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// Started after the dialog is shown so mProgress is already assigned when the first
		// DOWNLOAD message arrives.
		downloadApk(apkUrl, mHandler, type);
	}

	/**
	 * Built without a Looper argument, so it runs on the thread that created this UpdateManager
	 * and receives the download thread's messages there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			IDialog.cancelDialog();
			switch (msg.what) {
			case CommonConstants.DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case CommonConstants.DOWNLOAD_FINISH:
				// Installation starts first, then the prompt becomes a success notice that
				// UPDATE_FINISH dismisses 3000 ms later.
				installApk();
				tv_content.setText(R.string.dialog_update_success);
				tv_sure.setVisibility(View.GONE);
				tv_cancle.setVisibility(View.GONE);
				iv1.setVisibility(View.GONE);
				iv2.setVisibility(View.GONE);
				notupdate.setVisibility(View.GONE);
				update.setVisibility(View.GONE);
				mHandler.sendEmptyMessageDelayed(CommonConstants.UPDATE_FINISH, 3000);
				break;
			case CommonConstants.LATEST:
				waitDialog.dismiss();
				break;
			case CommonConstants.UPDATE_FINISH:
				waitDialog.dismiss();
				break;
			}
		}
	};

	// 下载apk
	private void downloadApk(final String apkUrl, final Handler handler, final int what) {
		new Thread() {
			public void run() {
				try {
					// When external storage is not mounted nothing is downloaded and only the
					// download dialog is dismissed.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						String sdpath = Environment.getExternalStorageDirectory() + "/";
						mSavePath = sdpath + "download";
						URL url = new URL(apkUrl);
						// 创建连接
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.connect();
						// 获取文件大小
						int length = conn.getContentLength();
						// 创建输入流
						InputStream is = conn.getInputStream();

						File file = new File(mSavePath);
						// 判断文件目录是否存在
						if (!file.exists()) {
							file.mkdir();
						}
						File apkFile = new File(mSavePath, "talravel.apk");
						FileOutputStream fos = new FileOutputStream(apkFile);
						int count = 0;
						// 缓存
						byte buf[] = new byte[1024];
						// 写入到文件中
						do {
							// At end of stream read returns -1, which is added to count before the
							// last progress update; numread <= 0 then sends DOWNLOAD_FINISH and
							// leaves the loop.
							int numread = is.read(buf);
							count += numread;
							// 计算进度条位置
							progress = (int) (((float) count / length) * 100);
							// 更新进度
							mHandler.sendEmptyMessage(CommonConstants.DOWNLOAD);
							if (numread <= 0) {
								// 下载完成
								mHandler.sendEmptyMessage(CommonConstants.DOWNLOAD_FINISH);
								break;
							}
							// 写入文件
							fos.write(buf, 0, numread);
						} while (!cancelUpdate);// 点击取消就停止下载.
						// A cancel leaves the loop without DOWNLOAD_FINISH, keeping the partly
						// written file.
						fos.close();
						is.close();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// Sends message code 3000 to the caller's handler rather than the what
					// parameter.
					handler.sendEmptyMessage(3000);
				}
				// 取消下载对话框显示
				mDownloadDialog.dismiss();
			}
		}.start();
	}

	// 安装apk
	private void installApk() {
		// Same path that downloadApk writes to; returns without action when the file is absent.
		File apkfile = new File(mSavePath, "talravel.apk");
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A file URI with the APK MIME type lets the system package installer open it.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * Returns the connection's stream directly; the caller has to close it.
	 */
	public InputStream getInputStreamFromUrl(String urlStr) throws IOException {
		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		return urlConn.getInputStream();
	}

	@Override
	public void onClick(View v) {
		IDialog.cancelDialog();
		switch (v.getId()) {
		case R.id.dialog_update_notupdate:
			waitDialog.dismiss();
			// Exits the app unless the dialog came from a check with from equal to 2.
			if (froming != 2) {
				App.getApp().exit();
			}
			break;
		case R.id.dialog_update_update:
			// Hides the choices and switches to download mode, using the URL and handler stored by
			// the constructor or checkUpdate.
			tv_content.setText(R.string.dialog_update_cancle_wifii);
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			update.setVisibility(View.GONE);
			notupdate.setVisibility(View.GONE);
			showDownloadDialog(apkUrl, handler, what);
			break;
		default:
			break;
		}
	}
}
