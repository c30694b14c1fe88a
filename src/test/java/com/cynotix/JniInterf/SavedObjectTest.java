/*
 * Checks that a file store saves, lists, restores and erases versioned containers and connectors,
 * sends connectors of one type to an associated store, joins two saved connectors into an
 * analytical data set, and refuses unknown versions and names. Before each test, two small CSV
 * files are written into a fresh folder, and that folder is opened as a Kxen.FileStore. The
 * connector helper guesses a space's description before saving it, so restored connectors keep
 * their variable types. Erase calls ask the TestContext set on the store to confirm them, and a
 * refusal surfaces as KxenAbortException.
 */
package com.cynotix.JniInterf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.cynotix.CommonInterf.Exception.KxenAbortException;
import com.cynotix.CommonInterf.Exception.KxenIllegalArgumentException;
import com.cynotix.CommonInterf.Exception.KxenRuntimeException;
import com.cynotix.CommonInterf.KxenContainer;
import com.cynotix.CommonInterf.KxenSpace;
import com.cynotix.CommonInterf.KxenStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SavedObjectTest {
    /**
     * JUnit makes a new folder before each test and deletes it afterwards, so objects saved in one
     * test never appear in another's listings.
     */
    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();
    /**
     * JUnit 4 builds a new test instance for each test method, so each test also gets its own
     * factory.
     */
    private final KxenClassFactory mFactory = new KxenClassFactory(new String[0]);
    private KxenStore mStore;

    @Before
    public void openStore() throws Exception {
        // Two rows are short on purpose: person 2 has no age and the event for person 1 has no
        // amount, which gives the empty fields the join test expects.
        Files.writeString(new File(mDir.getRoot(), "people.csv").toPath(), "id,age\n1,30\n2\n3,50\n");
        Files.writeString(new File(mDir.getRoot(), "events.csv").toPath(), "pid,amount\n2,7.5\n1\n");
        // The files are written before the store is opened, so both are visible as spaces in it.
        mStore = openStore(mDir.getRoot());
    }

    /**
     * Also used to open a second store on another folder, where the associated-store test looks
     * for the connector it saved.
     */
    private KxenStore openStore(File iDir) {
        KxenStore lStore = mFactory.createStore("Kxen.FileStore");
        lStore.openStore(iDir.getPath(), "", "");
        return lStore;
    }

    /**
     * The description is guessed before saving because the restored connector is later expected to
     * report age as a number; the comment "saved " plus the name is what the listing test reads
     * back.
     */
    private KxenSpace connector(String iOpen, String iName) {
        KxenSpace lSpace = mStore.newSpace(iOpen);
        lSpace.guessDescription();
        lSpace.saveConnector(iName, "", "saved " + iName);
        return lSpace;
    }

    /**
     * Joins the rows with a newline after each one, reading with a comma separator until nextRead
     * gives null; a space with no rows gives an empty string, and endRead closes the read so the
     * space can be read again.
     */
    private static String readAll(KxenSpace iSpace) {
        StringBuilder lText = new StringBuilder();
        iSpace.beginRead(",");
        for (String lLine = iSpace.nextRead(); lLine != null; lLine = iSpace.nextRead()) {
            lText.append(lLine).append('\n');
        }
        iSpace.endRead();
        return lText.toString();
    }

    @Test
    public void containersAreSavedListedRestoredAndErased() {
        KxenContainer lContainer = mStore.createContainer("Kxen.Settings");
        lContainer.getParameter("").insert("color").setValue("blue");
        lContainer.setName("prefs");
        // This first save becomes version 1, with the value blue.
        lContainer.saveContainer("space", "first");
        lContainer.changeParameter("color", "red");
        // changeParameter only stages the value, and validateParameter applies it, so version 2
        // holds red, as the restore of the last version checks below.
        lContainer.validateParameter();
        lContainer.saveContainerExt("space", "second", "p=1");
        assertEquals(2, lContainer.getVersion());
        assertEquals(19, lContainer.getDate().length());
        assertEquals("Kxen.Settings", lContainer.getClassName());
        assertEquals("1", lContainer.getClassVersion());
        assertEquals(2, mStore.lsContainerCount());
        // Index 1 is the second saved version, the one given the properties p=1.
        KxenStore.ContainerDescription lSecond = mStore.lsContainerGet(1);
        assertEquals("prefs", lSecond.getContainerName());
        assertEquals("p=1", lSecond.getProperties());
        assertEquals(2, mStore.getLastContainerVersion("prefs"));
        // Restoring explicit version 1 still gives the value from before the change.
        assertEquals("blue", mStore.restoreContainer("prefs", 1).getParameter("color").getValue());
        KxenContainer lLast = mStore.restoreLastContainer("prefs");
        assertEquals("red", lLast.getParameter("color").getValue());
        assertEquals("prefs", lLast.getName());
        KxenContainer lCopy = mStore.createContainer("Kxen.Settings");
        // The serialize and deserialize round trip carries the parameter values into a fresh
        // container without going through the store.
        lCopy.deserialize(lLast.serialize());
        assertEquals("red", lCopy.getParameter("color").getValue());
        TestContext lContext = new TestContext();
        lContext.mConfirm = false;
        // With confirmation refused, eraseContainer throws instead of erasing.
        mStore.setContext(lContext, "en", 1, false);
        assertThrows(KxenAbortException.class, () -> mStore.eraseContainer("prefs", 1));
        lContext.mConfirm = true;
        // Erasing version 1 leaves only version 2, so the count drops from 2 to 1.
        mStore.eraseContainer("prefs", 1);
        assertEquals(1, mStore.lsContainerCount());
    }

    @Test
    public void connectorsAreSavedListedRestoredAndErased() {
        KxenSpace lPeople = connector("people.csv", "people");
        // Saving again under the same name makes people version 2, with comment "again" and
        // properties p=2, so three entries are listed in all.
        lPeople.saveConnectorExt("people", "", "again", "p=2");
        connector("events.csv", "events");
        assertEquals(3, mStore.lsConnectorCount());
        // The expected order is by name, then by version: events v1, people v1, people v2; that is
        // why index 2 is the entry with p=2 and version 2.
        assertEquals("events", mStore.lsConnectorGet(0).getConnectorName());
        assertEquals(3, mStore.lsTypedConnectorCount("Kxen.FileSpace"));
        // A type with no saved connectors gives a count of 0, not an error.
        assertEquals(0, mStore.lsTypedConnectorCount("Kxen.Other"));
        assertEquals("p=2", mStore.lsTypedConnectorGet("Kxen.FileSpace", 2).getProperties());
        KxenStore.ConnectorDescription[] lList = mStore.getTypedConnectorList(new String[] {"Kxen.FileSpace"});
        assertEquals(3, lList.length);
        assertEquals(2, lList[2].getVersion());
        assertEquals("saved events", lList[0].getComment());
        // Each name appears once here, in sorted order, even though people has two versions.
        assertArrayEquals(new String[] {"events", "people"}, mStore.lsConnectorNames());
        // The rows of the unsaved original are the reference for every restored copy below.
        String lRows = readAll(lPeople);
        KxenSpace lRestored = mStore.restoreConnector("people", 1);
        assertEquals(lRows, readAll(lRestored));
        assertEquals("number", lRestored.getParameter("Variables/age/Storage").getValue());
        assertEquals(lRows, readAll(mStore.restoreTypedConnector("Kxen.FileSpace", "people", 2)));
        // Both a version of -1 and the explicit version 2 must read the same rows as the original.
        assertEquals(lRows, readAll(mStore.newVersionedSpace("people", -1)));
        assertEquals(lRows, readAll(mStore.newVersionedSpace("people", 2)));
        // After people v1 and events v1 are erased, only people v2 remains, so a single name is
        // listed.
        mStore.eraseConnector("people", 1);
        mStore.eraseTypedConnector("Kxen.FileSpace", "events", 1);
        assertArrayEquals(new String[] {"people"}, mStore.lsConnectorNames());
    }

    @Test
    public void associatedStoreKeepsTheConnectorsOfItsType() throws Exception {
        File lOther = mDir.newFolder("other");
        // From here on, Kxen.FileSpace connectors are saved in the store on the folder "other"
        // rather than in this one.
        mStore.associateConnectorStore("Kxen.FileStore", lOther.getPath(), "", "", "Kxen.FileSpace");
        connector("people.csv", "people");
        // The plain listing of this store is empty, while the typed count of 1 shows that typed
        // listings do include the associated store.
        assertEquals(0, mStore.lsConnectorCount());
        assertEquals(1, mStore.lsTypedConnectorCount("Kxen.FileSpace"));
        // A separate store opened on the other folder finds the connector, so it was written
        // there.
        assertEquals("people", openStore(lOther).lsConnectorGet(0).getConnectorName());
        TestContext lContext = new TestContext();
        lContext.mConfirm = false;
        mStore.setContext(lContext, "en", 1, false);
        // Erasing in the associated store is still confirmed through this store's context, and the
        // refusal aborts it.
        assertThrows(KxenAbortException.class, () -> mStore.eraseTypedConnector("Kxen.FileSpace", "people", 1));
    }

    @Test
    public void analyticalDataSetJoinsRecordsOnThePopulation() {
        connector("people.csv", "people");
        connector("events.csv", "events");
        // Events are joined onto the people population, both at version -1. The expected output
        // has one row per person in people order, with the columns id, age and amount: person 1
        // has an event with no amount, person 2 has no age but an amount of 7.5, and person 3 has
        // no event. The join key pid does not count as a variable, so there are 3 variables.
        KxenSpace lJoined = mStore.newAnalyticalDataSetSpace("joined.csv", "events", -1, "people", -1);
        assertEquals("1,30,\n2,,7.5\n3,50,\n", readAll(lJoined));
        assertEquals(3, lJoined.getParameter("Variables").lsDirCount());
    }

    @Test
    public void missingSavedObjectsAndUnequalListsAreRefused() {
        connector("people.csv", "people");
        // Version 5 was never saved, and the name nobody below does not exist; both are refused as
        // illegal arguments.
        assertThrows(KxenIllegalArgumentException.class, () -> mStore.restoreConnector("people", 5));
        assertThrows(KxenIllegalArgumentException.class, () -> mStore.restoreConnector("nobody", 0));
        assertThrows(KxenIllegalArgumentException.class, () -> mStore.restoreLastContainer("nothing"));
        // The fully qualified name is needed because the imported KxenStore interface has the same
        // simple name. The anonymous subclass reaches formatGetTypedConnectorListResults, which
        // takes newline-separated lists with one entry per connector.
        var lProbe = new com.cynotix.JniInterf.KxenStore(null, null, mFactory) {
            ConnectorDescription[] format(String iNames, String iVersions) {
                return formatGetTypedConnectorListResults("t\nt", iNames, "c\nc", "1\n1", "s\ns", iVersions, "d\nd",
                        "x\ny");
            }
        };
        assertEquals(2, lProbe.format("a\nb", "1\n2").length);
        // A versions list with one entry against two names is refused with KxenRuntimeException.
        assertThrows(KxenRuntimeException.class, () -> lProbe.format("a\nb", "1"));
    }
}
