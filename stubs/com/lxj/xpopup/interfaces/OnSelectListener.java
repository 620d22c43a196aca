// Stand-in for the com.lxj.xpopup library (XPopup, not served by any registry): see README.md.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {

    /** An item of a list popup was picked. */
    void onSelect(int position, String text);
}
