package com.yy.ent.commons.yypclient.pool;

import com.yy.ent.commons.yypclient.YYPClient;

/** Stand-in for the client library: the client a HALB proxy makes for one server, with attachments of its own. */
public class YYPClientPool extends YYPClient {

    public YYPClientPool(String ip, int port) {
        super(ip, port);
    }
}
