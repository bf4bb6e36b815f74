/*
 * Drives MainActivity under Robolectric through its language, category and phrase levels, the
 * favorites star, audio, the rate dialog and the consent form, checking rows by building adapter
 * views and reading their text. Before each test, and again mid-test to stand for a restart, the
 * static instance fields of the app's singletons are cleared by reflection, so prefs and the
 * database are read anew. Every UI action is followed by idling the main looper so that posted
 * work and dialogs settle before the asserts.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.CategoryAdapter;
import app.data.AudioPlayer;
import app.database.PhraseDatabase;
import app.util.AppPrefs;
import app.util.RatePrefs;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.phrasebook.es.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ListView list;

    @Before
    public void newProcess() throws Exception {
        // the app's singletons outlive an activity, as they would outlive it in one process
        for (Class<?> c : new Class<?>[]{AppPrefs.class, RatePrefs.class, PhraseDatabase.class, AudioPlayer.class}) {
            // Each class must declare a static field named exactly "instance", or getDeclaredField
            // throws and every test fails in setup.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // The target is null because the field is static.
            f.set(null, null);
        }
    }

    private void start() {
        // setup() takes the activity through onCreate to resume and makes it visible, so the
        // consent form and rate dialog started in onCreate already exist here.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.list);
        idle();
    }

    private static void idle() {
        // Runs the work queued on the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // Builds a new row from the adapter each time with no view to recycle, so two calls give
        // two separate views.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void click(int position) {
        // The position is passed as the id too; MainActivity reads only the position and the
        // clicked view's tag.
        list.performItemClick(row(position), position, position);
        idle();
    }

    private void search(String query) {
        ((EditText) activity.findViewById(R.id.search)).setText(query);
        idle();
    }

    /**
     * Row 0 of the language list is ENGLISH, then the position picks a category; 1 is GREETINGS.
     */
    private void openEnglishCategory(int position) {
        start();
        click(0);
        click(position);
    }

    @Test
    public void choosesLanguageAndOpensItOnTheNextStart() throws Exception {
        start();
        // Two rows, one for each ".db" asset.
        assertEquals(2, list.getCount());
        assertEquals("ENGLISH >", text(row(0), R.id.tbCategoryName));
        assertEquals("RUSSIAN >", text(row(1), R.id.tbCategoryName));
        assertEquals("EN", row(0).getTag());

        click(0);
        // The stored name is the code plus ".db", the form that onCreate compares against ".db".
        assertEquals("EN.db", AppPrefs.getInstance(activity).getDbFileName());
        assertTrue(list.getAdapter() instanceof CategoryAdapter);

        // Clearing the singletons stands for a restart; start() must then skip the language list
        // because "EN.db" is stored.
        newProcess();
        start();
        assertTrue(list.getAdapter() instanceof CategoryAdapter);
        assertEquals("GREETINGS >", text(row(1), R.id.tbCategoryName));
    }

    @Test
    public void anotherLanguageReloadsTheDatabaseAndBackGoesUp() {
        openEnglishCategory(1);
        activity.onBackPressed();
        assertTrue(list.getAdapter() instanceof CategoryAdapter);
        activity.onBackPressed();
        assertEquals("RUSSIAN >", text(row(1), R.id.tbCategoryName));

        // Choosing Russian after English takes chooseLanguage's reload branch, so Russian category
        // and phrase text must show.
        click(1);
        assertEquals("ПРИВЕТСТВИЯ >", text(row(1), R.id.tbCategoryName));
        click(1);
        assertEquals("Привет", text(row(0), R.id.tvText));

        // Phrases to categories, categories to languages, then the default back finishes the
        // activity.
        activity.onBackPressed();
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsFavoritesFirstThenCategoriesWithIcons() {
        start();
        click(0);
        // Favorites sits at row 0, then three categories.
        assertEquals(4, list.getCount());
        assertEquals("FAVORITES >", text(row(0), R.id.tbCategoryName));
        assertEquals("TRAVEL >", text(row(3), R.id.tbCategoryName));
        ImageView icon = row(2).findViewById(R.id.ivCategoryIcon);
        // Category icon number 2 resolves to drawable ic_icon_2, as Category's naming rule says.
        assertEquals(R.drawable.ic_icon_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void readsPhrasesWithHeadersWhereTheSubcategoryChanges() {
        openEnglishCategory(1);
        // GREETINGS has five phrases; a section header shows on a row whose subcategory differs
        // from the row above, here rows 0 and 3.
        assertEquals(5, list.getCount());
        View first = row(0);
        assertEquals("Hello", text(first, R.id.tvText));
        assertEquals("Hola", text(first, R.id.tvTranslation));
        assertEquals("OH-lah", text(first, R.id.tvTranscription));
        LinearLayout section = first.findViewById(R.id.section);
        assertEquals(View.VISIBLE, section.getVisibility());
        assertEquals("BASICS", ((TextView) section.getChildAt(0)).getText().toString());

        assertEquals(View.GONE, row(1).findViewById(R.id.section).getVisibility());
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.section).getVisibility());
        // "Mucho gusto" has no transcription
        assertEquals(View.GONE, row(4).findViewById(R.id.tvTranscription).getVisibility());
    }

    @Test
    public void searchFiltersByTextOrTranslationWhateverTheCase() {
        openEnglishCategory(1);
        // Upper-case "GRACIAS" still matches the translation, and "nice TO" matches the English
        // text of the "Mucho gusto" row.
        search("GRACIAS");
        assertEquals(1, list.getCount());
        assertEquals("Thank you", text(row(0), R.id.tvText));

        search("nice TO");
        assertEquals(1, list.getCount());
        assertEquals("Mucho gusto", text(row(0), R.id.tvTranslation));
    }

    @Test
    public void starMarksAndUnmarksFavorites() {
        openEnglishCategory(1);
        ImageButton star = row(0).findViewById(R.id.btnAddToFav);
        // Starring "Hello" fills the icon; favorites (row 0) then hold just that phrase without a
        // section header, and unstarring it there empties the list.
        star.performClick();
        assertEquals(R.drawable.ic_star_20dp, shadowOf(star.getDrawable()).getCreatedFromResId());

        activity.onBackPressed();
        click(0);
        assertEquals(1, list.getCount());
        View favorite = row(0);
        assertEquals("Hello", text(favorite, R.id.tvText));
        assertEquals(View.GONE, favorite.findViewById(R.id.section).getVisibility());

        star = favorite.findViewById(R.id.btnAddToFav);
        star.performClick();
        assertEquals(R.drawable.ic_star_outline_20dp, shadowOf(star.getDrawable()).getCreatedFromResId());
        activity.onBackPressed();
        click(0);
        assertEquals(0, list.getCount());
    }

    @Test
    public void speakPlaysThePhrasesAudio() throws Exception {
        // Every media source reports a 500 ms duration with no preparation delay, so the shadow
        // player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        openEnglishCategory(1);
        row(0).findViewById(R.id.btnSpeak).performClick();

        // Reads AudioPlayer's private player by reflection to reach the instance the button
        // started.
        Field field = AudioPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(AudioPlayer.getInstance(activity));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // The sound is written to a cache file whose name starts with "tmpaudio" and whose first
        // four bytes are "RIFF".
        File[] audio = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("tmpaudio"));
        assertEquals(1, audio.length);
        assertEquals("RIFF", new String(Files.readAllBytes(audio[0].toPath()), 0, 4, "US-ASCII"));

        // "Goodbye" has no audio: nothing plays and the last sound goes on
        row(2).findViewById(R.id.btnSpeak).performClick();
        assertEquals(player, field.get(AudioPlayer.getInstance(activity)));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    private androidx.appcompat.app.AlertDialog startWithRateDue() {
        // Sets the next-ask time one second in the past, in seconds since the epoch, so the rate
        // dialog is due on this start.
        RatePrefs.getInstance(RuntimeEnvironment.getApplication()).setInterval(System.currentTimeMillis() / 1000L - 1);
        start();
        // The cast picks the androidx dialog; the consent form is a framework AlertDialog.
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rateNowOpensTheStorePage() {
        startWithRateDue().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The store link is built from the app's package name.
        assertEquals("market://details?id=com.phrasebook.es", intent.getDataString());
        assertTrue(RatePrefs.getInstance(activity).isRated());

        // without an app store the tap leaves the app running
        RatePrefs.getInstance(activity).setRated(false);
        // checkActivities(true) makes startActivity throw when nothing resolves the intent,
        // standing for a device without a store; the test going on shows the tap handler survives
        // that and records no started activity.
        shadowOf(activity.getApplication()).checkActivities(true);
        startWithRateDue().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anotherTimeAsksAgainInADayAndNoThanksStopsAsking() throws Exception {
        startWithRateDue().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // "Another time" pushes the next ask 86,400 seconds ahead; the 5-second margin covers the
        // time between the click and this line.
        long inADay = System.currentTimeMillis() / 1000L + 60 * 60 * 24;
        assertTrue(Math.abs(RatePrefs.getInstance(activity).getInterval() - inADay) < 5);
        assertFalse(RatePrefs.getInstance(activity).isRated());

        // startWithRateDue resets the time but not the rated flag, so this second dialog can
        // appear only because the neutral button left it false.
        startWithRateDue().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(RatePrefs.getInstance(activity).isRated());
        start();
        // The latest dialog may still be the consent form, a framework AlertDialog, so only an
        // androidx AlertDialog would mean the rate prompt came back.
        assertFalse(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
    }

    private AlertDialog consentForm() {
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Three items means all three options were enabled, listed as personalized,
        // non-personalized and ad-free.
        assertEquals(3, form.getListView().getCount());
        return form;
    }

    @Test
    public void consentFormStoresNonPersonalizedAndIsNotShownAgain() {
        start();
        // Item 1 is non-personalized, which the form stores as the consent status.
        shadowOf(consentForm()).clickOnItem(1);
        idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Clears the recorded dialog, so null below proves the form is not shown once a status
        // other than UNKNOWN is stored.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void adFreeOpensThePrivacyPolicy() {
        start();
        // Item 2 is ad-free, which stores nothing and leads the app to open the privacy policy
        // link.
        shadowOf(consentForm()).clickOnItem(2);
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.privacy_policy_url), intent.getDataString());

        // without a browser the pick leaves the app running
        shadowOf(activity.getApplication()).checkActivities(true);
        // Ad-free left the status UNKNOWN, so the form shows again on this start.
        start();
        shadowOf(consentForm()).clickOnItem(2);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
