// Stand-in for com.android.volley.http.MultipartHttpEntity of the app's volley build: a
// multipart/form-data body of text parts and file parts. Parts are kept in the order added and the
// closing boundary is written once after the last one; file streams are read (and closed) when
// their part is added.
package com.android.volley.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class MultipartHttpEntity extends HttpEntity {

    private static final String CRLF = "\r\n";
    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final String boundary;
    private final ByteArrayOutputStream parts = new ByteArrayOutputStream();

    public MultipartHttpEntity() {
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 30; i++) {
            builder.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        }
        boundary = builder.toString();
    }

    public void addPart(String key, String value) {
        write("--" + boundary + CRLF);
        write("Content-Disposition: form-data; name=\"" + key + "\"" + CRLF);
        write("Content-Type: text/plain; charset=" + DEFAULT_CHARSET + CRLF);
        write(CRLF);
        write(value == null ? "" : value);
        write(CRLF);
    }

    public void addPart(String key, String fileName, InputStream fin, boolean isLast) {
        addPart(key, fileName, fin, "application/octet-stream", isLast);
    }

    /** isLast only tells that no more files follow; the closing boundary is added in writeTo. */
    public void addPart(String key, String fileName, InputStream fin, String type, boolean isLast) {
        write("--" + boundary + CRLF);
        write("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" + CRLF);
        write("Content-Type: " + (type == null ? "application/octet-stream" : type) + CRLF);
        write("Content-Transfer-Encoding: binary" + CRLF);
        write(CRLF);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = fin.read(buffer)) != -1) {
                parts.write(buffer, 0, count);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read file part " + fileName, e);
        } finally {
            try {
                fin.close();
            } catch (IOException ignored) {
            }
        }
        write(CRLF);
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(body());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(body());
    }

    private byte[] body() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] written = parts.toByteArray();
        out.write(written, 0, written.length);
        byte[] end = ("--" + boundary + "--" + CRLF).getBytes();
        out.write(end, 0, end.length);
        return out.toByteArray();
    }

    private void write(String text) {
        try {
            byte[] bytes = text.getBytes(DEFAULT_CHARSET);
            parts.write(bytes, 0, bytes.length);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
