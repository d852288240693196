package com.yx19196.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.shengpay.smc.HybridClientActivity;
import com.yx19196.SdkHarness;
import com.yx19196.bean.OrderInfoVo;
import com.yx19196.utils.YLGameSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayJobsTest extends SdkHarness {

	private final List<String> payments = new ArrayList<String>();
	private String user;
	private PaymentActivity pay;

	/** The game fills in an order for a registered account and calls performPay. */
	private PaymentActivity openPayment(String userName) throws Exception {
		OrderInfoVo order = new OrderInfoVo();
		order.setUserName(userName);
		order.setAmount("10");
		order.setProductName("100元宝");
		order.setServerNum("1");
		order.setPlayerName("player1");
		order.setExtra("extra1");
		order.setOrder("G" + System.nanoTime());
		YLGameSDK.performPay(game, order, state -> payments.add(state));
		pay = next(PaymentActivity.class);
		idleFor(10);
		return pay;
	}

	private PaymentActivity openPayment() throws Exception {
		user = newName();
		register(user, "secret1");
		return openPayment(user);
	}

	/** The fragment of the tab that was opened last. */
	private View shownTab() {
		int container = pay.getResources().getIdentifier("pay_frag_container", "id", pay.getPackageName());
		Fragment fragment = pay.getSupportFragmentManager().findFragmentById(container);
		return fragment.getView();
	}

	private static String text(View root, String id) {
		return ((TextView) view(root, id)).getText().toString();
	}

	private static String text(Activity activity, String id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static View alert() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private void waitForPayment() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return payments.size() == 1;
			}
		});
	}

	private void waitForBalance(final String balance) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return balance.equals(text(shownTab(), "lb_tv_balance"));
			}
		});
	}

	@Test
	public void paymentScreenShowsTheOrderAndItsTabsAndAsksBeforeClosing() throws Exception {
		openPayment();
		View tab = shownTab();
		assertEquals("使用盛付通银行卡支付以下订单", text(tab, "frag_tv_order_hint"));
		assertEquals("10", text(tab, "frag_order_detail_tv_amount"));
		assertEquals("RMB", text(tab, "frag_order_detail_tv_type"));
		assertEquals(user, text(tab, "frag_order_detail_tv_user"));
		assertEquals("100元宝", text(tab, "frag_order_detail_tv_goods"));
		assertEquals("立即支付", text(pay, "pay_btn_pay"));
		view(tab, "frag_btn_detail").performClick();
		assertEquals(View.GONE, view(tab, "frag_rela_detail").getVisibility());
		view(tab, "frag_btn_detail").performClick();
		assertEquals(View.VISIBLE, view(tab, "frag_rela_detail").getVisibility());

		String[][] tabs = { { "pay_ll_card", "pay_btn_card", "立即支付", "使用游戏点卡支付以下订单" },
				{ "pay_ll_zfb", "pay_btn_zfb", "去支付宝付款", "使用支付宝支付以下订单" } };
		for (String[] each : tabs) {
			click(pay, each[0]);
			idleFor(10);
			assertTrue(view(pay, each[0]).isSelected() && view(pay, each[1]).isSelected());
			assertFalse(view(pay, "pay_btn_yl").isSelected());
			assertEquals(each[2], text(pay, "pay_btn_pay"));
			assertEquals(each[3], text(shownTab(), "frag_tv_order_hint"));
		}

		click(pay, "payment_btn_close");
		assertEquals("确定退出支付", text(alert(), "alert_dialog_tv_titile"));
		view(alert(), "alert_dialog_btn_continue").performClick();
		assertTrue(view(pay, "pay_btn_zfb").isSelected());
		assertFalse(view(pay, "pay_btn_yl").isSelected());
		assertFalse(pay.isFinishing());

		pay.onBackPressed();
		assertEquals("确定退出", text(alert(), "alert_dialog_btn_close"));
		view(alert(), "alert_dialog_btn_close").performClick();
		assertTrue(pay.isFinishing());
	}

	@Test
	public void shengPayBuildsTheOrderAndReportsItsAnswer() throws Exception {
		openPayment();
		click(pay, "pay_btn_pay");
		final ShadowActivity shadow = shadowOf(pay);
		final List<ShadowActivity.IntentForResult> forResult = new ArrayList<ShadowActivity.IntentForResult>();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
				if (started != null && started.requestCode == 1001) {
					forResult.add(started);
				}
				return !forResult.isEmpty();
			}
		});
		ShadowActivity.IntentForResult started = forResult.get(0);
		JSONObject order = new JSONObject(started.intent.getStringExtra("orderInfo"));
		assertEquals("10", order.getString("orderAmount"));
		assertEquals("100元宝", order.getString("productName"));

		Activity shengPay = Robolectric.buildActivity(HybridClientActivity.class, started.intent).setup().get();
		assertTrue(shengPay.isFinishing());
		shadow.receiveResult(started.intent, shadowOf(shengPay).getResultCode(), shadowOf(shengPay).getResultIntent());
		assertEquals("充值失败", text(alert(), "alert_dialog_tv_titile"));
		assertEquals(List.of("{\"err_code\":\"-1\",\"err_msg\":\"取消支付\",\"content\":\"\"}"), payments);
	}

	@Test
	public void alipayBuildsTheOrderAndReportsPayTasksAnswer() throws Exception {
		openPayment();
		click(pay, "pay_ll_zfb");
		click(pay, "pay_btn_pay");
		assertEquals("正在前往支付宝！", ShadowToast.getTextOfLatestToast());
		waitForPayment();
		assertEquals("{\"err_code\":\"-1\",\"err_msg\":\"取消支付\",\"content\":\"\"}", payments.get(0));
		assertEquals("充值未成功，请返回游戏重新下单", text(alert(), "alert_dialog_tv_message"));
	}

	@Test
	public void coinsPayOnlyOnceABalanceCoversTheAmount() throws Exception {
		openPayment();
		click(pay, "pay_ll_lb");
		idleFor(10);
		waitForBalance("0");
		assertFalse(view(pay, "pay_btn_pay").isEnabled());
		assertEquals("余额不足请充值后再试", text(pay, "pay_btn_pay"));
		click(pay, "pay_btn_pay");
		waitForToast("龙币余额不足，还差10龙币");
		assertTrue(payments.isEmpty());

		assertEquals("100", standIn("credit", "username=" + user + "&coin=100"));
		view(shownTab(), "lb_btn_refresh").performClick();
		waitForBalance("100");
		assertTrue(view(pay, "pay_btn_pay").isEnabled());
		click(pay, "pay_btn_pay");
		waitForPayment();
		assertEquals("{\"err_code\":\"1\",\"err_msg\":\"支付成功\",\"content\":\"\"}", payments.get(0));
		assertEquals("充值成功", text(alert(), "alert_dialog_tv_titile"));
		view(shownTab(), "lb_btn_refresh").performClick();
		waitForBalance("90");
	}

	@Test
	public void payButtonFollowsTheTabAndTheBalance() throws Exception {
		openPayment();
		click(pay, "pay_ll_lb");
		assertTrue(view(pay, "pay_btn_pay").isEnabled());
		idleFor(10);
		waitForBalance("0");
		assertFalse(view(pay, "pay_btn_pay").isEnabled());
		click(pay, "pay_ll_zfb");
		assertTrue(view(pay, "pay_btn_pay").isEnabled());
		click(pay, "pay_btn_lb");
		assertFalse(view(pay, "pay_btn_pay").isEnabled());
	}

	@Test
	public void cardPayShowsTheCardPageForTheOrder() throws Exception {
		openPayment();
		click(pay, "pay_ll_card");
		idleFor(10);
		click(pay, "pay_btn_pay");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog.isShowing() && dialog.findViewById(pay.getResources().getIdentifier("frag_card_webview",
						"id", pay.getPackageName())) != null;
			}
		});
		WebView page = view(alert(), "frag_card_webview");
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("点卡支付") && html.contains("金额：10 元"));
	}

	@Test
	public void recreatedScreenHasOneTabSetAndMayBeLeftBeforeTheBalanceArrives() throws Exception {
		ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class,
				openPayment().getIntent()).setup();
		pay = controller.recreate().get();
		assertEquals(1, ((ViewGroup) view(pay, "pay_frag_container")).getChildCount());

		click(pay, "pay_ll_lb");
		shadowOf(Looper.getMainLooper()).idle();
		final Dialog querying = ShadowDialog.getLatestDialog();
		assertTrue(querying.isShowing());
		controller.pause().stop().destroy();
		waitUntil(() -> !querying.isShowing());
	}

	@Test
	public void refusedOrderAndEachPayResultStatus() throws Exception {
		openPayment("nobody" + System.nanoTime() % 100000);
		click(pay, "pay_btn_pay");
		waitForToast("订单信息有误，请回到游戏重新下单!");
		click(pay, "pay_ll_zfb");
		click(pay, "pay_btn_pay");
		waitForToast("订单信息有误，请回到游戏重新下单!");

		String[][] statuses = { { "1", "充值成功", "充值成功，点击回到游戏！" }, { "0", "充值失败", "充值未成功，请返回游戏重新下单" },
				{ "-1", "充值失败", "充值未成功，请返回游戏重新下单" }, { "", "充值失败", "订单信息有误，请回到游戏重新下单!" },
				{ null, "充值失败", "订单信息有误，请回到游戏重新下单!" } };
		for (String[] status : statuses) {
			pay.onPayFinish(status[0]);
			assertEquals(status[1], text(alert(), "alert_dialog_tv_titile"));
			assertEquals(status[2], text(alert(), "alert_dialog_tv_message"));
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			view(alert(), "alert_dialog_btn_close").performClick();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		assertTrue(pay.isFinishing());
	}
}
