// Stand-in for the app's backend (it can't be had here): a small HTTP server on this machine that
// serves the version info from a JSON file at /version and the update apk from a file at /app.apk.
// Start: BackendServer VERSION_JSON APK_FILE [PORT], port 8080 by default.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class BackendServer {

    public static HttpServer start(int port, final File versionJson, final File apk) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/version", new FileHandler(versionJson, "application/json"));
        server.createContext("/app.apk", new FileHandler(apk, "application/vnd.android.package-archive"));
        server.start();
        return server;
    }

    static class FileHandler implements HttpHandler {
        final File file;
        final String type;

        FileHandler(File file, String type) {
            this.file = file;
            this.type = type;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 8080;
        start(port, new File(args[0]), new File(args[1]));
        System.out.println("Backend stand-in on http://127.0.0.1:" + port);
    }
}
