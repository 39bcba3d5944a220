package com.danikula.android.garden.io;

import com.google.common.io.ByteStreams;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    /**
     * Null and a failing close are both ignored.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do: the stream is not used any more
            }
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        ByteStreams.copy(in, out);
    }
}
