package com.cynotix.CommonInterf;

import com.cynotix.Utils.StringUtilities;

/**
 * A DataTable built from the engine's text: rows joined by '\n', cells and names by '\t'.
 */
public class DefaultDataTable implements DataTable {
    private String[] mRowNames;
    private String[] mColumnNames;
    private String[][] mValues;

    /**
     * Row names joined by '\n', column names joined by '\t', rows joined by '\n' with their cells
     * joined by '\t'. Empty iNames gives no rows.
     */
    public DefaultDataTable(String iNames, String iColumns, String iValues) {
        mRowNames = "".equals(iNames) ? new String[0] : StringUtilities.split(iNames, '\n');
        mColumnNames = StringUtilities.split(iColumns, '\t');
        String[] lRows = StringUtilities.split(iValues, '\n');
        mValues = new String[mRowNames.length][];
        for (int i = 0; i < mRowNames.length; i++) {
            mValues[i] = StringUtilities.split(lRows[i], '\t');
        }
    }

    /**
     * First line the column names, each further line a row: its name, then its cells.
     */
    public DefaultDataTable(String iText) {
        String[] lLines = StringUtilities.split(iText, '\n');
        mColumnNames = StringUtilities.split(lLines[0], '\t');
        mRowNames = new String[lLines.length - 1];
        mValues = new String[lLines.length - 1][];
        for (int i = 1; i < lLines.length; i++) {
            String[] lCells = StringUtilities.split(lLines[i], '\t');
            mRowNames[i - 1] = lCells[0];
            mValues[i - 1] = java.util.Arrays.copyOfRange(lCells, 1, lCells.length);
        }
    }

    public int getRowCount() {
        return mRowNames.length;
    }

    public int getColumnCount() {
        return mColumnNames.length;
    }

    public String getRowName(int iRow) {
        return mRowNames[iRow];
    }

    public String getColumnName(int iColumn) {
        return mColumnNames[iColumn];
    }

    public String getValue(int iRow, int iColumn) {
        return mValues[iRow][iColumn];
    }
}
