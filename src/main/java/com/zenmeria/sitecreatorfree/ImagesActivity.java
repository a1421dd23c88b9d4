/*
 * Reads an HTML template from the content URI passed in the intent and collects the image paths it
 * uses, both from `img src` attributes and from inline `background-image` styles. It lists those
 * paths with thumbnails loaded from the unzipped template folder in app storage. `onCreate` starts
 * `ReadUrlFile`, whose background step reads the file as UTF-8 text and whose post-execute step
 * calls `LoadProc` to fill `allTagLists` and attach `MyAdapter`. Tapping a row's load button
 * stores the chosen path in `strFileImgSave` and opens a system image picker. `onActivityResult`
 * then passes the picked image, that path and both incoming URIs to `ImageFullActivity`, after an
 * interstitial ad when one has loaded. The theme is kept in the "app_settings" preferences and
 * applied before any view is inflated.
 */
package com.zenmeria.sitecreatorfree;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import android.webkit.WebStorage;
import android.widget.Button;
import android.widget.ImageView;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ImagesActivity extends AppCompatActivity {

	ListView lv;
	Document doc = null;
	/**
	 * One row per found image. Each map holds the same path under "image" and "name", and the
	 * adapter reads only "name". `LoadProc` appends to this list without clearing it.
	 */
	ArrayList<HashMap<String, String>> allTagLists = new ArrayList<>();
	/**
	 * `strURI` is the content URI of the HTML file. `strNameFolder` is the name of the folder
	 * holding it, derived in `onCreate`. `strFileImgSave` is set by a row's load button and read
	 * back in `onActivityResult`.
	 */
	String strURI, strNameFolder, strFileImgSave;
	String strURIforSave; //Save folder Uri
	ProgressDialog pDialog;

	/**
	 * Request code for the image picker started from a row; `onActivityResult` acts only on this
	 * code.
	 */
	static final int OPEN_FILE = 1;
	Uri imageUri;

	MyAdapter myadapter;

	/**
	 * Style resource id read from preferences; compared against the dark style to pick white or
	 * black text throughout.
	 */
	int theme;
	AdView mAdView;

	/**
	 * Stays null until the interstitial loads, and is reset to null after it is dismissed or fails
	 * to load.
	 */
	private InterstitialAd mInterstitialAd;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before `super.onCreate` and `setContentView` so the inflated views
		// pick it up; light is the fallback when nothing is stored.
		SharedPreferences prefs = getSharedPreferences("app_settings", MODE_PRIVATE);
		theme = prefs.getInt("THEME", R.style.Theme_SiteCreator);
		setTheme(theme);

		super.onCreate(savedInstanceState);
		EdgeToEdge.enable(this);
		setContentView(R.layout.activity_images);
		
		// Устанавливаем отступы для edge-to-edge
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_layout), (v, insets) -> {
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
			return insets;
		});
		
		/// Тулбар вместо ActionBar
		Toolbar toolbar = this.findViewById(R.id.toolbarMain);
		if (toolbar != null) {
			this.setSupportActionBar(toolbar);
		}

		mAdView = this.findViewById(R.id.adView);

		Intent intent = getIntent();
		// Both extras are read without null checks, so the caller must supply them.
		strURI = intent.getExtras().getString("uri");
		strURIforSave = intent.getExtras().getString("uriforsave");
		lv = this.findViewById(R.id.listview);
		
		// Запускаем чтение файла
		new ReadUrlFile().execute();
		
		int slashPos1 = strURI.lastIndexOf("/");
		String strRes = null;
		if (slashPos1 > 0 && slashPos1 < (strURI.length() - 1)) {
			strRes = strURI.substring(0, slashPos1);
		}
		int pos1 = strRes.lastIndexOf("/");

		strNameFolder = strRes.substring(pos1 + 1);
		
		// Инициализация Mobile Ads
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
			}
		});

		// The banner is built in code and placed inside the `adView` container so its adaptive
		// size can be set before `loadAd`.
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.admob_scrfree_banner1_id));
		mAdView.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		AdSize adSize = getAdSize();
		// Set the adaptive ad size on the ad view.
		adView.setAdSize(adSize);

		adView.loadAd(adRequest);
		
		// Загружаем интерстициальное объявление
		InterstitialAd.load(this, getString(R.string.admob_intertitle1_id), adRequest,
			new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
					// Объявление загружено успешно
					mInterstitialAd = interstitialAd;
				}

				@Override
				public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
					// Ошибка загрузки
					mInterstitialAd = null;
				}
			});
	}

	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// The width is converted from pixels to density-independent units, for example 1080 px at
		// density 2.625 gives 411.
		int adWidth = (int) (widthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
				this, adWidth);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_img, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Dark is checked only when the stored style equals `AppThemeDark`; any other stored value
		// checks the light item.
		if (theme == R.style.Theme_SiteCreator)
			menu.findItem(R.id.theme_light).setChecked(true);
		else if (theme == R.style.AppThemeDark)
			menu.findItem(R.id.theme_dark).setChecked(true);
		else
			menu.findItem(R.id.theme_light).setChecked(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.theme_light) {
			SharedPreferences prefs = getSharedPreferences("app_settings", MODE_PRIVATE);
			// The new theme is saved first, so that `onCreate`, run again by `recreate`, reads it
			// and applies it.
			prefs.edit().putInt("THEME", R.style.Theme_SiteCreator).apply();
			recreate();
			return true;
		} else if (item.getItemId() == R.id.theme_dark) {
			SharedPreferences prefs = getSharedPreferences("app_settings", MODE_PRIVATE);
			prefs.edit().putInt("THEME", R.style.AppThemeDark).apply();
			recreate();
			return true;
		} else if (item.getItemId() == R.id.help) {
			Intent intent = new Intent(this, HelpActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.site) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
					"http://appmaker.example/scr.html"));
			startActivity(browserIntent);
			return true;
		} else if (item.getItemId() == R.id.rateit) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
					"https://play.google.com/store/apps/details?id=com.zenmeria.sitecreator"));
			startActivity(browserIntent);
			return true;
		} else if (item.getItemId() == R.id.about) {
			// Диалог с информацией о приложении
			
			// Создаем TextView с центрированным текстом
			TextView messageView = new TextView(ImagesActivity.this);
			messageView.setText(R.string.urlEmail);
			messageView.setGravity(Gravity.CENTER);
			// Lets links in the version text be tapped.
			messageView.setMovementMethod(LinkMovementMethod.getInstance());
            float density = getResources().getDisplayMetrics().density;
            // 16 dp converted to pixels, for example 48 px at density 3.
            int padding = (int) (16 * density);
            messageView.setPadding(padding, padding, padding, padding);
			
			AlertDialog alertDialog = new AlertDialog.Builder(ImagesActivity.this)
					.setTitle(R.string.app_version)
					.setView(messageView)
					.setIcon(R.mipmap.ic_launcher)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();

			// The dialog's buttons exist only once it is shown, so the OK button is widened to
			// full width and recolored to contrast with the theme here.
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					AlertDialog dlg = (AlertDialog) dialog;
					Button button = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
					if (button != null) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.CENTER;
						button.setLayoutParams(params);
						button.setTextColor(theme == R.style.AppThemeDark ? Color.WHITE : Color.BLACK);
					}
				}
			});

			alertDialog.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the rows from the HTML text, in document order: every `img` first, then every inline
	 * background image. An empty string from a failed read yields zero rows and a header count of
	 * 0.
	 */
	private void LoadProc(String str) {
		doc = Jsoup.parse(str);
		if (doc != null) {
			Elements imgElements = doc.getElementsByTag("img");
			for (Element element : imgElements) {
				HashMap<String, String> map = new HashMap<>();
				// The src value is kept exactly as written, usually a path relative to the
				// template folder. Jsoup returns an empty string when the attribute is missing.
				map.put("image", element.attr("src"));
				map.put("name", element.attr("src"));
				allTagLists.add(map);
			}

			// The path inside url(...) is taken without the quotes around it, and spaces may stand
			// around the colon.
			Pattern pattern = Pattern.compile("background-image\\s*:\\s*url\\(['\"]?([^'\")]*)['\"]?\\)");
			Matcher matcher;
			String style;
			// Only elements whose inline style contains "background-image" are scanned; stylesheet
			// rules are not, and a style with no url(...) of this form adds no row.
			Elements styledElements = doc.select("*[style*='background-image']");
			for (Element element : styledElements) {
				style = element.attr("style");
				matcher = pattern.matcher(style);
				if (matcher.find()) {
					String strval = matcher.group(1);
					HashMap<String, String> map = new HashMap<>();
					map.put("image", strval);
					map.put("name", strval);
					allTagLists.add(map);
				}
			}

			TextView labelimgs = this.findViewById(R.id.tvheader);
			if (theme == R.style.AppThemeDark)
				labelimgs.setTextColor(Color.WHITE);
			else
				labelimgs.setTextColor(Color.BLACK);
			labelimgs.setPaintFlags(labelimgs.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

			// The header shows the label followed by the number of rows found.
			labelimgs.setText(getResources().getString(R.string.item_imagesshablons) +
					" " + allTagLists.size());
			// The from/to mapping goes to `SimpleAdapter`, but `getView` is overridden and binds
			// every view itself.
			myadapter = new MyAdapter(
					getApplicationContext(), allTagLists, R.layout.itemimg, new String[]{"name"},
					new int[]{R.id.imgtextzag});
			lv.setAdapter(myadapter);
			LayoutAnimationController animation =
					AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.list_layout_controller);
			lv.setLayoutAnimation(animation);
			lv.setItemsCanFocus(true);
		} else {
			Toast.makeText(getApplicationContext(), "Doc null", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or any other request code is ignored.
		if ((resultCode == RESULT_OK) && (requestCode == OPEN_FILE)) {
			imageUri = data.getData();

			// Clears all web storage data held by the app's WebViews before leaving this screen.
			WebStorage.getInstance().deleteAllData();

			// With a loaded interstitial, navigation waits for the ad to be dismissed or to fail to
			// show; without one, the screen opens at once. Both paths send the same four extras
			// and finish this activity.
			if (mInterstitialAd != null) {
				// The callback must be attached before `show`. Both callback paths end in the same
				// navigation.
				mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// Code to be executed when the interstitial ad is closed.
						mInterstitialAd = null; 							

						Intent intent = new Intent(getApplicationContext(), ImageFullActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("imguri", imageUri.toString());
						intent.putExtra("strfileimgsave", strFileImgSave);
						intent.putExtra("uri", strURI);
						intent.putExtra("uriforsave", strURIforSave);
						startActivity(intent);

						ImagesActivity.this.finish();
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// If the ad cannot be shown, the user is taken on as if it had been
						// closed.
						onAdDismissedFullScreenContent();
					}
				});
				mInterstitialAd.show(this);
			} else {
				Intent intent = new Intent(getApplicationContext(), ImageFullActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("imguri", imageUri.toString());
				intent.putExtra("strfileimgsave", strFileImgSave);
				intent.putExtra("uri", strURI);
				intent.putExtra("uriforsave", strURIforSave);
				startActivity(intent);

				ImagesActivity.this.finish();
			}
		}
	}

	/**
	 * Shows a non-cancelable progress dialog while the file is read, then hands the text to
	 * `LoadProc` on the UI thread.
	 */
	class ReadUrlFile extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ImagesActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			BufferedReader reader = null;
			StringBuilder strContent = null;
			InputStream urlinputFile;
			try {
				// If opening fails, `strContent` stays null and an empty string is returned. If a
				// read fails partway, the lines read so far are returned.
				ContentResolver resolver = getContentResolver();
				Uri uri = Uri.parse(strURI);
				urlinputFile = resolver.openInputStream(uri);
				reader = new BufferedReader(
						new InputStreamReader(urlinputFile, StandardCharsets.UTF_8));
				strContent = new StringBuilder();
				String line;
				// readLine strips line breaks, so each line is given its newline back.
				while ((line = reader.readLine()) != null) {
					strContent.append(line).append("\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The file could not be opened: continue with an empty document
			return strContent != null ? strContent.toString() : "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed before parsing, so it does not stay up if building the list
			// fails.
			if (pDialog.isShowing()) pDialog.dismiss();
			LoadProc(result);
		}
	}

	/**
	 * Canonical paths resolve ".." and links before comparing. The appended separator stops base
	 * "/d/site1" from matching "/d/site10/x". The base itself does not count as inside it. For
	 * example, the name "../other/x.jpg" resolves outside the base and gives false. An I/O error
	 * also gives false.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Caches the row's child views in the view's tag so recycled rows skip `findViewById`.
	 */
	private static class ViewHolder {
		TextView tvzag;
		ImageView imageView;
		ImageView iv_load;
	}

	public class MyAdapter extends SimpleAdapter {

		public MyAdapter(Context context, List<? extends Map<String, String>> data, int resource,
										 String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)
						getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.itemimg, parent, false);
				holder = new ViewHolder();
				holder.tvzag = convertView.findViewById(R.id.imgtextzag);
				holder.imageView = convertView.findViewById(R.id.imageview);
				holder.iv_load = convertView.findViewById(R.id.load);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (theme == R.style.AppThemeDark) {
				holder.tvzag.setTextColor(Color.WHITE);
			} else {
				holder.tvzag.setTextColor(Color.BLACK);
			}
			holder.tvzag.setText(allTagLists.get(position).get("name"));
			// The thumbnail file is Downloads/MyUnzip/<folder>/<name> under the app's external
			// files directory, for example ".../Download/MyUnzip/site1/img/logo.png".
			String myImgURI = Uri.fromFile(new File(
					getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
					"MyUnzip" + File.separator + strNameFolder + File.separator +
							allTagLists.get(position).get("name"))).toString();
			// Both caches are skipped so the image is read from disk each time, and a file
			// replaced on disk shows its new content. Load errors are ignored.
			Picasso
					.get()
					.load(myImgURI)
					.networkPolicy(NetworkPolicy.NO_CACHE)
					.memoryPolicy(MemoryPolicy.NO_CACHE)
					.transform(new RoundedCornersTransform())
					.into(holder.imageView, new Callback() {
						@Override
						public void onSuccess() {
						}

						@Override
						public void onError(Exception e) {
						}
					});

			// The listener captures this row's `position`; it is replaced on each bind so a
			// recycled view never acts on its old row.
			holder.iv_load.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					File templateDir = new File(
							getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
							"MyUnzip" + File.separator + strNameFolder);
					// A row whose name resolves outside the template folder does nothing when
					// tapped.
					if (!isInsideFolder(templateDir,
							new File(templateDir, allTagLists.get(position).get("name")))) {
						return;
					}
					// The saved path is relative to MyUnzip, for example "site1/img/logo.png". The
					// picker accepts any image type but asks for JPEG through `EXTRA_MIME_TYPES`.
					strFileImgSave = strNameFolder + File.separator +
							allTagLists.get(position).get("name");
					String[] mimetypes = {"image/jpeg", "image/jpg"};
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
					startActivityForResult(intent, OPEN_FILE);
				}
			});
			return convertView;
		}
	}

}
