package com.yy.aomi.sdk.event;

import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class EventConverterHolder {

    static final ConcurrentMap<String, EventConverter> CONVERTERS = new ConcurrentHashMap<String, EventConverter>();

    static {
        for (EventConverterExtension extension : ServiceLoader.load(EventConverterExtension.class)) {
            extension.extendConverter();
        }
    }

    /**
     * The event of the converter put under the throwable's class name, else its simple class name.
     */
    @SuppressWarnings("unchecked")
    public static String toEvent(Throwable t) {
        EventConverter converter = CONVERTERS.get(t.getClass().getName());
        return converter != null ? converter.toEvent(t) : t.getClass().getSimpleName();
    }
}
