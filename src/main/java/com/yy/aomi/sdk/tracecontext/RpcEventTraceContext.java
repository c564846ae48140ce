/*
 * Holds one event name for a trace, shown in its line as, for example, event(write_timeout).
 */
package com.yy.aomi.sdk.tracecontext;

import com.yy.aomi.sdk.core.TraceContext;

public class RpcEventTraceContext implements TraceContext {
    private final String event;

    public RpcEventTraceContext(String event) {
        this.event = event;
    }

    @Override
    public String toString() {
        return "event(" + event + ")";
    }
}
