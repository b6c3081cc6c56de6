/*
 * Robolectric tests that drive MainActivity and show_locked_apps through the Host helpers. Before
 * each test four packages are installed and a password is written. The tests then tap rows, click
 * menu items, and pause or back out of the activity. Results are checked in three places: the
 * adapter contents, the static MainActivity.locked_packages list, and the apps table of the mydata
 * database read through savedLocked. Saving and loading run off the main thread, so checks on them
 * go through await, which idles the main looper until the condition holds or ten seconds pass.
 */
package quavero.lockapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quavero.lockapps.Host.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quavero.lockappspassword.R;

/** Jobs 5, 6, 8 and 9: the app list, its search, the locked apps and sharing. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    /**
     * Package names of the fake apps. PHONE and CONTACTS are the pair that the app locks and
     * unlocks together.
     */
    private static final String CAMERA = "com.example.camera";
    private static final String NOTES = "com.example.notes";
    private static final String PHONE = "com.android.phone";
    private static final String CONTACTS = "com.android.contacts";

    /**
     * Kept so a test can pause and resume the same activity instance that it tapped.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void installApps() throws Exception {
        // The field is static, so a list left by an earlier test would otherwise be seen by this
        // one.
        MainActivity.locked_packages = null;
        // These are installed in an order that is neither by label nor by package. The first list
        // check therefore shows the list is sorted by label (Camera, Contacts, Notes, Phone);
        // sorting by package name would put contacts and phone first.
        install(NOTES, "Notes");
        install(PHONE, "Phone");
        install(CAMERA, "Camera");
        install(CONTACTS, "Contacts");
        // Every test here starts with a password already set, as it is after the password screens.
        write("password", "1234");
    }

    private void openMain() throws Exception {
        // setup() takes the activity through create, start and resume. The adapter is filled
        // later, so the helper waits for it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        await(() -> main.adapter != null);
    }

    /**
     * Reads the items in display order through getCount, so a filtered adapter yields only the
     * rows now shown.
     */
    private static List<String> items(ArrayAdapter<String> adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /** A user's tap on the row that shows this package. */
    private static View tap(ListView list, String pkg) {
        // Row items are package names, so the package is looked up directly to find its position.
        int position = items((ArrayAdapter<String>) list.getAdapter()).indexOf(pkg);
        // getView with a null convertView builds a new row for the position. Passing that row to
        // performItemClick lets the click listener change it, so the caller can read its checkbox
        // and lock icon afterwards.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return row;
    }

    /**
     * With a question and an answer on file, MainActivity does not show the warning that
     * missingSecurityQuestionIsAskedForFromMain expects.
     */
    private void withSecurityQuestion() throws Exception {
        write("qu", "Pet");
        write("answer", "Rex1");
    }

    @Test
    public void tappedAppsAreLockedAndSavedOnPause() throws Exception {
        withSecurityQuestion();
        openMain();
        assertEquals(Arrays.asList(CAMERA, CONTACTS, NOTES, PHONE), items(main.adapter));
        View row = tap(main.listView, CAMERA);
        assertTrue(((CheckBox) row.findViewById(R.id.checkBox1)).isChecked());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageView2).getVisibility());
        tap(main.listView, NOTES);
        // Pausing is what starts lock_sevice and writes the locked set. The write finishes off the
        // main thread, hence the await.
        controller.pause();
        assertEquals(lock_sevice.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        await(() -> savedLocked().equals(Arrays.asList(CAMERA, NOTES)));

        // After resume, tapping the same two rows again toggles them back to unlocked, so the next
        // pause stops the service and empties the table.
        controller.resume();
        row = tap(main.listView, CAMERA);
        assertFalse(((CheckBox) row.findViewById(R.id.checkBox1)).isChecked());
        tap(main.listView, NOTES);
        controller.pause();
        assertEquals(lock_sevice.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        await(() -> savedLocked().isEmpty());
    }

    @Test
    public void lockingPhoneLocksContactsAndUnlockingContactsUnlocksBoth() throws Exception {
        withSecurityQuestion();
        openMain();
        tap(main.listView, PHONE);
        // A tap on PHONE alone adds CONTACTS right after it in the static list.
        assertEquals(Arrays.asList(PHONE, CONTACTS), MainActivity.locked_packages);
        tap(main.listView, CONTACTS);
        // A tap on CONTACTS removes both packages, not only the one tapped.
        assertTrue(MainActivity.locked_packages.isEmpty());
    }

    @Test
    public void backWithChangesSavesThenCloses() throws Exception {
        withSecurityQuestion();
        openMain();
        tap(main.listView, CAMERA);
        // With an unsaved change, back shows the saving progress dialog and finishes only once the
        // save is done.
        main.onBackPressed();
        assertEquals(main.getString(R.string.saving),
                shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        await(() -> main.isFinishing());
        assertEquals(Arrays.asList(CAMERA), savedLocked());
    }

    @Test
    public void missingSecurityQuestionIsAskedForFromMain() throws Exception {
        // No qu or answer file exists here, so the warning appears as soon as the screen opens.
        openMain();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.security_question_is_not_setted), shadowOf(warning).getMessage());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Activity question = next();
        enter(question, R.id.editText1, "Pet");
        enter(question, R.id.editText2, "Rex1");
        click(question, R.string.ok);
        assertEquals("Rex1", read("answer"));
        assertTrue(question.isFinishing());
        // Once the question is saved from this path, the screen just finishes and starts nothing.
        // From the password screens it opens MainActivity instead.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void emptyUsageStatsPromptForUsageAccess() throws Exception {
        withSecurityQuestion();
        openMain();
        // Advances the main looper clock by one second so that work posted with a delay during
        // start can run. No usage stats were added with inFront, so the usage access note is
        // shown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(main.getString(R.string.lollipop_note),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void searchKeepsMatchingLabelsAndEmptyTextRestoresAll() throws Exception {
        withSecurityQuestion();
        openMain();
        // "CAM" matches the label "Camera" despite the case, so the match ignores case. "Contacts"
        // does not contain it, so that row drops out.
        enter(main, R.id.editText1, "CAM");
        assertEquals(Arrays.asList(CAMERA), items(main.adapter));
        enter(main, R.id.editText1, "");
        assertEquals(Arrays.asList(CAMERA, CONTACTS, NOTES, PHONE), items(main.adapter));
    }

    @Test
    public void lockedAppsAreListedByLabelAndUnlocked() throws Exception {
        withSecurityQuestion();
        openMain();
        // Locking PHONE also locks CONTACTS, so three apps appear here, sorted by label: Camera,
        // Contacts, Phone.
        tap(main.listView, PHONE);
        tap(main.listView, CAMERA);
        shadowOf(main).clickMenuItem(R.id.show_locked_apps);
        show_locked_apps locked = (show_locked_apps) next();
        await(() -> locked.listView.getAdapter() != null);
        assertEquals(Arrays.asList(CAMERA, CONTACTS, PHONE), items(locked.adapter));
        tap(locked.listView, CAMERA);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The question is the string resource followed by a space and the app's label.
        assertEquals(locked.getString(R.string.do_you_want_to_unlock) + " Camera", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(CONTACTS, PHONE), items(locked.adapter));
        locked.onBackPressed();
        await(() -> locked.isFinishing());
        // savedLocked sorts by package name, and com.android.contacts comes before
        // com.android.phone.
        assertEquals(Arrays.asList(CONTACTS, PHONE), savedLocked());
    }

    @Test
    public void shareOffersNameAndStoreLinkOrSaysNothingHandlesIt() throws Exception {
        withSecurityQuestion();
        openMain();
        shadowOf(main).clickMenuItem(R.id.share);
        Intent chooser = started();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Lock Apps https://play.google.com/store/apps/details?id=quavero.lockappspassword",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // checkActivities(true) makes Robolectric refuse to start activities that nothing
        // resolves. The second share therefore fails to start and the app shows the toast instead.
        shadowOf(app()).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.share);
        assertEquals(main.getString(R.string.no_app_to_handle_this_action), ShadowToast.getTextOfLatestToast());
    }
}
