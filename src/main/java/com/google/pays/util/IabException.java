/*
 * Wraps an IabResult in a checked exception so that a billing failure carries both a response code
 * and a message. Every constructor leads to the one that passes the result's message and an
 * optional cause to Exception.
 */
package com.google.pays.util;

/**
 * 异常类型的继承类，主要方便于返回异常时告诉用户
 */
public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult. */
    public IabResult getResult() { return mResult; }
}
