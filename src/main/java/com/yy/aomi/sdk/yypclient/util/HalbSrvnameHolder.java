package com.yy.aomi.sdk.yypclient.util;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class HalbSrvnameHolder {

    /**
     * Shared across threads. Weak keys, so a discarded proxy (and the clients it holds) is not
     * kept alive.
     */
    public static final Map<Object, String> HALB_SRVNAME_MAP = Collections.synchronizedMap(new WeakHashMap<Object, String>());
}
