/*
 * Robolectric tests for the password screens started from the launcher: setting a first password,
 * the security question, entering the password, a forgotten password, and changing it from
 * MainActivity's menu. Results are read from the screens' text views, from the next started
 * activity and from the plain files written in appData. Without a password file, launch opens the
 * screen for setting a password; tests that need an existing password write one first.
 */
package quavero.lockapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quavero.lockapps.Host.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quavero.lockappspassword.R;

/** Jobs 1, 2, 3, 4 and 7: the password screens, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {

    @Before
    public void reset() {
        // The field is static and would otherwise carry a list over from an earlier test.
        MainActivity.locked_packages = null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void freshInstallSetsPasswordThenAsksSecurityQuestion() throws Exception {
        // No password file exists, so the launcher screen asks for a new password in textView3.
        Activity screen = launch();
        assertEquals(screen.getString(R.string.set_your_pass), text(screen, R.id.textView3));
        type(screen, "1234");
        // The touch moves digit input to the second field.
        touch(screen.findViewById(R.id.editText2));
        type(screen, "1234");
        click(screen, R.string.ok);
        assertEquals("1234", read("password"));
        assertEquals(set_security_question.class.getName(), startedClass());
    }

    @Test
    public void setPasswordRejectsShortAndDifferentPasswords() throws Exception {
        Activity screen = launch();
        // Two digits are refused as too short, and the fields keep "12". The second field then
        // gets "12355"; after button12 deletes one digit it holds "1235". The first field becomes
        // "1234", so the two differ and no password file is written.
        type(screen, "12");
        touch(screen.findViewById(R.id.editText2));
        type(screen, "12");
        click(screen, R.string.ok);
        assertEquals(screen.getString(R.string.very_short_pass), text(screen, R.id.textView3));
        type(screen, "355");
        screen.findViewById(R.id.button12).performClick();
        assertEquals("1235", text(screen, R.id.editText2));
        touch(screen.findViewById(R.id.editText1));
        type(screen, "34");
        click(screen, R.string.ok);
        assertEquals(screen.getString(R.string.two_pass_not_match), text(screen, R.id.textView3));
        assertFalse(file("password").exists());
        click(screen, R.string.cancel);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void securityQuestionIsSavedThenMainScreenOpens() throws Exception {
        write("password", "1234");
        Activity screen = start(new Intent(app(), set_security_question.class));
        enter(screen, R.id.editText1, "Pet");
        enter(screen, R.id.editText2, "Rex1");
        click(screen, R.string.ok);
        assertEquals("Pet", read("qu"));
        assertEquals("Rex1", read("answer"));
        assertEquals(MainActivity.class.getName(), startedClass());
    }

    @Test
    public void securityQuestionNeedsQuestionAndLongAnswerAndCancelDropsPassword() throws Exception {
        write("password", "1234");
        Activity screen = start(new Intent(app(), set_security_question.class));
        // A blank question shows textView2. The answer "ab" is too short and shows textView4.
        // Neither attempt writes qu.
        enter(screen, R.id.editText2, "Rex1");
        click(screen, R.string.ok);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textView2).getVisibility());
        enter(screen, R.id.editText1, "Pet");
        enter(screen, R.id.editText2, "ab");
        click(screen, R.string.ok);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textView4).getVisibility());
        assertFalse(file("qu").exists());
        // Cancelling here deletes the password that was written before the question.
        click(screen, R.string.cancel);
        assertFalse(file("password").exists());
    }

    @Test
    public void rightPasswordOpensMainScreen() throws Exception {
        write("password", "1234");
        Activity screen = launch();
        // With a password but no qu or answer file, button13 is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.button13).getVisibility());
        type(screen, "1234");
        click(screen, R.string.ok);
        assertEquals(MainActivity.class.getName(), startedClass());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        write("password", "1234");
        Activity screen = launch();
        // "12355" less its last digit is "1235", which is not "1234". The screen shows the error
        // and starts nothing.
        type(screen, "12355");
        screen.findViewById(R.id.button12).performClick();
        click(screen, R.string.ok);
        assertEquals(screen.getString(R.string.wrong_password), text(screen, R.id.textView2));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void rightAnswerRemovesForgottenPassword() throws Exception {
        write("password", "1234");
        write("qu", "Pet");
        write("answer", "Rex1");
        Activity screen = launch();
        click(screen, R.string.forget_password);
        Activity forgot = next();
        // The saved question is shown with " ?" appended.
        assertEquals("Pet ?", text(forgot, R.id.textView1));
        enter(forgot, R.id.editText1, "Tom");
        click(forgot, R.string.ok);
        // A wrong answer shows textView2 and keeps the password file. The right answer deletes it
        // and opens the screen for setting a new password.
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.textView2).getVisibility());
        assertTrue(file("password").exists());
        enter(forgot, R.id.editText1, "Rex1");
        click(forgot, R.string.ok);
        assertFalse(file("password").exists());
        assertEquals(screen.getString(R.string.set_your_pass), text(next(), R.id.textView3));
    }

    @Test
    public void mainMenuChangesPasswordAfterTheCurrentOne() throws Exception {
        write("password", "1234");
        write("qu", "Pet");
        write("answer", "Rex1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.adapter != null);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity reset = next();
        // The change screen first needs the current password. After "4321" is refused, the field
        // is emptied before the right digits are typed, because typing appends to what is there.
        type(reset, "4321");
        click(reset, R.string.ok);
        assertEquals(reset.getString(R.string.wrong_password), text(reset, R.id.textView2));
        enter(reset, R.id.editText1, "");
        type(reset, "1234");
        click(reset, R.string.ok);
        assertFalse(file("password").exists());
        // A right current password deletes the password file and starts enter_password_activity to
        // set a new one.
        assertEquals(enter_password_activity.class.getName(), startedClass());
    }
}
