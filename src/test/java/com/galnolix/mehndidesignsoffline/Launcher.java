/*
 * Opens the activity for the category in the "type" system property at the page that the "id2"
 * property names, and waits until the shown page has a drawable. It then prints the page position
 * and page count, and draws the whole window into a PNG under target named after the type. It
 * reuses the static helpers of ViewPagerActivityTest.
 */
package com.galnolix.mehndidesignsoffline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, with Robolectric as the host: see the README. Its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class Launcher {

    @Test
    public void start() throws Exception {
        String type = System.getProperty("type");
        ViewPagerActivity activity = ViewPagerActivityTest.start(type, System.getProperty("id2"));
        ViewPager viewPager = activity.findViewById(R.id.view_pager);
        // For online types the drawable arrives only after a download, so this polls while idling
        // the main looper.
        ViewPagerActivityTest.waitFor(() -> ViewPagerActivityTest.shownPage(viewPager).getDrawable() != null);
        System.out.println(type + ": page " + viewPager.getCurrentItem() + " of " + viewPager.getAdapter().getCount());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which the configured w320dp-h470dp screen fixes.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + type + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
