// Stand-in for the com.sr.sumailbase library (the maker's base library, not served by any registry): see README.md.
package com.sr.sumailbase;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A state-saving pager adapter whose subclasses make each page in getItem. Only the page shown
 * is resumed.
 */
public abstract class FragmentPagerStateBaseAdapter<F extends Fragment> extends FragmentStatePagerAdapter {

    public FragmentPagerStateBaseAdapter(FragmentManager manager) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
}
