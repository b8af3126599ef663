/*
 * Checks that ByteMediaDataSource clips a read at the end of its data and reports end of stream.
 */
package com.renrotia.poker.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteMediaDataSourceTest {

    @Test
    public void readsFromThePositionUpToTheEndThenGivesMinusOne() {
        ByteMediaDataSource source = new ByteMediaDataSource(new byte[]{1, 2, 3, 4, 5});
        byte[] buffer = new byte[4];
        assertEquals(5, source.getSize());
        // Position 3 of 5 leaves 2 bytes, so only 4 and 5 are copied, into buffer slots 1 and 2;
        // the rest stay 0.
        assertEquals(2, source.readAt(3, buffer, 1, 3));
        assertArrayEquals(new byte[]{0, 4, 5, 0}, buffer);
        assertEquals(-1, source.readAt(5, buffer, 0, 4));
    }
}
