/*
 * Collects three ID-card photos (front, back, and the user holding the card) and uploads them
 * together for the current user and vehicle. Tapping an image stores its slot in mCurVerfiyPic and
 * opens the SelectPhotoUtils chooser, whose takePhoto or selectPhoto callback runs takePicByMode
 * for camera or gallery. The TakePhoto library returns the compressed file in takeSuccess, which
 * saves the path for the active slot and shows a preview. The next button requires all three
 * paths, posts them as one multipart request, and closes the screen when the server answers with
 * result 1.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Dialog;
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
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SelectPhotoUtils;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

/**
 *
 * the class used for user to verfiy information,take photos of ID card is used in android app
 *
 */
public class OwnInfoVerfiyActivity extends TakePhotoActivity implements SelectPhotoUtils.SelectItemClickListener, View.OnClickListener {

    private View parentView;

    /**
     * Shared by all three previews: cached in memory and on disk, EXIF orientation respected, and
     * RGB_565 to use two bytes per pixel instead of ARGB_8888's four. Each image is stretched to
     * fill its view.
     */
    private DisplayImageOptions mOptions;// 图片显示参数

    private ImageView mVerfiy1View;// 身份证照片，正面照
    private ImageView mVerfiy2View;// 身份证照片，反面照
    private ImageView mVerfiy3View;// 身份证照片，手持照

    /**
     * Local paths of the compressed images, null until a photo is taken for that slot; checkData
     * requires all three before upload.
     */
    private String mVerfiy1String;// 身份证照片，正面照
    private String mVerfiy2String;// 身份证照片，反面照
    private String mVerfiy3String;// 身份证照片，手持照

    private TextView mNextView;// 下一步按钮
    private LinearLayout mBackLayout;

    private SelectPhotoUtils mPhotoUtils;// 修改图片的工具类
    private Dialog mLoadingDialog;
    /**
     * The slot (1, 2 or 3) waiting for a photo, set by modifyPic before the chooser opens and read
     * when takeSuccess fires. It is 0 until the first tap, and any other value leaves all slots
     * unchanged.
     */
    private int mCurVerfiyPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in a field so it can be passed to showPictureSelect as the
        // parent view.
        parentView = getLayoutInflater().inflate(R.layout.own_info_verfify, null);
        setContentView(parentView);
        initView();
    }

    public void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.register5_back_view);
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

    private void initData () {
        // These objects must exist before any click, since modifyPic and takeSuccess use them;
        // initView calls this after wiring the listeners.
        mLoadingDialog = CommonUtils.createLoadingDialog(this, "请稍等.....");
        mPhotoUtils = new SelectPhotoUtils();
        mPhotoUtils.setSelectItemClickListener(this);

        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * the method used to modify picture
     * @param type
     * 		the type represents picture type
     * 1, idcard front picture
     * 2, idcard back picture
     * 3, picture of the person holding the idcard
     */
    private void modifyPic(int type) {
        // Only the slot is recorded here. The capture or pick starts later from the chooser's
        // takePhoto or selectPhoto callback, so tapping another image before choosing sends the
        // result to that other slot.
        mCurVerfiyPic = type;
        mPhotoUtils.showPictureSelect(this, parentView);
    }

    /**
     * the method used to check if the all of the needing pictures are selected
     */
    private void checkData() {
        if (TextUtils.isEmpty(mVerfiy1String) || TextUtils.isEmpty(mVerfiy2String) ||
                TextUtils.isEmpty(mVerfiy3String)) {
            ToastUtil.showShort(this, "请上传身份证照片");
        } else {
            if (CommonUtils.isNetworkConnection()) {
                upLoadPic();
            } else {
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * the method used to upload picture
     */
    private void upLoadPic() {
        mLoadingDialog.show();
        // Files are sent under the fields front, contrary and person. If put throws
        // FileNotFoundException, the trace is printed, any later puts are skipped, and the request
        // is still sent.
        File inputFile1 = new File(mVerfiy1String);
        File inputFile2 = new File(mVerfiy2String);
        File inputFile3 = new File(mVerfiy3String);
        RequestParams params = new RequestParams();
        try {
            params.put("front", inputFile1);
            params.put("contrary", inputFile2);
            params.put("person", inputFile3);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String userId = PrefHelper.getUserId(OwnInfoVerfiyActivity.this);
        String vehicleVin = PrefHelper.getVehicleVin(this);
        // The path joins the user id and vehicle VIN from PrefHelper, e.g. user/uploadIdcard/42/
        // followed by the VIN.
        String url = "user/uploadIdcard" + "/" + userId + "/" + vehicleVin;
        SirunHttpClient.post(url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        String resultString = new String(responseBody);
                        handlePicResultString(resultString);
                    }

                    @Override
                    public void onFailure(Throwable error,
                                          String responseBody) {
                        mLoadingDialog.cancel();
                        Toast.makeText(OwnInfoVerfiyActivity.this, "图片上传失败，请重试！", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * the method used to handle upload file response from server
     * @param resultString
     * 		the result returned from the server
     */
    private void handlePicResultString(String resultString) {
        // The server's srresult text is shown in both cases. Result 1 also closes the screen; any
        // other value keeps the photos so the user can try again.
        DLog.e(resultString);
        mLoadingDialog.cancel();
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        if (result == 1) {
            String srresultString = json.getString("srresult");
            ToastUtil.showShort(OwnInfoVerfiyActivity.this, srresultString);
            finish();
        } else {
            String srresultString = json.getString("srresult");
            ToastUtil.showShort(OwnInfoVerfiyActivity.this, srresultString);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register5_back_view :
                finish();
                break;
            case R.id.register5_next_view :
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
        }
    }

    @Override
    public void takeCancel() {
        // Cancel and failure only delegate to TakePhotoActivity, so the active slot keeps whatever
        // photo it had before.
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        TImage tImage = result.getImage();
        String path = tImage.getCompressPath();

        if (mCurVerfiyPic == 1) {
            mVerfiy1String = path;
            ImageLoader.getInstance().displayImage("file://" + mVerfiy1String,
                    mVerfiy1View, mOptions);
        } else if (mCurVerfiyPic == 2){
            mVerfiy2String = path;
            ImageLoader.getInstance().displayImage("file://" + mVerfiy2String,
                    mVerfiy2View, mOptions);
        } else if (mCurVerfiyPic == 3) {
            mVerfiy3String = path;
            ImageLoader.getInstance().displayImage("file://" + mVerfiy3String,
                    mVerfiy3View, mOptions);
        }
    }

    @Override
    public void takePhoto() {
        takePicByMode(1);
    }

    @Override
    public void selectPhoto() {
        takePicByMode(2);
    }

    public void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // setWithOwnGallery(true) makes picking use the library's own gallery.
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(false);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    public void configCompress(TakePhoto takePhoto) {
        // 102400 is passed as the max size, and the max pixel value is the larger of width and
        // height, here 800. enableReserveRaw keeps the uncompressed file, and no progress bar is
        // shown.
        int maxSize = 102400;
        int width = 800;
        int height = 800;
        boolean showProgressBar = false;
        boolean enableRawFile = true;
        CompressConfig config;
        config = new CompressConfig.Builder().setMaxSize(maxSize)
                .setMaxPixel(width >= height ? width : height)
                .enableReserveRaw(enableRawFile)
                .create();
        takePhoto.onEnableCompress(config, showProgressBar);
    }

    private void takePicByMode(int type) {
        // Each capture gets a new file named by the current time in milliseconds under temp on
        // external storage. The folder is created first because the capture is written to this
        // Uri.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        TakePhoto takePhoto = getTakePhoto();
        // Compression and options are applied to the TakePhoto instance on every call, before the
        // pick starts, so both modes return compressed images. Mode 1 captures to the file; any
        // other mode opens the gallery and leaves imageUri unused.
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        if (type == 1) {
            takePhoto.onPickFromCapture(imageUri);
        }else {
            takePhoto.onPickFromGallery();
        }
    }
}
