package com.demo.chartui;

import android.app.Activity;
import android.content.Context;

import com.renbebex.Site;

import java.lang.reflect.Field;

import data.DatabaseManager;
import data.IworldSQLiteOpenHelper;
import net.HttpService;
import net.IntelComInfo;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Shared setup for the contact, group and chat screens: users made through the register page. */
class Users {
	/** A fresh database and no one signed in (the database manager is a process-wide singleton). */
	static Context fresh() throws Exception {
		StandInServer.start(0);
		// Clears the singleton by reflection so each test gets a new instance rather than the one
		// an earlier test left.
		Field instance = DatabaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// as when earlier screens of the app have opened the database
		DatabaseManager.initializeInstance(new IworldSQLiteOpenHelper(RuntimeEnvironment.getApplication()));
		// Empty strings mean no one is signed in. Screens that need a user see none until signIn
		// or register.
		IntelComInfo.username = "";
		IntelComInfo.orgcode = "";
		IntelComInfo.imgurString = "";
		return RuntimeEnvironment.getApplication();
	}

	/** Registers a new phone as Cd_RegisterActivity does and logs in; returns the user id ("<phone>_<vid>"). */
	static String register(String nick) throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).create().get();
		String phone = Site.newPhone();
		// The register page makes this call first, so it is repeated here in the same order.
		HttpService.getBaoxianList(a, phone);
		HttpService.getjsonobject(a, IntelComInfo.serverURLString + "saveByAndroidforbr.jhtml", Site.form("name", phone, "pwd", "pw",
				"realName", nick, "confirm", "pw", "wwid", "", "zfb", "", "orgcode", "0000", "xb", "2"));
		JSONObject login = HttpService.getjsonobject(a, IntelComInfo.serverURLString2 + "/loginByAndroid4.jhtml",
				Site.form("name", phone, "pwd", "pw", "orgcode", "0000"));
		// Phone "13800000000" with vid "7" gives "13800000000_7".
		return phone + "_" + login.getString("vid");
	}

	/** Signs in as LoginActivity leaves it: the user and nickname the screens read. */
	static void signIn(Context c, String user, String nick) {
		IntelComInfo.username = user;
		IntelComInfo.nickNameString = nick;
		// The screens also read the nickname from the "zsjh" preferences. commit writes it before
		// the next screen is built.
		c.getSharedPreferences("zsjh", 0).edit().putString("nickname", nick).commit();
	}

	static ContactMsg contact(String user, String nick) {
		ContactMsg c = new ContactMsg();
		c.setUserName(user);
		c.setNickName(nick);
		c.setHead("");
		return c;
	}

}
