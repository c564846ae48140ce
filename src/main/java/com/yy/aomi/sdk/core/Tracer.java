package com.yy.aomi.sdk.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts traces and reports each ended one in one slf4j line: name, duration and contexts.
 */
public class Tracer {
    private static final Logger logger = LoggerFactory.getLogger(Tracer.class);

    public Trace start(String name, TraceContext... contexts) {
        return new Trace(name, contexts);
    }

    /**
     * A null trace (setup skipped or failed) is ignored.
     */
    public void end(Trace trace) {
        if (trace == null)
            return;
        logger.info("trace {} {}ms {}", trace.name, System.currentTimeMillis() - trace.startMillis, trace.contexts);
    }
}
