package com.zenmeria.sitecreatorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewHTMLActivityTest {

    @Test
    public void editedRowsAreSavedIntoTheirElements() throws Exception {
        File page = Pages.write("MyUnzip/site1/index.html", Pages.PAGE);
        ViewHTMLActivity screen = Pages.start(ViewHTMLActivity.class, Pages.open(ViewHTMLActivity.class, page));
        ListView listview = screen.findViewById(R.id.listview);
        Pages.waitFor(() -> listview.getAdapter() != null);
        assertEquals("Page index.html", ((TextView) screen.findViewById(R.id.tvheader)).getText().toString());

        ListAdapter adapter = listview.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, listview).findViewById(R.id.textzag)).getText().toString());
        }
        assertEquals(List.of("title", "meta", "h1", "h2", "p", "a name", "a href", "a name", "a href", "All HTML"), names);
        assertEquals("Line one\nLine two\n", field(listview, 4).getText().toString());

        edit(listview, 0, "New title");
        edit(listview, 1, "New description");
        edit(listview, 3, "New second heading");
        edit(listview, 4, "Alpha\nBeta");
        edit(listview, 8, "c.html");
        Pages.menu(screen, R.id.savehtml);

        Document saved = Jsoup.parse(Pages.read(page));
        assertEquals("New title", saved.title().trim());
        assertEquals("New description", saved.select("meta[name=description]").attr("content"));
        assertEquals("First heading", saved.select("h1").text());
        assertEquals("New second heading", saved.select("h2").text());
        assertEquals("Alpha<br>Beta", saved.select("p").html().replace("\n", ""));
        assertEquals("a.html", saved.select("a").get(0).attr("href").trim());
        assertEquals("c.html", saved.select("a").get(1).attr("href"));

        screen.onBackPressed();
        assertEquals(page.getAbsolutePath(), Pages.next(WebViewActivity.class).getStringExtra("uri"));
    }

    private static EditText field(ListView listview, int row) {
        return listview.getAdapter().getView(row, null, listview).findViewById(R.id.texttag);
    }

    /** Types into a row's field and leaves it, which is when the editor keeps the text. */
    private static void edit(ListView listview, int row, String text) {
        EditText field = field(listview, row);
        field.setText(text);
        View.OnFocusChangeListener listener = field.getOnFocusChangeListener();
        listener.onFocusChange(field, false);
    }

    @Test
    public void helpOpensAtOnceWithNoInterstitialAndFullVersionOpensTheStore() throws Exception {
        File page = Pages.write("MyUnzip/site1/index.html", Pages.PAGE);
        ViewHTMLActivity screen = Pages.start(ViewHTMLActivity.class, Pages.open(ViewHTMLActivity.class, page));
        Pages.menu(screen, R.id.help);
        Pages.next(HelpActivity.class);
        Pages.menu(screen, R.id.getfullversion);
        assertTrue(org.robolectric.Shadows.shadowOf(Pages.app()).getNextStartedActivity().getDataString()
                .endsWith("id=com.zenmeria.sitecreator"));
    }
}
