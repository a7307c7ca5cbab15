// Small working replacement for the TakePhoto library (com.jph.takephoto), not the real
// library: no version of it is served here.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The camera, gallery and crop screens are other apps, started for a result:
 * camera (ACTION_IMAGE_CAPTURE into a file Uri), gallery (ACTION_PICK, or ACTION_GET_CONTENT when
 * nothing answers ACTION_PICK), crop ("com.android.camera.action.CROP" into the output Uri; when no
 * app answers it the picked image is copied there uncropped). The final file is then compressed
 * when compression is on, and handed to the listener.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int REQUEST_CAPTURE = 1001;
    private static final int REQUEST_PICK = 1002;
    private static final int REQUEST_CROP = 1003;
    private static final String ACTION_CROP = "com.android.camera.action.CROP";

    private final Activity activity;
    private final TakeResultListener listener;

    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;

    /** Where the finished image goes (capture or crop output); null for a plain gallery pick. */
    private Uri outPutUri;
    /** The camera's file when the photo is cropped afterwards. */
    private Uri captureUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        this.cropOptions = null;
        capture(outPutUri);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        // The camera writes beside the output file; the crop then writes the output file.
        File out = new File(outPutUri.getPath());
        captureUri = Uri.fromFile(new File(out.getParentFile(), "capture_" + out.getName()));
        capture(captureUri);
    }

    @Override
    public void onPickFromGallery() {
        this.outPutUri = null;
        this.cropOptions = null;
        pick();
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        pick();
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.takePhotoOptions = options;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (cropOptions != null) {
                    crop(captureUri);
                } else {
                    finish(outPutUri.getPath());
                }
                break;
            case REQUEST_PICK:
                Uri picked = data == null ? null : data.getData();
                if (picked == null) {
                    listener.takeFail(new TResult(null), "没有获取到图片");
                } else if (cropOptions != null) {
                    crop(picked);
                } else {
                    File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
                    File copy = new File(dir, "pick_" + System.currentTimeMillis() + ".jpg");
                    if (copyTo(picked, copy)) {
                        finish(copy.getPath());
                    }
                }
                break;
            case REQUEST_CROP:
                finish(outPutUri.getPath());
                break;
        }
    }

    private void capture(Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        start(intent, REQUEST_CAPTURE);
    }

    private void pick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
        }
        start(intent, REQUEST_PICK);
    }

    private void crop(Uri source) {
        Intent intent = new Intent(ACTION_CROP);
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropOptions.getOutputX());
        intent.putExtra("aspectY", cropOptions.getOutputY());
        intent.putExtra("outputX", cropOptions.getOutputX());
        intent.putExtra("outputY", cropOptions.getOutputY());
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // No crop screen on this device: the image is used as it is.
            if (copyTo(source, new File(outPutUri.getPath()))) {
                finish(outPutUri.getPath());
            }
            return;
        }
        start(intent, REQUEST_CROP);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(new TResult(null), "没有可用的应用：" + intent.getAction());
        }
    }

    /** Copies an image (file or content Uri) into a file; reports takeFail when it can't. */
    private boolean copyTo(Uri source, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            listener.takeFail(new TResult(null), "图片读取失败：" + e.getMessage());
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Compresses the taken file when compression is on, then reports it. */
    private void finish(String path) {
        if (compressConfig == null) {
            listener.takeSuccess(new TResult(new TImage(path)));
            return;
        }
        File raw = new File(path);
        File target = raw;
        if (compressConfig.isEnableReserveRaw()) {
            String name = raw.getName();
            int dot = name.lastIndexOf('.');
            target = new File(raw.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_compress.jpg");
        }
        String error = compress(raw, target);
        if (error != null) {
            listener.takeFail(new TResult(new TImage(path)), error);
        } else {
            listener.takeSuccess(new TResult(new TImage(target.getPath())));
        }
    }

    /**
     * Scales the longer side down to maxPixel, then lowers the JPEG quality in steps of 10 (not
     * below 10) until the file fits maxSize. Returns an error text, or null when done.
     */
    private String compress(File raw, File target) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(raw, bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (longer <= 0) {
            return "图片无法读取：" + raw.getPath();
        }
        int maxPixel = compressConfig.getMaxPixel();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= maxPixel) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(raw, options);
        if (bitmap == null) {
            return "图片无法读取：" + raw.getPath();
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (Math.max(w, h) > maxPixel) {
            float scale = (float) maxPixel / Math.max(w, h);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                    Math.max(1, Math.round(h * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            bytes.writeTo(out);
            return null;
        } catch (IOException e) {
            return "压缩图片保存失败：" + e.getMessage();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Decodes through a stream closed here (BitmapFactory.decodeFile's own close needs
     * --add-opens java.base/java.io under Robolectric on Java 17).
     */
    private static Bitmap decode(File file, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
