/*
 * Pairs a billing response code with a readable message, and treats only code 0 as success.
 */
package com.google.pays.util;

public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // A blank or null message falls back to IabHelper's description of the code alone.
        // Otherwise that description is appended, so "x" becomes "x (response: <description>)".
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        }
        else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }
    public int getResponse() {
        return mResponse;
    }
    public String getMessage() {
        return mMessage;
    }
    public boolean isSuccess() {
        return mResponse == 0;
    }
    public boolean isFailure() {
        return !isSuccess();
    }
    @Override
    public String toString() {
        return "IabResult{" +
                "mResponse=" + mResponse +
                ", mMessage='" + mMessage + '\'' +
                ", isSuccess='" + isSuccess() + '\'' +
                '}';
    }
}
