/*
 * Builds a factory that points at a file that does not exist, passing a test context, and expects
 * construction to succeed.
 */
package com.cynotix.JniInterf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A missing configuration file does not stop the factory; the caller's context is told.
 */
public class FactoryMissingConfigTest {
    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();

    @Test
    public void missingConfigurationFileIsReportedToTheContext() {
        TestContext lContext = new TestContext();
        new KxenClassFactory(new String[] {"-cfgstore", mDir.getRoot().getPath(), "-cfgfile", "missing.cfg"},
                lContext);
        // Exactly one message reaches the context, at level 1, and its text names the missing
        // file.
        assertEquals(1, lContext.mMessages.size());
        assertTrue(lContext.mMessages.get(0).startsWith("1:") && lContext.mMessages.get(0).contains("missing.cfg"));
    }
}
