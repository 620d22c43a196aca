// Stand-in for the com.lxj.xpopup library (XPopup, not served by any registry): see README.md.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/** Told of a popup's life: created, shown, dismissed, and the user's back press or outside tap. */
public interface XPopupCallback {

    /** The popup's content exists (its views can be looked up); called once, before the first show. */
    void onCreated(BasePopupView popupView);

    void beforeShow(BasePopupView popupView);

    void onShow(BasePopupView popupView);

    void beforeDismiss(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);

    /** Back was pressed while showing; return true to keep the popup open. */
    boolean onBackPressed(BasePopupView popupView);

    void onKeyBoardStateChanged(BasePopupView popupView, int height);

    void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft);

    /** The user tapped outside the popup, which then closes. */
    void onClickOutside(BasePopupView popupView);
}
