package com.zenmeria.sitecreatorfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;

//Просмотр сохранённой страницы
public class WebViewActivity extends AppCompatActivity {

    int theme;
    File pageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences("app_settings", MODE_PRIVATE);
        theme = prefs.getInt("THEME", R.style.Theme_SiteCreator);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_web_view);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Toolbar toolbar = findViewById(R.id.toolbarMain);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // "uri" is a file path; ListActivity sends it with "file:///" cut off, so without its leading "/".
        String path = getIntent().getExtras().getString("uri");
        // E.g. "storage/emulated/0/x/index.html" becomes "/storage/emulated/0/x/index.html", while
        // a path that already starts with "/" is kept.
        pageFile = new File(path.startsWith(File.separator) ? path : File.separator + path);

        WebView wv = findViewById(R.id.webview);
        wv.getSettings().setAllowFileAccess(true);
        wv.loadUrl(Uri.fromFile(pageFile).toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.list) {
            Intent intent = new Intent(getApplicationContext(), ListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // This is the same pair of extras that SelectTagActivity reads: "uri" is opened for
            // reading through the content resolver, and "uriforsave" is the path written to.
            intent.putExtra("uri", Uri.fromFile(pageFile).toString());
            intent.putExtra("uriforsave", pageFile.getAbsolutePath());
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
