// Stand-in for the com.jeremyliao.dataloader library (not served by any registry): see README.md.
package com.jeremyliao.dataloader.interfaces;

/**
 * Receives the data of a preload task once it has arrived.
 */
public interface LoadListener<T> {
    void onDataArrived(T data);
}
