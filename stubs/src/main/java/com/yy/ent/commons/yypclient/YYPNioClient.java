package com.yy.ent.commons.yypclient;

import com.yy.ent.commons.yypclient.adapter.ClientRequest;

/** Stand-in for the client library: sends YYP requests without waiting for an answer. */
public class YYPNioClient extends NioClient {

    public YYPNioClient(String ip, int port) {
        super(ip, port);
    }

    public void send(ClientRequest request) {
        enqueue(request.getHeader().uri());
    }
}
