// Stand-in for the app's server: a small working replacement on 127.0.0.1 (JDK HttpServer), its data in memory
// (Store), seeded from seed.json beside it. Wire format (ours): the app POSTs {"code":..,"version":..,"data":{..}}
// as JSON to any path; the reply is the JSON envelope {"result":1,"msg":..,"data":..}. A GET of /files/<name>
// serves stubs/server/files/<name>. An unknown code is answered 404, a failing handler 500.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Server {

    /** Answers one code: the request's "data" in, the whole reply envelope out (see ok, refuse, error). */
    public interface Handler {
        JSONObject answer(Store store, JSONObject data) throws Exception;
    }

    private static Server running;

    private final HttpServer http;
    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final Store store = new Store();

    /** Each area's codes; a new area adds one line here. */
    private void register() {
        LaunchCodes.register(this);
        UserCodes.register(this);
        ListCodes.register(this);
        ExchangeCodes.register(this);
        SigninCodes.register(this);
        StoreCodes.register(this);
        VipCodes.register(this);
        LoginCodes.register(this);
        MineCodes.register(this);
        WithdrawCodes.register(this);
        InviteCodes.register(this);
        OrderCodes.register(this);
        AddressCodes.register(this);
        CommentCodes.register(this);
        NearbyCodes.register(this);
        GoodsCodes.register(this);
        ShareCodes.register(this);
        RedCodes.register(this);
        StealCodes.register(this);
        LifeShopCodes.register(this);
        MessageCodes.register(this);
        AderCodes.register(this);
        AdCodes.register(this);
        CartCodes.register(this);
        StartCodes.register(this);
    }

    /** Starts the server once (127.0.0.1, a free port), seeded; later calls return the same one. */
    public static synchronized Server start() {
        if (running == null) {
            try {
                running = new Server();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return running;
    }

    private Server() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "stubserver");
            thread.setDaemon(true);
            return thread;
        }));
        register();
        reset();
        http.start();
    }

    /** Registers the handler of a code; a code is registered once. */
    public void on(int code, Handler handler) {
        if (handlers.put(code, handler) != null) {
            throw new IllegalStateException("code " + code + " registered twice");
        }
    }

    /** "http://127.0.0.1:<port>/", the value of {host} in seed.json. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    /** Reloads seed.json: every table back to its seeded rows. */
    public void reset() {
        store.load(new String(resource("seed.json"), StandardCharsets.UTF_8).replace("{host}", url()));
    }

    // ---- envelopes ----

    /** Success: {"result":1,"msg":"成功","data":data}; a data object gets "code":1 and "msg" unless it has them. */
    public static JSONObject ok(Object data) throws JSONException {
        if (data instanceof JSONObject) {
            JSONObject d = (JSONObject) data;
            if (!d.has("code")) d.put("code", 1);
            if (!d.has("msg")) d.put("msg", "成功");
        }
        return new JSONObject().put("result", 1).put("msg", "成功").put("data", data);
    }

    /** Refused by the server's rules: {"result":1,"msg":msg,"data":{"code":0,"msg":msg}}. */
    public static JSONObject refuse(String msg) throws JSONException {
        return new JSONObject().put("result", 1).put("msg", msg).put("data", obj("code", 0, "msg", msg));
    }

    /** Request not served: {"result":0,"msg":msg}. */
    public static JSONObject error(String msg) throws JSONException {
        return new JSONObject().put("result", 0).put("msg", msg);
    }

    /** An object from key, value pairs. */
    public static JSONObject obj(Object... keyValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    // ---- transport ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                String path = ex.getRequestURI().getPath();
                byte[] file = path.startsWith("/files/") ? resource("files/" + path.substring(7)) : null;
                reply(ex, file == null ? 404 : 200, "application/octet-stream", file);
                return;
            }
            JSONObject request = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            JSONObject answer;
            synchronized (store) {
                answer = answer(request.optInt("code"), request.optInt("version"), request.optJSONObject("data"));
            }
            reply(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                    answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, null, null);
        }
    }

    private JSONObject answer(int code, int version, JSONObject data) throws Exception {
        for (JSONObject retired : store.rows("version")) {
            if (version < retired.optInt("min")) {
                // A retired app version: BaseHttp shows the download dialog.
                return error("版本过低，请下载新版本").put("downloadUrl", retired.optString("downloadUrl"));
            }
        }
        Handler handler = handlers.get(code);
        return handler == null ? null : handler.answer(store, data == null ? new JSONObject() : data);
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
        ex.close();
    }

    /** A file beside this class's seed (stubs/server), or null. */
    private static byte[] resource(String name) {
        try (InputStream in = Server.class.getResourceAsStream(name)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
