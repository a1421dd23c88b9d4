/*
 * Shows an image picked for a template and, from its menu, copies it over the template's image
 * file. The picked image URI, the template image's path relative to Download/MyUnzip, and the
 * page's "uri" and "uriforsave" arrive as extras. Saving streams the picked bytes into the target
 * file and then reopens ImagesActivity with the same two page extras, so the list shows the new
 * image. This screen then finishes.
 */
package com.zenmeria.sitecreatorfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//Выбранное изображение: показ и замена им изображения шаблона
public class ImageFullActivity extends AppCompatActivity {

    int theme;
    Uri imageUri;
    String strFileImgSave, strURI, strURIforSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences("app_settings", MODE_PRIVATE);
        theme = prefs.getInt("THEME", R.style.Theme_SiteCreator);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_image_full);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Toolbar toolbar = findViewById(R.id.toolbarMain);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        Bundle extras = getIntent().getExtras();
        // imageUri is the picked image; it is both shown and, on save, read as the source of the
        // copy.
        imageUri = Uri.parse(extras.getString("imguri"));
        // Path of the template image, relative to Download/MyUnzip: "<folder>/<src>"
        strFileImgSave = extras.getString("strfileimgsave");
        strURI = extras.getString("uri");
        // strURI and strURIforSave are not used here; they are handed back to ImagesActivity after
        // a save so it reopens on the same page.
        strURIforSave = extras.getString("uriforsave");

        ImageView fulliview = findViewById(R.id.fulliview);
        fulliview.setImageURI(imageUri);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_full_img, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.saveimg) {
            // E.g. "site1/img/a.png" gives <external Downloads>/MyUnzip/site1/img/a.png, the file
            // the template page refers to.
            File target = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                    "MyUnzip" + File.separator + strFileImgSave);
            // FileOutputStream truncates an existing file, so the old image is replaced in full.
            try (InputStream in = getContentResolver().openInputStream(imageUri);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 only at the end of the stream; writing just the bytes read keeps
                // the last partial chunk exact, e.g. 10000 bytes go out as 8192 then 1808.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                // On failure the screen stays open and nothing is reopened.
                return true;
            }
            Toast.makeText(getApplicationContext(), "Image is replaced", Toast.LENGTH_LONG).show();

            Intent intent = new Intent(getApplicationContext(), ImagesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("uri", strURI);
            intent.putExtra("uriforsave", strURIforSave);
            startActivity(intent);
            // finish drops this screen, so Back from the reopened list does not return to it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
