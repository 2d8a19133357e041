/*
 * Abstract countdown that calls onTick about once a second on the handler's thread and onFinish
 * once the deadline passes. start records an absolute deadline on the elapsedRealtime clock and
 * posts an immediate tick. Each handled tick recomputes the time left from that deadline, calls
 * onTick, and schedules the next tick with the time spent inside onTick subtracted. cancel and the
 * handler share the instance lock and the cancelled flag, so a tick that starts handling after
 * cancel returns does nothing.
 */
package com.ap.android.trunk.sdk.ad.helper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

public abstract class CountDownTimer2 {

    private final long millisInFuture;
    /**
     * Fixed at 1000 ms by the constructor; no other value can be set.
     */
    final long countDownInterval;

    String logTag = "CountDownTimer";
    /**
     * Absolute deadline in elapsedRealtime milliseconds, a clock that keeps counting through deep
     * sleep and ignores wall-clock changes.
     */
    long stopTimeInFuture;
    boolean cancelled = false;

    public CountDownTimer2(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = 1000;
    }

    public abstract void onFinish();

    public abstract void onTick(long millisUntilFinished);

    private static final int MSG_TICK = 1;

    /**
     * Removing queued ticks stops future ones; the flag covers a tick that handleMessage has
     * already taken off the queue and is waiting on the lock for.
     */
    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    /**
     * Queued ticks from an earlier start are not removed here, so call cancel before restarting to
     * keep a single tick chain; start itself resets the flag and the deadline.
     */
    public final synchronized CountDownTimer2 start() {
        this.cancelled = false;
        // A zero or negative duration finishes synchronously on the calling thread without posting
        // anything, and onTick is never called.
        if (millisInFuture <= 0L) {
            this.onFinish();
            return this;
        } else {
            Log.i(logTag, "start → mMillisInFuture = " + millisInFuture + ", seconds = " + (millisInFuture / 1000L));
            stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
            Log.i(logTag, "start → mStopTimeInFuture = " + stopTimeInFuture);
            handler.sendMessage(handler.obtainMessage(MSG_TICK));
            return this;
        }
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the timer; that thread must have a Looper, and both callbacks run on it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            synchronized (CountDownTimer2.this) {
                if (CountDownTimer2.this.cancelled) {
                    return;
                }

                // Derived from the deadline rather than counted down, so late deliveries do not
                // add up to drift.
                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                Log.i(logTag, "handleMessage → elapsedRealtime = " + SystemClock.elapsedRealtime());
                Log.i(logTag, "handleMessage → millisLeft = " + millisLeft + ", seconds = " + (millisLeft / 1000L));

                // No further message is posted after this, so onFinish runs once per start.
                if (millisLeft <= 0) {
                    Log.i(logTag, "onFinish → millisLeft = " + millisLeft);
                    onFinish();
                } else {

                    long lastTickStart = SystemClock.elapsedRealtime();
                    Log.i(logTag, "before onTick → lastTickStart = " + lastTickStart);
                    Log.i(logTag, "before onTick → millisLeft = " + millisLeft + ", seconds = " + (millisLeft / 1000L));
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay2;
                    Log.i(logTag, "after onTick → lastTickDuration = " + lastTickDuration);
                    Log.i(logTag, "after onTick → elapsedRealtime = " + SystemClock.elapsedRealtime());

                    // Example: with 600 ms left and a 30 ms onTick the delay is 570 ms, after
                    // which the next message sees millisLeft <= 0 and finishes.
                    if (millisLeft < countDownInterval) {
                        // just delay for the rest
                        final long delay1 = millisLeft - lastTickDuration;
                        Log.i(logTag, "millisLeft < mCountdownInterval!");
                        Log.i(logTag, "after onTick → delay1 = " + delay1);
                        delay2 = delay1 < 0 ? 0 : delay1;
                        Log.i(logTag, "after onTick → delay2 = " + delay2);
                    } else {
                        // Example: with 2500 ms left and a 30 ms onTick the delay is 970; if
                        // onTick took 2300 ms, -1300 becomes 700 after two additions, skipping the
                        // missed ticks.
                        long delay1 = countDownInterval - lastTickDuration;
                        Log.i(logTag, "after onTick → delay1 = " + delay1);

                        // select next tick to skip or delay
                        while (delay1 < 0) delay1 += countDownInterval;
                        delay2 = delay1;
                        Log.i(logTag, "after onTick → delay2 = " + delay2);
                    }

                    Log.i(logTag, "before send msg → elapsedRealtime = " + SystemClock.elapsedRealtime());
                    sendMessageDelayed(obtainMessage(MSG_TICK), delay2);
                }
            }
        }
    };
}
