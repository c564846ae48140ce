package com.yy.aomi.sdk.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One traced call: its name, when it started, and the contexts given at start or added later.
 */
public class Trace {
    final String name;
    final long startMillis = System.currentTimeMillis();
    final List<TraceContext> contexts;

    Trace(String name, TraceContext... contexts) {
        this.name = name;
        this.contexts = new ArrayList<TraceContext>(Arrays.asList(contexts));
    }

    public void addContext(TraceContext context) {
        contexts.add(context);
    }
}
