/*
 * Edits one profile field chosen by the modify_type extra: 1 for nickname, 2 for sex, 3 for
 * license plate. initData shows either the text box or the sex choice and preloads the current
 * value from the application singleton. Save runs reViewData, which validates any typed text and
 * checks the network. Types 1 and 2 then go to sendModifyRequest, and every other type goes to
 * sendModifyCarRequest. mModifyString and mSexType carry the edited value from input to the
 * response handler. After a successful reply, the handler writes that value back into the
 * singleton's user or vehicle info and closes the screen.
 */
package ixlavik.huachen.app.androidn.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 我的资料--修改详细
 * 
 * 
 */
public class OwnInfoModifyActivity extends BaseActivity {
	
	private LinearLayout mBackLayout;
	
	private EditText mModifyText;
	
	private ImageView mClearView;
	
	private ImageView mSaveView;
	
	private TextView mTitleView;
	
	/**
	 * Read once from the intent; 0 when the extra is missing, in which case initData changes no
	 * views.
	 */
	private int mType;
	
	private RelativeLayout mNickLayout;
	
	private RelativeLayout mBoyLayout;
	
	private ImageView mBoyView;
	
	private RelativeLayout mGirlLayout;
	
	private ImageView mGirlView;
	
	private LinearLayout mSexLayout;
	
	/**
	 * Filled by reViewData for types 1 and 3, then read both when building the request and when
	 * updating the cache after success.
	 */
	private String mModifyString;
	
	/**
	 * 1 selects the boy marker, and any other value selects the girl marker; set from cached user
	 * info for type 2 and changed by handleSexSelect.
	 */
	private int mSexType;

	@Override
	public void initWidget() {
		setContentView(R.layout.own_info_modify);
		initView();
	}
	
	private void initView() {
		mBackLayout = (LinearLayout)findViewById(R.id.own_info_modify_back);
		mModifyText = (EditText)findViewById(R.id.own_info_modify_text);
		mClearView = (ImageView)findViewById(R.id.own_info_modify_clear);
		mSaveView = (ImageView)findViewById(R.id.own_info_modify_save);
		mTitleView = (TextView)findViewById(R.id.own_info_modify_title);
		mNickLayout = (RelativeLayout)findViewById(R.id.own_info_modify_nick_layout);
		mBoyLayout = (RelativeLayout)findViewById(R.id.own_info_modify_sex_boy_layout);
		mBoyView = (ImageView)findViewById(R.id.own_info_modify_sex_boy_view);
		mGirlLayout = (RelativeLayout)findViewById(R.id.own_info_modify_sex_girl_layout);
		mGirlView = (ImageView)findViewById(R.id.own_info_modify_sex_girl_view);
		mSexLayout = (LinearLayout)findViewById(R.id.own_info_modify_sex_layout);
		

		mBackLayout.setOnClickListener(this);
		mClearView.setOnClickListener(this);
		mSaveView.setOnClickListener(this);
		mGirlLayout.setOnClickListener(this);
		mBoyLayout.setOnClickListener(this);
		
		initData();
	}
	
	private void initData() {
		mType = getIntent().getIntExtra("modify_type", 0);
		if (mType == 1) {
			mTitleView.setText("修改昵称");
			mNickLayout.setVisibility(View.VISIBLE);
			mSexLayout.setVisibility(View.GONE);
		} else if (mType == 2) {
			mTitleView.setText("修改性别");
			mNickLayout.setVisibility(View.GONE);
			mSexLayout.setVisibility(View.VISIBLE);
			mSexType = SirunAppAplication.getInstance().getmUserInfo().getSex();
			if (mSexType == 1) {
				mBoyView.setVisibility(View.VISIBLE);
				mGirlView.setVisibility(View.INVISIBLE);
			} else {
				mBoyView.setVisibility(View.INVISIBLE);
				mGirlView.setVisibility(View.VISIBLE);
			}
		} else if (mType == 3) {
			mTitleView.setText("修改车牌号");
			mModifyText.setHint("请输入车牌号");
			// Concatenating an empty string turns a null license into the text null instead of
			// throwing.
			String plampNum = SirunAppAplication.getInstance().getmVehicleInfo().getLicense()+"";
			mModifyText.setText(plampNum);
			// Places the cursor after the preloaded plate so typing appends to it.
			mModifyText.setSelection(plampNum.length());
			mNickLayout.setVisibility(View.VISIBLE);
			mSexLayout.setVisibility(View.GONE);
		}
		
		
	}
	
	private void handleClearClick() {
		mModifyText.setText("");
	}
	
	private void reViewData() {
		// Type 2 needs no text check because its value is already held in mSexType.
		if (mType == 1) {
			mModifyString = mModifyText.getText().toString();
			if (TextUtils.isEmpty(mModifyString)) {
				Toast.makeText(OwnInfoModifyActivity.this, "请输入修改内容", Toast.LENGTH_SHORT).show();
				return;
			}
		} else if (mType == 3) {
			mModifyString = mModifyText.getText().toString();
			if (TextUtils.isEmpty(mModifyString)) {
				Toast.makeText(OwnInfoModifyActivity.this, "请输入修改车牌号", Toast.LENGTH_SHORT).show();
				return;
			} else if (!isCarnumberNO(mModifyString)) {
				Toast.makeText(OwnInfoModifyActivity.this, "车牌号有误，请重新输入", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (CommonUtils.isNetworkConnection()) {
			// Types 1 and 2 share the profile endpoint, and any other type falls through to the
			// plate endpoint.
			if (mType == 1 || mType == 2) {
				sendModifyRequest();
			} else {
				sendModifyCarRequest();
			}
		} else {
			Toast.makeText(OwnInfoModifyActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 修改资料
	 */
	
	private void sendModifyRequest() {
		getmLoadingDialog().show();
		Map<String, String> valueMap = new HashMap<String, String>();
		// Each request carries a single field: nickName for type 1 or sex for type 2, with sex
		// sent as a decimal string such as "2".
		if (mType == 1) {
			valueMap.put("nickName", mModifyString);
		} else if (mType == 2) {
			valueMap.put("sex", mSexType+"");
		}
		String userId = PrefHelper.getUserId(OwnInfoModifyActivity.this);
		try {
			 SirunHttpClient.post(OwnInfoModifyActivity.this,
					Urls.WEB_ULR + "user/" + userId + "/update",
					new StringEntity(CommonUtils
							.mapToJson(valueMap), "UTF-8"),
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {
							handleModifyResultString(new String(responseBody));
						}

						@Override
						public void onFailure(Throwable error, String responseBody) {
							getmLoadingDialog().cancel();
							Toast.makeText(OwnInfoModifyActivity.this, "修改失败，请重试！", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}

	private void handleModifyResultString(String result) {
		getmLoadingDialog().cancel();
		 DLog.e(result);
		JSONObject resultObject = (JSONObject) JSON.parse(result);
		int resultStatus = (Integer) resultObject.get("result");
		// Success needs both result equal to 1 and srresult true; either one failing shows the
		// same retry toast and keeps the screen open.
		if (resultStatus == 1) {
			boolean srresult = resultObject.getBoolean("srresult");
			if (srresult) {
				Toast.makeText(OwnInfoModifyActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				if (mType == 1) {
					// The cached user info changes only after the server confirms, so a failed
					// save leaves the old nickname or sex in place.
					SirunAppAplication.getInstance().getmUserInfo().setNickName(mModifyString);;
				} else if (mType == 2) {
					SirunAppAplication.getInstance().getmUserInfo().setSex(mSexType);
				}
				finish();
			} else {
				Toast.makeText(OwnInfoModifyActivity.this, "修改失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(OwnInfoModifyActivity.this, "修改失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 修改车牌号
	 */
	
	private void sendModifyCarRequest() {
		getmLoadingDialog().show();
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("license", mModifyString);
		String userId = PrefHelper.getUserId(OwnInfoModifyActivity.this);
		try {
			 SirunHttpClient.post(OwnInfoModifyActivity.this,
					Urls.WEB_ULR + "user/" + userId + "/vehicle/" + PrefHelper.getVehicleVin(OwnInfoModifyActivity.this) + "/updatelicense",
					new StringEntity(CommonUtils
							.mapToJson(valueMap), "UTF-8"),
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {
							handleModifyCarResultString(new String(responseBody));
						}

						@Override
						public void onFailure(Throwable error, String responseBody) {
							getmLoadingDialog().cancel();
							Toast.makeText(OwnInfoModifyActivity.this, "修改失败，请重试！", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}
	
	private void handleModifyCarResultString(String result) {
		getmLoadingDialog().cancel();
		 DLog.e(result);
		JSONObject resultObject = (JSONObject) JSON.parse(result);
		int resultStatus = (Integer) resultObject.get("result");
		if (resultStatus == 1) {
			ToastUtil.showShort(OwnInfoModifyActivity.this, "修改成功！");
			String srString = resultObject.getString("srresult");
			// The cached vehicle object is replaced with the one parsed from srresult. Its license
			// is then overwritten with the text the user entered, so the cache shows that input
			// even if the reply's license differs.
			UserVehicleInfo userVehicleInfo = JSON.parseObject(srString, UserVehicleInfo.class);
			SirunAppAplication.getInstance().setmVehicleInfo(userVehicleInfo);
			SirunAppAplication.getInstance().getmVehicleInfo().setLicense(mModifyString+"");
			finish();
		} else {
			Toast.makeText(OwnInfoModifyActivity.this, "修改失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void handleSexSelect(int type) {
		// Only records and displays the choice; nothing is sent until save is pressed.
		mSexType = type;
		if (type == 1) {
			mBoyView.setVisibility(View.VISIBLE);
			mGirlView.setVisibility(View.INVISIBLE);
		} else {
			mBoyView.setVisibility(View.INVISIBLE);
			mGirlView.setVisibility(View.VISIBLE);
		}
	}
	
    
    /** 
     * 功能：判断字符串是否为车牌号 
     *  
     * @param carnumber
     *            车牌号 
     * @return 车牌号正确返回true,错误返回false 
     */
    public static boolean isCarnumberNO(String carnumber) {  
        // 省份简称或字母 + 1位字母 + 可选汉字 + 4位字母数字 + 1位字母数字或挂/学/警/港/澳
        String carnumRegex = "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}[警京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼]{0,1}[A-Z0-9]{4}[A-Z0-9挂学警港澳]{1}$";  
        // Null or empty input returns false before matching, and matches needs the whole string to
        // fit. For example, 京A12345 passes: 京 fills the first class, A the second, the optional
        // character is skipped, 1234 fills the four-character group, and 5 fills the last. A
        // lowercase a in place of A fails.
        return TextUtils.isEmpty(carnumber) ? false : carnumber.matches(carnumRegex);  
    }

	@Override
	public void widgetClick(View v) {
		// Boy and girl rows call handleSexSelect with 1 and 2, matching the values checked in
		// initData.
		switch (v.getId()) {
		case R.id.own_info_modify_back:
            finish();
			break;
			
		case R.id.own_info_modify_clear:
	        handleClearClick();
			break;
			
		case R.id.own_info_modify_save:
	        reViewData();
			break;
			
		case R.id.own_info_modify_sex_boy_layout:
			handleSexSelect(1);
			break;
			
		case R.id.own_info_modify_sex_girl_layout:
			handleSexSelect(2);
			break;

		default:
			break;
		}
	}

}
