package com.ap.x.t.android.download.util;

import com.ap.x.t.android.aidl.model.DownloadChunk;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The engine's process mode and its helpers for chunks, keys and headers. This app declares no
 * separate downloader process, so the engine runs in one process and keeps its rows itself.
 */
public final class ChunkUtils {
    public static boolean isMultiProcessMode() {
        // One process: the service-side storage lives here too (see EngineFactory).
        return false;
    }

    public static boolean isInDownloaderProcess() {
        return false;
    }

    /** Writes go to a storage service only when one runs in another process. */
    public static boolean isStorageServiceEnabled() {
        return isMultiProcessMode();
    }

    /** Chunk lists are mirrored to the database. */
    public static boolean isChunkSyncEnabled() {
        return true;
    }

    /** The md5 of the text in hex, or null. */
    public static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Example: "abc" gives 900150983cd24fb0d6963f7d28e17f72; a null text throws inside the
            // try and gives null.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x prints a negative byte as two digits, so -1 becomes "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Percent-encodes what a header value may not hold (controls and non-ASCII). */
    public static String encodeHeaderValue(String value) {
        if (value == null) {
            // A null value becomes an empty header, not null.
            return "";
        }
        StringBuilder out = new StringBuilder();
        try {
            for (byte b : value.getBytes("UTF-8")) {
                // Bytes are signed, so every UTF-8 byte above 0x7f is negative and gets encoded;
                // example: é gives %C3%A9. Space stays; DEL (0x7f) is encoded.
                if (b >= 0x20 && b < 0x7f) {
                    out.append((char) b);
                } else {
                    // & 0xff drops the sign so the byte prints as two hex digits.
                    out.append(String.format("%%%02X", b & 0xff));
                }
            }
        } catch (Exception e) {
            return "";
        }
        return out.toString();
    }

    public static List<DownloadChunk> copyChunks(List<DownloadChunk> chunks) {
        List<DownloadChunk> copies = new ArrayList<>();
        for (DownloadChunk chunk : chunks) {
            // Null chunks are dropped, so the copy may be shorter than the input.
            if (chunk != null) {
                copies.add(chunk.copy());
            }
        }
        return copies;
    }

    /**
     * Puts the rows of child chunks back under their hosts and sorts by chunkIndex; a child whose
     * host is missing stays at the top level.
     */
    public static List<DownloadChunk> normalizeChunks(List<DownloadChunk> chunks) {
        if (chunks == null) {
            // An empty list gives an empty list.
            return null;
        }
        List<DownloadChunk> top = new ArrayList<>();
        for (DownloadChunk chunk : chunks) {
            // A negative hostChunkIndex marks a top-level chunk; children are matched in a second
            // pass, so a child listed before its host still finds it.
            if (chunk.getHostChunkIndex() < 0) {
                top.add(chunk);
            }
        }
        for (DownloadChunk chunk : chunks) {
            if (chunk.getHostChunkIndex() >= 0) {
                DownloadChunk host = null;
                // If several top chunks share the index, the last one wins.
                for (DownloadChunk t : top) {
                    if (t.chunkIndex == chunk.getHostChunkIndex()) {
                        host = t;
                    }
                }
                if (host == null) {
                    top.add(chunk);
                } else {
                    // Children are appended, not reset: normalizing the same objects twice adds
                    // them twice.
                    if (host.childChunks == null) {
                        host.childChunks = new ArrayList<>();
                    }
                    host.childChunks.add(chunk);
                }
            }
        }
        // The sort is stable, so equal indexes keep their list order; children keep row order
        // unsorted.
        Collections.sort(top, new Comparator<DownloadChunk>() {
            public int compare(DownloadChunk a, DownloadChunk b) {
                return a.chunkIndex - b.chunkIndex;
            }
        });
        return top;
    }
}
