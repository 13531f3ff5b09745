package com.ixretra.electroluxinstallerapp;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

import org.robolectric.RuntimeEnvironment;

/**
 * Runs the stand-in synchro server (stubs/synchro_server.py) at the address of R.string.api_base_url
 * for the tests of this JVM.
 */
public class TestServer {
    private static Process process;
    private static File data;
    private static boolean hooked;

    /** Starts the server on the sample catalogue unless one already answers. */
    public static synchronized void start() {
        if (process != null && process.isAlive()) return;
        stop();
        if (!answers()) launch(null);
    }

    /** Starts this JVM's own server on the given catalogue file (a copy a test may change). */
    public static synchronized void start(File dataFile) {
        if (process != null && process.isAlive() && dataFile.equals(data)) return;
        stop();
        if (answers()) throw new IllegalStateException("another server holds the stand-in's port");
        launch(dataFile);
    }

    private static void launch(File dataFile) {
        try {
            ProcessBuilder builder = new ProcessBuilder("python3", "stubs/synchro_server.py", "--port", String.valueOf(address().getPort()));
            if (dataFile != null) {
                builder.command().add("--data");
                builder.command().add(dataFile.getAbsolutePath());
            }
            builder.directory(new File(System.getProperty("basedir", ".")));
            builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
            process = builder.start();
            data = dataFile;
            if (!hooked) {
                hooked = true;
                Runtime.getRuntime().addShutdownHook(new Thread(TestServer::stop));
            }
            for (int i = 0; i < 100 && !answers(); i++) {
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("could not start the stand-in server", e);
        }
        if (!answers()) throw new IllegalStateException("the stand-in server does not answer");
    }

    /** Stops the server this JVM started, so that the app sees no server. */
    public static synchronized void stop() {
        if (process == null) return;
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
        process = null;
        data = null;
    }

    private static InetSocketAddress address() {
        URI uri = URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
        return new InetSocketAddress(uri.getHost(), uri.getPort());
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(address(), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
