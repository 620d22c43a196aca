// Stand-in for the com.aice.appstartfaster library (not served by any registry): see README.md.
package com.aice.appstartfaster.task;

import java.util.List;

/**
 * One piece of app start-up work, run by AppStartTaskDispatcher after the tasks it depends on.
 */
public abstract class AppStartTask {

    public abstract void run();

    /** The classes of the tasks that must finish before this one starts; null or empty for none. */
    public abstract List<Class<? extends AppStartTask>> getDependsTaskList();

    /** True to run on the main thread (the one calling start()), false for a background thread. */
    public abstract boolean isRunOnMainThread();
}
