package com.cynotix.CommonInterf;

/**
 * A table of text cells with named rows and columns.
 */
public interface DataTable {
    int getRowCount();

    int getColumnCount();

    String getRowName(int iRow);

    String getColumnName(int iColumn);

    String getValue(int iRow, int iColumn);
}
