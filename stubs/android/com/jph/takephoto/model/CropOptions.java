// Small working replacement for the TakePhoto library (com.jph.takephoto), not the real
// library: no version of it is served here.
package com.jph.takephoto.model;

/**
 * Crop size in pixels (also used as the aspect ratio), and whether the library's own cropper is
 * wanted. This replacement has no cropper of its own, so the system crop screen is used either way.
 */
public class CropOptions {

    private int outputX;
    private int outputY;
    private boolean withOwnCrop;

    private CropOptions() {
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
