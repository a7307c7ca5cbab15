/*
 * Form screen for adding an authorised account, with name, phone, verification-code, password and
 * confirm-password fields. initWidget inflates the layout, binds the fields and the action-bar
 * controls, sets the title and registers click handling. In widgetClick, only the action-bar back
 * button does anything: it closes the screen.
 */
package ixlavik.huachen.app.androidn.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;

/**
 * 我的设置新增授权账户
 * 
 */
public class OwnSettingAddAccountActivity extends BaseActivity {

	private LinearLayout mBackLayout;// 后退
	private TextView mTitleView;
	private View mBarView;

	private TextView mNextView;// 下一步
	private EditText mNameText;// 新增授权姓名
	private EditText mPhoneText;// 新增授权手机号
	private TextView mVerfiyView;// 获取验证码
	private EditText mVerfiyText;// 验证码
	private EditText mPassText;// 密码
	private EditText mPass2Text;// 密码确认

	@Override
	public void initWidget() {
		setContentView(R.layout.own_setting_add_account);
		mBarView = (View) findViewById(R.id.own_account_actionbar);
		// The back and title views are looked up inside the included action bar view rather than
		// the whole window. This makes the shared actionbar ids resolve within this bar.
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);

		mNextView = (TextView) findViewById(R.id.own_account_next);
		mVerfiyView = (TextView) findViewById(R.id.own_account_verify_button);
		mNameText = (EditText) findViewById(R.id.own_account_name);
		mPhoneText = (EditText) findViewById(R.id.own_account_phone);
		mVerfiyText = (EditText) findViewById(R.id.own_account_verify);
		mPassText = (EditText) findViewById(R.id.own_account_pass);
		mPass2Text = (EditText) findViewById(R.id.own_account_pass2);

		mBackLayout.setOnClickListener(this);
		mNextView.setOnClickListener(this);
		initData();
	}

	private void initData() {
		mTitleView.setText("新增授权账户");
	}

	@Override
	public void widgetClick(View v) {
		// Only actionbar_back has a case. Any other tap, including mNextView, falls to default.
		switch (v.getId()) {

		case R.id.actionbar_back:
			finish();
			break;

		default:
			break;
		}
	}
}
