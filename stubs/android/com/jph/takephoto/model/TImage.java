// Small working replacement for the TakePhoto library (com.jph.takephoto), not the real
// library: no version of it is served here.
package com.jph.takephoto.model;

/**
 * One taken image. The compress path is the file to use: the compressed copy when compression is
 * on, otherwise the taken file itself.
 */
public class TImage {

    private String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
