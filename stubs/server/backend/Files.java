// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

/** Picture uploads (UploadImageApi) and serving the uploaded pictures back. */
class Files {

    private final Server server;
    private final Store store;

    Files(Server server, Store store) {
        this.server = server;
        this.store = store;
        server.post("api/upload/image", true, this::upload);
        server.get("uploads/", false, this::download);
    }

    /** Keeps the "file" part and answers with the URL it can be loaded from. */
    private Reply upload(Request request) {
        Request.Part part = request.file("file");
        if (part == null || part.bytes.length == 0) {
            return Reply.fail(400, "请选择图片");
        }
        int dot = part.fileName.lastIndexOf('.');
        String name = store.randomHex(16) + (dot >= 0 ? part.fileName.substring(dot) : "");
        store.files.put(name, new Store.StoredFile(part.type, part.bytes));
        return Reply.ok("上传成功", Reply.map("url", server.baseUrl() + "uploads/" + name));
    }

    private Reply download(Request request) {
        Store.StoredFile file = store.files.get(request.pathParam);
        return file == null ? Reply.fail(404, "文件不存在") : Reply.file(file.bytes, file.type);
    }
}
