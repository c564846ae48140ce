/*
 * Registers the write-timeout converter when extendConverter runs, keyed by the exception's fully
 * qualified class name as a plain string.
 */
package com.yy.aomi.sdk.yypclient.event;

import com.yy.aomi.sdk.event.EventConverterExtension;

public class YYPClientExEventConverterExtension extends EventConverterExtension {

    @Override
    public void extendConverter() {
        this.put("com.yy.ent.commons.yypclient.exception.WriteTimeoutException", new WriteTimeoutEventConverter());
    }
}
