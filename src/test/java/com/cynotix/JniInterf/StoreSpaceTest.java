/*
 * Checks a file store's browsing and dropping of sub-stores and spaces, and reading and writing a
 * space line by line, in batches and by appending. It also covers guessing, saving and reading
 * descriptions, statistics over all rows or the first ones, the shared variable description pool,
 * and walking and editing a parameter tree. Each test starts from a fresh folder holding data.csv,
 * with three rows where the second has no x, opened as a Kxen.FileStore. The guessed helper builds
 * a new space with a guessed description on each call.
 */
package com.cynotix.JniInterf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cynotix.CommonInterf.DataTable;
import com.cynotix.CommonInterf.Exception.KxenAbortException;
import com.cynotix.CommonInterf.Exception.KxenIllegalArgumentException;
import com.cynotix.CommonInterf.Exception.KxenIllegalStateException;
import com.cynotix.CommonInterf.KxenParameter;
import com.cynotix.CommonInterf.KxenSpace;
import com.cynotix.CommonInterf.KxenStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StoreSpaceTest {
    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();
    private final KxenClassFactory mFactory = new KxenClassFactory(new String[0]);
    private KxenStore mStore;

    @Before
    public void openStore() throws Exception {
        // The expected statistics depend on these values: x is 2.5, empty and 4.5, and name is a,
        // b, a.
        Files.writeString(new File(mDir.getRoot(), "data.csv").toPath(), "id,x,name\n1,2.5,a\n2,,b\n3,4.5,a\n");
        mStore = mFactory.createStore("Kxen.FileStore");
        mStore.openStore(mDir.getRoot().getPath(), "", "");
    }

    /**
     * Each call makes a new space, so the pool test can see what a fresh guess picks up from the
     * pool.
     */
    private KxenSpace guessed(String iOpen) {
        KxenSpace lSpace = mStore.newSpace(iOpen);
        lSpace.guessDescription();
        return lSpace;
    }

    @Test
    public void subStoresAreBrowsedCreatedAndDropped() {
        mStore.createSubStore("b");
        mStore.createSubStore("a");
        // b was created before a, yet a is at index 0, so sub-stores are listed by name.
        assertEquals(2, mStore.lsCount(""));
        assertEquals("a", mStore.lsGet("", 0).getShortName());
        assertEquals(new File(mDir.getRoot(), "b").getAbsolutePath(), mStore.lsStores("")[1].getFullName());
        TestContext lContext = new TestContext();
        lContext.mConfirm = false;
        // With confirmation refused, dropStore throws and both sub-stores remain.
        mStore.setContext(lContext, "en", 1, false);
        assertThrows(KxenAbortException.class, () -> mStore.dropStore("a"));
        assertEquals(2, mStore.lsCount(""));
        // With the last argument true, the drop goes ahead even though the context still refuses
        // confirmations.
        mStore.setContext(lContext, "en", 1, true);
        mStore.dropStore("a");
        assertEquals("b", mStore.lsStores("")[0].getShortName());
        // A sub-store with nothing in it lists as an empty array, not null.
        assertEquals(0, mStore.lsStores("b").length);
    }

    @Test
    public void spacesAreListedAndDropped() {
        mStore.createSubStore("b");
        // The sub-store b is not counted as a space; only data.csv is.
        assertEquals(1, mStore.lsSpaceCount());
        assertEquals("data.csv", mStore.lsSpaceGet(0));
        assertTrue(mStore.hasSpace("data.csv"));
        mStore.dropSpace("data.csv");
        assertFalse(mStore.hasSpace("data.csv"));
        // After the drop, lsSpaces gives an empty array, not null.
        assertArrayEquals(new String[0], mStore.lsSpaces());
    }

    @Test
    public void spaceIsReadLineByLineAndInBatches() {
        KxenSpace lSpace = mStore.newSpace("data.csv");
        // Reading before beginRead is an illegal state.
        assertThrows(KxenIllegalStateException.class, () -> lSpace.nextRead());
        // The header line is not returned, and each row is joined with the separator passed here,
        // not the file's comma; the missing x stays as an empty field between two separators.
        lSpace.beginRead(";");
        List<String> lLines = new ArrayList<String>();
        for (String lLine = lSpace.nextRead(); lLine != null; lLine = lSpace.nextRead()) {
            lLines.add(lLine);
        }
        assertEquals(List.of("1;2.5;a", "2;;b", "3;4.5;a"), lLines);
        // Calling beginRead again restarts from the first row.
        lSpace.beginRead(",");
        lLines.clear();
        // Batches of 2 come back as 2 rows, then 1, then an empty array, which ends the loop.
        for (String[] lBatch = lSpace.readLines(2); lBatch.length > 0; lBatch = lSpace.readLines(2)) {
            lLines.addAll(Arrays.asList(lBatch));
        }
        assertEquals(List.of("1,2.5,a", "2,,b", "3,4.5,a"), lLines);
        lSpace.beginRead(",");
        // After stopRequest, nextRead gives null even though rows remain.
        lSpace.stopRequest();
        assertNull(lSpace.nextRead());
        lSpace.endRead();
    }

    @Test
    public void spaceIsWrittenThenAppended() throws Exception {
        KxenSpace lSpace = mStore.newSpace("out.txt");
        lSpace.startDescription();
        // The header k,v comes from these variable descriptions.
        lSpace.addVariableDesc("k", "number", "continuous", 1, 0, "", "", "");
        lSpace.addVariableDesc("v", "string", "nominal", 0, 0, "", "", "");
        // Lines are split on the separator given to beginWrite or beginAppend, here "|" and then
        // ";", but the file is always written with commas. The header is written once, appending
        // adds rows after the existing ones, and an empty batch writes nothing.
        lSpace.beginWrite("|");
        lSpace.nextWrite("1|a");
        lSpace.writeLines(new String[] {"2|b", "3|c"});
        lSpace.writeLines(new String[0]);
        lSpace.endWrite();
        lSpace.beginAppend(";");
        lSpace.nextWrite("4;d");
        lSpace.endWrite();
        assertEquals("k,v\n1,a\n2,b\n3,c\n4,d\n", Files.readString(new File(mDir.getRoot(), "out.txt").toPath()));
    }

    @Test
    public void descriptionIsGuessedSavedAndRead() {
        KxenSpace lSpace = guessed("data.csv");
        // The x column holds decimals, so it is guessed as a number; name, with its repeated text
        // values, is guessed as nominal.
        assertEquals("number", lSpace.getParameter("Variables/x/Storage").getValue());
        assertEquals("nominal", lSpace.getParameter("Variables/name/Value").getValue());
        // Closing a description with no variables added is an illegal state.
        assertThrows(KxenIllegalStateException.class, () -> {
            lSpace.startDescription();
            lSpace.endDescription();
        });
        // The new description replaces the guessed one: reading it back gives 2 rows, so the
        // variable with an empty name is kept and id is row 1.
        lSpace.addVariableDesc("", "string", "nominal", 0, 0, "", "", "");
        lSpace.addVariableDesc("id", "number", "continuous", 1, 0, "?", "g", "the key");
        lSpace.endDescription();
        lSpace.saveDescription("desc.csv", "Kxen.FileStore", "", "", "");
        KxenSpace lOther = mStore.newSpace("data.csv");
        // The description is read back from desc.csv in the store's folder into a fresh space on
        // the same file.
        lOther.readDescription("desc.csv", "Kxen.FileStore", mDir.getRoot().getPath(), "", "");
        // The result has one row per variable and one column per requested field, in the order
        // asked.
        DataTable lVariables = lOther.getParameterSubEntries("Variables", new String[] {"KeyLevel", "Description"});
        assertEquals(2, lVariables.getRowCount());
        assertEquals("1", lVariables.getValue(1, 0));
        assertEquals("the key", lVariables.getValue(1, 1));
    }

    @Test
    public void statisticsCoverAllRowsOrTheFirstOnes() {
        KxenSpace lSpace = guessed("data.csv");
        // With 0, all rows are used: x has a count of 2 because the empty value is not counted,
        // its mean is (2.5 + 4.5) / 2 = 3.5, and name has the 2 categories a and b.
        lSpace.fillStatistics(0);
        assertEquals("2", lSpace.getParameter("Statistics/x/Count").getValue());
        assertEquals("3.5", lSpace.getParameter("Statistics/x/Mean").getValue());
        assertEquals("2", lSpace.getParameter("Statistics/name/Categories").getValue());
        assertTrue(lSpace.getParameter("Statistics/x/Max").getReadOnly());
        // With 1, only the first row is used, so the maximum of x is 2.5 and name has one
        // category.
        lSpace.fillStatistics(1);
        assertEquals("2.5", lSpace.getParameter("Statistics/x/Max").getValue());
        assertEquals("1", lSpace.getParameter("Statistics/name/Categories").getValue());
    }

    @Test
    public void descriptionPoolKeepsVariableDescriptions() {
        KxenSpace lSpace = guessed("data.csv");
        lSpace.saveDescriptionInPool();
        // The pool lists variable names sorted, whatever their column order.
        assertArrayEquals(new String[] {"id", "name", "x"}, lSpace.lsVariableDescriptionsInPool());
        lSpace.changeParameter("Variables/x/Storage", "string");
        lSpace.validateParameter();
        // With false, the pool entry for x, saved above as a number, is not overwritten, so a
        // fresh guess still gives number.
        lSpace.saveVariableDescriptionInPool(new String[] {"x"}, false);
        assertEquals("number", guessed("data.csv").getParameter("Variables/x/Storage").getValue());
        // With true, the staged string storage replaces the pool entry, and a fresh guess of the
        // same file now takes it.
        lSpace.saveVariableDescriptionInPool(new String[] {"x"}, true);
        assertEquals("string", guessed("data.csv").getParameter("Variables/x/Storage").getValue());
        lSpace.removeVariableDescriptionFromPool(new String[] {"id", "name", "x"});
        assertArrayEquals(new String[0], lSpace.lsVariableDescriptionsInPool());
    }

    @Test
    public void parameterTreeIsWalkedAndEdited() {
        KxenSpace lSpace = guessed("data.csv");
        KxenParameter lVariables = lSpace.getParameter("Variables");
        assertEquals(3, lVariables.lsDirCount());
        // Children keep the column order id, x, name, so index 1 is x.
        KxenParameter lX = lVariables.lsDirGet(1);
        assertEquals("x", lX.getNameValue().getName());
        assertEquals("Variables", lX.goUp().getName());
        KxenParameter lStorage = lX.goDown("Storage");
        assertArrayEquals(new String[] {"number", "string"}, lStorage.lsEnums());
        assertEquals(2, lStorage.lsEnumCount());
        // The enumerated values are read-only entries.
        assertTrue(lStorage.lsEnumGet(1).getReadOnly());
        // A value outside the enumeration, such as date, is refused.
        assertThrows(KxenIllegalArgumentException.class, () -> lStorage.setValue("date"));
        assertTrue(lVariables.hasTemplate());
        // Because Variables has a template, a newly inserted child starts with its defaults,
        // including a Storage of string.
        assertEquals("string", lVariables.insert("w").getSubValue("Storage"));
        lVariables.setSubValue("w/Group", "g1");
        // Paths and values are paired by position: w/Description gets weight, and x/Group gets g2.
        lVariables.setSubValues(new String[] {"w/Description", "x/Group"}, new String[] {"weight", "g2"});
        // Every child, including the new w, gets an OrderLevel of 2.
        lVariables.setAllValues("OrderLevel", "2");
        assertEquals("g1", lVariables.getSubParameter("w/Group").getValue());
        DataTable lEntries = lVariables.getSubEntries(new String[] {"Group", "OrderLevel"});
        // w was inserted last, so it is row 3 after id, x and name.
        assertEquals("w", lEntries.getRowName(3));
        assertEquals("g2", lEntries.getValue(1, 0));
        assertEquals("2", lEntries.getValue(3, 1));
        // The subtree text holds a tab between each entry's name and its value.
        assertTrue(lX.getSubTree().contains("Group\tg2"));
        lVariables.remove("w");
        assertEquals(3, lVariables.lsDirCount());
        // The separator stays a comma until validateParameter applies the staged value.
        lSpace.changeParameter("Parameters/Separator", ";");
        assertEquals(",", lSpace.getParameter("Parameters/Separator").getValue());
        lSpace.validateParameter();
        assertEquals(";", lSpace.getParameter("Parameters/Separator").getValue());
        lVariables.removeAll();
        assertEquals(0, lVariables.lsDirCount());
    }
}
