/*
 * Lists the authentication methods a user can make the default: a VIN row, a gesture row and, when
 * fingerprint is enabled, a fingerprint row. Row i stands for auth type i+1 on the UserInfo given
 * through setmUserInfo. Clicks go to OnTextViewClick, which either opens the gesture or
 * fingerprint screen or calls sendDefaultAuthTypeRequest. handleDefaultAuthResultString parses the
 * server reply, updates that shared UserInfo and redraws the list. The loading dialog passed in is
 * shown for each request and cancelled when the request succeeds or fails.
 */
package ixlavik.huachen.app.androidn.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.OwnSettingFigerActivity;
import ixlavik.huachen.app.androidn.activity.OwnSettingGestureActivity;
import ixlavik.huachen.app.androidn.domian.UserInfo;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import org.apache.http.Header;

public class OwnSettingControlAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String[] controlStrings;
	private Context mContext;
	private UserInfo mUserInfo;
	private Dialog mLoadingDialog;

	/**
	 * Call this before the first getView or click, since both read mUserInfo without a check. The
	 * adapter writes a newly chosen default back into this same object.
	 */
	public void setmUserInfo(UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}

	public OwnSettingControlAdapter(Context context, boolean fingerEnable,
			Dialog loadingDialog) {
		this.mLoadingDialog = loadingDialog;
		this.mContext = context;
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The flag sets the row count to three or two, so position 2, the fingerprint row, exists
		// only when fingerprint is enabled.
		if (fingerEnable) {
			controlStrings = new String[] { "vin编码", "手势密码", "指纹密码" };
		} else {
			controlStrings = new String[] { "vin编码", "手势密码" };
		}
	}

	@Override
	public int getCount() {
		return controlStrings.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.own_setting_control_item,
					null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.setting_control_item_name);
			holder.openView = (TextView) convertView
					.findViewById(R.id.setting_control_item_control_open);
			holder.resetView = (TextView) convertView
					.findViewById(R.id.setting_control_item_control_reset);
			holder.selectedView = (ImageView) convertView
					.findViewById(R.id.setting_control_item_control_selected);
			holder.parentLayout = (LinearLayout) convertView
					.findViewById(R.id.setting_control_item_control_parent_layout);
			holder.controlLayout = (LinearLayout) convertView
					.findViewById(R.id.setting_control_item_control_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// OR-ing in the underline flag changes nothing once it is set, so repeating it on every
		// bind of a recycled row is harmless.
		holder.openView.getPaint().setFlags(holder.openView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		holder.resetView.getPaint().setFlags(holder.resetView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

		holder.nameView.setText(controlStrings[position]);
		// Row 0 hides its control area. Visibility is set in both branches because a recycled view
		// may still hold the other state.
		if (position == 0) {
			holder.controlLayout.setVisibility(View.GONE);
		} else {
			holder.controlLayout.setVisibility(View.VISIBLE);
		}
		// The reset link stays hidden on the fingerprint row. On the other rows it appears only
		// when a gesture password is stored.
		if (position == 2) {
			holder.resetView.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(mUserInfo.getSquaredPwd())) {
				holder.resetView.setVisibility(View.VISIBLE);
			} else {
				holder.resetView.setVisibility(View.GONE);
			}
		}

		// Auth types start at 1 while positions start at 0. For example, defaultAuth 2 gives 2 - 1
		// = 1, so the gesture row alone shows the selected icon.
		if (mUserInfo.getDefaultAuth() - 1 == position) {
			holder.selectedView
					.setBackgroundResource(R.mipmap.ic_own_setting_selected);
		} else {
			holder.selectedView
					.setBackgroundResource(R.mipmap.ic_own_setting_unselected);
		}

		// Each bind makes a new listener, so a recycled row's clicks report its current position
		// rather than the position it was first built for.
		OnTextViewClick viewClick = new OnTextViewClick(position);

		holder.openView.setOnClickListener(viewClick);
		holder.resetView.setOnClickListener(viewClick);
		holder.selectedView.setOnClickListener(viewClick);

		return convertView;
	}

	private class ViewHolder {
		private TextView nameView;
		private TextView openView, resetView;
		private ImageView selectedView;

		private LinearLayout controlLayout, parentLayout;
	}

	private class OnTextViewClick implements View.OnClickListener {

		private int position;

		public OnTextViewClick(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_control_item_control_reset:
				Intent intent = new Intent(mContext,
						OwnSettingGestureActivity.class);
				// Reset opens the gesture screen with mode 2, while the branch below uses mode 1
				// when no gesture password is stored.
				intent.putExtra("mode", 2);
				mContext.startActivity(intent);
				break;

			case R.id.setting_control_item_control_open:
			case R.id.setting_control_item_control_selected:
				// "open" chooses the row as the default, as its selection mark does.
				// Fingerprint is set up on its own screen, not through a request from here.
				// Nothing happens when it is already the default.
				if (position == 2) {
					if (mUserInfo.getDefaultAuth() != 3) {

						Intent intent1 = new Intent(mContext,
								OwnSettingFigerActivity.class);
						mContext.startActivity(intent1);
					}
				} else if (position == 0) {
					if (mUserInfo.getDefaultAuth() != 1) {
						sendDefaultAuthTypeRequest(1);
					}
				} else {
					// The gesture row needs a stored pattern. With one, the request is sent unless
					// gesture is already the default. Without one, the gesture screen opens in
					// mode 1 instead.
					if (!TextUtils.isEmpty(mUserInfo.getSquaredPwd())) {

						if (mUserInfo.getDefaultAuth() != 2) {
							sendDefaultAuthTypeRequest(2);
						}

					} else {
						Intent intent2 = new Intent(mContext,
								OwnSettingGestureActivity.class);
						intent2.putExtra("mode", 1);
						mContext.startActivity(intent2);
					}
				}

				break;
			}
		}

	}

	/**
	 * Shows the shared loading dialog, then posts to a path built from the stored user id and the
	 * type. For example, user id 42 and type 1 give "user/42/change/defaultAuth/1". On failure
	 * only the dialog is cancelled, and the stored default and the list stay as they were.
	 */
	private void sendDefaultAuthTypeRequest(final int type) {
		mLoadingDialog.show();
		String userId = PrefHelper.getUserId(mContext);
		String url = "user/" + userId + "/change/defaultAuth/" + type;
		SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				handleDefaultAuthResultString(new String(responseBody), type);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				mLoadingDialog.cancel();
			}
		});
	}

	private void handleDefaultAuthResultString(String resultString,
			int settingType) {
		DLog.e(resultString);
		// The dialog is cancelled before parsing, so it closes whatever the reply contains.
		mLoadingDialog.cancel();
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// Success requires result equal to 1 and srresult true. The result field must hold an
		// integer, because the cast unboxes it directly. Any other reply shows the retry toast and
		// leaves mUserInfo unchanged.
		if ((int) json.get("result") == 1) {
			boolean boo = json.getBoolean("srresult");
			if (boo) {
				// Writing the type into the shared UserInfo and then calling notifyDataSetChanged
				// moves the selected icon to the new row.
				mUserInfo.setDefaultAuth(settingType);
				notifyDataSetChanged();
				Toast.makeText(mContext, "设置成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "设置失败，请重试！", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(mContext, "设置失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}
}
