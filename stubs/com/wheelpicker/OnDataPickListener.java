// Stand-in for the com.wheelpicker library (not served by any registry): see README.md.
package com.wheelpicker;

/**
 * Told the item the user confirmed in a DataPicker: its index, its shown text and its value.
 */
public interface OnDataPickListener<T> {
    void onDataPicked(int position, String key, T value);
}
