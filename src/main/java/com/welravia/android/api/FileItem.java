/*
 * Wraps one upload, either a File read on demand or a name with bytes already in memory.
 * getContent reads the file once and caches the bytes, getMimeType derives a type from those
 * bytes, and getFileName falls back to the file's own name.
 */
package com.welravia.android.api;

import com.welravia.android.api.internal.util.FFCSUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class FileItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private File file;

	private String fileName;

	private String mimeType;

	private byte[] content;

	public FileItem(File file) {
		this.file = file;
	}

	public FileItem(String fileName) {
		this(new File(fileName));
	}
	public FileItem(String fileName, byte[] content) {
		this.fileName = fileName;
		this.content = content;
	}
	public FileItem(String fileName, byte[] content, String mimeType) {
		this(fileName, content);
		this.mimeType = mimeType;
	}

	public String getFileName() {
		if(null == fileName){
			// A missing file leaves the name null.
			if(null != file && file.exists()) {
				this.fileName = file.getName();
			}
		}
		return this.fileName;
	}

	public String getMimeType() throws IOException {
		if(null == mimeType) {
			mimeType = FFCSUtils.getMimeType(getContent());
		}
		return mimeType;
	}

	public byte[] getContent() throws IOException {
		// Supplied bytes win; with no bytes and no existing file, null is returned.
		if (null == this.content && null != file && file.exists()) {
			InputStream is = null;
			ByteArrayOutputStream baos = null;
			try {
				is = new FileInputStream(file);
				baos = new ByteArrayOutputStream();
				int tmp;
				// Reads one byte per call on an unbuffered stream.
				while ( (tmp = is.read()) != -1) {
					baos.write(tmp);
				}

				this.content = baos.toByteArray();
			} finally {
				if(null != baos){
					baos.close();
				}
				if(null != is){
					is.close();
				}
			}
		}
		return this.content;
	}

}
