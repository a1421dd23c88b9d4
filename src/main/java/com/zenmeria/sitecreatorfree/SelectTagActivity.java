/*
 * Edits every element of one kind in a page: numposition picks a row of tag_list for the header
 * and the selector at the same index in SELECTORS. The page at "uri" is parsed with jsoup, and the
 * matching elements and their current texts are kept in two parallel lists; each list row edits
 * one entry of texts. Save writes texts back into the elements, which still belong to the parsed
 * document, writes the whole document to the path in "uriforsave" and recreates the screen, which
 * rereads "uri".
 */
package com.zenmeria.sitecreatorfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

//Изменение тегов одного вида: строка tag_list с номером numposition
public class SelectTagActivity extends AppCompatActivity {

    // По номеру строки tag_list: Title, Description, Menu, Headings, Paragraphs, Links
    static final String[] SELECTORS = {"title", "meta[name=description]", "nav a",
            "h1, h2, h3, h4, h5, h6", "p", "a"};
    /**
     * Index of the meta description row, whose value lives in the content attribute rather than in
     * element text.
     */
    static final int DESCRIPTION = 1;

    String strURI, strURIforSave;
    int numPosition;
    int theme;
    /**
     * Whole parsed page; elements are live nodes inside it, so changing them and serializing doc
     * saves the edits with the rest of the page as parsed.
     */
    Document doc;
    /**
     * Starts empty, so when the page cannot be read the list has no rows.
     */
    Elements elements = new Elements();
    /**
     * Current text per element, at the same index as elements; rows write into it and saveTags
     * reads from it.
     */
    List<String> texts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences("app_settings", MODE_PRIVATE);
        theme = prefs.getInt("THEME", R.style.Theme_SiteCreator);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_selecttag);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Toolbar toolbar = findViewById(R.id.toolbarMain);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        Intent intent = getIntent();
        strURI = intent.getExtras().getString("uri");
        strURIforSave = intent.getExtras().getString("uriforsave");
        // numposition arrives as a string, e.g. "3", which selects Headings; it must be 0 to 5 to
        // index SELECTORS.
        numPosition = Integer.parseInt(intent.getExtras().getString("numposition"));

        TextView tvheader = findViewById(R.id.tvheader);
        tvheader.setText(getResources().getStringArray(R.array.tag_list)[numPosition]);

        try (InputStream in = getContentResolver().openInputStream(Uri.parse(strURI))) {
            doc = Jsoup.parse(in, "UTF-8", "");
            // Matches come in document order, e.g. an h2 followed by an h1 keep that order, which
            // fixes the row order.
            elements = doc.select(SELECTORS[numPosition]);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
        for (Element element : elements) {
            // For <meta name="description" content="Shop"> the row starts as "Shop"; for <p>Hi
            // <b>you</b></p> it starts as "Hi you", with inner tags flattened.
            texts.add(numPosition == DESCRIPTION ? element.attr("content") : element.text());
        }

        ListView listview = findViewById(R.id.listview);
        // Lets the EditText inside each row take focus instead of the list keeping it.
        listview.setItemsCanFocus(true);
        listview.setAdapter(new TagAdapter());

        Button save = findViewById(R.id.savehtml);
        save.setOnClickListener(v -> saveTags());
    }

    /** Rows of itemvhtml; each field writes its text into texts as it is edited. */
    class TagAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return elements.size();
        }

        @Override
        public Object getItem(int position) {
            return texts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The watcher is added once, when a row view is first inflated; recycled views keep
            // it, and it reads the row's tag on each change, so it writes to the position the view
            // shows at that moment.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.itemvhtml, parent, false);
                EditText edt = convertView.findViewById(R.id.texttag);
                edt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        texts.set((Integer) edt.getTag(), s.toString());
                    }
                });
            }
            ((TextView) convertView.findViewById(R.id.textzag)).setText(elements.get(position).tagName());
            EditText edt = convertView.findViewById(R.id.texttag);
            // The row's position is set first, so the watcher stores the text under this row.
            edt.setTag(position);
            // setText fires the watcher, which stores the same text back under this position,
            // leaving texts unchanged.
            edt.setText(texts.get(position));
            return convertView;
        }
    }

    private void saveTags() {
        for (int i = 0; i < elements.size(); i++) {
            if (numPosition == DESCRIPTION) {
                // Index i of texts belongs to element i, as both lists were built in the same
                // loop.
                elements.get(i).attr("content", texts.get(i));
            } else {
                // text() replaces the element's children with one text node, so inner tags such as
                // <b> are not kept after a save.
                elements.get(i).text(texts.get(i));
            }
        }
        // Сохраняем как ViewHTMLActivity: весь документ
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(strURIforSave))) {
            writer.write(doc.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            // On failure the edits stay in texts and on screen.
            return;
        }
        Toast.makeText(getApplicationContext(), "Edit is completed", Toast.LENGTH_LONG).show();
        // recreate reruns onCreate with the same intent, so the rows are rebuilt from the file at
        // "uri".
        recreate();
    }
}
