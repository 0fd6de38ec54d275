// Part of the backend stand-in (see StubServer): file storage (upload, download by id).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps uploads in the Store's files under new ids, and download returns them by the id in its
 * path.
 */
class StorageApi {
    private final StubServer server;
    private final Store store;

    StorageApi(StubServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    void register() {
        server.route("/storage/unauth/download", r -> {
            byte[] bytes = store.files.get(r.path(0));
            if (bytes == null) throw new StubServer.Fail(404, "文件不存在");
            return new StubServer.Raw(bytes, "application/octet-stream");
        });
        server.route("/storage/auth/upload", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            for (Multipart.Part part : r.files.values()) {
                String fileId = store.nextId("F");
                store.files.put(fileId, part.bytes);
                data.put("fileId", fileId);
                data.put("fileName", part.fileName);
                data.put("fileSize", part.bytes.length);
            }
            if (data.isEmpty()) throw new StubServer.Fail(400, "没有上传文件");
            return data;
        });
    }
}
