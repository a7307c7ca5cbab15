/*
 * Shows a ranking list filled by HomeRankingAdapter, with a back row that closes the screen.
 */
package ixlavik.huachen.app.androidn.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.adapter.HomeRankingAdapter;

/**
 * 功能描述：排行界面
 */
public class HomeRankActivity extends BaseActivity {
    private LinearLayout mBackLayout;
    private ListView mListView;
    private HomeRankingAdapter mAdapter;

    @Override
    public void initWidget() {
        // The layout is set before initView so that findViewById can find the back row and the
        // list.
        setContentView(R.layout.home_rank);
        initView();
    }

    /**
     * 功能描述：初始化控件
     */
    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.home_rank_back);
        mListView = (ListView) findViewById(R.id.home_rank_listview);
        // Passing this as the listener needs BaseActivity to be a View.OnClickListener;
        // widgetClick finishes the screen when the back row's id arrives.
        mBackLayout.setOnClickListener(this);
        initData();
    }

    /**
     * 功能描述：初始化数据
     */
    private void initData() {
        // The adapter is built with no arguments, so nothing here hands it ranking data.
        mAdapter = new HomeRankingAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.home_rank_back:
                finish();
                break;
            default:
                break;
        }
    }

}
