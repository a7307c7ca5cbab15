/*
 * Downloads an update apk through the shared SirunHttpClient into the app's external downloads
 * folder while a dialog shows percent progress, then opens the installer on it. DownloadFile first
 * builds and shows the dialog, which creates the progress fields, then starts the request whose
 * callbacks update and dismiss that dialog. On failure or cancel the file is deleted. With force
 * set, the dialog offers no way to close it.
 */
package ixlavik.huachen.app.androidn.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import org.apache.http.Header;

import java.io.File;

/**
 * Downloads a new app version with the shared client into the app's external files, showing the
 * progress in a dialog, then hands the apk to the installer. A forced update has no cancel
 * button.
 */
public class UpdateManager {

	/**
	 * One fixed name, so each download overwrites the apk from the previous one.
	 */
	private static final String APK_NAME = "update.apk";

	private Context mContext;
	private AlertDialog mDownloadDialog;
	private ProgressBar mProgressBar;
	private TextView mProgressView;
	private RequestHandle mRequestHandle;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void DownloadFile(String url, boolean isForce) {
		final File apkFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				APK_NAME);
		showDownloadDialog(isForce, apkFile);
		// The handle is kept so the dialog's cancel button can stop this request.
		mRequestHandle = SirunHttpClient.getClient().get(url,
				new FileAsyncHttpResponseHandler(apkFile) {

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						if (totalSize > 0) {
							// Multiplied as long because bytes times 100 overflows int past about
							// 21 MB; e.g. 15,000,000 of 30,000,000 gives 50.
							int progress = (int) (bytesWritten * 100L / totalSize);
							mProgressBar.setProgress(progress);
							mProgressView.setText(progress + "%");
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, File file) {
						mDownloadDialog.dismiss();
						installApk(file);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							File file) {
						mDownloadDialog.dismiss();
						// Removes the partly written file so no partial apk is left behind.
						file.delete();
						ToastUtil.showShort(mContext, "下载失败，请重试！");
					}
				});
	}

	private void showDownloadDialog(boolean isForce, final File apkFile) {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = DensityUtils.dip2px(mContext, 20);
		layout.setPadding(padding, padding, padding, padding);

		mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		// A max of 100 lets onProgress pass the percentage straight to the bar.
		mProgressBar.setMax(100);
		layout.addView(mProgressBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mProgressView = new TextView(mContext);
		mProgressView.setGravity(Gravity.END);
		mProgressView.setText("0%");
		layout.addView(mProgressView);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载新版本");
		builder.setView(layout);
		if (!isForce) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Passing true lets the running download be interrupted, and the partial file
					// is then removed.
					mRequestHandle.cancel(true);
					apkFile.delete();
				}
			});
		}
		// Back presses and outside taps cannot close the dialog, so a forced update, having no
		// cancel button, stays up until the download ends.
		builder.setCancelable(false);
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
	}

	/**
	 * Opens the system installer on the downloaded apk.
	 */
	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed to start an activity from a context that may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri apkUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From Android 7 a file: address may not leave the app; the apk goes through the
			// app's FileProvider.
			apkUri = FileProvider.getUriForFile(mContext,
					mContext.getPackageName() + ".fileprovider", apkFile);
			// Lets the installer read the content address the FileProvider issued.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			apkUri = Uri.fromFile(apkFile);
		}
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
