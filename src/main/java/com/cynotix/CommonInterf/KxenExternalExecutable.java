/*
 * Abstract handle on a program the engine runs for the caller. It is named, has execute and
 * postExecute steps, reports isRunning, and gives back an int result and per-stream output as
 * ExternalExecutableData.
 */
package com.cynotix.CommonInterf;

/**
 * A program that the engine runs for the caller.
 */
public abstract class KxenExternalExecutable extends KxenObject
        implements KxenWithContext, KxenWithParameters {

    /**
     * What the program wrote on one of its streams.
     */
    public static class ExternalExecutableData {
        private final String mData;
        /**
         * Tells whether mData carries binary content rather than text.
         */
        private final boolean mBinary;

        public ExternalExecutableData(String iData, boolean iBinary) {
            mData = iData;
            mBinary = iBinary;
        }

        public String getData() {
            return mData;
        }

        public boolean isBinary() {
            return mBinary;
        }
    }

    protected KxenExternalExecutable(KxenObject iParent) {
        super(iParent);
    }

    public abstract String getName();

    public abstract void setName(String iName);

    public abstract boolean isRunning();

    public abstract void execute();

    public abstract void postExecute();

    public abstract int getResult();

    public abstract ExternalExecutableData getStreamData(String iStream);
}
