package com.yy.aomi.sdk.yypclient.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class HalbSrvnameHolder {

    /**
     * Shared across threads; ConcurrentHashMap rejects null keys and values, so neither can be
     * stored.
     */
    public static final ConcurrentMap<Object, String> HALB_SRVNAME_MAP = new ConcurrentHashMap<Object, String>();
}
