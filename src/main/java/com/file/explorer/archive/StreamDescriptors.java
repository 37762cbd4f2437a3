package com.file.explorer.archive;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands a stream to a reader of a document as the read end of a pipe, fed on a worker thread.
 */
public final class StreamDescriptors {

    private StreamDescriptors() {
    }

    public static ParcelFileDescriptor fromInputStream(InputStream input) throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        ParcelFileDescriptor writeEnd = pipe[1];
        new Thread(() -> {
            try (InputStream in = input;
                 OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(writeEnd)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException ignored) {
                // the reader closed its end
            }
        }, "document-stream").start();
        return pipe[0];
    }
}
