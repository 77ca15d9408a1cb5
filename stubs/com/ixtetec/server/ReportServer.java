// Stand-in for the maker's report server (not to be had here): an HTTP server on loopback that
// takes the form-encoded reports of com.ixtetec.kr, keeps each one and answers with its device id.
// Its authentication always refuses.
package com.ixtetec.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportServer {
    protected final HttpServer server;
    private final List<Map<String, List<String>>> reports =
            Collections.synchronizedList(new ArrayList<Map<String, List<String>>>());
    private int devices;

    /** Starts on loopback at the given port (0 picks a free one). */
    public ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, report(parse(read(exchange.getRequestBody()))));
            }
        });
        server.start();
    }

    /** The address to give the app's server setting. */
    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public List<Map<String, List<String>>> getReports() {
        synchronized (reports) {
            return new ArrayList<Map<String, List<String>>>(reports);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized Map<String, String> report(Map<String, List<String>> report) {
        Map<String, String> answer = new LinkedHashMap<String, String>();
        String deviceId = first(report, "deviceId");
        if (deviceId.isEmpty()) {
            deviceId = "device-" + (++devices);
            report.put("deviceId", Collections.singletonList(deviceId));
        }
        reports.add(report);
        answer.put("deviceId", deviceId);
        if ("4".equals(first(report, "type"))) {
            answer.put("approved", "false");
        }
        return answer;
    }

    private static String first(Map<String, List<String>> form, String key) {
        List<String> values = form.get(key);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    static Map<String, List<String>> parse(String form) throws IOException {
        Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!result.containsKey(key)) {
                result.put(key, new ArrayList<String>());
            }
            result.get(key).add(value);
        }
        return result;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, Map<String, String> answer) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : answer.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
