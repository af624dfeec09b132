/*
 * Runs the client as a separate process and returns its standard output, so that tests can drive
 * the game by text. play starts a JVM with this test's Java home and class path and
 * net.minecraft.client.main.Main as its entry point. It writes every line to the client's standard
 * input and closes that input, then reads all of the client's output and waits for it to exit.
 * newGameDir supplies the fabric.gameDir folder, and with() lengthens the PANEL_AND_CANNON script.
 */
package com.dalnetia.client;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the stand-in client in a JVM of its own, as a player starts the game: the lines are typed
 * in order, and what the client printed comes back.
 */
final class StandInClient {

    /** A panel built at 3 64 5, stored and selected as p1; cannon c1 at 8 64 16 with passcode 63. */
    static final String[] PANEL_AND_CANNON = {
        "/fill 3 64 5 15 68 5 copper_bulb",
        "/dalnetia matchNearestPanel",
        "/dalnetia addPanel p1",
        "/dalnetia addCannon c1 8 64 16",
        "/dalnetia addPasscode c1 63",
        "/dalnetia selectPanel p1",
    };

    private StandInClient() {}

    /** An empty game folder under target/, so that no run writes into the checkout. */
    static Path newGameDir() {
        try {
            // createDirectories makes target/games if it is missing and returns it; the folder
            // made inside it gets a unique name that starts with "game".
            return Files.createTempDirectory(Files.createDirectories(Path.of("target", "games")), "game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String play(Path gameDir, String... lines) throws Exception {
        Process client = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), "-Dfabric.gameDir=" + gameDir,
            "net.minecraft.client.main.Main")
            .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Closing the stream ends the client's input, so a client that reads to the end can
        // finish.
        try (OutputStream in = client.getOutputStream()) {
            in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // All output is read before waitFor, so the client cannot stall on a full pipe.
        String out = new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        client.waitFor();
        return out;
    }

    /**
     * Copies the lines of first and then those of more into a new array, leaving both arguments
     * unchanged; a null line throws NullPointerException from List.of.
     */
    static String[] with(String[] first, String... more) {
        List<String> all = new ArrayList<>(List.of(first));
        all.addAll(List.of(more));
        return all.toArray(new String[0]);
    }
}
