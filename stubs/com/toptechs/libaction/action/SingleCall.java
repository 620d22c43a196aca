// Stand-in for com.toptechs.libaction (not served by any registry): see README.md.
package com.toptechs.libaction.action;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one pending action and the conditions it waits for. {@link #doCall()} runs the action when
 * every condition holds, and then forgets it; otherwise it starts the first failing condition's
 * {@link Valid#doValid()} and keeps the action, so a later doCall() (after login) runs it.
 */
public final class SingleCall {

    private static final SingleCall INSTANCE = new SingleCall();

    public static SingleCall getInstance() {
        return INSTANCE;
    }

    private final List<Valid> mValids = new ArrayList<>();
    private Action mAction;

    private SingleCall() {
    }

    /** Makes this the pending action, replacing any earlier one and its conditions. */
    public SingleCall addAction(Action action) {
        mAction = action;
        mValids.clear();
        return this;
    }

    public SingleCall addValid(Valid valid) {
        mValids.add(valid);
        return this;
    }

    public void doCall() {
        if (mAction == null) {
            return;
        }
        for (Valid valid : mValids) {
            if (!valid.check()) {
                valid.doValid();
                return;
            }
        }
        Action action = mAction;
        mAction = null;
        mValids.clear();
        action.call();
    }
}
