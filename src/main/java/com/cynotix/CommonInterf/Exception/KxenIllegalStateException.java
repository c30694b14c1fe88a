package com.cynotix.CommonInterf.Exception;

/**
 * Thrown when the object is not in a state that allows the call.
 */
public class KxenIllegalStateException extends KxenRuntimeException {
    public KxenIllegalStateException() {
        super();
    }
}
