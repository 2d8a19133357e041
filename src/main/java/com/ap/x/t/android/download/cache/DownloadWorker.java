/*
 * Runs one download on the thread that calls run. It records the start in the DAO and asks for the
 * rest of the file with a Range header when part of it is already on disk. It then streams the
 * body into the file while DownloadTask counts the bytes, stores the single chunk's reached
 * offset, and ends with cancel, pause, error or success. The paused and canceled flags are
 * volatile, so either method can be called from any thread.
 */
package com.ap.x.t.android.download.cache;

import com.ap.x.t.android.aidl.model.DownloadChunk;
import com.ap.x.t.android.aidl.model.DownloadInfo;
import com.ap.x.t.android.aidl.model.DownloadItem;
import com.ap.x.t.android.download.cache2.OkHttpGetRequester;
import com.ap.x.t.android.download.core.constants.ExecutionState;
import com.ap.x.t.android.download.network.GetResponse;
import com.ap.x.t.android.exception.DownloadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fetches one download into savePath/name over one connection, from the bytes the file already
 * holds (a Range request), and reports through its DownloadTask. Its bytes are one chunk row.
 * pause() and cancel() stop it after the buffer it is on.
 */
public class DownloadWorker implements Runnable {
    private final DownloadTask task;
    private volatile boolean paused;
    private volatile boolean canceled;

    public DownloadWorker(DownloadTask task) {
        this.task = task;
    }

    public void pause() {
        paused = true;
    }

    public void cancel() {
        canceled = true;
    }

    @Override
    public void run() {
        DownloadInfo info = task.info;
        DownloadDao dao = task.dao;
        File file = new File(info.savePath, info.name);
        // The bytes already on disk are the resume point. A missing file has length 0, so the
        // download starts from the first byte.
        long offset = file.length();
        info.setCurrentBytes(offset, false);
        info.chunkCount = 1;
        info.downloading = true;
        info.executionState = ExecutionState.EXECUTING;
        dao.saveInfo(info);
        dao.markStarted(info.getId());
        // Status 2 is start.
        task.setStatus(2, null, true);
        DownloadChunk chunk = null;
        DownloadException error = null;
        GetResponse response = null;
        try {
            List<DownloadItem> headers = new ArrayList<>();
            // With 1000 bytes on disk the header is bytes=1000-, which asks for the rest of the
            // file.
            if (offset > 0) {
                headers.add(new DownloadItem("Range", "bytes=" + offset + "-"));
            }
            response = new OkHttpGetRequester().requestGet(info.url, headers);
            if (response == null) {
                throw new IOException("no body");
            }
            int code = response.getResponseCode();
            if (code == 200) {
                // the server sends the whole file
                offset = 0;
                info.setCurrentBytes(0, false);
            } else if (code != 206) {
                throw new IOException("HTTP " + code);
            }
            String length = response.getResponseHeader("Content-Length");
            // Content-Length counts only the bytes sent, so the offset is added back: 1000 on disk
            // plus a length of 4000 gives 5000, and a chunk ending at 4999. With no header the
            // total is -1.
            long total = length == null ? -1 : offset + Long.parseLong(length);
            task.onResponseInfo(total, null, null);
            chunk = new DownloadChunk(info.getId(), 0, 0, total - 1);
            chunk.setOffset(offset);
            dao.updateThreads(info.getId(), Collections.singletonList(chunk));
            file.getParentFile().mkdirs();
            InputStream in = response.getInputStream();
            // Appends only when resuming. After a 200 the offset is 0, so the file is truncated
            // and rewritten.
            OutputStream out = new FileOutputStream(file, offset > 0);
            try {
                byte[] buffer = new byte[8192];
                // Both flags are checked before each read, and the loop stops when read returns -1
                // at the end of the body.
                for (int n; !paused && !canceled && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    task.addProgress(n);
                }
            } finally {
                out.close();
            }
        } catch (Throwable e) {
            // Any failure, including a Content-Length that does not parse, becomes code 1000 with
            // its cause.
            error = new DownloadException(1000, e);
        } finally {
            // The response is closed whether or not the transfer failed.
            if (response != null) {
                response.close();
            }
        }
        info.downloading = false;
        if (chunk != null) {
            // Stores the byte count the task reached, so the chunk row shows progress after a
            // pause or failure too.
            chunk.setOffset(info.getCurBytes());
            dao.updateThreads(info.getId(), Collections.singletonList(chunk));
        }
        // A body that ends early while totalBytes is known becomes error 1001: 3000 of 5000 bytes
        // fails even though the stream closed normally.
        if (error == null && !paused && !canceled && info.totalBytes > 0 && info.getCurBytes() != info.totalBytes) {
            error = new DownloadException(1001, "got " + info.getCurBytes() + " of " + info.totalBytes + " bytes");
        }
        // Cancel is checked first, so it wins when both flags are set.
        if (canceled) {
            task.cancel();
            dao.saveInfo(info);
        } else if (paused) {
            task.pause();
        } else if (error != null) {
            info.errorMsg = error.errorMessage;
            task.onError(error);
        } else {
            // On success totalBytes becomes the bytes received, which also fills it in when the
            // length was unknown.
            info.totalBytes = info.getCurBytes();
            dao.markSucceeded(info.getId(), info.getCurBytes());
            task.setStatus(-3, null, true);
        }
    }
}
