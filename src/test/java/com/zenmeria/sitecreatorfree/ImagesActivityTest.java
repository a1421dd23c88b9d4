/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, for the template image list
 * and the image replacement flow. Each test writes a template page to MyUnzip/site1 with three
 * image sources. One test checks the header count, the row labels and a rounded thumbnail. The
 * other picks an image through the load button and receives a result, which leads to
 * ImageFullActivity. Saving there must overwrite the template file byte for byte and reopen the
 * list on the same page.
 */
package com.zenmeria.sitecreatorfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesActivityTest {
    /**
     * Three sources in document order: a relative image in the site folder, one that leads out of
     * it, and a CSS background; only img/a.png is ever written as a file.
     */
    static final String PAGE = "<html><body><img src=\"img/a.png\"><img src=\"../other/b.png\">"
            + "<div style=\"background-image: url('img/bg.png')\"></div></body></html>";

    File page;

    @Before
    public void setUp() throws Exception {
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Each test writes a fresh template page under MyUnzip/site1.
        page = Pages.write("MyUnzip/site1/index.html", PAGE);
    }

    /**
     * A 40x40 PNG of one solid colour; PNG is lossless, so the quality argument has no effect and
     * pixels can be compared exactly.
     */
    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static ListView loadedList(Activity screen) throws Exception {
        ListView listview = screen.findViewById(R.id.listview);
        // Rows appear only after the activity has loaded the page, so the helper polls until the
        // adapter is set and at least one row is laid out.
        Pages.waitFor(() -> listview.getAdapter() != null && listview.getChildCount() > 0);
        return listview;
    }

    @Test
    public void rowsListEachSourceAndShowRoundedThumbnails() throws Exception {
        Pages.write("MyUnzip/site1/img/a.png", png(Color.RED));
        ImagesActivity screen = Pages.start(ImagesActivity.class, Pages.open(ImagesActivity.class, page));
        ListView listview = loadedList(screen);

        // The count includes the CSS background and the out-of-folder source: two img tags plus
        // one url().
        assertEquals("Images 3", ((TextView) screen.findViewById(R.id.tvheader)).getText().toString());
        // Rows keep document order, and each shows its source exactly as written.
        assertEquals("../other/b.png", ((TextView) listview.getChildAt(1).findViewById(R.id.imgtextzag)).getText().toString());
        assertEquals("img/bg.png", ((TextView) listview.getChildAt(2).findViewById(R.id.imgtextzag)).getText().toString());

        ImageView thumbnail = listview.getChildAt(0).findViewById(R.id.imageview);
        // The thumbnail arrives asynchronously, so the test waits for a bitmap.
        Pages.waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // RoundedCornersTransform uses a radius of 40/8 = 5 pixels, so the corner pixel is
        // transparent while the centre keeps the source red.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(Color.RED, shown.getPixel(20, 20));
    }

    @Test
    public void pickedImageReplacesTheTemplateImage() throws Exception {
        Pages.write("MyUnzip/site1/img/a.png", png(Color.RED));
        // A controller is kept so the test can later check that the same instance is still the
        // current one.
        ActivityController<ImagesActivity> controller = Robolectric.buildActivity(ImagesActivity.class,
                Pages.open(ImagesActivity.class, page)).setup();
        ImagesActivity screen = controller.get();
        ListView listview = loadedList(screen);

        // A source that leads out of the template folder opens no picker.
        listview.getChildAt(1).findViewById(R.id.load).performClick();
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        listview.getChildAt(0).findViewById(R.id.load).performClick();
        // The load button asks for any image through a GET_CONTENT picker.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        byte[] picked = png(Color.BLUE);
        File pickedFile = new File(Pages.app().getCacheDir(), "picked.png");
        Files.write(pickedFile.toPath(), picked);
        // The picked file is delivered the way a picker returns it, as a file URI in the result's
        // data.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pickedFile)));

        ImageFullActivity full = Pages.follow(ImageFullActivity.class);
        Pages.idle();
        // The screen that opened the picker closes, and is not made anew behind the next one.
        assertSame(screen, controller.get());
        assertTrue(screen.isFinishing());
        // The path sent on is relative to MyUnzip and matches the template file the picker was
        // opened for.
        assertEquals("site1/img/a.png", full.getIntent().getStringExtra("strfileimgsave"));
        assertNotNull(((ImageView) full.findViewById(R.id.fulliview)).getDrawable());

        Pages.menu(full, R.id.saveimg);
        // The replaced file holds exactly the picked bytes, copied without re-encoding.
        assertArrayEquals(picked, Files.readAllBytes(Pages.file("MyUnzip/site1/img/a.png").toPath()));
        // After the save, ImagesActivity is opened again on the same page, with its file URI and
        // absolute path.
        Intent images = Pages.next(ImagesActivity.class);
        assertEquals(Uri.fromFile(page).toString(), images.getStringExtra("uri"));
        assertEquals(page.getAbsolutePath(), images.getStringExtra("uriforsave"));
    }
}
