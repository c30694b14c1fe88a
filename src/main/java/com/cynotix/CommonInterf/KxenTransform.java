/*
 * Abstract base for a transform that has a name and a parameter tree and can be run on a data set,
 * writing its output to a sink.
 */
package com.cynotix.CommonInterf;

/**
 * A transform of a model's protocol.
 */
public abstract class KxenTransform extends KxenObject implements KxenWithParameters {
    protected KxenTransform(KxenObject iParent) {
        super(iParent);
    }

    public abstract void setName(String iName);

    public abstract String getName();

    public abstract void testOnData(String iDataSetName, int iStoreIndexInModel, String iSinkOpen);
}
