/*
 * Opens the visual editor straight on a page file and checks the rows it builds, one per element,
 * and what its save writes back. Rows appear only after loading in the background, so
 * Pages.waitFor runs the main looper and its clock until the list has them. Fields are read
 * through fresh views from the adapter, and an edit is kept when its field loses focus, so the
 * test fires that focus change itself before saving from the toolbar. The saved file is parsed
 * with jsoup to check both the edited and the untouched elements.
 */
package com.zenmeria.sitecreatorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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
        // A heading over two lines with escaped brackets, and a link that holds only an image.
        File page = Pages.write("MyUnzip/site1/index.html", Pages.PAGE.replace("Second heading", "Second\n&lt;heading&gt;")
                .replace("</body>", "<a href=\"d.html\"><img src=\"logo.png\"></a></body>"));
        ViewHTMLActivity screen = Pages.start(ViewHTMLActivity.class, Pages.open(ViewHTMLActivity.class, page));
        ListView listview = screen.findViewById(R.id.listview);
        // Both conditions are needed: the adapter is set once the page has loaded, and children
        // exist only after the list has been laid out.
        Pages.waitFor(() -> listview.getAdapter() != null && listview.getChildCount() > 0);
        assertEquals("Page index.html", ((TextView) screen.findViewById(R.id.tvheader)).getText().toString());

        ListAdapter adapter = listview.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, listview).findViewById(R.id.textzag)).getText().toString());
        }
        // Rows follow document order, with two rows per anchor, name and href, for the two nav
        // links and the image link; the last row holds the whole source.
        assertEquals(List.of("title", "meta", "h1", "h2", "p", "a name", "a href", "a name", "a href",
                "a name", "a href", "All HTML"), names);
        // The br in the paragraph shows as a newline in its field and is written back as br.
        assertEquals("Line one\nLine two", field(listview, 4).getText().toString());

        edit(listview, 1, "New description");
        // Row 8 is the href row of the second anchor, b.html, which becomes c.html.
        edit(listview, 8, "c.html");
        // Save is tapped while the field on screen still has focus, before a new layout of the list.
        EditText typed = listview.getChildAt(0).findViewById(R.id.texttag);
        // The title field keeps focus while its text changes, so no focus loss has stored that
        // text before save runs.
        assertTrue(typed.requestFocus());
        Pages.idle();
        typed.setText("New title");
        Toolbar toolbar = screen.findViewById(R.id.toolbarMain);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.savehtml, 0));

        Document saved = Jsoup.parse(Pages.read(page));
        // The title is saved even so, which shows that save also takes the focused field's text.
        assertEquals("New title", saved.title().trim());
        assertEquals("New description", saved.select("meta[name=description]").attr("content"));
        assertEquals("First heading", saved.select("h1").text());
        // The newline inside h2 comes back as a space in jsoup's text, and the escaped brackets
        // stay text.
        assertEquals("Second <heading>", saved.select("h2").text());
        assertEquals("Line one<br>Line two", saved.select("p").html());
        // The anchor holding only an image keeps its img after the save.
        assertEquals("logo.png", saved.select("a img").attr("src"));
        assertEquals("a.html", saved.select("a").get(0).attr("href").trim());
        assertEquals("c.html", saved.select("a").get(1).attr("href"));

        screen.onBackPressed();
        // Back from here passes the absolute path whole, unlike the list screen, which drops the
        // first character.
        assertEquals(page.getAbsolutePath(), Pages.next(WebViewActivity.class).getStringExtra("uri"));
    }

    private static EditText field(ListView listview, int row) {
        // getView with no recycled view builds a new row from the adapter's data, so it shows what
        // the editor has stored, not what is on screen.
        return listview.getAdapter().getView(row, null, listview).findViewById(R.id.texttag);
    }

    /** Types into a row's field and leaves it, which is when the editor keeps the text. */
    private static void edit(ListView listview, int row, String text) {
        EditText field = field(listview, row);
        field.setText(text);
        View.OnFocusChangeListener listener = field.getOnFocusChangeListener();
        // Calling the listener with false acts as the focus loss; setText alone is not kept.
        listener.onFocusChange(field, false);
    }

    @Test
    public void aPageThatCannotBeReadShowsEmptyRowsAndHelpAndFullVersionOpen() throws Exception {
        File missing = Pages.file("MyUnzip/site1/missing.html");
        ViewHTMLActivity screen = Pages.start(ViewHTMLActivity.class, Pages.open(ViewHTMLActivity.class, missing));
        ListView listview = screen.findViewById(R.id.listview);
        Pages.waitFor(() -> listview.getAdapter() != null);
        // A file that does not exist still gives two rows, and the help and full-version items
        // still work.
        assertEquals(2, listview.getAdapter().getCount());
        Pages.menu(screen, R.id.help);
        Pages.next(HelpActivity.class);
        Pages.menu(screen, R.id.getfullversion);
        assertTrue(org.robolectric.Shadows.shadowOf(Pages.app()).getNextStartedActivity().getDataString()
                .endsWith("id=com.zenmeria.sitecreator"));
    }
}
