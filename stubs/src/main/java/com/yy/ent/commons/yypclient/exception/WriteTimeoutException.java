package com.yy.ent.commons.yypclient.exception;

/** Stand-in for the client library: the peer did not answer in time. */
public class WriteTimeoutException extends RuntimeException {

    public WriteTimeoutException(String message) {
        super(message);
    }
}
