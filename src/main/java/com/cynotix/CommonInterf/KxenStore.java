/*
 * Abstract store holding data spaces, sub-stores and saved versions of models, containers and
 * connectors. Saved objects are listed either by count and index or as arrays, and are restored as
 * live objects or erased by name and version. Their descriptions come back as immutable value
 * objects that share SavedDescription. The one concrete helper turns the engine's newline-joined
 * parallel lists into ConnectorDescription objects for subclasses. The example saves a model into
 * a store and gets it back with restoreLastModelD on that same store.
 */
package com.cynotix.CommonInterf;

import com.cynotix.CommonInterf.Exception.KxenRuntimeException;
import com.cynotix.Utils.StringUtilities;

/**
 * A store of data: sub-stores, spaces, and saved models, containers and connectors.
 */
public abstract class KxenStore extends KxenObject implements KxenWithContext, KxenWithParameters {

    /**
     * A sub-store of a store.
     */
    public static class SubStore {
        private final KxenStore mStore;
        private final String mShortName;
        private final String mFullName;

        public SubStore(KxenStore iStore, String iShortName, String iFullName) {
            mStore = iStore;
            mShortName = iShortName;
            mFullName = iFullName;
        }

        public KxenStore getStore() {
            return mStore;
        }

        public String getShortName() {
            return mShortName;
        }

        public String getFullName() {
            return mFullName;
        }
    }

    /**
     * What the three kinds of saved object descriptions share: all but their name.
     */
    protected static class SavedDescription {
        /**
         * Protected so that each subclass returns it under its own getter name: getModelName,
         * getConnectorName or getContainerName.
         */
        protected final String mName;
        private final String mClassName;
        /**
         * Class version and object version are both ints here, unlike the class version string
         * that KxenModel and KxenContainer return.
         */
        private final int mClassVersion;
        private final String mSpaceName;
        private final int mVersion;
        private final String mDate;
        private final String mComment;
        /**
         * Connector descriptions built by formatGetTypedConnectorListResults get the empty string
         * here.
         */
        private final String mProperties;

        protected SavedDescription(String iName, String iClassName, int iClassVersion,
                String iSpaceName, int iVersion, String iDate, String iComment, String iProperties) {
            mName = iName;
            mClassName = iClassName;
            mClassVersion = iClassVersion;
            mSpaceName = iSpaceName;
            mVersion = iVersion;
            mDate = iDate;
            mComment = iComment;
            mProperties = iProperties;
        }

        public String getClassName() {
            return mClassName;
        }

        public int getClassVersion() {
            return mClassVersion;
        }

        public String getSpaceName() {
            return mSpaceName;
        }

        public int getVersion() {
            return mVersion;
        }

        public String getDate() {
            return mDate;
        }

        public String getComment() {
            return mComment;
        }

        public String getProperties() {
            return mProperties;
        }
    }

    /**
     * A saved version of a model.
     */
    public static class ModelDescription extends SavedDescription {
        /**
         * Unlike the connector and container descriptions, a model description keeps no store
         * reference.
         */
        public ModelDescription(String iModelName, String iClassName, int iClassVersion,
                String iSpaceName, int iVersion, String iDate, String iComment, String iProperties) {
            super(iModelName, iClassName, iClassVersion, iSpaceName, iVersion, iDate, iComment,
                    iProperties);
        }

        public String getModelName() {
            return mName;
        }
    }

    /**
     * A saved version of a connector.
     */
    public static class ConnectorDescription extends SavedDescription {
        /**
         * The store the description was built from; formatGetTypedConnectorListResults passes
         * this.
         */
        private final KxenStore mStore;

        public ConnectorDescription(KxenStore iStore, String iConnectorName, String iClassName,
                int iClassVersion, String iSpaceName, int iVersion, String iDate, String iComment,
                String iProperties) {
            super(iConnectorName, iClassName, iClassVersion, iSpaceName, iVersion, iDate, iComment,
                    iProperties);
            mStore = iStore;
        }

        public KxenStore getStore() {
            return mStore;
        }

        public String getConnectorName() {
            return mName;
        }
    }

    /**
     * A saved version of a container.
     */
    public static class ContainerDescription extends SavedDescription {
        private final KxenStore mStore;

        public ContainerDescription(KxenStore iStore, String iContainerName, String iClassName,
                int iClassVersion, String iSpaceName, int iVersion, String iDate, String iComment,
                String iProperties) {
            super(iContainerName, iClassName, iClassVersion, iSpaceName, iVersion, iDate, iComment,
                    iProperties);
            mStore = iStore;
        }

        public KxenStore getStore() {
            return mStore;
        }

        public String getContainerName() {
            return mName;
        }
    }

    protected KxenStore(KxenObject iParent) {
        super(iParent);
    }

    /**
     * Each argument holds one entry per connector, joined by '\n'. An empty iNames gives no
     * connector; lists of unequal length throw KxenRuntimeException.
     */
    protected ConnectorDescription[] formatGetTypedConnectorListResults(String iTypes,
            String iNames, String iClassNames, String iClassVersions, String iSpaceNames,
            String iVersions, String iDates, String iComments) {
        // Checked before anything is split, so with no names the other lists are never examined,
        // even if their lengths differ.
        if ("".equals(iNames)) {
            return new ConnectorDescription[0];
        }
        // Eight lists in argument order: 0 types, 1 names, 2 class names, 3 class versions, 4
        // space names, 5 versions, 6 dates, 7 comments; the indexes below depend on this order.
        String[][] lLists = new String[8][];
        String[] lTexts = {iTypes, iNames, iClassNames, iClassVersions, iSpaceNames, iVersions,
            iDates, iComments};
        // The number of names sets the expected length: with iNames "a\nb", every other argument
        // must also split into two entries, so iVersions "1" throws.
        int lCount = StringUtilities.split(iNames, '\n').length;
        for (int i = 0; i < lTexts.length; i++) {
            lLists[i] = StringUtilities.split(lTexts[i], '\n');
            // The types list takes part only in this check; no description stores it.
            if (lLists[i].length != lCount) {
                throw new KxenRuntimeException("Invalid argument (lists of unequal length)");
            }
        }
        ConnectorDescription[] lResult = new ConnectorDescription[lCount];
        for (int i = 0; i < lResult.length; i++) {
            // Class versions and versions go through Integer.parseInt, so a non-numeric entry
            // throws NumberFormatException rather than KxenRuntimeException; properties are set to
            // the empty string.
            lResult[i] = new ConnectorDescription(this, lLists[1][i], lLists[2][i],
                    Integer.parseInt(lLists[3][i]), lLists[4][i], Integer.parseInt(lLists[5][i]),
                    lLists[6][i], lLists[7][i], "");
        }
        return lResult;
    }

    /**
     * Sub-stores under iRootName are listed either one at a time, by count and index, or as an
     * array.
     */
    public abstract int lsCount(String iRootName);

    public abstract SubStore lsGet(String iRootName, int iIdx);

    public abstract SubStore[] lsStores(String iRootName);

    public abstract void openStore(String iOpen, String iUser, String iPassword);

    public abstract void closeStore();

    public abstract int lsSpaceCount();

    public abstract String lsSpaceGet(int iIdx);

    public abstract boolean hasSpace(String iSpaceName);

    public abstract String[] lsSpaces();

    /**
     * lsModelDCount pairs with lsModelDGet, which takes an index; the same count and get pairing
     * serves connectors and containers.
     */
    public abstract int lsModelDCount();

    public abstract ModelDescription lsModelDGet(int iIdx);

    public abstract void setDefaultUserPassword(String iUser, String iPassword);

    public abstract void resetDefaultUserPassword();

    public abstract String getName();

    public abstract void setName(String iName);

    public abstract void eraseModelD(String iModelName, int iModelVersion);

    public abstract int getLastModelVersion(String iModelName);

    public abstract int getLastContainerVersion(String iContainerName);

    public abstract void createSubStore(String iNewSubStoreName);

    public abstract void dropStore(String iStoreName);

    public abstract void stopRequest();

    /**
     * restoreLastModelD needs only a model name, as in the example after saveModel; restoreModelD
     * also takes the version number.
     */
    public abstract KxenModel restoreLastModelD(String iModelName);

    public abstract KxenModel restoreModelD(String iModelName, int iModelVersion);

    public abstract void loadAdditionnalConfig(String iSpaceCfgName);

    public abstract void associateConnectorStore(String iStoreClass, String iStoreOpen,
            String iUser, String iPassword, String iConnectorType);

    public abstract void dropSpace(String iOpen);

    public abstract void eraseConnector(String iConnectorName, int iConnectorVersion);

    /**
     * Typed variants add a connector type to each connector call.
     */
    public abstract void eraseTypedConnector(String iConnectorType, String iConnectorName,
            int iConnectorVersion);

    public abstract int lsConnectorCount();

    public abstract int lsTypedConnectorCount(String iConnectorType);

    public abstract ConnectorDescription lsConnectorGet(int iConnectorIndex);

    public abstract ConnectorDescription lsTypedConnectorGet(String iConnectorType,
            int iConnectorIndex);

    /**
     * Subclasses can build this result with formatGetTypedConnectorListResults from the engine's
     * parallel lists.
     */
    public abstract ConnectorDescription[] getTypedConnectorList(String[] iConnectorTypes);

    public abstract String[] lsConnectorNames();

    /**
     * newSpace opens a space in this store by name; the versioned and analytical variants add a
     * version, or AR and TSP names with their versions.
     */
    public abstract KxenSpace newSpace(String iOpen);

    public abstract KxenSpace newVersionedSpace(String iOpen, int iVersion);

    public abstract KxenSpace newAnalyticalDataSetSpace(String iDataSetName, String iARName,
            int iARVersion, String iTSPName, int iTSPVersion);

    public abstract KxenSpace restoreConnector(String iConnectorName, int iConnectorVersion);

    public abstract KxenSpace restoreTypedConnector(String iConnectorType, String iConnectorName,
            int iConnectorVersion);

    /**
     * Containers are created here by class name and restored by name, with or without a version.
     */
    public abstract KxenContainer createContainer(String iClassName);

    public abstract int lsContainerCount();

    public abstract ContainerDescription lsContainerGet(int iContainerIndex);

    public abstract void eraseContainer(String iContainerName, int iContainerVersion);

    public abstract KxenContainer restoreContainer(String iContainerName, int iContainerVersion);

    public abstract KxenContainer restoreLastContainer(String iContainerName);
}
