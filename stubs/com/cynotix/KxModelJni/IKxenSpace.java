// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

// Kxen.FileSpace: a delimited text file of a store, first line = variable names.
public class IKxenSpace extends KxComponent {
    static final String[] FIELDS = {"Storage", "Value", "KeyLevel", "OrderLevel", "MissingString", "Group",
        "Description"};
    static final String[] STRING = {"string", "nominal", "0", "0", "", "", ""};
    final IKxenStore mStore;
    final IKxenParameter mVariables;
    private BufferedReader mReader;
    private String mReadSeparator;
    private Writer mWriter;
    private String mWriteSeparator;

    IKxenSpace(CKxenClassFactory iFactory, IKxenStore iStore, String iOpen) {
        super(iFactory, "Kxen.FileSpace");
        mStore = iStore;
        mRoot.put("Parameters/Open", iOpen).mReadOnly = true;
        mRoot.put("Parameters/Separator", ",");
        mVariables = mRoot.put("Variables", "");
        IKxenParameter lTemplate = new IKxenParameter(null, "", "");
        for (String lField : FIELDS) {
            lTemplate.put(lField, "");
        }
        lTemplate.find("Storage").mAllowed = new String[] {"number", "string"};
        lTemplate.find("Value").mAllowed = new String[] {"continuous", "nominal"};
        lTemplate.put("Storage", "string");
        lTemplate.put("Value", "nominal");
        lTemplate.put("KeyLevel", "0");
        lTemplate.put("OrderLevel", "0");
        mVariables.mTemplate = lTemplate;
    }

    @Override
    protected void freeResources() {
        endRead();
        endWrite();
    }

    String open() {
        return mRoot.get("Parameters/Open");
    }

    String separator() {
        return mRoot.get("Parameters/Separator");
    }

    File file() {
        return mStore.file(open());
    }

    static String[] split(String iLine, String iSeparator) {
        return iLine.split(Pattern.quote(iSeparator), -1);
    }

    // The data rows, header skipped, as fields; all of them when iMax is 0 or less.
    List<String[]> rows(int iMax) throws IOException {
        List<String[]> lRows = new ArrayList<String[]>();
        try (BufferedReader lReader = Files.newBufferedReader(file().toPath())) {
            lReader.readLine();
            for (String lLine = lReader.readLine(); lLine != null && (iMax <= 0 || lRows.size() < iMax);
                    lLine = lReader.readLine()) {
                lRows.add(split(lLine, separator()));
            }
        }
        return lRows;
    }

    String[] header() throws IOException {
        try (BufferedReader lReader = Files.newBufferedReader(file().toPath())) {
            String lLine = lReader.readLine();
            return lLine == null ? new String[0] : split(lLine, separator());
        }
    }

    List<String> names() {
        List<String> lNames = new ArrayList<String>();
        for (IKxenParameter lVariable : mVariables.mChildren) {
            lNames.add(lVariable.mName);
        }
        return lNames;
    }

    boolean missing(IKxenParameter iVariable, String iValue) {
        return iValue == null || iValue.isEmpty() || iValue.equals(iVariable.get("MissingString"));
    }

    // The value as a number, null when missing or not a number.
    Double number(IKxenParameter iVariable, String iValue) {
        try {
            return missing(iVariable, iValue) ? null : Double.valueOf(iValue);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    IKxenParameter addVariable(String iName, String[] iFields) {
        IKxenParameter lVariable = mVariables.child(iName);
        if (lVariable == null) {
            lVariable = mVariables.mTemplate.copy(mVariables, iName);
        }
        for (int i = 0; i < FIELDS.length; i++) {
            lVariable.put(FIELDS[i], iFields[i]);
        }
        return lVariable;
    }

    static String[] fields(IKxenParameter iVariable) {
        String[] lFields = new String[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            lFields[i] = iVariable.get(FIELDS[i]);
        }
        return lFields;
    }

    void clearDescription() {
        mVariables.removeAll();
        mRoot.remove("Statistics");
    }

    // Writes the header from the description, then the rows, with the file's separator.
    int writeAll(List<String[]> iRows) {
        int lErr = beginWrite(separator());
        for (int i = 0; lErr == 0 && i < iRows.size(); i++) {
            lErr = nextWrite(String.join(separator(), iRows.get(i)));
        }
        return lErr != 0 ? lErr : endWrite();
    }

    int ioFailure(IOException iError) {
        return fail(INVALIDARG, "cannot use " + open() + ": " + iError.getMessage());
    }

    public int guessDescription() {
        try {
            String[] lHeader = header();
            List<String[]> lRows = rows(100);
            clearDescription();
            for (int i = 0; i < lHeader.length; i++) {
                String[] lPooled = mFactory.mPool.get(lHeader[i]);
                boolean lNumber = true;
                for (String[] lRow : lRows) {
                    String lValue = i < lRow.length ? lRow[i] : "";
                    try {
                        if (!lValue.isEmpty()) {
                            Double.parseDouble(lValue);
                        }
                    } catch (NumberFormatException e) {
                        lNumber = false;
                    }
                }
                addVariable(lHeader[i], lPooled != null ? lPooled : new String[] {lNumber ? "number" : "string",
                    lNumber ? "continuous" : "nominal", "0", "0", "", "", ""});
            }
            return 0;
        } catch (IOException e) {
            return ioFailure(e);
        }
    }

    public int startDescription() {
        clearDescription();
        return 0;
    }

    public int addVariableDesc(String iName, String iStorage, String iValue, int iKeyLevel, int iOrderLevel,
            String iMissing, String iGroup, String iDescription) {
        IKxenParameter lVariable = addVariable(iName, new String[] {"string", "nominal", "" + iKeyLevel,
            "" + iOrderLevel, iMissing, iGroup, iDescription});
        int lErr = lVariable.setSubValue("Storage", iStorage);
        lErr = lErr != 0 ? lErr : lVariable.setSubValue("Value", iValue);
        if (lErr != 0) {
            mVariables.remove(iName);
            return fail(lErr, "invalid description of " + iName);
        }
        return 0;
    }

    public int endDescription() {
        return mVariables.mChildren.isEmpty() ? fail(INVALIDST, "the description holds no variable") : 0;
    }

    // The store named by a description call: this space's store when iStoreOpen is "".
    private IKxenStore descriptionStore(String iStoreClass, String iStoreOpen, String iUser, String iPassword,
            int[] oErr) {
        if (iStoreOpen.isEmpty()) {
            return mStore;
        }
        IKxenStoreHolder lStore = new IKxenStoreHolder();
        oErr[0] = mFactory.createStore(iStoreClass, lStore);
        oErr[0] = oErr[0] != 0 ? oErr[0] : lStore.value.openStore(iStoreOpen, iUser, iPassword);
        return oErr[0] != 0 ? null : lStore.value;
    }

    public int readDescription(String iOpen, String iStoreClass, String iStoreOpen, String iUser, String iPassword) {
        int[] lErr = {0};
        IKxenStore lStore = descriptionStore(iStoreClass, iStoreOpen, iUser, iPassword, lErr);
        if (lStore == null) {
            return fail(lErr[0], "cannot open store " + iStoreOpen);
        }
        try {
            List<String[]> lRows = new IKxenSpace(mFactory, lStore, iOpen).rows(0);
            clearDescription();
            for (String[] lRow : lRows) {
                addVariable(lRow[0], java.util.Arrays.copyOfRange(lRow, 1, FIELDS.length + 1));
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            return fail(INVALIDARG, "cannot read description " + iOpen);
        }
    }

    public int saveDescription(String iOpen, String iStoreClass, String iStoreOpen, String iUser, String iPassword) {
        int[] lErr = {0};
        IKxenStore lStore = descriptionStore(iStoreClass, iStoreOpen, iUser, iPassword, lErr);
        if (lStore == null) {
            return fail(lErr[0], "cannot open store " + iStoreOpen);
        }
        IKxenSpace lDescription = new IKxenSpace(mFactory, lStore, iOpen);
        lDescription.addVariable("Name", STRING);
        for (String lField : FIELDS) {
            lDescription.addVariable(lField, STRING);
        }
        List<String[]> lRows = new ArrayList<String[]>();
        for (IKxenParameter lVariable : mVariables.mChildren) {
            String[] lRow = new String[FIELDS.length + 1];
            lRow[0] = lVariable.mName;
            System.arraycopy(fields(lVariable), 0, lRow, 1, FIELDS.length);
            lRows.add(lRow);
        }
        return lDescription.writeAll(lRows);
    }

    public int fillStatistics(int iMaxLineCount) {
        List<String[]> lRows;
        try {
            lRows = rows(iMaxLineCount);
        } catch (IOException e) {
            return ioFailure(e);
        }
        mRoot.remove("Statistics");
        for (int i = 0; i < mVariables.mChildren.size(); i++) {
            IKxenParameter lVariable = mVariables.mChildren.get(i);
            boolean lNumber = "number".equals(lVariable.get("Storage"));
            int lCount = 0;
            double lMin = Double.MAX_VALUE;
            double lMax = -Double.MAX_VALUE;
            double lSum = 0;
            HashSet<String> lCategories = new HashSet<String>();
            for (String[] lRow : lRows) {
                String lValue = i < lRow.length ? lRow[i] : "";
                Double lDouble = number(lVariable, lValue);
                if (!missing(lVariable, lValue) && (!lNumber || lDouble != null)) {
                    lCount++;
                    lCategories.add(lValue);
                    if (lNumber) {
                        lMin = Math.min(lMin, lDouble);
                        lMax = Math.max(lMax, lDouble);
                        lSum += lDouble;
                    }
                }
            }
            String lPath = "Statistics/" + lVariable.mName + "/";
            mRoot.put(lPath + "Count", "" + lCount);
            if (lNumber && lCount > 0) {
                mRoot.put(lPath + "Min", "" + lMin);
                mRoot.put(lPath + "Max", "" + lMax);
                mRoot.put(lPath + "Mean", "" + lSum / lCount);
            } else if (!lNumber) {
                mRoot.put(lPath + "Categories", "" + lCategories.size());
            }
        }
        mRoot.find("Statistics", true).lock();
        return 0;
    }

    public int saveDescriptionInPool() {
        for (IKxenParameter lVariable : mVariables.mChildren) {
            mFactory.mPool.put(lVariable.mName, fields(lVariable));
        }
        return 0;
    }

    public int saveVariableDescriptionInPool(String iNames, boolean iOverwrite) {
        for (String lName : iNames.split("\n")) {
            IKxenParameter lVariable = mVariables.child(lName);
            if (lVariable == null) {
                return fail(INVALIDARG, "no variable " + lName);
            }
            if (iOverwrite || !mFactory.mPool.containsKey(lName)) {
                mFactory.mPool.put(lName, fields(lVariable));
            }
        }
        return 0;
    }

    public int removeVariableDescriptionFromPool(String iNames) {
        for (String lName : iNames.split("\n")) {
            mFactory.mPool.remove(lName);
        }
        return 0;
    }

    public int lsVariableDescriptionsInPool(StringHolder oNames) {
        oNames.value = String.join("\n", mFactory.mPool.keySet());
        return 0;
    }

    public int beginRead(String iSeparator) {
        endRead();
        try {
            mReader = Files.newBufferedReader(file().toPath());
            mReader.readLine();
        } catch (IOException e) {
            return ioFailure(e);
        }
        mReadSeparator = iSeparator;
        mStop = false;
        return 0;
    }

    // The next data row, fields joined by the read separator; null at the end.
    private String read() throws IOException {
        String lLine = mStop ? null : mReader.readLine();
        return lLine == null ? null : String.join(mReadSeparator, split(lLine, separator()));
    }

    public int nextRead(StringHolder oLine, BooleanHolder oEnd) {
        return readLines(1, oLine, oEnd);
    }

    public int readLines(int iCount, StringHolder oLines, BooleanHolder oEnd) {
        if (mReader == null) {
            return fail(INVALIDST, "reading not begun");
        }
        List<String> lLines = new ArrayList<String>();
        try {
            String lLine;
            while (lLines.size() < iCount && (lLine = read()) != null) {
                lLines.add(lLine);
            }
        } catch (IOException e) {
            return ioFailure(e);
        }
        oLines.value = String.join("\n", lLines);
        oEnd.value = lLines.isEmpty();
        return 0;
    }

    public int endRead() {
        try {
            if (mReader != null) {
                mReader.close();
            }
        } catch (IOException e) {
            return ioFailure(e);
        } finally {
            mReader = null;
        }
        return 0;
    }

    private int begin(String iSeparator, boolean iAppend) {
        endWrite();
        File lFile = file();
        boolean lHeader = !iAppend || lFile.length() == 0;
        try {
            mWriter = new FileWriter(lFile, iAppend);
            if (lHeader) {
                mWriter.write(String.join(separator(), names()) + "\n");
            }
        } catch (IOException e) {
            return ioFailure(e);
        }
        mWriteSeparator = iSeparator;
        return 0;
    }

    public int beginWrite(String iSeparator) {
        return begin(iSeparator, false);
    }

    public int beginAppend(String iSeparator) {
        return begin(iSeparator, true);
    }

    public int nextWrite(String iLine) {
        if (mWriter == null) {
            return fail(INVALIDST, "writing not begun");
        }
        try {
            mWriter.write(String.join(separator(), split(iLine, mWriteSeparator)) + "\n");
        } catch (IOException e) {
            return ioFailure(e);
        }
        return 0;
    }

    public int writeLines(String iLines) {
        int lErr = 0;
        for (String lLine : iLines.isEmpty() ? new String[0] : iLines.split("\n")) {
            lErr = lErr != 0 ? lErr : nextWrite(lLine);
        }
        return lErr;
    }

    public int endWrite() {
        try {
            if (mWriter != null) {
                mWriter.close();
            }
        } catch (IOException e) {
            return ioFailure(e);
        } finally {
            mWriter = null;
        }
        return 0;
    }

    public int stopRequest() {
        mStop = true;
        return 0;
    }

    public int saveConnector(String iName, String iSpace, String iComment) {
        return saveConnectorExt(iName, iSpace, iComment, "");
    }

    public int saveConnectorExt(String iName, String iSpace, String iComment, String iProperties) {
        IKxenStore lStore = mStore.connectorStore(mClassName);
        if (lStore.mDir == null) {
            return lStore.closed();
        }
        return lStore.save("Connector", iName, mClassName, iSpace, iComment, iProperties, mRoot.tree()) == null
                ? fail(INVALIDARG, "cannot save connector " + iName) : 0;
    }
}
