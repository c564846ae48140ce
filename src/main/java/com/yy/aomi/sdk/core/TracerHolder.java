/*
 * Holds the single Tracer that every getTracer caller shares.
 */
package com.yy.aomi.sdk.core;

public class TracerHolder {
    private static final Tracer TRACER = new Tracer();

    public static Tracer getTracer() {
        return TRACER;
    }
}
