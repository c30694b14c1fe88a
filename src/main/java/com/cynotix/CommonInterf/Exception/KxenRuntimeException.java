package com.cynotix.CommonInterf.Exception;

/**
 * Base of the exceptions thrown when an engine call fails.
 */
public class KxenRuntimeException extends RuntimeException {
    public KxenRuntimeException() {
        super();
    }

    public KxenRuntimeException(String iMessage) {
        super(iMessage);
    }
}
