/*
 * Holds a request's uri and protocol, shown in the trace line as, for example, msg(uri=/yyp,
 * protocol=yyp).
 */
package com.yy.aomi.sdk.tracecontext;

import com.yy.aomi.sdk.core.TraceContext;

public class RpcMsgTraceContext implements TraceContext {
    private final String uri;
    private final String protocol;

    public RpcMsgTraceContext(String uri, String protocol) {
        this.uri = uri;
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        return "msg(uri=" + uri + ", protocol=" + protocol + ")";
    }
}
