// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

public class IKxenContainer extends KxComponent {
    private final IKxenStore mStore;
    int mVersion = 0;
    String mDate = "";

    IKxenContainer(CKxenClassFactory iFactory, IKxenStore iStore, String iClassName) {
        super(iFactory, iClassName);
        mStore = iStore;
        mRoot.mTemplate = new IKxenParameter(null, "", "");
    }

    // Takes the name, version and date of a saved record.
    void saved(String[] iRecord) {
        mName = iRecord[0];
        mVersion = Integer.parseInt(iRecord[1]);
        mDate = iRecord[5];
    }

    public int getClassName(StringHolder oName) {
        oName.value = mClassName;
        return 0;
    }

    public int getClassVersion(StringHolder oVersion) {
        oVersion.value = "1";
        return 0;
    }

    public int getVersion(IntHolder oVersion) {
        oVersion.value = mVersion;
        return 0;
    }

    public int getDate(StringHolder oDate) {
        oDate.value = mDate;
        return 0;
    }

    public int saveContainer(String iSpace, String iComment) {
        return saveContainerExt(iSpace, iComment, "");
    }

    public int saveContainerExt(String iSpace, String iComment, String iProperties) {
        if (mStore.mDir == null) {
            return mStore.closed();
        }
        String[] lRecord = mStore.save("Container", mName, mClassName, iSpace, iComment, iProperties, mRoot.tree());
        if (lRecord == null) {
            return fail(INVALIDARG, "cannot save " + mName);
        }
        saved(lRecord);
        return 0;
    }

    public int serialize(StringHolder oText) {
        oText.value = mRoot.tree();
        return 0;
    }

    public int deserialize(String iText) {
        mRoot.readTree(iText);
        return 0;
    }
}
