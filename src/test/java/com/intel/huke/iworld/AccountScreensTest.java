/*
 * Exercises the nickname, WWID and SMS activation screens by typing into a screen's field, tapping
 * confirm and checking the toast produced by the server's answer. Most tests start from a new user
 * made by Iw.newUser; the activation test registers through Drive and marks the account inactive,
 * so login lands on YzmActivity. Results are checked on the screen and afterwards, by logging in
 * again or reading the user stored in CommDb.
 */
package com.intel.huke.iworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renbebex.Site;

import activity.Drive;
import activity.LoginActivity;
import activity.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import data.CommDb;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the nickname, binding a WWID and activating an account with the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/** Types into the screen's field, taps confirm and waits for the answer's toast. */
	private static void confirm(Activity a, String text) throws Exception {
		// Reset first so the wait sees only this confirm's toast, not one left from earlier.
		ShadowToast.reset();
		((TextView) a.findViewById(R.id.username)).setText(text);
		a.findViewById(R.id.bt_confirm).performClick();
		Site.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void theNewNicknameIsStoredAndShown() throws Exception {
		String me = Iw.newUser("旧名");
		ModifyNickActivity a = Robolectric.buildActivity(ModifyNickActivity.class).setup().get();
		assertEquals("旧名", ((TextView) a.findViewById(R.id.oldname)).getText().toString());
		confirm(a, "新名");
		assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());
		assertEquals("新名", IntelComInfo.nickNameString);
		assertTrue(a.isFinishing());
		// A new login reads the nickname back from the server; the part of the user key before the
		// first underscore is used as the login name.
		JSONObject login = HttpService.getjsonobject(a, IntelComInfo.serverURLString2 + "/loginByAndroid4.jhtml",
				Site.form("name", me.split("_")[0], "pwd", "pw", "orgcode", "0000"));
		assertEquals("新名", login.getString("nickname"));
	}

	@Test
	public void anEmptyNicknameIsNotSent() throws Exception {
		Iw.newUser("不改");
		ModifyNickActivity a = Robolectric.buildActivity(ModifyNickActivity.class).setup().get();
		confirm(a, "");
		assertEquals("请输入新昵称", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aWwidBindsOnceAndBackToLogin() throws Exception {
		// nanoTime makes the WWID unique per run, so the first bind cannot collide with an earlier
		// one.
		String wwid = "W" + System.nanoTime();
		Iw.newUser("甲");
		WwidActivity first = Robolectric.buildActivity(WwidActivity.class).setup().get();
		confirm(first, wwid);
		assertEquals("WWID绑定成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		Iw.newUser("乙");
		WwidActivity second = Robolectric.buildActivity(WwidActivity.class).setup().get();
		// The same WWID for a second user is refused, and that screen stays open.
		confirm(second, wwid);
		assertEquals("wwid已经被绑定，请重新输入wwid", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
	}

	/** From the login of a user not yet activated; once activated, Main keeps the user signed in. */
	@Test
	public void theSmsCodeActivatesTheAccountAndAWrongOneDoesNot() throws Exception {
		Drive.fresh();
		String phone = Drive.register("激活");
		// With inactive=1 set in the back office, this user's login starts YzmActivity, which is
		// built from that started intent.
		Drive.backOffice("kind=user&username=" + phone + "&inactive=1");
		YzmActivity a = Robolectric.buildActivity(YzmActivity.class, Drive.untilStarted(Drive.logIn(phone, "pw"))).setup().get();
		PrintStream out = System.out;
		// While the code is requested, System.out is captured into a buffer where the code's text
		// is printed; the finally restores the stream even if the wait fails.
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sms, true, "UTF-8"));
		try {
			ShadowToast.reset();
			a.findViewById(R.id.bt_yzm).performClick();
			Site.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			System.setOut(out);
		}
		assertEquals("发送验证码成功，主要查收", ShadowToast.getTextOfLatestToast());
		// Keeps only the digits after "activation code " in the captured output.
		String code = sms.toString("UTF-8").replaceAll("(?s).*activation code (\\d+).*", "$1");

		// Picks a code that surely differs from the real one: "000000", or "111111" when the real
		// code is "000000".
		confirm(a, "000000".equals(code) ? "111111" : "000000");
		assertEquals("账号激活失败，请重新激活", ShadowToast.getTextOfLatestToast());
		confirm(a, code);
		assertEquals("账号已经激活，现在开始使用", ShadowToast.getTextOfLatestToast());
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		assertEquals(phone + "_14063", CommDb.getuserinfo(a).getUserName());

		Main home = Robolectric.buildActivity(Main.class, main).setup().get();
		// Idles the main looper twenty times with 50 ms pauses, about one second, so Main's
		// re-login check can answer before the test checks that Main did not finish.
		for (int i = 0; i < 20; i++, Thread.sleep(50)) // its re-login check (OAuth3) answers
			shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());
		assertEquals(phone + "_14063", CommDb.getuserinfo(a).getUserName());
	}
}
