package com.yy.aomi.sdk.event;

/**
 * Adds converters to EventConverterHolder. Implementations are found with java.util.ServiceLoader
 * (META-INF/services/com.yy.aomi.sdk.event.EventConverterExtension).
 */
public abstract class EventConverterExtension {

    public abstract void extendConverter();

    /**
     * Registers the converter for throwables whose class has exactly this fully qualified name.
     */
    protected void put(String className, EventConverter converter) {
        EventConverterHolder.CONVERTERS.put(className, converter);
    }
}
