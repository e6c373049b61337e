/*
 * Manages one stub server child process for the whole JVM, shared by every test through static
 * state. start launches it with a new temp store folder and blocks until it prints its ready line.
 * A daemon thread then keeps reading its output, and a shutdown hook stops it if the VM ends
 * early. stop destroys it and waits, so a later start runs a new process.
 */
package com.talvotia.listen_news;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

/** Starts stubs/server (the app's servers on 127.0.0.1) as a child process with a fresh store, and stops it. */
public final class StubServer {
    /**
     * Null while no server runs; start and stop are synchronized on the class, so they never race
     * on it.
     */
    private static Process process;
    private static File store;

    /** The folder where the running server keeps what was posted to it. */
    public static File store() {
        return store;
    }

    public static synchronized void start() throws Exception {
        // A second start while one runs is a no-op and keeps the current store.
        if (process != null) {
            return;
        }
        store = Files.createTempDirectory("stub-server").toFile();
        // Runs the server's single source file with this JVM's own java binary, relative to the
        // working directory. stderr is merged into stdout so one reader sees both.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/Server.java",
                store.getPath()).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        String line;
        StringBuilder seen = new StringBuilder();
        // Lines before "ready" are collected, so a failed start can show what the server printed.
        while ((line = out.readLine()) != null && !line.startsWith("ready")) {
            seen.append(line).append('\n');
        }
        // End of output before "ready" means the process ended without starting.
        if (line == null) {
            process = null;
            throw new IllegalStateException("stub server did not start:\n" + seen);
        }
        // Keeps reading the child's output, so it never blocks on a full pipe.
        Thread drain = new Thread() {
            public void run() {
                try {
                    while (out.readLine() != null) {
                    }
                } catch (Exception e) {
                }
            }
        };
        // A daemon thread doesn't keep the JVM alive after the tests end.
        drain.setDaemon(true);
        drain.start();
        // the app's crash handler may end the test VM: the server goes with it
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                try {
                    StubServer.stop();
                } catch (Exception e) {
                }
            }
        });
    }

    public static synchronized void stop() throws Exception {
        if (process != null) {
            process.destroy();
            // Waits until the process has ended, so a later start doesn't overlap it.
            process.waitFor();
            process = null;
        }
    }
}
