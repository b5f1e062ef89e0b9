/*
 * Robolectric tests of the account managers against the stub KindergartenServer, calling
 * getDataFromServer(null) synchronously and checking both the returned object and what was stored
 * in the Cookie's shared preferences. Login runs first in each test that needs a user, because the
 * other managers take the user and password from those preferences.
 */
package com.garlaria.nanyangkindergarten.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.utils.Cookie;
import com.garlaria.nanyangkindergarten.entity.Login;
import com.garlaria.nanyangkindergarten.entity.Student;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.KindergartenServer;

@RunWith(RobolectricTestRunner.class)
public class AccountManagersTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences that the managers write, read back here to check what login stored.
	 */
	private final SharedPreferences share = new Cookie(context).getShare();

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the whole class, before any test runs.
		KindergartenServer.start();
	}

	@Test
	public void loginStoresUserRoleAndFirstChild() {
		Login login = new LoginManager(context, "parent", "123456").getDataFromServer(null);
		// resultType 0 means success; the list holds the parent's two children.
		assertEquals(0, login.resultType);
		assertEquals(2, login.list.size());
		assertEquals("u4", share.getString("id", ""));
		assertEquals("李妈妈", share.getString("UserName", ""));
		assertEquals(2, share.getInt("UserTypeId", 0));
		// The first child's id, name and class are stored as the current child.
		assertEquals("s1", share.getString("StudentId", ""));
		assertEquals("李小明", share.getString("StudentName", ""));
		assertEquals("小一班", share.getString("KinderGartenClassName", ""));
		// The password is stored in plain form, and ChangePwdManage later sends it as the old one.
		assertEquals("123456", share.getString("pwd", ""));
	}

	@Test
	public void loginStoresStaffRoleFields() {
		new LoginManager(context, "leader", "123456").getDataFromServer(null);
		assertEquals(1, share.getInt("UserTypeId", 0));
		assertEquals(1, share.getInt("RoleId", 0));
		assertEquals(1, share.getInt("isAdmin", 0));
		// Staff logins store role fields but no child.
		assertFalse(share.contains("StudentId"));
	}

	@Test
	public void wrongPasswordStoresNothingAndGivesTheServersMessage() {
		Login login = new LoginManager(context, "teacher", "wrong").getDataFromServer(null);
		assertEquals(1, login.resultType);
		assertEquals("用户名或密码错误", login.msg);
		// A refused login writes no user id.
		assertFalse(share.contains("id"));
	}

	@Test
	public void changedPasswordIsTheOneThatLogsInNext() {
		new LoginManager(context, "parent3", "123456").getDataFromServer(null);
		// "0" is success, after which only the new password logs in.
		assertEquals("0", new ChangePwdManage(context, "654321").getDataFromServer(null));
		assertEquals(1, new LoginManager(context, "parent3", "123456").getDataFromServer(null).resultType);
		assertEquals(0, new LoginManager(context, "parent3", "654321").getDataFromServer(null).resultType);
		// the old password sent by the cookie is now wrong for a second change from a stale cookie
		new Cookie(context).set("pwd", "123456");
		// "1" is the refusal.
		assertEquals("1", new ChangePwdManage(context, "111111").getDataFromServer(null));
		// a refused change keeps the password the device holds
		assertEquals("123456", share.getString("pwd", ""));
	}

	@Test
	public void childrenOfTheLoggedInParentWithTheCurrentOneChosen() {
		new LoginManager(context, "parent", "123456").getDataFromServer(null);
		List<Student> children = new GetChildManager(context).getDataFromServer(null);
		assertEquals(2, children.size());
		assertEquals("李小红", children.get(1).name);
		assertEquals("中一班", children.get(1).classname);
		// Only the first child is marked chosen, matching the child that login stored.
		assertTrue(children.get(0).isChoose);
		assertFalse(children.get(1).isChoose);
	}
}
