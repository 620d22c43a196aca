// Stand-in for the com.aice.appstartfaster library (not served by any registry): see README.md.
package com.aice.appstartfaster.dispatcher;

import android.content.Context;

import com.aice.appstartfaster.task.AppStartTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the added start-up tasks in dependency order: main-thread tasks on the thread calling
 * start(), one after another, and the others on background threads, each once the tasks it
 * depends on have finished. await() blocks until every task has finished.
 */
public final class AppStartTaskDispatcher {

    private static final AppStartTaskDispatcher INSTANCE = new AppStartTaskDispatcher();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // Start-up threads don't keep the process alive.
            Thread thread = new Thread(runnable, "AppStartTask");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final List<AppStartTask> mTasks = new ArrayList<>();
    private Context mContext;
    private volatile CountDownLatch mAllFinished = new CountDownLatch(0);
    private volatile Throwable mFailure;

    private AppStartTaskDispatcher() {
    }

    public static AppStartTaskDispatcher getInstance() {
        return INSTANCE;
    }

    public AppStartTaskDispatcher setContext(Context context) {
        mContext = context;
        return this;
    }

    public AppStartTaskDispatcher addAppStartTask(AppStartTask task) {
        mTasks.add(task);
        return this;
    }

    /**
     * Starts the tasks added so far. Throws IllegalStateException if a task depends on a task
     * that was not added, or if dependencies form a cycle.
     */
    public AppStartTaskDispatcher start() {
        List<AppStartTask> ordered = sortByDependencies(mTasks);
        mTasks.clear();
        mFailure = null;
        // One latch per task, opened when it finishes, and one for all of them.
        final Map<Class<? extends AppStartTask>, CountDownLatch> finished = new HashMap<>();
        for (AppStartTask task : ordered) {
            finished.put(task.getClass(), new CountDownLatch(1));
        }
        final CountDownLatch allFinished = new CountDownLatch(ordered.size());
        mAllFinished = allFinished;
        for (final AppStartTask task : ordered) {
            if (!task.isRunOnMainThread()) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        runAfterDependencies(task, finished, allFinished);
                    }
                });
            }
        }
        for (AppStartTask task : ordered) {
            if (task.isRunOnMainThread()) {
                runAfterDependencies(task, finished, allFinished);
            }
        }
        return this;
    }

    /**
     * Waits until every started task has finished. A task's exception is thrown again here.
     */
    public void await() {
        try {
            mAllFinished.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for start tasks", e);
        }
        Throwable failure = mFailure;
        if (failure != null) {
            throw new IllegalStateException("A start task failed", failure);
        }
    }

    private void runAfterDependencies(AppStartTask task, Map<Class<? extends AppStartTask>, CountDownLatch> finished,
                                      CountDownLatch allFinished) {
        try {
            List<Class<? extends AppStartTask>> depends = task.getDependsTaskList();
            if (depends != null) {
                for (Class<? extends AppStartTask> depend : depends) {
                    finished.get(depend).await();
                }
            }
            task.run();
        } catch (Throwable throwable) {
            if (mFailure == null) {
                mFailure = throwable;
            }
        } finally {
            finished.get(task.getClass()).countDown();
            allFinished.countDown();
        }
    }

    /** Orders the tasks so that each comes after every task it depends on. */
    private static List<AppStartTask> sortByDependencies(List<AppStartTask> tasks) {
        Map<Class<? extends AppStartTask>, AppStartTask> byClass = new HashMap<>();
        for (AppStartTask task : tasks) {
            byClass.put(task.getClass(), task);
        }
        List<AppStartTask> ordered = new ArrayList<>();
        Set<Class<?>> done = new HashSet<>();
        Set<Class<?>> visiting = new HashSet<>();
        for (AppStartTask task : tasks) {
            visit(task, byClass, done, visiting, ordered);
        }
        return ordered;
    }

    private static void visit(AppStartTask task, Map<Class<? extends AppStartTask>, AppStartTask> byClass,
                              Set<Class<?>> done, Set<Class<?>> visiting, List<AppStartTask> ordered) {
        if (done.contains(task.getClass())) {
            return;
        }
        if (!visiting.add(task.getClass())) {
            throw new IllegalStateException("Start tasks depend on each other in a cycle: " + task.getClass().getName());
        }
        List<Class<? extends AppStartTask>> depends = task.getDependsTaskList();
        if (depends != null) {
            for (Class<? extends AppStartTask> depend : depends) {
                AppStartTask dependTask = byClass.get(depend);
                if (dependTask == null) {
                    throw new IllegalStateException(task.getClass().getName() + " depends on " + depend.getName() + ", which was not added");
                }
                visit(dependTask, byClass, done, visiting, ordered);
            }
        }
        visiting.remove(task.getClass());
        done.add(task.getClass());
        ordered.add(task);
    }
}
