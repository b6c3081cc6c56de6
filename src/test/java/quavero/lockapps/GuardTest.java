/*
 * Robolectric tests for lock_sevice, Locking_screen_activity, BootHandlingService and the layouts
 * that hold banners. The service runs under a ServiceController. The app in front is faked by
 * adding usage stats through Host.inFront, and the service's worker thread reacts to them, so its
 * effects are awaited. Locked packages are written with saveLocked before the service or boot
 * handler reads them. The static fields on MainActivity and lock_sevice are reset before each test
 * because they outlive a test.
 */
package quavero.lockapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quavero.lockapps.Host.*;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import quavero.lockappspassword.R;

/** Jobs 10, 11, 12 and 13: the lock service, the lock screen, the start after boot and the ads. */
@RunWith(RobolectricTestRunner.class)
public class GuardTest {

    private static final String CAMERA = "com.example.camera";

    @Before
    public void reset() throws Exception {
        MainActivity.locked_packages = null;
        // The lock screen sets this static flag on a right password. A value left by an earlier
        // test would let a locked app through here.
        lock_sevice.correct_password_intered = false;
        write("password", "1234");
    }

    /**
     * Takes the next recorded service start off the queue and returns its class name, or null if
     * none is queued.
     */
    private static String nextService() {
        Intent intent = shadowOf(app()).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void serviceLocksTheLockedAppInFrontUntilTheRightPassword() throws Exception {
        // Written before the service is created so its first read of the database already sees
        // CAMERA.
        saveLocked(CAMERA);
        ServiceController<lock_sevice> controller =
                Robolectric.buildService(lock_sevice.class).create().startCommand(0, 1);
        lock_sevice service = controller.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // These three checks confirm the service went to the foreground with this id, title and
        // text.
        assertEquals(777, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Lock Apps", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app().getString(R.string.active), notification.extras.getString(Notification.EXTRA_TEXT));

        // CAMERA is now the most recently used app. The lock screen start is peeked rather than
        // taken, so that next() can still take it.
        inFront(CAMERA);
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity lock = next();
        assertEquals(Locking_screen_activity.class, lock.getClass());
        // This app's own package comes to the front before the password is typed, as it would
        // while the lock screen shows.
        inFront(app().getPackageName());
        type(lock, "1234");
        click(lock, R.string.ok);
        assertTrue(lock.isFinishing());
        inFront(CAMERA);
        inFront("com.android.launcher");
        // After the right password, CAMERA and then the launcher come to the front. The service
        // clears the flag once another app is in front, so CAMERA would be locked again on its
        // next start.
        await(() -> !lock_sevice.correct_password_intered);

        // Destroying the service must end its worker thread within five seconds. It also leads to
        // BootHandlingService being started.
        controller.destroy();
        service.thread.join(5000);
        assertFalse(service.thread.isAlive());
        idle();
        assertEquals(BootHandlingService.class.getName(), nextService());
    }

    @Test
    public void lockScreenTakesAtMostFifteenDigitsAndRefusesWrongPassword() throws Exception {
        Activity lock = start(new Intent(app(), Locking_screen_activity.class));
        TextView field = lock.findViewById(R.id.editText1);
        // Seventeen digits are typed but only the first fifteen are kept.
        type(lock, "12345678901234567");
        assertEquals("123456789012345", field.getText().toString());
        // button12 deletes the last digit, leaving "12345678901234". That is not "1234", so the
        // toast appears, the field is cleared and the screen stays open.
        lock.findViewById(R.id.button12).performClick();
        click(lock, R.string.ok);
        assertEquals(lock.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals("", field.getText().toString());
        assertFalse(lock_sevice.correct_password_intered);
        assertFalse(lock.isFinishing());
    }

    @Test
    public void lockScreenCancelAndBackGoHome() throws Exception {
        Activity lock = start(new Intent(app(), Locking_screen_activity.class));
        // Cancel and back both start an intent with the home category and then finish.
        click(lock, R.string.cancel);
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(lock.isFinishing());
        lock = start(new Intent(app(), Locking_screen_activity.class));
        lock.onBackPressed();
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void bootStartsTheGuardWhenAnAppIsLocked() throws Exception {
        saveLocked(CAMERA);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // The boot receiver starts BootHandlingService. The service is built from that same
        // intent; it starts lock_sevice because CAMERA is saved, then stops itself.
        Intent boot = shadowOf(app()).getNextStartedService();
        BootHandlingService service = Robolectric.buildService(BootHandlingService.class, boot).create().get();
        await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(lock_sevice.class.getName(), nextService());
    }

    @Test
    public void bootWithNothingLockedOnlyStops() throws Exception {
        BootHandlingService service = Robolectric.buildService(BootHandlingService.class).create().get();
        await(() -> shadowOf(service).isStoppedBySelf());
        assertNull(nextService());
        // Even with nothing saved, the boot service fills the static list, which was null after
        // reset, with an empty list.
        assertTrue(MainActivity.locked_packages.isEmpty());
    }

    /** Assets whose reading fails, as when storage errors part way through the first copy. */
    @Implements(AssetManager.class)
    public static class FailingAssets extends ShadowArscAssetManager14 {
        /**
         * Replaces AssetManager.open so that reading any asset fails on its first byte.
         */
        @Implementation
        protected InputStream open(String fileName, int accessMode) {
            return new InputStream() {
                @Override
                public int read() throws IOException {
                    throw new IOException("read failed");
                }
            };
        }
    }

    @Test
    @Config(shadows = FailingAssets.class)
    public void bootAfterAFailedFirstCopyLeavesNoDatabaseAndStops() throws Exception {
        BootHandlingService service = Robolectric.buildService(BootHandlingService.class).create().get();
        await(() -> shadowOf(service).isStoppedBySelf());
        // A failed copy of the asset must not leave a partial mydata file behind, and lock_sevice
        // is not started.
        assertFalse(new File(app().getFilesDir(), "mydata").exists());
        assertNull(nextService());
    }

    @Test
    public void bannersShowOnTheirScreens() {
        LayoutInflater inflater = LayoutInflater.from(app());
        // Each of the three screens' layouts has an AdView with the id adView.
        for (int layout : new int[]{R.layout.activity_main, R.layout.locked_apps_list, R.layout.lock_screen}) {
            assertTrue(inflater.inflate(layout, null).findViewById(R.id.adView) instanceof AdView);
        }
    }
}
