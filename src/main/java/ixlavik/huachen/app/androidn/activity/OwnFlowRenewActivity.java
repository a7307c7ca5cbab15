package ixlavik.huachen.app.androidn.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;

/**
 * Service entries that are not open yet (flow renewal and the tiles that share this screen). The
 * String extra "type" names the entry: none or "0" flow, "1" label, "2" charts, "3" activity.
 */
public class OwnFlowRenewActivity extends BaseActivity {

	private View mBarView;
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private TextView mContentView;

	@Override
	public void initWidget() {
		setContentView(R.layout.own_flow_renew);
		mBarView = findViewById(R.id.own_flow_renew_actionbar);
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
		mContentView = (TextView) findViewById(R.id.own_flow_renew_content);
		mBackLayout.setOnClickListener(this);
		initData();
	}

	private void initData() {
		String type = getIntent().getStringExtra("type");
		if ("1".equals(type)) {
			mTitleView.setText("标签");
		} else if ("2".equals(type)) {
			mTitleView.setText("排行榜");
		} else if ("3".equals(type)) {
			mTitleView.setText("活动");
		} else {
			mTitleView.setText("流量续费");
		}
		// Same wording as the "流量套餐" cell of the own page grid.
		mContentView.setText("此功能暂缓开通，敬请期待。");
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
