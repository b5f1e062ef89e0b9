/*
 * Registers the account routes on the server, each as a lambda that reads the request's
 * parameters, looks up rows of the server's users, students and classes tables with find, and
 * returns the answer string built by ok, fail or envelope. The password, phone and head routes
 * change the row that find returned, so later lookups through find see the change. Login answers a
 * chosen subset of the user's fields, filling in the class from the first child when the user has
 * none, and the children list and class list are derived by scanning the tables on each call.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The replacement server's account paths: log in, a parent's children, password, phone, classes, app version. */
final class AccountApi {

	static void register(KindergartenServer s) {
		s.route("/account/login", r -> login(s, r));
		s.route("/user/getmychild", r -> KindergartenServer.ok(children(s, user(s, r))));
		s.route("/User/ChangePassword", r -> {
			JSONObject user = user(s, r);
			// An unknown uid gets the same wrong-old-password failure as a mismatch, so the app
			// cannot tell the two apart.
			if (user == null || !user.getString("Password").equals(r.get("oldpwd"))) {
				return KindergartenServer.fail("原密码错误");
			}
			user.put("Password", r.get("newpwd"));
			return KindergartenServer.ok(null);
		});
		s.route("/User/ChangePhone", r -> {
			JSONObject user = user(s, r);
			if (user == null) {
				return KindergartenServer.fail("用户不存在");
			}
			user.put("Mobile", r.get("phone"));
			return KindergartenServer.ok(null);
		});
		s.route("/Profile/UploadUserHead", r -> {
			JSONObject user = user(s, r);
			return user == null ? KindergartenServer.fail("用户不存在") : head(s, r, user);
		});
		s.route("/Profile/UploadStudentHead", r -> {
			// The sid must be the full StudentId, since find is given it as sent;
			// AttendanceApi.student also retries a bare number with an s prefix, but this route
			// does not.
			JSONObject student = s.find("students", "StudentId", r.get("sid"));
			return student == null ? KindergartenServer.fail("学生不存在") : head(s, r, student);
		});
		s.route("/Classes/GetClasses", r -> KindergartenServer.ok(classes(s)));
		s.route("/Common/GetAppVersion", r -> KindergartenServer.ok(s.data.getJSONObject("appVersion")));
	}

	/** The user a request's uid names, or null. */
	static JSONObject user(KindergartenServer s, KindergartenServer.Request r) throws JSONException {
		return s.find("users", "id", r.get("uid"));
	}

	/** Keeps the uploaded picture as the Head of a user or student and answers its URL. */
	private static String head(KindergartenServer s, KindergartenServer.Request r, JSONObject owner) throws JSONException {
		// The picture must come as the multipart field filedata; without it the route fails and
		// the owner's Head is left as it was.
		KindergartenServer.Upload picture = r.files.get("filedata");
		if (picture == null) {
			return KindergartenServer.fail("未收到图片");
		}
		String url = s.store(picture);
		owner.put("Head", url);
		// The stored picture's URL is both written to Head and sent back as the data of a code 0
		// envelope.
		return KindergartenServer.envelope(0, "上传成功", url);
	}

	private static String login(KindergartenServer s, KindergartenServer.Request r) throws JSONException {
		JSONObject user = s.find("users", "Account", r.get("name"));
		if (user == null || !user.getString("Password").equals(r.get("pwd"))) {
			return KindergartenServer.fail("用户名或密码错误");
		}
		JSONArray students = children(s, user);
		// A user without a class, such as a parent, takes the class of the first child in
		// Students; for Students ["s3","s5"] it is s3's class, and with no children the class
		// stays "" and its name "".
		String classId = user.getString("KinderGartenClassId");
		if (classId.isEmpty() && students.length() > 0) {
			classId = s.find("students", "StudentId", students.getJSONObject(0).getString("StudentId"))
					.getString("KinderGartenClassId");
		}
		JSONObject answer = new JSONObject();
		// Only these six user fields are copied, so Password, Mobile and the chat fields stay out
		// of the login answer.
		for (String field : new String[] { "id", "UserName", "Head", "UserTypeId", "RoleId", "IsAdmin" }) {
			answer.put(field, user.get(field));
		}
		answer.put("KinderGartenId", s.data.getJSONObject("kindergarten").getInt("id"));
		answer.put("KinderGartenClassId", classId);
		answer.put("KinderGartenClassName", className(s, classId));
		answer.put("Students", students);
		return KindergartenServer.envelope(0, "登录成功", answer);
	}

	/** A parent's children: StudentId, Name, Head, ClassName. */
	static JSONArray children(KindergartenServer s, JSONObject user) throws JSONException {
		JSONArray children = new JSONArray();
		// A null user gives an empty list, so getmychild with an unknown uid answers ok with []
		// rather than a failure.
		JSONArray ids = user == null ? new JSONArray() : user.getJSONArray("Students");
		for (int i = 0; i < ids.length(); i++) {
			// Children come in the order of the user's Students ids; each id must name an existing
			// student.
			JSONObject student = s.find("students", "StudentId", ids.getString(i));
			JSONObject child = new JSONObject();
			child.put("StudentId", student.getString("StudentId"));
			child.put("Name", student.getString("Name"));
			child.put("Head", student.getString("Head"));
			child.put("ClassName", className(s, student.getString("KinderGartenClassId")));
			children.put(child);
		}
		return children;
	}

	static String className(KindergartenServer s, String classId) throws JSONException {
		JSONObject c = s.find("classes", "KinderGartenClassId", classId);
		// An empty or unknown class id gives "" rather than failing.
		return c == null ? "" : c.getString("Name");
	}

	private static JSONArray classes(KindergartenServer s) throws JSONException {
		JSONArray classes = new JSONArray();
		JSONArray rows = s.table("classes");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			int count = 0;
			// The students are scanned again for every class, so the cost is the class count times
			// the student count.
			JSONArray students = s.table("students");
			for (int j = 0; j < students.length(); j++) {
				if (students.getJSONObject(j).getString("KinderGartenClassId").equals(row.getString("KinderGartenClassId"))) {
					count++;
				}
			}
			// Parsing the row's text gives a separate object, so the puts below leave the stored
			// class row unchanged.
			JSONObject c = new JSONObject(row.toString());
			// KinderGartenId goes out as a string here, while login sends the same id as an int.
			c.put("KinderGartenId", String.valueOf(s.data.getJSONObject("kindergarten").getInt("id")));
			// the morning check's grids add 班 to Name themselves
			c.put("Name", row.getString("Name").replaceAll("班$", ""));
			c.put("ClassName", row.getString("Name"));
			c.put("StudentCount", String.valueOf(count));
			classes.put(c);
		}
		return classes;
	}
}
