/*
 * Shows the title and body text of one help topic, chosen by the integer "position" extra sent
 * from OwnHelpActivity's list.
 */
package ixlavik.huachen.app.androidn.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;

public class OwnHelpDetailActivity extends BaseActivity {

	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private TextView mContentView;

	@Override
	public void initWidget() {
		setContentView(R.layout.own_help_detail);

		mBackLayout = (LinearLayout) findViewById(R.id.own_help_detail_back);
		mTitleView = (TextView) findViewById(R.id.own_help_detail_title);
		mContentView = (TextView) findViewById(R.id.own_help_detail_content);
		mBackLayout.setOnClickListener(this);
		// This runs after the views are found, because it writes to both text views.
		initData();
	}

	private void initData() {
		// A missing extra defaults to 0 and shows the first topic. Positions above 3 match no
		// branch and leave both views untouched.
		int position = getIntent().getIntExtra("position", 0);
		if (position == 0) {
			// The order is 0 road rescue, 1 emergency rescue, 2 vehicle location lookup, 3
			// anti-theft and tracking, and it must match the list's rows.
			mTitleView.setText("道路救援");
			mContentView
					.setText("如果您在行驶的途中遇到困难，如爆胎、燃油耗尽、车辆故障、需要拖车等情况请，您可以使用众泰系统中的“道路救援”服务。您可以点击车载众泰系统屏幕上的“道路救援”按钮，众泰系统会为您接通驾驶秘书，您可以将您的困难告知驾驶秘书，根据您的实际情况，驾驶秘书可以帮助您联络救援服务，并指引救援服务人员到达您的位置。 救援服务通常由众泰旗下的4S店执行，可保证您的车辆接受最专业的救助。");
		} else if (position == 1) {
			mTitleView.setText("紧急救援");
			mContentView
					.setText("如果您在行驶过程中，遇到紧急情况，您可以使用位于车辆前顶灯的“SOS按钮”向众泰服务寻求帮助。在您按下“SOS按钮”时，TYE-NEY系统的驾驶秘书将优先接听您的电话，并收听您的困难和需要，必要时经帮助您联络紧急救援机构如110、120等");
		} else if (position == 2) {
			mTitleView.setText("车辆位置查询");
			mContentView
					.setText("在您使用众泰手机客户端时，您可以随时了解您的爱车所在位置。通过手机客户端的“车辆位置查询”功能，您可以通过电子地图查看车辆所在位置。同时，您也可以查询近期的车辆行驶轨迹，从而使您充分了解爱车的行驶状况。");
		} else if (position == 3) {
			mTitleView.setText("防盗与追踪");
			mContentView
					.setText("在您停车时，众泰系统将监控车辆的安全状态，如果发现车辆被触发防盗报警、疑似被盗等风险，众泰系统将向您的手机发送短信息，提示您关注车辆状态。如果您的车辆意外被盗，您可以联系众泰服务中心，我们的坐席员将全力帮助您和警方追踪车辆的去向。");
		}
	}

	@Override
	public void widgetClick(View v) {
		// Only the back layout gets this listener, so any click finishes.
		finish();
	}

}
