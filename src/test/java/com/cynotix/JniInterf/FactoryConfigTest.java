/*
 * Writes a two-key file into a temporary folder, builds a factory whose arguments name that folder
 * and file, then reads both keys back.
 */
package com.cynotix.JniInterf;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The first factory of a JVM loads the configuration file named on its command line.
 */
public class FactoryConfigTest {
    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();

    @Test
    public void configurationFileIsLoadedAtStart() throws Exception {
        // The spaces around the second equals sign are expected to be dropped, so Size reads as 3.
        Files.writeString(new File(mDir.getRoot(), "engine.cfg").toPath(), "Color=blue\nSize = 3\n");
        KxenClassFactory lFactory = new KxenClassFactory(
                new String[] {"-cfgstore", mDir.getRoot().getPath(), "-cfgfile", "engine.cfg"});
        assertEquals("blue", lFactory.getConfiguration("Color"));
        assertEquals("3", lFactory.getConfiguration("Size"));
    }
}
