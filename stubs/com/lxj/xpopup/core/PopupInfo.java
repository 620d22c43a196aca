// Stand-in for the com.lxj.xpopup library (XPopup, not served by any registry): see README.md.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.XPopupCallback;

/** The options an XPopup.Builder collects for one popup. */
public class PopupInfo {

    /** Whether the dimmed background also covers the status bar. */
    public boolean hasStatusBarShadow;
    /** Whether the popup stays put (covered by the soft keyboard) instead of moving up. */
    public boolean isCoverSoftInput;
    /** The view an attached popup opens next to. */
    public View atView;
    public XPopupCallback xPopupCallback;
}
