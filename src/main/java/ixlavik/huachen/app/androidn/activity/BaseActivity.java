package ixlavik.huachen.app.androidn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import ixlavik.huachen.app.androidn.utils.CommonUtils;

/**
 * Base of the app's plain screens: a subclass builds its views in initWidget() and gets every
 * click of the views it gives this activity as listener in widgetClick(View). The shared loading
 * dialog exists before initWidget() runs.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	private Dialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingDialog = CommonUtils.createLoadingDialog(this, "请稍等.....");
		initWidget();
	}

	/**
	 * Sets the layout and finds and wires the views.
	 */
	public abstract void initWidget();

	/**
	 * Handles a click on a view that has this activity as listener.
	 */
	public abstract void widgetClick(View v);

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	public Dialog getmLoadingDialog() {
		return mLoadingDialog;
	}
}
