// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// The model's one protocol, "Default": its parameters are the model's subtree Protocols/Default.
public class IKxenProtocol extends KxComponent {
    private final IKxenModel mModel;

    IKxenProtocol(CKxenClassFactory iFactory, IKxenModel iModel, IKxenParameter iNode) {
        super(iFactory, "Kxen.Protocol");
        mModel = iModel;
        mRoot = iNode;
        mName = "Default";
    }

    @Override
    void beforeParameters() {
        mModel.syncVariables();
    }

    public int getProfitCurve2(String iVarName, String iTargetName, String iTargetKey, int iPointCount,
            KxenCurveTag iCurveType, String iDataSet, boolean iBasedOnFrequency, boolean iUsingWeight,
            boolean iUsingGroups, StringHolder oCurve) {
        IKxenSpace lSpace = mModel.mDataSets.get(iDataSet);
        List<String[]> lRows;
        try {
            lRows = lSpace == null ? null : lSpace.rows(0);
        } catch (IOException e) {
            lRows = null;
        }
        List<String> lNames = lSpace == null ? new ArrayList<String>() : lSpace.names();
        int lScore = lNames.indexOf(iVarName);
        int lTarget = lNames.indexOf(iTargetName);
        boolean lComputed = lScore < 0 && iVarName.equals("score_" + mModel.target()) && mModel.learned() != null;
        int lWeight = iUsingWeight ? lNames.indexOf(mModel.role("weight")) : -1;
        if (lRows == null || lTarget < 0 || (lScore < 0 && !lComputed)) {
            return fail(INVALIDARG, "no dataset " + iDataSet + " with " + iVarName + " and " + iTargetName);
        }
        // Rows as {score, weight, positive weight}, best score first.
        List<double[]> lEntries = new ArrayList<double[]>();
        for (String[] lRow : lRows) {
            lRow = java.util.Arrays.copyOf(lRow, Math.max(lRow.length, lNames.size())); // absent fields are missing
            Double lValue = lComputed ? mModel.score(lSpace, lRow)
                    : lSpace.number(lSpace.mVariables.mChildren.get(lScore), lRow[lScore]);
            Double lCount = lWeight < 0 ? Double.valueOf(1)
                    : lSpace.number(lSpace.mVariables.mChildren.get(lWeight), lRow[lWeight]);
            if (lValue != null && lCount != null) {
                lEntries.add(new double[] {lValue, lCount, iTargetKey.equals(lRow[lTarget]) ? lCount : 0});
            }
        }
        lEntries.sort((a, b) -> Double.compare(b[0], a[0]));
        List<double[]> lBins = new ArrayList<double[]>();
        double[] lLast = null;
        for (double[] lEntry : lEntries) {
            if (iUsingGroups && lLast != null && lLast[0] == lEntry[0]) {
                lBins.get(lBins.size() - 1)[0] += lEntry[1];
                lBins.get(lBins.size() - 1)[1] += lEntry[2];
            } else {
                lBins.add(new double[] {lEntry[1], lEntry[2]});
            }
            lLast = lEntry;
        }
        int lErr = CKxenClassFactory.curve(lBins, iPointCount, iCurveType, iBasedOnFrequency, oCurve,
                new StringHolder());
        return lErr != 0 ? fail(lErr, "no curve for " + iVarName) : 0;
    }
}
