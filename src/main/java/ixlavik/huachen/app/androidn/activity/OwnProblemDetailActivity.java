/*
 * Shows a single message's type name, content, time and an icon chosen by its type, and lets the
 * user delete it. The message either comes whole in the "message_domain" extra or, when a
 * "message_id" extra is given, is fetched from the server by id and type. Both paths end in
 * setDataToView, which also stores the id and type that the delete request sends. Deleting goes
 * through a confirmation dialog and closes the screen when the server reports success.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class OwnProblemDetailActivity extends BaseActivity {

    private LinearLayout mBackLayout;
    private ImageView mStatusView,mImg_delete_message;
    private TextView mTxt_message_time;
    private TextView mContentView, mTimeView;
    private Dialog mDialog;
    private MessageDomain mMessageDomain;
    /**
     * Set first from the extras, then overwritten from the message once it is shown, so a delete
     * names the displayed message.
     */
    private String mMessageId, mMessageType;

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


        mImg_delete_message= (ImageView) findViewById(R.id.img_delete_message);
        mImg_delete_message.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);

        // The data is loaded only after the views are bound, because setDataToView writes into
        // them directly.
        initData();
    }

    private void initData() {
        mMessageId = getIntent().getStringExtra("message_id");
        mMessageType = getIntent().getStringExtra("message_type");
        // An empty or missing id means the caller passed the whole message. If "message_domain" is
        // also null, the views stay unfilled, because setDataToView skips a null message.
        if (TextUtils.isEmpty(mMessageId)) {
            mMessageDomain = (MessageDomain) getIntent().getSerializableExtra("message_domain");
            setDataToView();
        } else {
            getMessageDetailRequest();
        }
    }

    private void getMessageDetailRequest() {
        // The dialog is cancelled in the failure callback or at the start of
        // handleDetailResultString, so it closes on every reply.
        getmLoadingDialog().show();
        String userId = PrefHelper.getUserId(this);

        // For example, userId "42", id "7" and type "1" give "/message/42/getMessageById/7/1".
        String url = "/message/" + userId + "/getMessageById/" + mMessageId + "/" + mMessageType;
        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                handleDetailResultString(new String(responseBody));
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                getmLoadingDialog().cancel();
            }
        });
    }

    private void handleDetailResultString(String resultString) {
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        // Any other result value leaves the views empty, with the loading dialog already closed.
        if ((Integer)json.get("result") == 1) {
            String srresult = json.getString("srresult");
            mMessageDomain = JSONObject.parseObject(srresult, MessageDomain.class);
            setDataToView();
        }
    }

    private void setDataToView() {
        if (mMessageDomain != null) {
            // the delete request names the shown message, also when it came whole in the extra
            mMessageId = mMessageDomain.getId();
            mMessageType = "" + mMessageDomain.getMessageType();
            // The content text goes into the view held by mTimeView and the type name into
            // mContentView, while the formatted time goes to mTxt_message_time.
            mTimeView.setText(mMessageDomain.getContent());
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // SimpleDateFormat.format accepts a Number and reads it as milliseconds since the
            // epoch in the default time zone. For example, 0 becomes "1970-01-01 00:00:00" when
            // that zone is UTC.
            String timeString = formatter.format(Double.valueOf(mMessageDomain.getCreateTime()));
            mContentView.setText(mMessageDomain.getMessageTypeName() + "   ");
            mTxt_message_time.setText(""+timeString);
            // Type 1 gets the prompt icon; every other type, including 0, gets the alarm icon.
            if (mMessageDomain.getMessageType() == 1) {
                mStatusView.setBackgroundResource(R.mipmap.ic_own_message_prompt);
            } else {
                mStatusView.setBackgroundResource(R.mipmap.ic_own_message_alarm);
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        // The dialog branches can only fire after deleteDialog has built mDialog and set this
        // activity as listener on its buttons.
        switch (v.getId()) {
            case R.id.dialog_cancle:
                mDialog.cancel();
                break;
            case R.id.dialog_sure:
                sendDelectRequest();
                break;
            case R.id.img_delete_message:
                deleteDialog();
                break;
            case R.id.own_message_detail_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void sendDelectRequest() {
        // Closing the confirmation first relies on mDialog, which exists by the time the confirm
        // button can be pressed.
        mDialog.cancel();
        if (CommonUtils.isNetworkConnection()) {
            getmLoadingDialog().show();
            Map<String, String> valueMap = new HashMap<String, String>();
            // For example, id "7" and type "1" give the single string "['7,1']", the same shape
            // the list screen sends.
            valueMap.put("messageIds", "['" + mMessageId+","+mMessageType+"']");

            String url = "message/" + PrefHelper.getUserId(this) + "/batchDelMessage";
            // Logs the exact JSON body that the next call posts, which is useful for comparing
            // with the server's reply.
            Log.e("debug:",""+ CommonUtils.mapToJson(valueMap));
            try {
                // The body is sent as UTF-8 JSON to the full address built from Urls.WEB_ULR.
                SirunHttpClient.post(OwnProblemDetailActivity.this, Urls.WEB_ULR + url, new StringEntity(
                        CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8",
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                handleDeleteResultString(new String(responseBody));
                            }

                            @Override
                            public void onFailure(Throwable error, String responseBody) {
                                Toast.makeText(OwnProblemDetailActivity.this, "删除失败，请重试！", Toast.LENGTH_SHORT).show();
                                getmLoadingDialog().cancel();
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                DLog.e(e.toString());
            }
        } else {
            Toast.makeText(OwnProblemDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleDeleteResultString(String resultString) {
        DLog.e(resultString);
        getmLoadingDialog().cancel();
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if ((Integer)json.get("result") == 1) {
            // On success the screen closes instead of reloading; a false srresult only shows a
            // toast and leaves the message on screen.
            if (json.getBoolean("srresult")) {
                Toast.makeText(OwnProblemDetailActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(OwnProblemDetailActivity.this, "删除失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a new dialog on each tap of the delete icon and replaces mDialog, so the cancel and
     * confirm branches always act on the newest one.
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

}
