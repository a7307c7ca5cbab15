/*
 * Lets a data object supply its own string for picker display.
 */
package ixlavik.start.picker.model;

public interface IPickerViewData {
    String getPickerViewText();
}
