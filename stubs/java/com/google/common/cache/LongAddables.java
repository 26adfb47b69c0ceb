/*
 * Stand-in for Guava's LongAddables, because the real class is package-private (no caller outside
 * com.google.common.cache can reach it) and returns Guava's own counter type. create() gives a new
 * thread-safe counter backed by LongAdder.
 */
package com.google.common.cache;

import java.util.concurrent.atomic.LongAdder;

import unnamed.LongCounter;

public final class LongAddables {
    public static LongCounter create() {
        return new Counter();
    }

    private static final class Counter extends LongAdder implements LongCounter {
    }
}
