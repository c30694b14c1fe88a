package com.cynotix.CommonInterf.Exception;

/**
 * Thrown when the run was stopped.
 */
public class KxenAbortException extends KxenRuntimeException {
    public KxenAbortException() {
        super();
    }
}
