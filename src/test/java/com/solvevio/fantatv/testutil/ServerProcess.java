/*
 * start runs ContentServer.java with the current JVM's java launcher from the working directory,
 * with key=value arguments. A daemon thread reads its standard output and drops lines until the
 * first "ready", which releases the latch that start waits on for up to 60 s. Every later line is
 * recorded as a request. requests returns a snapshot of those lines, and stop kills the process
 * and waits for it to exit.
 */
package com.solvevio.fantatv.testutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the content server stand-in (stubs/server/ContentServer.java) as a child process and keeps
 * the request lines it prints after "ready".
 */
public class ServerProcess {

    private final Process process;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final CountDownLatch ready = new CountDownLatch(1);

    private ServerProcess(Process process) {
        this.process = process;
    }

    /**
     * Starts the server with the given key=value arguments and waits until it listens.
     */
    public static ServerProcess start(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        // Uses the java from java.home, so the server runs on the same JVM as the tests; given a
        // .java file, the launcher compiles and runs it directly.
        command.add(System.getProperty("java.home") + "/bin/java");
        command.add("stubs/server/ContentServer.java");
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command)
                .directory(new File(System.getProperty("user.dir")))
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        final ServerProcess server = new ServerProcess(process);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                server.readOutput();
            }
        });
        // A daemon thread cannot keep the JVM alive while it is blocked reading.
        reader.setDaemon(true);
        reader.start();
        // Waits at most 60 s, then kills the process and throws; a server that exits without
        // printing "ready" also ends up here after the full wait.
        if (!server.ready.await(60, TimeUnit.SECONDS)) {
            server.stop();
            throw new IllegalStateException("ContentServer did not print ready");
        }
        return server;
    }

    private void readOutput() {
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                // Lines before "ready" are dropped; after it, every line, including another
                // "ready", is recorded as a request.
                if (ready.getCount() > 0) {
                    if (line.equals("ready")) {
                        ready.countDown();
                    }
                } else {
                    // Added on the reader thread while the test thread may read, which is why the
                    // list is synchronized.
                    requests.add(line);
                }
            }
        } catch (IOException e) {
            // The stream closes when the server is stopped.
        }
    }

    /**
     * The request lines seen so far, e.g. "GET /dd/anime.json", "POST /dd/episodes lulu=...".
     */
    public List<String> requests() {
        // Copies under the list's lock so callers get a snapshot they can iterate while the reader
        // keeps adding.
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() throws InterruptedException {
        // Once the process has exited its output stream ends, so the reader thread's loop
        // finishes.
        process.destroy();
        process.waitFor();
    }
}
