package com.brivatec.zsdada.server.network.http;

/**
 * Thrown when a request to the server, or the parsing of its answer, fails.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
