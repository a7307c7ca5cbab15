/*
 * Turns a drawn pattern into a fixed-size SHA-1 digest: each cell's index, 0 to 8, becomes one
 * byte in the order drawn, and the bytes are hashed, so the same cells in another order give
 * another digest.
 */
package ixlavik.star.lockpattern.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import ixlavik.star.lockpattern.widget.LockPatternView;

public class LockPatternUtil {

    /**
     * SHA-1 of the pattern's cell indexes, one byte per cell in drawing order.
     */
    public static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        byte[] res = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            res[i] = (byte) pattern.get(i).getIndex();
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(res);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
