// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CKxenClassFactory implements IKxenClassFactory {
    private static final Map<String, String> CATALOGUE = Map.of("Store", "Kxen.FileStore", "Model", "Kxen.Model",
            "Transform", "Kxen.LinearRegression", "Space", "Kxen.FileSpace");
    private static final Map<Integer, String> ERRORS = Map.of(KxObject.INVALIDARG, "Invalid argument",
            KxObject.INVALIDST, "Invalid state", KxObject.NOMOREDATA, "No more data", KxObject.ABORT,
            "Aborted", KxObject.BUSY, "Object is busy", KxObject.CONCURRENCY,
            "A newer version was saved concurrently", KxObject.ALREADYRELEASED, "Object already released");
    private final Map<String, String> mConfiguration = new HashMap<String, String>();
    // The description pool shared by the stores: variable name to its description fields.
    final Map<String, String[]> mPool = new TreeMap<String, String[]>();
    private IKxenLogger mLogger;
    private int mMaxLevel;
    private int mCount = 0;

    synchronized int nextId() {
        return ++mCount;
    }

    void log(String iSource, String iText, int iLevel, int iId) {
        IKxenLogger lLogger = mLogger;
        if (lLogger != null && iLevel <= mMaxLevel) {
            lLogger.logEvent(iSource, iText, iLevel, iId);
        }
    }

    public int getClassInfoCount(String iClassType, IntHolder oCount) {
        oCount.value = CATALOGUE.containsKey(iClassType) ? 1 : 0;
        return 0;
    }

    public int getClassInfo(String iClassType, int iIdx, StringHolder oName, StringHolder oDate) {
        if (!CATALOGUE.containsKey(iClassType) || iIdx != 0) {
            return KxObject.INVALIDARG;
        }
        oName.value = CATALOGUE.get(iClassType);
        oDate.value = "2026-01-01";
        return 0;
    }

    public int createExternalExecutable(IKxenExternalExecutableHolder oObject) {
        oObject.value = new IKxenExternalExecutable(this).keep();
        return 0;
    }

    public int createStore(String iClassName, IKxenStoreHolder oObject) {
        if (!CATALOGUE.get("Store").equals(iClassName)) {
            return KxObject.INVALIDARG;
        }
        oObject.value = new IKxenStore(this).keep();
        return 0;
    }

    public int createModel(String iClassName, IKxenModelHolder oObject) {
        if (!CATALOGUE.get("Model").equals(iClassName)) {
            return KxObject.INVALIDARG;
        }
        oObject.value = new IKxenModel(this, iClassName).keep();
        return 0;
    }

    public int setConfiguration(String iKey, String iValue) {
        mConfiguration.put(iKey, iValue);
        return 0;
    }

    public int getConfiguration(String iKey, StringHolder oValue) {
        oValue.value = mConfiguration.get(iKey);
        return oValue.value == null ? KxObject.INVALIDARG : 0;
    }

    public int errorMessage(int iCode, String iLocale, StringHolder oMessage) {
        oMessage.value = ERRORS.get(iCode);
        return oMessage.value == null ? KxObject.INVALIDARG : 0;
    }

    public int setExternalLogger(IKxenLogger iLogger, String iLocale, int iMaxLevel) {
        mLogger = iLogger;
        mMaxLevel = iMaxLevel;
        return 0;
    }

    public int deleteInstance(KxObject iObject) {
        iObject.drop();
        return 0;
    }

    public int getSimulationModelParameter(String iModelSpecification, IKxenParameterHolder oParameter) {
        IKxenModel lModel = new IKxenModel(this, "Kxen.Model");
        int lErr = lModel.deserialize(iModelSpecification);
        IKxenTransform lTransform = lModel.learned();
        if (lErr != 0 || lTransform == null) {
            return lErr != 0 ? lErr : KxObject.INVALIDST;
        }
        IKxenParameter lRoot = new IKxenParameter(null, "", "");
        for (String lInput : lTransform.inputs()) {
            lRoot.put("Inputs/" + lInput, "");
        }
        lRoot.put("Outputs/score_" + lModel.target(), "");
        oParameter.value = lRoot;
        return 0;
    }

    public int runSimulationModel(String iModelSpecification, String iFieldSeparator, String iLineValues,
            String iOutVarNames, StringHolder oResult) {
        IKxenModel lModel = new IKxenModel(this, "Kxen.Model");
        int lErr = lModel.deserialize(iModelSpecification);
        return lErr != 0 ? lErr : lModel.runLineSimulation(iFieldSeparator, iLineValues, iOutVarNames, oResult);
    }

    public int computeProfitCurveStatistics(String iVariableStatistics, String iTargetStatistics, String iTargetKey,
            int iPointCount, KxenCurveTag iCurveType, boolean iFrequencyBased, String iLocale, StringHolder oCurve,
            StringHolder oIndicators) {
        Map<String, double[]> lBins = new LinkedHashMap<String, double[]>();
        for (String lLine : iVariableStatistics.split("\n")) {
            String[] lFields = lLine.split("\t");
            if (lFields.length == 2) {
                lBins.put(lFields[0], new double[] {Double.parseDouble(lFields[1]), 0});
            }
        }
        for (String lLine : iTargetStatistics.split("\n")) {
            String[] lFields = lLine.split("\t");
            if (lFields.length == 3 && lFields[1].equals(iTargetKey) && lBins.containsKey(lFields[0])) {
                lBins.get(lFields[0])[1] += Double.parseDouble(lFields[2]);
            }
        }
        return curve(new ArrayList<double[]>(lBins.values()), iPointCount, iCurveType, iFrequencyBased, oCurve,
                oIndicators);
    }

    // The profit curve over bins {weight, positives}, best first; shared by both callers.
    static int curve(List<double[]> iBins, int iPoints, KxenCurveTag iType, boolean iFrequency, StringHolder oCurve,
            StringHolder oIndicators) {
        int lCount = iBins.size();
        if (lCount == 0 || iPoints <= 0) {
            return KxObject.INVALIDARG;
        }
        double[] lX = new double[lCount + 1];
        double[] lY = new double[lCount + 1];
        double lWeight = 0;
        double lPositives = 0;
        for (int i = 0; i < lCount; i++) {
            lWeight += iBins.get(i)[0];
            lPositives += iBins.get(i)[1];
            lX[i + 1] = lWeight;
            lY[i + 1] = lPositives;
        }
        double lArea = 0;
        for (int i = 1; i <= lCount; i++) {
            lX[i] = iFrequency ? lX[i] / lWeight : (double) i / lCount;
            lY[i] = lPositives == 0 ? 0 : lY[i] / lPositives;
            lArea += (lX[i] - lX[i - 1]) * (lY[i] + lY[i - 1]) / 2;
        }
        StringBuilder lCurve = new StringBuilder("X\tY");
        for (int k = iType == KxenCurveTag.LIFT ? 1 : 0; k <= iPoints; k++) {
            double lPointX = (double) k / iPoints;
            int i = 1;
            while (i < lCount && lX[i] < lPointX) {
                i++;
            }
            double lSpan = lX[i] - lX[i - 1];
            double lPointY = lSpan == 0 ? lY[i] : lY[i - 1] + (lY[i] - lY[i - 1]) * (lPointX - lX[i - 1]) / lSpan;
            lCurve.append('\n').append(k).append('\t').append(lPointX).append('\t')
                    .append(iType == KxenCurveTag.LIFT ? lPointY / lPointX : lPointY);
        }
        oCurve.value = lCurve.toString();
        double lKi = (lArea - 0.5) / ((1 - lPositives / lWeight) / 2);
        oIndicators.value = "Value\nCount\t" + lWeight + "\nPositives\t" + lPositives + "\nKI\t" + lKi;
        return 0;
    }
}
