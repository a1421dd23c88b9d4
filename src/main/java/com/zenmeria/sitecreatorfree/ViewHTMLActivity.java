/*
 * Opens an HTML file, parses it with jsoup and shows its title, meta description, headings,
 * paragraphs and anchors as editable rows, then writes the changed document to a file. onCreate
 * reads the source and save locations from the intent and starts ReadUrlFile, which reads the text
 * off the UI thread and hands it to LoadProc. LoadProc parses it into doc and fills allTagLists,
 * which MyAdapter shows and updates when a field loses focus. The save menu item walks the rows in
 * order, keeping a counter per tag so the nth row of a tag edits the nth element of that tag in
 * doc. EditTextProc then serializes doc to the save path. The activity also shows ads and applies
 * a light or dark theme kept in shared preferences.
 */
package com.zenmeria.sitecreatorfree;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ViewHTMLActivity extends AppCompatActivity {

    /**
     * Caches the header and edit views of one list row, so a recycled row is not searched again
     * with findViewById.
     */
    private static class ViewHolder {
        TextView tvzag;
        EditText edt;
    }

    /**
     * Shows one row per entry of allTagLists; the save branch reads the rows back through its
     * adapter.
     */
    ListView lv;
    
    /**
     * Row data shared by LoadProc, which fills it, MyAdapter, which shows it and stores edits into
     * it, and the save branch. Each map has a "name" key naming the tag kind and a "tagvalue" key
     * holding the editable text.
     */
    ArrayList<HashMap<String, String>> allTagLists = new ArrayList<HashMap<String, String>>();

    /**
     * Location the HTML is read from; it is parsed as a content URI in ReadUrlFile.
     */
    String strURI;
    /**
     * Plain file path that EditTextProc writes to; it is also passed to WebViewActivity on back
     * press.
     */
    String strURIforSave;

    /**
     * Parsed page; null until LoadProc runs. The save branch changes this tree in place and
     * EditTextProc writes it out.
     */
    Document doc = null;

    /**
     * Created in onPreExecute and dismissed in onPostExecute of ReadUrlFile.
     */
    private ProgressDialog pDialog;

    /**
     * Set only when the interstitial load succeeds; null while loading, after a failed load, and
     * after it has been shown once.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Layout container from the XML; the banner built in code (adView) is added into it.
     */
    AdView mAdView;
    AdView adView;

    /**
     * One request object, used for both the banner and the interstitial load.
     */
    AdRequest adRequest;

    /**
     * Style resource id read from preferences; used by the menu to check a theme item and by the
     * About dialog to pick the button text colour.
     */
    int theme;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme settings
        SharedPreferences prefs = getSharedPreferences("app_settings", MODE_PRIVATE);
        // With no saved value the light style is used, so a first launch is light.
        theme = prefs.getInt("THEME", R.style.Theme_SiteCreator); // default theme is Light
        // setTheme runs before super.onCreate and setContentView so that views inflated below use
        // the chosen style.
        setTheme(theme);
        // Theme settings

        super.onCreate(savedInstanceState);

        // Edge-to-edge lets content draw behind the system bars; the insets listener below pads
        // the root so nothing is hidden under them.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_view_htmlactivity);
        
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Padding equals the bar sizes, e.g. a top status bar of 24 px gives 24 px top
            // padding; returning insets unchanged lets child views still see them.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // --- Инициализация Toolbar ---
        Toolbar toolbar = findViewById(R.id.toolbarMain);
        // The action bar is only installed if the layout has this toolbar, so the options menu
        // depends on it.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // ----------------------------------------

        Intent intent = getIntent();

        String name = "";

        // Both extras must be present; with no extras bundle getExtras() returns null and this
        // line throws.
        strURI = intent.getExtras().getString("uri");
        strURIforSave = intent.getExtras().getString("uriforsave");

        lv = findViewById(R.id.listview);

        // Takes the text after the last separator as the page name, e.g. "dir/site/index.html"
        // gives "index.html"; with no separator lastIndexOf is -1 and substring(0) keeps the whole
        // string.
        int end = strURI.lastIndexOf(File.separator);
        name = strURI.substring(end + 1);

        TextView tvname = findViewById(R.id.tvheader);
        tvname.setText(getResources().getString(R.string.item_page) + " " + name);

        // The file is read in the background; the list stays empty until onPostExecute calls
        // LoadProc.
        new ReadUrlFile().execute();

        // The completion callback is empty; the banner and interstitial loads below are started
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });

        mAdView = findViewById(R.id.adView);
        
        // The banner is made in code, not declared in the layout, so its ad unit id and adaptive
        // size can be set before loading.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_scrfree_banner1_id));
        mAdView.addView(adView);

        adRequest = new AdRequest.Builder().build();

        // Якорный адаптивный баннер
        AdSize adSize = getAdSize();
        // The adaptive size must be set before loadAd is called.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        // ------------------------

        InterstitialAd.load(this,getString(R.string.admob_intertitle1_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    // Вспомогательный метод: размер баннера по ширине экрана
    private AdSize getAdSize() {
        // Reads the full screen width in pixels to size the anchored banner.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels, the unit the adaptive size expects, e.g.
        // 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu on which onPrepareOptionsMenu marks the current theme.
        getMenuInflater().inflate(R.menu.menu_view_html, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Theme settings
        if (theme == R.style.Theme_SiteCreator) { // if theme is Light
            // Any stored style other than the dark one falls through to the light item, so exactly
            // one of the two is checked.
            menu.findItem(R.id.theme_light).setChecked(true);
        } else if (theme == R.style.AppThemeDark) { // if theme is Dark
            menu.findItem(R.id.theme_dark).setChecked(true);
        } else { // if theme is Light by default
            menu.findItem(R.id.theme_light).setChecked(true);
        }
        // Theme settings
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
     int itemId = item.getItemId();
     // Opens the tag list screen with the same two locations and finishes this screen, so back
     // does not return here.
     if (itemId == R.id.list) {
            Intent go_list = new Intent(getApplicationContext(), ListActivity.class);
            go_list.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            go_list.putExtra("uri", strURI);
            go_list.putExtra("uriforsave", strURIforSave);
            startActivity(go_list);
            finish();
            return true;
     } else if (itemId == R.id.images) {
            // Unlike the list branch this one does not call finish, so back returns to this
            // screen.
            Intent go_images = new Intent(getApplicationContext(), ImagesActivity.class);
            go_images.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            go_images.putExtra("uri", strURI);
            go_images.putExtra("uriforsave", strURIforSave);
            startActivity(go_images);
            return true;
     } else if (itemId == R.id.savehtml) {

            // Пробегаемся по всем элементам listview и выбираем некоторые - в зависимости от условий присваиваем им новые значения через Jsoup;

            View vi, v;
            // The save branch walks every list row, reads its tag kind and edited text, and writes
            // that text into the matching element of doc.
            TextView tvname;
            EditText etname;
            // Row position in the adapter, from 0 to lv.getCount() - 1.
            int i;	// счетчик начиная с нуля;
            // Заводим счетчики... (имитация switch c условиями)
            int sk1 = 0;
            int sk2 = 0;
            int sk3 = 0;
            int sk4 = 0;
            int sk5 = 0;
            int sk6 = 0;
            // skp counts "p" rows, sknm counts "a name" rows and skhr counts "a href" rows;
            // LoadProc adds one of each anchor row per anchor, so sknm and skhr stay on the same
            // anchor.
            int skp = 0;
            int sknm = 0;
            int skhr = 0;

            // A field that still has focus has not yet written its edit into allTagLists;
            // clearing its focus does that before the rows are read.
            View focused = lv.findFocus();
            if (focused != null) {
                focused.clearFocus();
            }

            for (i = 0; i < lv.getCount(); i++) {
                // Converts the adapter position into an index among the visible children; for rows
                // off screen the index is out of range and getChildAt gives null, so getView
                // inflates a fresh row.
                vi = lv.getChildAt(i - lv.getFirstVisiblePosition());
                // getView binds the row from allTagLists before its text is read, so the values
                // applied come from allTagLists, including any edit written there by clearing
                // focus above.
                v = lv.getAdapter().getView(i, vi, lv);

                if (v != null) {
                    tvname = v.findViewById(R.id.textzag);
                    etname = v.findViewById(R.id.texttag);

                    if (tvname != null && etname != null) {

                        if (tvname.getText() != null && etname.getText() != null) {


                            String str = tvname.getText().toString();

                            String streditet = etname.getText().toString();

                            if (doc != null) {

                            // Элемент выбирается по тегу и порядковому номеру среди элементов с этим тегом
                            if ("title".equals(str)) {
                                // Each title row writes its text into every title element, so with
                                // several title rows the last one's text ends up on all titles.
                                Elements titles = doc.getElementsByTag("title");
                                for (Element title : titles) {

                                    if (title != null) {
                                        title.text(streditet);
                                    }
                                }
                            }

                            if ("meta".equals(str)) {

                                // Only the first description meta tag is changed; if the page has
                                // none, the single meta row LoadProc always adds has no effect.
                                Element description = doc.select("meta[name=description]").first();
                                if (description != null) {
                                    description.attr("content", streditet);
                                }

                            }

                            if ("h1".equals(str)) {

                                Elements h1s = doc.getElementsByTag("h1");
                                // The bound check skips a row whose counter has passed the element
                                // count, and the counter still advances so later rows keep their
                                // pairing.
                                if (sk1 < h1s.size()) {
                                    if (h1s.get(sk1) != null) {
                                        h1s.get(sk1).text(streditet);
                                    }
                                }
                                sk1++;

                            }

                            if ("h2".equals(str)) {

                                Elements h2s = doc.getElementsByTag("h2");
                                if (sk2 < h2s.size()) {
                                    if (h2s.get(sk2) != null) {
                                        h2s.get(sk2).text(streditet);
                                    }
                                }
                                sk2++;

                            }

                            if ("h3".equals(str)) {

                                Elements h3s = doc.getElementsByTag("h3");
                                if (sk3 < h3s.size()) {
                                    if (h3s.get(sk3) != null) {
                                        h3s.get(sk3).text(streditet);
                                    }
                                }
                                sk3++;

                            }

                            if ("h4".equals(str)) {

                                Elements h4s = doc.getElementsByTag("h4");
                                if (sk4 < h4s.size()) {
                                    if (h4s.get(sk4) != null) {
                                        h4s.get(sk4).text(streditet);
                                    }
                                }
                                sk4++;

                            }

                            if ("h5".equals(str)) {

                                Elements h5s = doc.getElementsByTag("h5");
                                if (sk5 < h5s.size()) {
                                    if (h5s.get(sk5) != null) {
                                        h5s.get(sk5).text(streditet);
                                    }
                                }
                                sk5++;

                            }

                            if ("h6".equals(str)) {

                                Elements h6s = doc.getElementsByTag("h6");
                                if (sk6 < h6s.size()) {
                                    if (h6s.get(sk6) != null) {
                                        h6s.get(sk6).text(streditet);
                                    }
                                }
                                sk6++;

                            }

                            // Paragraph rows use the same counter scheme as headings, with skp as
                            // the index.
                            if ("p".equals(str)) {

                                Elements ps = doc.getElementsByTag("p");
                                if (skp < ps.size()) {
                                    if (ps.get(skp) != null) {
                                        // The row holds the paragraph's inner HTML, so it is set
                                        // as HTML: "a\nb" is stored as "a<br>b".
                                        ps.get(skp).html(streditet.replaceAll("\n","<br>"));
                                    }
                                }
                                skp++;

                            }

                            if ("a name".equals(str)) {

                                // Both anchor branches use getElementsByTag("a"), which returns
                                // the same anchors in document order as the select("a") used in
                                // LoadProc.
                                Elements as = doc.getElementsByTag("a");
                                if (sknm < as.size()) {
                                    if (as.get(sknm) != null) {
                                        // The row of an anchor without text holds its <img>
                                        // markup, which is set as HTML.
                                        if (as.get(sknm).text().equals("")) {
                                            as.get(sknm).html(streditet);
                                        } else {
                                            as.get(sknm).text(streditet);
                                        }
                                    }
                                }
                                sknm++;

                            }

                            // The href row replaces only the link target, leaving the anchor's
                            // text or image untouched.
                            if ("a href".equals(str)) {

                                Elements as = doc.getElementsByTag("a");
                                if (skhr < as.size()) {
                                    if (as.get(skhr) != null) {
                                        as.get(skhr).attr("href",streditet);
                                    }
                                }
                                skhr++;

                            }
                        }
                        }

                    }
                }
            }

            try {
                // Writes the updated doc to the save path; that call also shows a confirmation and
                // recreates the activity.
                EditTextProc(strURIforSave);
            } catch (IOException e) {
                e.printStackTrace();
                // On a write error the message is shown and the activity is not recreated, so
                // current rows and edits stay on screen.
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }

            return true;
        // Theme settings
     } else if (itemId == R.id.theme_light) {

            SharedPreferences prefs = getSharedPreferences("app_settings", MODE_PRIVATE);
            // apply writes the preference asynchronously; recreate then reruns onCreate, which
            // reads it and calls setTheme with the new style.
            prefs.edit().putInt("THEME", R.style.Theme_SiteCreator).apply(); // save new theme
            recreate();

            return true;
     } else if (itemId == R.id.theme_dark) {

            SharedPreferences prefsd = getSharedPreferences("app_settings", MODE_PRIVATE);
            prefsd.edit().putInt("THEME", R.style.AppThemeDark).apply(); // save new theme
            recreate();

            return true;
        // Theme settings


     } else if (itemId == R.id.help) {

            // The help screen is started either right away or after the interstitial closes or
            // fails to show.
            final Intent help = new Intent(getApplicationContext(),HelpActivity.class);
            help.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            // The ad is shown at most once per load; its reference is cleared in both callbacks
            // and no new load is requested in this class, so later help taps open help at once.
            if (mInterstitialAd != null) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        mInterstitialAd = null;
                        startActivity(help);

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        mInterstitialAd = null;
                        startActivity(help);

                    }
                });

                // show returns at once; help is opened from the callbacks, not here, so it appears
                // after the ad.
                mInterstitialAd.show(this);

            } else {

                startActivity(help);
            }

            return true;

     } else if (itemId == R.id.site) {
            // Opens the app's website in whatever app handles web links.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://appmaker.example/scr.html"));
            startActivity(intent);
            return true;

     } else if (itemId == R.id.getfullversion) {
            // Opens the store page of the full app in a browser or store app.
            Intent full = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenmeria.sitecreator"));
            startActivity(full);
            return true;

     } else if (itemId == R.id.rateit) {
            Intent rateit = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenmeria.sitecreatorfree"));
            startActivity(rateit);
            return true;

     } else if (itemId == R.id.about) {
            // Создаем TextView для кликабельных ссылок
            TextView messageView = new TextView(this);
            // LinkMovementMethod makes links in the string clickable inside the dialog.
            messageView.setText(R.string.urlEmail);
            messageView.setGravity(Gravity.CENTER);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            // 16 dp converted to pixels, e.g. density 2.0 gives 32 px on each side.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            messageView.setPadding(padding, padding, padding, padding);

            // Создаем диалоговое окно с иконкой
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.app_version)
                    .setView(messageView)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();

            // Устанавливаем кнопку по центру
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    AlertDialog alertDialog = (AlertDialog) dialogInterface;
                    Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                    if (positiveButton != null) {
                        // A full-width layout with centre gravity places the single OK button in
                        // the middle of the dialog's button bar.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        positiveButton.setLayoutParams(params);

                        // Устанавливаем цвет текста кнопки в зависимости от темы
                        int textColor = (theme == R.style.AppThemeDark) ? Color.WHITE : Color.BLACK;
                        positiveButton.setTextColor(textColor);
                    }
                }
            });

            dialog.show();

            return true;


    }
        // Items not handled above go to the default handling, which returns false for unknown ids.
        return super.onOptionsItemSelected(item);
	}

	// Functions

    class ReadUrlFile extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ViewHTMLActivity.this);
            pDialog.setMessage("Please wait...");
            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            BufferedReader rd = null;
            StringBuilder Result = null;
            try {
                // execute() is called with no arguments; the source comes from strURI and is
                // opened through the ContentResolver, so content URIs work.
                InputStream isr = getContentResolver().openInputStream(Uri.parse(strURI));
                // The bytes are decoded as UTF-8 whatever the page declares.
                rd = new BufferedReader(new InputStreamReader(isr, StandardCharsets.UTF_8));
                Result = new StringBuilder();
                String line;
                // readLine drops line terminators, so each line is given its newline back.
                while ((line = rd.readLine()) != null) { // returns null when at end
                    Result.append(line).append("\n");
                }
            } catch (IOException e) {
                // A read error after some lines keeps the partial text, which is then parsed as
                // the page.
                e.printStackTrace();
            } finally {
                if (rd != null){
                    try {
                        rd.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // If opening or reading fails before the builder is created, Result is still null
            // here, and an empty document is shown.
            return Result != null ? Result.toString() : "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismissed before LoadProc so the list shows as soon as the rows are built.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // Runs on the UI thread, where LoadProc sets the list adapter.
            LoadProc(result);
        }

    }

    /**
     * Builds the rows in a fixed order: titles, one description row, h1 to h6, paragraphs, two
     * rows per anchor, then the whole source. The save branch depends on this order and on each
     * kind's rows following document order.
     */
    private void LoadProc(String strresult) {

        doc = Jsoup.parse(strresult);

        if (doc != null) {

            // Each row's text gets a trailing newline, which stays in the text unless the user
            // deletes it.
            for (Element title : doc.getElementsByTag("title")) {
                HashMap<String, String> map = new HashMap<String, String>();	// define a new map for current tag
                map.put("tagvalue", title.text()+"\n");
                map.put("name", "title");
                allTagLists.add(map);
            }
            // Exactly one meta row is added even when the page has no description, in which case
            // its text is just a newline.
            Element descriptionElement = doc.select("meta[name=description]").first();
            String description = descriptionElement != null ? descriptionElement.attr("content") : "";
            HashMap<String, String> map = new HashMap<String, String>();	// define a new map for current tag
            map.put("tagvalue", description+"\n");
            map.put("name", "meta");
            allTagLists.add(map);


            for (Element h1 : doc.getElementsByTag("h1")) {
                HashMap<String, String> map2 = new HashMap<String, String>();	// define a new map for current tag
                map2.put("tagvalue", h1.text()+"\n");
                map2.put("name", "h1");
                allTagLists.add(map2);
            }

            for (Element h2 : doc.getElementsByTag("h2")) {
                HashMap<String, String> map3 = new HashMap<String, String>();	// define a new map for current tag
                map3.put("tagvalue", h2.text()+"\n");
                map3.put("name", "h2");
                allTagLists.add(map3);
            }

            for (Element h3 : doc.getElementsByTag("h3")) {
                HashMap<String, String> map4 = new HashMap<String, String>();	// define a new map for current tag
                map4.put("tagvalue", h3.text()+"\n");
                map4.put("name", "h3");
                allTagLists.add(map4);
            }

            for (Element h4 : doc.getElementsByTag("h4")) {
                HashMap<String, String> map5 = new HashMap<String, String>();	// define a new map for current tag
                map5.put("tagvalue", h4.text()+"\n");
                map5.put("name", "h4");
                allTagLists.add(map5);
            }

            for (Element h5 : doc.getElementsByTag("h5")) {
                HashMap<String, String> map6 = new HashMap<String, String>();	// define a new map for current tag
                map6.put("tagvalue", h5.text()+"\n");
                map6.put("name", "h5");
                allTagLists.add(map6);
            }

            for (Element h6 : doc.getElementsByTag("h6")) {
                HashMap<String, String> map7 = new HashMap<String, String>();	// define a new map for current tag
                map7.put("tagvalue", h6.text()+"\n");
                map7.put("name", "h6");
                allTagLists.add(map7);
            }


            for (Element p : doc.getElementsByTag("p")) {
                HashMap<String, String> map8 = new HashMap<String, String>();	// define a new map for current tag
                // Paragraphs are read as inner HTML with <br> turned into newlines so they can be
                // edited as lines. The save branch for "p" turns newlines back into <br>, so no
                // newline is added after the last line.
                map8.put("tagvalue", p.html().replaceAll("<br>","\n"));
                map8.put("name", "p");
                allTagLists.add(map8);
            }

            // Each anchor gives a name row then an href row. A textless anchor shows the outer
            // HTML of its img elements instead of text, or just a newline if it has none.
            for (Element a : doc.select("a")) {
                if (a.text().equals("")) {
                    HashMap<String, String> map9 = new HashMap<String, String>();	// define a new map for current tag
                    // Concatenating Elements with a string uses its toString, which is the outer
                    // HTML of the matched images.
                    map9.put("tagvalue", a.select("img")+"\n");
                    map9.put("name", "a name");
                    allTagLists.add(map9);
                } else {
                    HashMap<String, String> map10 = new HashMap<String, String>();	// define a new map for current tag
                    map10.put("tagvalue", a.text()+"\n");
                    map10.put("name", "a name");
                    allTagLists.add(map10);
                }
                    HashMap<String, String> map11 = new HashMap<String, String>();	// define a new map for current tag
                    map11.put("tagvalue", a.attr("href")+"\n");
                    map11.put("name", "a href");
                    allTagLists.add(map11);

            }

            // Добавим отдельно весь html код ...
            HashMap<String, String> map12 = new HashMap<String, String>(); // define a new map for current tag
            // Holds the raw text as read; no branch in the save loop matches "All HTML", so this
            // row only shows the source and edits to it are not saved.
            map12.put("tagvalue", strresult);
            map12.put("name", "All HTML");
            allTagLists.add(map12);

            // определяем массив типа String
            final String[] from = new String[] { "name", "tagvalue" };
            // массив ID View-компонентов, в которые будут вставлять данные
            final int[] to = new int[] { R.id.textzag, R.id.texttag };

            // создаем адаптер
            final MyAdapter scAdapter = new MyAdapter(getApplicationContext(), allTagLists, R.layout.itemvhtml, from, to);

            // присваиваем списку адаптер
            lv.setAdapter(scAdapter);

            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.list_layout_controller);
            lv.setLayoutAnimation(controller);
            // Lets the EditText inside each row take focus, which the edit-then-save flow needs.
            lv.setItemsCanFocus(true);

        } else {
            // Shown when parsing yields no document; the list stays empty.
            Toast.makeText(getApplicationContext(), "Doc null", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows each row's tag name and text and copies the text back into allTagLists when the field
     * loses focus, so edits survive row recycling and the save branch sees them.
     */
    public class MyAdapter extends SimpleAdapter {

        public MyAdapter(Context context, List<? extends Map<String, String>> data,
                         int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            final ViewHolder viewHolder;
            // A new row is inflated and given a holder; a recycled row reuses the holder stored in
            // its tag.
            if (convertView==null) {
                LayoutInflater layoutInflater =
                        (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // инфлейтим layout
                convertView = layoutInflater.inflate(R.layout.itemvhtml, parent, false);
                holder = new ViewHolder();
                holder.tvzag = convertView.findViewById(R.id.textzag);
                holder.edt = convertView.findViewById(R.id.texttag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Always binds from allTagLists, so a recycled view shows its new position's data, not
            // the previous row's edit.
            holder.tvzag.setText(allTagLists.get(position).get("name"));
            holder.edt.setText(allTagLists.get(position).get("tagvalue"));
            viewHolder = holder;
                        // setOnFocusChangeListener replaces the listener set when this view held
                        // another position, so the edit is stored under the position it now shows.
                        holder.edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The edit is stored only when focus leaves the field; the save branch clears
                // focus first so the last edit is included.
                if (!hasFocus) {
                    // save to arrayList
                    allTagLists.get(position).put("tagvalue", viewHolder.edt.getText()
                            .toString());
                }
            }
        });


            return convertView;
        }

    }

	/*
     * Метод для сохранения файла с измененным html кодом;
     */
    private void EditTextProc(String uriforsave) throws IOException {

        // Writes to a plain file path, not through the ContentResolver used for reading;
        // FileOutputStream replaces any existing content.
        File file = new File(uriforsave);
        FileOutputStream fOut = new FileOutputStream(file);
        OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

        // OutputStreamWriter without a charset uses the platform default encoding.
        myOutWriter.write(doc.toString());

        myOutWriter.close();
        fOut.close();

        Toast.makeText(getApplicationContext(),"Edit is completed",Toast.LENGTH_LONG).show();

        // recreate rebuilds the activity, which runs onCreate again and reloads the rows from
        // strURI.
        recreate();

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the preview screen is opened for the saved file, passed
        // under the "uri" key, and this screen is finished.
        super.onBackPressed();
        Intent go = new Intent(getApplicationContext(), WebViewActivity.class);
        go.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        go.putExtra("uri", strURIforSave);
        startActivity(go);
        finish();
    }
}
