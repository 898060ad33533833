// Stand-in for the app's back end, for the README's example: an HTTP server on 127.0.0.1 that
// answers with the JSON file in stubs/ named after the path's last segment, or 404.
// Run from the repository's root: java stubs/BackendStub.java 8080
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class BackendStub {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = Path.of("stubs", path.substring(path.lastIndexOf('/') + 1) + ".json");
            exchange.getRequestBody().readAllBytes();
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("BackendStub on http://127.0.0.1:" + args[0] + "/");
    }
}
