/*
 * Shows the user's profile screen: an avatar from the app-wide user info, a list whose rows open
 * edit or control screens, an exit button, and a flow for changing the avatar. A tap on the avatar
 * area passes a click guard and a camera and storage permission check, then SelectPhotoUtils
 * offers camera or gallery through the takePhoto and selectPhoto callbacks. Both paths set
 * compression and crop options on the TakePhoto instance before picking, and takeSuccess hands the
 * compressed file to upLoadPic. handlePicResultString parses the upload response and updates the
 * avatar view and the shared user info. The loading dialog is shown before the post and cancelled
 * on both success and failure.
 */
package ixlavik.huachen.app.androidn.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.adapter.OwnInfoAdapter;
import ixlavik.huachen.app.androidn.domian.UserInfo;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.http.RequestParams;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SelectPhotoUtils;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;
import ixlavik.huachen.app.androidn.widget.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Extends TakePhotoActivity so picker results come back through takeSuccess, takeFail and
 * takeCancel; the interfaces deliver picker-menu choices, view clicks and EasyPermissions results
 * to this screen.
 */
public class OwnInfoActivity extends TakePhotoActivity implements SelectPhotoUtils.SelectItemClickListener,
        View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Root view of the inflated layout, kept so requestAppPermision can show the photo selection
     * popup against it.
     */
    private View parentView;

    private View mBarView;
    private LinearLayout mBackLayout;
    private TextView mTitleView;
    private ListView mListView;
    private OwnInfoAdapter mAdapter;
    private CircleImageView mPhotoView;
    private RelativeLayout mPhoneLayout;
    private SelectPhotoUtils mPhotoUtils;
    private DisplayImageOptions mOptions;
    private static final int TAKE_PICTURE = 1;
    /**
     * Reloaded from the application on every resume; the row-5 check and the upload handler read
     * and write it.
     */
    private UserInfo mUserInfo;

    private Button mBtn_exit_app;

    private Dialog mLoadingDialog;

    private static final int APP_PERMISSION = 1000;// 权限请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated by hand rather than passed by id so that parentView holds the
        // root.
        parentView = getLayoutInflater().inflate(R.layout.own_info, null);
        setContentView(parentView);
        initView();
    }

    private void initView() {
        mBarView = findViewById(R.id.register1_actionbar);
        mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
        mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);

        mListView = (ListView) findViewById(R.id.own_info_listview);
        mPhotoView = (CircleImageView) findViewById(R.id.own_info_photo);
        mPhoneLayout = (RelativeLayout) findViewById(R.id.own_info_photo_layout);
        mBtn_exit_app = (Button) findViewById(R.id.btn_exit_app);
        mBtn_exit_app.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        // Rows at positions 0, 2, 3, 4 and 5 open screens; a tap on any other row does nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 4) {
                    Intent modfiyIntent = new Intent(OwnInfoActivity.this, OwnInfoModifyActivity.class);
                    modfiyIntent.putExtra("modify_type", 1);
                    startActivity(modfiyIntent);
                } else if (position == 2) {

                    Intent modfiySexIntent = new Intent(OwnInfoActivity.this, OwnInfoModifyActivity.class);
                    modfiySexIntent.putExtra("modify_type", 2);
                    startActivity(modfiySexIntent);

                } else if (position == 0) {
                    Intent controlIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
                    controlIntent.putExtra("isRefresh", false);
                    // intent中传递默认的指令类型
                    controlIntent.putExtra("controltype", "verfypin");
                    startActivity(controlIntent);
                } else if (position == 3) {
                    Intent areaIntent = new Intent(OwnInfoActivity.this, OwnInfoAreaActivity.class);
                    startActivity(areaIntent);
                } else if (position == 5) {
                    // The verify screen opens only when getUserStep() returns 0 or 3; for any
                    // other step the tap is ignored.
                    if (mUserInfo.getUserStep() == 0 || mUserInfo.getUserStep() == 3) {
                        Intent areaIntent = new Intent(OwnInfoActivity.this, OwnInfoVerfiyActivity.class);
                        startActivity(areaIntent);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData runs on every resume, not only once, so the title, user info, adapter and
        // avatar are rebuilt each time the user comes back, for instance from an edit screen.
        initData();
    }

    private void initData() {
        mTitleView.setText("个人信息");
        mUserInfo = SirunAppAplication.getInstance().getmUserInfo();
        // A new dialog is created on each resume; upLoadPic and the response handlers use
        // whichever one is current.
        mLoadingDialog = CommonUtils.createLoadingDialog(this, "请稍等.....");
        mPhotoUtils = new SelectPhotoUtils();
        mPhotoUtils.setSelectItemClickListener(this);
        // Caches in memory and on disk, honours EXIF orientation, decodes as RGB_565 and stretches
        // the image to fill the avatar view exactly.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        mAdapter = new OwnInfoAdapter();
        mListView.setAdapter(mAdapter);
        ImageLoader.getInstance().displayImage(mUserInfo.getHeadIcon(), mPhotoView, mOptions);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.btn_exit_app:
                exitIntent();
                break;
            case R.id.own_info_photo_layout:
                modifyPic();
                break;
            default:
                break;
        }
    }


    /**
     * The login screen is started before the application's finshAllActivity and this screen's
     * finish are called.
     */
    private void exitIntent() {
        Intent ownInfoIntent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(ownInfoIntent);
        SirunAppAplication.finshAllActivity();
        finish();
    }


    private void modifyPic() {
        // 防止多次重复点击
        if (CommonUtils.isFastClick()) {
            requestAppPermision();
        }


    }

    /**
     * 取消获取图片
     */
    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    /**
     * 获取图片失败
     *
     * @param result
     * @param msg
     */
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    /**
     * 获取图片成功
     *
     * @param result
     */
    @Override
    public void takeSuccess(TResult result) {
        // The superclass runs first; then the compressed path, not the original, is uploaded,
        // because configCompress enabled compression for this pick.
        super.takeSuccess(result);
        TImage tImage = result.getImage();
        String path = tImage.getCompressPath();

        /**
         * 上传图片
         */
        upLoadPic(path);
    }

    /**
     * Posts the image as the multipart field pic to user/<userId>/uploadPicture, with userId read
     * from PrefHelper.
     */
    private void upLoadPic(String path) {
        mLoadingDialog.show();
        File inputFile = new File(path);
        RequestParams params = new RequestParams();
        try {
            params.put("pic", inputFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String userId = PrefHelper.getUserId(this);
        String url = "user/" + userId + "/uploadPicture";
        SirunHttpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                handlePicResultString(new String(responseBody));
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                mLoadingDialog.cancel();
                Toast.makeText(OwnInfoActivity.this, "修改图片失败，请重试！",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void handlePicResultString(String resultString) {
        DLog.e(resultString);
        mLoadingDialog.cancel();
        JSONObject json = (JSONObject) JSON.parse(resultString);
        // Success needs an integer result of 1; srresult then holds the new avatar URL. It is
        // shown and stored on both the local and the application user info, so later resumes in
        // initData display it.
        if ((Integer) json.get("result") == 1) {
            ImageLoader.getInstance().displayImage(json.getString("srresult"), mPhotoView, mOptions);
            mUserInfo.setHeadIcon(json.getString("srresult"));
            SirunAppAplication.getInstance().getmUserInfo()
                    .setHeadIcon(json.getString("srresult"));
        } else {
            // Any other result value shows the same toast as a network failure.
            Toast.makeText(OwnInfoActivity.this, "修改图片失败，请重试！",
                    Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void takePhoto() {
        // The output file sits in a temp folder under external storage and is named after the
        // current millis, e.g. /temp/<millis>.jpg; the folder is created on first use.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        Uri imageUri = Uri.fromFile(file);

        TakePhoto takePhoto = getTakePhoto();

        // Compression and options are set on the TakePhoto instance before the capture call so
        // that they apply to this pick.
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);

        getTakePhoto().onPickFromCaptureWithCrop(imageUri, getCropOptions());
    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();

        // Cropped output is fixed at 800 by 800 pixels, the same as the 800-pixel limit in
        // configCompress.
        builder.setOutputX(800).setOutputY(800);
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    /**
     * 配置TakePhoto Option
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Gallery picking uses the library's own gallery, and image rotation correction is
        // switched off.
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(false);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 配置压缩参数
     *
     * @param takePhoto
     */
    private void configCompress(TakePhoto takePhoto) {


        // With width and height both 800, the else branch runs and the max pixel is 800; maxSize
        // is 100 * 1024 = 102400, and enableReserveRaw(true) keeps the uncompressed file.
        int maxSize = 100 * 1024;
        int width = 800;
        int height = 800;
        boolean showProgressBar = false;
        boolean enableRawFile = true;
        CompressConfig config;

        CompressConfig.Builder builder = new CompressConfig.Builder().setMaxSize(maxSize);

        if (width > height) {
            config = builder.setMaxPixel(width).enableReserveRaw(enableRawFile).create();
        } else {
            config = builder.setMaxPixel(height).enableReserveRaw(enableRawFile).create();
        }

        // No progress bar is shown while compressing.
        takePhoto.onEnableCompress(config, showProgressBar);
    }

    @Override
    public void selectPhoto() {
        // Same setup as takePhoto, but the image comes from the gallery and is cropped into a new
        // temp file.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        Uri imageUri = Uri.fromFile(file);

        TakePhoto takePhoto = getTakePhoto();

        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);

        getTakePhoto().onPickFromGalleryWithCrop(imageUri, getCropOptions());
    }

    /**
     * 请求权限的回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted, onPermissionsDenied
        // and the @AfterPermissionGranted re-run of requestAppPermision.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(APP_PERMISSION)
    private void requestAppPermision() {
        // The picker opens only when camera, read-storage and write-storage permission are all
        // already held; otherwise the system request is made first.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // 没有权限
            EasyPermissions.requestPermissions(this, "为了保证应用功能正常，需要camera权限和读写内存卡的权限", APP_PERMISSION, perms);
        } else {
            // 有权限
            mPhotoUtils.showPictureSelect(this, parentView);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The hint appears unless this request code granted all three permissions. A full grant
        // also re-runs requestAppPermision through the annotation, and that call shows the picker.
        if (requestCode != APP_PERMISSION || perms.size() != 3) {
            ToastUtil.showShort(this, "您未开启camera权限和读写内存卡的权限，请在设置中开启权限。");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any permission denied in the request shows the settings hint, and the picker is not
        // opened.
        ToastUtil.showShort(this, "您未开启camera权限和读写内存卡的权限，请在设置中开启权限。");
    }
}
