// Stand-in for com.toptechs.libaction (not served by any registry): see README.md.
package com.toptechs.libaction.action;

/** What a {@link SingleCall} runs once its checks pass. */
public interface Action {

    void call();
}
