/*
 * Reports upload progress for a multipart body. writeTo wraps the destination stream in a counting
 * filter, so every byte the parent entity writes passes through it. The listener gets the running
 * total after each write and must not be null.
 */
package app.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import callback.ProgressListener;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {


	//定义一个进度监听器
	private final ProgressListener listener;
	
	public ProgressMultipartEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}
	
	public ProgressMultipartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}
	
	public ProgressMultipartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset, final ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}
	
	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// A new counter is made for each writeTo call, so writing the same entity a second time
		// reports from zero again.
		super.writeTo(new ProgressOutputStream(outstream, this.listener));
	}
	
	public static class ProgressOutputStream extends FilterOutputStream {
		
		
		private final ProgressListener listener;
		private long transferred;
		
		public ProgressOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}
		
		@Override
		public void write(byte[] buffer, int offset, int length) throws IOException {
            // Forwards the whole chunk in one call instead of the inherited per-byte loop, so the
            // listener fires once per chunk rather than once per byte.
            out.write(buffer, offset, length);
            this.transferred += length;
            this.listener.onProgress(this.transferred);
        }
		
		@Override
		public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.onProgress(this.transferred);
        }
	}

}
