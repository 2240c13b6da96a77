package com.galnolix.napisorsjegy.common;

/**
 * The error a DataServiceTask hands to TaskNotifier.failed: a message and the exception behind it.
 */
public class Error {

    private String mErrorMessage;
    private Exception mInnerException;

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public void setInnerException(Exception innerException) {
        mInnerException = innerException;
    }
}
