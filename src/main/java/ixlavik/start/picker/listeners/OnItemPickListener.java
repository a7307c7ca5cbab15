/*
 * Callback that receives a picked item together with its index.
 */
package ixlavik.start.picker.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
