/*
 * Abstract root of the engine's objects. Subclasses create models, stores and external
 * executables, read the class catalogue by type and index, hold configuration keys, turn error
 * codes into messages, run simulations from a model specification and free each kind of object
 * through its own deleteInstance overload. The nested classes are plain value holders, and the two
 * static helpers flatten the statistics holders into tab- and newline-separated text for
 * subclasses. The factory has a null parent, so a parent chain that reaches it stops there.
 */
package com.cynotix.CommonInterf;

/**
 * Creates the engine's objects and answers what the engine knows as a whole.
 */
public abstract class KxenClassFactory extends KxenObject {

    /**
     * A class of the engine's catalogue.
     */
    public static class ClassInformation {
        private final KxenClassFactory mFactory;
        private final String mName;
        private final String mDate;

        public ClassInformation(KxenClassFactory iFactory, String iName, String iDate) {
            mFactory = iFactory;
            mName = iName;
            mDate = iDate;
        }

        public KxenClassFactory getFactory() {
            return mFactory;
        }

        public String getName() {
            return mName;
        }

        public String getDate() {
            return mDate;
        }
    }

    /**
     * How often a category of a variable occurs.
     */
    public static class VariableStatistics {
        private final String mCategory;
        /**
         * A double, so counts need not be whole numbers.
         */
        private final double mCount;

        public VariableStatistics(String iCategory, double iCount) {
            mCategory = iCategory;
            mCount = iCount;
        }

        public String getCategory() {
            return mCategory;
        }

        public double getCount() {
            return mCount;
        }
    }

    /**
     * How often a category of a variable occurs with a category of the target.
     */
    public static class TargetStatistics {
        private final String mCategory;
        private final String mTargetCategory;
        private final double mCount;

        public TargetStatistics(String iCategory, String iTargetCategory, double iCount) {
            mCategory = iCategory;
            mTargetCategory = iTargetCategory;
            mCount = iCount;
        }

        public String getCategory() {
            return mCategory;
        }

        public String getTargetCategory() {
            return mTargetCategory;
        }

        public double getCount() {
            return mCount;
        }
    }

    /**
     * iArgs is not read here; passing null as parent makes the factory the top of its parent
     * chain, and since it does not implement KxenWithContext, getWithContext on it returns null.
     */
    protected KxenClassFactory(String[] iArgs) {
        super(null);
    }

    /**
     * One line per item, "category\tcount", lines joined by '\n'.
     */
    protected static String convertStatisticsToInternalString(VariableStatistics[] iStatistics) {
        // Example: items ("a", 3.0) and ("b", 1.5) give "a\t3.0\nb\t1.5"; the separator goes
        // before every item but the first, so there is no trailing newline, and an empty array
        // gives an empty string.
        StringBuilder lResult = new StringBuilder();
        for (int i = 0; i < iStatistics.length; i++) {
            lResult.append(i > 0 ? "\n" : "").append(iStatistics[i].getCategory()).append('\t')
                    .append(Double.toString(iStatistics[i].getCount()));
        }
        return lResult.toString();
    }

    /**
     * One line per item, "category\ttargetCategory\tcount", lines joined by '\n'.
     */
    protected static String convertStatisticsToInternalString(TargetStatistics[] iStatistics) {
        // Same layout with the target category as the middle field: ("a", "yes", 2.0) gives
        // "a\tyes\t2.0".
        StringBuilder lResult = new StringBuilder();
        for (int i = 0; i < iStatistics.length; i++) {
            lResult.append(i > 0 ? "\n" : "").append(iStatistics[i].getCategory()).append('\t')
                    .append(iStatistics[i].getTargetCategory()).append('\t')
                    .append(Double.toString(iStatistics[i].getCount()));
        }
        return lResult.toString();
    }

    public abstract int getClassInfoCount(String iClassType);

    public abstract ClassInformation getClassInfo(String iClassType, int iIdx);

    public abstract KxenExternalExecutable createExternalExecutable();

    public abstract KxenStore createStore(String iStoreType);

    public abstract KxenModel createModel(String iModelType);

    /**
     * Takes raw per-category counts in the statistics holders rather than a dataset, along with
     * the curve kind, point count and target key that a protocol's profit curve also takes.
     */
    public abstract ProfitCurveStatistics computeProfitCurveStatistics(
            VariableStatistics[] iVariableStatistics, TargetStatistics[] iTargetStatistics,
            String iTargetKey, int iPointCount, KxenProtocol.KxenCurveTag iCurveType,
            boolean iFrequencyBased, String iLocale);

    public abstract void setConfiguration(String iKey, String iValue);

    public abstract String getConfiguration(String iKey);

    public abstract String errorMessage(int iCode, String iLocale);

    public abstract KxenParameter getSimulationModelParameter(String iModelSpecification);

    public abstract String runSimulationModel(String iModelSpecification, String iFieldSeparator,
            String iLineValues, String iOutVarNames);

    /**
     * There is one overload per object type, chosen at compile time by the argument's static type.
     */
    public abstract void deleteInstance(KxenModel iModel);

    public abstract void deleteInstance(KxenParameter iParam);

    public abstract void deleteInstance(KxenProtocol iProto);

    public abstract void deleteInstance(KxenExternalExecutable iExterExecHandler);

    public abstract void deleteInstance(KxenTransform iTransform);

    public abstract void deleteInstance(KxenSpace iSpace);

    public abstract void deleteInstance(KxenStore iStore);

    public abstract void deleteInstance(KxenContainer iCont);

    public abstract void setExternalLogger(KxenLogger iLogger, String iLocale, int iMaxLevel);
}
