// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the failure of a request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
