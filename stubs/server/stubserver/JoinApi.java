package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replacement server's admission (入园事项): each class's new children and the state of their
 * admission forms (0 not filled, 1 rejected, 2 approved, 3 filled and awaiting review), and the
 * form's own pages under /join/, which the app shows in a WebView and whose buttons call the
 * app's bridge (MyObject) to sign the five steps and send the child's photo.
 * <ul>
 * <li>table "admissions": {StudentId, Name, StudentNo, Head, KinderGartenClassId, State, Signs
 * {step: signature URL}}.</li>
 * </ul>
 */
final class JoinApi {
	private static final String[] STATES = { "未填写", "审核未通过", "审核通过", "填写未审核" };

	static void register(KindergartenServer s) {
		s.route("/Join/Index", r -> {
			JSONObject user = AccountApi.user(s, r);
			if (user == null) {
				return KindergartenServer.fail("用户不存在");
			}
			String classId = user.getString("KinderGartenClassId");
			int[] counts = new int[STATES.length];
			JSONArray students = new JSONArray();
			JSONArray rows = s.table("admissions");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject child = rows.getJSONObject(i);
				if (child.getString("KinderGartenClassId").equals(classId)) {
					int state = child.getInt("State");
					counts[state]++;
					JSONObject student = new JSONObject();
					for (String field : new String[] { "StudentId", "Name", "Head", "StudentNo" }) {
						student.put(field, child.getString(field));
					}
					student.put("State", String.valueOf(state));
					student.put("StateText", STATES[state]);
					students.put(student);
				}
			}
			JSONObject answer = new JSONObject();
			answer.put("ClassName", AccountApi.className(s, classId));
			answer.put("StudentCount", String.valueOf(students.length()));
			answer.put("PassCount", String.valueOf(counts[2]));
			answer.put("UnPassCount", String.valueOf(counts[1]));
			answer.put("NotWriteCount", String.valueOf(counts[0]));
			answer.put("Students", students);
			return KindergartenServer.ok(answer);
		});
		s.route("/Join/AuditStudent", r -> {
			JSONObject child = child(s, r);
			if (child == null) {
				return KindergartenServer.fail("学生不存在");
			}
			if (child.getInt("State") != 3) {
				return KindergartenServer.fail("入园信息尚未填写完成");
			}
			child.put("State", 2);
			return KindergartenServer.envelope(0, "审核成功", null);
		});
		s.route("/Join/ClearStudent", r -> {
			JSONObject child = child(s, r);
			if (child == null) {
				return KindergartenServer.fail("学生不存在");
			}
			child.put("State", 0);
			child.put("Signs", new JSONObject());
			return KindergartenServer.envelope(0, "清空成功", null);
		});
		s.route("/join/Form", r -> {
			JSONObject child = child(s, r);
			if (child == null) {
				return "<html><body>学生不存在</body></html>";
			}
			StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
					.append(child.getString("Name")).append(" 入园登记表</h3><p><img src=\"").append(child.getString("Head"))
					.append("\" width=\"80\"> <button onclick=\"android.UploadHead('").append(child.getString("Head"))
					.append("')\">上传照片</button></p>");
			JSONObject signs = child.getJSONObject("Signs");
			for (int step = 1; step <= 5; step++) {
				page.append("<p>第").append(step).append("步 ").append(signs.has("step" + step) ? "已签名" : "未签名")
						.append(" <button onclick=\"android.SignFromStep").append(step).append("()\">签名</button></p>");
			}
			return page.append("<button onclick=\"android.GoBack()\">返回</button></body></html>").toString();
		});
		for (int n = 1; n <= 5; n++) {
			final int step = n;
			s.route("/join/SignFromStep" + step, r -> {
				JSONObject child = child(s, r);
				KindergartenServer.Upload sign = r.files.get("filedata");
				if (child == null || AccountApi.user(s, r) == null) {
					return KindergartenServer.fail("学生不存在");
				}
				if (sign == null || sign.bytes.length == 0) {
					return KindergartenServer.fail("未收到签名");
				}
				child.getJSONObject("Signs").put("step" + step, s.store(sign));
				if (step == 5) {
					child.put("State", 3);
				}
				return KindergartenServer.envelope(0, "签名成功", null);
			});
		}
		s.route("/join/UpdateAvatar", r -> {
			JSONObject child = child(s, r);
			KindergartenServer.Upload photo = r.files.get("filedata");
			if (child == null || AccountApi.user(s, r) == null) {
				return KindergartenServer.fail("学生不存在");
			}
			if (photo == null || photo.bytes.length == 0) {
				return KindergartenServer.fail("未收到图片");
			}
			child.put("Head", s.store(photo));
			return KindergartenServer.envelope(0, "上传成功", null);
		});
	}

	/** The admission the request's sid names, or null. */
	private static JSONObject child(KindergartenServer s, KindergartenServer.Request r) throws JSONException {
		return s.find("admissions", "StudentId", r.get("sid"));
	}
}
