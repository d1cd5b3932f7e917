package com.telnorio.util;

/**
 * A quantity that falls on a run of buckets, from startIndex to endIndex inclusive.
 */
public class BucketEvent {
    public int startIndex;
    public int endIndex;
    public int bucketSpan;
    public double qty;

    public BucketEvent(int startIndex, int endIndex, double qty) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.bucketSpan = endIndex - startIndex + 1;
        this.qty = qty;
    }
}
