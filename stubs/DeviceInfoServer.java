/*
 * Stand-in for the device registration server, which cannot be had: a small working replacement on
 * the JDK's own HTTP server. It takes the app's form POST to /save_device_info, keeps one record per
 * device_id (a later post updates it), prints what it holds after each post, and answers 200.
 *
 * Run: java stubs/DeviceInfoServer.java [port]   (8085 by default, as ApiClient.BASE_URL names)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfoServer {

    private static final Map<String, Map<String, String>> devices = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/save_device_info", DeviceInfoServer::saveDeviceInfo);
        server.start();
        System.out.println("Device registration server on http://localhost:" + port + "/save_device_info");
    }

    private static void saveDeviceInfo(HttpExchange exchange) throws IOException {
        int status = 405;
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> fields = parseForm(exchange.getRequestBody());
            String deviceId = fields.get("device_id");
            if (deviceId == null) {
                status = 400;
            } else {
                synchronized (devices) {
                    devices.put(deviceId, fields);
                    System.out.println(devices.size() + " device(s):");
                    for (Map<String, String> device : devices.values()) {
                        System.out.println("  " + device);
                    }
                }
                status = 200;
            }
        }
        byte[] body = (status == 200 ? "OK" : "Error " + status).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        String form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
