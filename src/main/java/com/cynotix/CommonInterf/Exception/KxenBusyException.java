package com.cynotix.CommonInterf.Exception;

/**
 * Thrown when the object is still running.
 */
public class KxenBusyException extends KxenRuntimeException {
    public KxenBusyException() {
        super();
    }
}
