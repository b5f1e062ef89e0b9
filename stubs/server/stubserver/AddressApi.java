/*
 * Serves the address book and the chat credentials from the users, students and classes tables.
 * CreateUserHx opens a user's chat account once by writing Hxuuid and HxPassword into the user
 * row, and getuserinfo answers credentials only after that has happened. The book is a list of
 * groups built by book: staff groups first, then parent groups, each made with group from entries
 * shaped by person.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replacement server's address book and chat-account paths. Each user's chat (IM) user name
 * is fixed in the seed (HxAccount); the account exists once Hxuuid is not empty, with HxPassword.
 */
final class AddressApi {

	static void register(KindergartenServer s) {
		s.route("/AddressList/GetTeacherAddress", r -> {
			JSONObject viewer = AccountApi.user(s, r);
			return viewer == null ? KindergartenServer.fail("用户不存在") : KindergartenServer.ok(book(s, viewer));
		});
		s.route("/HuanXin/CreateUserHx", r -> {
			// The account opened is the one named by uuid, which can be any user id, not only the
			// caller's.
			JSONObject contact = s.find("users", "id", r.get("uuid"));
			if (contact == null) {
				return KindergartenServer.fail("用户不存在");
			}
			// Only the first call writes Hxuuid and HxPassword; later calls ignore pw and answer
			// the stored pair. User id u2, for example, gets Hxuuid hx-u2.
			if (contact.optString("Hxuuid").isEmpty()) {
				contact.put("Hxuuid", "hx-" + contact.getString("id"));
				// An empty pw gets a fresh value from newId("pw") as the password.
				contact.put("HxPassword", r.get("pw").isEmpty() ? s.newId("pw") : r.get("pw"));
			}
			return KindergartenServer.ok(credentials(contact));
		});
		s.route("/huanxin/getuserinfo", r -> {
			JSONObject user = AccountApi.user(s, r);
			if (user == null) {
				return KindergartenServer.fail("用户不存在");
			}
			if (user.optString("Hxuuid").isEmpty()) {
				return KindergartenServer.fail("尚未开通聊天账号");
			}
			return KindergartenServer.ok(credentials(user));
		});
	}

	private static JSONObject credentials(JSONObject user) throws JSONException {
		JSONObject answer = new JSONObject();
		// The chat user name is the seeded HxAccount, not Hxuuid; a password not yet set answers
		// "".
		answer.put("username", user.getString("HxAccount"));
		answer.put("password", user.optString("HxPassword"));
		return answer;
	}

	/**
	 * The groups the app shows: the staff, as colleagues grouped by class (Type 2, those with no
	 * class under 园领导), then the parents of each class (Type 1): a class teacher gets those of
	 * the own class, the other staff those of every class.
	 */
	static JSONArray book(KindergartenServer s, JSONObject viewer) throws JSONException {
		JSONArray groups = new JSONArray();
		JSONArray users = s.table("users");
		JSONArray classes = s.table("classes");
		// The extra pass at i = -1 uses class id "" to gather the staff with no class (UserTypeId
		// 1) into a 园领导 group placed first; with classes [c1, c2] the passes are "", c1, c2.
		for (int i = -1; i < classes.length(); i++) {
			String classId = i < 0 ? "" : classes.getJSONObject(i).getString("KinderGartenClassId");
			JSONArray staff = new JSONArray();
			for (int j = 0; j < users.length(); j++) {
				JSONObject user = users.getJSONObject(j);
				if (user.getInt("UserTypeId") == 1 && user.getString("KinderGartenClassId").equals(classId)) {
					String title = user.optString("Appellation");
					// Staff without a class show their title in both appellations; class staff
					// show the title and the class name, with CompanyMoblie as the office phone.
					staff.put(person(user, title, classId.isEmpty() ? title : AccountApi.className(s, classId), user.optString("CompanyMoblie")));
				}
			}
			// Empty groups are left out, here and for the parents below.
			if (staff.length() > 0) {
				groups.put(group(i < 0 ? "园领导" : classes.getJSONObject(i).getString("Name"), 2, staff));
			}
		}
		// Only a viewer with IsAdmin 2 is limited to one class; any other value, or a class
		// teacher whose class id is "", leaves own empty and lists every class.
		String own = viewer.getInt("IsAdmin") == 2 ? viewer.getString("KinderGartenClassId") : "";
		for (int i = 0; i < classes.length(); i++) {
			String classId = classes.getJSONObject(i).getString("KinderGartenClassId");
			if (!own.isEmpty() && !own.equals(classId)) {
				continue;
			}
			JSONArray parents = new JSONArray();
			for (int j = 0; j < users.length(); j++) {
				// Every user row needs a Students array, or getJSONArray throws. A parent of two
				// children in one class appears once, under the first; children in two classes put
				// the parent in both groups.
				JSONObject child = childIn(s, users.getJSONObject(j), classId);
				if (child != null) {
					String name = child.getString("Name");
					// Appellation1 joins the child's name and the user's Appellation, for example
					// 小明 and 妈妈 give 小明妈妈; parents get no office phone.
					parents.put(person(users.getJSONObject(j), name + users.getJSONObject(j).optString("Appellation"), name, ""));
				}
			}
			if (parents.length() > 0) {
				groups.put(group(classes.getJSONObject(i).getString("Name") + "家长", 1, parents));
			}
		}
		return groups;
	}

	static JSONObject group(String name, int type, JSONArray people) throws JSONException {
		JSONObject group = new JSONObject();
		group.put("GroupName", name);
		group.put("PersonCount", people.length());
		group.put("Type", type);
		group.put("GroupContent", people);
		return group;
	}

	/** The user's first child in the class, or null. */
	private static JSONObject childIn(KindergartenServer s, JSONObject user, String classId) throws JSONException {
		JSONArray ids = user.getJSONArray("Students");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject student = s.find("students", "StudentId", ids.getString(i));
			// Ids of students that no longer exist are skipped instead of failing.
			if (student != null && student.getString("KinderGartenClassId").equals(classId)) {
				return student;
			}
		}
		return null;
	}

	static JSONObject person(JSONObject user, String appellation1, String appellation2, String office) throws JSONException {
		JSONObject person = new JSONObject();
		person.put("Account", user.getString("HxAccount"));
		person.put("userid", user.getString("id"));
		// Head, UserName and Mobile must be present or getString throws; Phone and Hxuuid are
		// optional and come out as "".
		person.put("Head", user.getString("Head"));
		person.put("UserName", user.getString("UserName"));
		person.put("Mobile", user.getString("Mobile"));
		person.put("Phone", user.optString("Phone"));
		person.put("Appellation1", appellation1);
		person.put("Appellation2", appellation2);
		person.put("Hxuuid", user.optString("Hxuuid"));
		person.put("CompanyMoblie", office);
		return person;
	}
}
