// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif), not the real library:
// the served version needs its native decoder library, which can't load here.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows a GIF resource (src or background) as a still image: its first frame,
 * as the platform decodes it. No animation.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
