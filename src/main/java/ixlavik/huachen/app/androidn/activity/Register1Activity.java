/*
 * First registration step: the user enters a phone number, requests an SMS code, ticks the
 * agreement and submits the code, and only a server-confirmed code leads on to Register2Activity
 * with the phone number and user type. Tapping the code button first asks the server whether the
 * number exists; only an unregistered number goes on to getVerification, which validates it,
 * starts a 60 s button countdown and requests the SMS. Each request shows the loading dialog, and
 * each result handler cancels it before parsing a JSON body whose "result" must be 1 and whose
 * "srresult" carries the payload. A "register_close" broadcast finishes this screen; the receiver
 * lives from initData to onDestroy.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.CountDownTimer;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import org.apache.http.Header;

/**
 * Register1:
 */
public class Register1Activity extends BaseActivity
{
    private LinearLayout mBackLayout;
    private TextView mTitleView;
    private View mBarView;
    private TextView mVerfiyView;
    private TextView mNextView;
    private EditText mPhoneText;
    private EditText mVerfiyText;
    private ImageView mReadView;
    /**
     * Agreement checkbox state; false until the user taps the box, and nextIntent refuses to
     * continue while it is false.
     */
    private boolean mIsRead = false;
    /**
     * User type from the "usertype" extra, passed on unchanged to Register2Activity.
     */
    private String mUserType;
    private TextView mProtocolView;
    /**
     * Lets a later step close this screen by broadcasting the "register_close" action; registered
     * in initData and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Register1Activity.this.finish();
		}
	};
	/**
	 * 60 000 ms in total, in 1000 ms steps, drives the countdown shown on the code button; one
	 * instance is reused for every request, and the handlers and onResume cancel it and call
	 * onFinish to reset the button.
	 */
	final MyCountTime myCount = new MyCountTime(60 * 1000, 1000);

    @Override
    public void initWidget()
    {
        setContentView(R.layout.sirun_register1);
        mBarView = findViewById(R.id.register1_actionbar);
        mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
        mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
        mVerfiyView = (TextView) findViewById(R.id.register1_verify_button);
        mNextView = (TextView) findViewById(R.id.register1_next_view);
        mPhoneText = (EditText) findViewById(R.id.register1_phone_text);
        mVerfiyText = (EditText) findViewById(R.id.register1_verify_text);
        mReadView = (ImageView) findViewById(R.id.register1_agree_view);
        mProtocolView = (TextView) findViewById(R.id.register1_protocol_view);
        // The activity itself is the listener for these five views; widgetClick below has a case
        // for each of their ids.
        mReadView.setOnClickListener(this);
        mVerfiyView.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        mNextView.setOnClickListener(this);
        mProtocolView.setOnClickListener(this);
        // 手机号输入框失去焦点时校验
        mPhoneText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                // Runs only when the field loses focus; the toasts warn but do not block, so
                // getVerification repeats both checks.
                if (!b)
                {
                    String mPhoneString = mPhoneText.getText().toString();
                    if (TextUtils.isEmpty(mPhoneString))
                    {
                        Toast.makeText(Register1Activity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    }
                    else if (mPhoneString.length() != 11)
                    {
                        Toast.makeText(Register1Activity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mPhoneText.setInputType(InputType.TYPE_CLASS_NUMBER);
        initData();
    }

    private void initData()
    {
        mTitleView.setText("欢迎注册");
        IntentFilter filter = new IntentFilter();
		filter.addAction("register_close");
		registerReceiver(receiver, filter);
        mUserType = getIntent().getStringExtra("usertype");
    }

    /**
     * 校验输入后验证验证码
     */
    private void nextIntent()
    {
        // The agreement must be ticked before the inputs are even read; here only emptiness is
        // checked, not the phone length.
        if (mIsRead)
        {
            String phoneString = mPhoneText.getText().toString();
            String verifyString = mVerfiyText.getText().toString();
            if (TextUtils.isEmpty(phoneString))
            {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            }
            else if (TextUtils.isEmpty(verifyString))
            {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else
            {
                // Only a non-empty phone and code reach the server; whether they match is decided
                // by the verifyCode response.
                checkCodeRequest(phoneString, verifyString);
            }
        }
        else
        {
            Toast.makeText(this, "请勾选用户协议!", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkCodeRequest(final String phone, String code)
    {
        if (CommonUtils.isNetworkConnection())
        {
            getmLoadingDialog().show();
            //sms/verifyCode/{type}/{phoneNumber}/{code}
            String url = "user/sms/verifyCode/1" + "/" + phone + "/" + code;
            SirunHttpClient.post(url, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody)
                {
                    // The loading dialog stays up until handleCheckCodeResultString cancels it.
                    handleCheckCodeResultString(new String(responseBody), phone);
                }

                @Override
                public void onFailure(Throwable error, String responseBody)
                {
                    // On failure the dialog is closed here because the result handler is never
                    // reached.
                    getmLoadingDialog().cancel();
                    Toast.makeText(Register1Activity.this, "验证码校验失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
        {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCheckCodeResultString(String resultString, String phoneString)
    {
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        // Success needs both an outer result of 1 and an srresult of true; either failing gives
        // the same retry toast.
        if ((Integer) json.get("result") == 1)
        {
            if (json.getBoolean("srresult"))
            {
                // Passes the verified phone and the user type to the next step; this screen is not
                // finished here and stays open beneath it.
                Intent nextIntent = new Intent(this, Register2Activity.class);
                nextIntent.putExtra("phoneString", phoneString);
                nextIntent.putExtra("usertype", mUserType);
                startActivity(nextIntent);
            }
            else
            {
                Toast.makeText(this, "验证码校验失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(this, "验证码校验失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 是否点击已看过并同意协议
     */
    private void handleRememberClick()
    {
        // Toggles mIsRead and swaps the box image to match, keeping the picture in step with the
        // flag.
        if (mIsRead)
        {
            mIsRead = false;
            mReadView.setBackgroundResource(R.mipmap.ic_login_remember);
        }
        else
        {
            mIsRead = true;
            mReadView.setBackgroundResource(R.mipmap.ic_login_remember_focus);
        }
    }

    /**
     * 先校验此手机号码是否存在
     */
    private void checkPhoneRegister()
    {
        // The number is not validated before this request; emptiness and length are checked only
        // later in getVerification, after the server has answered.
        String mPhoneString = mPhoneText.getText().toString();
        if (CommonUtils.isNetworkConnection())
        {
            getmLoadingDialog().show();
            // 手机号是否存在
            String url = "user/isexist/phone/" + mPhoneString;
            SirunHttpClient.post(url, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody)
                {
                    handleCheckRegisterResult(new String(responseBody));
                }

                @Override
                public void onFailure(Throwable error, String responseBody)
                {
                    // On failure only the dialog closes; no message is shown and no code is
                    // requested.
                    getmLoadingDialog().cancel();
                }
            });
        }
        else
        {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理查询手机号码是否注册结果
     */
    private void handleCheckRegisterResult(String resultString)
    {
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int status = (Integer) json.get("result");
        // Any result other than 1 closes the dialog without a message.
        if (status == 1)
        {
            int result = (Integer) json.get("srresult");
            // An srresult of 1 means the number exists, so no code is sent; any other value, such
            // as 0, continues to getVerification.
            if (result == 1)
            {
                Toast.makeText(this, "此手机号已注册，请直接登录", Toast.LENGTH_LONG).show();
            }
            else
            {
                getVerification();
            }
        }
    }

    private void getVerification()
    {
        String mPhoneString = mPhoneText.getText().toString();
        if (TextUtils.isEmpty(mPhoneString))
        {
            Toast.makeText(Register1Activity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (mPhoneString.length() != 11)
            {
                Toast.makeText(Register1Activity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (CommonUtils.isNetworkConnection())
                {
                    getmLoadingDialog().show();
                    // The button is disabled and the 60 s countdown started before the request
                    // goes out, so the button stops taking taps while it counts down.
                    mVerfiyView.setClickable(false);
                    myCount.start();
                    String url = "user/sms/sendCode/1" + "/" + mPhoneString;
                    SirunHttpClient.post(url, new AsyncHttpResponseHandler()
                    {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody)
                        {
                            handleVerificationResultString(new String(responseBody));
                        }

                        @Override
                        public void onFailure(Throwable error, String responseBody)
                        {
                            getmLoadingDialog().cancel();
                            // A failed request stops the countdown and restores the label and
                            // clickability by hand, the same state onFinish sets.
                            myCount.cancel();
                            mVerfiyView.setText("获取验证码");
                            mVerfiyView.setClickable(true);
                            Toast.makeText(Register1Activity.this, "获取验证码失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else
                {
                    Toast.makeText(Register1Activity.this, "请检查当前网络是否可用", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 处理发送验证码结果返回
     */
    private void handleVerificationResultString(String resultString)
    {
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if ((Integer) json.get("result") == 1)
        {
            // srresult arrives as a string holding JSON, so it is parsed a second time to reach
            // smsVerifyResult and failureReason.
            JSONObject srJson = (JSONObject) JSON.parse(json.getString("srresult"));
            if (srJson.getBoolean("smsVerifyResult"))
            {
                Toast.makeText(this, "发送验证码成功", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // cancel stops the ticks and the direct onFinish call resets the button at once,
                // so the user can ask again without waiting out the 60 s.
                myCount.cancel();
                myCount.onFinish();
                // The server's failureReason text is shown unchanged.
                Toast.makeText(this, srJson.getString("failureReason"), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            myCount.cancel();
            myCount.onFinish();
            Toast.makeText(this, "发送验证码失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void widgetClick(View v)
    {
        switch (v.getId())
        {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.register1_verify_button:
                checkPhoneRegister();
                break;
            case R.id.register1_agree_view:
                handleRememberClick();
                break;
            case R.id.register1_next_view:
                nextIntent();
                break;
            case R.id.register1_protocol_view:
            {
                Intent nextIntent = new Intent(this, ElectronicInstructionActivity2.class);
                startActivity(nextIntent);
                break;
            }
            default:
                break;
        }
    }

    @Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters the receiver registered in initData and cancels the countdown so it stops
		// updating the button after this screen is gone.
		unregisterReceiver(receiver);
		myCount.cancel();
	}
    @Override
	protected void onResume()
	{
		super.onResume();
		// Every resume, including the first and each return from Register2Activity or the
		// agreement screen, stops a running countdown and re-enables the code button.
		myCount.cancel();
		myCount.onFinish();
	}

	class MyCountTime extends CountDownTimer
	{
		public MyCountTime(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish()
		{
			// Restores the idle label and clickability; the handlers and onResume also call this
			// directly to reset the button early.
			mVerfiyView.setText("获取验证码");
			mVerfiyView.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished)
		{
			// Whole seconds left, truncated: 59 500 ms gives 59 and the button reads "59秒".
			long countTime = millisUntilFinished/1000;
			mVerfiyView.setText(countTime+"秒");
		}
	}
}
