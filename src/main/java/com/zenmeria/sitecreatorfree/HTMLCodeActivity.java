/*
 * Shows the raw source of the page named by the "uri" extra in a text view. The URI is opened
 * through the content resolver, read as UTF-8 line by line and joined with "\n". On a read failure
 * the error is shown as a long toast, and the view gets whatever was read before it, possibly
 * nothing.
 */
package com.zenmeria.sitecreatorfree;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

//Просмотр html кода страницы
public class HTMLCodeActivity extends AppCompatActivity {

    int theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences("app_settings", MODE_PRIVATE);
        theme = prefs.getInt("THEME", R.style.Theme_SiteCreator);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_htmlcode);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Toolbar toolbar = findViewById(R.id.toolbarMain);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        Uri uri = Uri.parse(getIntent().getExtras().getString("uri"));
        StringBuilder code = new StringBuilder();
        // readLine drops each line ending, so "\r\n" and "\n" both come out as "\n", and any
        // non-empty text ends with one newline.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getContentResolver().openInputStream(uri), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                code.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The screen still opens after an error; only the toast tells the user the text may be
            // incomplete.
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
        TextView text = findViewById(R.id.text);
        text.setText(code);
    }
}
