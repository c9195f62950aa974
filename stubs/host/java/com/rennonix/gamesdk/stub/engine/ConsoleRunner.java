/*
 * The console of the engine and device stand-in (not a real engine or phone). Surefire does not
 * pick it up by itself (no *Test name); run it with
 *   mvn -B -q test -Dtest=ConsoleRunner -Dsurefire.failIfNoSpecifiedTests=false [-Dconsole.in=FILE]
 * It reads lines from FILE (default: Maven's standard input, which this forked JVM reaches through
 * /proc, as Surefire keeps the fork's own stdin for itself): "<helperMethod> <json>", "tap <view-id>", "type <view-id> <text>", "back",
 * "shot <file.png>", "quit". It prints every proxy message and toast. When the game calls
 * System.exit, the console says so and ends.
 */
package com.rennonix.gamesdk.stub.engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsoleRunner {

    /** The game's System.exit, turned into an exception so that the console can end cleanly. */
    static class GameExit extends SecurityException {
        GameExit(int status) {
            super("the game called System.exit(" + status + ")");
        }
    }

    /** Maven's standard input: that of the nearest ancestor process whose stdin is not this fork's pipe. */
    private static String mavenStdin() throws java.io.IOException {
        java.nio.file.Path own = java.nio.file.Files.readSymbolicLink(java.nio.file.Paths.get("/proc/self/fd/0"));
        String pid = "self";
        while (true) {
            String stat = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/proc/" + pid + "/stat")),
                    StandardCharsets.US_ASCII);
            pid = stat.substring(stat.lastIndexOf(')') + 2).split(" ")[1];
            java.nio.file.Path in = java.nio.file.Paths.get("/proc/" + pid + "/fd/0");
            if (pid.equals("1") || !java.nio.file.Files.readSymbolicLink(in).equals(own)) {
                return in.toString();
            }
        }
    }

    @SuppressWarnings("removal")
    private static void trapExit(boolean on) {
        System.setSecurityManager(!on ? null : new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new GameExit(status);
            }
        });
    }

    @Test
    public void run() throws Exception {
        Device device = new Device();
        device.realTime = true;
        trapExit(true);
        String file = System.getProperty("console.in", mavenStdin());
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            System.out.println("[console] ready: <helperMethod> <json> | tap <id> | type <id> <text> | back | shot <file.png> | quit");
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                String[] w = line.trim().split(" ", 3);
                try {
                    switch (w[0]) {
                        case "":
                            continue;
                        case "tap":
                            device.tap(w[1]);
                            break;
                        case "type":
                            device.type(w[1], w.length > 2 ? w[2] : "");
                            break;
                        case "back":
                            device.back();
                            break;
                        case "shot":
                            device.shot(w[1]);
                            System.out.println("[console] saved " + w[1]);
                            break;
                        default:
                            String json = line.trim().substring(w[0].length()).trim();
                            device.call(w[0], json.isEmpty() ? "{}" : json);
                    }
                } catch (Exception e) {
                    Throwable exit = e instanceof GameExit ? e : e.getCause();
                    if (exit instanceof GameExit) {
                        System.out.println("[console] " + exit.getMessage());
                        break;
                    }
                    System.out.println("[console] " + e + (e.getCause() != null ? " <- " + e.getCause() : ""));
                }
                for (String toast : device.newToasts()) {
                    System.out.println("[toast] " + toast);
                }
            }
        } finally {
            trapExit(false);
            device.close();
        }
    }
}
