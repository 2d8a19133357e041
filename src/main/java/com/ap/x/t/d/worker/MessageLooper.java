/*
 * Runs a LooperThread and posts work to it through a Handler bound to that thread's Looper. start
 * launches the thread once, creates the handler with the thread as its message callback, and sends
 * a message with what set to 5. enqueue posts each object as a message with what set to 1. stop
 * clears the started flag, quits the thread and drops pending messages. The no-argument
 * constructor leaves every field null, so subclasses built with it override all three methods, as
 * NoOpMessageLooper and AdEventTracker do.
 */
package com.ap.x.t.d.worker;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.ap.x.t.d.ads.EventStore;

import java.util.concurrent.atomic.AtomicBoolean;

public class MessageLooper<T> {

    private LooperThread<T> worker;
    /**
     * Volatile so that enqueue, called from other threads, sees the handler once start publishes
     * it.
     */
    private volatile Handler handler;
    private AtomicBoolean started;
    private String name;

    MessageLooper(){

    }

    public MessageLooper(BatchQueue<T> queue, EventStore<T> eventSubmitter,
                         LooperThread.Listener customizeSubmitter, LooperThread.ErrorListener submitErrorListener, String name) {
        this.name = name;
        this.worker = new LooperThread<>(queue, eventSubmitter, customizeSubmitter, submitErrorListener, name);
        this.started = new AtomicBoolean(false);
    }

    public synchronized void start() {
        if (started != null && started.get()) {
            return;
        }
        // If the worker already has a Looper, start returns here without setting the flag or
        // creating a handler.
        if (worker.getLooper() != null) {
            return;
        }
        if (started != null && !started.getAndSet(true)) {
            worker.start();
            this.handler = new Handler(worker.getLooper(), worker);

            Message message = handler.obtainMessage();
            message.what = 5;
            handler.sendMessage(message);
        }
    }

    public void enqueue(@NonNull T object) {

        // Objects enqueued before start or after stop are dropped silently.
        if (!started.get()) {
            return;
        }

        Handler current = handler;
        if (current == null) {
            return;
        }
        Message message = current.obtainMessage();
        message.what = 1;
        message.obj = object;
        current.sendMessage(message);
    }

    public void stop() {
        started.set(false);
        worker.quit();
        Handler current = handler;
        if (current != null) {
            // A null token removes every pending message, so items that were enqueued but not yet
            // handled are discarded.
            current.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shared do-nothing looper. Double-checked locking on the volatile instance creates it exactly
     * once.
     */
    public static class NoOpMessageLooper extends MessageLooper {
        private static volatile NoOpMessageLooper instance;

        NoOpMessageLooper(){}

        public static NoOpMessageLooper getInstance() {
            if (instance == null) {
                synchronized (NoOpMessageLooper.class) {
                    if (instance == null) {
                        instance = new NoOpMessageLooper();
                    }
                }
            }
            return instance;
        }

        @Override
        public final synchronized void start() {

        }

        @Override
        public final void enqueue(@NonNull Object object) {

        }

        @Override
        public final void stop() {

        }

    }

}
