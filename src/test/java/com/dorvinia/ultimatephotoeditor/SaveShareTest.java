/*
 * Covers saving the edited photo and the share screen that follows, with Robolectric shadows and
 * the billing and ads classes under stubs. done() clicks PhotoEditor's Done on a white photo and
 * waits, and save() then takes the new file's path from the next activity's "uri" extra. share()
 * instead writes a black Photo_1.png and opens SaveShareActivity on it with a white backupBitmap.
 * cornerPixel() decodes whatever file the field names, so a white corner after an unmark shows the
 * file was rewritten from backupBitmap. Purchases are simulated by calling the helper's listener
 * directly.
 */
package com.dorvinia.ultimatephotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import com.dorvinia.ultimatephotoeditor.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private File file;

    /** A device: DCIM in external storage. */
    @Before
    public void setUp() {
        // Points the public directory at external storage so DCIM lands where dir() looks for it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    private static Bitmap solid(int color) {
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static void awaitSave() throws InterruptedException {
        // Polls at most 50 times, 100 ms apart, idling the looper so results posted by the save
        // run. It returns without failing after about 5 seconds, and the next assertion catches a
        // save that is still running. It waits on whatever dialog was shown last.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static File dir() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Ultimate Photo Editor");
    }

    private int cornerPixel() {
        // (319, 239) is the bottom-right pixel of the 320x240 photos, where the tests look for a
        // watermark.
        return BitmapFactory.decodeFile(file.getPath()).getPixel(319, 239);
    }

    /** Done on a white photo. */
    private PhotoEditor done(boolean adsDisabled) throws Exception {
        // commit() writes synchronously, so the screen built next reads the new value.
        prefs.edit().putBoolean("isAdsDisabled", adsDisabled).commit();
        MainActivity.selectedBitmap = solid(Color.WHITE);
        PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class,
                new Intent(app, PhotoEditor.class).setAction(Intent.ACTION_MAIN)).setup().get();
        editor.findViewById(R.id.done).performClick();
        awaitSave();
        return editor;
    }

    private Intent save(boolean adsDisabled) throws Exception {
        PhotoEditor editor = done(adsDisabled);
        assertSame(MainActivity.selectedBitmap, PhotoEditor.backupBitmap);
        Intent next = shadowOf(editor).getNextStartedActivity();
        // The "uri" extra is used as a plain file path.
        file = new File(next.getStringExtra("uri"));
        return next;
    }

    /** Share screen on a black file, backupBitmap white. */
    private SaveShareActivity share() throws Exception {
        dir().mkdirs();
        file = new File(dir(), "Photo_1.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(Color.BLACK).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoEditor.backupBitmap = solid(Color.WHITE);
        return Robolectric.buildActivity(SaveShareActivity.class,
                new Intent(app, SaveShareActivity.class).putExtra("uri", file.getPath())).setup().get();
    }

    private static Dialog premium(SaveShareActivity a) {
        a.removeWatermarkText.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Go premium, then the billing service's report. */
    private static void buy(SaveShareActivity a, String payload) {
        premium(a).findViewById(R.id.watch_ad).performClick();
        // Response 0 is OK; the billing helper's own flow only reports failure here, so this call
        // stands in for the service's success report.
        a.purchaseHelper.purchaseListener.onIabPurchaseFinished(new IabResult(0, "OK"),
                new Purchase("com.dorvinia.ultimatephotoeditor.premium", payload));
    }

    @Test
    public void doneSavesWatermarkedAndOpensShare() throws Exception {
        Intent next = save(false);
        assertEquals(".SaveShareActivity", next.getComponent().getShortClassName());
        assertEquals(dir(), file.getParentFile());
        assertTrue(file.getName().matches("Photo_\\d+\\.png"));
        assertNotEquals(Color.WHITE, cornerPixel());
        // The save is registered with the content resolver, and the first insert's _data column
        // holds the file path.
        assertEquals(file.getPath(), shadowOf(app.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString("_data"));
    }

    @Test
    public void failedWriteShowsErrorAndNoShareScreen() throws Exception {
        dir().getParentFile().mkdirs();
        // A plain file where the folder should be makes both the directory creation and the write
        // fail.
        assertTrue(dir().createNewFile());
        PhotoEditor editor = done(false);
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void adsDisabledSavesWithoutWatermark() throws Exception {
        save(true);
        assertEquals(Color.WHITE, cornerPixel());
    }

    @Test
    public void shareHomeMoreBack() throws Exception {
        SaveShareActivity a = share();
        assertNotNull(a.image.getDrawable());
        a.shareButton.performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Reading the shared content URI gives black, so the share points at the saved file and
        // not at backupBitmap.
        assertEquals(Color.BLACK, BitmapFactory.decodeStream(a.getContentResolver().openInputStream(stream)).getPixel(0, 0));
        assertEquals(a.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(a.getString(R.string.sharetext)));
        a.moreButton.performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().contains("/developer?id="));
        a.homeButton.performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(".MainActivity", home.getComponent().getShortClassName());
        // The flags must be exactly these two, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        assertTrue(a.isFinishing());
        a = share();
        a.backButton.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void unpaidPremiumChangesNothingVideoRewardUnmarks() throws Exception {
        prefs.edit().putString("price", "€2").commit();
        SaveShareActivity a = share();
        Dialog offer = premium(a);
        // The price stored under "price" must show in the offer text with a space on each side.
        assertTrue(((TextView) offer.findViewById(R.id.remove_watermark_msg)).getText().toString().contains(" €2 "));
        offer.findViewById(R.id.watch_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Its broadcast meets an unset flag: nothing saved
        assertTrue(alert().startsWith("Error purchasing"));
        // lay_btn staying visible shows the failed purchase changed nothing.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_btn).getVisibility());
        premium(a).findViewById(R.id.no_thanks).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.heater));
        // Calls the rewarded-video callback directly, as if the ad had finished; the file is then
        // expected to be rewritten white.
        a.onRewarded(null);
        awaitSave();
        assertEquals(View.GONE, a.findViewById(R.id.lay_btn).getVisibility());
        assertEquals(Color.WHITE, cornerPixel());
    }

    @Test
    public void verifiedPurchaseDisablesAdsAndUnmarks() throws Exception {
        SaveShareActivity a = share();
        // The helper records the extraData it is launched with, so the helper's own payload
        // verifies only if the screen passed that same value when watch_ad was clicked.
        buy(a, a.purchaseHelper.payload);
        assertTrue(prefs.getBoolean("isAdsDisabled", false));
        awaitSave();
        assertEquals(View.GONE, a.watermarkLayout.getVisibility());
        assertEquals(Color.WHITE, cornerPixel());
    }

    @Test
    public void setupStoresNotOwnedUnverifiedStoresNothing() throws Exception {
        prefs.edit().putBoolean("isAdsDisabled", true).commit();
        SaveShareActivity a = share();
        // The inventory owns nothing, so setup turns a stored true back to false.
        assertFalse(prefs.getBoolean("isAdsDisabled", true));
        // Clearing first lets contains() prove that the forged purchase wrote nothing at all.
        prefs.edit().clear().commit();
        buy(a, "forged");
        assertFalse(prefs.contains("isAdsDisabled"));
        assertTrue(alert().contains("Authenticity verification failed"));
    }

    @Test
    public void ratingSelectsFeedbackSwapsToMoreApps() throws Exception {
        SaveShareActivity a = share();
        int[] faces = {R.id.lay_bad, R.id.lay_good, R.id.lay_excellent, R.id.lay_bad_Hide, R.id.lay_good_Hide, R.id.lay_excellent_Hide};
        int[] picked = {R.drawable.bad_2, R.drawable.good_2, R.drawable.excellent_2};
        int[] use = {R.id.lay_UseBad, R.id.lay_UseGood, R.id.lay_UseExcellent};
        // Six faces map to three ratings by f % 3, so a rating's visible and _Hide views select
        // the same one; each click must mark exactly that rating's icon, label colour and panel.
        for (int f = 0; f < 6; f++) {
            a.findViewById(faces[f]).performClick();
            for (int i = 0; i < 3; i++) {
                boolean on = i == f % 3;
                assertEquals(on, picked[i] == shadowOf(a.ratingIcons[i].getBackground()).getCreatedFromResId());
                assertEquals(a.getColor(on ? R.color.green1 : R.color.black1), a.ratingLabels[i].getCurrentTextColor());
                assertEquals(on ? View.VISIBLE : View.GONE, a.findViewById(use[i]).getVisibility());
            }
        }
        Intent sent = null;
        for (int tab : new int[] {R.id.lay_TabBad, R.id.lay_TabGood, R.id.lay_TabExcelent}) {
            a.findViewById(tab).performClick();
            // Each tab starts an activity for result with request code 2299; only the excellent
            // tab opens an https page, the other two a mailto.
            var started = shadowOf(a).getNextStartedActivityForResult();
            sent = started.intent;
            assertEquals(2299, started.requestCode);
            boolean store = tab == R.id.lay_TabExcelent;
            assertEquals(store ? Intent.ACTION_VIEW : Intent.ACTION_SENDTO, sent.getAction());
            assertEquals(store ? "https" : "mailto", sent.getScheme());
        }
        assertTrue(a.getSharedPreferences("MY_PREFS_NAME", 0).getBoolean("feedBack", false));
        // Answering the last request, the excellent tab's, hides feedback and shows the more-apps
        // area.
        shadowOf(a).receiveResult(sent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, a.helpFeedbackLayout.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.moreAppAdrel).getVisibility());
        // A new share screen reads the stored feedBack flag and starts with feedback hidden.
        assertEquals(View.GONE, share().helpFeedbackLayout.getVisibility());
    }

    @Test
    public void nativeAdReservesThenCollapses() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, main.adContainer.getLayoutParams().height);
        var heights = new ArrayList<Integer>();
        // The anonymous FrameLayout records each height passed to setLayoutParams and never
        // applies it; the loader fails at once, so the test expects 250 to be reserved and then 1
        // again.
        new NativeAdLoader().loadNativeAd(main, new FrameLayout(main) {
            @Override
            public void setLayoutParams(ViewGroup.LayoutParams params) {
                heights.add(params.height);
            }
        }, true);
        assertEquals("[250, 1]", heights.toString());
    }
}
