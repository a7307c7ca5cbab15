/*
 * Splash screen: it shows the welcome layout, then a background thread waits sleepTime (3000 ms)
 * before opening LoginActivity and finishing.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.view.View;

import ixlavik.huachen.app.androidn.R;

public class WelcomeActivity extends BaseActivity implements Runnable{
    private int sleepTime=3000; //睡眠时间

    @Override
    public void initWidget() {
        setContentView(R.layout.sirun_welcome);
        new Thread(this).start();
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void run() {
        try {
            // If the sleep is interrupted, the exception is only printed and no navigation
            // happens.
            Thread.sleep(sleepTime);
            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
