/*
 * Round-trips an audio file through UUFileLoader against the stub server. The test uploads 100,000
 * random bytes, downloads the URL the upload returns into a second file, and requires identical
 * bytes. Each listener writes its outcome into an array slot, either a status or the exception.
 * The polling wait therefore ends on success and on failure alike.
 */
package com.torviza.fileloader;

import com.torviza.ServerTest;
import com.torviza.web.util.Web;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class UUFileLoaderTest extends ServerTest {

    @Test
    public void uploadedFileDownloadsWithTheSameBytes() throws Exception {
        Web.setUserID(3);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File voice = new File(dir, "HEALTHY_AUDIO_1.amr");
        byte[] data = new byte[100000];
        // Seed 1 produces the same payload on every run, so any mismatch can be reproduced.
        new Random(1).nextBytes(data);
        Files.write(voice.toPath(), data);

        final Object[] up = new Object[2];
        UUFileLoader.getInstance().upload(IUUFileLoader.FILE_TYPE_AUDIO, voice, new IUUFileLoader.OnFileUploaderListener() {
            public void onUploadSuccess(int status, String fileUrl, String thumbUrl) {
                up[0] = status;
                up[1] = fileUrl;
            }

            public void onFailure(Exception e) {
                // An exception fills the same slot as the status and ends the wait. The
                // assertEquals against 0 that follows then fails and shows the exception.
                up[0] = e;
            }

            public void onNoFileError() {
            }

            public void onLoading(long total, long current) {
            }
        });
        waitFor(() -> up[0] != null);
        // A status of 0 is what the test accepts as a successful upload, and up[1] then holds the
        // URL to download.
        assertEquals(0, up[0]);

        final String target = new File(dir, "got.amr").getPath();
        final Object[] down = new Object[1];
        UUFileLoader.getInstance().download((String) up[1], target, new IUUFileLoader.OnFileDownLoaderListener() {
            public boolean onLoadSD(String path) {
                return false;
            }

            public void onDownloadSuccess(String path) {
                down[0] = path;
            }

            public void onFailure(Exception e) {
                down[0] = e;
            }

            public void onLoading(long total, long current) {
            }
        });
        waitFor(() -> down[0] != null);
        // The listener must report the exact target path that was passed in, and the file there
        // must hold the uploaded bytes.
        assertEquals(target, down[0]);
        assertArrayEquals(data, Files.readAllBytes(new File(target).toPath()));
    }
}
