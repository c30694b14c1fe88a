// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

// Kxen.FileStore: a directory. Saved objects are the files .saved/<kind>/<name>/<version>.
public class IKxenStore extends KxComponent {
    volatile File mDir;
    private String mDefaultUser = "";
    private final Map<String, IKxenStore> mAssociated = new HashMap<String, IKxenStore>();

    IKxenStore(CKxenClassFactory iFactory) {
        super(iFactory, "Kxen.FileStore");
    }

    @Override
    protected void freeResources() {
        mDir = null;
    }

    int closed() {
        return fail(INVALIDST, "store not open");
    }

    File file(String iName) {
        File lFile = new File(iName);
        return lFile.isAbsolute() ? lFile : new File(mDir, iName);
    }

    // The sub-directories or the regular files of a directory, sorted, without names that start with '.'.
    private static List<File> list(File iDir, boolean iDirectories) {
        List<File> lResult = new ArrayList<File>();
        File[] lFiles = iDir.listFiles();
        for (File lFile : lFiles == null ? new File[0] : lFiles) {
            if (!lFile.getName().startsWith(".") && (iDirectories ? lFile.isDirectory() : lFile.isFile())) {
                lResult.add(lFile);
            }
        }
        lResult.sort(Comparator.comparing(File::getName));
        return lResult;
    }

    private static void delete(File iFile) {
        File[] lFiles = iFile.listFiles();
        for (File lFile : lFiles == null ? new File[0] : lFiles) {
            delete(lFile);
        }
        iFile.delete();
    }

    public int openStore(String iOpen, String iUser, String iPassword) {
        File lDir = iOpen == null ? null : new File(iOpen).getAbsoluteFile();
        if (lDir == null || !lDir.isDirectory()) {
            return fail(INVALIDARG, "no directory " + iOpen);
        }
        mDir = lDir;
        mRoot.put("Location", lDir.getPath()).mReadOnly = true;
        mRoot.put("User", iUser.isEmpty() ? mDefaultUser : iUser).mReadOnly = true;
        return 0;
    }

    public int closeStore() {
        if (mDir == null) {
            return closed();
        }
        mDir = null;
        return 0;
    }

    public int setDefaultUserPassword(String iUser, String iPassword) {
        mDefaultUser = iUser;
        return 0;
    }

    public int resetDefaultUserPassword() {
        mDefaultUser = "";
        return 0;
    }

    public int loadAdditionnalConfig(String iName) {
        if (mDir == null) {
            return closed();
        }
        try {
            for (String lLine : Files.readAllLines(file(iName).toPath())) {
                int lEqual = lLine.indexOf('=');
                if (lEqual > 0) {
                    mFactory.setConfiguration(lLine.substring(0, lEqual).trim(), lLine.substring(lEqual + 1).trim());
                }
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            return fail(INVALIDARG, "no configuration file " + iName);
        }
    }

    private List<File> stores(String iRoot) {
        return mDir == null ? null : list(iRoot.isEmpty() ? mDir : file(iRoot), true);
    }

    public int lsCount(String iRoot, IntHolder oCount) {
        List<File> lStores = stores(iRoot);
        if (lStores == null) {
            return closed();
        }
        oCount.value = lStores.size();
        return 0;
    }

    public int lsGet(String iRoot, int iIdx, StringHolder oShort, StringHolder oFull) {
        List<File> lStores = stores(iRoot);
        if (lStores == null || iIdx < 0 || iIdx >= lStores.size()) {
            return lStores == null ? closed() : fail(INVALIDARG, "no sub-store " + iIdx);
        }
        oShort.value = lStores.get(iIdx).getName();
        oFull.value = lStores.get(iIdx).getAbsolutePath();
        return 0;
    }

    public int lsStores(String iRoot, StringHolder oShorts, StringHolder oFulls) {
        List<File> lStores = stores(iRoot);
        if (lStores == null) {
            return closed();
        }
        List<String> lShorts = new ArrayList<String>();
        List<String> lFulls = new ArrayList<String>();
        for (File lStore : lStores) {
            lShorts.add(lStore.getName());
            lFulls.add(lStore.getAbsolutePath());
        }
        oShorts.value = String.join("\n", lShorts);
        oFulls.value = String.join("\n", lFulls);
        return 0;
    }

    public int createSubStore(String iName) {
        if (mDir == null) {
            return closed();
        }
        return file(iName).mkdirs() ? 0 : fail(INVALIDARG, "cannot create " + iName);
    }

    // Deletes a file or directory of the store once the context confirms it.
    private int drop(File iFile, boolean iDirectory, String iName) {
        if (mDir == null) {
            return closed();
        }
        if (iDirectory ? !iFile.isDirectory() : !iFile.isFile()) {
            return fail(INVALIDARG, "no " + iName);
        }
        if (!confirm("Delete " + iName + "?")) {
            return fail(ABORT, "deletion of " + iName + " refused");
        }
        delete(iFile);
        return 0;
    }

    public int dropStore(String iName) {
        return drop(file(iName), true, iName);
    }

    private List<String> spaces() {
        List<String> lNames = new ArrayList<String>();
        for (File lFile : list(mDir, false)) {
            lNames.add(lFile.getName());
        }
        return lNames;
    }

    public int lsSpaceCount(IntHolder oCount) {
        if (mDir == null) {
            return closed();
        }
        oCount.value = spaces().size();
        return 0;
    }

    public int lsSpaceGet(int iIdx, StringHolder oName) {
        if (mDir == null || iIdx < 0 || iIdx >= spaces().size()) {
            return mDir == null ? closed() : fail(INVALIDARG, "no space " + iIdx);
        }
        oName.value = spaces().get(iIdx);
        return 0;
    }

    public int lsSpaces(StringHolder oNames) {
        if (mDir == null) {
            return closed();
        }
        oNames.value = String.join("\n", spaces());
        return 0;
    }

    public int hasSpace(String iName, BooleanHolder oResult) {
        if (mDir == null) {
            return closed();
        }
        oResult.value = spaces().contains(iName);
        return 0;
    }

    public int dropSpace(String iName) {
        return drop(file(iName), false, iName);
    }

    public int newSpace(String iOpen, IKxenSpaceHolder oSpace) {
        if (mDir == null) {
            return closed();
        }
        oSpace.value = new IKxenSpace(mFactory, this, iOpen).keep();
        return 0;
    }

    // Saved versions of a kind, sorted by name then version: {name, version, class name, class version,
    // space, date, comment, properties, parameter text}.
    List<String[]> saved(String iKind) {
        List<String[]> lResult = new ArrayList<String[]>();
        for (File lName : list(new File(mDir, ".saved/" + iKind), true)) {
            List<File> lVersions = list(lName, false);
            lVersions.sort(Comparator.comparing(lFile -> Integer.valueOf(lFile.getName())));
            for (File lVersion : lVersions) {
                try {
                    String[] lText = Files.readString(lVersion.toPath()).split("\n", 2);
                    String[] lRecord = Arrays.copyOf(new String[] {lName.getName(), lVersion.getName()}, 9);
                    System.arraycopy(lText[0].split("\t", -1), 0, lRecord, 2, 6);
                    lRecord[8] = lText.length > 1 ? lText[1] : "";
                    lResult.add(lRecord);
                } catch (IOException e) {
                    message(1, "cannot read " + lVersion);
                }
            }
        }
        return lResult;
    }

    List<String[]> saved(String iKind, String iClassName) {
        List<String[]> lResult = saved(iKind);
        lResult.removeIf(lRecord -> iClassName != null && !iClassName.equals(lRecord[2]));
        return lResult;
    }

    // A saved version, the last one for version 0; null when not there.
    String[] find(String iKind, String iClassName, String iName, int iVersion) {
        String[] lFound = null;
        for (String[] lRecord : saved(iKind, iClassName)) {
            if (lRecord[0].equals(iName) && (iVersion == 0 || iVersion == Integer.parseInt(lRecord[1]))) {
                lFound = lRecord;
            }
        }
        return lFound;
    }

    int lastVersion(String iKind, String iName) {
        String[] lLast = find(iKind, null, iName, 0);
        return lLast == null ? 0 : Integer.parseInt(lLast[1]);
    }

    // Saves a new version and answers its record, null when it cannot be written or when the comment or
    // properties hold a tab or a line break, which separate the fields of a record.
    String[] save(String iKind, String iName, String iClassName, String iSpace, String iComment, String iProperties,
            String iText) {
        if ((iComment + iProperties).matches("(?s).*[\t\n].*")) {
            return null;
        }
        String lVersion = "" + (lastVersion(iKind, iName) + 1);
        String lDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        String[] lRecord = {iName, lVersion, iClassName, "1", iSpace, lDate, iComment, iProperties, iText};
        File lFile = new File(mDir, ".saved/" + iKind + "/" + iName + "/" + lVersion);
        try {
            lFile.getParentFile().mkdirs();
            Files.writeString(lFile.toPath(), String.join("\t", Arrays.copyOfRange(lRecord, 2, 8)) + "\n" + iText);
            return lRecord;
        } catch (IOException e) {
            return null;
        }
    }

    // The answer to a lookup that found no record: the store is closed, or the record is not there.
    private int missing(String iKind, String iName, int iVersion) {
        return mDir == null ? closed() : fail(INVALIDARG, "no " + iKind + " " + iName + " version " + iVersion);
    }

    // Erases a saved version, of the connector store of iClassName when given, once this store's context confirms.
    private int erase(String iKind, String iClassName, String iName, int iVersion) {
        IKxenStore lStore = iClassName == null ? this : connectorStore(iClassName);
        String[] lRecord = lStore.mDir == null ? null : lStore.find(iKind, iClassName, iName, iVersion);
        if (lRecord == null) {
            return lStore.missing(iKind, iName, iVersion);
        }
        if (!confirm("Erase " + iName + " version " + lRecord[1] + "?")) {
            return fail(ABORT, "erasing " + iName + " refused");
        }
        File lFile = new File(lStore.mDir, ".saved/" + iKind + "/" + iName + "/" + lRecord[1]);
        lFile.delete();
        lFile.getParentFile().delete();
        return 0;
    }

    private int describe(List<String[]> iRecords, int iIdx, StringHolder oName, StringHolder oClassName,
            IntHolder oClassVersion, StringHolder oSpace, IntHolder oVersion, StringHolder oDate, StringHolder oComment,
            StringHolder oProperties) {
        if (iRecords == null || iIdx < 0 || iIdx >= iRecords.size()) {
            return iRecords == null ? closed() : fail(INVALIDARG, "no saved object " + iIdx);
        }
        String[] lRecord = iRecords.get(iIdx);
        oName.value = lRecord[0];
        oVersion.value = Integer.parseInt(lRecord[1]);
        oClassName.value = lRecord[2];
        oClassVersion.value = Integer.parseInt(lRecord[3]);
        oSpace.value = lRecord[4];
        oDate.value = lRecord[5];
        oComment.value = lRecord[6];
        if (oProperties != null) {
            oProperties.value = lRecord[7];
        }
        return 0;
    }

    private List<String[]> savedIfOpen(String iKind) {
        return mDir == null ? null : saved(iKind);
    }

    private int count(List<String[]> iRecords, IntHolder oCount) {
        if (iRecords == null) {
            return closed();
        }
        oCount.value = iRecords.size();
        return 0;
    }

    private int last(String iKind, String iName, IntHolder oVersion) {
        if (mDir == null) {
            return closed();
        }
        oVersion.value = lastVersion(iKind, iName);
        return 0;
    }

    public int lsModelDCount(IntHolder oCount) {
        return count(savedIfOpen("Model"), oCount);
    }

    public int lsModelDExtGet(int iIdx, StringHolder oName, StringHolder oClassName, IntHolder oClassVersion,
            StringHolder oSpace, IntHolder oVersion, StringHolder oDate, StringHolder oComment,
            StringHolder oProperties) {
        return describe(savedIfOpen("Model"), iIdx, oName, oClassName, oClassVersion, oSpace, oVersion, oDate,
                oComment, oProperties);
    }

    public int getLastModelVersion(String iName, IntHolder oVersion) {
        return last("Model", iName, oVersion);
    }

    public int restoreModelD(String iName, int iVersion, IKxenModelHolder oModel) {
        String[] lRecord = mDir == null ? null : find("Model", null, iName, iVersion);
        if (lRecord == null) {
            return missing("Model", iName, iVersion);
        }
        IKxenModel lModel = new IKxenModel(mFactory, lRecord[2]);
        int lErr = lModel.restore(this, lRecord);
        oModel.value = lErr == 0 ? lModel.keep() : null;
        return lErr;
    }

    public int restoreLastModelD(String iName, IKxenModelHolder oModel) {
        return restoreModelD(iName, 0, oModel);
    }

    public int eraseModelD(String iName, int iVersion) {
        return erase("Model", null, iName, iVersion);
    }

    public int createContainer(String iClassName, IKxenContainerHolder oContainer) {
        if (mDir == null) {
            return closed();
        }
        oContainer.value = new IKxenContainer(mFactory, this, iClassName).keep();
        return 0;
    }

    public int lsContainerCount(IntHolder oCount) {
        return count(savedIfOpen("Container"), oCount);
    }

    public int lsContainerExtGet(int iIdx, StringHolder oName, StringHolder oClassName, IntHolder oClassVersion,
            StringHolder oSpace, IntHolder oVersion, StringHolder oDate, StringHolder oComment,
            StringHolder oProperties) {
        return describe(savedIfOpen("Container"), iIdx, oName, oClassName, oClassVersion, oSpace, oVersion, oDate,
                oComment, oProperties);
    }

    public int getLastContainerVersion(String iName, IntHolder oVersion) {
        return last("Container", iName, oVersion);
    }

    public int restoreContainer(String iName, int iVersion, IKxenContainerHolder oContainer) {
        String[] lRecord = mDir == null ? null : find("Container", null, iName, iVersion);
        if (lRecord == null) {
            return missing("Container", iName, iVersion);
        }
        IKxenContainer lContainer = new IKxenContainer(mFactory, this, lRecord[2]);
        lContainer.restore(lRecord);
        oContainer.value = lContainer.keep();
        return 0;
    }

    public int restoreLastContainer(String iName, IKxenContainerHolder oContainer) {
        return restoreContainer(iName, 0, oContainer);
    }

    public int eraseContainer(String iName, int iVersion) {
        return erase("Container", null, iName, iVersion);
    }

    // The store where connectors of a type are kept: the associated one, else this.
    IKxenStore connectorStore(String iType) {
        return mAssociated.getOrDefault(iType, this);
    }

    private List<String[]> connectors(String iType) {
        IKxenStore lStore = connectorStore(iType);
        return lStore.mDir == null ? null : lStore.saved("Connector", iType);
    }

    public int associateConnectorStore(String iStoreClass, String iStoreOpen, String iUser, String iPassword,
            String iType) {
        IKxenStoreHolder lStore = new IKxenStoreHolder();
        int lErr = mFactory.createStore(iStoreClass, lStore);
        lErr = lErr != 0 ? lErr : lStore.value.openStore(iStoreOpen, iUser, iPassword);
        if (lErr != 0) {
            return fail(lErr, "cannot open store " + iStoreOpen);
        }
        mAssociated.put(iType, lStore.value);
        return 0;
    }

    public int lsConnectorCount(IntHolder oCount) {
        return count(savedIfOpen("Connector"), oCount);
    }

    public int lsConnectorGet(int iIdx, StringHolder oName, StringHolder oClassName, IntHolder oClassVersion,
            StringHolder oSpace, IntHolder oVersion, StringHolder oDate, StringHolder oComment) {
        return describe(savedIfOpen("Connector"), iIdx, oName, oClassName, oClassVersion, oSpace, oVersion, oDate,
                oComment, null);
    }

    public int lsTypedConnectorCount(String iType, IntHolder oCount) {
        return count(connectors(iType), oCount);
    }

    public int lsTypedConnectorExtGet(String iType, int iIdx, StringHolder oName, StringHolder oClassName,
            IntHolder oClassVersion, StringHolder oSpace, IntHolder oVersion, StringHolder oDate,
            StringHolder oComment, StringHolder oProperties) {
        return describe(connectors(iType), iIdx, oName, oClassName, oClassVersion, oSpace, oVersion, oDate, oComment,
                oProperties);
    }

    public int lsConnectorNames(StringHolder oNames) {
        if (mDir == null) {
            return closed();
        }
        TreeSet<String> lNames = new TreeSet<String>();
        for (String[] lRecord : saved("Connector")) {
            lNames.add(lRecord[0]);
        }
        oNames.value = String.join("\n", lNames);
        return 0;
    }

    public int getTypedConnectorList(String iTypes, StringHolder oTypes, StringHolder oNames,
            StringHolder oClassNames, StringHolder oClassVersions, StringHolder oSpaces, StringHolder oVersions,
            StringHolder oDates, StringHolder oComments) {
        StringHolder[] lOutputs = {oTypes, oNames, oVersions, oClassNames, oClassVersions, oSpaces, oDates, oComments};
        List<List<String>> lColumns = new ArrayList<List<String>>();
        for (int i = 0; i < lOutputs.length; i++) {
            lColumns.add(new ArrayList<String>());
        }
        for (String lType : iTypes.split("\t")) {
            List<String[]> lRecords = connectors(lType);
            if (lRecords == null) {
                return closed();
            }
            for (String[] lRecord : lRecords) {
                lColumns.get(0).add(lType);
                for (int i = 1; i < lOutputs.length; i++) {
                    lColumns.get(i).add(lRecord[i - 1]);
                }
            }
        }
        for (int i = 0; i < lOutputs.length; i++) {
            lOutputs[i].value = String.join("\n", lColumns.get(i));
        }
        return 0;
    }

    // A space of this store rebuilt from a saved connector.
    private int restore(IKxenStore iFrom, String iType, String iName, int iVersion, IKxenSpaceHolder oSpace) {
        String[] lRecord = mDir == null || iFrom.mDir == null ? null : iFrom.find("Connector", iType, iName, iVersion);
        if (lRecord == null) {
            return missing("Connector", iName, iVersion);
        }
        IKxenSpace lSpace = new IKxenSpace(mFactory, this, "");
        lSpace.mRoot.readTree(lRecord[8]);
        oSpace.value = lSpace.keep();
        return 0;
    }

    public int restoreConnector(String iName, int iVersion, IKxenSpaceHolder oSpace) {
        return restore(this, null, iName, iVersion, oSpace);
    }

    public int restoreTypedConnector(String iType, String iName, int iVersion, IKxenSpaceHolder oSpace) {
        return restore(connectorStore(iType), iType, iName, iVersion, oSpace);
    }

    public int eraseConnector(String iName, int iVersion) {
        return erase("Connector", null, iName, iVersion);
    }

    public int eraseTypedConnector(String iType, String iName, int iVersion) {
        return erase("Connector", iType, iName, iVersion);
    }

    public int newVersionedSpace(String iOpen, int iVersion, IKxenSpaceHolder oSpace) {
        return restoreConnector(iOpen, iVersion, oSpace);
    }

    // Writes the file iDataSet: each tsp row joined with the ar row that has its first field.
    public int newAnalyticalDataSetSpace(String iDataSet, String iAR, int iARVersion, String iTSP, int iTSPVersion,
            IKxenSpaceHolder oSpace) {
        IKxenSpaceHolder lAR = new IKxenSpaceHolder();
        IKxenSpaceHolder lTSP = new IKxenSpaceHolder();
        int lErr = restoreConnector(iAR, iARVersion, lAR);
        lErr = lErr != 0 ? lErr : restoreConnector(iTSP, iTSPVersion, lTSP);
        if (lErr != 0) {
            return lErr;
        }
        IKxenSpace lSpace = new IKxenSpace(mFactory, this, iDataSet);
        List<IKxenParameter> lARVariables = lAR.value.mVariables.mChildren;
        for (IKxenParameter lVariable : lTSP.value.mVariables.mChildren) {
            lSpace.addVariable(lVariable.mName, IKxenSpace.fields(lVariable));
        }
        for (IKxenParameter lVariable : lARVariables.subList(1, lARVariables.size())) {
            lSpace.addVariable(lVariable.mName, IKxenSpace.fields(lVariable));
        }
        int lWidth = lTSP.value.mVariables.mChildren.size();
        List<String[]> lRows = new ArrayList<String[]>();
        try {
            Map<String, String[]> lRecords = new HashMap<String, String[]>();
            for (String[] lRow : lAR.value.rows(0)) {
                lRecords.putIfAbsent(lRow[0], lRow);
            }
            for (String[] lRow : lTSP.value.rows(0)) {
                if (mStop) {
                    mStop = false;
                    return fail(ABORT, "building " + iDataSet + " stopped");
                }
                String[] lRecord = lRecords.getOrDefault(lRow[0], new String[0]);
                String[] lJoined = Arrays.copyOf(lRow, lWidth + lARVariables.size() - 1);
                Arrays.fill(lJoined, Math.min(lRow.length, lWidth), lWidth, "");
                for (int i = 1; i < lARVariables.size(); i++) {
                    lJoined[lWidth + i - 1] = i < lRecord.length ? lRecord[i] : "";
                }
                lRows.add(lJoined);
            }
        } catch (IOException e) {
            return fail(INVALIDARG, "cannot read " + e.getMessage());
        }
        lErr = lSpace.writeAll(lRows);
        oSpace.value = lErr == 0 ? lSpace.keep() : null;
        return lErr;
    }

    public int stopRequest() {
        mStop = true;
        return 0;
    }
}
