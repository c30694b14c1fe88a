/*
 * Tests a factory built with no arguments: configuration values, the class catalogue, error texts,
 * an external logger, file stores and their parameters, the mapping from result codes to
 * exceptions, and the string and data-table helpers. Store tests open a file store on the test's
 * temporary folder through openStore, so each test starts from an empty directory.
 */
package com.cynotix.JniInterf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cynotix.CommonInterf.DataTable;
import com.cynotix.CommonInterf.DefaultDataTable;
import com.cynotix.CommonInterf.Exception.KxenAbortException;
import com.cynotix.CommonInterf.Exception.KxenAlreadyReleasedException;
import com.cynotix.CommonInterf.Exception.KxenBusyException;
import com.cynotix.CommonInterf.Exception.KxenConcurrencyException;
import com.cynotix.CommonInterf.Exception.KxenIllegalArgumentException;
import com.cynotix.CommonInterf.Exception.KxenIllegalStateException;
import com.cynotix.CommonInterf.Exception.KxenRuntimeException;
import com.cynotix.CommonInterf.KxenStore;
import com.cynotix.Utils.StringUtilities;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FactoryTest {
    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();
    private final KxenClassFactory mFactory = new KxenClassFactory(new String[0]);

    private KxenStore openStore() {
        KxenStore lStore = mFactory.createStore("Kxen.FileStore");
        lStore.openStore(mDir.getRoot().getPath(), "", "");
        return lStore;
    }

    @Test
    public void configurationIsSetThenRead() {
        mFactory.setConfiguration("Key", "Value");
        assertEquals("Value", mFactory.getConfiguration("Key"));
        // A key that was never set throws rather than returning null.
        assertThrows(KxenIllegalArgumentException.class, () -> mFactory.getConfiguration("Never"));
    }

    @Test
    public void catalogueListsTheClassesOfAType() {
        // Model lists one class; an index past the count, or any index for an unknown type, is
        // refused.
        assertEquals(1, mFactory.getClassInfoCount("Model"));
        assertEquals("Kxen.Model", mFactory.getClassInfo("Model", 0).getName());
        assertEquals(0, mFactory.getClassInfoCount("Nothing"));
        assertThrows(KxenIllegalArgumentException.class, () -> mFactory.getClassInfo("Model", 1));
        assertThrows(KxenIllegalArgumentException.class, () -> mFactory.getClassInfo("Nothing", 0));
    }

    @Test
    public void errorMessageGivesTheTextOfACode() {
        assertEquals("Invalid state", mFactory.errorMessage(KxenClassFactory.KXEN_E_INVALIDST, "en"));
    }

    @Test
    public void externalLoggerReceivesMessagesUpToItsLevel() {
        List<String> lEvents = new ArrayList<String>();
        KxenStore lStore = mFactory.createStore("Kxen.FileStore");
        String lMissing = mDir.getRoot().getPath() + "/missing";
        // With the logger at level 0, the failed open records nothing, because its message is
        // level 1; at level 1 the logger receives exactly that message. The lambda returns 0 when
        // the event is recorded.
        mFactory.setExternalLogger((iSource, iMessage, iLevel, iId) -> lEvents.add(iLevel + ":" + iMessage) ? 0 : 1,
                "en", 0);
        assertThrows(KxenIllegalArgumentException.class, () -> lStore.openStore(lMissing, "", ""));
        assertTrue(lEvents.isEmpty());
        mFactory.setExternalLogger((iSource, iMessage, iLevel, iId) -> lEvents.add(iLevel + ":" + iMessage) ? 0 : 1,
                "en", 1);
        assertThrows(KxenIllegalArgumentException.class, () -> lStore.openStore(lMissing, "", ""));
        assertEquals(List.of("1:no directory " + lMissing), lEvents);
    }

    @Test
    public void storeOpensWithTheDefaultUserAndCloses() {
        KxenStore lStore = mFactory.createStore("Kxen.FileStore");
        // The default user fills in for the empty user argument passed to openStore, so the User
        // parameter reads the name set here.
        lStore.setDefaultUserPassword("anna", "secret");
        lStore.openStore(mDir.getRoot().getPath(), "", "");
        assertEquals(mDir.getRoot().getAbsolutePath(), lStore.getParameter("Location").getValue());
        assertEquals("anna", lStore.getParameter("User").getValue());
        // Once the store is closed, listing spaces is an illegal state rather than an empty
        // result.
        lStore.closeStore();
        assertThrows(KxenIllegalStateException.class, () -> lStore.lsSpaces());
    }

    @Test
    public void storeParametersAreReadAndGuarded() {
        KxenStore lStore = openStore();
        // The sub-entries of the root path list Location first, with the absolute folder path as
        // its value.
        DataTable lEntries = lStore.getParameterSubEntries("", new String[] {""});
        assertEquals("Location", lEntries.getRowName(0));
        assertEquals(mDir.getRoot().getAbsolutePath(), lEntries.getValue(0, 0));
        // Location is fixed while the store is open, and a name that is not a parameter is
        // refused; validating afterwards keeps the opened location.
        assertThrows(KxenIllegalStateException.class, () -> lStore.changeParameter("Location", "/elsewhere"));
        assertThrows(KxenIllegalArgumentException.class, () -> lStore.changeParameter("Nothing", "x"));
        lStore.validateParameter();
        assertEquals(mDir.getRoot().getAbsolutePath(), lStore.getParameter("Location").getValue());
    }

    @Test
    public void releasedStoreRefusesCalls() {
        KxenStore lStore = openStore();
        // After release, even reading a parameter throws.
        lStore.release();
        assertThrows(KxenAlreadyReleasedException.class, () -> lStore.getParameter("Location"));
    }

    @Test
    public void processResultMapsCodesToExceptions() {
        // Each row pairs a result code with the exception class processResult must throw for it;
        // the exact class is compared, not just the supertype.
        Object[][] lCases = {{KxenClassFactory.KXEN_E_INVALIDARG, KxenIllegalArgumentException.class},
            {KxenClassFactory.KXEN_E_INVALIDST, KxenIllegalStateException.class},
            {KxenClassFactory.KXEN_E_BUSY, KxenBusyException.class},
            {KxenClassFactory.KXEN_E_CONCURRENCY, KxenConcurrencyException.class},
            {KxenClassFactory.KXEN_E_ALREADYRELEASED, KxenAlreadyReleasedException.class},
            {KxenClassFactory.KXEN_E_ABORT, KxenAbortException.class}};
        for (Object[] lCase : lCases) {
            KxenRuntimeException lError = assertThrows(KxenRuntimeException.class,
                    () -> KxenClassFactory.processResult((Integer) lCase[0], "call", "args"));
            assertEquals(lCase[1], lError.getClass());
        }
        // Zero and a positive code return normally.
        KxenClassFactory.processResult(0, "call");
        KxenClassFactory.processResult(3, "call");
        // Other failures throw with a message made of the call name, its arguments in parentheses
        // when any are given, a colon and the code.
        assertEquals("createStore(Kxen.FileStore):-5", assertThrows(KxenRuntimeException.class,
                () -> KxenClassFactory.processResult(-5, "createStore", "Kxen.FileStore")).getMessage());
        assertEquals("createStore:-5", assertThrows(KxenRuntimeException.class,
                () -> KxenClassFactory.processResult(-5, "createStore")).getMessage());
    }

    @Test
    public void stringUtilitiesJoinSplitAndReadArguments() {
        // Joining no items gives an empty string, and splitting an empty string gives one empty
        // item, not none.
        assertEquals("", StringUtilities.join(new String[0], '\t'));
        assertEquals("a, b", StringUtilities.join(new String[] {"a", "b"}, ", "));
        assertArrayEquals(new String[] {""}, StringUtilities.split("", '\t'));
        // Three tabs give four items, keeping the empty item between the doubled tab and the one
        // after the trailing tab.
        assertArrayEquals(new String[] {"a", "", "b", ""}, StringUtilities.split("a\t\tb\t", '\t'));
        assertNull(StringUtilities.getArgument(null, "-x"));
        // A name in last place has no value after it, so the result is null; when the name
        // repeats, the value after the first match wins.
        assertNull(StringUtilities.getArgument(new String[] {"a", "-x"}, "-x"));
        assertNull(StringUtilities.getArgument(new String[] {"a", "b"}, "-x"));
        assertEquals("v", StringUtilities.getArgument(new String[] {"-x", "v", "-x", "w"}, "-x"));
    }

    @Test
    public void dataTablesReadBothTextForms() {
        // In the three-argument form, row names split on newlines, column names on tabs, and
        // values by line then tab; "a" followed by a tab gives an empty second cell.
        DefaultDataTable lTable = new DefaultDataTable("r1\nr2", "c1\tc2", "a\t\nc\td");
        assertEquals(2, lTable.getRowCount());
        assertEquals("c2", lTable.getColumnName(1));
        assertEquals("r2", lTable.getRowName(1));
        assertEquals("", lTable.getValue(0, 1));
        assertEquals("d", lTable.getValue(1, 1));
        // Empty value text gives no rows.
        assertEquals(0, new DefaultDataTable("", "c1", "").getRowCount());
        // In the one-argument form the first line names the columns, and each later line starts
        // with its row name followed by the values.
        DefaultDataTable lText = new DefaultDataTable("X\tY\n0\t0.0\t0.5");
        assertEquals(2, lText.getColumnCount());
        assertEquals("0", lText.getRowName(0));
        assertEquals("0.5", lText.getValue(0, 1));
    }
}
