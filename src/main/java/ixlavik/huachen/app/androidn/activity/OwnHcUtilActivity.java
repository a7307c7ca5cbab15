/*
 * Shows a screen of four tool entries, and each entry opens MyUtilPolicePictureActivity with a URL
 * fetched from the server. onCreate binds the views and sets the title, then sends a POST to the
 * user's getMyToolUrl endpoint. The asynchronous success callback parses the reply and fills the
 * four URL fields, which onClick reads later. Those fields are the only state shared between the
 * network path and the click handler, so a tap made before the reply arrives passes a null URL.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.AddRequestHeader;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class OwnHcUtilActivity extends Activity implements View.OnClickListener {

	private View mBarView;
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private LinearLayout mLinear_police_picture;
	private LinearLayout mLine_util_carby;
	private LinearLayout mOwn_hot_line_layout;
	private LinearLayout mLine_util_pjtc;
	/**
	 * These four URLs come from the reply's srresult object. handleMainRestltString is the only
	 * writer and onClick is the only reader.
	 */
	private String trafficRule;
	private String maintain;
	private String repairBook;
	private String partsPicture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hc_own_hc_util);
		initView();
		sendGetServiceRequest();
	}

	private void initView() {
		mBarView = findViewById(R.id.won_modify_pass_actionbar);
		// The back button and the title are looked up inside the action bar view, not in the whole
		// layout.
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);

		mLinear_police_picture = (LinearLayout) findViewById(R.id.linear_police_picture);
		mLine_util_carby = (LinearLayout) findViewById(R.id.line_util_carby);
		mOwn_hot_line_layout = (LinearLayout) findViewById(R.id.own_hot_line_layout);
		mLine_util_pjtc = (LinearLayout) findViewById(R.id.line_util_pjtc);
		mLine_util_pjtc.setOnClickListener(this);
		mOwn_hot_line_layout.setOnClickListener(this);
		mLine_util_carby.setOnClickListener(this);
		mLinear_police_picture.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		// This has to come after mTitleView is assigned, because initData writes to it.
		initData();
	}

	private void initData() {
		mTitleView.setText("我的工具");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.linear_police_picture:
			// The target screen learns which entry was tapped from "type" ("1" to "4"). The URL
			// arrives under a key that differs for each entry.
			Intent nextIntent = new Intent(OwnHcUtilActivity.this, MyUtilPolicePictureActivity.class);
			nextIntent.putExtra("jgpictureurl", trafficRule);
			nextIntent.putExtra("type", "1");
			startActivity(nextIntent);
			break;
		case R.id.line_util_carby:
			Intent byIntent = new Intent(OwnHcUtilActivity.this, MyUtilPolicePictureActivity.class);
			byIntent.putExtra("bypictureurl", maintain);
			byIntent.putExtra("type", "2");
			startActivity(byIntent);
			break;
		case R.id.own_hot_line_layout:
			Intent wxIntent = new Intent(OwnHcUtilActivity.this, MyUtilPolicePictureActivity.class);
			wxIntent.putExtra("wxpictureurl", repairBook);
			wxIntent.putExtra("type", "3");
			startActivity(wxIntent);
			break;
		case R.id.line_util_pjtc:

			Intent pjtcIntent = new Intent(OwnHcUtilActivity.this, MyUtilPolicePictureActivity.class);
			pjtcIntent.putExtra("pjtcpictureurl", partsPicture);
			pjtcIntent.putExtra("type", "4");
			startActivity(pjtcIntent);
			break;

		default:
			break;
		}
	}

	private void sendGetServiceRequest() {
		// The headers are added to the client returned by getClient before the post below uses it.
		AddRequestHeader.addHeader(SirunHttpClient.getClient(), getApplicationContext());
		String userId = PrefHelper.getUserId(getApplicationContext());
		PrefHelper.getVehicleVin(getApplicationContext());
		// The user id goes into the path. The JSON body is built from an empty map.
		String url = Urls.WEB_ULR + "user/" + userId + "/getMyToolUrl";
		Map<String, String> valueMap = new HashMap<String, String>();
		StringEntity requestEntity = null;
		try {
			// StringEntity with an explicit charset is the call that declares
			// UnsupportedEncodingException, which the catch only logs.
			requestEntity = new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8");
			SirunHttpClient.post(this, url, requestEntity, "application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseBody) {
							handleMainRestltString(new String(responseBody));
						}

						@Override
						public void onFailure(Throwable error, String content) {
						}

					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}

	private void handleMainRestltString(String resultString) {
		DLog.e(resultString);
		// The reply is expected as an object such as
		// {"result":1,"srresult":"{\"trafficRule\":\"...\",...}"}.
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// The cast requires "result" to parse as a JSON whole number in Integer range. Any other
		// type throws here.
		int result = ((Integer) json.get("result")).intValue();
		if (result == 1) {// 请求成功
			// srresult holds a second JSON document as a string, so it is parsed a second time
			// below.
			String srresult = json.getString("srresult");

			// If result is not 1 or srresult is empty, the fields keep their previous values,
			// which are null on first load.
			if (!TextUtils.isEmpty(srresult)) {
				JSONObject srJson = (JSONObject) JSON.parse(srresult);
				trafficRule = srJson.getString("trafficRule");
				maintain = srJson.getString("maintain");
				repairBook = srJson.getString("repairBook");
				partsPicture = srJson.getString("partsPicture");
			}
		}
	}

}
