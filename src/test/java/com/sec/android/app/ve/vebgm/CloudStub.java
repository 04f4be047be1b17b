/*
 * Starts the Python server script as a child process on port 0, so the system picks a free port,
 * and takes its address from the first line the script prints. A daemon thread copies the script's
 * standard error lines into mLog, where requests counts matches. close kills the process and waits
 * for it to end.
 */
package com.sec.android.app.ve.vebgm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cloud stand-in, stubs/cloud/server.py, run on a free loopback port for a test that needs
 * its own server (settings, data or a stop of its own); its request log is kept.
 */
public final class CloudStub implements AutoCloseable {
    private static String sShared;
    public final String url;
    private final Process mProcess;
    private final List<String> mLog = Collections.synchronizedList(new ArrayList<>());

    private CloudStub(String... options) throws IOException {
        List<String> command = new ArrayList<>(List.of("python3", "stubs/cloud/server.py", "--port", "0"));
        command.addAll(List.of(options));
        mProcess = new ProcessBuilder(command).start();
        // Blocks until the script prints; if it exits first, readLine gives null and the
        // constructor fails with a NullPointerException.
        url = new BufferedReader(new InputStreamReader(mProcess.getInputStream())).readLine().replace("listening on ", "");
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(mProcess.getErrorStream())).lines()
                .forEach(mLog::add));
        // A daemon thread never keeps the JVM alive after the tests end.
        reader.setDaemon(true);
        reader.start();
    }

    public static CloudStub start(String... options) throws IOException {
        return new CloudStub(options);
    }

    /** The stand-in that .ci/run started (-Dcloud.stub), else one for the whole test run. */
    public static synchronized String shared() throws IOException {
        if (sShared == null) {
            sShared = System.getProperty("cloud.stub");
        }
        if (sShared == null) {
            CloudStub stub = start();
            // Only the address is kept, so the shared server's request log cannot be read; tests
            // that count requests start their own server.
            Runtime.getRuntime().addShutdownHook(new Thread(stub::close));
            sShared = stub.url;
        }
        return sShared;
    }

    /** Request lines served so far that contain the text. */
    public long requests(String text) {
        // A synchronized list needs its lock held while streaming over it, or a line added by the
        // reader thread can break the iteration.
        synchronized (mLog) {
            return mLog.stream().filter(line -> line.contains(text)).count();
        }
    }

    @Override
    public void close() {
        mProcess.destroy();
        try {
            mProcess.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
