/* Replacement for the app's server (request side): the form fields of one request, read from the query
 * string, a form-urlencoded body or a multipart/form-data body (whose file parts are kept as bytes). */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Req {

    final Map<String, String> params = new HashMap<>();
    /** Uploaded files: {filename, bytes}. */
    final List<Object[]> files = new ArrayList<>();

    static Req read(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.form(ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[65536];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            q.multipart(buf.toByteArray(), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            q.form(new String(buf.toByteArray(), StandardCharsets.UTF_8));
        }
        return q;
    }

    private void form(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // past the delimiter and its CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = new byte[next - 2 - (headEnd + 4)]; // the part ends with CRLF before the delimiter
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) {
                files.add(new Object[]{filename, data});
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) {
            return null;
        }
        i += key.length() + 4;
        return head.substring(i, head.indexOf('"', i));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A parameter, "" when absent. */
    String s(String k) {
        String v = params.get(k);
        return v == null ? "" : v;
    }

    int i(String k) {
        return Store.i(s(k));
    }

    double d(String k) {
        return Store.d(s(k));
    }
}
