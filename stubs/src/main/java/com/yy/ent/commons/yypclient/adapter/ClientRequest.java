package com.yy.ent.commons.yypclient.adapter;

/** Stand-in for the client library: a YYP request to one uri. */
public class ClientRequest {
    private final Header header;

    public ClientRequest(String uri) {
        header = new Header(uri);
    }

    public Header getHeader() {
        return header;
    }
}
