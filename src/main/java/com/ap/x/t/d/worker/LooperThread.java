package com.ap.x.t.d.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ap.x.t.d.ads.EventStore;

/**
 * The thread of a MessageLooper: it queues the items it is sent (message 1) and submits the queue
 * to the event store, oldest first, also when it starts (message 5).
 */
public class LooperThread<T> extends HandlerThread implements Handler.Callback {
    private final BatchQueue<T> queue;
    private final EventStore<T> submitter;

    public LooperThread(BatchQueue<T> queue, EventStore<T> submitter, Listener listener, ErrorListener errorListener,
                        String name) {
        super(name);
        this.queue = queue;
        this.submitter = submitter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message message) {
        // Only message 1 carries an item; any other message, such as 5, just drains what is
        // queued.
        if (message.what == 1) {
            queue.add((T) message.obj);
        }
        // Each item leaves the queue only after record returns. An item whose record throws stays
        // at the head and goes first on the next message.
        while (!queue.isEmpty()) {
            submitter.record(queue.getItems().get(0));
            queue.removeAt(0);
        }
        // True marks the message as handled here.
        return true;
    }

    /** A submitter of its own for the queue; the event store submits in this build. */
    public interface Listener {
    }

    /** Told of failed submissions; the event store logs them in this build. */
    public interface ErrorListener {
    }
}
