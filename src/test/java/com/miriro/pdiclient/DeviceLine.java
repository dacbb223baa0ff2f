/*
 * Starts the device program's start script through bash with the given line path, and sends its
 * combined output to a log file under target. The constructor blocks until the log shows the
 * program's start line, or fails after 60 seconds or if the process dies first. log reads that
 * file on demand, and close ends the process, waiting up to 10 seconds.
 */
package com.miriro.pdiclient;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Runs stubs/pdi-device/start with its client end at a given path, until closed.
 */
public class DeviceLine implements AutoCloseable {

    private final Process process;
    private final File log;

    public DeviceLine(String path) throws Exception {
        log = new File("target", "pdi-device-" + new File(path).getName() + ".log");
        // Deleting the old log keeps the start check from matching text left by an earlier run.
        Files.deleteIfExists(log.toPath());
        process = new ProcessBuilder("bash", "stubs/pdi-device/start", path)
                .redirectErrorStream(true).redirectOutput(log).start();
        for (long end = System.currentTimeMillis() + 60000; !log().contains("stand-in on"); Thread.sleep(100)) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                close();
                throw new IllegalStateException("the PDI device stand-in did not start:\n" + log());
            }
        }
    }

    public String log() throws Exception {
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    @Override
    public void close() throws Exception {
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
    }
}
