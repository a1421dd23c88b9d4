/*
 * Reaches the tag editor and the source view the way a user does: through a row of the list
 * screen, then by starting the intent that row recorded. Fields are read and typed through the
 * EditText of each laid-out list child, and save is a click on the savehtml view. After each save
 * the page file is parsed again with jsoup to check the chosen elements and the ones that must
 * stay unchanged. Both the MyUnzip and the MyDownloadSites layouts are covered, since their row
 * positions differ.
 */
package com.zenmeria.sitecreatorfree;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectTagActivityTest {

    /** Opens the tag list on the page and taps one of its rows, as the user does. */
    static <T extends android.app.Activity> T fromTagList(File page, int row, Class<T> screen) {
        ListActivity list = Pages.start(ListActivity.class, Pages.open(ListActivity.class, page));
        Pages.click(list.findViewById(R.id.listview), row);
        // follow asserts that the recorded intent names screen and starts that class with the same
        // intent, extras included.
        return Pages.follow(screen);
    }

    static EditText field(SelectTagActivity screen, int row) {
        ListView listview = screen.findViewById(R.id.listview);
        Pages.idle();
        // Idling lays out the list; getChildAt counts only laid-out children, so row matches the
        // adapter position only while the list shows its first row at the top.
        return listview.getChildAt(row).findViewById(R.id.texttag);
    }

    @Test
    public void headingsAreListedInOrderAndSavedBack() throws Exception {
        File page = Pages.write("MyUnzip/site1/index.html", Pages.PAGE);
        // Template row 3 lists headings: h1 and h2 each give one row, in page order.
        SelectTagActivity screen = fromTagList(page, 3, SelectTagActivity.class);
        assertEquals("Headings", ((TextView) screen.findViewById(R.id.tvheader)).getText().toString());
        ListView listview = screen.findViewById(R.id.listview);
        assertEquals(2, listview.getAdapter().getCount());
        assertEquals("First heading", field(screen, 0).getText().toString());
        assertEquals("Second heading", field(screen, 1).getText().toString());

        // The brackets are typed as text, and the saved h1 reads them back as text, so they are
        // escaped on save rather than parsed as tags.
        field(screen, 0).setText("New <first>");
        field(screen, 1).setText("New second");
        screen.findViewById(R.id.savehtml).performClick();
        assertEquals("Edit is completed", ShadowToast.getTextOfLatestToast());

        Document saved = Jsoup.parse(Pages.read(page));
        assertEquals("New <first>", saved.select("h1").text());
        assertEquals("New second", saved.select("h2").text());
        // Title and paragraph are left as they were; jsoup's text joins the two br-split lines
        // with a space.
        assertEquals("Old title", saved.title());
        assertEquals("Line one Line two", saved.select("p").text());
    }

    @Test
    public void downloadListRowsOpenDescriptionAndHeadingsAndTemplateMenuListsNavLinks() throws Exception {
        File downloaded = Pages.write("MyDownloadSites/example.com/index.html", Pages.PAGE);
        // Download row 2 opens the headings and row 1 opens the description.
        SelectTagActivity headings = fromTagList(downloaded, 2, SelectTagActivity.class);
        assertEquals("Headings", ((TextView) headings.findViewById(R.id.tvheader)).getText().toString());

        SelectTagActivity description = fromTagList(downloaded, 1, SelectTagActivity.class);
        assertEquals("Old description", field(description, 0).getText().toString());
        field(description, 0).setText("New description");
        description.findViewById(R.id.savehtml).performClick();
        // The description row edits the content attribute of the meta description tag, not an
        // element's text.
        assertEquals("New description", Jsoup.parse(Pages.read(downloaded)).select("meta[name=description]").attr("content"));

        File template = Pages.write("MyUnzip/site1/index.html", Pages.PAGE);
        // The template Menu row lists the nav links, one row per anchor, Home then Shop.
        SelectTagActivity menu = fromTagList(template, 2, SelectTagActivity.class);
        assertEquals(2, ((ListView) menu.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("Shop", field(menu, 1).getText().toString());
    }

    @Test
    public void pageWithoutTheKindShowsNoRowsAndSaveKeepsItsText() throws Exception {
        File page = Pages.write("MyUnzip/site1/index.html", "<html><body><p>Only text</p></body></html>");
        SelectTagActivity screen = fromTagList(page, 3, SelectTagActivity.class);
        // A page with no headings gives an empty list, and saving it still leaves the body text in
        // place.
        assertEquals(0, ((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount());
        screen.findViewById(R.id.savehtml).performClick();
        assertEquals("Only text", Jsoup.parse(Pages.read(page)).body().text());
    }

    @Test
    public void codeRowsShowTheFileSourceWithItsLines() throws Exception {
        String source = "<html>\n<body>\n<h1>Code</h1>\n</body>\n</html>\n";
        File template = Pages.write("MyUnzip/site1/index.html", source);
        HTMLCodeActivity code = fromTagList(template, 7, HTMLCodeActivity.class);
        // Template row 7 and download row 6 both show the file exactly, newlines included.
        assertEquals(source, ((TextView) code.findViewById(R.id.text)).getText().toString());

        File downloaded = Pages.write("MyDownloadSites/example.com/index.html", source);
        code = fromTagList(downloaded, 6, HTMLCodeActivity.class);
        assertEquals(source, ((TextView) code.findViewById(R.id.text)).getText().toString());
    }
}
