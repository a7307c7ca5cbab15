/*
 * Shows the about screen with a fixed version label and offers going back, checking for an update,
 * opening the app's store page and opening the feedback screen. The update check registers this
 * activity with SirunAppAplication and asks it to fetch version data, which comes back in
 * notificationDataChange. That method compares a built-in version number with the server's and,
 * when the server's is higher, shows a dialog whose confirm button opens the download URL in a
 * browser.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.VersionDomain;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

/**
 * 关于类，展示应用的相关信息
 *
 */
public class OwnAboutActivity extends BaseActivity implements
        SirunAppAplication.NotificationVersionListener {

    private LinearLayout mBackLayout;

    private LinearLayout mVersionLayout;

    private LinearLayout mFkLayout;

    private LinearLayout mShopLayout;

    private TextView mVersionView;

    private TextView mVersionNewView;// 当有最新版本的时候版本信息的变化

    private ImageView mVersionImageView;

    private VersionDomain mVersionDomain;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_about);
        mBackLayout = (LinearLayout) findViewById(R.id.own_help_back);
        mVersionLayout = (LinearLayout) findViewById(R.id.own_about_version_layout);
        // widgetClick matches each layout to its action by view id, not by the field it is stored
        // in.
        mFkLayout = (LinearLayout) findViewById(R.id.own_about_shop_layout);
        mShopLayout = (LinearLayout) findViewById(R.id.own_about_fk_layout);
        mVersionView = (TextView) findViewById(R.id.own_about_version);
        mVersionNewView = (TextView) findViewById(R.id.own_about_version_newview);
        mVersionImageView = (ImageView) findViewById(R.id.own_about_version_new_imageview);
        // 点击事件
        mBackLayout.setOnClickListener(this);
        mVersionLayout.setOnClickListener(this);
        mFkLayout.setOnClickListener(this);
        mShopLayout.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // The label uses a fixed string rather than the installed package's version.
        String versionName = "1.4.0";
        mVersionView.setText("示例应用" + versionName);
    }

    // 跳转到反馈界面
    private void fackbookIntent() {
        Intent fackbookIntent = new Intent(this,
                OwnFacebookActivity.class);
        startActivity(fackbookIntent);
    }

    private void launchAppDetail(String appPkg, String marketPkg) {
        try {
            // An empty package returns early; an empty marketPkg leaves the choice of store app to
            // the system.
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // Any failure to start, such as no app handling market: links, is only printed.
            e.printStackTrace();
        }
    }

    // 检查版本信息
    private void getVersion() {
        // The listener is set before the request so that the reply can reach
        // notificationDataChange.
        SirunAppAplication.getInstance().setNotificationVersionListener(this);
        SirunAppAplication.getInstance().sendAppVersionRequest();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.own_help_back:
                finish();
                break;
            case R.id.own_about_version_layout:
                // 升级
                getVersion();
                break;
            case R.id.own_about_shop_layout:// 评分
                launchAppDetail(getPackageName(), "");
                break;
            case R.id.own_about_fk_layout:// 反馈
                fackbookIntent();
                break;
        }
    }

    private void openBrowserUpdate() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Uses the URL from the latest version reply, so notificationDataChange must have run
        // first.
        Uri apk_url = Uri.parse(mVersionDomain.getAppurl());
        intent.setData(apk_url);
        startActivity(intent);
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(OwnAboutActivity.this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("发现新版本");
        builder.setMessage(mVersionDomain.getDescription());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openBrowserUpdate();
            }
        });
        // 非强制更新时才允许取消
        if (mVersionDomain.getIsForceRenew() == 0) {
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        }

        // Not cancelable, so Back or a tap outside cannot dismiss it; on a forced update the
        // confirm button is the only way out.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 检查新版本回调 刷新
     *
     * @param versionDomain
     */
    @Override
    public void notificationDataChange(VersionDomain versionDomain) {
        mVersionDomain = versionDomain;
        // The server version loses its dots before the comparison: "1.4.0" becomes 140, which is
        // above 131, so the dialog shows, while "1.3.1" gives 131 and the already-latest toast.
        int versionCode = 131;
        if (versionCode < Integer.parseInt(versionDomain.getAppVersion().replace(".", ""))) {
            showUpdateDialog();
        } else {
            ToastUtil.showShort(OwnAboutActivity.this,
                    "已是最新版本");
        }
    }
}
