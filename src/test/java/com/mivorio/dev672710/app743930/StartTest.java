/*
 * Finds the launch intent for this package, builds whichever AppCompatActivity that intent names,
 * and checks that the home screen shows its action bar, its title and one grid tile. It then draws
 * the decor view into a bitmap and saves it as a PNG. Native graphics mode is what makes that
 * bitmap hold real pixels.
 */
package com.mivorio.dev672710.app743930;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the manifest's launcher intent opens the home screen. Also the README's start
 * command, which writes target/start.png of the opened screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensHomeWithTitleAndTile() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivorio.dev672710.app743930");
        // The class comes from the intent's component name, so the test follows the manifest
        // instead of a fixed class. setup() takes the activity through create, start and resume.
        AppCompatActivity home = (AppCompatActivity) Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(AppCompatActivity.class), launcher).setup().get();
        // Runs the main-looper work still queued, so the RecyclerView has laid out its tiles
        // before they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(home.getSupportActionBar().isShowing());
        assertEquals("Pink Wallpaper", home.getTitle().toString());
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler);
        assertEquals(1, grid.getChildCount());
        assertEquals("Wallpapers", ((TextView) grid.getChildAt(0)).getText().toString());

        View root = home.getWindow().getDecorView();
        // Needs the decor view already measured by setup(); a width or height of zero would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and opening it fails with
        // FileNotFoundException if the target folder is missing.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
