/* Replacement for the app's server: ImgUploadHandler.ashx — keeps each uploaded file part in memory under
 * a generated relative path (upload/yyyyMMdd/fN.ext, never a '-') and answers the paths joined with '-',
 * "" when no file came. */
package backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ImgUploadHandler extends Handler {

    ImgUploadHandler(Store db) {
        super(db);
    }

    @Override
    String handle(String action, Req q) {
        List<String> paths = new ArrayList<>();
        for (Object[] f : q.files) {
            String name = (String) f[0];
            String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
            Map<String, Object> row = db.add("uploads", "name", name, "time", Store.now(), "bytes", f[1]);
            String path = "upload/" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/f" + row.get("id") + ext;
            row.put("path", path);
            paths.add(path);
        }
        return String.join("-", paths);
    }
}
