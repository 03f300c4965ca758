/*
 * Checks that the home screen started from Main shows the internal storage entry, its read and
 * write state, a line of the form "x free of y" and every tile label; each failure message lists
 * all texts found.
 */
package com.bridanor.filemanagerlib;

import static org.junit.Assert.assertTrue;

import com.bridanor.filemanager.Main;

import org.junit.Test;

import java.util.List;

public class HomeScreenTest extends AppTestBase {

    @Test
    public void showsStorageStateSizesAndTiles() {
        List<String> texts = texts(start(Main.class));
        assertTrue(texts.toString(), texts.contains("Internal storage"));
        assertTrue(texts.toString(), texts.contains("Read and write"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(" free of ")));
        for (String tile : new String[] {"Pictures", "Music", "Video", "Documents", "Download", "App manager", "Calculator", "Settings"})
            assertTrue(tile, texts.contains(tile));
    }
}
