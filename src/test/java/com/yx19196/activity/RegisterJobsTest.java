package com.yx19196.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.yx19196.SdkHarness;
import com.yx19196.bean.UserLoginInfoVo;
import com.yx19196.utils.YLGameSDK;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterJobsTest extends SdkHarness {

	private YXLoginActivity login;

	private VeriCodeActivity openVeriCode() throws Exception {
		YLGameSDK.login(game, loginCallback, registerCallback);
		login = next(YXLoginActivity.class);
		click(login, "register");
		return next(VeriCodeActivity.class);
	}

	/** Waits until the button shows its countdown. */
	private static void waitForCountdown(final Button button) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !button.isEnabled() && button.getText().toString().endsWith("秒后重新获取验证码");
			}
		});
	}

	private static String text(Activity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	private void assertRegistered(String name) {
		assertEquals(1, registers.size());
		assertEquals(name, registers.get(0).getStringExtra("userName"));
		assertEquals(32, registers.get(0).getStringExtra("token").length());
		UserLoginInfoVo saved = newestAccount();
		assertEquals(name, saved.getUserName());
		assertEquals(1, saved.getRemberPass());
		assertEquals(1, saved.getAutoLogin());
		assertEquals(registers.get(0).getStringExtra("token"), saved.getToken());
	}

	@Test
	public void registerByPhoneWithTheTextedCode() throws Exception {
		String phone = newPhone();
		VeriCodeActivity veriCode = openVeriCode();
		type(veriCode, "et_label_phone_no", phone);
		click(veriCode, "getPhoneCode");
		waitForToast("已将验证码发送到您的手机!");
		waitForCountdown((Button) view(veriCode, "getPhoneCode"));
		type(veriCode, "et_phone_code", standIn("sms", "phone=" + phone));
		click(veriCode, "sendPhoneCode");

		YXRegisterByPhoneActivity register = next(YXRegisterByPhoneActivity.class);
		assertEquals(phone, text(register, "loginaccount2"));
		type(register, "loginpassword2", "secret1");
		click(register, "agreement");
		click(register, "login2");
		assertEquals("你没有同意协议", ShadowToast.getTextOfLatestToast());
		click(register, "agreement");
		click(register, "login2");
		waitForToast("恭喜您,注册成功!");
		assertRegistered(phone);
		assertTrue(login.isFinishing() && veriCode.isFinishing() && register.isFinishing());
	}

	@Test
	public void phoneAndCodeRules() throws Exception {
		VeriCodeActivity veriCode = openVeriCode();
		String[][] local = { { "", "", "getPhoneCode", "请输入手机号" }, { "12345", "", "getPhoneCode", "请输入正确的手机号" },
				{ "", "123456", "sendPhoneCode", "请输入手机号" }, { newPhone(), "123", "sendPhoneCode", "请输入6位的验证码" } };
		for (String[] input : local) {
			type(veriCode, "et_label_phone_no", input[0]);
			type(veriCode, "et_phone_code", input[1]);
			click(veriCode, input[2]);
			assertEquals(input[3], ShadowToast.getTextOfLatestToast());
		}
		assertTrue(view(veriCode, "getPhoneCode").isEnabled());

		String taken = newPhone();
		register(taken, "secret1");
		type(veriCode, "et_label_phone_no", taken);
		click(veriCode, "getPhoneCode");
		waitForToast("该手机已被注册!");

		String phone = newPhone();
		type(veriCode, "et_label_phone_no", phone);
		click(veriCode, "getPhoneCode");
		waitForToast("已将验证码发送到您的手机!");
		String code = standIn("sms", "phone=" + phone);
		type(veriCode, "et_phone_code", code.equals("000000") ? "000001" : "000000");
		click(veriCode, "sendPhoneCode");
		waitForToast("验证码错误");
	}

	@Test
	public void oneKeyRegisterWithTheGeneratedName() throws Exception {
		click(openVeriCode(), "btn_oneKeyReg");
		YXOneKeyRegisterActivity register = next(YXOneKeyRegisterActivity.class);
		String name = text(register, "loginaccount2");
		assertTrue(name, name.matches("[a-z]{2}[0-9]{6}"));
		type(register, "loginpassword2", "secret1");
		click(register, "login2");
		waitForToast("恭喜您,注册成功!");
		assertRegistered(name);
	}

	@Test
	public void oneKeyRegisterRefusesATakenName() throws Exception {
		String taken = newName();
		register(taken, "secret1");
		click(openVeriCode(), "btn_oneKeyReg");
		YXOneKeyRegisterActivity register = next(YXOneKeyRegisterActivity.class);
		type(register, "loginaccount2", taken);
		type(register, "loginpassword2", "secret1");
		click(register, "login2");
		waitForToast("该用户名已被注册");
		assertTrue(registers.isEmpty());
	}

	private FindPwdActivity openFindPwd() throws Exception {
		YLGameSDK.login(game, loginCallback, registerCallback);
		login = next(YXLoginActivity.class);
		click(login, "tv_find_pwd");
		return next(FindPwdActivity.class);
	}

	@Test
	public void findPasswordByTheBoundPhone() throws Exception {
		String phone = newPhone();
		register(phone, "secret1");
		FindPwdActivity findPwd = openFindPwd();
		type(findPwd, "findpwd_index_et_username", phone);
		click(findPwd, "btn_resend_veri_code");
		waitForCountdown((Button) view(findPwd, "btn_resend_veri_code"));
		type(findPwd, "et_veri_code", standIn("sms", "phone=" + phone));
		click(findPwd, "findpwd_verify_btn_submit");

		UpdatePwdActivity update = next(UpdatePwdActivity.class);
		type(update, "update_pwd_et_pwd", "newpass1");
		type(update, "update_pwd_et_repwd", "newpass1");
		click(update, "update_btn_pwd");
		waitForToast("修改密码成功！");
		UserLoginInfoVo saved = newestAccount();
		assertEquals(phone, saved.getUserName());
		assertEquals("", saved.getPassWord());
		assertEquals(0, saved.getAutoLogin());

		YXLoginActivity again = next(YXLoginActivity.class);
		assertEquals(phone, text(again, "loginaccount"));
		type(again, "loginpassword", "secret1");
		click(again, "login");
		waitForToast("用户名或密码错误");
		type(again, "loginpassword", "newpass1");
		click(again, "login");
		waitForToast("用户登录成功!");
	}

	@Test
	public void findPasswordRulesAndOtherWays() throws Exception {
		FindPwdActivity findPwd = openFindPwd();
		type(findPwd, "findpwd_index_et_username", "abc");
		click(findPwd, "btn_resend_veri_code");
		assertEquals("用户名长度6-20位数字或字母!", ShadowToast.getTextOfLatestToast());

		String noPhone = newName();
		register(noPhone, "secret1");
		type(findPwd, "findpwd_index_et_username", noPhone);
		click(findPwd, "btn_resend_veri_code");
		waitForToast("请先绑定手机号码！");

		type(findPwd, "et_veri_code", "12345");
		click(findPwd, "findpwd_verify_btn_submit");
		assertEquals("请输入6位的验证码!", ShadowToast.getTextOfLatestToast());

		click(findPwd, "updatePwdLink");
		FindPwdByOtherActivity other = next(FindPwdByOtherActivity.class);
		assertEquals("找回密码", text(other, "tv_comm_title"));

		UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class,
				new Intent(game, UpdatePwdActivity.class).putExtra("userName", noPhone)).setup().get();
		String[][] cases = { { "", "", "请输入密码!" }, { "abc12", "abc12", "密码为6-20位数字或字母!" },
				{ "newpass1", "", "请输入确认密码！" }, { "newpass1", "newpass2", "两次输入密码不一致!" } };
		for (String[] input : cases) {
			type(update, "update_pwd_et_pwd", input[0]);
			type(update, "update_pwd_et_repwd", input[1]);
			click(update, "update_btn_pwd");
			assertEquals(input[2], ShadowToast.getTextOfLatestToast());
		}
	}
}
