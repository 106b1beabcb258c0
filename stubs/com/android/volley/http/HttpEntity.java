// Stand-in for the request-body classes that the app's volley build carried in
// com.android.volley.http (not part of the served volley 1.0.19): HttpEntity is a request body, its
// bytes and its content type, which the stand-in RequestManager sends through volley.
package com.android.volley.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpEntity {

    public static final String DEFAULT_CHARSET = "UTF-8";

    private InputStream content;

    public HttpEntity() {
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public InputStream getContent() {
        return content;
    }

    public String getContentType() {
        return "application/octet-stream";
    }

    /** "mime; charset=..." or just the mime type when charset is null. */
    protected static String createContentType(String mimeType, String charset) {
        return charset == null ? mimeType : mimeType + "; charset=" + charset;
    }

    /** Writes the body; the content stream is read once. */
    public void writeTo(OutputStream out) throws IOException {
        if (content == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        int count;
        try {
            while ((count = content.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            content.close();
            content = null;
        }
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return out.toByteArray();
    }
}
