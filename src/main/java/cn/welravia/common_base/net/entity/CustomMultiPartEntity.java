/*
 * Wraps a multipart request entity so that writing its body reports upload progress. writeTo hands
 * the parent class a ProgressOutputStream in place of the real stream. That wrapper forwards every
 * byte to the real stream and then calls the listener with the running total written so far. The
 * three constructors only choose the parent's mode, boundary and charset and store the listener.
 */
package cn.welravia.common_base.net.entity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import callback.ProgressListener;

public class CustomMultiPartEntity extends MultipartEntity {
    private final ProgressListener listener;
    public CustomMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public CustomMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public CustomMultiPartEntity(HttpMultipartMode mode, String boundary, Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    /**
     * The count belongs to one stream instance and starts at zero. onProgress receives the running
     * total, not the chunk size: writes of 4096 and then 100 bytes report 4096 and then 4196.
     */
    public static class ProgressOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long bytesWritten;

        public ProgressOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            bytesWritten = 0;
        }

        @Override
        public void write(final byte[] b, final int off, final int len) throws IOException {
            // Forwarding comes before counting, so the listener only hears about bytes the
            // underlying stream accepted. If out.write throws, the count does not advance.
            out.write(b, off, len);
            bytesWritten += len;
            listener.onProgress(bytesWritten);
        }

        @Override
        public void write(final int b) throws IOException {
            // FilterOutputStream's own array write loops over this method one byte at a time. The
            // array override above avoids that, so large writes produce one callback instead of
            // one per byte.
            out.write(b);
            bytesWritten++;
            listener.onProgress(bytesWritten);
        }
    }


    @Override
    public void writeTo(final OutputStream outputStream) throws IOException {
        // A new wrapper is made on each call, so writing the body a second time restarts the count
        // at zero.
        super.writeTo(new ProgressOutputStream(outputStream, listener));
    }
}
