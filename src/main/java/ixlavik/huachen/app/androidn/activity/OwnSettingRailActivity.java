/*
 * Shows and manages the user's fence list for the stored vehicle. Each onResume re-fetches the
 * list from the stored user id and VIN, and handleRailListResultString either fills the adapter or
 * shows the empty layout. Rows report open, edit, see and delete through the adapter's
 * TextViewClickListener. Open toggles a fence's status, and at most one fence may be enabled.
 * Delete first asks for confirmation in a dialog, carrying the row index in mDeletePosition. A
 * successful toggle or delete re-requests the list, and mStatus links a status request to the
 * toast chosen when its result arrives.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.adapter.OwnSettingRailAdapter;
import ixlavik.huachen.app.androidn.domian.RailDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.AddRequestHeader;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.util.List;

import org.apache.http.Header;

public class OwnSettingRailActivity extends BaseActivity implements OwnSettingRailAdapter.TextViewClickListener {

	private LinearLayout mBackLayout, mEmptyLayout;
	private ListView mListView;
	private ImageView mAddView;
	private List<RailDomain> mRailDomains;
	private OwnSettingRailAdapter mAdapter;
	/**
	 * Set to 1 when enabling and 0 when disabling, and read by handleStatusResultString to pick
	 * the success or failure text; -1 until the first toggle.
	 */
	private int mStatus = -1;
	/**
	 * Row chosen in delete(), kept until the dialog's confirm button calls sendDeleteRequest,
	 * which has no position argument.
	 */
	private int mDeletePosition;
	private Dialog mDialog;

	@Override
	public void initWidget() {
		setContentView(R.layout.own_setting_rail);
		mBackLayout = (LinearLayout) findViewById(R.id.own_rail_back);
		mAddView = (ImageView) findViewById(R.id.own_rail_add);
		mListView = (ListView) findViewById(R.id.own_rail_listview);
		mEmptyLayout = (LinearLayout) findViewById(R.id.own_rail_empty);
		mBackLayout.setOnClickListener(this);
		mAddView.setOnClickListener(this);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendRailListRequest();
	}

	private void initData() {
	}

	/**
	 * 发送围栏列表请求
	 */
	private void sendRailListRequest() {
		// Headers are added to the shared client before posting. The path is relative and built as
		// fence/{userId}/{vin}/getFenceList.
		getmLoadingDialog().show();
		AddRequestHeader.addHeader(SirunHttpClient.getClient(),
				OwnSettingRailActivity.this);
		String userId = PrefHelper.getUserId(OwnSettingRailActivity.this);
		String vinString = PrefHelper.getVehicleVin(OwnSettingRailActivity.this);
		String url = "fence/" + userId + "/" + vinString + "/getFenceList";
		SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				handleRailListResultString(new String(responseBody));
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {
				getmLoadingDialog().cancel();
			}
		});
	}

	/**
	 * 处理围栏列表结果
	 */
	private void handleRailListResultString(String resultString) {
		// The "srresult" string is parsed as a JSON array of RailDomain. A null or empty list, or
		// a result other than 1, hides the list and shows the empty layout. The adapter is created
		// once and reused afterwards, with notifyDataSetChanged refreshing the rows.
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSONObject.parse(resultString);
		int status = (Integer) json.get("result");
		if (status == 1) {
			// 成功
			String srresult = json.getString("srresult");
			mRailDomains = JSONArray.parseArray(srresult, RailDomain.class);
			if (mRailDomains == null || mRailDomains.size() <= 0) {
				mListView.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.VISIBLE);
				mEmptyLayout.setVisibility(View.GONE);
				if (mAdapter == null) {
					mAdapter = new OwnSettingRailAdapter();
					mAdapter.setTextViewClickListener(this);
					mAdapter.setmRailDomains(mRailDomains);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.setmRailDomains(mRailDomains);
					mAdapter.notifyDataSetChanged();
				}
			}
		} else {
			mListView.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 跳到添加围栏
	 */
	private void addRailIntent() {
		// Type 1 marks an add; edit sends type 2 together with the fence itself.
		Intent addRailIntent = new Intent(OwnSettingRailActivity.this,
				OwnSettingRailAddActivity.class);
		addRailIntent.putExtra("type", 1);
		startActivity(addRailIntent);
	}

	@Override
	public void widgetClick(View v) {
		// The dialog buttons arrive here because deleteDialog registers this activity as their
		// listener. Confirm closes the dialog before deleting, so the loading dialog is not
		// stacked on it.
		switch (v.getId()) {
		case R.id.dialog_cancle:
			mDialog.cancel();
			break;
		case R.id.dialog_sure:
			mDialog.cancel();
			sendDeleteRequest();
			break;
		case R.id.own_rail_add:
			addRailIntent();
			break;
		case R.id.own_rail_back:
			finish();
			break;
		}
	}

	private void sendStatusRequestBeiFen(int position) {
		if (CommonUtils.isNetworkConnection()) {
			getmLoadingDialog().show();
			String userId = SirunAppAplication.getInstance().getmUserInfo()
					.getUserId();
			// 0-围栏无效 1-围栏有效
			if (mRailDomains.get(position).getFenceStatus() == 0) {
				// 开启
				mStatus = 1;
			} else {
				// 关闭
				mStatus = 0;
			}
			String url = "fence/" + userId + "/"
					+ mRailDomains.get(position).getId()
					+ "/operationFence/" + mStatus;
			SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseBody) {
					handleStatusResultString(new String(responseBody));
				}

				@Override
				public void onFailure(Throwable error, String responseBody) {
					getmLoadingDialog().cancel();
				}
			});
		} else {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
		}
	}
	

	/**
	 * 发送设置围栏状态请求
	 */
	private void sendStatusRequest(int position) {
		// Scans every fence so that enabling is refused while any fence is already on. For
		// example, with statuses [1, 0, 0], tapping row 1 shows the one-fence-only toast and sends
		// nothing. Tapping row 0 takes the disable branch and posts operationFence/0.
		if (CommonUtils.isNetworkConnection()) {
			String mFlagSS = "0";
			for (int i = 0; i < mRailDomains.size(); i++) {
				if (mRailDomains.get(i).getFenceStatus() == 1) {
					mFlagSS = "1";
				}
			}
			// 0-围栏无效 1-围栏有效
			if (mRailDomains.get(position).getFenceStatus() == 0) {
				// 开启
				mStatus = 1;
				// 已有启用的围栏时不再开启

				if (mFlagSS.equals("1")) {
					ToastUtil.showShort(getApplicationContext(), "只能启用一个围栏");
				} else {
					getmLoadingDialog().show();
					String userId = SirunAppAplication.getInstance()
							.getmUserInfo().getUserId();
					String url = "fence/" + userId + "/"
							+ mRailDomains.get(position).getId()
							+ "/operationFence/1";
					SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {
							handleStatusResultString(new String(responseBody));
						}

						@Override
						public void onFailure(Throwable error,
								String responseBody) {
							getmLoadingDialog().cancel();
						}
					});
				}
			} else {
				// 关闭
				mStatus = 0;
				getmLoadingDialog().show();
				String userId = SirunAppAplication.getInstance()
						.getmUserInfo().getUserId();
				String url = "fence/" + userId + "/"
						+ mRailDomains.get(position).getId()
						+ "/operationFence/0";
				SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						handleStatusResultString(new String(responseBody));
					}

					@Override
					public void onFailure(Throwable error, String responseBody) {
						getmLoadingDialog().cancel();
					}
				});
			}
		} else {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 处理设置状态返回结果
	 */
	private void handleStatusResultString(String resultString) {
		// Only a fully successful result refreshes the list. Every failure leaves the list as it
		// was and only reports, using mStatus to say whether opening or closing failed.
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSONObject.parse(resultString);
		int status = (Integer) json.get("result");
		if (status == 1) {
			// 成功
			boolean result = json.getBoolean("srresult");
			if (result) {
				if (mStatus == 1) {
					ToastUtil.showShort(getApplicationContext(), "开启成功");
				} else {
					ToastUtil.showShort(getApplicationContext(), "关闭成功");
				}
				sendRailListRequest();
			} else {
				if (mStatus == 1) {
					ToastUtil.showShort(getApplicationContext(), "开启失败");
				} else {
					ToastUtil.showShort(getApplicationContext(), "关闭失败");
				}
			}
		} else {
			if (mStatus == 1) {
				ToastUtil.showShort(getApplicationContext(), "开启失败");
			} else {
				ToastUtil.showShort(getApplicationContext(), "关闭失败");
			}
		}
	}
	
	/**
	 * 发送删除请求
	 */
	private void sendDeleteRequest() {
		// Uses the fence at mDeletePosition; mRailDomains must still be the list the user saw when
		// delete() stored that index.
		if (CommonUtils.isNetworkConnection()) {
			getmLoadingDialog().show();
			String userId = SirunAppAplication.getInstance()
					.getmUserInfo().getUserId();
			String url = "fence/" + userId + "/deleteFence/"
					+ mRailDomains.get(mDeletePosition).getId();
			SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseBody) {
					handleDeleteResultString(new String(responseBody));
				}

				@Override
				public void onFailure(Throwable error, String responseBody) {
					getmLoadingDialog().cancel();
				}
			});
		} else {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 处理删除返回结果
	 */
	private void handleDeleteResultString(String resultString) {
		// A successful delete re-fetches the list so the removed row disappears. Both failure
		// paths show the same retry message.
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSONObject.parse(resultString);
		int status = (Integer) json.get("result");
		if (status == 1) {
			// 成功
			boolean result = json.getBoolean("srresult");
			if (result) {
				Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
				sendRailListRequest();
			} else {
				Toast.makeText(this, "删除失败，请重试", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "删除失败，请重试", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 查看围栏
	 */
	private void seeRail(int position) {
		// putSerializable requires RailDomain to be Serializable; the view screen reads it back
		// under the "rail_domain" key.
		RailDomain railDomain = mRailDomains.get(position);
		Intent seeIntent = new Intent(this,
				OwnSettingRailSeeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("rail_domain", railDomain);
		seeIntent.putExtras(bundle);
		startActivity(seeIntent);
	}

	@Override
	public void open(int position) {
		sendStatusRequest(position);
	}

	@Override
	public void edit(int position) {
		Intent addRailIntent = new Intent(OwnSettingRailActivity.this,
				OwnSettingRailAddActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("rail_domain", mRailDomains.get(position));
		bundle.putInt("type", 2);
		addRailIntent.putExtras(bundle);
		startActivity(addRailIntent);
	}

	@Override
	public void see(int position) {
		seeRail(position);
	}

	/**
	 * 删除警示对话框
	 */
	private void deleteDialog() {
		// A new dialog is built on each delete request and replaces mDialog. It is cancelable, so
		// back dismisses it without deleting.
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.sirun_dialog, null);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.dialog_layout);
		TextView contentView = (TextView) view
				.findViewById(R.id.dialog_content);
		TextView sureView = (TextView) view.findViewById(R.id.dialog_sure);
		TextView cancleView = (TextView) view.findViewById(R.id.dialog_cancle);
		sureView.setOnClickListener(this);
		cancleView.setOnClickListener(this);
		contentView.setText("确定要删除吗？");
		mDialog = new Dialog(this, R.style.finger_dialog);
		mDialog.setCancelable(true);
		mDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mDialog.show();
	}

	@Override
	public void delete(int position) {
		// The index is stored before the dialog opens because the confirm click carries no row
		// information.
		mDeletePosition = position;
		deleteDialog();
	}
}
