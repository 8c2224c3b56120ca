/*
 * Robolectric tests of the account screens. Each test starts with Drive.fresh() and usually
 * registers a phone through Drive with password "pw". It then types into fields, clicks buttons
 * and checks the next started activity, the toasts shown, the stored user and the server's
 * replies. Several tests reuse one screen for a second attempt to check the failing path after the
 * succeeding one.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.intel.huke.iworld.IMinSetActivity;
import com.intel.huke.iworld.WwidActivity;
import com.intel.huke.iworld.YzmActivity;

import data.CommDb;

import net.huke.renritix.pugongying.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account screens: register, log in (user and guest), find and change the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		Drive.fresh();
	}

	@Test
	public void registeredUserLogsInToMain() throws Exception {
		String phone = Drive.register("小周");
		LoginActivity login = Drive.logIn(phone, "pw");
		assertEquals(Main.class.getName(), Drive.untilStarted(login).getComponent().getClassName());
		// The stored user name is the phone with "_14063" appended, and the nickname given at
		// registration lands in the "zsjh" preferences.
		assertEquals(phone + "_14063", CommDb.getuserinfo(login).getUserName());
		assertEquals("小周", login.getSharedPreferences("zsjh", 0).getString("nickname", ""));
	}

	/** A user not yet activated goes to the activation screen, one who must bind an employee id to its screen. */
	@Test
	public void inactiveOrUnboundUserIsSentOn() throws Exception {
		String phone = Drive.register("小王");
		// Each backOffice call sets one flag on the user, so the same phone is first sent to
		// activation and then, after the second flag, to binding an employee id.
		Drive.backOffice("kind=user&username=" + phone + "&inactive=1");
		assertEquals(YzmActivity.class.getName(), Drive.untilStarted(Drive.logIn(phone, "pw")).getComponent().getClassName());
		Drive.backOffice("kind=user&username=" + phone + "&needwwid=1");
		assertEquals(WwidActivity.class.getName(), Drive.untilStarted(Drive.logIn(phone, "pw")).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordStaysOnLogin() throws Exception {
		String phone = Drive.register("小吴");
		LoginActivity login = Drive.logIn(phone, "nope");
		// With the wrong password, login shows the error toast, starts nothing and does not
		// finish.
		Drive.untilToast("用户名 或者密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registeringATakenPhoneFails() throws Exception {
		String phone = Drive.register("小郑");
		Cd_RegisterActivity reg = Robolectric.buildActivity(Cd_RegisterActivity.class).setup().get();
		Drive.type(reg, R.id.username, phone);
		reg.findViewById(R.id.btnyzm).performClick();
		Drive.untilToast("验证码已经发送请注意查收");
		// Types a code that always differs from the one sent: "111111" when reg.yzmString is
		// "000000", otherwise "000000". The first confirm therefore always hits the wrong-code
		// toast.
		Drive.type(reg, R.id.edtyzm, "000000".equals(reg.yzmString) ? "111111" : "000000");
		reg.findViewById(R.id.bt_confirm).performClick();
		Drive.untilToast("验证码错误");
		// With the right code, the form fails only because the phone is already taken.
		Drive.type(reg, R.id.edtyzm, reg.yzmString);
		Drive.type(reg, R.id.nickname, "又一个");
		Drive.type(reg, R.id.pwd1, "pw");
		((CheckBox) reg.findViewById(R.id.checkBox1)).setChecked(true);
		reg.findViewById(R.id.bt_confirm).performClick();
		Drive.untilToast("注册失败,用户名重复");
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void guestTryOutLogsInAsTheDemoAccount() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.txtykty).performClick();
		assertEquals(Main.class.getName(), Drive.untilStarted(login).getComponent().getClassName());
		// The guest button signs in as the fixed account "123456789_14063".
		assertEquals("123456789_14063", CommDb.getuserinfo(login).getUserName());
	}

	@Test
	public void findPasswordReplacesTheOldOne() throws Exception {
		String phone = Drive.register("小冯");
		FindPwd find = Robolectric.buildActivity(FindPwd.class).setup().get();
		Drive.type(find, R.id.username, phone);
		find.findViewById(R.id.bt_confirm).performClick();
		Drive.untilToast("已经把新密码发送到你手机上，请注意查收");
		// After the password is reset, the old "pw" is refused.
		Drive.logIn(phone, "pw");
		Drive.untilToast("用户名 或者密码错误");

		// The same screen, given a number never registered, shows the unknown-number toast.
		Drive.type(find, R.id.username, "13000000000");
		find.findViewById(R.id.bt_confirm).performClick();
		Drive.untilToast("手机号码不存在");
	}

	/** The personal centre shows who is signed in, and changes the password. */
	@Test
	public void changePasswordFromThePersonalCentre() throws Exception {
		String phone = Drive.register("小陈");
		Drive.untilStarted(Drive.logIn(phone, "pw"));
		IMinSetActivity centre = Robolectric.buildActivity(IMinSetActivity.class).setup().get();
		// The centre's list is the first child of the content view; row 0 shows the nickname, two
		// spaces and the phone.
		ListView list = (ListView) ((ViewGroup) centre.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("小陈  " + phone, ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		// Row 1 starts ModifyPwd; the captured intent is used to build that screen.
		list.performItemClick(null, 1, 0);
		Intent intent = shadowOf(centre).getNextStartedActivity();
		ModifyPwd modify = Robolectric.buildActivity(ModifyPwd.class, intent).setup().get();
		Drive.type(modify, R.id.opwd, "pw");
		Drive.type(modify, R.id.pwd1, "new");
		Drive.type(modify, R.id.pwd2, "new");
		modify.findViewById(R.id.bt_confirm).performClick();
		Drive.untilToast("修改密码成功");
		assertEquals(Main.class.getName(), Drive.untilStarted(Drive.logIn(phone, "new")).getComponent().getClassName());
		// A second confirm still sends "pw" as the old password, which no longer matches, so the
		// change fails.
		modify.findViewById(R.id.bt_confirm).performClick();
		Drive.untilToast("修改密码失败");
	}
}
