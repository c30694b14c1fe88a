package com.cynotix.CommonInterf.Exception;

/**
 * Thrown when an argument is not valid.
 */
public class KxenIllegalArgumentException extends KxenRuntimeException {
    public KxenIllegalArgumentException() {
        super();
    }
}
