/*
 * STAND-IN for the game's server (https://juego.servidor.example/), which can't be had here: it
 * serves only what the app asks of it, for the tests and local runs. Run it as root, in its own
 * process (java stubs/ServidorJuego.java DIR); it prints "listo" once it listens on 127.0.0.1:443.
 *
 * - A self-signed certificate for juego.servidor.example is made with keytool on the first start
 *   (DIR/servidor.p12); DIR/confianza.p12 holds it for the JVM that runs the app
 *   (-Djavax.net.ssl.trustStore, password "servidor"), and stubs/hosts maps the name to 127.0.0.1
 *   (-Djdk.net.hosts.file).
 * - GET /api/assets/NAME: the file DIR/assets/NAME, with its Content-Type by extension,
 *   Content-Length and an ETag from its content; If-None-Match with that ETag gives 304.
 * - GET /api/version: the release described by DIR/version.properties (codigo, nombre, notas,
 *   obligatoria, apk: a file in DIR/descargas), as JSON with its url and huella (SHA-256 of the APK).
 * - GET /descargas/NAME: that APK.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServidorJuego {

    static final String HOST = "juego.servidor.example";
    static final char[] PASSWORD = "servidor".toCharArray();
    static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg", "webp", "image/webp",
            "json", "application/json", "js", "text/javascript", "css", "text/css", "html", "text/html",
            "mp3", "audio/mpeg", "ogg", "audio/ogg", "apk", "application/vnd.android.package-archive");

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : "target/servidor");
        Files.createDirectories(dir.resolve("assets"));
        Files.createDirectories(dir.resolve("descargas"));
        Path keyStoreFile = dir.resolve("servidor.p12");
        if (!Files.exists(keyStoreFile)) {
            keytool("-genkeypair", "-alias", HOST, "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-keystore", keyStoreFile.toString());
            keytool("-exportcert", "-alias", HOST, "-keystore", keyStoreFile.toString(), "-file", dir.resolve("servidor.crt").toString());
            Files.deleteIfExists(dir.resolve("confianza.p12"));
            keytool("-importcert", "-noprompt", "-alias", HOST, "-file", dir.resolve("servidor.crt").toString(),
                    "-keystore", dir.resolve("confianza.p12").toString());
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream input = Files.newInputStream(keyStoreFile)) {
            keyStore.load(input, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/api/assets/", exchange -> serveFile(exchange, dir.resolve("assets")));
        server.createContext("/descargas/", exchange -> serveFile(exchange, dir.resolve("descargas")));
        server.createContext("/api/version", exchange -> serveVersion(exchange, dir));
        server.start();
        System.out.println("listo");
    }

    static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 7];
        command[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        System.arraycopy(args, 0, command, 1, args.length);
        System.arraycopy(new String[]{"-storetype", "PKCS12", "-storepass", "servidor", "-keypass", "servidor"}, 0,
                command, args.length + 1, 6);
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed");
        }
    }

    static void serveFile(HttpExchange exchange, Path folder) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        Path file = folder.resolve(name);
        if (name.isEmpty() || name.contains("/") || name.startsWith(".") || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "no existe".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] content = Files.readAllBytes(file);
        String etag = "\"" + sha256(content) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        send(exchange, 200, TYPES.getOrDefault(extension, "application/octet-stream"), content);
    }

    static void serveVersion(HttpExchange exchange, Path dir) throws IOException {
        Path description = dir.resolve("version.properties");
        if (!Files.isRegularFile(description)) {
            send(exchange, 404, "text/plain", "sin versión".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Properties release = new Properties();
        try (InputStream input = Files.newInputStream(description)) {
            release.load(new java.io.InputStreamReader(input, StandardCharsets.UTF_8));
        }
        String apk = release.getProperty("apk");
        String json = "{\"codigo\":" + Integer.parseInt(release.getProperty("codigo").trim())
                + ",\"nombre\":" + quote(release.getProperty("nombre", ""))
                + ",\"url\":" + quote("https://" + HOST + "/descargas/" + apk)
                + ",\"huella\":" + quote(sha256(Files.readAllBytes(dir.resolve("descargas").resolve(apk))))
                + ",\"notas\":" + quote(release.getProperty("notas", ""))
                + ",\"obligatoria\":" + Boolean.parseBoolean(release.getProperty("obligatoria", "false")) + "}";
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    static String sha256(byte[] content) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(content));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
