/*
 * Contract for a list-backed queue of items with batch insertion, removal by index, per-item
 * delays and pausing.
 */
package com.ap.x.t.d.worker;

import java.util.List;

public interface BatchQueue<T> {

    void add(T item);

    void addBatch(List<T> items, int submitType, long intervalMs);

    void addAll(List<T> items);

    void removeAt(int index);

    void setDelay(int index, long delayMs);

    boolean isEmpty();

    int size();

    void setPaused(boolean paused);

    List<T> getItems();
}
