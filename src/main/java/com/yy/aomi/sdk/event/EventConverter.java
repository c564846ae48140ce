package com.yy.aomi.sdk.event;

/**
 * Names the event that a throwable of type T stands for.
 */
public interface EventConverter<T extends Throwable> {

    String toEvent(T t);
}
