// Stand-in for the com.jeremyliao.dataloader library (not served by any registry): see README.md.
package com.jeremyliao.dataloader;

import com.jeremyliao.dataloader.interfaces.LoadListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of the listeners waiting on each preload task, by task id.
 */
public final class DataLoader {

    private static final Map<Integer, List<LoadListener<?>>> LISTENERS = new HashMap<>();

    private DataLoader() {
    }

    /**
     * Stops the listener from being told about the task's data. Returns whether it was listening.
     */
    public static synchronized boolean removeListener(int id, LoadListener<?> listener) {
        List<LoadListener<?>> listeners = LISTENERS.get(id);
        if (listeners == null || !listeners.remove(listener)) {
            return false;
        }
        if (listeners.isEmpty()) {
            LISTENERS.remove(id);
        }
        return true;
    }
}
