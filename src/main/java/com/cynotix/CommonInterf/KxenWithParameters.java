package com.cynotix.CommonInterf;

/**
 * An object that owns a parameter tree: changes are recorded, then applied by validateParameter.
 */
public interface KxenWithParameters {
    void changeParameter(String iParameterPath, String iNewValue);

    KxenParameter getParameter(String iParameterPath);

    void validateParameter();

    DataTable getParameterSubEntries(String iParameterPath, String[] iSubItems);
}
