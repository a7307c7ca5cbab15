/*
 * Declares a generic item source that is read by count, by position, and by reverse lookup from
 * item to index.
 */
package ixlavik.start.picker.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();
    T getItem(int index);
    int indexOf(T o);
}
