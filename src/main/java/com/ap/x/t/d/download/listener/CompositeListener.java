/*
 * Fans each download event out to every listener in a shared list, in list order, so one
 * DownloadListener can stand for many. All six callbacks run the same loop: they drop null entries
 * through the iterator and pass the arguments unchanged to the rest.
 */
package com.ap.x.t.d.download.listener;

import com.ap.x.t.openadsdk.DownloadListener;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class CompositeListener implements DownloadListener {

  /**
   * This list is public and callers add or remove listeners on it directly. The synchronized
   * wrapper guards each single add or remove call.
   */
  public final List<DownloadListener> listeners = Collections.synchronizedList(
      new LinkedList<DownloadListener>());

  @Override
  public final void onStart() {
    // Example: with [A, null, B], A gets onStart, the null is dropped so the list becomes [A, B],
    // then B gets onStart.
    Iterator<DownloadListener> iterator = listeners.iterator();
    while (iterator.hasNext()) {
      DownloadListener listener = iterator.next();
      if (listener == null) {
        // The removal goes through the iterator itself, because removing via the list here would
        // break the ongoing iteration.
        iterator.remove();
        continue;
      }
      listener.onStart();
    }
  }

  @Override
  public final void onProgress(long progress, long max, String name, String path) {
    Iterator<DownloadListener> iterator = listeners.iterator();
    while (iterator.hasNext()) {
      DownloadListener listener = iterator.next();
      if (listener == null) {
        iterator.remove();
        continue;
      }
      listener.onProgress(progress, max, name, path);
    }
  }

  @Override
  public final void onComplete(long donePercent, String url, String filePath) {
    Iterator<DownloadListener> iterator = listeners.iterator();
    while (iterator.hasNext()) {
      DownloadListener listener = iterator.next();
      if (listener == null) {
        iterator.remove();
        continue;
      }
      listener.onComplete(donePercent, url, filePath);
    }
  }

  @Override
  public final void onEvent(String event, String from) {
    Iterator<DownloadListener> iterator = listeners.iterator();
    while (iterator.hasNext()) {
      DownloadListener listener = iterator.next();
      if (listener == null) {
        iterator.remove();
        continue;
      }
      listener.onEvent(event, from);
    }
  }

  @Override
  public final void onPause(long progress, long max, String name, String path) {
    Iterator<DownloadListener> iterator = listeners.iterator();
    while (iterator.hasNext()) {
      DownloadListener listener = iterator.next();
      if (listener == null) {
        iterator.remove();
        continue;
      }
      listener.onPause(progress, max, name, path);
    }
  }

  @Override
  public final void onRetry(long progress, long max, String name, String path) {
    Iterator<DownloadListener> iterator = listeners.iterator();
    while (iterator.hasNext()) {
      DownloadListener listener = iterator.next();
      if (listener == null) {
        iterator.remove();
        continue;
      }
      // If a listener throws, the exception propagates out and the listeners after it get no call.
      listener.onRetry(progress, max, name, path);
    }
  }
}
