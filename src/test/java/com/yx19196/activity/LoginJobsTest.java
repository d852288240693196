/*
 * Drives the SDK's login flow the way a game would, through YLGameSDK against the server. It
 * covers the login screen and its input checks, the welcome dialog and its delayed callback, the
 * saved-account drop-down, automatic login from a saved account or from a companion app's
 * provider, switching accounts, logout, and the exit dialog. Each test registers fresh names from
 * newName, so accounts made by other tests do not interfere. Results are read from the Intents the
 * callbacks collect, from toasts and dialogs, and from the newest saved row.
 */
package com.yx19196.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yx19196.SdkHarness;
import com.yx19196.base.GlobalVarUtil;
import com.yx19196.base.Util;
import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.callback.IExitDispatcherCallback;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.service.FindPwdHttpRequest;
import com.yx19196.utils.YLGameSDK;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginJobsTest extends SdkHarness {

	/**
	 * Opens the screen the way a game does; next waits for the started activity, checks its class
	 * and builds it so its views exist.
	 */
	private YXLoginActivity openLoginScreen() throws Exception {
		YLGameSDK.login(game, loginCallback, registerCallback);
		return next(YXLoginActivity.class);
	}

	/**
	 * Goes through switchAccout, which opens the screen even when an auto-login account is saved;
	 * the drop-down test needs this.
	 */
	private YXLoginActivity openLoginScreenBySwitching() throws Exception {
		YLGameSDK.switchAccout(game, loginCallback, registerCallback);
		return next(YXLoginActivity.class);
	}

	/** Types a name and password on the login screen, logs in and waits for the server's answer. */
	private void loginOnScreen(YXLoginActivity login, String name, String password, String toast) throws Exception {
		type(login, "loginaccount", name);
		type(login, "loginpassword", password);
		click(login, "login");
		// The toast marks the server's answer, so after it the callbacks and the saved account can
		// be checked.
		waitForToast(toast);
	}

	/** Logs in on the login screen, then lets the welcome dialog close. */
	private void loginAndWelcome(YXLoginActivity login, String name, String password) throws Exception {
		loginOnScreen(login, name, password, "用户登录成功!");
		// The welcome dialog holds back the login callback; 2000 ms of looper time lets the
		// callback fire and the screen finish.
		idleFor(2000);
	}

	/**
	 * Condition for waitUntil where no screen or toast marks the end, as with automatic login.
	 */
	private Callable<Boolean> loginsCount(final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return logins.size() == count;
			}
		};
	}

	private static String text(android.app.Activity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	@Test
	public void loginScreenLogsInAndSavesTheAccount() throws Exception {
		String name = newName();
		register(name, "secret1");
		YXLoginActivity login = openLoginScreen();
		loginOnScreen(login, name, "secret1", "用户登录成功!");

		Dialog welcome = ShadowDialog.getLatestDialog();
		assertEquals(name, ((TextView) view(welcome.getWindow().getDecorView(), "message_username")).getText().toString());
		// The callback waits until the welcome dialog has gone.
		assertTrue(logins.isEmpty());
		idleFor(2000);
		assertEquals(1, logins.size());
		assertEquals("success", logins.get(0).getStringExtra("state"));
		assertEquals(name, logins.get(0).getStringExtra("userName"));
		assertEquals(32, logins.get(0).getStringExtra("token").length());
		assertTrue(login.isFinishing());

		// The saved password differs from the typed one, but getRawString recovers it; both flags
		// are 1, and the token matches the one the callback reported.
		UserLoginInfoVo saved = newestAccount();
		assertEquals(name, saved.getUserName());
		assertNotEquals("secret1", saved.getPassWord());
		assertEquals("secret1", Util.getRawString(saved.getPassWord()));
		assertEquals(1, saved.getRemberPass());
		assertEquals(1, saved.getAutoLogin());
		assertEquals(logins.get(0).getStringExtra("token"), saved.getToken());
	}

	/**
	 * A refused login reports fail at once, saves nothing and leaves the screen open. The retyped
	 * password is then saved as exactly Util.getEncryptStr("secret1"), since that encoding is
	 * deterministic.
	 */
	@Test
	public void wrongPasswordFailsWithTheServersMessageThenTheRetypedOneIsSavedEncrypted() throws Exception {
		String name = newName();
		register(name, "secret1");
		YXLoginActivity login = openLoginScreen();
		loginOnScreen(login, name, "secret2", "用户名或密码错误");
		assertEquals(1, logins.size());
		assertEquals("fail", logins.get(0).getStringExtra("state"));
		assertNull(newestAccount());
		assertFalse(login.isFinishing());

		loginAndWelcome(login, name, "secret1");
		assertEquals("success", logins.get(1).getStringExtra("state"));
		assertEquals(Util.getEncryptStr("secret1"), newestAccount().getPassWord());
	}

	@Test
	public void loginScreenChecksItsInputBeforeAnyRequest() throws Exception {
		YXLoginActivity login = openLoginScreen();
		// The rows are an empty name, a 5-character name below the 6 to 20 range, an underscore,
		// and an empty password; each must give its toast without any dialog or callback.
		String[][] cases = { { "", "secret1", "请输入用户名" }, { "abc12", "secret1", "用户名长度需为6~20位数" },
				{ "abc_123", "secret1", "用户名必须是字母或者数字" }, { "abc123", "", "请输入密码" } };
		for (String[] input : cases) {
			type(login, "loginaccount", input[0]);
			type(login, "loginpassword", input[1]);
			click(login, "login");
			assertEquals(input[2], ShadowToast.getTextOfLatestToast());
			assertNull(ShadowDialog.getLatestDialog());
		}
		idleFor(1000);
		assertTrue(logins.isEmpty());
	}

	@Test
	public void backThenCancelGivesCancelAndTheWebsiteOpensInABrowser() throws Exception {
		// The website row opens a browser VIEW intent. Back then asks for confirmation, and its
		// negative button reports cancel once and finishes the screen.
		YXLoginActivity login = openLoginScreen();
		click(login, "layout_website19196");
		Intent browser = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.gamesite.example", browser.getDataString());

		login.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消登录", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleFor(10);
		assertEquals(1, logins.size());
		assertEquals("cancel", logins.get(0).getStringExtra("state"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void dropDownPicksAndDeletesSavedAccounts() throws Exception {
		String first = newName(), second = newName();
		register(first, "secret1");
		register(second, "secret2");
		loginAndWelcome(openLoginScreen(), first, "secret1");
		loginAndWelcome(openLoginScreenBySwitching(), second, "secret2");

		// Second logged in last, so the screen is prefilled with it, and the drop-down lists
		// second before first.
		YXLoginActivity login = openLoginScreenBySwitching();
		assertEquals(second, text(login, "loginaccount"));
		click(login, "ll_btn_select");
		assertTrue(view(login, "btn_select").isSelected());
		PopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = view(dropDown.getContentView(), "list");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(second, rowName(list, 0).getText().toString());
		assertEquals(first, rowName(list, 1).getText().toString());

		// picking fills in the remembered (encrypted) password, which logs in
		rowName(list, 1).performClick();
		// A pick travels as OptionsAdapter's what 1 message, so the looper must run before the
		// fields show first's name, its encoded password and both checkboxes.
		idleFor(10);
		assertEquals(first, text(login, "loginaccount"));
		assertEquals(Util.getEncryptStr("secret1"), text(login, "loginpassword"));
		assertTrue(view(login, "check_remeber_pwd").isSelected());
		assertTrue(view(login, "auto_login").isSelected());
		// The encoded text is submitted as the password and the login still succeeds, which makes
		// first the newest account.
		loginAndWelcome(login, first, text(login, "loginpassword"));
		assertEquals(first, logins.get(logins.size() - 1).getStringExtra("userName"));

		login = openLoginScreenBySwitching();
		click(login, "ll_btn_select");
		list = view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "list");
		// A fresh row for position 1, which is now second, sends what 2. After the looper runs,
		// one row is left and the DAO keeps only first.
		view(list.getAdapter().getView(1, null, list), "del_image").performClick();
		idleFor(10);
		assertEquals(1, list.getAdapter().getCount());
		List<String> names = new ArrayList<String>();
		for (UserLoginInfoVo user : new UserLoginInfoDao(game).getUserLoginInfo(5)) {
			names.add(user.getUserName());
		}
		assertEquals(List.of(first), names);
	}

	/**
	 * Builds a fresh row for the position; its name TextView carries that position's click
	 * listener.
	 */
	private static TextView rowName(ListView list, int position) {
		return view(list.getAdapter().getView(position, null, list), "item_text");
	}

	/**
	 * With an auto-login account saved, the next login call reports success with no screen
	 * started, and the token it reports is also saved.
	 */
	@Test
	public void savedAccountWithAutoLoginSignsInWithoutTheScreen() throws Exception {
		String name = newName();
		register(name, "secret1");
		loginAndWelcome(openLoginScreen(), name, "secret1");
		logins.clear();

		YLGameSDK.login(game, loginCallback, registerCallback);
		waitUntil(loginsCount(1));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("success", logins.get(0).getStringExtra("state"));
		assertEquals(name, logins.get(0).getStringExtra("userName"));
		assertEquals(logins.get(0).getStringExtra("token"), newestAccount().getToken());
	}

	@Test
	public void refusedAutoLoginOpensTheLoginScreen() throws Exception {
		String name = newName();
		register(name, "secret1");
		loginAndWelcome(openLoginScreen(), name, "secret1");
		// Changing the password on the server makes the saved one stale. Auto login then shows the
		// timeout toast, the screen opens after 2000 ms, and the saved row loses its password and
		// its auto-login flag.
		new FindPwdHttpRequest(game).updatePwd(name, "changed1");

		YLGameSDK.login(game, loginCallback, registerCallback);
		waitForToast("自动登录超时，请重新登录！");
		idleFor(2000);
		next(YXLoginActivity.class);
		assertEquals(0, newestAccount().getAutoLogin());
		assertEquals("", newestAccount().getPassWord());
	}

	/** The companion app's provider: another app's, so only a test stands in for it. */
	public static class CompanionProvider extends ContentProvider {
		/**
		 * Static so each test can set the account before the SDK queries the provider.
		 */
		static String userName, passWord;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Every query, whatever its arguments, answers one row with the userName and passWord
		 * columns.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "userName", "passWord" });
			cursor.addRow(new Object[] { userName, passWord });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void companionAppsAccountLogsInAndIsSaved() throws Exception {
		CompanionProvider.userName = newName();
		CompanionProvider.passWord = "secret1";
		register(CompanionProvider.userName, "secret1");
		// Registers the provider under the companion app's authority, so the SDK's query reaches
		// it.
		Robolectric.setupContentProvider(CompanionProvider.class, "com.youlongnet.lulu");

		// The companion's account logs in without a screen and becomes the newest saved row, with
		// the token it reported.
		YLGameSDK.login(game, loginCallback, registerCallback);
		waitUntil(loginsCount(1));
		assertEquals(CompanionProvider.userName, logins.get(0).getStringExtra("userName"));
		assertEquals(CompanionProvider.userName, newestAccount().getUserName());
		assertEquals(logins.get(0).getStringExtra("token"), newestAccount().getToken());
	}

	@Test
	public void refusedCompanionAccountOpensTheLoginScreenWithItsNameOnly() throws Exception {
		String saved = newName();
		register(saved, "secret1");
		loginAndWelcome(openLoginScreen(), saved, "secret1");
		CompanionProvider.userName = newName();
		CompanionProvider.passWord = "secret1";
		Robolectric.setupContentProvider(CompanionProvider.class, "com.youlongnet.lulu");

		// The companion name was never registered, so its login is refused. The screen shows that
		// name with an empty password, and drop-down row 0 is the account saved earlier, whose
		// pick fills in its name and encoded password.
		YLGameSDK.login(game, loginCallback, registerCallback);
		waitForToast("自动登录超时，请重新登录！");
		idleFor(2000);
		YXLoginActivity login = next(YXLoginActivity.class);
		assertEquals(CompanionProvider.userName, text(login, "loginaccount"));
		assertEquals("", text(login, "loginpassword"));

		click(login, "ll_btn_select");
		ListView list = view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "list");
		rowName(list, 0).performClick();
		idleFor(10);
		assertEquals(saved, text(login, "loginaccount"));
		assertEquals(Util.getEncryptStr("secret1"), text(login, "loginpassword"));
	}

	@Test
	public void switchAccountOpensTheLoginScreenForTheNewCallbacks() throws Exception {
		String name = newName();
		register(name, "secret1");
		final List<Intent> switched = new ArrayList<Intent>();
		// The login reports once to the lambda given to switchAccout, and the harness's logins
		// list stays empty.
		YLGameSDK.switchAccout(game, (context, state) -> switched.add(state), registerCallback);
		loginAndWelcome(next(YXLoginActivity.class), name, "secret1");
		assertEquals(1, switched.size());
		assertTrue(logins.isEmpty());
	}

	@Test
	public void welcomeDialogsSwitchButtonOpensTheLoginScreenInsteadOfTheCallback() throws Exception {
		String first = newName(), second = newName();
		register(first, "secret1");
		register(second, "secret2");
		loginOnScreen(openLoginScreen(), first, "secret1", "用户登录成功!");
		Dialog welcome = ShadowDialog.getLatestDialog();
		// The welcome dialog's switch button drops the pending callback and reopens the login
		// screen; only the next login reports, once, with second's name.
		view(welcome.getWindow().getDecorView(), "toast_switch_accout").performClick();
		idleFor(2000);
		assertTrue(logins.isEmpty());

		loginAndWelcome(next(YXLoginActivity.class), second, "secret2");
		assertEquals(1, logins.size());
		assertEquals(second, logins.get(0).getStringExtra("userName"));
	}

	@Test
	public void logoutKeepsTheNameAndTheRawPasswordLogsInAgain() throws Exception {
		String name = newName();
		register(name, "secret1");
		loginAndWelcome(openLoginScreen(), name, "secret1");

		// Logout keeps the name but clears the password, the token and auto login. The next login
		// call therefore shows the screen prefilled with the name alone, and the raw password logs
		// in.
		YLGameSDK.logout(game);
		UserLoginInfoVo saved = newestAccount();
		assertEquals(name, saved.getUserName());
		assertEquals("", saved.getPassWord());
		assertEquals("", saved.getToken());
		assertEquals(0, saved.getAutoLogin());

		YXLoginActivity login = openLoginScreen();
		assertEquals(name, text(login, "loginaccount"));
		assertEquals("", text(login, "loginpassword"));
		logins.clear();
		loginAndWelcome(login, name, "secret1");
		assertEquals("success", logins.get(0).getStringExtra("state"));
	}

	@Test
	public void exitDialogExitsOpensTheForumAndCancels() throws Exception {
		final List<Intent> exits = new ArrayList<Intent>();
		IExitDispatcherCallback exitCallback = (context, state) -> exits.add(state);

		// Cancel only closes the dialog. The forum button and the advert image each open the same
		// forum page.
		YLGameSDK.exit(game, exitCallback);
		Dialog dialog = ShadowDialog.getLatestDialog();
		view(dialog.getWindow().getDecorView(), "cancel").performClick();
		assertFalse(dialog.isShowing());

		for (String forum : new String[] { "exit_btn_forum", "exit_img_advert" }) {
			YLGameSDK.exit(game, exitCallback);
			view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), forum).performClick();
			assertEquals("http://m.gameforum.example", shadowOf(game).getNextStartedActivity().getDataString());
		}

		YLGameSDK.exit(game, exitCallback);
		SecurityManager before = System.getSecurityManager();
		final List<Integer> status = new ArrayList<Integer>();
		// Allows everything except exit: the status is recorded and a throw keeps the JVM alive
		// through System.exit. The finally block restores the previous manager.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int code) {
				status.add(code);
				throw new SecurityException("exit trapped");
			}
		});
		try {
			view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "exit_btn_exit").performClick();
		} catch (SecurityException trapped) {
			// System.exit(0) ended the click
		} finally {
			System.setSecurityManager(before);
		}
		// The trapped exit ended the click, so the callback ran before it: status 0 and one
		// success Intent in the HOME category.
		assertEquals(List.of(0), status);
		assertEquals(1, exits.size());
		assertEquals("success", exits.get(0).getStringExtra("exit"));
		assertTrue(exits.get(0).hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void landscapeSettingTurnsTheScreensLandscape() throws Exception {
		// Once this setting is stored, the login screen asks for SCREEN_ORIENTATION_LANDSCAPE.
		GlobalVarUtil.setApplicationStringValue(game, "SCREEN_ORIENTATION", "orientation", "isLandscape");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, openLoginScreen().getRequestedOrientation());
	}
}
