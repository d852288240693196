package com.yx19196;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.callback.ILoginDispatcherCallback;
import com.yx19196.callback.IRegisterDispatcherCallback;
import com.yx19196.db.DbOpenHelper;
import com.yx19196.db.UserLoginInfoDao;
import com.yx19196.service.LoginHttpRequest;
import com.yx19196.service.LoginService;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A plain Activity plays the game and hands the SDK its callbacks; the stand-in server answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkHarness {

	private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() % 100000000L);

	protected Activity game;
	protected final List<Intent> logins = new ArrayList<Intent>();
	protected final List<Intent> registers = new ArrayList<Intent>();
	protected final ILoginDispatcherCallback loginCallback = new ILoginDispatcherCallback() {
		public void onFinished(Context context, Intent state) {
			logins.add(state);
		}
	};
	protected final IRegisterDispatcherCallback registerCallback = new IRegisterDispatcherCallback() {
		public void onFinished(Context context, Intent state) {
			registers.add(state);
		}
	};

	@Before
	public void resetSdk() throws Exception {
		// the SDK's singletons outlive a test
		for (Class<?> type : new Class<?>[] { DbOpenHelper.class, LoginService.class, AppManager.class,
				com.yx19196.pay.AlipayHelper.class, com.yx19196.pay.ShengPayHelper.class,
				com.yx19196.pay.LBPayHelper.class, com.yx19196.pay.CardPayHelper.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		standIn("ping", "");
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A name no test has used: letters and digits, 6 to 20 long. */
	protected static String newName() {
		return "t" + SEQUENCE.incrementAndGet();
	}

	/** A mobile number no test has used. */
	protected static String newPhone() {
		return "139" + String.format("%08d", SEQUENCE.incrementAndGet() % 100000000L);
	}

	/** Registers an account on the stand-in through the SDK's own request. */
	protected void register(String name, String password) throws Exception {
		String answer = LoginHttpRequest.getInstance().toRegister(name, password, null, game, true).getResultContent();
		assertEquals(answer, true, answer.contains("\"state\":\"1\""));
	}

	/** A call that only a test makes: /stand-in/ping, sms, credit. Waits for the server to come up. */
	protected static String standIn(String name, String query) throws Exception {
		for (int tries = 0;; tries++) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL("https://api.pay.example/stand-in/" + name + "?"
						+ query).openConnection();
				try (InputStream in = connection.getInputStream()) {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			} catch (java.net.ConnectException e) {
				if (tries > 300) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	/**
	 * Runs the main looper, its clock going with real time, until the condition holds; AsyncTasks
	 * answer on real threads.
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!Boolean.TRUE.equals(condition.call())) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
			idleFor(10);
		}
	}

	/** Waits for a toast with the text, then forgets the toasts shown so far. */
	protected static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		ShadowToast.reset();
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for the SDK to start an activity, then builds it as Android would. */
	protected static <T extends Activity> T next(Class<T> type) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends View> T view(Activity activity, String id) {
		return view(activity.getWindow().getDecorView(), id);
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T view(View root, String id) {
		Context context = root.getContext();
		T view = (T) root.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
		assertNotNull(id, view);
		return view;
	}

	protected static void type(Activity activity, String id, String text) {
		((TextView) view(activity, id)).setText(text);
	}

	protected static void click(Activity activity, String id) {
		view(activity, id).performClick();
	}

	protected UserLoginInfoVo newestAccount() {
		return new UserLoginInfoDao(game).getNewUserLoginInfo();
	}
}
