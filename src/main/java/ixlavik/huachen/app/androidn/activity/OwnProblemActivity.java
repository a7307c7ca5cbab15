/*
 * Shows the current user's list of problem or message entries, fetched from the server and
 * rendered through a single OwnProblemAdapter. Each resume reloads the problem list, and if that
 * request fails the message list for type 0 is loaded instead. The problem and message handlers
 * both write mMessageDomains and swap the ListView for an empty-state layout when nothing comes
 * back. A category panel filled from mTypeDomains lets the user pick a message type, which is kept
 * in mType and reused when the list reloads after a type lookup or a delete. A confirmation dialog
 * gates the delete request.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.adapter.OwnMessageHideAdapter;
import ixlavik.huachen.app.androidn.adapter.OwnProblemAdapter;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.MessageDomain;
import ixlavik.huachen.app.androidn.domian.MessageTypeDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.JsonListUtil;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class OwnProblemActivity extends BaseActivity {

    private LinearLayout mBackLayout, mHideLayout,mEmptyLayout;
    private ListView mListView, mHideListView;
    private ImageView mCategoryView;
    private Dialog mDialog;
    private OwnProblemAdapter mAdapter;
    private OwnMessageHideAdapter mHideAdapter;
    /**
     * Backs both the adapter and the item click handler, and is replaced whole by each successful
     * problem or message response, so a clicked position always indexes the most recently loaded
     * list.
     */
    private List<MessageDomain> mMessageDomains;
    /**
     * Filled only by the message-type response; while it is null or empty the category panel
     * refuses to open.
     */
    private List<MessageTypeDomain> mTypeDomains;
    private String mCurMessageId, mCurMessageType;
    /**
     * True while the category panel is visible; showCategoryView and hideLayout keep it in step
     * with the panel's visibility.
     */
    private boolean mIsShowHide;
    /**
     * Starts from the "mode" extra, or 0 when that extra is absent, and is replaced by whatever
     * category the user picks.
     */
    private int mType = 0;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_problem);
        initView();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.own_message_back);
        mListView = (ListView) findViewById(R.id.own_message_listview);
        mCategoryView = (ImageView) findViewById(R.id.own_message_category);
        mHideLayout = (LinearLayout) findViewById(R.id.own_message_hide_layout);
        mHideListView = (ListView) findViewById(R.id.own_message_category_listview);
        mEmptyLayout=(LinearLayout) findViewById(R.id.own_message_empty);

        mHideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the picked code before reloading means a later delete or type lookup
                // reloads this same category.
                mType = mTypeDomains.get(position).getCodeValue();
                hideLayout();
                sendMessageRequest(mTypeDomains.get(position).getCodeValue());
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(OwnProblemActivity.this, CommonProblemDetailActivity.class);
                // Passes the tapped entry's content text, not its id, under the "problemtype" key.
                detailIntent.putExtra("problemtype", mMessageDomains.get(position).getContent());
                startActivity(detailIntent);
            }
        });

        mHideLayout.setOnClickListener(this);
        mCategoryView.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);

        // Nothing is requested here; the first load comes from onResume, which runs after this.
        mType = getIntent().getIntExtra("mode", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the problem list is fetched again each time the
        // activity comes back to the foreground.
        sendProblemRequest();
    };

    /**
     * Builds a fresh dialog on each call and stores it in mDialog. The cancel and confirm branches
     * of widgetClick and sendDelectRequest close that field, so they depend on this having run
     * first.
     */
    private void deleteDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.sirun_dialog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_layout);
        TextView contentView = (TextView) view.findViewById(R.id.dialog_content);
        TextView sureView = (TextView) view.findViewById(R.id.dialog_sure);
        TextView cancleView = (TextView) view.findViewById(R.id.dialog_cancle);
        sureView.setOnClickListener(this);
        cancleView.setOnClickListener(this);
        contentView.setText("确定要删除吗？");

        mDialog = new Dialog(this, R.style.finger_dialog);
        mDialog.setCancelable(true);
        mDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mDialog.show();
    }

    /**
     * Unlike sendMessageRequest, this has no connection check or loading dialog. A failure falls
     * through to loading messages of type 0.
     */
    private void sendProblemRequest() {
        String url = "problem/getProblems";
        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                handleProblemResultString(new String(responseBody));
            }
            @Override
            public void onFailure(Throwable error, String responseBody) {
                // Fall back to the message list when the problem list cannot be loaded
                sendMessageRequest(0);
            }
        });
    }

    private void handleProblemResultString(String resultString) {
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        // The cast unboxes the "result" field, so it must be an Integer. Any value other than 1
        // leaves the list and the visibility of the list and empty views as they were.
        if ((Integer)json.get("result") == 1) {
            String srresult = json.getString("srresult");
            // The problem list is parsed with JsonListUtil, while the message handler uses
            // JSONArray.parseArray; both fill the same field.
            mMessageDomains=JsonListUtil.jsonToList(srresult,MessageDomain.class);
            if (mMessageDomains != null && mMessageDomains.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
                // The adapter is created once and afterwards only given new lists, so the ListView
                // keeps the same adapter across reloads.
                if (mAdapter == null) {
                    mAdapter = new OwnProblemAdapter();
                    mAdapter.setmMessageDomains(mMessageDomains);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.setmMessageDomains(mMessageDomains);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // A null or empty list hides the ListView and shows the empty layout in its place.
                mListView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void sendMessageTypeRequest() {
        String userId = PrefHelper.getUserId(this);

        // For example, userId "42" gives "message/42/queryMessageTypes".
        String url = "message/" + userId + "/queryMessageTypes";

        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                handleMessageTypeResultString(new String(responseBody));
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                // Without types the panel cannot open, but messages still load, using type 0.
                sendMessageRequest(0);
            }
        });
    }

    private void handleMessageTypeResultString(String resultString) {
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if ((Integer)json.get("result") == 1) {
            String srresult = json.getString("srresult");
            // Both branches then load messages for mType; only a successful response replaces
            // mTypeDomains, otherwise its earlier value stays.
            mTypeDomains = JSONArray.parseArray(srresult, MessageTypeDomain.class);
            sendMessageRequest(mType);
        } else {
            sendMessageRequest(mType);
        }
    }

    private void sendMessageRequest(int type) {
        // Without a connection nothing is sent and only a toast is shown, so the list keeps its
        // current content.
        if (CommonUtils.isNetworkConnection()) {
            // The dialog is cancelled in the failure callback or at the start of
            // handleMessageResultString, so it closes whatever the response says.
            getmLoadingDialog().show();
            String userId = PrefHelper.getUserId(this);

            // For example, userId "42" and type 3 give "message/42/getMsgList/3".
            String url = "message/" + userId + "/getMsgList/" + type;

            SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    handleMessageResultString(new String(responseBody));
                }

                @Override
                public void onFailure(Throwable error, String responseBody) {
                    getmLoadingDialog().cancel();
                }
            });
        } else {
            Toast.makeText(OwnProblemActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleMessageResultString(String resultString) {
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if ((Integer)json.get("result") == 1) {
            String srresult = json.getString("srresult");
            mMessageDomains=JSONArray.parseArray(srresult,MessageDomain.class);
            if (mMessageDomains != null && mMessageDomains.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
                if (mAdapter == null) {
                    mAdapter = new OwnProblemAdapter();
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
     * Toggles the panel. Opening needs a non-empty mTypeDomains and builds a new
     * OwnMessageHideAdapter each time. With no types only a toast appears and the flag stays
     * false.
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
                Toast.makeText(OwnProblemActivity.this, "获取消息列表失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            hideLayout();
        }
    }

    /**
     * Also runs after a category pick and on a tap on the panel's own background, so every way of
     * closing the panel resets the flag.
     */
    private void hideLayout() {
        mIsShowHide = false;
        mHideLayout.setVisibility(View.GONE);
    }

    private void sendDelectRequest() {
        // The confirmation is closed first, so mDialog must already have been built by
        // deleteDialog.
        mDialog.cancel();
        if (CommonUtils.isNetworkConnection()) {
            getmLoadingDialog().show();
            Map<String, String> valueMap = new HashMap<String, String>();
            // For example, mCurMessageId "7" and mCurMessageType "1" give the single string
            // "['7,1']" under "messageIds", which CommonUtils.mapToJson then turns into the
            // request body.
            valueMap.put("messageIds", "['" + mCurMessageId + "," + mCurMessageType + "']");

            String url = "message/" + PrefHelper.getUserId(this) + "/batchDelMessage";
            try {
                // Unlike the other requests, this one sends a UTF-8 JSON body and passes the full
                // address built from Urls.WEB_ULR.
                SirunHttpClient.post(OwnProblemActivity.this, Urls.WEB_ULR + url, new StringEntity(
                        CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8",
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                handleDeleteResultString(new String(responseBody));
                            }

                            @Override
                            public void onFailure(Throwable error, String responseBody) {
                                Toast.makeText(OwnProblemActivity.this, "删除失败，请重试！", Toast.LENGTH_SHORT).show();
                                getmLoadingDialog().cancel();
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                DLog.e(e.toString());
            }
        } else {
            Toast.makeText(OwnProblemActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleDeleteResultString(String resultString) {
        DLog.e(resultString);
        getmLoadingDialog().cancel();
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if ((Integer)json.get("result") == 1) {
            // Here srresult holds a boolean: true reloads the messages of the current type, false
            // only shows a failure toast.
            if (json.getBoolean("srresult")) {
                Toast.makeText(OwnProblemActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                sendMessageRequest(mType);
            } else {
                Toast.makeText(OwnProblemActivity.this, "删除失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        // The dialog buttons arrive here too, because deleteDialog registers this activity as
        // their click listener.
        switch (v.getId()) {
        case R.id.dialog_cancle:
            mDialog.cancel();
            break;
        case R.id.dialog_sure:
            sendDelectRequest();
            break;
        case R.id.own_message_back:
            finish();
            break;
        case R.id.own_message_category:
            showCategoryView();
            break;
        case R.id.own_message_hide_layout:
            hideLayout();
            break;
        default:
            break;
        }
    }

}
