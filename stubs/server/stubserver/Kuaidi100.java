// Stand-in for the courier-tracking service the exchange records ask (GET http://m.kuaidi100.com/query?type=<company
// code>&postid=<waybill>...): a second JDK HttpServer on 127.0.0.1, reached through a ProxySelector that sends that
// host (and only it) there. Its data is the app server stand-in's table kuaidi_tracks {type, postid, state,
// data [{context, time}], newest first}; the reply is {"status":"200","state":..,"data":[..]}, or
// {"status":"201","message":..} for an unknown waybill.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

final class Kuaidi100 {
    static final String HOST = "m.kuaidi100.com";

    private Kuaidi100() {
    }

    /** Starts the stand-in over the server's store and routes HOST to it. */
    static void start(final Server server) {
        final HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/query", ex -> answer(server.store(), ex));
        http.start();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, http.getAddress());
        final ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (HOST.equalsIgnoreCase(uri.getHost())) {
                    return Collections.singletonList(proxy);
                }
                return direct != null ? direct.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    private static void answer(Store store, HttpExchange ex) throws IOException {
        String type = "", postid = "";
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("type")) type = kv.length > 1 ? kv[1] : "";
            if (kv[0].equals("postid")) postid = kv.length > 1 ? kv[1] : "";
        }
        JSONObject reply;
        try {
            JSONObject track = null;
            synchronized (store) {
                for (JSONObject row : store.findAll("kuaidi_tracks", "postid", postid)) {
                    if (row.optString("type").equals(type)) track = new JSONObject(row.toString());
                }
            }
            reply = track == null
                    ? Server.obj("status", "201", "message", "快递公司参数异常：单号不存在或者已经过期")
                    : Server.obj("status", "200", "state", track.optString("state"), "data", track.optJSONArray("data"));
        } catch (Exception e) {
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        ex.close();
    }
}
