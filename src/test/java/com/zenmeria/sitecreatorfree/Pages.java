package com.zenmeria.sitecreatorfree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: pages under the app's Download folder, screens started as the app starts them. */
final class Pages {
    /**
     * The editors' row counts in the tests depend on this markup: a title, a description meta, two
     * nav links, h1, h2, and a p with a br.
     */
    static final String PAGE = "<html><head><title>Old title</title>"
            + "<meta name=\"description\" content=\"Old description\"></head><body>"
            + "<nav><a href=\"a.html\">Home</a><a href=\"b.html\">Shop</a></nav>"
            + "<h1>First heading</h1><h2>Second heading</h2><p>Line one<br>Line two</p></body></html>";

    private Pages() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Paths are relative to the app's external Download folder. The tests use MyUnzip for template
     * sites and MyDownloadSites for downloaded ones.
     */
    static File file(String path) {
        return new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), path);
    }

    static File write(String path, String text) throws IOException {
        return write(path, text.getBytes(StandardCharsets.UTF_8));
    }

    static File write(String path, byte[] data) throws IOException {
        File file = file(path);
        // The result of mkdirs is ignored because it is false when the folder already exists.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The extras that WebViewActivity's List item sends: uri as a file URI, uriforsave as a path. */
    static Intent open(Class<?> screen, File page) {
        return new Intent(app(), screen)
                .putExtra("uri", Uri.fromFile(page).toString())
                .putExtra("uriforsave", page.getAbsolutePath());
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that the last started intent names, with that intent. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent intent = next(screen);
        return start(screen, intent);
    }

    static Intent next(Class<?> screen) {
        // This takes the intent off the queue, so each call checks the next screen that was
        // started.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue("no screen was started", intent != null);
        // The failure message is the class that was actually started.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(screen.getName()));
        return intent;
    }

    static void click(ListView listview, int position) {
        // A fresh row view is built from the adapter, and the position is also passed as the id.
        listview.performItemClick(listview.getAdapter().getView(position, null, listview), position, position);
    }

    /** Selects an item of the screen's action bar menu, as a tap on it does. */
    static void menu(Activity screen, int id) {
        // Idling first makes sure the toolbar menu has been inflated. Idling again afterwards runs
        // the work that the item posted.
        idle();
        Toolbar toolbar = screen.findViewById(R.id.toolbarMain);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the background work of a screen has shown its result. The clock
     * moves on too, since background loopers (Picasso's batches) wait on it.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs up to 500 rounds of 10 ms looper time plus 10 ms of real sleep, which is
        // about 5 s of each before it gives up.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
