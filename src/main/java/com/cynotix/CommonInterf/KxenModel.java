/*
 * Abstract model driven in steps: open stores, declare datasets on them by name, guess, read or
 * save their descriptions, set parameters, place transforms in named protocols, then send or post
 * a LEARN or APPLY mode against a store index. After learning, its transforms are read by protocol
 * name and place. It can then be saved to a store, simulated one line at a time or turned into
 * code. The example program follows that order: openNewStore, newDataSet, guessSpaceDescription,
 * parameter changes, pushTransformInProtocol, sendMode.
 */
package com.cynotix.CommonInterf;

/**
 * A model: its stores, datasets, protocol and transforms; it learns, applies and is saved.
 */
public abstract class KxenModel extends KxenObject implements KxenWithContext, KxenWithParameters {

    /**
     * An estimate of what a model needs, with a word on its unit.
     */
    public static class Estimate {
        private final int mEstimate;
        private final String mAdditionnalInfo;

        public Estimate(int iEstimate, String iAdditionnalInfo) {
            mEstimate = iEstimate;
            mAdditionnalInfo = iAdditionnalInfo;
        }

        public int getEstimate() {
            return mEstimate;
        }

        public String getAdditionnalInfo() {
            return mAdditionnalInfo;
        }
    }

    protected KxenModel(KxenObject iParent) {
        super(iParent);
    }

    public abstract void setName(String iName);

    public abstract String getName();

    public abstract String getClassName();

    public abstract String getClassVersion();

    public abstract int getVersion();

    public abstract String getDate();

    /**
     * Returns the store's index in this model; every iStoreIndexInModel parameter expects such an
     * index, and getStore turns it back into the store.
     */
    public abstract int openNewStore(String iStoreClassName, String iStoreFullName, String iUser,
            String iPassword);

    public abstract int getStoreCount();

    public abstract KxenStore getStore(int iStoreIndex);

    /**
     * iDataSetName is the key that guessSpaceDescription, getDataSetFromName and a protocol's
     * profit curve later use; iOpen is what to open in the given store, such as a file name.
     */
    public abstract void newDataSet(String iDataSetName, String iOpen, int iStoreIndexInModel);

    public abstract void newVersionedDataSet(String iDataSetName, String iOpen, int iVersion,
            int iStoreIndexInModel);

    public abstract void newAnalyticalDataSet(String iDataSetName, String iARName, int iARVersion,
            String iTSPName, int iTSPVersion, int iStoreIndexInModel);

    public abstract void readSpaceDescription(String iDataSetName, String iDescriptionOpenName,
            int iStoreIndexInModel);

    public abstract void guessSpaceDescription(String iDataSetName);

    public abstract void fillSpaceStatistics(String iDataSetName, int iMaxLineCount);

    public abstract void saveSpaceDescription(String iDataSetName, String iDescriptionOpenName,
            int iStoreIndexInModel);

    public abstract int getDataSetCount();

    public abstract KxenSpace getDataSetFromName(String iDataSetName);

    public abstract KxenSpace getDataSet(int iDataSetIndex);

    public abstract String getDataSetName(int iDataSetIndex);

    public abstract void insertTransformInProtocol(String iProtocolName,
            String iTransformClassName, int iPlaceInProtocol);

    /**
     * The example pushes a single transform and reads it back with getTransformInProtocol at place
     * 0.
     */
    public abstract int pushTransformInProtocol(String iProtocolName, String iTransformClassName);

    public abstract void addTransformInProtocol(String iProtocolName, String iTransformClassName);

    public abstract void popTransformFromProtocol(String iProtocolName);

    public abstract int getProtocolCount();

    public abstract String getProtocolName(int iProtocolIndex);

    public abstract KxenProtocol getProtocolFromName(String iProtocolName);

    public abstract int getTransformCountInProtocol(String iProtocolName);

    public abstract KxenTransform getTransformInProtocol(String iProtocolName, int iPlace);

    public abstract void checkMode(KxenModeTag iMode);

    public abstract void postCheck(KxenModeTag iMode);

    public abstract void postMode(KxenModeTag iMode, int iStoreIndexInModel);

    /**
     * The example calls this once with LEARN on the data store and once with APPLY on the output
     * store, whose ApplyOut dataset then holds the scores.
     */
    public abstract void sendMode(KxenModeTag iMode, int iStoreIndexInModel);

    public abstract boolean stopRequest();

    public abstract boolean isRunning();

    public abstract boolean isChecked();

    public abstract boolean isReady();

    public abstract void forgetTransform(String iProtocolName, int iPlace);

    /**
     * The model's name, set by setName, is what a store's restoreLastModelD later looks up.
     */
    public abstract void saveModel(int iStoreIndexInModel, String iSaveSpaceName, String iComment);

    public abstract void saveModelExt(int iStoreIndexInModel, String iSaveSpaceName,
            String iComment, String iProperties);

    public abstract void saveModelClass(int iStoreIndexInModel, String iClassName,
            String iSaveSpaceName, String iComment);

    public abstract void commitModel(int iStoreIndexInModel, String iComment);

    public abstract void setSimulationValue(String iVariableName, String iValue);

    public abstract void clearSimulationValue(String iVariableName);

    public abstract void runSimulation();

    public abstract String getSimulationOutput(String iVariableName);

    public abstract int getPossibleDataSetCount();

    public abstract String getPossibleDataSet(int iDataSetIdx);

    public abstract void generateCode(String iType, String iDirectory, String iFileName);

    public abstract void generateCode2(String iType, String iDirectory, String iFileName,
            String iTargetName, String iSpaceName, String iKeyName);

    public abstract Estimate getEstimate(String iEstimateType);

    public abstract String serialize();

    public abstract String serializeWithFormat(String iFormat, boolean iExtended, String iLocale);

    public abstract void deserialize(String iSerialized);

    /**
     * iLineValues holds the input values split by iFieldSeparator, and iOutVarNames names the
     * outputs: the example passes ",", "40,50" and "score_spend" and gets the score back as text.
     */
    public abstract String runLineSimulation(String iFieldSeparator, String iLineValues,
            String iOutVarNames);
}
