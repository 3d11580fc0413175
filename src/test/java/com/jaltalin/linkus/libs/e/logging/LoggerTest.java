package com.jaltalin.linkus.libs.e.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltalin.linkus.jobs.Jobs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The logger keeps WARN and above in {@code <dir>/app.log}, one stamped and tagged line per call.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void warningsAndErrorsReachTheFileInfoAndDebugDoNot() throws IOException {
        String dir = folder.getRoot().getPath() + "/log";
        Logger.init(false, dir);

        Logger.debug("debug %d", 1);
        Logger.info("info %d", 2);
        Logger.warn("disk %s is full", "C");
        Logger.error("code %d", "x");
        Logger.error("upload failed", new IllegalStateException("no route"));

        File file = new File(dir, "app.log");
        assertTrue(Jobs.idleUntil(() -> read(file).contains("no route"), 5000));
        String text = read(file);
        assertFalse(text, text.contains("debug 1") || text.contains("info 2"));
        String stamp = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3} [+-]\\d{4} LINKUS_LOGGER ";
        assertTrue(text, line(text, "disk C").matches(stamp + "disk C is full"));
        // A format that does not fit its arguments keeps the raw message and the arguments.
        assertTrue(text, line(text, "code %d").matches(stamp + "code %d \\[x\\]"));
        assertTrue(text, line(text, "upload failed").matches(stamp + "upload failed : java.lang.IllegalStateException: no route.*"));
    }

    private static String line(String text, String word) {
        for (String line : text.split("\n")) {
            if (line.contains(word)) {
                return line;
            }
        }
        return "";
    }

    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
