/*
 * Tests the site-saving screen against a local HTTP server on the loopback address, whose handler
 * serves SECOND for /second.html and PAGE for every other path. The handler answers with the
 * status held in a field, so a test can switch it to 500 partway through. One test saves a page,
 * then checks the file in MyDownloadSites/<host>, the three resource downloads queued inside that
 * folder and the completion toast. The other saves a second page, which queues only its own image,
 * and checks that a failed fetch leaves the earlier saved copy as it was.
 */
package com.zenmeria.sitecreatorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadWebViewActivityTest {
    /**
     * Five references: a root-relative stylesheet, a relative script, a relative image, an image
     * with an encoded path and an inline data: image; the first test expects only the first three
     * to be queued.
     */
    static final String PAGE = "<html><head><link rel=\"stylesheet\" href=\"/css/site.css\">"
            + "<script src=\"js/app.js\"></script></head><body><img src=\"img/logo.png\">"
            + "<img src=\"/%2E%2E/%2E%2E/outside.png\"><img src=\"data:image/png;base64,AAAA\"></body></html>";
    /**
     * One image, so saving this page adds exactly one download request.
     */
    static final String SECOND = "<html><body><img src=\"img/second.png\"></body></html>";

    /**
     * Read by the server's handler thread and changed by the test thread, hence volatile.
     */
    volatile int status = 200;

    HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the tests read it back from getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String page = exchange.getRequestURI().getPath().equals("/second.html") ? SECOND : PAGE;
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // The length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Stops at once, so each test runs against its own server.
        server.stop(0);
    }

    @Test
    public void saveWritesThePageAndQueuesItsResourcesInsideTheSiteFolder() throws Exception {
        // A host without a dot names the site folder.
        String url = "http://localhost:" + server.getAddress().getPort() + "/";
        DownloadWebViewActivity screen = open(url);
        assertEquals(url, ((TextView) screen.findViewById(R.id.tvurl)).getText().toString());

        Pages.menu(screen, R.id.savehtml);
        // With the URL path "/", the page is stored as index.html in the host's folder.
        File site = Pages.file("MyDownloadSites/localhost");
        File saved = new File(site, "index.html");
        Pages.waitFor(saved::exists);
        // The file and the three requests appear only once the save completes, so the test polls
        // instead of asserting at once.
        Pages.waitFor(() -> downloads().getRequestCount() == 3);
        assertTrue(Pages.read(saved).contains("img/logo.png"));

        Set<String> destinations = new HashSet<>();
        // The test expects its first three requests to have ids 0, 1 and 2 in the shadow
        // DownloadManager.
        for (long id = 0; id < 3; id++) {
            destinations.add(shadowOf(downloads().getRequest(id)).getDestination().getPath());
        }
        // Both "/css/site.css" and "js/app.js" land under the site folder, since the page sits at
        // the site root.
        assertEquals(Set.of(site + "/css/site.css", site + "/js/app.js", site + "/img/logo.png"), destinations);

        // Completion is simulated with the broadcast the system would send, carrying the
        // activity's own downloadID.
        Pages.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, screen.downloadID));
        Pages.idle();
        assertEquals("Download Completed!", ShadowToast.getTextOfLatestToast());
        // Removing the finished download from DownloadManager would delete its file.
        assertNotNull(downloads().getRequest(screen.downloadID));

        screen.onBackPressed();
        // Back leads to the start screen.
        Pages.next(DownloadActivity.class);
    }

    @Test
    public void anotherPageQueuesOnlyItsOwnResourcesAndAFailedFetchKeepsTheSavedCopy() throws Exception {
        String host = server.getAddress().getAddress().getHostAddress();
        String base = "http://" + host + ":" + server.getAddress().getPort();
        DownloadWebViewActivity screen = open(base + "/index.html");
        Pages.menu(screen, R.id.savehtml);
        Pages.waitFor(() -> downloads().getRequestCount() == 3);

        WebView webview = screen.findViewById(R.id.webview);
        webview.loadUrl(base + "/second.html");
        // After loading the second page in the same screen, the test again reports the page start
        // itself.
        shadowOf(webview).getWebViewClient().onPageStarted(webview, base + "/second.html", null);
        Pages.menu(screen, R.id.savehtml);
        File saved = Pages.file("MyDownloadSites/" + host + "/second.html");
        Pages.waitFor(() -> saved.exists() && downloads().getRequestCount() > 3);
        // Only img/second.png is added; the first page's resources are not queued again.
        assertEquals(4, downloads().getRequestCount());

        status = 500;
        Pages.menu(screen, R.id.savehtml);
        Pages.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("could not be loaded"));
        // The saved file still holds what the second save wrote.
        assertEquals(SECOND + "\n", Pages.read(saved));
    }

    /** Opens the site screen on url, and starts the page as the browser engine does. */
    private static DownloadWebViewActivity open(String url) {
        DownloadWebViewActivity screen = Pages.start(DownloadWebViewActivity.class,
                new Intent(Pages.app(), DownloadWebViewActivity.class).putExtra("url", url));
        WebView webview = screen.findViewById(R.id.webview);
        // The screen loads the address it was started with.
        assertEquals(url, shadowOf(webview).getLastLoadedUrl());
        // What the browser engine does when the page starts, which Robolectric leaves to the test.
        shadowOf(webview).getWebViewClient().onPageStarted(webview, url, null);
        return screen;
    }

    private static ShadowDownloadManager downloads() {
        // Shadow of the app's DownloadManager, which records each queued request.
        return shadowOf((DownloadManager) Pages.app().getSystemService(Context.DOWNLOAD_SERVICE));
    }
}
