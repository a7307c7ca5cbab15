/*
 * Shows the signed-in user's messages for one numeric type and lets the user open a message or
 * delete one. Each onResume first posts a request for the list of message types, and then, whether
 * that request succeeds, fails or returns a non-success result, requests the message list for
 * mType. The category icon toggles an overlay built from the fetched types, and picking a type
 * stores it in mType and reloads the list. A long press stores the message's id and type and opens
 * a confirm dialog. Its sure button posts a batch delete, and a successful delete reloads the list
 * for mType.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.adapter.OwnMessageAdapter;
import ixlavik.huachen.app.androidn.adapter.OwnMessageHideAdapter;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.MessageDomain;
import ixlavik.huachen.app.androidn.domian.MessageTypeDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 个人消息列表页
 */
public class OwnMessageActivity extends BaseActivity {
	private LinearLayout mBackLayout;
	private ImageView mCategoryView;
	private ListView mListView;
	private ListView mHideListView;
	private LinearLayout mEmptyLayout;
	private LinearLayout mHideLayout;
	
	/**
	 * Created on the first non-empty result and reused afterwards, so later loads only swap its
	 * data.
	 */
	private OwnMessageAdapter mAdapter;
	private OwnMessageHideAdapter mHideAdapter;
	
	//消息分类列表
	private List<MessageTypeDomain> mTypeDomains;
	//消息列表
	private List<MessageDomain> mMessageDomains;
	
	/**
	 * Type code placed in the list URL; starts from the intent's "mode" extra and is replaced
	 * whenever a category is picked, so later reloads (resume, after delete) keep that category.
	 */
	private int mType = 0;
	/**
	 * True while the category overlay is visible; showCategoryView toggles on it and hideLayout
	 * resets it.
	 */
	private boolean mIsShowHide;
	/**
	 * Holds the most recently built confirm dialog so the sure and cancel handlers in widgetClick
	 * can close it.
	 */
	private Dialog mDialog;
	/**
	 * Set together with mCurMessageType on long press and read by sendDelectRequest when the user
	 * confirms.
	 */
	private String mCurMessageId;
	private String mCurMessageType;
	
	@Override
	public void initWidget() {
		setContentView(R.layout.own_message);
		initView();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.own_message_back);
		mListView = (ListView) findViewById(R.id.own_message_listview);
		mCategoryView = (ImageView) findViewById(R.id.own_message_category);
		mHideLayout = (LinearLayout) findViewById(R.id.own_message_hide_layout);
		mHideListView = (ListView) findViewById(R.id.own_message_category_listview);
		mEmptyLayout = (LinearLayout) findViewById(R.id.own_message_empty);
		
		mHideListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				// The position indexes mTypeDomains because showCategoryView fills the overlay
				// adapter from that same list.
				mType = mTypeDomains.get(position).getCodeValue();
				hideLayout();
				sendMessageRequest(mTypeDomains.get(position).getCodeValue());
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent detailIntent = new Intent(OwnMessageActivity.this, OwnMessageDetailActivity.class);
				detailIntent.putExtra("message_id",mMessageDomains.get(position).getId());
				// Converted to a String because OwnMessageDetailActivity reads "message_type" with
				// getStringExtra.
				detailIntent.putExtra("message_type",mMessageDomains.get(position).getMessageType()+"");
				startActivity(detailIntent);
			}
		});
		
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				mCurMessageId = mMessageDomains.get(position).getId();
				mCurMessageType = mMessageDomains.get(position).getMessageType()+"";
				deleteDialog();
				// Returning true consumes the long press, so the item click that opens the detail
				// page does not also fire.
				return true;
			}
		});
    	    	
		// The activity itself is the listener for these views; their ids are handled in
		// widgetClick's switch.
		mHideLayout.setOnClickListener(this);
		mCategoryView.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		
		// Absent "mode" extra gives type 0.
		mType = getIntent().getIntExtra("mode", 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the detail page, for example after a delete
		// there, reloads both the types and the list.
		sendMessageTypeRequest();
	}
	
	/**
	 * Builds a new dialog on each call; its sure and cancel views use the activity as listener, so
	 * confirmation reaches sendDelectRequest through widgetClick.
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
    	mDialog = new Dialog(OwnMessageActivity.this, R.style.finger_dialog);
    	mDialog.setCancelable(true);
    	mDialog.setContentView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	mDialog.show();
	}
	
	private void sendMessageTypeRequest() {
        String userId = PrefHelper.getUserId(this);
        // Relative path built from the stored user id, for example user "u1" gives
        // "message/u1/queryMessageTypes".
        String url = "message/" + userId + "/queryMessageTypes";
        SirunHttpClient.post(url,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,	String responseBody) {
				handleMessageTypeResultString(new String(responseBody));
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {
				// If the types cannot be fetched the list is still loaded for mType.
				sendMessageRequest(mType);
			}
		});
	}
	
	/**
	 * Both branches request the message list, so the list loads even when result is not 1;
	 * mTypeDomains is replaced only on success and otherwise keeps any earlier list.
	 */
	private void handleMessageTypeResultString(String resultString) {
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if ((Integer) json.get("result") == 1) {
        	String srresult = json.getString("srresult");
        	mTypeDomains = JSONArray.parseArray(srresult, MessageTypeDomain.class);
        	sendMessageRequest(mType);
        }else{
        	sendMessageRequest(mType);
        }
    }
	
	/**
	 * Shows the loading dialog, which handleMessageResultString or onFailure cancels; without a
	 * network only a toast is shown and the current list stays as it is.
	 */
	private void sendMessageRequest(int type) {
        if (CommonUtils.isNetworkConnection()) {
        	getmLoadingDialog().show();
            String userId = PrefHelper.getUserId(this);
            // For user "u1" and type 2 the path is "message/messageTittle/u1/2".
            String url = "message/messageTittle/" + userId + "/" + type;
            SirunHttpClient.post(url,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,	String responseBody) {
					handleMessageResultString(new String(responseBody));
				}

				@Override
				public void onFailure(Throwable error, String responseBody) {
					getmLoadingDialog().cancel();
				}
			});
        } else {
            Toast.makeText(this, R.string.network_error,
                    Toast.LENGTH_SHORT).show();
        }
    }
	
	private void handleMessageResultString(String resultString) {
		// Cancelled first so the loading dialog closes even when result is not 1, in which case
		// the views are left unchanged.
		getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if ((Integer) json.get("result") == 1) {
        	// Expected shape is srresult as an object holding a TbMessages array of messages.
        	JSONObject srJson = json.getJSONObject("srresult");
        	String srrrss = srJson.getString("TbMessages");
        	mMessageDomains = JSONArray.parseArray(srrrss, MessageDomain.class);
        	// A null or empty list hides the ListView and shows the empty layout instead.
        	if (mMessageDomains != null && mMessageDomains.size() > 0) {
        		mListView.setVisibility(View.VISIBLE);
        		mEmptyLayout.setVisibility(View.GONE);
            	if (mAdapter == null) {
            		mAdapter = new OwnMessageAdapter();
                	mAdapter.setmMessageDomains(mMessageDomains);
                	mListView.setAdapter(mAdapter);
            	} else {
            		mAdapter.setmMessageDomains(mMessageDomains);
            		mAdapter.notifyDataSetChanged();
            	}
        	} else {
        		mListView.setVisibility(View.GONE);
        		mEmptyLayout.setVisibility(View.VISIBLE);
        	}
        }
    }
	
	/**
	 * Toggles the overlay: a second tap closes it, and opening builds a fresh adapter from the
	 * current mTypeDomains or shows a toast if no types were loaded.
	 */
	private void showCategoryView() {
		if (!mIsShowHide) {
			if (mTypeDomains != null && mTypeDomains.size() > 0) {
				mIsShowHide = true;
				mHideLayout.setVisibility(View.VISIBLE);
				mHideAdapter = new OwnMessageHideAdapter();
				mHideAdapter.setmTypeDomains(mTypeDomains);
				mHideListView.setAdapter(mHideAdapter);
			} else {
				Toast.makeText(this, "获取消息列表失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			hideLayout();
		}
	}
	
	private void hideLayout() {
		mIsShowHide = false;
		mHideLayout.setVisibility(View.GONE);
	}

	private void sendDelectRequest() {
		// Closes the confirm dialog before anything else, so it also closes when there is no
		// network.
		mDialog.cancel();
        if (CommonUtils.isNetworkConnection()) {
        	getmLoadingDialog().show();
        	Map<String, String> valueMap = new HashMap<String, String>();
        	// The value is one string holding id and type, for example id "42" and type 1 give
        	// "['42,1']".
        	valueMap.put("messageIds", "['"+mCurMessageId+","+mCurMessageType+"']");
            String url = "message/" + PrefHelper.getUserId(this) + "/batchDelMessage";
            try {
				// Unlike the other requests this one passes a full URL with the Urls.WEB_ULR
				// prefix and a JSON body; the StringEntity constructor is what can throw
				// UnsupportedEncodingException.
				SirunHttpClient.post(this, Urls.WEB_ULR + url,new StringEntity(CommonUtils.mapToJson(valueMap),"UTF-8"), "application/json;charset=utf-8",new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,	String responseBody) {
						handleDeleteResultString(new String(responseBody));
					}
	
					@Override
					public void onFailure(Throwable error, String responseBody) {
						Toast.makeText(OwnMessageActivity.this, "删除失败，请重试！",Toast.LENGTH_SHORT).show();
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
	 * The server signals success with result 1 and srresult true, which reloads the list for
	 * mType; srresult false gives a failure toast and leaves the list as it is.
	 */
	private void handleDeleteResultString(String resultString) {
        DLog.e(resultString);
        getmLoadingDialog().cancel();
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if ((Integer) json.get("result") == 1) {
        	Boolean bresult = json.getBoolean("srresult");
			if(bresult){
            	Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
            	sendMessageRequest(mType);
			}else{
            	Toast.makeText(this, "删除失败，请重试！",Toast.LENGTH_SHORT).show();
			}
        }
    }
	
	/**
	 * Routes clicks from the page views and from the confirm dialog's buttons.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.own_message_hide_layout:
			hideLayout();
			break;
		case R.id.own_message_category:
			showCategoryView();
			break;
		case R.id.dialog_sure:
			sendDelectRequest();
			break;
		case R.id.dialog_cancle:
			mDialog.cancel();
			break;
		case R.id.own_message_back:
			finish();
			break;
		}
	}
}
