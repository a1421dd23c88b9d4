package com.zenmeria.sitecreatorfree;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, as a launcher does: the manifest's launcher activity, under
 * Robolectric. Prints each view of its screen that has an id or a text. Left out of the test run;
 * README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This is the manifest's launcher intent. Without a launcher it is null, and getComponent
        // throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println(launcher.getSimpleName());
        // This expects the launcher's layout to have a view with the id root_layout.
        print(screen.findViewById(R.id.root_layout), "  ");
    }

    private static void print(View view, String indent) {
        String id = "";
        try {
            // Ids with no resource name, such as generated ones, throw here. The id is then left
            // as "".
            id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            // a generated id has no name
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // An empty TextView is printed with its hint instead, prefixed by "(hint)".
        if (view instanceof TextView && text.isEmpty() && ((TextView) view).getHint() != null) {
            text = "(hint) " + ((TextView) view).getHint();
        }
        // Views with neither an id nor text are not printed, but their children still are, two
        // spaces deeper per level.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + (text.isEmpty() ? "" : ": " + text));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
