// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** One answer: the envelope {"status", "msg", "data"}, or the bytes of a stored file. */
public class Reply {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    final String msg;
    final Object data;
    byte[] file;
    String fileType;

    private Reply(int status, String msg, Object data) {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }

    static Reply ok(String msg, Object data) {
        return new Reply(200, msg, data);
    }

    static Reply ok(Object data) {
        return new Reply(200, "success", data);
    }

    static Reply fail(int status, String msg) {
        return new Reply(status, msg, null);
    }

    static Reply file(byte[] bytes, String type) {
        Reply reply = new Reply(200, null, null);
        reply.file = bytes;
        reply.fileType = type;
        return reply;
    }

    /** An answer object from key, value pairs, in that order. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    String toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("msg", msg);
        json.add("data", GSON.toJsonTree(data));
        return GSON.toJson(json);
    }
}
