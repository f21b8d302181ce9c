// Stand-in for the app's REST backend (not the real server): one parsed HTTP request
// (query string, multipart or urlencoded form, JSON body, file parts, caller token, path groups).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Req {
    /** A file part of a multipart body. */
    public static final class Part {
        public final String filename, contentType;
        public final byte[] bytes;
        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename; this.contentType = contentType; this.bytes = bytes;
        }
    }

    public final String method, path, token;
    public final Map<String, String> params = new LinkedHashMap<>(); // query + form text parts
    public final Map<String, Part> files = new LinkedHashMap<>();
    public Object json;                 // JSONObject or JSONArray when the body is JSON
    List<String> groups = List.of();    // regex groups of the matched route

    Req(String method, String path, String rawQuery, String token, String contentType, byte[] body) {
        this.method = method; this.path = path; this.token = token == null ? "" : token.trim();
        parseUrlEncoded(rawQuery);
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (body.length == 0) return;
        if (ct.startsWith("multipart/")) parseMultipart(contentType, body);
        else if (ct.startsWith("application/x-www-form-urlencoded")) parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        else {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.startsWith("{") || s.startsWith("[")) json = JSON.parse(s);
        }
    }

    // ---- accessors ----

    /** A parameter from the query, the form or a JSON object body; null when absent. */
    public String str(String key) {
        String v = params.get(key);
        if (v == null && json instanceof JSONObject) v = ((JSONObject) json).getString(key);
        return v;
    }

    public String str(String key, String def) {
        String v = str(key);
        return v == null ? def : v;
    }

    /** An int parameter; accepts "12", "12.0" and numbers; def when absent or not a number. */
    public int num(String key, int def) { return toInt(str(key), def); }

    /** The i-th regex group of the route (1-based as in regex). */
    public String group(int i) { return groups.get(i - 1); }

    public JSONArray jsonArray() { return json instanceof JSONArray ? (JSONArray) json : new JSONArray(); }

    static int toInt(Object v, int def) {
        if (v == null) return def;
        if (v instanceof Number) return ((Number) v).intValue();
        String s = v.toString().trim();
        if (s.isEmpty()) return def;
        try { return (int) Double.parseDouble(s); } catch (NumberFormatException e) { return def; }
    }

    // ---- parsing ----

    private void parseUrlEncoded(String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts go to params, parts with a filename to files. */
    private void parseMultipart(String contentType, byte[] body) {
        String boundary = headerParam(contentType, "boundary");
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start = skipLineEnd(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next; // strip the line break before the next delimiter
            if (end > start && body[end - 1] == '\n') end--;
            if (end > start && body[end - 1] == '\r') end--;
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] b, int start, int end) {
        String name = null, filename = null, type = "application/octet-stream";
        int p = start;
        while (p < end) { // part headers, up to an empty line
            int eol = p;
            while (eol < end && b[eol] != '\n') eol++;
            String line = new String(b, p, eol - p, StandardCharsets.UTF_8).replace("\r", "");
            p = Math.min(eol + 1, end);
            if (line.isEmpty()) break;
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String h = line.substring(0, colon).trim().toLowerCase(), v = line.substring(colon + 1).trim();
            if (h.equals("content-disposition")) {  // Ktor may put filename= on a line of its own
                String n = headerParam(v, "name"), f = headerParam(v, "filename");
                if (n != null) name = n;
                if (f != null) filename = f;
            }
            else if (h.equals("content-type")) type = v;
        }
        if (name == null) return;
        byte[] data = new byte[Math.max(0, end - p)];
        System.arraycopy(b, p, data, 0, data.length);
        if (filename != null) files.put(name, new Part(filename, type, data));
        else params.put(name, new String(data, StandardCharsets.UTF_8));
    }

    /** Reads a parameter such as name="x", name=x or filename=a b.png from a header value. */
    static String headerParam(String header, String key) {
        for (String seg : header.split(";")) {
            String s = seg.trim();
            int eq = s.indexOf('=');
            if (eq < 0 || !s.substring(0, eq).trim().equalsIgnoreCase(key)) continue;
            String v = s.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1).replace("\\\"", "\"");
            return v;
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
