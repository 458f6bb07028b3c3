/*
 * The host implements this, and a receives both parts of one segment in a single call.
 */
package com.aldabex.mobile.fortersdk;

/**
 * Host callback of X4.d: receives each finished segment as a header JSON and the full payload JSON.
 */
public interface SegmentListener {
    void a(String header, String payload);
}
