/*
 * Stand-in for the ads gate, a server that can't be had here: GET /ads/gate.php answers the JSON
 * array in banners.json of its folder; any other path serves the file of that name beside it (the
 * banner images). Run from the project: java stubs/gate/AdsGate.java [folder] [port]
 */
package stubs.gate;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdsGate {

    public static final int PORT = 8765;
    private final HttpServer server;

    public AdsGate(File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(folder, path.equals("/ads/gate.php") ? "banners.json" : path.substring(1));
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        new AdsGate(new File(args.length > 0 ? args[0] : "stubs/gate"), port);
        System.out.println("ads gate on http://127.0.0.1:" + port + "/ads/gate.php");
    }
}
