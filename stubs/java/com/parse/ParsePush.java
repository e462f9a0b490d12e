package com.parse;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Parse push SDK's ParsePush (the Parse push service cannot be reached here).
 * Subscriptions to push channels are kept in memory for this process only; nothing is sent.
 */
public class ParsePush {

    private static final Set<String> CHANNELS = new LinkedHashSet<String>();

    public static synchronized void subscribeInBackground(String channel) {
        CHANNELS.add(channel);
    }

    public static synchronized void unsubscribeInBackground(String channel) {
        CHANNELS.remove(channel);
    }
}
