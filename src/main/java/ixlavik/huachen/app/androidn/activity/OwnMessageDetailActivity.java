/*
 * Shows one message and lets the user delete it. initData picks the source. A non-empty
 * "message_id" extra makes it fetch the message by id and "message_type", and otherwise it shows a
 * MessageDomain passed as the "message_domain" extra. setDataToView fills the views, the delete
 * icon opens a confirm dialog, and a successful delete finishes the activity. Tapping the view
 * that holds the content opens MyUtilPolicePictureActivity when the content contains "http".
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.MessageDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class OwnMessageDetailActivity extends BaseActivity {
	private LinearLayout mBackLayout;
	private ImageView mStatusView;
	private TextView mContentView;
	private TextView mTimeView;
	private TextView mTxt_message_time;
	private ImageView mImg_delete_message;
	/**
	 * Null until the message arrives from the extra or the server; setDataToView and the content
	 * tap check for it.
	 */
	private MessageDomain mMessageDomain;
	
	/**
	 * Id and type of the shown message, set in initData and used both for the fetch URL and for
	 * the delete body.
	 */
	private String mMessageId;
	private String mMessageType;
	/**
	 * Most recent confirm dialog, closed by the sure and cancel branches of widgetClick.
	 */
	private Dialog mDialog;
	
	@Override
	public void initWidget() {
		setContentView(R.layout.own_message_detail);
		initView();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.own_message_detail_back);
		mStatusView = (ImageView) findViewById(R.id.own_message_detail_status);
		mContentView = (TextView) findViewById(R.id.own_message_detail_content);
		mTimeView = (TextView) findViewById(R.id.own_message_detail_time);
		mTxt_message_time = (TextView) findViewById(R.id.txt_message_time);
		mImg_delete_message = (ImageView) findViewById(R.id.img_delete_message);
		
		mTimeView.setOnClickListener(this);
		mImg_delete_message.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		
		initData();
	}
	
	private void initData() {
		mMessageId = getIntent().getStringExtra("message_id");
		mMessageType = getIntent().getStringExtra("message_type");
		
		// TextUtils.isEmpty treats a missing extra (null) and "" alike; in that case a
		// "message_domain" extra is read instead.
		if (TextUtils.isEmpty(mMessageId)) {
			mMessageDomain = (MessageDomain) getIntent().getSerializableExtra("message_domain");
			mMessageId = mMessageDomain.getId();
			mMessageType = mMessageDomain.getMessageType() + "";
    		setDataToView();
		} else {
			getMessageDetailRequest();
		}
	}
	
	private void getMessageDetailRequest() {
        getmLoadingDialog().show();
        String userId = PrefHelper.getUserId(this);
        // For user "u1", id "42" and type "1" the path is "/message/u1/getMessageById/42/1".
        String url = "/message/" + userId + "/getMessageById/" + mMessageId + "/" + mMessageType;
        SirunHttpClient.post(url,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,	String responseBody) {
				handleDetailResultString(new String(responseBody));
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {
				getmLoadingDialog().cancel();
			}
		});
	}
	
	private void handleDetailResultString(String resultString) {
		// Cancelled first so the loading dialog closes even when result is not 1, which leaves the
		// views empty.
		getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if ((Integer) json.get("result") == 1) {
        	String srresult = json.getString("srresult");
        	mMessageDomain = JSONObject.parseObject(srresult, MessageDomain.class);
        	setDataToView();
        }
    }
	
	/**
	 * mTimeView receives the message content and mContentView the type name; the time text goes to
	 * mTxt_message_time.
	 */
	private void setDataToView() {
		if (mMessageDomain != null) {
			mTimeView.setText(mMessageDomain.getContent());
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The create time goes through Double.valueOf because SimpleDateFormat.format(Object)
			// accepts a Number as epoch milliseconds, formatted in the device's default time zone.
			String timeString = formatter.format(Double.valueOf(mMessageDomain.getCreateTime()));
			mContentView.setText(mMessageDomain.getMessageTypeName() + "   ");
			mTxt_message_time.setText("" + timeString);
			// Type 1 gets the prompt icon and every other type the alarm icon.
			if (mMessageDomain.getMessageType() == 1) {
				mStatusView.setBackgroundResource(R.mipmap.ic_own_message_prompt);
			} else {
				mStatusView.setBackgroundResource(R.mipmap.ic_own_message_alarm);
			}
		}
	}

	

	@Override
	public void widgetClick(View v) {
		Intent nextIntent = null;
		switch (v.getId()) {
		case R.id.own_message_detail_back:
			finish();
			break;
		case R.id.img_delete_message:
			deleteDialog();
			break;
		case R.id.dialog_sure:
			sendDelectRequest();
			break;
		case R.id.dialog_cancle:
			mDialog.cancel();
			break;
		case R.id.own_message_detail_time:
			// Guards taps that arrive before the message has loaded.
			if (mMessageDomain == null) {
				break;
			}
			// Prefixing "" turns null content into "null", so the contains check below cannot
			// throw.
			String url = ""+mMessageDomain.getContent();
			if(url.contains("http")){
				nextIntent = new Intent(getApplicationContext(), MyUtilPolicePictureActivity.class);
				nextIntent.putExtra("bypictureurl", url+"");
				nextIntent.putExtra("titles", mMessageDomain.getMessageTittle());
				nextIntent.putExtra("type", "6");
				startActivity(nextIntent);
			}
			break;
		}
	}
	/**
	 * Sends the same batch delete body as the list page, for example id "42" and type "1" give
	 * "['42,1']".
	 */
	private void sendDelectRequest() {
		mDialog.cancel();
        if (CommonUtils.isNetworkConnection()) {
        	getmLoadingDialog().show();
        	Map<String, String> valueMap = new HashMap<String, String>();
        	valueMap.put("messageIds", "['"+mMessageId+","+mMessageType+"']");
            String url = "message/" + PrefHelper.getUserId(this) + "/batchDelMessage";
            Log.e("xqm:", ""+CommonUtils.mapToJson(valueMap));
            try {
				SirunHttpClient.post(this, Urls.WEB_ULR + url,new StringEntity(CommonUtils.mapToJson(valueMap),"UTF-8"), "application/json;charset=utf-8",new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,	String responseBody) {
						handleDeleteResultString(new String(responseBody));
					}
	
					@Override
					public void onFailure(Throwable error, String responseBody) {
						Toast.makeText(OwnMessageDetailActivity.this, "删除失败，请重试！",Toast.LENGTH_SHORT).show();
						getmLoadingDialog().cancel();
					}
				});
			} catch (UnsupportedEncodingException e) {
				DLog.e(e.toString());
			}
        } else {
            Toast.makeText(this, R.string.network_error,
                    Toast.LENGTH_SHORT).show();
        }
    }
	
	/**
	 * On success the activity finishes; the list page reloads in its onResume, so the deleted
	 * message drops out there.
	 */
	private void handleDeleteResultString(String resultString) {
        DLog.e(resultString);
        getmLoadingDialog().cancel();
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if ((Integer) json.get("result") == 1) {
        	Boolean bresult = json.getBoolean("srresult");
			if(bresult){
            	Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
            	finish();
			}else{
            	Toast.makeText(this, "删除失败，请重试！",Toast.LENGTH_SHORT).show();
			}
        }
    }
	/**
	 * Builds a new dialog on each call, with the activity as listener for its sure and cancel
	 * views, so confirmation reaches sendDelectRequest through widgetClick.
	 */
	private void deleteDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View dialogView = inflater.inflate(R.layout.sirun_dialog, null);
    	
    	LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.dialog_layout);
    	TextView contentView = (TextView) dialogView.findViewById(R.id.dialog_content);
    	TextView sureView = (TextView) dialogView.findViewById(R.id.dialog_sure);
    	TextView cancleView = (TextView) dialogView.findViewById(R.id.dialog_cancle);
    	sureView.setOnClickListener(this);
    	cancleView.setOnClickListener(this);
    	
    	contentView.setText("确定要删除吗？");
    	mDialog = new Dialog(OwnMessageDetailActivity.this, R.style.finger_dialog);
    	mDialog.setCancelable(true);
    	mDialog.setContentView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	mDialog.show();
	}
}
