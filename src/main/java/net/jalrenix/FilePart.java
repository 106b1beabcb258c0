/*
 * Holds one file upload: the open stream to read, plus an optional file name and content type,
 * which the params classes read through the public fields; getFileName substitutes a fixed
 * placeholder when no name was given.
 */
package net.jalrenix;

import java.io.InputStream;

public class FilePart {
	public InputStream stream;
	public String fileName;
	public String contentType;


	public FilePart(InputStream stream, String fileName, String contentType) {
		this.stream = stream;
		this.fileName = fileName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return (fileName != null ? fileName : "nofilename");
	}


}
