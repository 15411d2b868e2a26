package com.obsania.iphoneringtones;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Runs the ringtone server of stubs/ as its README command does, and waits on the main looper. */
public class TestSupport {
    static Process server;

    /** A folder of ringtone files, named as given, each holding its own name's bytes. */
    static File ringtones(String... names) throws IOException {
        File folder = Files.createTempDirectory("ringtones").toFile();
        for (String name : names) {
            Files.write(new File(folder, name).toPath(), name.getBytes());
        }
        return folder;
    }

    static void startServer(File folder) throws Exception {
        String java = System.getProperty("java.home") + "/bin/java";
        server = new ProcessBuilder(java, "stubs/server/RingtoneServer.java", folder.getPath(), "8765").inheritIO().start();
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket socket = new Socket("localhost", 8765)) {
                return;
            } catch (IOException notYet) {
                if (System.currentTimeMillis() > end) {
                    throw notYet;
                }
                Thread.sleep(100);
            }
        }
    }

    static void stopServer() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    /** Lays the view's window out and asserts that the view has an area on screen. */
    static void assertOnScreen(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        Rect rect = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(rect) || rect.height() <= 0) {
            throw new AssertionError("not on screen: " + view + " " + rect);
        }
    }

    /** Runs the main looper until done, as the app's threads and the server answer. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
