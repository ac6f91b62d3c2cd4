/*
 * Prepares each Robolectric test to talk to the local MediaServer. start gives the app's package a
 * signature and an ANDROID_ID, and empties FileProvider's static cache. It starts the server once
 * per JVM on port 8181 and resets the app's Retrofit client on the current base URL. serveFrom
 * repoints the app at another root by changing Constant.base_url and nulling MediaApiBaseUrl's
 * static client, so the next call builds a new one. waitFor pumps the main looper until replies
 * posted by network threads meet the test's condition, or fails after 15 seconds.
 */
package com.prirolix.pro4kmediaart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.prirolix.pro4kmediaart.Services.MediaApiBaseUrl;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.MediaServer;

/**
 * Starts the backend stand-in once for the test JVM, gives the app the signature and device id an
 * installed app has, and waits for the app's callbacks.
 */
public class TestServer {

    /** The folder the server reads and writes its data files in. */
    public static File dataDir;

    public static synchronized void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // An installed app has at least one signing signature, and Robolectric's package info has
        // none, so code that reads the app's signature would find nothing.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a")};
        // Code that reads the device id gets a fixed, non-null value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "host-device");
        // FileProvider keeps each authority's folders for the process, and each test has its own.
        try {
            // The private static field is reached by reflection; if it is missing or renamed,
            // start fails with an IOException.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
        // Robolectric loads this class once per sandbox; the JVM's system properties are shared by
        // all of them, so the first one starts the server and the others use its data folder.
        synchronized (System.class) {
            // java.lang.System is shared by every sandbox's class loader, so locking on it and
            // storing the folder in a system property keeps the server to a single start even when
            // several sandboxes call start.
            if (System.getProperty("stub.dataDir") == null) {
                File dir = Files.createTempDirectory("stub-data").toFile();
                // The server is given the checked-in data folder and the fresh temp folder, and
                // tests read written files such as wallpapers.tsv from the temp one.
                MediaServer.start(8181, new File("stubs/server/data"), dir);
                System.setProperty("stub.dataDir", dir.getPath());
            }
        }
        // Every sandbox, including those that did not start the server, reads the folder from the
        // shared property.
        dataDir = new File(System.getProperty("stub.dataDir"));
        // Rebuilds the client on the current root, so the first call of this test makes a new
        // Retrofit client.
        serveFrom(Constant.base_url);
    }

    /** Points the app's calls at root; the next Retrofit call builds its client on it. */
    public static void serveFrom(String root) throws IOException {
        Constant.base_url = root;
        try {
            Field client = MediaApiBaseUrl.class.getDeclaredField("retrofit");
            client.setAccessible(true);
            // Setting the static field to null works because the app builds its client again when
            // the field is null.
            client.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    /** Runs the main looper, its clock moving on, until the condition holds: network replies arrive on it. */
    public static void waitFor(BooleanSupplier condition) {
        // Each poll moves the clock 50 ms, so delayed main-looper tasks also come due while
        // waiting.
        waitFor(condition, Duration.ofMillis(50));
    }

    /** As above, moving the main looper's clock by step at each poll; zero keeps it still. */
    public static void waitFor(BooleanSupplier condition, Duration step) {
        // A wall-clock deadline, since the looper's own clock is moved by the loop and cannot
        // measure real waiting.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs tasks that are due and advances the looper clock by step; with a zero step only
            // tasks already due run.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                // The 20 ms sleep gives background network threads real time to post their replies
                // before the next poll.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
