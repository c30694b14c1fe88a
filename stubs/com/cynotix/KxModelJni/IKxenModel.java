// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;

// Kxen.Model: learns a least squares fit of a target on the number inputs of its Training dataset.
public class IKxenModel extends KxSavedObject {
    private static final List<String> DATASETS = List.of("Training", "ApplyIn", "ApplyOut");
    private static final String PROTOCOL = "Default";
    private final List<IKxenStore> mStores = new ArrayList<IKxenStore>();
    final Map<String, IKxenSpace> mDataSets = new LinkedHashMap<String, IKxenSpace>();
    private final IKxenProtocol mProtocol;
    private final List<IKxenTransform> mTransforms = new ArrayList<IKxenTransform>();
    private final IKxenParameter mVariables;
    private final IKxenParameter mTransformNodes;
    private final Map<String, String> mSimulation = new HashMap<String, String>();
    private String mScore;
    private volatile boolean mChecked;

    IKxenModel(CKxenClassFactory iFactory, String iClassName) {
        super(iFactory, iClassName);
        IKxenParameter lProtocol = mRoot.put("Protocols/" + PROTOCOL, "");
        mVariables = lProtocol.put("Variables", "");
        mVariables.mTemplate = new IKxenParameter(null, "", "");
        mVariables.mTemplate.put("Role", "input").mAllowed = new String[] {"input", "skip", "target", "weight"};
        mTransformNodes = lProtocol.put("Transforms", "");
        mProtocol = new IKxenProtocol(iFactory, this, lProtocol).keep();
    }

    @Override
    protected void freeResources() {
        mStop = true;
        List<KxObject> lKept = new ArrayList<KxObject>(mStores);
        lKept.addAll(mDataSets.values());
        lKept.addAll(mTransforms);
        lKept.add(mProtocol);
        for (KxObject lObject : lKept) {
            lObject.drop();
        }
    }

    @Override
    void beforeParameters() {
        syncVariables();
    }

    // Adds each new variable of the Training description, as input, or skip when it is a key.
    synchronized void syncVariables() {
        for (IKxenParameter lVariable : trainingVariables()) {
            if (mVariables.child(lVariable.mName) == null) {
                mVariables.mTemplate.copy(mVariables, lVariable.mName).put("Role", key(lVariable) ? "skip" : "input");
            }
        }
    }

    private static boolean key(IKxenParameter iVariable) {
        String lKeyLevel = iVariable.get("KeyLevel");
        return lKeyLevel != null && !lKeyLevel.isEmpty() && Integer.parseInt(lKeyLevel) > 0;
    }

    List<IKxenParameter> trainingVariables() {
        IKxenSpace lTraining = mDataSets.get("Training");
        return lTraining == null ? new ArrayList<IKxenParameter>() : lTraining.mVariables.mChildren;
    }

    // The first variable with that role, null when none.
    String role(String iRole) {
        for (IKxenParameter lVariable : mVariables.mChildren) {
            if (iRole.equals(lVariable.get("Role"))) {
                return lVariable.mName;
            }
        }
        return null;
    }

    String target() {
        return role("target");
    }

    // The first transform when every transform has learned, else null.
    IKxenTransform learned() {
        for (IKxenTransform lTransform : mTransforms) {
            if (!lTransform.learned()) {
                return null;
            }
        }
        return mTransforms.isEmpty() ? null : mTransforms.get(0);
    }

    IKxenStore store(int iIndex) {
        return iIndex >= 0 && iIndex < mStores.size() ? mStores.get(iIndex) : null;
    }

    Double score(IKxenSpace iSpace, String[] iRow) {
        List<String> lNames = iSpace.names();
        return learned().score(lName -> {
            int lIndex = lNames.indexOf(lName);
            return lIndex < 0 || lIndex >= iRow.length || iSpace.missing(iSpace.mVariables.mChildren.get(lIndex),
                    iRow[lIndex]) ? null : iRow[lIndex];
        });
    }

    public int openNewStore(String iClassName, String iOpen, String iUser, String iPassword, IntHolder oIndex) {
        IKxenStoreHolder lStore = new IKxenStoreHolder();
        int lErr = mFactory.createStore(iClassName, lStore);
        lErr = lErr != 0 ? lErr : lStore.value.openStore(iOpen, iUser, iPassword);
        if (lErr != 0) {
            return fail(lErr, "cannot open store " + iOpen);
        }
        mStores.add(lStore.value);
        oIndex.value = mStores.size() - 1;
        return 0;
    }

    public int getStoreCount(IntHolder oCount) {
        oCount.value = mStores.size();
        return 0;
    }

    public int getStore(int iIndex, IKxenStoreHolder oStore) {
        IKxenStore lStore = store(iIndex);
        if (lStore == null) {
            return fail(INVALIDARG, "no store " + iIndex);
        }
        oStore.value = lStore.keep();
        return 0;
    }

    public int getPossibleDataSetCount(IntHolder oCount) {
        oCount.value = DATASETS.size();
        return 0;
    }

    public int getPossibleDataSet(int iIndex, StringHolder oName) {
        if (iIndex < 0 || iIndex >= DATASETS.size()) {
            return fail(INVALIDARG, "no dataset " + iIndex);
        }
        oName.value = DATASETS.get(iIndex);
        return 0;
    }

    private interface SpaceMaker {
        int make(IKxenStore iStore, IKxenSpaceHolder oSpace);
    }

    // Binds the space that iMaker makes in store iStoreIndex to dataset iName.
    private int bind(String iName, int iStoreIndex, SpaceMaker iMaker) {
        IKxenStore lStore = store(iStoreIndex);
        if (!DATASETS.contains(iName) || lStore == null) {
            return fail(INVALIDARG, "no dataset " + iName + " or store " + iStoreIndex);
        }
        IKxenSpaceHolder lSpace = new IKxenSpaceHolder();
        int lErr = iMaker.make(lStore, lSpace);
        if (lErr != 0) {
            return fail(lErr, "cannot make dataset " + iName);
        }
        IKxenSpace lOld = mDataSets.put(iName, lSpace.value);
        if (lOld != null) {
            lOld.drop();
        }
        mChecked = false;
        return 0;
    }

    public int newDataSet(String iName, String iOpen, int iStoreIndex) {
        return bind(iName, iStoreIndex, (lStore, lSpace) -> lStore.newSpace(iOpen, lSpace));
    }

    public int newVersionedDataSet(String iName, String iOpen, int iVersion, int iStoreIndex) {
        return bind(iName, iStoreIndex, (lStore, lSpace) -> lStore.newVersionedSpace(iOpen, iVersion, lSpace));
    }

    public int newAnalyticalDataSet(String iName, String iAR, int iARVersion, String iTSP, int iTSPVersion,
            int iStoreIndex) {
        return bind(iName, iStoreIndex,
            (lStore, lSpace) -> lStore.newAnalyticalDataSetSpace(iName, iAR, iARVersion, iTSP, iTSPVersion, lSpace));
    }

    public int getDataSetCount(IntHolder oCount) {
        oCount.value = mDataSets.size();
        return 0;
    }

    public int getDataSet(int iIndex, StringHolder oName, IKxenSpaceHolder oSpace) {
        if (iIndex < 0 || iIndex >= mDataSets.size()) {
            return fail(INVALIDARG, "no dataset " + iIndex);
        }
        oName.value = new ArrayList<String>(mDataSets.keySet()).get(iIndex);
        oSpace.value = mDataSets.get(oName.value).keep();
        return 0;
    }

    public int getDataSetFromName(String iName, IKxenSpaceHolder oSpace) {
        IKxenSpace lSpace = mDataSets.get(iName);
        oSpace.value = lSpace == null ? null : lSpace.keep();
        return lSpace == null ? fail(INVALIDARG, "no dataset " + iName) : 0;
    }

    private interface SpaceCall {
        int call(IKxenSpace iSpace, String iStoreOpen);
    }

    // Calls iCall on dataset iName, with the location of store iStoreIndex.
    private int onDataSet(String iName, int iStoreIndex, SpaceCall iCall) {
        IKxenSpace lSpace = mDataSets.get(iName);
        IKxenStore lStore = store(iStoreIndex);
        if (lSpace == null || lStore == null || lStore.mDir == null) {
            return fail(INVALIDARG, "no dataset " + iName + " or store " + iStoreIndex);
        }
        return iCall.call(lSpace, lStore.mDir.getPath());
    }

    public int readSpaceDescription(String iName, String iOpen, int iStoreIndex) {
        return onDataSet(iName, iStoreIndex,
            (lSpace, lStore) -> lSpace.readDescription(iOpen, "Kxen.FileStore", lStore, "", ""));
    }

    public int saveSpaceDescription(String iName, String iOpen, int iStoreIndex) {
        return onDataSet(iName, iStoreIndex,
            (lSpace, lStore) -> lSpace.saveDescription(iOpen, "Kxen.FileStore", lStore, "", ""));
    }

    public int guessSpaceDescription(String iName) {
        IKxenSpace lSpace = mDataSets.get(iName);
        return lSpace == null ? fail(INVALIDARG, "no dataset " + iName) : lSpace.guessDescription();
    }

    public int fillSpaceStatistics(String iName, int iMaxLineCount) {
        IKxenSpace lSpace = mDataSets.get(iName);
        return lSpace == null ? fail(INVALIDARG, "no dataset " + iName) : lSpace.fillStatistics(iMaxLineCount);
    }

    public int getProtocolCount(IntHolder oCount) {
        oCount.value = 1;
        return 0;
    }

    public int getProtocolName(int iIndex, StringHolder oName) {
        oName.value = PROTOCOL;
        return iIndex == 0 ? 0 : fail(INVALIDARG, "no protocol " + iIndex);
    }

    private int protocol(String iName) {
        return PROTOCOL.equals(iName) ? 0 : fail(INVALIDARG, "no protocol " + iName);
    }

    public int getProtocolFromName(String iName, IKxenProtocolHolder oProtocol) {
        oProtocol.value = protocol(iName) == 0 ? mProtocol.keep() : null;
        return oProtocol.value == null ? INVALIDARG : 0;
    }

    // Names the transform nodes after their places.
    private void renumber() {
        for (int i = 0; i < mTransformNodes.mChildren.size(); i++) {
            mTransformNodes.mChildren.get(i).mName = "" + i;
        }
    }

    public int insertTransformInProtocol(String iProtocol, String iClassName, int iPlace) {
        if (protocol(iProtocol) != 0 || !"Kxen.LinearRegression".equals(iClassName) || iPlace < 0
                || iPlace > mTransforms.size()) {
            return fail(INVALIDARG, "cannot insert " + iClassName + " at " + iPlace);
        }
        IKxenParameter lNode = new IKxenParameter(null, "", "");
        lNode.mParent = mTransformNodes;
        mTransformNodes.mChildren.add(iPlace, lNode);
        lNode.put("Class", iClassName).mReadOnly = true;
        renumber();
        mTransforms.add(iPlace, new IKxenTransform(mFactory, this, lNode).keep());
        return 0;
    }

    public int pushTransformInProtocol(String iProtocol, String iClassName, IntHolder oPlace) {
        oPlace.value = mTransforms.size();
        return insertTransformInProtocol(iProtocol, iClassName, oPlace.value);
    }

    public int addTransformInProtocol(String iProtocol, String iClassName) {
        return insertTransformInProtocol(iProtocol, iClassName, mTransforms.size());
    }

    public int popTransformFromProtocol(String iProtocol) {
        int lErr = protocol(iProtocol);
        if (lErr != 0 || mTransforms.isEmpty()) {
            return lErr != 0 ? lErr : fail(INVALIDST, "no transform to pop");
        }
        mTransformNodes.mChildren.remove(mTransforms.size() - 1);
        mTransforms.remove(mTransforms.size() - 1).drop();
        return 0;
    }

    public int getTransformCountInProtocol(String iProtocol, IntHolder oCount) {
        oCount.value = mTransforms.size();
        return protocol(iProtocol);
    }

    public int getTransformInProtocol(String iProtocol, int iPlace, IKxenTransformHolder oTransform) {
        if (protocol(iProtocol) != 0 || iPlace < 0 || iPlace >= mTransforms.size()) {
            return fail(INVALIDARG, "no transform at " + iPlace);
        }
        oTransform.value = mTransforms.get(iPlace).keep();
        return 0;
    }

    public int forgetTransform(String iProtocol, int iPlace) {
        if (protocol(iProtocol) != 0 || iPlace < 0 || iPlace >= mTransforms.size()) {
            return fail(INVALIDARG, "no transform at " + iPlace);
        }
        mTransforms.get(iPlace).mRoot.remove("Results");
        mChecked = false;
        return 0;
    }

    private int check(KxenModeTag iMode) {
        mChecked = false;
        if (iMode == KxenModeTag.APPLY) {
            if (learned() == null || !mDataSets.containsKey("ApplyIn") || !mDataSets.containsKey("ApplyOut")) {
                return fail(INVALIDST, "model not ready, or ApplyIn or ApplyOut missing");
            }
            mChecked = true;
            return 0;
        }
        IKxenSpace lTraining = mDataSets.get("Training");
        if (lTraining == null || lTraining.mVariables.mChildren.isEmpty()) {
            return fail(INVALIDST, "Training missing or not described");
        }
        syncVariables();
        if (target() == null && mContext != null) {
            StringHolder lAnswer = new StringHolder();
            mContext.userAskOne(mClassName, "Target", false, lAnswer);
            IKxenParameter lVariable = lAnswer.value == null ? null : mVariables.child(lAnswer.value);
            if (lVariable != null) {
                lVariable.put("Role", "target");
            }
        }
        IKxenParameter lTarget = target() == null ? null : lTraining.mVariables.child(target());
        if (lTarget == null || !"number".equals(lTarget.get("Storage")) || mTransforms.isEmpty()) {
            return fail(INVALIDST, "no number target or no transform");
        }
        mChecked = true;
        return 0;
    }

    public int checkMode(KxenModeTag iMode) {
        return check(iMode);
    }

    public int postCheck(KxenModeTag iMode) {
        return post(() -> check(iMode));
    }

    public int isChecked(BooleanHolder oChecked) {
        oChecked.value = mChecked;
        return 0;
    }

    public int isReady(BooleanHolder oReady) {
        oReady.value = learned() != null;
        return 0;
    }

    public int isRunning(BooleanHolder oRunning) {
        oRunning.value = running();
        return 0;
    }

    public int stopRequest(BooleanHolder oStopped) {
        oStopped.value = running();
        mStop = mStop || oStopped.value;
        return 0;
    }

    private int mode(KxenModeTag iMode) {
        int lErr = check(iMode);
        if (lErr != 0) {
            return lErr;
        }
        if (iMode == KxenModeTag.APPLY) {
            return apply(mDataSets.get("ApplyIn"), mDataSets.get("ApplyOut"));
        }
        try {
            return learn();
        } catch (IOException | RuntimeException e) {
            return fail(INVALIDST, "cannot learn: " + e.getMessage());
        }
    }

    public int sendMode(KxenModeTag iMode, int iStoreIndex) {
        return send(() -> mode(iMode));
    }

    public int postMode(KxenModeTag iMode, int iStoreIndex) {
        return post(() -> mode(iMode));
    }

    // The names of the number variables with Role input, in their order.
    private List<String> inputs(IKxenSpace iSpace) {
        List<String> lInputs = new ArrayList<String>();
        for (IKxenParameter lVariable : mVariables.mChildren) {
            IKxenParameter lDescription = iSpace.mVariables.child(lVariable.mName);
            if ("input".equals(lVariable.get("Role")) && lDescription != null
                    && "number".equals(lDescription.get("Storage"))) {
                lInputs.add(lVariable.mName);
            }
        }
        return lInputs;
    }

    private int learn() throws IOException {
        IKxenSpace lTraining = mDataSets.get("Training");
        String lTarget = target();
        List<String> lInputs = inputs(lTraining);
        List<String> lNames = lTraining.names();
        message(5, "learning " + lTarget + " from " + String.join(", ", lInputs));
        List<String[]> lRows = lTraining.rows(0);
        List<double[]> lX = new ArrayList<double[]>();
        List<Double> lY = new ArrayList<Double>();
        for (int r = 0; r < lRows.size(); r++) {
            if (r % 100 == 0 && stopped()) {
                return fail(ABORT, "learning stopped");
            }
            String[] lRow = lRows.get(r);
            double[] lValues = new double[lInputs.size() + 1];
            boolean lComplete = true;
            for (int i = 0; i <= lInputs.size(); i++) {
                int lIndex = lNames.indexOf(i < lInputs.size() ? lInputs.get(i) : lTarget);
                Double lValue = lIndex < lRow.length
                        ? lTraining.number(lTraining.mVariables.mChildren.get(lIndex), lRow[lIndex]) : null;
                lComplete = lComplete && lValue != null;
                lValues[i] = lValue == null ? 0 : lValue;
            }
            if (lComplete) {
                lX.add(java.util.Arrays.copyOf(lValues, lInputs.size()));
                lY.add(lValues[lInputs.size()]);
            }
        }
        OLSMultipleLinearRegression lRegression = new OLSMultipleLinearRegression();
        lRegression.newSampleData(lY.stream().mapToDouble(Double::doubleValue).toArray(), lX.toArray(new double[0][]));
        double[] lBeta = lRegression.estimateRegressionParameters();
        double lR2 = lRegression.calculateRSquared();
        for (IKxenTransform lTransform : mTransforms) {
            lTransform.mRoot.remove("Results");
            IKxenParameter lResults = lTransform.mRoot.put("Results", "");
            lResults.put("Intercept", "" + lBeta[0]);
            for (int i = 0; i < lInputs.size(); i++) {
                lResults.put("Coefficients/" + lInputs.get(i), "" + lBeta[i + 1]);
            }
            lResults.put("R2", "" + lR2);
            lResults.put("LineCount", "" + lY.size());
            lResults.lock();
        }
        message(5, "learned on " + lY.size() + " rows");
        return 0;
    }

    // Writes iOut: the rows of iIn with score_<target> added.
    int apply(IKxenSpace iIn, IKxenSpace iOut) {
        List<String[]> lRows;
        try {
            lRows = iIn.rows(0);
        } catch (IOException e) {
            return iIn.ioFailure(e);
        }
        message(5, "applying on " + iIn.open());
        iOut.clearDescription();
        for (IKxenParameter lVariable : iIn.mVariables.mChildren) {
            iOut.addVariable(lVariable.mName, IKxenSpace.fields(lVariable));
        }
        iOut.addVariable("score_" + target(), new String[] {"number", "continuous", "0", "0", "", "", ""});
        List<String[]> lScored = new ArrayList<String[]>();
        for (int r = 0; r < lRows.size(); r++) {
            if (r % 100 == 0 && stopped()) {
                return fail(ABORT, "applying stopped");
            }
            String[] lRow = java.util.Arrays.copyOf(lRows.get(r), iIn.mVariables.mChildren.size() + 1);
            java.util.Arrays.fill(lRow, Math.min(lRows.get(r).length, lRow.length - 1), lRow.length - 1, "");
            Double lScore = score(iIn, lRows.get(r));
            lRow[lRow.length - 1] = lScore == null ? "" : "" + lScore;
            lScored.add(lRow);
        }
        int lErr = iOut.writeAll(lScored);
        message(5, "applied on " + lRows.size() + " rows");
        return lErr;
    }

    public int saveModel(int iStoreIndex, String iSpace, String iComment) {
        return save(store(iStoreIndex), "Model", mClassName, iSpace, iComment, "");
    }

    public int saveModelExt(int iStoreIndex, String iSpace, String iComment, String iProperties) {
        return save(store(iStoreIndex), "Model", mClassName, iSpace, iComment, iProperties);
    }

    public int saveModelClass(int iStoreIndex, String iClassName, String iSpace, String iComment) {
        return save(store(iStoreIndex), "Model", iClassName, iSpace, iComment, "");
    }

    public int commitModel(int iStoreIndex, String iComment) {
        IKxenStore lStore = store(iStoreIndex);
        if (mSaveSpace == null || lStore == null || lStore.mDir == null) {
            return fail(INVALIDST, "model never saved, or no open store " + iStoreIndex);
        }
        if (lStore.lastVersion("Model", mName) > mVersion) {
            return fail(CONCURRENCY, "a newer version of " + mName + " was saved");
        }
        return save(lStore, "Model", mClassName, mSaveSpace, iComment, "");
    }

    // Takes a saved version of a model of iStore, which becomes its first store.
    int restore(IKxenStore iStore, String[] iRecord) {
        mStores.add(iStore.keep());
        return restore(iRecord);
    }

    public int serialize(StringHolder oText) {
        oText.value = mRoot.tree();
        return 0;
    }

    public int serializeWithFormat(String iFormat, boolean iExtended, String iLocale, StringHolder oText) {
        if (!"Text".equals(iFormat) && !"Xml".equals(iFormat)) {
            return fail(INVALIDARG, "no format " + iFormat);
        }
        StringBuilder lText = new StringBuilder();
        mRoot.write(lText, "", "Xml".equals(iFormat), iExtended);
        oText.value = lText.toString();
        return 0;
    }

    public int deserialize(String iText) {
        mRoot.readTree(iText);
        for (IKxenTransform lTransform : mTransforms) {
            lTransform.drop();
        }
        mTransforms.clear();
        for (IKxenParameter lNode : mTransformNodes.mChildren) {
            IKxenParameter lResults = lNode.find("Results");
            if (lResults != null) {
                lResults.lock();
            }
            lNode.find("Class", true).mReadOnly = true;
            mTransforms.add(new IKxenTransform(mFactory, this, lNode).keep());
        }
        mChecked = false;
        return 0;
    }

    public int setSimulationValue(String iName, String iValue) {
        mSimulation.put(iName, iValue);
        return 0;
    }

    public int clearSimulationValue(String iName) {
        mSimulation.remove(iName);
        return 0;
    }

    public int runSimulation() {
        Double lScore = learned() == null ? null : learned().score(mSimulation::get);
        if (lScore == null) {
            return fail(INVALIDST, "model not ready or an input value missing");
        }
        mScore = "" + lScore;
        return 0;
    }

    public int getSimulationOutput(String iName, StringHolder oValue) {
        oValue.value = iName.equals("score_" + target()) ? mScore : mSimulation.get(iName);
        return oValue.value == null ? fail(INVALIDARG, "no output " + iName) : 0;
    }

    public int runLineSimulation(String iSeparator, String iLine, String iOutNames, StringHolder oResult) {
        List<String> lInputs = learned() == null ? null : learned().inputs();
        String[] lValues = IKxenSpace.split(iLine, iSeparator);
        if (lInputs == null || lInputs.size() != lValues.length) {
            return fail(lInputs == null ? INVALIDST : INVALIDARG, "model not ready or wrong count of values");
        }
        for (int i = 0; i < lValues.length; i++) {
            mSimulation.put(lInputs.get(i), lValues[i]);
        }
        int lErr = runSimulation();
        List<String> lOutputs = new ArrayList<String>();
        for (String lName : IKxenSpace.split(iOutNames, iSeparator)) {
            StringHolder lValue = new StringHolder();
            lErr = lErr != 0 ? lErr : getSimulationOutput(lName, lValue);
            lOutputs.add(lValue.value);
        }
        oResult.value = String.join(iSeparator, lOutputs);
        return lErr;
    }

    public int getEstimate(String iType, IntHolder oEstimate, StringHolder oInfo) {
        IKxenSpace lTraining = mDataSets.get("Training");
        if (!"Memory".equals(iType) || lTraining == null) {
            return fail(!"Memory".equals(iType) ? INVALIDARG : INVALIDST, "no estimate " + iType);
        }
        try {
            oEstimate.value = lTraining.rows(0).size() * (inputs(lTraining).size() + 1) * 8;
        } catch (IOException e) {
            return lTraining.ioFailure(e);
        }
        oInfo.value = "bytes";
        return 0;
    }

    public int generateCode(String iType, String iDirectory, String iFile) {
        IKxenSpace lTraining = mDataSets.get("Training");
        String lKey = "";
        for (IKxenParameter lVariable : trainingVariables()) {
            if (lKey.isEmpty() && key(lVariable)) {
                lKey = lVariable.mName;
            }
        }
        return generateCode2(iType, iDirectory, iFile, "score_" + target(), lTraining == null ? "" : lTraining.open(),
                lKey);
    }

    public int generateCode2(String iType, String iDirectory, String iFile, String iTargetName, String iSpaceName,
            String iKeyName) {
        IKxenTransform lTransform = learned();
        if (!"SQL".equals(iType) || lTransform == null) {
            return fail(lTransform == null ? INVALIDST : INVALIDARG, "cannot generate " + iType);
        }
        StringBuilder lSql = new StringBuilder("SELECT ").append(iKeyName.isEmpty() ? "" : iKeyName + ", ")
                .append(lTransform.mRoot.get("Results/Intercept"));
        for (IKxenParameter lCoefficient : lTransform.mRoot.find("Results/Coefficients").mChildren) {
            lSql.append(" + ").append(lCoefficient.mValue).append(" * ").append(lCoefficient.mName);
        }
        lSql.append(" AS ").append(iTargetName).append(" FROM ").append(iSpaceName);
        try {
            Files.writeString(new File(iDirectory, iFile).toPath(), lSql.append('\n').toString());
        } catch (IOException e) {
            return fail(INVALIDARG, "cannot write " + iFile);
        }
        return 0;
    }
}
