// Part of the plain stand-in for the native analytics engine (see README); not the engine itself.
package com.cynotix.KxModelJni;

public class IKxenContainer extends KxSavedObject {
    private final IKxenStore mStore;

    IKxenContainer(CKxenClassFactory iFactory, IKxenStore iStore, String iClassName) {
        super(iFactory, iClassName);
        mStore = iStore;
        mRoot.mTemplate = new IKxenParameter(null, "", "");
    }

    public int saveContainer(String iSpace, String iComment) {
        return saveContainerExt(iSpace, iComment, "");
    }

    public int saveContainerExt(String iSpace, String iComment, String iProperties) {
        return save(mStore, "Container", mClassName, iSpace, iComment, iProperties);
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
