// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

import java.util.ArrayList;
import java.util.List;

// Kxen.LinearRegression: its parameters are its place's subtree of the model's protocol, results included.
public class IKxenTransform extends KxComponent {
    private final IKxenModel mModel;

    IKxenTransform(CKxenClassFactory iFactory, IKxenModel iModel, IKxenParameter iNode) {
        super(iFactory, "Kxen.LinearRegression");
        mModel = iModel;
        mRoot = iNode;
    }

    boolean learned() {
        return mRoot.find("Results/Intercept") != null;
    }

    List<String> inputs() {
        List<String> lInputs = new ArrayList<String>();
        for (IKxenParameter lCoefficient : mRoot.find("Results/Coefficients", true).mChildren) {
            lInputs.add(lCoefficient.mName);
        }
        return lInputs;
    }

    // Intercept plus each coefficient times its input; null when an input is missing or not a number.
    Double score(java.util.function.Function<String, String> iValues) {
        double lScore = Double.parseDouble(mRoot.get("Results/Intercept"));
        for (IKxenParameter lCoefficient : mRoot.find("Results/Coefficients").mChildren) {
            try {
                lScore += Double.parseDouble(lCoefficient.mValue)
                        * Double.parseDouble(iValues.apply(lCoefficient.mName));
            } catch (NumberFormatException | NullPointerException e) {
                return null;
            }
        }
        return lScore;
    }

    public int testOnData(String iDataSet, int iStoreIndex, String iSinkOpen) {
        IKxenSpace lIn = mModel.mDataSets.get(iDataSet);
        IKxenStore lStore = mModel.store(iStoreIndex);
        if (lIn == null || lStore == null) {
            return fail(INVALIDARG, "no dataset " + iDataSet + " or store " + iStoreIndex);
        }
        return mModel.learned() != null ? mModel.apply(lIn, new IKxenSpace(mFactory, lStore, iSinkOpen))
                : fail(INVALIDST, "transform not learned");
    }
}
