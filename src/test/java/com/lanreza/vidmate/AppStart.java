package com.lanreza.vidmate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.lanreza.vidmate.common.AppConfig;

import java.io.FileOutputStream;

import stubserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (see the README): opens the launcher, or the activity named by
 * -Dactivity with the extras in -Dextras ("name=value;name=value"; file: and content: values are
 * passed as Uris) and the data in -Ddata, follows each screen it opens,
 * then prints the texts on the last screen and saves the window to target/screen.png. The stand-in
 * server runs beside it, at the port of the "server" setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer(Uri.parse(AppConfig.getString("server")).getPort());
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.lanreza.vidmat",
                System.getProperty("activity", WelcomeActivity.class.getName()));
        // Each entry is split at its first '='. Entries without '=', including the single empty
        // string from an empty property, are ignored. For example "title=a=b" gives key title and
        // value "a=b", and "src=file:/x.mp4" is put as a Uri.
        for (String extra : System.getProperty("extras", "").split(";")) {
            String value = extra.substring(extra.indexOf('=') + 1);
            if (extra.contains("=") && value.matches("(file|content):.*")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), Uri.parse(value));
            } else if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), value);
            }
        }
        if (System.getProperty("data") != null) {
            intent.setData(Uri.parse(System.getProperty("data")));
        }
        Activity activity = null;
        // The loop stops when nothing more was started, or when the started intent has no
        // component and so names no class to build here.
        while (intent != null && intent.getComponent() != null) {
            System.out.println("Opening " + intent.getComponent().getClassName() + " " + intent.getExtras());
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity next = Robolectric.buildActivity(type, intent).setup().get();
            // A screen that finishes itself during setup is not kept as the one to show, unless it
            // is the first one, so the screenshot is of the last screen still open.
            activity = next.isFinishing() && activity != null ? activity : next;
            // getNextStartedActivity removes the queued intent, so each started activity is
            // followed only once.
            intent = shadowOf(next).getNextStartedActivity();
        }
        // Only an intent without a component can still be set here.
        if (intent != null) {
            System.out.println("Handed to another app: " + intent);
        }
        System.out.println("On screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // The decor view's size comes from the layout that setup() ran, and NATIVE graphics mode
        // makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // target/ is resolved against the working directory, and try-with-resources closes the
        // file even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
        server.stop();
    }

    /**
     * A depth-first walk that returns at any view that is not VISIBLE, so text inside hidden or
     * gone parents is skipped as well; empty TextViews print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
