/*
 * Tests running an outside program through the parameter tree of an executable object, made by a
 * factory built with no arguments. Each test builds the object with program(), which sets the
 * command, the arguments and the working directory (the test's temporary folder), then validates
 * before any run. The tests cover a foreground run with its exit code, captured streams and queued
 * messages; a background run and busy waiting; a context that stops a run; and a command that
 * cannot start.
 */
package com.cynotix.JniInterf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cynotix.CommonInterf.Exception.KxenAbortException;
import com.cynotix.CommonInterf.Exception.KxenBusyException;
import com.cynotix.CommonInterf.Exception.KxenIllegalArgumentException;
import com.cynotix.CommonInterf.KxenExternalExecutable;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExternalExecutableTest {
    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();
    private final KxenClassFactory mFactory = new KxenClassFactory(new String[0]);

    /**
     * The directory is the temporary folder, so a script written there can be named by a relative
     * path such as run.sh.
     */
    private KxenExternalExecutable program(String iCommand, String iArguments) {
        KxenExternalExecutable lProgram = mFactory.createExternalExecutable();
        lProgram.changeParameter("Parameters/Command", iCommand);
        lProgram.changeParameter("Parameters/Arguments", iArguments);
        lProgram.changeParameter("Parameters/Directory", mDir.getRoot().getPath());
        lProgram.validateParameter();
        return lProgram;
    }

    @Test
    public void programRunsAndItsOutputIsKept() throws Exception {
        // The script prints one line to stdout and one to stderr, then exits with 3, so the test
        // can check each stream and the result on its own.
        Files.writeString(new File(mDir.getRoot(), "run.sh").toPath(), "echo out\necho err >&2\nexit 3\n");
        KxenExternalExecutable lProgram = program("sh", "run.sh");
        // Row 1, column 0 of the Parameters sub-entries holds the Arguments value as it was set.
        assertEquals("run.sh", lProgram.getParameterSubEntries("Parameters", new String[] {""}).getValue(1, 0));
        lProgram.execute();
        assertEquals(3, lProgram.getResult());
        assertEquals("out\n", lProgram.getStreamData("stdout").getData());
        assertEquals("err\n", lProgram.getStreamData("stderr").getData());
        // Messages come out in order, start then end, and each read removes one, so a third read
        // finds the queue empty and returns null.
        assertEquals("starting sh run.sh", lProgram.getMessage(5, "en").getMessage());
        assertEquals("sh ended with 3", lProgram.getMessage(5, "en").getMessage());
        assertNull(lProgram.getMessage(5, "en"));
    }

    @Test
    public void programRunsInTheBackground() {
        KxenExternalExecutable lProgram = program("sleep", "0.5");
        // postExecute returns while sleep is still running, and a second post in that state is
        // refused as busy.
        lProgram.postExecute();
        assertTrue(lProgram.isRunning());
        assertThrows(KxenBusyException.class, () -> lProgram.postExecute());
        // With retrying on (up to 50 tries, 100 apart), execute waits out the background run
        // instead of throwing busy.
        lProgram.setBusyInfo(true, 50, 100);
        lProgram.execute();
        assertFalse(lProgram.isRunning());
        assertEquals(0, lProgram.getResult());
    }

    @Test
    public void contextSeesTheMessagesAndStopsTheRun() {
        KxenExternalExecutable lProgram = program("sleep", "30");
        TestContext lContext = new TestContext();
        // The context asks to stop, so execute aborts long before the 30-second sleep would end;
        // the 10000 ms bound checks that.
        lContext.mStop = true;
        lProgram.setContext(lContext, "en", 5, true);
        long lStart = System.currentTimeMillis();
        assertThrows(KxenAbortException.class, () -> lProgram.execute());
        assertTrue(System.currentTimeMillis() - lStart < 10000);
        assertEquals("5:starting sleep 30", lContext.mMessages.get(0));
    }

    @Test
    public void programThatCannotStartIsRefused() {
        KxenExternalExecutable lProgram = program("no-such-program-here", "");
        lProgram.setName("tool");
        lProgram.setContextInfo("en", 1);
        assertEquals("tool", lProgram.getName());
        assertEquals("Kxen.ExternalExecutable", lProgram.getInfo().getInfo());
        assertThrows(KxenIllegalArgumentException.class, () -> lProgram.execute());
    }
}
