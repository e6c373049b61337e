/*
 * Test entry point that starts either the whole app or one named activity against the stub server,
 * lets six seconds of app time pass, then reports what is on screen. dump walks the decor view's
 * visible subtree and prints one line per view, with its class, its resource name and its text.
 * The same decor view is then drawn into a bitmap and written out as a PNG named after the
 * activity.
 */
package com.talvotia.listen_news;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its user does, with stubs/server standing in for its servers: the manifest's launcher
 * activity (or -Dlaunch.activity=fully.qualified.Name) through AppRun; prints the view tree of the screen it
 * reaches and saves a screenshot under target/screenshots. Not matched by Surefire's default includes, so plain
 * `mvn -B test` skips it; run with
 *   mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * Runs after every launch; stop does nothing when no server is running.
     */
    @After public void stopServer() throws Exception { StubServer.stop(); }

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("launch.activity");
        Activity activity;
        // With no property, start() reinstalls and runs the launcher path, and launch() starts the
        // server itself.
        if (name == null || name.isEmpty()) {
            activity = AppRun.start();
        } else {
            // run() doesn't start the server, so a named activity needs it started here.
            StubServer.start();
            activity = AppRun.run(new Intent().setClassName(RuntimeEnvironment.getApplication(), name),
                    Class.forName(name).asSubclass(Activity.class));
        }
        AppRun.idleFor(6000); // the cover's count-down and whatever the screen loads
        System.out.println("Started " + activity.getClass().getName()
                + " (application " + activity.getApplication().getClass().getName() + ")");
        View root = activity.getWindow().getDecorView();
        dump(root, "  ");

        // The bitmap takes the decor view's laid-out size, so the screenshot matches the reported
        // width and height.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        // Relative to the working directory, which under Maven is the module folder.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot " + root.getWidth() + "x" + root.getHeight() + ": " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        // Views that are invisible or gone are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        // Resource ids carry a package byte in their top eight bits: 0x7f0a0012 >>> 24 is 0x7f,
        // while a generated id such as 5 gives 0 and is not looked up. NO_ID (-1) passes the test,
        // and the lookup's NotFoundException is then ignored.
        if (v.getId() >>> 24 != 0) { // a resource id, not one the code numbered
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level of the tree is indented two more spaces than its parent.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
