/*
 * Final registration screen. initWidget sets the layout, initView looks up the views and wires the
 * click, and initData then fills two labels with the VIN and SIM number held in the
 * application-wide vehicle info. The first press of the back key is swallowed. Tapping the enter
 * view opens LoginActivity and closes this screen.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;

public class Register4Activity extends BaseActivity {
    private TextView mVinView; // 车架编号
    private TextView mSimView; // SIM卡
    private TextView mIntoView; // 进入app

    @Override
    public void initWidget() {
        setContentView(R.layout.sirun_register4);
        initView();
    }

    private void initView() {
        mVinView = (TextView) findViewById(R.id.register4_vin_view);
        mSimView = (TextView) findViewById(R.id.register4_sim_view);
        mIntoView = (TextView) findViewById(R.id.register4_into_view);
        // The press is handled in widgetClick by matching this view's id.
        mIntoView.setOnClickListener(this);

        initData();
    }

    private void initData() {
        UserVehicleInfo info = SirunAppAplication.getInstance()
                .getmVehicleInfo();
        // If there is no vehicle info, or the VIN or SIM is empty, that label keeps the text from
        // the layout.
        if (info != null) {
            if (!TextUtils.isEmpty(info.getVin())) {
                mVinView.setText("VIN编码：" + info.getVin());
            }
            if (!TextUtils.isEmpty(info.getSimId())) {
                mSimView.setText("车机SIM卡：" + info.getSimId());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the initial back press (repeat count 0) is consumed, and it does nothing. Held-down
        // repeats and every other key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 转跳登陆
     */
    private void managerIntent() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.register4_into_view:
                managerIntent();
                break;

            default:
                break;
        }
    }

}
