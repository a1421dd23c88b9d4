/*
 * Checks where each row and menu item of the list screen leads, with the screen started on a page
 * through the extras that Pages.open builds. A row tap is followed through the next intent the
 * application recorded, and Pages.next asserts that it names the expected screen. The same page
 * written under MyUnzip and under MyDownloadSites gives lists that differ in length and in the
 * numposition they send. The theme items are checked through the shared preferences and the
 * screen's theme field.
 */
package com.zenmeria.sitecreatorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

    @Test
    public void templateListOpensEachEditorAndBackOpensThePreview() throws Exception {
        File page = Pages.write("MyUnzip/site1/index.html", Pages.PAGE);
        ListActivity screen = Pages.start(ListActivity.class, Pages.open(ListActivity.class, page));
        ListView listview = screen.findViewById(R.id.listview);
        // A page under MyUnzip gets eight rows, and the Menu row sits at index 2.
        assertEquals(8, listview.getAdapter().getCount());
        assertEquals("Menu", listview.getAdapter().getItem(2));

        Pages.click(listview, 6);
        Intent editor = Pages.next(ViewHTMLActivity.class);
        // The visual editor gets the page twice: uri as a file URI built from the absolute path,
        // and uriforsave as the plain path.
        assertEquals("file://" + page.getAbsolutePath(), editor.getStringExtra("uri"));
        assertEquals(page.getAbsolutePath(), editor.getStringExtra("uriforsave"));
        Pages.click(listview, 7);
        assertEquals(page.getAbsolutePath(), Pages.next(HTMLCodeActivity.class).getStringExtra("uriforsave"));
        Pages.click(listview, 2);
        // numposition is the row index sent as a String, not an int.
        assertEquals("2", Pages.next(SelectTagActivity.class).getStringExtra("numposition"));

        screen.onBackPressed();
        // Back hands the preview the absolute path with its first character cut, so
        // "/x/index.html" arrives as "x/index.html", and the list finishes.
        assertEquals(page.getAbsolutePath().substring(1), Pages.next(WebViewActivity.class).getStringExtra("uri"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void downloadListHasNoMenuRowAndShiftsTheRowsAfterIt() throws Exception {
        File page = Pages.write("MyDownloadSites/example.com/index.html", Pages.PAGE);
        ListActivity screen = Pages.start(ListActivity.class, Pages.open(ListActivity.class, page));
        ListView listview = screen.findViewById(R.id.listview);
        // The same page under MyDownloadSites gets seven rows, because it has no Menu row.
        assertEquals(7, listview.getAdapter().getCount());

        Pages.click(listview, 1);
        assertEquals("1", Pages.next(SelectTagActivity.class).getStringExtra("numposition"));
        Pages.click(listview, 2);
        // Download row 2 sends "3", the template's index for that kind, so from row 2 on each row
        // acts as the template row one below it: rows 5 and 6 open the same editors as template
        // rows 6 and 7.
        assertEquals("3", Pages.next(SelectTagActivity.class).getStringExtra("numposition"));
        Pages.click(listview, 5);
        Pages.next(ViewHTMLActivity.class);
        Pages.click(listview, 6);
        Pages.next(HTMLCodeActivity.class);
    }

    @Test
    public void themeItemsStoreTheThemeAndTheRecreatedScreenUsesIt() throws Exception {
        File page = Pages.write("MyUnzip/site1/index.html", Pages.PAGE);
        ActivityController<ListActivity> controller =
                Robolectric.buildActivity(ListActivity.class, Pages.open(ListActivity.class, page)).setup();
        // With no theme stored yet, the light item starts checked.
        assertTrue(themeItemChecked(controller.get(), R.id.theme_light));

        Pages.menu(controller.get(), R.id.theme_dark);
        // Picking dark stores the style id under THEME in app_settings and sets the screen's theme
        // field; picking light sets Theme_SiteCreator.
        assertEquals(R.style.AppThemeDark, Pages.app().getSharedPreferences("app_settings", Context.MODE_PRIVATE).getInt("THEME", 0));
        assertEquals(R.style.AppThemeDark, controller.get().theme);
        assertTrue(themeItemChecked(controller.get(), R.id.theme_dark));
        assertFalse(themeItemChecked(controller.get(), R.id.theme_light));

        Pages.menu(controller.get(), R.id.theme_light);
        assertEquals(R.style.Theme_SiteCreator, controller.get().theme);
        assertTrue(themeItemChecked(controller.get(), R.id.theme_light));
    }

    private static boolean themeItemChecked(ListActivity screen, int id) {
        // The looper runs first, so the check is read from a menu rebuilt after a theme change.
        Pages.idle();
        Toolbar toolbar = screen.findViewById(R.id.toolbarMain);
        return toolbar.getMenu().findItem(id).isChecked();
    }

    @Test
    public void aboutShowsVersionAndMailLinkAndLinksOpenTheBrowser() throws Exception {
        File page = Pages.write("MyUnzip/site1/index.html", Pages.PAGE);
        ListActivity screen = Pages.start(ListActivity.class, Pages.open(ListActivity.class, page));

        ViewGroup adContainer = screen.findViewById(R.id.adView);
        AdView banner = (AdView) adContainer.getChildAt(0);
        // The banner's AdView holds no child views, so no ad was put into it.
        assertEquals(0, banner.getChildCount());

        Pages.menu(screen, R.id.about);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The about dialog is titled with app_version, and its message carries a link span whose
        // first URL is a mailto address.
        assertEquals(screen.getString(R.string.app_version), shadowOf(dialog).getTitle().toString());
        TextView message = (TextView) shadowOf(dialog).getView();
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertTrue(links[0].getURL().startsWith("mailto:"));

        // The site item starts ACTION_VIEW on a web page, and rate-it starts an intent whose data
        // is the details page for com.zenmeria.sitecreator.
        Pages.menu(screen, R.id.site);
        Intent site = shadowOf(Pages.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://sitemaker.example/scr.html", site.getDataString());
        Pages.menu(screen, R.id.rateit);
        assertEquals("https://play.google.com/store/apps/details?id=com.zenmeria.sitecreator",
                shadowOf(Pages.app()).getNextStartedActivity().getDataString());
    }
}
