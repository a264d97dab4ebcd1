/*
 * Stand-in for the plugin's licence server: it serves 127.0.0.1 only and refuses every plugin.
 * Run: java stubs/LicenceServer.java [port], 8888 by default.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenceServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            boolean check = exchange.getRequestURI().getPath().equals("/tb/plugin/get-or-insert");
            byte[] body = (check ? "{\"code\":0,\"data\":{\"state\":false}}" : "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(check ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Licence server stand-in on http://127.0.0.1:" + port);
    }
}
