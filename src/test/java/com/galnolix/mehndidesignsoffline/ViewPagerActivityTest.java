/*
 * Drives ViewPagerActivity under Robolectric, covering the pager's starting page, the floating
 * button menu, saving to the gallery, sharing and the storage permission request. Each test builds
 * the activity through start with a category type and an "id2" page name. Online categories
 * download from a local Python HTTP server on port 8000, which is started once before the class
 * and destroyed after it. Downloads finish off the main thread, so waitFor polls a condition while
 * idling the main looper. Gallery writes are checked through the insert log of the shadow content
 * resolver.
 */
package com.galnolix.mehndidesignsoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {

    /**
     * Shared by every test; aFailedDownloadIsReportedAndNotShared kills it and stores a fresh
     * process through startImageServer.
     */
    private static Process imageServer;

    @BeforeClass
    public static void startImageServer() throws Exception {
        // Needs python3 on the PATH and serves the files under stubs/images, relative to the
        // working directory.
        imageServer = new ProcessBuilder("python3", "-m", "http.server", "8000", "--directory", "stubs/images").start();
        // Tries to connect up to 100 times, 100 ms apart (about 10 s), and returns at the first
        // connection that succeeds; after 100 failures it returns without an error.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", 8000)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopImageServer() {
        imageServer.destroy();
    }

    static ViewPagerActivity start(String type, String id2) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class)
                .putExtra("type", type).putExtra("id2", id2);
        // setup takes the activity through create, start, resume and visible, so its views exist
        // and are laid out.
        return Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s, checking before each sleep so that a condition
        // already true costs no wait.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Results that background work posts to the main thread run only when the looper is
            // idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Pages sit side by side, one pager width apart, so with pages W wide item 1 has its left edge
     * at W and the pager scrolls to W; null when no child lines up.
     */
    static ImageView shownPage(ViewPager viewPager) {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            if (viewPager.getChildAt(i).getLeft() == viewPager.getScrollX()) {
                return (ImageView) viewPager.getChildAt(i);
            }
        }
        return null;
    }

    private static void grant() {
        // Granted on the application, so the activity's later permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void tap(ViewPagerActivity activity, int button) {
        // Opens the menu with the main button, then clicks the given menu button, as a user would.
        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(button).performClick();
    }

    private static int inserts(ViewPagerActivity activity) {
        return shadowOf(activity.getContentResolver()).getInsertStatements().size();
    }

    private static Uri newestGalleryItem(ViewPagerActivity activity) {
        // Matches the ids the shadow resolver gives inserts in order, so after two inserts this is
        // EXTERNAL_CONTENT_URI/2.
        return Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + inserts(activity));
    }

    /** Each design of a category has a width of its own. */
    private static int savedWidth(ViewPagerActivity activity) throws Exception {
        // Decodes the stored bytes with the JDK's ImageIO, because the test runs on the JVM.
        return ImageIO.read(activity.getContentResolver().openInputStream(newestGalleryItem(activity))).getWidth();
    }

    private static float alphaOnceAnimated(View button) {
        Transformation end = new Transformation();
        // Starting at 0 and sampling at 1000 ms gives the final alpha of an animation lasting at
        // most a second, without running frames.
        button.getAnimation().setStartTime(0);
        button.getAnimation().getTransformation(1000, end);
        return end.getAlpha();
    }

    @Test
    public void opensTheCategoryAtThePageThatId2Names() {
        ViewPager viewPager = start("hand", "Image#1").findViewById(R.id.view_pager);
        // "Image#1" opens item 1, the second and last page of the two-page "hand" category.
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals(2, viewPager.getAdapter().getCount());
        assertEquals(R.drawable.hand2, shadowOf(shownPage(viewPager).getDrawable()).getCreatedFromResId());

        viewPager = start("rose", "Image#0").findViewById(R.id.view_pager);
        // The "rose" category's first page is the tiki1 drawable.
        assertEquals(R.drawable.tiki1, shadowOf(shownPage(viewPager).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anOnlinePageShowsItsDownloadedImage() throws Exception {
        ViewPager viewPager = start("simpleonline", "Image#1").findViewById(R.id.view_pager);
        waitFor(() -> shownPage(viewPager).getDrawable() != null);
        assertEquals(160, shownPage(viewPager).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void theMainButtonOpensAndClosesTheMenu() {
        ViewPagerActivity activity = start("hand", "Image#0");
        View save = activity.findViewById(R.id.fab1), share = activity.findViewById(R.id.fab2);
        View saveLabel = activity.findViewById(R.id.textview_save);
        assertEquals(View.INVISIBLE, save.getVisibility());
        assertEquals(View.INVISIBLE, saveLabel.getVisibility());

        activity.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, saveLabel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_share).getVisibility());
        assertTrue(save.isClickable() && share.isClickable());
        // fillAfter keeps the end state once the animation stops; an alpha of 1 means fully shown.
        assertTrue(save.getAnimation().getFillAfter() && alphaOnceAnimated(save) == 1f);

        activity.findViewById(R.id.fab).performClick();
        assertEquals(View.INVISIBLE, saveLabel.getVisibility());
        assertFalse(save.isClickable() || share.isClickable());
        assertEquals(0f, alphaOnceAnimated(share), 0f);
    }

    @Test
    public void saveWritesTheShownBundledDesignToTheGallery() throws Exception {
        grant();
        ViewPagerActivity activity = start("hand", "Image#1");
        tap(activity, R.id.fab1);
        assertEquals(160, savedWidth(activity));
        // The bundled path shows this text, which differs from the online path's "Image saved
        // successfully.".
        assertEquals("Image is saved successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveDownloadsTheShownOnlineDesignUnderALoadingDialog() throws Exception {
        grant();
        ViewPagerActivity activity = start("simpleonline", "Image#1");
        tap(activity, R.id.fab1);
        // The dialog is already showing right after the tap, before the download ends.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Image saved successfully.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(160, savedWidth(activity));
    }

    @Test
    public void shareStartsAChooserWithTheGalleryItem() throws Exception {
        grant();
        // A bundled and an online category must both end in the same chooser.
        for (String type : new String[] {"hand", "kidsonline"}) {
            ViewPagerActivity activity = start(type, "Image#1");
            tap(activity, R.id.fab2);
            // The online category first downloads the image, so the chooser appears later.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals("Share Image using", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("image/*", share.getType());
            // The shared stream is the gallery item that was just inserted.
            assertEquals(newestGalleryItem(activity), share.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(160, savedWidth(activity));
        }
    }

    @Test
    public void aFailedDownloadIsReportedAndNotShared() throws Exception {
        grant();
        // Waits for the process to end, so the port is closed before the tap and the download
        // fails.
        imageServer.destroyForcibly().waitFor();
        ViewPagerActivity activity = start("kidsonline", "Image#1");
        tap(activity, R.id.fab2);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Restarts before the assertions, so a failing assertion does not leave later tests
        // without a server.
        startImageServer();
        assertEquals("Image could not be loaded.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTapWithoutThePermissionOnlyAsksForIt() {
        ViewPagerActivity activity = start("hand", "Image#1");
        tap(activity, R.id.fab1);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // No image is written until the permission is held.
        assertEquals(0, inserts(activity));
        assertNull(ShadowToast.getTextOfLatestToast());

        grant();
        // The menu stayed open from the earlier tap, so one click on save after the grant writes
        // exactly one item.
        activity.findViewById(R.id.fab1).performClick();
        assertEquals(1, inserts(activity));
    }
}
