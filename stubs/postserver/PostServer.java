/*
 * Stand-in for the post site that shared links point at, which can't be had here. A small HTTPS
 * server on this machine: GET /p/CODE/ (any query) answers CODE.json from the served folder, any
 * other path the file of that name from it (previews and media), a missing file 404.
 * Its key is stubs/localhost.p12 (localhost and 127.0.0.1), which the app's JVM trusts.
 * Run from the project's root: java stubs/postserver/PostServer.java PORT FOLDER
 */
package postserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PostServer {

    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    private static final Pattern POST_PATH = Pattern.compile("/p/([^/]+)/?");

    public static HttpsServer start(int port, Path folder) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/localhost.p12")) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Matcher post = POST_PATH.matcher(path);
            Path file = folder.resolve(post.matches() ? post.group(1) + ".json" : path.substring(1));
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
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Serving " + args[1] + " on https://localhost:" + args[0]);
    }
}
