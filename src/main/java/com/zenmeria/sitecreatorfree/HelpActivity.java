/*
 * Shows the help page in a WebView, loading the address kept in the item_helpUrl string after
 * applying the saved theme and padding the root for the system bars.
 */
package com.zenmeria.sitecreatorfree;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

//Справка: страница из assets
public class HelpActivity extends AppCompatActivity {

    int theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences("app_settings", MODE_PRIVATE);
        theme = prefs.getInt("THEME", R.style.Theme_SiteCreator);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_help);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Toolbar toolbar = findViewById(R.id.toolbarMain);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        WebView wv = findViewById(R.id.webview);
        wv.loadUrl(getString(R.string.item_helpUrl));
    }
}
