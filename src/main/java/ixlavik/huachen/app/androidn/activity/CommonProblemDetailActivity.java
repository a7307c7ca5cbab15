/*
 * Shows the detail screen for one common question. It reads the "problemtype" string extra set by
 * CommonProblemActivity, titles the action bar 常见问题 and writes the raw code into
 * txt_problem_findpwd, and the back area closes the activity.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;

/**
 * 常见问题详细界面
 */
public class CommonProblemDetailActivity extends Activity implements
		OnClickListener {

	private LinearLayout mBackLayout;
	private View mBarView;
	private TextView mTitleView;
	private TextView mTxt_problem_findpwd;
	private String mProblemType;
	private TextView mRl_problem_control;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hc_common_problem_detail);
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		mBarView = findViewById(R.id.won_modify_pass_actionbar);
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView
				.findViewById(R.id.actionbar_textview);

		mTxt_problem_findpwd = (TextView) findViewById(R.id.txt_problem_findpwd);
		
		mBackLayout.setOnClickListener(this);
		// Read before initData, which displays it.
		mProblemType = getIntent().getStringExtra("problemtype");
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mTitleView.setText("常见问题");
		// Concatenating with an empty string turns a missing extra into the text "null" instead of
		// passing null to setText. With problemtype "3" the view shows 3.
		mTxt_problem_findpwd.setText(mProblemType+"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}

}
