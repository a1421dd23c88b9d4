/*
 * Starts the app on a screen with two ways in: an address field whose button opens
 * DownloadWebViewActivity with the trimmed address as "url", and a list of saved pages. The list
 * is built once in onCreate by scanning each site folder under the app's external
 * Downloads/MyDownloadSites for .html files. Two parallel lists hold, at the same index, the label
 * shown in a row and the absolute path that a tap sends to WebViewActivity. The theme id saved in
 * app_settings is applied before super.onCreate, so the layout inflates with it.
 */
package com.zenmeria.sitecreatorfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//Стартовый экран: адрес сайта для сохранения и список уже сохранённых страниц
public class DownloadActivity extends AppCompatActivity {

    int theme;
    List<String> pageNames = new ArrayList<>();
    List<String> pagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences("app_settings", MODE_PRIVATE);
        theme = prefs.getInt("THEME", R.style.Theme_SiteCreator);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_download);
        // EdgeToEdge lets content draw behind the system bars, so the root is padded by their
        // insets to keep views clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Toolbar toolbar = findViewById(R.id.toolbarMain);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        EditText edtext = findViewById(R.id.edtext);
        Button urlButton = findViewById(R.id.url_button);
        urlButton.setOnClickListener(v -> {
            String url = edtext.getText().toString().trim();
            // An address of only spaces trims to empty, shows the prompt and starts nothing.
            if (url.isEmpty()) {
                Toast.makeText(getApplicationContext(), R.string.item_enterurl, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(getApplicationContext(), DownloadWebViewActivity.class);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("url", url);
            startActivity(intent);
        });

        // Сохранённые страницы: файлы .html в папке каждого сайта, куда их пишет DownloadWebViewActivity
        File sites = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "MyDownloadSites");
        // listFiles returns null when MyDownloadSites does not exist yet, as before the first
        // save, and the list then stays empty.
        File[] folders = sites.listFiles(File::isDirectory);
        if (folders != null) {
            // Sorting by path gives a stable order: sites alphabetically, then their pages, e.g.
            // a.com/about.html, a.com/index.html, b.org/index.html.
            Arrays.sort(folders);
            for (File folder : folders) {
                // Only files directly in a site folder whose names end in lowercase ".html" are
                // listed; subfolders and ".HTML" files are not.
                File[] pages = folder.listFiles((dir, name) -> name.endsWith(".html"));
                if (pages == null) continue;
                Arrays.sort(pages);
                for (File page : pages) {
                    pageNames.add(folder.getName() + File.separator + page.getName());
                    pagePaths.add(page.getAbsolutePath());
                }
            }
        }

        ListView listview = findViewById(R.id.listview);
        listview.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pageNames));
        listview.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The extra is named "uri" but holds a plain absolute path, which WebViewActivity
            // accepts with or without its leading slash.
            intent.putExtra("uri", pagePaths.get(position));
            startActivity(intent);
        });
    }
}
