/*
 * Shows a themed list of tag-editing actions for a site page whose path arrives in the launching
 * intent. The list it shows depends on whether that path runs through a download folder or an
 * unzip folder, and tapping an item starts the matching editor activity. onCreate keeps the path
 * and its save path in fields and forwards both to every activity started from the list, the
 * options menu and the back button. The theme id is read from preferences before the views are
 * built; it sets the list text color and which theme menu item is checked. Choosing a theme stores
 * the new id and recreates the activity so onCreate reads it again, and a banner ad and a
 * full-screen ad are requested at the end of onCreate.
 */
package com.zenmeria.sitecreatorfree;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

//Конструктор - изменение тегов
public class ListActivity extends AppCompatActivity{

    /**
     * mAdView is the container taken from the layout; adView is the banner built in code and added
     * into it.
     */
    AdView mAdView, adView;
    /**
     * strURI and strURIforSave come from the intent extras; strCheckUnzipDownload holds the folder
     * name found in strURI and picks the click mapping, staying null when neither name appears.
     */
    String strURI, strCheckUnzipDownload, strURIforSave;
    /**
     * Assigned only by the load callback below: it holds the ad once one loads and goes back to
     * null if loading fails.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Style resource id from preferences, defaulting to Theme_SiteCreator; getView and
     * onPrepareOptionsMenu compare it against the two known styles.
     */
    int theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the views inflate
        // with it.
        SharedPreferences settings = getSharedPreferences("app_settings", MODE_PRIVATE);
        theme = settings.getInt("THEME", R.style.Theme_SiteCreator);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_list);
        // With edge-to-edge drawing, content can sit under the system bars; padding the root by
        // the bar insets keeps the toolbar and list clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        
        // Настройка Toolbar
       Toolbar toolbarlist = findViewById(R.id.toolbarMain);
       if (toolbarlist != null) {
        setSupportActionBar(toolbarlist);
       }
       // Конец настройки Toolbar

        //*******************************************************************************************
        Intent intent = getIntent();
       
      
        // Both extras must be present, since strURI is split on "/" straight away.
        strURI = intent.getExtras().getString("uri");
        strURIforSave = intent.getExtras().getString("uriforsave");

        //*******************************************************************************************
        String[] array;
        // The empty array gives the adapter valid data when the path contains neither folder name.
        array = new String[]{}; //обязательный массив
        String[] arrayProverka;
        arrayProverka = strURI.split("/");
        //Проверка папки закачки
        for (int i = 0; i < arrayProverka.length; i++){
            // Every segment is checked and later matches overwrite earlier ones, so a path such as
            // "a/MyUnzip/b/MyDownloadSites/c" ends up with the download list.
            if (arrayProverka[i].equals("MyDownloadSites")){
                array = getResources().getStringArray(R.array.tag_list_download);
                strCheckUnzipDownload = "MyDownloadSites";
            } else if (arrayProverka[i].equals("MyUnzip")) {
                array = getResources().getStringArray(R.array.tag_list);
                strCheckUnzipDownload = "MyUnzip";
            }
        }

        ListView listview = findViewById(R.id.listview);

        listview.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, array)  {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 inflates a bare TextView, which is why the cast holds; the
                // color is set on every bind, white only for AppThemeDark and black for any other
                // theme id, including the default.
                TextView textView = (TextView) super.getView(position, convertView, parent);
                if (theme == R.style.AppThemeDark) textView.setTextColor(Color.WHITE);
                else textView.setTextColor(Color.BLACK);

                return textView;
            }
        });
        //анимация
        LayoutAnimationController listAnimation= AnimationUtils.loadLayoutAnimation(getApplicationContext(),R.anim.list_layout_controller);
        // The layout animation plays as the rows are first laid out.
        listview.setLayoutAnimation(listAnimation);
        //слушатель событий

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A single field is reused across clicks; each matching branch overwrites it before
            // startActivity.
            Intent intent;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (strCheckUnzipDownload.equals("MyUnzip") ) {
                    // In the unzip list, position 6 opens the rendered page, 7 opens the HTML
                    // code, and any other position goes to tag selection with its index passed as
                    // a string.
                    if (position == 6) {
                        intent = new Intent(getApplicationContext(), ViewHTMLActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("uri", strURI);
                        intent.putExtra("uriforsave", strURIforSave);
                    } else if (position == 7) {
                        intent = new Intent(getApplicationContext(), HTMLCodeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("uri", strURI);
                        intent.putExtra("uriforsave", strURIforSave);
                    } else {

                        intent = new Intent(getApplicationContext(), SelectTagActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("uri", strURI);
                        intent.putExtra("uriforsave", strURIforSave);
                        intent.putExtra("numposition", String.valueOf(position));
                    }
                }

                else if (strCheckUnzipDownload.equals("MyDownloadSites")){
                    // The download list sits one slot earlier, so its view and code items are at
                    // positions 5 and 6.
                    if (position == 5) {
                        intent = new Intent(getApplicationContext(), ViewHTMLActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("uri", strURI);
                        intent.putExtra("uriforsave", strURIforSave);
                    } else if (position == 6) {
                        intent = new Intent(getApplicationContext(), HTMLCodeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("uri", strURI);
                        intent.putExtra("uriforsave", strURIforSave);

                    } else {
                        // в списке закачки нет третьего пункта, поэтому номер сдвигается
                        if (position >=2) position = position+1;
                        // After the shift, positions 0 and 1 are sent unchanged while 2 becomes
                        // "3" and 4 becomes "5", so SelectTagActivity gets the same numbering from
                        // both lists.
                        intent = new Intent(getApplicationContext(), SelectTagActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("uri", strURI);
                        intent.putExtra("uriforsave", strURIforSave);
                        intent.putExtra("numposition", String.valueOf(position));
                    }
                } else {
                    intent = null;
                }
                startActivity(intent);
            }
        });

        //*******************************************************************************************
        //реклама
        MobileAds.initialize(this, initializationStatus -> {});
        mAdView = findViewById(R.id.adView);
        // The banner is created in code so its adaptive size can be set before loadAd, since the
        // size has to be fixed before the request goes out.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_scrfree_banner1_id));
        mAdView.addView(adView);
        // One request object serves both the banner load and the full-screen ad load.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        // Prepare the Interstitial Ad Activity
        InterstitialAd.load(this,getString(R.string.admob_intertitle1_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Converts the screen width from pixels to density-independent units and asks for an anchored
     * adaptive banner of that width in the current orientation; for example, 1080 px at density
     * 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Any unknown theme id falls through to checking the light item, which matches getView
        // treating everything except AppThemeDark as light.
        if (theme == R.style.Theme_SiteCreator) {
            MenuItem light_theme = menu.findItem(R.id.theme_light);
            light_theme.setChecked(true);
        } else if (theme == R.style.AppThemeDark)   {
            MenuItem dark_theme = menu.findItem(R.id.theme_dark);
            dark_theme.setChecked(true);
        } else {
            MenuItem light_theme = menu.findItem(R.id.theme_light);
            light_theme.setChecked(true);
        }

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The images screen gets the same two paths as the list items.
        if (id == R.id.images) {
            Intent intent = new Intent(getApplicationContext(), ImagesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("uri", strURI);
            intent.putExtra("uriforsave", strURIforSave);
            startActivity(intent);
            return true;
        } else if (id == R.id.theme_light){

            SharedPreferences settings = getSharedPreferences("app_settings", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("THEME", R.style.Theme_SiteCreator); // светлая тема
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the getInt in the recreated onCreate already sees the new id.
            editor.apply();
            recreate(); // Пересоздание активности для применения новой темы
            return true;
        } else if (id == R.id.theme_dark) {
            SharedPreferences settings = getSharedPreferences("app_settings", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("THEME", R.style.AppThemeDark); // темная тема
            editor.apply();
            recreate(); // Пересоздание активности для применения новой темы
            return true;
        } else if (id == R.id.help) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return true;
        } else if (id == R.id.site) {
            // The site and rate items hand a fixed address to whichever app handles ACTION_VIEW.
            Intent intentSite = new Intent(Intent.ACTION_VIEW, Uri.parse("http://sitemaker.example/scr.html"));
            startActivity(intentSite);
            return true;
        } else if (id == R.id.rateit) {
            Intent intgetfull = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenmeria.sitecreator"));
            startActivity(intgetfull);
            return true;
        } else if (id == R.id.about) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

// Создаем и настраиваем TextView для кликабельных ссылок
            TextView aboutMessage = new TextView(dialog.getContext());
            // The about text is put in a view built in code so that LinkMovementMethod can make
            // the links in the string tappable.
            aboutMessage.setText(R.string.urlEmail);
            aboutMessage.setGravity(Gravity.CENTER);

// Установка отступа
            float density = getResources().getDisplayMetrics().density;
            // Converts 16 dp to pixels; at density 2.75 this gives 44 px on every side.
            int padding = (int) (16 * density);
            aboutMessage.setPadding(padding, padding, padding, padding);

            aboutMessage.setMovementMethod(LinkMovementMethod.getInstance());

// Создаем диалоговое окно
            dialog.setTitle(R.string.app_version)
                    .setView(aboutMessage)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton("OK", (dialog1, which) -> dialog1.dismiss())
                    .show();

            return true;
        }
        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("uri", strURI.replaceAll("file:///", ""));
        startActivity(intent);
        // finish closes this list so that backing out of the web view does not return to it.
        finish();
    }
}
