/*
 * Callback that receives an index with its item as plain text.
 */
package ixlavik.start.picker.listeners;

public interface OnSingleWheelListener {
    void onWheeled(int index, String item);
}
