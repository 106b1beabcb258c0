package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

/**
 * Stand-in server: one request as the app sends it, read into parameters. Query string, url-encoded
 * form, multipart form (text parts and file parts) and a JSON object body all land in one
 * parameter map; a name sent twice (attIdList=1&attIdList=2) becomes a list.
 */
public final class StubRequest {

    /** One file part of a multipart body. */
    public static final class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** Decoded path without the query string, e.g. /zhsq/api/v4/building/list.json */
    public final String path;
    /** Scheme, host and port the client used, e.g. http://127.0.0.1:8089 */
    public final String origin;
    public final Map<String, Object> params = new LinkedHashMap<String, Object>();
    public final List<Upload> uploads = new ArrayList<Upload>();

    StubRequest(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String rawPath = ex.getRequestURI().getRawPath();
        path = URLDecoder.decode(rawPath == null ? "/" : rawPath, "UTF-8");
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
        }
        origin = "http://" + host;
        readForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        readBody(ex);
        unpackParam();
    }

    /**
     * Some forms travel as one parameter "param" holding the Base64 of a JSON object (PersonInfoModifyDialog,
     * ForgetPsdActivity): its fields become parameters too (those not sent as themselves).
     */
    private void unpackParam() {
        Object p = params.get("param");
        if (!(p instanceof String) || ((String) p).trim().isEmpty()) {
            return;
        }
        try {
            byte[] raw = java.util.Base64.getMimeDecoder().decode(((String) p).trim());
            Map<String, Object> json = Json.parseObject(new String(raw, StandardCharsets.UTF_8));
            if (json != null) {
                for (Map.Entry<String, Object> e : json.entrySet()) {
                    if (!params.containsKey(e.getKey())) {
                        params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            // not Base64: a plain value
        }
    }

    private void readBody(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        Charset cs = charsetOf(type);
        if (lower.startsWith("multipart/")) {
            String boundary = attribute(type, "boundary");
            if (boundary != null) {
                readMultipart(body, boundary);
            }
            return;
        }
        String text = new String(body, cs);
        Map<String, Object> json = Json.parseObject(text);
        if (json != null) {
            for (Map.Entry<String, Object> e : json.entrySet()) {
                add(e.getKey(), e.getValue());
            }
        } else {
            readForm(text.trim(), cs);
        }
    }

    /** The value of a parameter as text: the first of a list, "" when absent or null. */
    public String get(String name) {
        Object v = params.get(name);
        if (v instanceof List) {
            List<?> l = (List<?>) v;
            v = l.isEmpty() ? null : l.get(0);
        }
        return v == null ? "" : String.valueOf(v);
    }

    /** The first non-empty value among the given parameter names, or "". */
    public String first(String... names) {
        for (String n : names) {
            String v = get(n);
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    @SuppressWarnings("unchecked")
    private void add(String name, Object value) {
        if (name == null || name.isEmpty()) {
            return;
        }
        if (!params.containsKey(name)) {
            params.put(name, value);
            return;
        }
        Object old = params.get(name);
        List<Object> l;
        if (old instanceof List && !(value instanceof List)) {
            l = (List<Object>) old;
        } else {
            l = new ArrayList<Object>();
            l.add(old);
            params.put(name, l);
        }
        l.add(value);
    }

    private void readForm(String raw, Charset cs) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                add(URLDecoder.decode(k, cs.name()), URLDecoder.decode(v, cs.name()));
            } catch (IllegalArgumentException e) {
                // a bare '%' the client did not encode: keep the text as sent
                add(k, v);
            }
        }
    }

    private void readMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return; // closing delimiter
            }
            start = skipLineEnd(body, start);
            int headerEnd = indexOf(body, new byte[]{'\r', '\n', '\r', '\n'}, start);
            if (headerEnd < 0) {
                return;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int next = indexOf(body, delim, dataStart);
            if (next < 0) {
                return;
            }
            int dataEnd = next;
            if (dataEnd >= 2 && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
                dataEnd -= 2;
            }
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String disposition = null;
            String partType = null;
            for (String h : headers.split("\r\n")) {
                String hl = h.toLowerCase(Locale.ROOT);
                if (hl.startsWith("content-disposition:")) {
                    disposition = h.substring(h.indexOf(':') + 1);
                } else if (hl.startsWith("content-type:")) {
                    partType = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            String name = attribute(disposition, "name");
            String fileName = attribute(disposition, "filename");
            if (fileName != null) {
                uploads.add(new Upload(name, fileName, partType, data));
            } else if (name != null) {
                // a part says its own charset, if any; the multipart header's (US-ASCII from
                // httpmime) is for the part headers, not the text, which the app sends as UTF-8
                add(name, new String(data, charsetOf(partType)));
            }
            pos = next;
        }
    }

    private static int skipLineEnd(byte[] b, int p) {
        if (p < b.length && b[p] == '\r') {
            p++;
        }
        if (p < b.length && b[p] == '\n') {
            p++;
        }
        return p;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = Math.max(0, from); k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[k + j] != needle[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }

    /** name="x" or name=x out of a header value such as a Content-Disposition or Content-Type. */
    static String attribute(String header, String attr) {
        if (header == null) {
            return null;
        }
        for (String piece : header.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(attr)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static Charset charsetOf(String type) {
        String cs = attribute(type, "charset");
        try {
            return cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
