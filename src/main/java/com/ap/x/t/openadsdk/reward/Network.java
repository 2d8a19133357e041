package com.ap.x.t.openadsdk.reward;

/**
 * Type of the network a reward ad's video comes over; what it holds is not used in this build.
 */
public interface Network {
}
