/*
 * Serves a byte array to media players that take a MediaDataSource, reading at any position with
 * no stream state. close() has nothing to release.
 */
package com.renrotia.poker.util;

import android.media.MediaDataSource;

/**
 * A MediaDataSource over bytes held in memory.
 */
public class ByteMediaDataSource extends MediaDataSource {
    private final byte[] data;

    public ByteMediaDataSource(byte[] data) {
        this.data = data;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        // MediaDataSource treats -1 as end of stream, so any read at or past the end gives -1.
        if (position >= data.length) {
            return -1;
        }
        // Reads stop at the end of the data: with 5 bytes, readAt(3, buf, off, 3) copies min(3, 5
        // - 3) = 2 bytes.
        int count = (int) Math.min(size, data.length - position);
        System.arraycopy(data, (int) position, buffer, offset, count);
        return count;
    }

    @Override
    public long getSize() {
        return data.length;
    }

    @Override
    public void close() {
    }
}
