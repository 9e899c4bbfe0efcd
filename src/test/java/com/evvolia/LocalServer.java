/*
 * Starts one loopback HTTP server on a free port. It points the push, receipt-verify and
 * billing-log URL system properties at itself, so code that reads those properties posts here.
 * Each request's path and its body, decoded as EUC-KR, is appended to a shared list under that
 * list's monitor, which also wakes awaitPost. Tests call clear and set answer before each case.
 */
package com.evvolia;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP server on this machine for the whole test run, standing where the push, receipt-verify
 * and billing-log servers stand: it keeps each form it is posted and answers with {@link #answer}.
 */
public class LocalServer {
    /**
     * volatile because the server's handler thread reads it while the test thread writes it.
     */
    public static volatile String answer = "";
    private static final List<String[]> posts = new ArrayList<>();
    private static HttpServer server;

    public static synchronized void start() throws Exception {
        // Later calls return at once, so every test class can call start from @BeforeClass and
        // share one server.
        if (server != null) return;
        // Port 0 lets the OS pick a free port; the real port is read back for the URLs below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            synchronized (posts) {
                // Decoded as EUC-KR to match the charset BillLog encodes its form with.
                posts.add(new String[] { exchange.getRequestURI().getPath(), body.toString("EUC-KR") });
                posts.notifyAll();
            }
            byte[] reply = answer.getBytes("EUC-KR");
            // -1 tells HttpServer there is no body; 0 would mean a chunked body.
            exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("pocket8ball.push.url", base + "/gcm/gcmClientReg");
        System.setProperty("pocket8ball.skverify.url", base + "/VerifyServer/SktVerify.aspx");
        System.setProperty("pocket8ball.billlog.url", base + "/bill/billLog");
    }

    public static void clear() {
        synchronized (posts) {
            posts.clear();
        }
    }

    /** The form fields of the first post to the path, waiting up to five seconds for it. */
    public static Map<String, String> awaitPost(String path) throws Exception {
        // The deadline is fixed once, so waking early never stretches the total wait past five
        // seconds.
        long end = System.currentTimeMillis() + 5000;
        synchronized (posts) {
            while (true) {
                for (String[] post : posts) {
                    // The earliest matching post wins, so a test clears the list between cases to
                    // avoid reading an older form.
                    if (post[0].equals(path)) return form(post[1]);
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                // wait releases the posts lock, letting the handler append a post and notify.
                posts.wait(left);
            }
        }
    }

    public static List<String> paths() {
        List<String> paths = new ArrayList<>();
        synchronized (posts) {
            for (String[] post : posts) paths.add(post[0]);
        }
        return paths;
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            // A limit of 2 keeps any '=' inside the value; for example "a=b=c" gives key "a" and
            // value "b=c", and a pair with no '=' maps to "".
            String[] kv = pair.split("=", 2);
            // The body is split on '&' before decoding, so an encoded "%26" stays inside its
            // value.
            fields.put(URLDecoder.decode(kv[0], "EUC-KR"), kv.length > 1 ? URLDecoder.decode(kv[1], "EUC-KR") : "");
        }
        return fields;
    }
}
