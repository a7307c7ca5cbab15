// Small working replacement for the TakePhoto library (com.jph.takephoto), not the real
// library: no version of it is served here.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

/**
 * Takes one image by camera or from the gallery, optionally cropped and compressed, and reports
 * it to a {@link TakeResultListener}. The owning activity passes its activity results to
 * {@link #onActivityResult}.
 */
public interface TakePhoto {

    /** Camera photo written to outPutUri. */
    void onPickFromCapture(Uri outPutUri);

    /** Camera photo, then cropped into outPutUri. */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /** Gallery image, copied into the app's cache. */
    void onPickFromGallery();

    /** Gallery image, cropped into outPutUri. */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** Compress every taken image with this config (a progress bar is not shown here). */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void setTakePhotoOptions(TakePhotoOptions options);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
