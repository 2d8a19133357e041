/*
 * Downloads a 100000-byte random file from SdkServer through DownloadManager and checks pause and
 * resume, the stored database rows, and a failing url. startAndPause pauses the task from the
 * worker-side listener at its first progress and waits for the main-side pause callback. The tests
 * then resume the task, read the downloader table through DownloadStore.db, or reload the table
 * with a new DownloadDispatcher. Recorder appends prefixed callback names to the shared events
 * list, and drainDb lets the database thread finish its queued writes before any rows are read.
 */
package com.ap.x.t.android.download.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.ap.x.t.android.aidl.depend.DownloadStatusListener;
import com.ap.x.t.android.aidl.model.DownloadChunk;
import com.ap.x.t.android.aidl.model.DownloadConfig;
import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.download.cache2.DownloadDispatcher;
import com.ap.x.t.android.download.db.DownloadStore;
import com.ap.x.t.android.exception.DownloadException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkserver.SdkServer;

/** Downloads by url through DownloadManager, from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private SdkServer server;
    private Context context;
    private final byte[] bytes = new byte[100000];
    /**
     * Copy-on-write because the listeners add entries from download and main threads while
     * idleUntil reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        // Seed 7 gives the same bytes on every run, so the file's content can be compared byte for
        // byte.
        new Random(7).nextBytes(bytes);
        server.putFile("game.bin", bytes);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts game.bin into the app's downloads folder; the first progress pauses it. */
    private int startAndPause() throws Exception {
        DownloadConfig config = DownloadManager.newConfig(context);
        config.info = new DownloadInfo.Builder(server.base() + "files/game.bin").build();
        config.info.savePath = new File(context.getFilesDir(), "downloads").getPath();
        // Pausing from the worker-side progress callback stops the task after its first progress,
        // so some but not all of the bytes are on disk.
        config.statusListener = new Recorder("worker:") {
            @Override
            public void onProgress(DownloadInfo info) {
                DownloadManager.pauseTask(info.getId());
            }
        };
        config.progressListener = new Recorder("main:");
        int id = config.download();
        assertTrue(SdkServer.idleUntil(() -> events.contains("main:pause"), 10000));
        return id;
    }

    @Test
    public void pausedDownloadResumesFromItsOffsetAndCompletes() throws Exception {
        int id = startAndPause();
        File file = new File(context.getFilesDir(), "downloads/game.bin");
        long offset = DownloadManager.getInfoById(id).getCurBytes();
        // The offset lies strictly inside the file, and the partial file on disk holds exactly
        // that many bytes.
        assertTrue(offset > 0 && offset < bytes.length);
        assertEquals(offset, file.length());

        DownloadManager.startTask(id);
        assertTrue(SdkServer.idleUntil(() -> events.contains("main:success"), 10000));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        List<org.json.JSONObject> requests = server.bodies("/files/game.bin");
        // The server records each request's Range header: empty on the first request, then
        // "bytes=offset-" on the resume, e.g. bytes=8192- if the pause came at 8192 bytes.
        assertEquals("", requests.get(0).getString("range"));
        assertEquals("bytes=" + offset + "-", requests.get(1).getString("range"));
        assertEquals(-3, DownloadManager.getInfoById(id).getStatus());
    }

    @Test
    public void rowsOfAPausedDownloadAreWrittenAndReloaded() throws Exception {
        int id = startAndPause();
        long offset = DownloadManager.getInfoById(id).getCurBytes();
        // Rows are written on the database thread, so that thread is drained before the query.
        drainDb();
        try (Cursor row = DownloadStore.db.rawQuery("SELECT status, curBytes, url FROM downloader WHERE _id = ?", new String[]{"" + id})) {
            assertTrue(row.moveToNext());
            assertEquals(-2, row.getInt(0));
            assertEquals(offset, row.getLong(1));
            assertEquals(server.base() + "files/game.bin", row.getString(2));
        }

        // what a restart of the app does: a new DAO loads the rows
        DownloadDispatcher reloaded = new DownloadDispatcher();
        assertTrue(SdkServer.idleUntil(() -> reloaded.isEmpty(), 5000));
        DownloadInfo info = reloaded.getInfo(id);
        assertEquals(-2, info.getStatus());
        assertEquals(offset, info.getCurBytes());
        assertEquals(bytes.length, info.totalBytes);
        List<DownloadChunk> chunks = reloaded.getThreads(id);
        // A single chunk whose offset equals the stored curBytes, which is where a resume
        // continues from.
        assertEquals(1, chunks.size());
        assertEquals(offset, chunks.get(0).getCurOffset());

        // a paused download that is canceled stays canceled
        DownloadManager.stopTask(id);
        drainDb();
        assertEquals(-4, DownloadManager.getInfoById(id).getStatus());
        try (Cursor row = DownloadStore.db.rawQuery("SELECT status FROM downloader WHERE _id = ?", new String[]{"" + id})) {
            assertTrue(row.moveToNext());
            assertEquals(-4, row.getInt(0));
        }
    }

    @Test
    public void downloadOfAMissingFileFails() throws Exception {
        DownloadConfig config = DownloadManager.newConfig(context);
        config.info = new DownloadInfo.Builder(server.base() + "files/none.bin").build();
        config.info.savePath = context.getFilesDir().getPath();
        config.progressListener = new Recorder("main:");
        int id = config.download();
        // The error text is matched whole, as DownloadException formats it for the server's 404.
        assertTrue(SdkServer.idleUntil(() -> events.contains("main:failed [d-ex]:IOException: HTTP 404"), 10000));
        assertEquals(-1, DownloadManager.getInfoById(id).getStatus());
    }

    /** The database writes are queued on one thread; some queue another write. */
    private static void drainDb() throws Exception {
        // Each empty task waits for every write queued before it; a write that queues another
        // write is caught by the next round, up to three rounds deep.
        for (int i = 0; i < 3; i++) {
            DownloadEnv.getDbExecutor().submit(() -> { }).get();
        }
    }

    /**
     * Records pause, success, cancel and failure under its prefix, while the other callbacks do
     * nothing unless a subclass overrides them, as startAndPause does with onProgress.
     */
    private class Recorder implements DownloadStatusListener {
        private final String where;

        Recorder(String where) {
            this.where = where;
        }

        public void onPrepare(DownloadInfo info) {
        }

        public void onStart(DownloadInfo info) {
        }

        public void onProgress(DownloadInfo info) {
        }

        public void onPause(DownloadInfo info) {
            events.add(where + "pause");
        }

        public void onSuccess(DownloadInfo info) {
            events.add(where + "success");
        }

        public void onCanceled(DownloadInfo info) {
            events.add(where + "cancel");
        }

        public void onFirstStart(DownloadInfo info) {
        }

        public void onFirstSuccess(DownloadInfo info) {
        }

        public void onFailed(DownloadInfo info, DownloadException e) {
            events.add(where + "failed " + e.errorMessage);
        }
    }
}
