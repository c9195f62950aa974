/*
 * The console of the engine and device stand-in (not a real engine or phone). Surefire does not
 * pick it up by itself (no *Test name); run it with
 *   mvn -B -q test -Dtest=ConsoleRunner -Dsurefire.failIfNoSpecifiedTests=false [-Dconsole.in=FILE]
 * It reads lines from FILE (default /dev/tty, the terminal, as Surefire keeps the forked JVM's
 * stdin for itself): "<helperMethod> <json>", "tap <view-id>", "type <view-id> <text>", "back",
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
        String file = System.getProperty("console.in", "/dev/tty");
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
