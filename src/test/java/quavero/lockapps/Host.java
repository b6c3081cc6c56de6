/*
 * Static helpers shared by the tests, taking both the host's part and the user's part. Robolectric
 * only records the activities the app starts, so started and next take the recorded intent and
 * build the activity named by its component. User input is simulated by digit keys through KEYS, a
 * touch, setting text, and clicking a button found by its label. The password, qu and answer are
 * plain UTF-8 files in the appData directory; locked packages live in the apps table of the mydata
 * SQLite database under the files directory. await polls the main looper so results posted from
 * worker threads become visible.
 */
package quavero.lockapps;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import quavero.lockappspassword.R;

/** Test helper: does the host's part (starting what the app asks for) and the user's (keys, taps). */
final class Host {

    /**
     * The index is the digit: KEYS[0] is button11 for 0, and KEYS[1] to KEYS[9] are button1 to
     * button9. type looks up digit - '0', so '7' clicks button7. Any character other than a digit
     * gives an index outside the array.
     */
    private static final int[] KEYS = {R.id.button11, R.id.button1, R.id.button2, R.id.button3,
            R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Activity launch() {
        // The intent that the package manager gives for the manifest's launcher activity.
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> activity =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The activity class is taken from the intent's component and set up with that intent,
            // so extras the app added reach it. A class that cannot be found fails the test.
            return Robolectric.buildActivity(activity, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the activity that the app started last, not yet taken. */
    static Intent started() {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call sees
        // the next start. An empty queue fails the test.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    static Activity next() {
        return start(started());
    }

    static String startedClass() {
        return started().getComponent().getClassName();
    }

    static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            activity.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    static void touch(View view) {
        // A single ACTION_DOWN at 0,0 is enough for the password screens to move digit input into
        // the touched field.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    static void enter(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the button that shows the given string, as a user would. */
    static void click(Activity activity, int stringId) {
        ArrayList<View> found = new ArrayList<>();
        String text = activity.getString(stringId);
        // findViewsWithText matches any view whose text contains the string, ignoring case. The
        // loop keeps only a Button whose text is exactly equal, so a longer label that contains it
        // is never clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
                view.performClick();
                return;
            }
        }
        fail("no button " + text);
    }

    static File file(String name) {
        // getDir creates the directory if it is missing. Each name is a plain file under it.
        return new File(app().getDir("appData", 0), name);
    }

    static void write(String name, String text) throws Exception {
        // Files.write replaces any earlier content of the file.
        Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
    }

    static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel is the label the app reads for the package, such as "Camera".
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Writes getFilesDir()/mydata from the asset with these packages locked, as job 5 saves it. */
    static void saveLocked(String... pkgs) throws Exception {
        File database = new File(app().getFilesDir(), "mydata");
        try (InputStream asset = app().getAssets().open("mydata")) {
            // Copies the bundled mydata asset to where the app reads it, replacing any copy left
            // by an earlier test. It then inserts one row into apps per package; with no packages,
            // only the empty asset copy is left.
            Files.copy(asset, database.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (String pkg : pkgs) {
            ContentValues values = new ContentValues();
            values.put("pkg", pkg);
            db.insert("apps", null, values);
        }
        db.close();
    }

    static List<String> savedLocked() {
        List<String> pkgs = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                new File(app().getFilesDir(), "mydata").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Rows come back ordered by pkg, so the list is sorted by package name whatever the insert
        // order was. Opening read-only fails if mydata does not exist yet.
        try (Cursor cursor = db.query("apps", new String[]{"pkg"}, null, null, null, null, "pkg")) {
            while (cursor.moveToNext()) {
                pkgs.add(cursor.getString(0));
            }
        }
        db.close();
        return pkgs;
    }

    /** Usage stats as Robolectric's host reports them: this package was used last. */
    static void inFront(String pkg) {
        UsageStatsManager usage = app().getSystemService(UsageStatsManager.class);
        // Each call adds a daily entry stamped with System.nanoTime(), which is later than any
        // earlier call's stamp, so the last package passed in counts as used last. The 0 to
        // Long.MAX_VALUE range covers any query window.
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE)
                .setLastTimeUsed(System.nanoTime()).build());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app's worker threads have made the condition true. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after ten seconds. Each round idles the main looper before testing, so work
        // that worker threads posted back runs first, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }
}
