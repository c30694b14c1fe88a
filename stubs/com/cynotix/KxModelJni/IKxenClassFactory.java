// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

public interface IKxenClassFactory {
    int getClassInfoCount(String iClassType, IntHolder oCount);

    int getClassInfo(String iClassType, int iIdx, StringHolder oName, StringHolder oDate);

    int createExternalExecutable(IKxenExternalExecutableHolder oObject);

    int createStore(String iClassName, IKxenStoreHolder oObject);

    int createModel(String iClassName, IKxenModelHolder oObject);

    int computeProfitCurveStatistics(String iVariableStatistics, String iTargetStatistics,
            String iTargetKey, int iPointCount, KxenCurveTag iCurveType, boolean iFrequencyBased,
            String iLocale, StringHolder oCurve, StringHolder oIndicators);

    int setConfiguration(String iKey, String iValue);

    int getConfiguration(String iKey, StringHolder oValue);

    int errorMessage(int iCode, String iLocale, StringHolder oMessage);

    int getSimulationModelParameter(String iModelSpecification, IKxenParameterHolder oParameter);

    int runSimulationModel(String iModelSpecification, String iFieldSeparator, String iLineValues,
            String iOutVarNames, StringHolder oResult);

    int deleteInstance(KxObject iObject);

    int setExternalLogger(IKxenLogger iLogger, String iLocale, int iMaxLevel);
}
