/* Replacement for the app's server: the GET pages — fenxiang.aspx (share page of an uploaded screenshot),
 * ydfx.aspx (share page of a post), and the stored images at /<path> and /suoluetu/<path> (thumbnail: the
 * same bytes). The seed's pictures are plain generated PNGs. */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Pages {

    private final Store db;

    Pages(Store db) {
        this.db = db;
    }

    void serve(HttpExchange ex, String path, Req q) throws IOException {
        if (path.equals("/fenxiang.aspx")) {
            html(ex, "<img src=\"/" + esc(q.s("img")) + "\" style=\"width:100%\">");
            return;
        }
        if (path.equals("/ydfx.aspx")) {
            Map<String, Object> p = db.byId("sports", q.s("sport"));
            if (p == null) {
                html(ex, "<p>动态不存在</p>");
                return;
            }
            Map<String, Object> r = new Rows(db).post(p, null);
            StringBuilder b = new StringBuilder("<h3>" + esc(r.get("unic")) + "</h3><p>" + esc(r.get("sports_content"))
                    + "</p><p>" + esc(r.get("sports_time")) + " " + esc(r.get("sports_add")) + "</p>");
            for (String img : ((String) r.get("sports_img")).split("-")) {
                if (!img.isEmpty()) {
                    b.append("<img src=\"/").append(esc(img)).append("\" style=\"width:30%\">");
                }
            }
            html(ex, b.append("<p>赞 ").append(r.get("sports_ds")).append(" 评论 ").append(r.get("sports_pl")).append("</p>").toString());
            return;
        }
        String file = path.substring(1);
        if (file.startsWith("suoluetu/")) {
            file = file.substring("suoluetu/".length());
        }
        Map<String, Object> up = db.first("uploads", "path", file);
        if (up == null) {
            Backend.send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = file.endsWith(".png") ? "image/png" : file.endsWith(".gif") ? "image/gif" : "image/jpeg";
        Backend.send(ex, 200, type, (byte[]) up.get("bytes"));
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        Backend.send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 64x64 PNG of one colour chosen from the path. */
    static byte[] placeholderPng(String path) {
        try {
            int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf), size = 64;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0); // no filter
                for (int x = 0; x < size; x++) {
                    raw.write(rgb >> 16);
                    raw.write(rgb >> 8);
                    raw.write(rgb);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream d = new DeflaterOutputStream(z);
            d.write(raw.toByteArray());
            d.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
