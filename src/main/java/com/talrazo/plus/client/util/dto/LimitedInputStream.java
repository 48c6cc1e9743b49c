package com.talrazo.plus.client.util.dto;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads at most maxBytes from the wrapped stream and fails past that. Closing it leaves the
 * wrapped stream open, so a zip stream can go on to its next entry.
 */
public class LimitedInputStream extends FilterInputStream {

    private final long maxBytes;
    private long count;

    public LimitedInputStream(InputStream in, long maxBytes) {
        super(in);
        this.maxBytes = maxBytes;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            count(1);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n > 0) {
            count(n);
        }
        return n;
    }

    private void count(long n) throws IOException {
        count += n;
        if (count > maxBytes) {
            throw new IOException("Input exceeds the limit of " + maxBytes + " bytes");
        }
    }

    @Override
    public void close() {
    }
}
