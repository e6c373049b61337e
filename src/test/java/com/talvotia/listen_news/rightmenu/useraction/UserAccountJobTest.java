/*
 * Two Robolectric tests that run the account screens against the stub server. Each one registers a
 * new random phone number through register() and checks the server's own files in
 * StubServer.store(): smsCode reads sms.log and account reads accounts.properties. Both tests
 * share the static MyApp.mUserInfo and the saved "userinfo" file, which register() clears first.
 * Activity starts are checked and opened through next() and open(), and waits poll through
 * AppRun.waitFor.
 */
package com.talvotia.listen_news.rightmenu.useraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.talvotia.listen_news.AppRun;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.StubServer;
import com.talvotia.listen_news.base.MainAct;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.rightmenu.useraction.utils.FileUtils;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Callable;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The right menu's avatar opens the account screens: register by phone, log in, the user space, log out. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountJobTest {
    /**
     * Always 11 digits: nextInt returns 0 to 89999998, so the tail runs from 10000000 to 99999998,
     * e.g. 0 gives "13910000000".
     */
    private final String phone = "139" + (10000000 + new Random().nextInt(89999999));

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void registerWithTheSmsCodeThenAnExpiredTokenLogsOut() throws Exception {
        final MainAct main = AppRun.start();
        final UserSpaceActivity space = register(main, "secret1");
        // After registration the in-memory user holds the phone as its account and the server's
        // userId, and the saved file holds the server's token.
        assertEquals(phone, MyApp.mUserInfo.getEastDayAccount());
        assertEquals(account("userId"), MyApp.mUserInfo.getUserid());
        assertEquals(account("token"), FileUtils.GetUserInfo(main).getUsertoken());
        waitFor(() -> text(space, R.id.userspace_username_tx).equals("用户名:  " + phone), "the user info");
        assertEquals("", text(space, R.id.user_tv1));
        assertEquals("0", text(space, R.id.userspace_score_tx));
        // A new user's nickname is "用户" plus the last four digits: substring(7) of "13912345678"
        // is "5678".
        assertEquals("用户" + phone.substring(7), text(space, R.id.userspace_nickname_tx));
        // a new nickname, sent with Done, is what the saved user info holds
        type(space, R.id.userspace_nickname_tx, "新昵称");
        ((TextView) space.findViewById(R.id.userspace_nickname_tx)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "新昵称".equals(account("nickName")), "the new nickname on the server");
        // Lets the reply's handler write the saved user info before it is read.
        AppRun.idleFor(500);
        assertEquals("新昵称", FileUtils.GetUserInfo(main).getNickname());
        space.finish();

        // a token the server no longer knows: MainAct asks to log in again and logs out
        MyApp.mUserInfo.setUsertoken("expired");
        main.sendBroadcast(new Intent("MAIN_USER_LOGOUT"));
        AppRun.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("重新登录", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> MyApp.mUserInfo == null, "MainAct's logout");
        // Logging out clears the user, deletes the saved file and opens the login screen.
        assertFalse(new File(main.getFilesDir(), "userinfo").exists());
        assertEquals(UserLoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void userSpaceChangesPasswordLogsOutAndLogsInAgain() throws Exception {
        final MainAct main = AppRun.start();
        final UserSpaceActivity space = register(main, "secret1");
        waitFor(() -> text(space, R.id.userspace_username_tx).length() > 0, "the user info");
        space.findViewById(R.id.userspace_reset_password).performClick();
        type(space, R.id.userspace_pastpw_edit, "secret1");
        type(space, R.id.userspace_newpw_edit, "secret2");
        type(space, R.id.userspace_checknewpw_edit, "secret2");
        space.findViewById(R.id.userspace_resetpw_btn).performClick();
        // The password is checked on the server, not in the app.
        waitFor(() -> "secret2".equals(account("password")), "the new password on the server");

        space.findViewById(R.id.user_logout_btn).performClick();
        waitFor(() -> MyApp.mUserInfo == null, "the logout");
        // Logging out empties the server's stored token.
        assertEquals("", account("token"));
        assertNull(FileUtils.GetUserInfo(main));
        assertTrue(space.isFinishing());

        UserLoginActivity login = open(UserLoginActivity.class, next());
        type(login, R.id.userlogin_username_edit, phone);
        type(login, R.id.userlogin_password_edit, "secret1");
        login.findViewById(R.id.userlogin_login_btn).performClick();
        // A failed login has nothing to wait for, so a fixed idle is used before checking that
        // nobody is logged in.
        AppRun.idleFor(1500);
        assertNull("the old password logs nobody in", MyApp.mUserInfo);
        type(login, R.id.userlogin_password_edit, "secret2");
        login.findViewById(R.id.userlogin_login_btn).performClick();
        waitFor(() -> MyApp.mUserInfo != null, "the login");
        assertEquals(account("token"), MyApp.mUserInfo.getUsertoken());
        assertEquals(account("token"), FileUtils.GetUserInfo(main).getUsertoken());
        // After a successful login, the user space opens.
        assertEquals(UserSpaceActivity.class.getName(), next().getComponent().getClassName());
    }

    /** From the right menu's avatar: register phone with the code the server sent; the user space opens. */
    private UserSpaceActivity register(MainAct main, String password) throws Exception {
        // Clearing both the in-memory and the saved user makes the avatar lead to the login
        // screen.
        MyApp.mUserInfo = null;
        main.deleteFile("userinfo");
        main.findViewById(R.id.rightID).performClick();
        AppRun.idleFor(500);
        main.findViewById(R.id.second_menu_login).performClick();
        UserLoginActivity login = open(UserLoginActivity.class, next());
        login.findViewById(R.id.userlogin_register_tx).performClick();
        type(login, R.id.register_phonenum_edit, phone);
        login.findViewById(R.id.register_getauthcode_btn).performClick();
        // Waits until the stub server has logged a code for this phone.
        String code = waitFor(() -> smsCode(), "the SMS code");
        type(login, R.id.register_authcode_edit, code);
        type(login, R.id.register_password_edit, password);
        type(login, R.id.register_password_again_edit, password);
        login.findViewById(R.id.register_finish_btn).performClick();
        // A successful registration finishes the login activity.
        waitFor(() -> login.isFinishing(), "the registration");
        // a user without a head image: the right menu still shows the nickname
        waitFor(() -> text(main, R.id.second_menu_login_text).equals("用户" + phone.substring(7)), "the nickname in the right menu");
        main.popFragment();
        // Takes the next started activity, which must be the user space.
        return open(UserSpaceActivity.class, next());
    }

    private String smsCode() throws Exception {
        File log = new File(StubServer.store(), "sms.log");
        String code = null;
        if (log.exists()) {
            for (String line : Files.readAllLines(log.toPath())) {
                // Log lines look like "13912345678\t4321". A later line overwrites an earlier
                // match, so the last code sent wins; the result is null when no line matches.
                if (line.startsWith(phone + "\t")) {
                    code = line.substring(phone.length() + 1);
                }
            }
        }
        return code;
    }

    private String account(String key) throws Exception {
        Properties accounts = new Properties();
        try (FileInputStream in = new FileInputStream(new File(StubServer.store(), "accounts.properties"))) {
            accounts.load(in);
        }
        // Keys look like "13912345678.token"; null when the server has no such value.
        return accounts.getProperty(phone + "." + key);
    }

    private static Intent next() throws Exception {
        // getNextStartedActivity returns null until something is started, so this polls.
        return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "a started activity");
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        // Checks the intent targets the expected activity before running it.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return AppRun.run(intent, cls);
    }

    private static <V> V waitFor(Callable<V> until, String what) throws Exception {
        return AppRun.waitFor(until, what);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
