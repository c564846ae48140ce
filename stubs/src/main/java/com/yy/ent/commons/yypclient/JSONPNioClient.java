package com.yy.ent.commons.yypclient;

import com.yy.ent.commons.yypclient.adapter.JSONPClientRequest;

/** Stand-in for the client library: sends JSONP requests without waiting for an answer. */
public class JSONPNioClient extends NioClient {

    public JSONPNioClient(String ip, int port) {
        super(ip, port);
    }

    public void send(JSONPClientRequest request) {
        enqueue(request.getHeader().uri());
    }
}
