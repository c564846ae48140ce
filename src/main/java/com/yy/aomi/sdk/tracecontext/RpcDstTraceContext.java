/*
 * Holds a destination, ip and port for a trace, which Tracer.end prints within its contexts list
 * through toString.
 */
package com.yy.aomi.sdk.tracecontext;

import com.yy.aomi.sdk.core.TraceContext;

public class RpcDstTraceContext implements TraceContext {
    private final String dst;
    private final String ip;
    private final int port;

    public RpcDstTraceContext(String dst, String ip, int port) {
        this.dst = dst;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public String toString() {
        return "dst(dst=" + dst + ", ip=" + ip + ", port=" + port + ")";
    }
}
