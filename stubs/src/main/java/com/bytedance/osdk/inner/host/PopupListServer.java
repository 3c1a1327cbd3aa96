// Stand-in for the host's popup server: a loopback HTTP server answering /usdk/popups/get_list with
// {"code":0,"message":"success","data":<JSON array from the data file>} and counting the requests.
package com.bytedance.osdk.inner.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public final class PopupListServer {
    public static final String PATH = "/usdk/popups/get_list";

    private final File dataFile;
    private final AtomicInteger requestCount = new AtomicInteger();
    private HttpServer server;

    public PopupListServer(File dataFile) {
        this.dataFile = dataFile;
    }

    // Returns the port; the server listens on 127.0.0.1.
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public int getRequestCount() {
        return requestCount.get();
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            if (!exchange.getRequestURI().getPath().equals(PATH)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (!method.equals("POST") && !method.equals("GET")) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            requestCount.incrementAndGet();
            String data = new String(Files.readAllBytes(dataFile.toPath()), "UTF-8");
            byte[] body = ("{\"code\":0,\"message\":\"success\",\"data\":" + data + "}").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }
}
