package com.yy.ent.commons.yypclient.adapter;

/** Stand-in for the client library: a JSONP request to one uri. */
public class JSONPClientRequest {
    private final Header header;

    public JSONPClientRequest(String uri) {
        header = new Header(uri);
    }

    public Header getHeader() {
        return header;
    }
}
