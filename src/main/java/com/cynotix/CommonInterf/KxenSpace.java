/*
 * Abstract data space inside a store. It carries a variable description that can be guessed, read,
 * saved, built variable by variable or kept in a pool. It reads and writes delimited text lines,
 * one at a time or in batches, and can be saved as a connector.
 */
package com.cynotix.CommonInterf;

/**
 * A data space of a store: its description, statistics, rows read and written.
 */
public abstract class KxenSpace extends KxenObject implements KxenWithParameters {
    protected KxenSpace(KxenObject iParent) {
        super(iParent);
    }

    public abstract void guessDescription();

    public abstract void fillStatistics(int iMaxLineCount);

    public abstract void readDescription(String iDescriptionOpenName, String iStoreClass,
            String iStoreOpen, String iUser, String iPassword);

    public abstract void saveDescription(String iDescriptionOpenName, String iStoreClass,
            String iStoreOpen, String iUser, String iPassword);

    public abstract void saveDescriptionInPool();

    public abstract void saveVariableDescriptionInPool(String[] iVariableNames,
            boolean iOverwriteOldDesc);

    public abstract void removeVariableDescriptionFromPool(String[] iVariableNames);

    public abstract String[] lsVariableDescriptionsInPool();

    /**
     * The example brackets reading with beginRead and endRead, giving the field separator to
     * beginRead and asking readLines for 3 lines in between.
     */
    public abstract void beginRead(String iFieldSeparator);

    public abstract String nextRead();

    public abstract String[] readLines(int iNbLines);

    public abstract void endRead();

    /**
     * Each call adds one variable: its storage, value type, key and order levels, the string taken
     * as missing, a group and a description.
     */
    public abstract void addVariableDesc(String iVarName, String iStorage, String iValueType,
            int iKeyLevel, int iOrderLevel, String iMissingString, String iGroupName,
            String iDescription);

    public abstract void endDescription();

    public abstract void startDescription();

    public abstract void beginWrite(String iFieldSeparator);

    public abstract void beginAppend(String iFieldSeparator);

    public abstract void nextWrite(String iLine);

    public abstract void endWrite();

    public abstract void writeLines(String[] iLines);

    public abstract void saveConnector(String iConnector, String iSaveSpaceName, String iComment);

    public abstract void saveConnectorExt(String iConnector, String iSaveSpaceName,
            String iComment, String iProperties);

    public abstract void stopRequest();
}
