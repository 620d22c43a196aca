// Stand-in for com.toptechs.libaction (not served by any registry): see README.md.
package com.toptechs.libaction.action;

/** A condition an action waits for. */
public interface Valid {

    /** True when the condition holds. */
    boolean check();

    /** Starts what makes the condition hold (for example, opens a login screen). */
    void doValid();
}
