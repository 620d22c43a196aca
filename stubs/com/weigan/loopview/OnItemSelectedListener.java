// Stand-in for the com.weigan.loopview library (not served by any registry): see README.md.
package com.weigan.loopview;

/**
 * Told the index of the item the wheel settled on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
