/*
 * Maps every WriteTimeoutException to the fixed event name "write_timeout", whatever the exception
 * holds; the argument itself is never read.
 */
package com.yy.aomi.sdk.yypclient.event;

import com.yy.aomi.sdk.event.EventConverter;
import com.yy.ent.commons.yypclient.exception.WriteTimeoutException;

public class WriteTimeoutEventConverter implements EventConverter<WriteTimeoutException>{

    @Override
    public String toEvent(WriteTimeoutException t) {
        return "write_timeout";
    }
}
