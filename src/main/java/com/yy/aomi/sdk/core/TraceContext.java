package com.yy.aomi.sdk.core;

/**
 * What a trace carries besides its name. Its toString() is how it shows in the trace's report line.
 */
public interface TraceContext {
}
