package com.cynotix.CommonInterf;

/**
 * The protocol of a model: its variables' roles and its transforms.
 */
public abstract class KxenProtocol extends KxenObject implements KxenWithParameters {

    /**
     * The kinds of profit curve. The numbers match the engine's own tags.
     */
    public enum KxenCurveTag {
        DETECTED(0), LIFT(1);

        private final int mValue;

        KxenCurveTag(int iValue) {
            mValue = iValue;
        }

        public int value() {
            return mValue;
        }
    }

    protected KxenProtocol(KxenObject iParent) {
        super(iParent);
    }

    public abstract String getProfitCurve2(String iVarName, String iTargetVarName,
            String iTargetKeyName, int iPointCount, KxenCurveTag iCurveType, String iDataSetName,
            boolean iBasedOnFrequency, boolean iUsingWeight, boolean iUsingGroups);
}
