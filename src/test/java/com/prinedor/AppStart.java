/*
 * A Robolectric test that boots the app and waits for the home screen's lists to load. The screen
 * is 360x640 dp at xhdpi (density 2), so the decor is at most 720x1280 pixels, and NATIVE graphics
 * mode lets draw() render real pixels into the bitmap.
 */
package com.prinedor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinedor.ui.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does: the stand-in server, then MainActivity; prints the screen's
 * visible texts and saves it as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // This must come first: the base URL has to point at the server before MainActivity makes
        // its first requests.
        TestHost.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // Assumes the home screen is the first attached fragment; get(0) throws if no fragment is
        // attached yet.
        View home = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // Loaded: the class grid and the first part's rings (more than the list's footer).
        TestHost.idleUntil(() -> {
            ViewGroup pager = home.findViewById(R.id.view_pager);
            return ((ViewGroup) home.findViewById(R.id.rl_rank_list)).getChildCount() > 0
                    && pager.getChildCount() > 0 && ((ViewGroup) pager.getChildAt(0)).getChildCount() > 1;
        });
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A hidden or fully clipped view is skipped together with its whole subtree. Children are
        // visited depth first, in order, and every non-empty TextView is printed, buttons
        // included.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
