/*
 * Robolectric tests that drive the start screen and the screens it leads to through the Pages
 * helpers. An empty address shows a prompt and opens nothing, and a typed address goes to the save
 * screen. A page saved under MyDownloadSites is listed, opens in the preview, then in its tag
 * list, and comes back. The help menu item on three screens opens the shipped help page.
 */
package com.zenmeria.sitecreatorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /**
     * The intent the launcher sends for this package, so the screen starts as it does when the app
     * is opened.
     */
    static Intent launcher() {
        return Pages.app().getPackageManager().getLaunchIntentForPackage(Pages.app().getPackageName());
    }

    @Test
    public void addressOpensTheSaveScreenAndAnEmptyFieldOpensNothing() {
        DownloadActivity screen = Pages.start(DownloadActivity.class, launcher());
        screen.findViewById(R.id.url_button).performClick();
        assertEquals(screen.getString(R.string.item_enterurl), ShadowToast.getTextOfLatestToast());
        // No next started activity means the empty field opened nothing.
        assertNull(shadowOf(Pages.app()).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.edtext)).setText("https://example.com/");
        screen.findViewById(R.id.url_button).performClick();
        assertEquals("https://example.com/", Pages.next(DownloadWebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void savedPageOpensInThePreviewAndItsTagList() throws Exception {
        // One site folder holding one page, so the list has exactly one row, labelled folder/file.
        File page = Pages.write("MyDownloadSites/example.com/index.html", Pages.PAGE);
        DownloadActivity start = Pages.start(DownloadActivity.class, launcher());
        ListView saved = start.findViewById(R.id.listview);
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals("example.com/index.html", saved.getAdapter().getItem(0));

        Pages.click(saved, 0);
        WebViewActivity preview = Pages.follow(WebViewActivity.class);
        assertEquals("file://" + page.getAbsolutePath(), shadowOf((WebView) preview.findViewById(R.id.webview)).getLastLoadedUrl());

        Pages.menu(preview, R.id.list);
        ListActivity list = Pages.follow(ListActivity.class);
        assertEquals(7, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());

        // ListActivity's Back sends the path without its leading "/"; the preview still finds the file.
        list.onBackPressed();
        WebViewActivity back = Pages.follow(WebViewActivity.class);
        assertEquals("file://" + page.getAbsolutePath(), shadowOf((WebView) back.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void helpItemsOpenTheShippedHelpPage() throws Exception {
        File page = Pages.write("MyUnzip/site1/index.html", Pages.PAGE);
        // Each screen is started on its own intent: the two template screens on the page under
        // MyUnzip, and the save screen on an address.
        Activity[] screens = {
                Pages.start(ListActivity.class, Pages.open(ListActivity.class, page)),
                Pages.start(ImagesActivity.class, Pages.open(ImagesActivity.class, page)),
                Pages.start(DownloadWebViewActivity.class,
                        new Intent(Pages.app(), DownloadWebViewActivity.class).putExtra("url", "https://example.com/")),
        };
        for (Activity screen : screens) {
            Pages.menu(screen, R.id.help);
            HelpActivity help = Pages.follow(HelpActivity.class);
            assertEquals("file:///android_asset/help.html",
                    shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        }
        // Checks the asset itself, so the test also fails if help.html lacks the "Tag list" text.
        assertTrue(new String(Pages.app().getAssets().open("help.html").readAllBytes()).contains("Tag list"));
    }
}
