package com.ap.x.t.android.aidl.model;

import android.database.Cursor;

import java.util.List;

/**
 * One byte range of a download: a row of the downloadChunk table, keyed by the download's id and
 * its chunkIndex. A child chunk has its host's chunkIndex in hostChunkIndex; a top-level chunk has
 * -1 there and its children in childChunks.
 */
public class DownloadChunk {
    public int id;
    public int chunkIndex;
    public long startOffset;
    private long curOffset;
    public long endOffset;
    public long chunkContentLen;
    private int hostChunkIndex = -1;
    /** Position of the last value bound to a statement. */
    public int bindIndex;
    public List<DownloadChunk> childChunks;

    public DownloadChunk(int id, int chunkIndex, long startOffset, long endOffset) {
        this.id = id;
        this.chunkIndex = chunkIndex;
        this.startOffset = startOffset;
        this.curOffset = startOffset;
        this.endOffset = endOffset;
        // Offsets are inclusive, so 0 to 99 gives a length of 100. A negative endOffset means the
        // length is not known, and the length is then -1.
        this.chunkContentLen = endOffset < 0 ? -1 : endOffset - startOffset + 1;
    }

    /**
     * Only the row's columns are read, so childChunks stays null here.
     */
    public DownloadChunk(Cursor c) {
        id = c.getInt(c.getColumnIndex("_id"));
        chunkIndex = c.getInt(c.getColumnIndex("chunkIndex"));
        startOffset = c.getLong(c.getColumnIndex("startOffset"));
        curOffset = c.getLong(c.getColumnIndex("curOffset"));
        endOffset = c.getLong(c.getColumnIndex("endOffset"));
        chunkContentLen = c.getLong(c.getColumnIndex("chunkContentLen"));
        hostChunkIndex = c.getInt(c.getColumnIndex("hostChunkIndex"));
    }

    public long getCurOffset() {
        return curOffset;
    }

    public void setOffset(long offset) {
        curOffset = offset;
    }

    public int getHostChunkIndex() {
        return hostChunkIndex;
    }

    public boolean hasChildChunks() {
        return childChunks != null && !childChunks.isEmpty();
    }

    /** A copy of this chunk and its children. */
    public DownloadChunk copy() {
        // The constructor resets curOffset and recomputes the length, so the next three lines put
        // back the stored values.
        DownloadChunk chunk = new DownloadChunk(id, chunkIndex, startOffset, endOffset);
        chunk.curOffset = curOffset;
        chunk.chunkContentLen = chunkContentLen;
        chunk.hostChunkIndex = hostChunkIndex;
        if (hasChildChunks()) {
            // Children are copied one by one, so the copy's offsets change apart from this
            // chunk's. bindIndex is not carried over.
            chunk.childChunks = new java.util.ArrayList<>();
            for (DownloadChunk child : childChunks) {
                chunk.childChunks.add(child.copy());
            }
        }
        return chunk;
    }
}
