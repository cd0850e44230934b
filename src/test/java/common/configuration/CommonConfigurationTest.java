/*
 * Checks CommonConfiguration against temporary properties files. A file with refresh on and a zero
 * delay is read again after it is edited, and the initAdditionally hook runs once when the object
 * is built and once more for that reload. Values are decoded as EUC-KR.
 */
package common.configuration;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;

import org.junit.Test;

public class CommonConfigurationTest {

    /**
     * Counts initAdditionally calls, so the test can tell that a reload ran the hook again and not
     * only the first load.
     */
    static class CountingConfiguration extends CommonConfiguration {
        int initialized;

        CountingConfiguration(String fileName) {
            super(fileName);
        }

        protected void initAdditionally() {
            initialized++;
        }
    }

    private static void write(File file, String text) throws Exception {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    @Test
    public void refreshReloadsTheEditedFileAndInitializesAgain() throws Exception {
        File file = File.createTempFile("common", ".properties");
        file.deleteOnExit();
        write(file, "refresh=true\nrefresh.delay=0\nkey=old\n");
        CountingConfiguration configuration = new CountingConfiguration(file.getAbsolutePath());
        assertEquals("old", configuration.getConfiguration().getString("key"));
        assertEquals(1, configuration.initialized);

        write(file, "refresh=true\nrefresh.delay=0\nkey=new\n");
        // Moves the modification time ten seconds ahead, so the rewrite counts as newer even when
        // it lands within the file system's timestamp resolution.
        file.setLastModified(System.currentTimeMillis() + 10000);
        Thread.sleep(10);
        assertEquals("new", configuration.getConfiguration().getString("key"));
        assertEquals(2, configuration.initialized);
    }

    @Test
    public void valuesAreReadAsEucKr() throws Exception {
        File file = File.createTempFile("common", ".properties");
        file.deleteOnExit();
        OutputStream out = new FileOutputStream(file);
        // The bytes are written in EUC-KR, so reading back the same text passes only if the
        // configuration decodes that charset.
        out.write("key=경보\n".getBytes("euc-kr"));
        out.close();
        assertEquals("경보", new CommonConfiguration(file.getAbsolutePath()).getConfiguration().getString("key"));
    }
}
