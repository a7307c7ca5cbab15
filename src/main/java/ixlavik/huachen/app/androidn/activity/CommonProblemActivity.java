/*
 * Shows a list of eight common-question rows under an action bar titled 常见问题. Tapping a row opens
 * CommonProblemDetailActivity with a "problemtype" string extra from "0" to "7" that identifies
 * the question, and the back area closes the screen. onCreate inflates the layout, then initView
 * looks up the views, registers this activity as the single click listener for all of them and
 * calls initData to set the title, so every tap is routed by view id in onClick.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;

/**
 * 常见问题界面
 */
public class CommonProblemActivity extends Activity implements
		OnClickListener {

	private LinearLayout mBackLayout;
	private View mBarView;
	private TextView mTitleView;
	
	/**
	 * Question rows. Each is wired to onClick, where it maps to a fixed problemtype code.
	 */
	private RelativeLayout mRl_problem_control;
	private RelativeLayout mRl_problem_controltiaojian;
	private RelativeLayout mRl_problem_carpositon;
	private RelativeLayout mRl_problem_carcheck;
	private RelativeLayout mRl_problem_maintain;
	
	private RelativeLayout mRl_problem_howuppwd;
	private RelativeLayout mRl_problem_howupcontrolpwd;
	private RelativeLayout mRl_howfind_pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hc_common_problem);
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// The action bar is found first, and the back and title views are searched inside it
		// rather than in the whole layout.
		mBarView = findViewById(R.id.won_modify_pass_actionbar);
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView
				.findViewById(R.id.actionbar_textview);
		
		//常见问题
		mRl_howfind_pwd = (RelativeLayout) findViewById(R.id.rl_howfind_pwd);
		mRl_problem_control = (RelativeLayout) findViewById(R.id.rl_problem_control);
		mRl_problem_controltiaojian = (RelativeLayout) findViewById(R.id.rl_problem_controltiaojian);
		mRl_problem_carpositon = (RelativeLayout) findViewById(R.id.rl_problem_carpositon);
		mRl_problem_carcheck =  (RelativeLayout) findViewById(R.id.rl_problem_carcheck);
		mRl_problem_maintain =  (RelativeLayout) findViewById(R.id.rl_problem_maintain);
		mRl_problem_howuppwd =  (RelativeLayout) findViewById(R.id.rl_problem_howuppwd);
		mRl_problem_howupcontrolpwd =  (RelativeLayout) findViewById(R.id.rl_problem_howupcontrolpwd);
		
		// Every row and the back area share this one listener, so adding a row also needs a
		// matching case in onClick.
		mRl_problem_control.setOnClickListener(this);
		mRl_problem_controltiaojian.setOnClickListener(this);
		mRl_problem_carpositon.setOnClickListener(this);
		mRl_problem_carcheck.setOnClickListener(this);
		mRl_problem_maintain.setOnClickListener(this);
		mRl_problem_howuppwd.setOnClickListener(this);
		mRl_problem_howupcontrolpwd.setOnClickListener(this);
		mRl_howfind_pwd.setOnClickListener(this);
		
		mBackLayout.setOnClickListener(this);
		// initData runs last because it writes into mTitleView, which has to be looked up above
		// first.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mTitleView.setText("常见问题");
	}

	@Override
	public void onClick(View v) {
		// Each question case builds a fresh explicit Intent and passes its code as a String, not
		// an int, so the detail screen has to read it with getStringExtra.
		switch (v.getId()) {
		case R.id.actionbar_back:
			// Back closes this screen and returns to the one that started it.
			finish();
			break;
		//0 忘记登录密码
		case R.id.rl_howfind_pwd:
			// Example: tapping rl_howfind_pwd sends problemtype "0", which
			// CommonProblemDetailActivity then shows as text.
			Intent findPwdIntents = new Intent(CommonProblemActivity.this,CommonProblemDetailActivity.class);
			findPwdIntents.putExtra("problemtype", "0");
			startActivity(findPwdIntents);
			break;
		//1 如何远程控车
		case R.id.rl_problem_control:
			Intent controlIntents = new Intent(CommonProblemActivity.this,CommonProblemDetailActivity.class);
			controlIntents.putExtra("problemtype", "1");
			startActivity(controlIntents);
			break;
		//2 控车应满足的条件	
		case R.id.rl_problem_controltiaojian:
			Intent controlTiaojianIntents = new Intent(CommonProblemActivity.this,CommonProblemDetailActivity.class);
			controlTiaojianIntents.putExtra("problemtype", "2");
			startActivity(controlTiaojianIntents);
			break;
		//3 获取车位置
		case R.id.rl_problem_carpositon:
			Intent carPositionIntents = new Intent(CommonProblemActivity.this,CommonProblemDetailActivity.class);
			carPositionIntents.putExtra("problemtype", "3");
			startActivity(carPositionIntents);
			break;
		//4 如何检查车辆状态
		case R.id.rl_problem_carcheck:
			Intent carCheckIntents = new Intent(CommonProblemActivity.this,CommonProblemDetailActivity.class);
			carCheckIntents.putExtra("problemtype", "4");
			startActivity(carCheckIntents);
			break;
		//5 保养提醒
		case R.id.rl_problem_maintain:
			Intent carMaintainIntents = new Intent(CommonProblemActivity.this,CommonProblemDetailActivity.class);
			carMaintainIntents.putExtra("problemtype", "5");
			startActivity(carMaintainIntents);
			break;
		//6 如何修改登录密码
		case R.id.rl_problem_howuppwd:
			Intent uppwdIntents = new Intent(CommonProblemActivity.this,CommonProblemDetailActivity.class);
			uppwdIntents.putExtra("problemtype", "6");
			startActivity(uppwdIntents);
			break;
		//7 如何修改控车密码
		case R.id.rl_problem_howupcontrolpwd:
			Intent upcontrolpwdIntents = new Intent(CommonProblemActivity.this,CommonProblemDetailActivity.class);
			upcontrolpwdIntents.putExtra("problemtype", "7");
			startActivity(upcontrolpwdIntents);
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}

}
