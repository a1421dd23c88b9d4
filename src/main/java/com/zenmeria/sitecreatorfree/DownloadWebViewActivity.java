/*
 * Shows a web page in a WebView and, on request, saves that page's HTML plus the images, link
 * targets and scripts it references into an app-specific folder named after the page's host.
 * getDomainName must set the folder name before the save task starts. The task's background step
 * fetches the raw HTML with HttpURLConnection and parses the page again with Jsoup to fill three
 * URL lists. Its UI-thread step writes the HTML file and queues each resource with DownloadManager
 * at a path that mirrors the URL path. A receiver registered in onCreate and removed in onDestroy
 * reacts when the last queued download completes.
 */
package com.zenmeria.sitecreatorfree;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class DownloadWebViewActivity extends AppCompatActivity {

    /**
     * URL from the "url" extra, loaded once in onCreate; saving uses strUrl instead.
     */
    String strGetUrl;
    /**
     * URL of the page the WebView most recently started loading, so following a link inside the
     * WebView changes what gets saved.
     */
    String strUrl;
    String strFolderName;

    /**
     * Style resource id read from preferences; it also picks the about-dialog button color.
     */
    int theme;
    DownloadManager downloadmanager;
    /**
     * Id of the most recently queued download; each call to downloads overwrites it, so the
     * receiver reacts only to that one.
     */
    long downloadID;

    /**
     * These lists are filled on the worker thread in doInBackground, read on the UI thread in
     * onPostExecute, and cleared in onPreExecute before each save.
     */
    List<String> imageUrls = new ArrayList<>();
    List<String> linkUrls = new ArrayList<>();
    List<String> scriptUrls = new ArrayList<>();

    /**
     * Created anew for each save in onPreExecute and dismissed at the end of onPostExecute.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so inflated views
        // pick up its attributes.
        SharedPreferences prefs = getSharedPreferences("app_settings", MODE_PRIVATE);
        theme = prefs.getInt("THEME", R.style.Theme_SiteCreator);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_download_web_view);
        // Edge-to-edge lets content draw under the system bars, so the root is padded by their
        // insets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        Toolbar mToolbar = findViewById(R.id.toolbarMain);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        Bundle extras = getIntent().getExtras();
        // Without extras, requireNonNull throws NullPointerException and the activity fails to
        // start.
        strGetUrl = Objects.requireNonNull(extras).getString("url");

        TextView tvurl = findViewById(R.id.tvurl);
        tvurl.setText(strGetUrl);

        WebView wv = findViewById(R.id.webview);
        wv.setWebViewClient(new MyBrowser());
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setAllowFileAccessFromFileURLs(true);

        // Cache, form data, history, SSL choices and all cookies are cleared before the first
        // load, so the page is fetched without data from earlier sessions.
        wv.clearCache(true);
        wv.clearFormData();
        wv.clearHistory();
        wv.clearSslPreferences();
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reads the WebView's current URL on every page start, including redirects and
                // followed links, and mirrors it in the URL bar.
                strUrl = wv.getUrl();
                tvurl.setText(strUrl);
            }

            public void onPageFinished(WebView view, String url) {
            }
        });
        wv.loadUrl(strGetUrl);

        // Listens for DownloadManager completion broadcasts for the activity's lifetime; onDestroy
        // unregisters the receiver.
        ContextCompat.registerReceiver(this, onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_download_web_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.savehtml) {
            try {
                // strFolderName must be set before the task runs because onPostExecute builds the
                // target folder from it; a malformed URL shows a toast and no save starts.
                getDomainName(strUrl);
                new SaveHtmlToFile().execute();
            } catch (URISyntaxException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Неверный формат URL", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if (id == R.id.help) {
            Intent myIntent = new Intent(DownloadWebViewActivity.this, HelpActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(myIntent);
            return true;
        }
        if (id == R.id.site) {
            Intent intentSite = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://vendor.example/scr.html"));
            startActivity(intentSite);
            return true;
        }
        if (id == R.id.rateit) {
            Intent intentRate = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.zenmeria.sitecreator"));
            startActivity(intentRate);
            return true;
        }

        if (id == R.id.about) {
            final TextView message = new TextView(DownloadWebViewActivity.this);
            message.setText(R.string.urlEmail);
            message.setGravity(Gravity.CENTER);
            // Link movement makes links in the message text clickable.
            message.setMovementMethod(LinkMovementMethod.getInstance());
            // Converts 16 dp to pixels, e.g. a density of 2.0 gives 32 px of padding on each side.
            final float scale = getResources().getDisplayMetrics().density;
            int paddingDp = (int) (16 * scale);
            message.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);

            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.app_version)
                    .setView(message)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create();

            // The positive button is available only once the dialog is shown, so it is restyled
            // here: full width, centered, white text for AppThemeDark and black otherwise.
            dialog.setOnShowListener(di -> {
                AlertDialog tempDialog = (AlertDialog) di;
                Button button = tempDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (button != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    button.setLayoutParams(params);
                    button.setTextColor(theme == R.style.AppThemeDark ? Color.WHITE : Color.BLACK);
                }
            });

            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads every followed link in the same WebView instead of handing it to another app.
     */
    private static class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    public void getDomainName(String url) throws URISyntaxException {
        URI uri = new URI(url);
        String domain = uri.getHost();
        strFolderName = domain != null && domain.startsWith("www.") ? domain.substring(4) : domain;

        // No usable host: take the part between the scheme and the first ':' or '/'
        if ((strFolderName == null) || (strFolderName.equals("null"))) {
            int index = url.indexOf("://");
            index = index > 0 ? index + 3 : 0;
            int end = url.indexOf(':', index);

            // With no ':' after the start, the first '/' ends the name; with neither, the rest of
            // the string is used.
            end = end == -1 ? url.indexOf('/', index) : end;

            strFolderName = end > -1 ? url.substring(index, end) : url.substring(index);
        }
    }

    /**
     * Shows a blocking dialog, gathers the page and its resource URLs off the UI thread, then
     * writes and queues everything on the UI thread; it reads strUrl and strFolderName from the
     * activity.
     */
    class SaveHtmlToFile extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(DownloadWebViewActivity.this);
            pDialog.setMessage("Please wait...");
            // Not cancelable, so the user cannot dismiss it while the save runs.
            pDialog.setCancelable(false);
            pDialog.show();
            // Each save queues only the resources of the page shown now.
            imageUrls.clear();
            linkUrls.clear();
            scriptUrls.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            // Each line read, including the last, gets "\n" appended; readLine drops the original
            // terminators, so "\r\n" becomes "\n".
            StringBuilder result = new StringBuilder();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(strUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                urlConnection.setRequestProperty("Accept", "text/html");
                urlConnection.connect();
                // Any status other than 200 leaves result empty, and onPostExecute then keeps any
                // earlier copy of the page.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line).append("\n");
                    }
                }
            } catch (IOException e) {
                // doInBackground runs on a worker thread, so the toast is posted to the UI thread.
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show());
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            Document document = null;
            try {
                // The page is requested a second time, for parsing only; if this fails the lists
                // stay empty while HTML from the first request can still be saved.
                document = Jsoup.connect(strUrl).get();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (document != null) {
                for (Element e : document.getElementsByTag("img")) {
                    // absUrl resolves src against the document's base URI and gives "" when src is
                    // missing or cannot be made absolute.
                    imageUrls.add(e.absUrl("src"));
                }
                // A HashSet removes duplicates so a resource referenced twice is queued once;
                // afterwards the list follows the set's order, not document order.
                HashSet<String> uniqueImageUrls = new HashSet<>(imageUrls);
                imageUrls.clear();
                imageUrls.addAll(uniqueImageUrls);

                for (Element e : document.select("link[href]")) {
                    // "abs:href" resolves href to an absolute URL in the same way absUrl does.
                    linkUrls.add(e.attr("abs:href"));
                }
                HashSet<String> uniqueLinkUrls = new HashSet<>(linkUrls);
                linkUrls.clear();
                linkUrls.addAll(uniqueLinkUrls);

                for (Element e : document.select("script")) {
                    // Inline scripts have no src and resolve to "", so they are skipped.
                    if (!(e.absUrl("src").equals(""))) {
                        scriptUrls.add(e.absUrl("src"));
                    }
                }
                HashSet<String> uniqueScriptUrls = new HashSet<>(scriptUrls);
                scriptUrls.clear();
                scriptUrls.addAll(uniqueScriptUrls);
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Target folder is <app external Downloads>/MyDownloadSites/<strFolderName>, e.g.
            // ".../MyDownloadSites/example.com"; mkdirs also creates missing parents.
            File siteDirectory = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "MyDownloadSites" + File.separator + strFolderName);
            if (!siteDirectory.exists()) {
                siteDirectory.mkdirs();
            }

            try {
                if (result.isEmpty()) {
                    // Routes an empty result into the same catch as write failures: a toast and no
                    // HTML file, while resources are still queued below.
                    throw new IOException("The page could not be loaded: " + strUrl);
                }
                String html_name;
                // A URL without a dot, such as "http://localhost/", has no extension.
                String extension = strUrl.substring(Math.max(strUrl.lastIndexOf("."), 0));
                if (extension.equals(".html")) {
                    html_name = strUrl.substring(strUrl.lastIndexOf("/"));
                } else {
                    html_name = "index.html";
                }
                File index = new File(siteDirectory, html_name);
                if (!index.exists()) {
                    index.createNewFile();
                }

                try (FileOutputStream outputStream = new FileOutputStream(index)) {
                    // FileOutputStream truncates an existing file; getBytes uses the platform
                    // default charset, which is UTF-8 on Android.
                    outputStream.write(result.getBytes());
                }
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            for (int i = 0; i < imageUrls.size(); i++) {
                String imageUrl = imageUrls.get(i);
                Uri uri = Uri.parse(imageUrl);
                String str_path = uri.getPath();
                // An opaque URI, such as an inline "data:" image, has no path and no file to fetch.
                if (str_path == null) {
                    continue;
                }
                File outputFile = new File(siteDirectory.getPath(), str_path);
                // Skips any URL whose path, once ".." segments are resolved, would land outside
                // the site folder, e.g. "/../../x.png".
                if (!isInsideFolder(siteDirectory, outputFile)) {
                    continue;
                }
                // An existing copy is removed before queueing: directly below Android 10, and from
                // Android 10 on through a content URI from the FileProvider whose authority is the
                // package name plus ".fileprovider".
                if (outputFile.exists()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        outputFile.delete();
                    } else {
                        final Uri del_file_uri = FileProvider.getUriForFile(DownloadWebViewActivity.this, (getApplicationContext().getPackageName() + ".fileprovider"), outputFile);
                        getApplicationContext().getContentResolver().delete(del_file_uri, null, null);
                    }
                }
                downloads(imageUrl, outputFile);
            }

            // Same steps as the image loop, for every link element's href, such as stylesheets and
            // icons.
            for (int i = 0; i < linkUrls.size(); i++) {
                String linkUrl = linkUrls.get(i);
                Uri uri = Uri.parse(linkUrl);
                String str_path_link = uri.getPath();
                if (str_path_link == null) {
                    continue;
                }
                File outputFile = new File(siteDirectory.getPath(), str_path_link);
                if (!isInsideFolder(siteDirectory, outputFile)) {
                    continue;
                }
                if (outputFile.exists()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        outputFile.delete();
                    } else {
                        final Uri del_file_uri = FileProvider.getUriForFile(DownloadWebViewActivity.this, (getApplicationContext().getPackageName() + ".fileprovider"), outputFile);
                        getApplicationContext().getContentResolver().delete(del_file_uri, null, null);
                    }
                }
                downloads(linkUrl, outputFile);
            }

            // Same steps again, for external scripts.
            for (int i = 0; i < scriptUrls.size(); i++) {
                String scriptUrl = scriptUrls.get(i);
                Uri uri = Uri.parse(scriptUrl);
                String str_path_script = uri.getPath();
                if (str_path_script == null) {
                    continue;
                }
                File outputFile = new File(siteDirectory.getPath(), str_path_script);
                if (!isInsideFolder(siteDirectory, outputFile)) {
                    continue;
                }
                if (outputFile.exists()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        outputFile.delete();
                    } else {
                        final Uri del_file_uri = FileProvider.getUriForFile(DownloadWebViewActivity.this, (getApplicationContext().getPackageName() + ".fileprovider"), outputFile);
                        getApplicationContext().getContentResolver().delete(del_file_uri, null, null);
                    }
                }
                downloads(scriptUrl, outputFile);
            }
            // Runs once all downloads are queued, not finished; DownloadManager keeps fetching
            // after the dialog closes.
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }

    /**
     * Compares canonical paths with a trailing separator, so a sibling such as "example.com2" is
     * not inside "example.com" and neither is the base folder itself; an I/O error counts as
     * outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private void downloads(String url, File file_name) {
        downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allows Wi-Fi and mobile networks, metered ones included.
        request
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverMetered(true);
        request.setTitle("File");
        request.setDescription("Downloading");
        request.setVisibleInDownloadsUi(true);
        // The system writes the download straight to this file; its parent folders were created
        // with siteDirectory only for top-level paths.
        request.setDestinationUri(Uri.fromFile(file_name));
        // Overwrites downloadID, so only the last request queued in a save is tracked.
        downloadID = downloadmanager.enqueue(request);
    }

    /**
     * Deletes entries in MyDownloadSites whose names end in "-", one character, and then the last
     * dot's extension. Example: "example-1.com" has its last dot at 9; ".com" gives numChar 6; the
     * tail is "-1.com", which starts with "-", so it is deleted. File.delete removes only files
     * and empty directories.
     */
    public void deleteDuplicateFolder() {

        File folder = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "MyDownloadSites");

        File[] listOfFiles = folder.listFiles();
        String[] listFilesString = new String[listOfFiles.length];

        for (int i = 0; i < listFilesString.length; i++) {
            listFilesString[i] = listOfFiles[i].getName();
            String outputFolderName = listFilesString[i];
            // A name without two characters before its last dot, such as "localhost", has no
            // such tail.
            if (outputFolderName.lastIndexOf(".") < 2) {
                continue;
            }
            String extension = outputFolderName.substring(outputFolderName.lastIndexOf("."));
            // Two extra characters cover the "-" and the one character before the dot.
            int numChar = extension.length() + 2;
            String tail = outputFolderName.substring(outputFolderName.length() - numChar);
            String firstChar = tail.substring(0, 1);
            if (firstChar.equals("-")) {
                File dup_del_folder = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "MyDownloadSites" + File.separator + listFilesString[i]);
                if (dup_del_folder.exists()) {
                    dup_del_folder.delete();
                }
            }
        }
    }

    /**
     * Reacts only when the broadcast's id matches downloadID: it shows a toast, then runs the
     * duplicate-folder cleanup.
     */
    private final BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadID == id) {
                Toast.makeText(getApplicationContext(), "Download Completed!", Toast.LENGTH_SHORT).show();
                deleteDuplicateFolder();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(onDownloadComplete);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Deletes all WebView storage data, then returns to DownloadActivity and finishes this
        // activity.
        WebStorage.getInstance().deleteAllData();
        Intent myIntent = new Intent(getApplicationContext(), DownloadActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(myIntent);
        finish();
    }
}
