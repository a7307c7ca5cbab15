/*
 * Collects three ID-card photos (front, back, and the owner holding the card) and uploads them
 * before registration continues. Tapping an image records which slot is being edited and opens a
 * camera/gallery chooser. The TakePhoto callbacks then store the compressed file path for that
 * slot and show a preview. The next button checks that all three paths are set and the network is
 * up, then posts the files. On a successful reply it starts Register3Activity with the intent data
 * received here plus the three returned image URLs. A "register_close" broadcast finishes this
 * screen; the receiver is registered in initData and removed in onDestroy.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.http.RequestParams;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.SelectPhotoUtils;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class Register5Activity extends TakePhotoActivity implements
        SelectPhotoUtils.SelectItemClickListener, View.OnClickListener {
    private View mBarView; // 标题栏
    private LinearLayout mBackLayout; // 返回按钮
    private TextView mTitleView; // 标题
    private TextView mNextView; // 下一步
    private ImageView mVerfiy1View;// 身份证正面
    private ImageView mVerfiy2View; // 身份证反面
    private ImageView mVerfiy3View; // 手持身份证正面
    private String mVerfiy1String; // 身份证正面
    private String mVerfiy2String; // 身份证反面
    private String mVerfiy3String; // 手持身份证正面
    private String mNameString; // 车主名称
    private String mVinString; // 车架号
    private String mNumString; // 身份证号
    private String mPhoneString; // 手机号

    /**
     * Chooser popup; this activity is registered as its item listener in initData.
     */
    private SelectPhotoUtils mPhotoUtils;
    /**
     * Which slot the next photo fills: 1, 2 or 3, as set by modifyPic. With the default 0,
     * takeSuccess ignores the result.
     */
    private int mCurVerfiyPic; // 点击身份证照片标记
    private DisplayImageOptions mOptions; // 图片显示相关
    private View parentView;
    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because modifyPic shows the photo chooser against it.
        parentView = getLayoutInflater().inflate(R.layout.sirun_register5, null);
        setContentView(parentView);
        initView();
    }

    /**
     * 布局初始化
     */
    public void initView() {
        mBarView = findViewById(R.id.register5_actionbar);
        mBackLayout = (LinearLayout) mBarView
                .findViewById(R.id.actionbar_back);
        mTitleView = (TextView) mBarView
                .findViewById(R.id.actionbar_textview);
        mNextView = (TextView) findViewById(R.id.register5_next_view);
        mVerfiy1View = (ImageView) findViewById(R.id.register5_verfiy1_view);
        mVerfiy2View = (ImageView) findViewById(R.id.register5_verfiy2_view);
        mVerfiy3View = (ImageView) findViewById(R.id.register5_verfiy3_view);

        mVerfiy1View.setOnClickListener(this);
        mVerfiy2View.setOnClickListener(this);
        mVerfiy3View.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        mNextView.setOnClickListener(this);

        initData();
    }

    private void initData() {
        mTitleView.setText("欢迎注册");

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("register_close");
        // The receiver is registered here and removed in onDestroy, so it stays active while this
        // screen sits under Register3Activity on the back stack.
        registerReceiver(receiver, intentFilter);

        mLoadingDialog = CommonUtils.createLoadingDialog(this, "请稍等.....");

        mPhotoUtils = new SelectPhotoUtils();
        mPhotoUtils.setSelectItemClickListener(this);

        // These four extras are only carried forward unchanged into the intent for
        // Register3Activity; vin also ends the upload address.
        Intent intent = getIntent();
        mNameString = intent.getStringExtra("name");
        mPhoneString = intent.getStringExtra("phoneNum");
        mVinString = intent.getStringExtra("vin");
        mNumString = intent.getStringExtra("idCard");

        // 图片显示配置
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    /**
     * 点击修改身份证信息
     *
     * @param type 1-身份证正面 2-身份证反面 3-手持身份证正面
     */
    private void modifyPic(int type) {
        // 修改身份证照片
        mCurVerfiyPic = type;
        // The slot is stored before the chooser opens because the photo arrives later, in
        // takeSuccess.
        mPhotoUtils.showPictureSelect(this,parentView);
    }

    /**
     * 校验数据
     */
    private void checkData() {

        // 判断是否验证身份证照片
        if (TextUtils.isEmpty(mVerfiy1String)
                || TextUtils.isEmpty(mVerfiy2String)
                || TextUtils.isEmpty(mVerfiy3String)) {
            // All three photos are required; if any is missing, a prompt is shown and nothing is
            // sent.
            ToastUtil.showShort(this, "请上传身份证照片");
            return;
        }

        if (CommonUtils.isNetworkConnection()) {
            upLoadPic();
        } else {
            // When offline only the network-error toast appears, and the loading dialog is never
            // opened.
            Toast.makeText(Register5Activity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    // 上传三张身份证照片
    private void upLoadPic() {
        // The dialog opens before the files are attached. The missing-file branch, onFailure and
        // handlePicResultString each cancel it.
        mLoadingDialog.show();
        File file1 = new File(mVerfiy1String);
        File file2 = new File(mVerfiy2String);
        File file3 = new File(mVerfiy3String);

        RequestParams params = new RequestParams();

        // A FileNotFoundException closes the dialog, shows a message, and nothing is posted.
        try {
            // The form parts are named front, contrary and person, matching slots 1, 2 and 3.
            params.put("front", file1);
            params.put("contrary", file2);
            params.put("person", file3);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mLoadingDialog.cancel();
            Toast.makeText(Register5Activity.this, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The VIN from the intent follows a fixed 0 segment. For example, VIN ABC123 gives
        // user/uploadIdcard/0/ABC123.
        String url = "user/uploadIdcard/0/" + mVinString;
        SirunHttpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                handlePicResultString(new String(responseBody));
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                mLoadingDialog.cancel();
                Toast.makeText(Register5Activity.this, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Parses a reply of the form {result, srresult}, where srresult is itself a JSON string
     * holding frontUrl, contraryUrl and personUrl. Only result 1 with a non-empty srresult moves
     * on. Any other result, or an empty srresult, just closes the dialog and leaves the user on
     * this screen.
     */
    private void handlePicResultString(String result) {
        DLog.e(result);
        mLoadingDialog.cancel();
        JSONObject json = (JSONObject) JSON.parse(result);
        // The result field is read as an Integer and unboxed; for example, {"result":1,...} gives
        // status 1.
        int status = ((Integer) json.get("result")).intValue();
        String resultString = "";
        if (status == 1) {
            // 上传成功
            resultString = json.getString("srresult");
            if (!TextUtils.isEmpty(resultString)) {
                JSONObject picResult = (JSONObject) JSON.parse(resultString);
                Intent intent = new Intent(this, Register3Activity.class);
                intent.putExtra("name", mNameString);
                intent.putExtra("idCard", mNumString);
                intent.putExtra("vin", mVinString);
                intent.putExtra("phoneNum", mPhoneString);
                intent.putExtra("front", picResult.getString("frontUrl"));
                intent.putExtra("contrary", picResult.getString("contraryUrl"));
                intent.putExtra("person", picResult.getString("personUrl"));
                // Registrations from this screen always pass usertype "user".
                intent.putExtra("usertype", "user");

                // This screen is not finished here. It stays on the back stack until the
                // "register_close" broadcast or the back bar closes it.
                startActivity(intent);
            }
        }
    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        // The back bar finishes, next validates and uploads, and each image opens the chooser for
        // its own slot.
        switch (v.getId()) {
            // 各种点击事件
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.register5_next_view:
                // 检测数据
                checkData();
                break;

            case R.id.register5_verfiy1_view:
                modifyPic(1);
                break;

            case R.id.register5_verfiy2_view:
                modifyPic(2);
                break;

            case R.id.register5_verfiy3_view:
                modifyPic(3);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData; without it Android reports a leaked receiver
        // once the activity is destroyed.
        unregisterReceiver(receiver);
    }

    /**
     * Any broadcast delivered for the registered "register_close" action closes this screen; the
     * intent content is not read.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        // The compressed path is used, so both the preview and the upload get the file produced
        // under configCompress's limits.
        super.takeSuccess(result);
        TImage image = result.getImage();
        String path = image.getCompressPath();
        if (mCurVerfiyPic == 1) {
            mVerfiy1String = path;
            ImageLoader
                    .getInstance()
                    .displayImage("file://" + mVerfiy1String, mVerfiy1View, mOptions);
        } else if (mCurVerfiyPic == 2) {
            mVerfiy2String = path;
            ImageLoader
                    .getInstance()
                    .displayImage("file://" + mVerfiy2String, mVerfiy2View, mOptions);
        } else if (mCurVerfiyPic == 3) {
            mVerfiy3String = path;
            ImageLoader
                    .getInstance()
                    .displayImage("file://" + mVerfiy3String, mVerfiy3View, mOptions);
        }
    }

    @Override
    public void takePhoto() {
        // Mode 1 is camera capture and mode 2 is gallery pick. Both go through takePicByMode, so
        // the same compression and options apply.
        takePicByMode(1);
    }

    @Override
    public void selectPhoto() {
        takePicByMode(2);
    }

    /**
     * Uses the library's own gallery picker and turns image correction off. It is applied again
     * before every pick.
     */
    public void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(false);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 压缩配置
     */
    public void configCompress(TakePhoto takePhoto) {
        // 压缩配置
        int maxSize = 100 * 1024;  // 期望的图片大小 单位：byte
        // The pixel limit passed below is the larger of width and height, here 800. The size
        // target is 100 * 1024 = 102400 bytes.
        int width = 800;  // 期望的宽度 单位：像素
        int height = 800;  // 期望的高度 单位：像素
        boolean showProgressBar = false; // 压缩时，是否展示进度条
        // enableRawFile keeps the uncompressed file alongside the compressed one, and
        // showProgressBar is passed to onEnableCompress.
        boolean enableRawFile = true; // 是否保留原图

        CompressConfig config;
        config = new CompressConfig.Builder().setMaxSize(maxSize).
                setMaxPixel(width >= height ? width : height).
                enableReserveRaw(enableRawFile).create();

        takePhoto.onEnableCompress(config, showProgressBar);
    }

    private void takePicByMode(int mode) {
        // Each call builds a new name from the current millisecond under temp on external storage,
        // e.g. temp/1700000000000.jpg, so captures do not overwrite each other. The folder is
        // created if it is missing.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        TakePhoto takePhoto = getTakePhoto();
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        // Mode 1 captures into that file's URI; any other value opens the gallery instead.
        if (mode == 1) {
            takePhoto.onPickFromCapture(imageUri);
        } else {
            takePhoto.onPickFromGallery();
        }
    }
}
