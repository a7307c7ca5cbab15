package ixlavik.start.picker.common;

/**
 * Looks of the two divider lines drawn above and below a wheel's selected row.
 */
public class LineConfig {

    private int color = 0xFF83CDE6;
    private int alpha = 220;
    private float ratio = 0.1f;
    private int height = -1;

    public LineConfig() {
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getAlpha() {
        return alpha;
    }

    /** Line opacity, 0 (clear) to 255 (opaque); it replaces the colour's own alpha. */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public float getRatio() {
        return ratio;
    }

    /** Part of the wheel width left empty at each end of a line, e.g. 1/8. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getHeight() {
        return height;
    }

    /** Height of the wheel the lines are drawn in, in dp; below 0 the wheel's own height is kept. */
    public void setHeight(int height) {
        this.height = height;
    }
}
