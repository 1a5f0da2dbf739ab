/*
 * Robolectric tests of the update path. downloadPackage fetches a zip from a local HttpServer,
 * reports progress and unpacks the zip into the bundle path, where LemonReactNativeHost then finds
 * the bundle. The download helper runs the AsyncTask on its own single thread and waits for that
 * thread to end, so the assertions see the finished download and unzip. A body that is not a zip
 * stays in the download file. An HTTP error reaches savePackage's caller as FileNotFoundException.
 */
package com.we.lemon.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.we.lemon.sdk.utils.http.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LemonCodePushTest {
    private final TestApp app = (TestApp) RuntimeEnvironment.getApplication();
    private final LemonCodePush codePush = new LemonCodePush(app);
    /**
     * This is where downloadPackage leaves the zip; the tests check that it is removed after a
     * good unzip and kept otherwise.
     */
    private final File download = new File(app.getFilesDir(), "LemonSDK/download/download.zip");

    /** A zip of two files, one in a folder, each holding its own name. */
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            // The trailing slash makes a directory entry, written with no bytes, so unzipFile
            // takes its mkdirs branch for it.
            for (String name : new String[] {"index.android.bundle", "assets/", "assets/logo.txt"}) {
                zos.putNextEntry(new ZipEntry(name));
                zos.write(name.endsWith("/") ? new byte[0] : name.getBytes());
            }
        }
        return bytes.toByteArray();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    private static void assertUnzipped(String dir) throws Exception {
        assertEquals("index.android.bundle", read(new File(dir, "index.android.bundle")));
        assertEquals("assets/logo.txt", read(new File(dir, "assets/logo.txt")));
    }

    /** Serves body on 127.0.0.1, downloads it and waits for the AsyncTask; returns the last progress. */
    private long[] download(byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The paused AsyncTask runs on this executor. Calling shutdown and then awaitTermination
        // returns only after the queued task has finished, so the progress callback's last values
        // can be read safely.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        long[] progress = new long[2];
        codePush.downloadPackage("http://127.0.0.1:" + server.getAddress().getPort() + "/update.zip",
                (total, received) -> { progress[0] = total; progress[1] = received; });
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        server.stop(0);
        return progress;
    }

    @Test
    public void downloadsAndUnzipsIntoTheBundlePath() throws Exception {
        byte[] zip = zip();
        // Total and received both equal the zip size, because the server sends Content-Length and
        // then the whole body.
        assertArrayEquals(new long[] {zip.length, zip.length}, download(zip));
        assertUnzipped(app.getFilesDir() + "/LemonSDK/bundle");
        assertFalse(download.exists());
    }

    @Test
    public void keepsABodyThatIsNotAZip() throws Exception {
        download("not a zip".getBytes());
        assertEquals("not a zip", read(download));
        // The bundle path must stay absent, so a body that is not a zip unpacks nothing.
        assertFalse(new File(codePush.getBundlePath()).exists());
    }

    @Test
    public void savePackageThrowsWhenTheServerAnswersAnError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start(); // no context: every request is answered 404
        try {
            new HttpRequest(app).savePackage("http://127.0.0.1:" + server.getAddress().getPort() + "/update.zip",
                    (total, received) -> { });
            fail("a failed download returned normally");
        } catch (FileNotFoundException expected) {
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unzipsEveryEntryAndTheHostLoadsTheBundle() throws Exception {
        LemonReactNativeHost host = app.getLemonReactNativeHost();
        // Before any update the host falls through to the stub parent, which returns null.
        assertNull(host.getJSBundleFile());
        File zipFile = new File(app.getCacheDir(), "update.zip");
        Files.write(zipFile.toPath(), zip());
        codePush.unzipPackage(zipFile.getPath(), codePush.getBundlePath());
        assertUnzipped(codePush.getBundlePath());
        // The same host instance now returns the unzipped file, because it recomputes the path on
        // each call.
        assertEquals(codePush.getBundlePath() + "/index.android.bundle", host.getJSBundleFile());
    }
}
