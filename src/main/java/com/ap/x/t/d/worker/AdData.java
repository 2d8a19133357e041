package com.ap.x.t.d.worker;

/**
 * An event of an ad, as the JSON the server records.
 */
public class AdData {
    private final String event;

    public AdData(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    /**
     * Prints as the event itself, the recorded JSON unchanged.
     */
    @Override
    public String toString() {
        return event;
    }
}
