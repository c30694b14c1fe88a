/*
 * Abstract named, versioned holder of parameters. It is saved under a save space name with a
 * comment, optionally with a properties string, and converted to and from text by serialize and
 * deserialize.
 */
package com.cynotix.CommonInterf;

/**
 * A container of entries, saved in a store.
 */
public abstract class KxenContainer extends KxenObject implements KxenWithParameters {
    protected KxenContainer(KxenObject iParent) {
        super(iParent);
    }

    public abstract void setName(String iName);

    public abstract String getName();

    public abstract String getClassName();

    public abstract String getClassVersion();

    public abstract int getVersion();

    public abstract String getDate();

    public abstract void saveContainer(String iSaveSpaceName, String iComment);

    public abstract void saveContainerExt(String iSaveSpaceName, String iComment,
            String iProperties);

    public abstract String serialize();

    public abstract void deserialize(String iSerialized);
}
