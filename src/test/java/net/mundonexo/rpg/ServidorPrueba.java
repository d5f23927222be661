/*
 * Runs the game server for the tests as a child JVM. start launches it and blocks until it reports
 * ready, stop ends it, and asset writes the files it serves from DIR.
 */
package net.mundonexo.rpg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Brings the stand-in game server (stubs/ServidorJuego.java) up in its own process, and down.
 */
public final class ServidorPrueba {

    public static final Path DIR = Path.of("target/servidor");
    private static Process process;

    private ServidorPrueba() {
    }

    public static synchronized void start() throws IOException {
        // Returns early while a started process is still alive, so every test setup can call
        // start.
        if (process != null && process.isAlive()) {
            return;
        }
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // Launches the server as a single source file with the running JVM's own java. Standard
        // error is merged so that the startup output reads as one stream.
        process = new ProcessBuilder(java, "stubs/ServidorJuego.java", DIR.toString()).redirectErrorStream(true).start();
        BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
        StringBuilder said = new StringBuilder();
        // Reads lines until the server prints listo. If the stream ends first, the process has
        // exited, and all it printed goes into the exception.
        for (String line = output.readLine(); !"listo".equals(line); line = output.readLine()) {
            if (line == null) {
                throw new IOException("the stand-in server did not start:\n" + said);
            }
            said.append(line).append('\n');
        }
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    }

    public static synchronized void stop() throws InterruptedException {
        process.destroy();
        // waitFor blocks until the process has ended before the caller continues.
        process.waitFor();
    }

    /** Puts a file where the server serves /api/assets/NAME. */
    public static void asset(String name, String content) throws IOException {
        Files.writeString(DIR.resolve("assets").resolve(name), content);
    }
}
