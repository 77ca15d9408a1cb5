// Stand-in for the maker's ad server (an ad service, not to be had here), on the report server's
// address: it answers the list requests of com.ixtetec.xp from the campaigns it is given, keeps
// the events uploaded to it and serves the files it is given.
package com.ixtetec.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer extends ReportServer {
    private final Map<String, List<JSONObject>> lists = new HashMap<String, List<JSONObject>>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());

    public AdServer(int port) throws IOException {
        super(port);
        for (final String list : new String[] {"native", "campaigns", "custom", "promotions", "rewards"}) {
            server.createContext("/" + list, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    List<String> placements = parse(read(exchange.getRequestBody())).get("placementId");
                    JSONArray campaigns = new JSONArray();
                    for (JSONObject campaign : campaigns(list)) {
                        if (placements == null || placements.contains(campaign.optString("placementId"))) {
                            campaigns.put(campaign);
                        }
                    }
                    answer(exchange, 200, "{\"campaigns\":" + campaigns + "}");
                }
            });
        }
        server.createContext("/events", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    JSONArray uploaded = new JSONArray(parse(read(exchange.getRequestBody())).get("events").get(0));
                    for (int i = 0; i < uploaded.length(); i++) {
                        events.add(uploaded.getJSONObject(i));
                    }
                    answer(exchange, 200, "{}");
                } catch (JSONException e) {
                    answer(exchange, 400, "{}");
                }
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] file = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
                exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (file != null) {
                        out.write(file);
                    }
                }
            }
        });
    }

    private synchronized List<JSONObject> campaigns(String list) {
        List<JSONObject> campaigns = lists.get(list);
        return campaigns == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(campaigns);
    }

    /** Adds a campaign (a JSON object) to a list: native, campaigns, custom, promotions or rewards. */
    public synchronized void addCampaign(String list, String campaign) throws JSONException {
        if (!lists.containsKey(list)) {
            lists.put(list, new ArrayList<JSONObject>());
        }
        lists.get(list).add(new JSONObject(campaign));
    }

    public void addFile(String name, byte[] content) {
        files.put(name, content);
    }

    public List<JSONObject> getEvents() {
        synchronized (events) {
            return new ArrayList<JSONObject>(events);
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
