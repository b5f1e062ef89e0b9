package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replacement server's colourful life (多彩生活, "LiveFusion"): entries by teachers, sent to the
 * parents of the children they pick, and by parents about their child, public or not; drafts seen
 * by their author alone, in the draft box; each user's collections.
 * <ul>
 * <li>table "lives": {LiveFusionIdDes, UserId (author), StudentId (a parent's child, else "0"),
 * ModulesTypeId, KeywordIds ("1,3,"), PContent, PFileType (0 text, 1 pictures, 2 video, 3 audio),
 * PResource (the files' URLs, comma separated), IsPublic, IsValid (0 draft, 1 published),
 * Students [{Value (child id), Text}], CreateTime};</li>
 * <li>"lifeCollects": {user id: [LiveFusionIdDes]}.</li>
 * </ul>
 * The modules and keywords offered are class life's.
 */
final class LifeApi {
	static final int PAGE_SIZE = 10;

	static void register(KindergartenServer s) {
		s.route("/Life/LiveFusion/Index", r -> {
			JSONObject user = AccountApi.user(s, r);
			if (user == null) {
				return KindergartenServer.fail("用户不存在");
			}
			int publicType = KindergartenServer.number(r.get("PublicType"));
			boolean collects = KindergartenServer.number(r.get("Type")) == 1;
			boolean drafts = KindergartenServer.number(r.get("IsDraft")) == 1;
			JSONArray items = new JSONArray();
			for (JSONObject life : lives(s)) {
				int authorType = authorType(s, life);
				boolean shown = drafts ? life.getInt("IsValid") == 0 && mine(user, life)
						: life.getInt("IsValid") == 1 && sees(s, user, r.get("sid"), life);
				if (shown && (publicType == 0 || publicType == 1 && authorType == 1 || publicType == 2 && authorType == 2)
						&& (!collects || collected(s, user, life))) {
					items.put(item(s, user, life));
				}
			}
			int pages = Math.max(1, (items.length() + PAGE_SIZE - 1) / PAGE_SIZE);
			JSONObject answer = new JSONObject();
			answer.put("CurrentPage", Math.min(Math.max(1, KindergartenServer.number(r.get("Page"))), pages));
			answer.put("TotalPage", pages);
			answer.put("Items", KindergartenServer.page(items, r.get("Page"), PAGE_SIZE).getJSONArray("data"));
			return KindergartenServer.ok(answer);
		});
		s.route("/Life/LiveFusion/Life", r -> {
			JSONObject user = AccountApi.user(s, r);
			if (user == null) {
				return KindergartenServer.fail("用户不存在");
			}
			JSONObject life = s.find("lives", "LiveFusionIdDes", r.get("liveFusionIdDes"));
			if (!r.get("liveFusionIdDes").isEmpty() && (life == null || !mine(user, life))) {
				return KindergartenServer.fail("内容不存在");
			}
			JSONObject answer = new JSONObject();
			answer.put("LiveFusionIdDes", life == null ? "" : life.getString("LiveFusionIdDes"));
			answer.put("PContent", life == null ? "" : life.getString("PContent"));
			answer.put("ModulesTypeId", life == null ? -1 : life.getInt("ModulesTypeId"));
			answer.put("KeywordIds", life == null ? "" : life.getString("KeywordIds"));
			answer.put("PFileType", life == null ? "0" : life.getString("PFileType"));
			answer.put("PResource", life == null ? "" : life.getString("PResource"));
			JSONArray students = new JSONArray();
			JSONArray all = s.table("students");
			for (int i = 0; user.getInt("UserTypeId") == 1 && i < all.length(); i++) {
				JSONObject student = all.getJSONObject(i);
				JSONObject choice = new JSONObject();
				choice.put("Text", student.getString("Name"));
				choice.put("Value", student.getString("StudentId"));
				choice.put("IsCheck", life != null && recipient(life, student.getString("StudentId")) ? 1 : 0);
				students.put(choice);
			}
			answer.put("StudentList", students);
			answer.put("KeywordList", choices(s.table("classLifeKeyWords"), "ClassFusionKeyWordId"));
			answer.put("ModuleList", choices(s.table("classLifeModules"), "ClassFusionModulesId"));
			return KindergartenServer.ok(answer);
		});
		s.route("/Life/LiveFusion/LifeSave", r -> {
			JSONObject user = AccountApi.user(s, r);
			if (user == null) {
				return KindergartenServer.fail("用户不存在");
			}
			JSONObject life;
			if (r.get("LiveFusionIdDes").isEmpty()) {
				life = new JSONObject();
				life.put("LiveFusionIdDes", s.newId("lf"));
				life.put("UserId", user.getString("id"));
				s.table("lives").put(life);
			} else {
				life = s.find("lives", "LiveFusionIdDes", r.get("LiveFusionIdDes"));
				if (life == null || !mine(user, life)) {
					return KindergartenServer.fail("内容不存在");
				}
			}
			life.put("StudentId", user.getInt("UserTypeId") == 2 ? r.get("sid") : "0");
			life.put("ModulesTypeId", KindergartenServer.number(r.get("ModulesTypeId")));
			life.put("KeywordIds", r.get("KeywordIds"));
			life.put("PContent", r.get("PContent"));
			life.put("PFileType", String.valueOf(KindergartenServer.number(r.get("PFileType"))));
			life.put("PResource", r.get("PResource"));
			life.put("IsPublic", "0".equals(r.get("IsPublic").trim()) ? 0 : 1);
			life.put("IsValid", KindergartenServer.number(r.get("IsValid")) == 1 ? 1 : 0);
			JSONArray students = new JSONArray();
			for (String pair : r.get("StudentList").split(";")) {
				String[] parts = pair.split(",", 2);
				if (parts.length == 2 && !parts[0].trim().isEmpty()) {
					JSONObject student = new JSONObject();
					student.put("Value", parts[0].trim());
					student.put("Text", parts[1].trim());
					students.put(student);
				}
			}
			life.put("Students", students);
			life.put("CreateTime", KindergartenServer.now());
			return KindergartenServer.envelope(0, "保存成功", "");
		});
		s.route("/Life/LiveFusion/LifeDelete", r -> {
			JSONObject user = AccountApi.user(s, r);
			JSONObject life = s.find("lives", "LiveFusionIdDes", r.get("liveFusionIdDes"));
			if (user == null || life == null) {
				return KindergartenServer.fail("内容不存在");
			}
			if (!mine(user, life)) {
				return KindergartenServer.fail("只能删除自己发布的内容");
			}
			JSONArray rows = s.table("lives");
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i) == life) {
					rows.remove(i);
				}
			}
			// an id left in a collection names no entry, so the entry shows in no list
			return KindergartenServer.envelope(0, "删除成功", "");
		});
		s.route("/Life/LiveFusion/LifeCollect", r -> collect(s, r, true));
		s.route("/Life/Collect/LifeCollectDelete", r -> collect(s, r, false));
	}

	/** All entries, newest first. */
	private static List<JSONObject> lives(KindergartenServer s) throws JSONException {
		List<JSONObject> lives = new ArrayList<>();
		JSONArray rows = s.table("lives");
		for (int i = 0; i < rows.length(); i++) {
			lives.add(rows.getJSONObject(i));
		}
		lives.sort(Comparator.comparing((JSONObject life) -> life.optString("CreateTime")).reversed());
		return lives;
	}

	private static boolean mine(JSONObject user, JSONObject life) throws JSONException {
		return life.getString("UserId").equals(user.getString("id"));
	}

	private static int authorType(KindergartenServer s, JSONObject life) throws JSONException {
		JSONObject author = s.find("users", "id", life.getString("UserId"));
		return author == null ? 0 : author.getInt("UserTypeId");
	}

	private static boolean recipient(JSONObject life, String studentId) throws JSONException {
		JSONArray students = life.getJSONArray("Students");
		for (int i = 0; i < students.length(); i++) {
			if (students.getJSONObject(i).getString("Value").equals(studentId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Who sees a published entry: its author; the staff, every entry; a parent (as the parent of
	 * the child sid), a teacher's entry sent to that child and every public entry by a parent.
	 */
	private static boolean sees(KindergartenServer s, JSONObject user, String sid, JSONObject life) throws JSONException {
		if (mine(user, life) || user.getInt("UserTypeId") == 1) {
			return true;
		}
		return authorType(s, life) == 1 ? recipient(life, sid.trim()) : life.getInt("IsPublic") == 1;
	}

	private static JSONArray collectIds(KindergartenServer s, JSONObject user) throws JSONException {
		JSONObject all = s.data.getJSONObject("lifeCollects");
		if (!all.has(user.getString("id"))) {
			all.put(user.getString("id"), new JSONArray());
		}
		return all.getJSONArray(user.getString("id"));
	}

	private static boolean collected(KindergartenServer s, JSONObject user, JSONObject life) throws JSONException {
		return MessageApi.contains(collectIds(s, user), life.getString("LiveFusionIdDes"));
	}

	private static String collect(KindergartenServer s, KindergartenServer.Request r, boolean add) throws JSONException {
		JSONObject user = AccountApi.user(s, r);
		JSONObject life = s.find("lives", "LiveFusionIdDes", r.get("liveFusionIdDes"));
		if (user == null || life == null) {
			return KindergartenServer.fail("内容不存在");
		}
		JSONArray ids = collectIds(s, user);
		for (int i = ids.length() - 1; i >= 0; i--) {
			if (ids.getString(i).equals(life.getString("LiveFusionIdDes"))) {
				ids.remove(i);
			}
		}
		if (add) {
			ids.put(life.getString("LiveFusionIdDes"));
		}
		return KindergartenServer.envelope(0, add ? "收藏成功" : "已取消收藏", "");
	}

	/** A table of ids and names as the compose screens' {Value, Text} lists. */
	private static JSONArray choices(JSONArray rows, String idField) throws JSONException {
		JSONArray choices = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject choice = new JSONObject();
			choice.put("Value", rows.getJSONObject(i).getInt(idField));
			choice.put("Text", rows.getJSONObject(i).getString("Name"));
			choices.put(choice);
		}
		return choices;
	}

	/** An entry as the lists show it to the viewer. */
	private static JSONObject item(KindergartenServer s, JSONObject viewer, JSONObject life) throws JSONException {
		JSONObject author = s.find("users", "id", life.getString("UserId"));
		JSONObject module = s.find("classLifeModules", "ClassFusionModulesId", life.getString("ModulesTypeId"));
		StringBuilder keywords = new StringBuilder();
		for (String id : life.getString("KeywordIds").split(",")) {
			JSONObject keyword = s.find("classLifeKeyWords", "ClassFusionKeyWordId", id.trim());
			if (keyword != null) {
				keywords.append(keywords.length() == 0 ? "" : " #").append(keyword.getString("Name"));
			}
		}
		StringBuilder names = new StringBuilder();
		JSONArray students = life.getJSONArray("Students");
		for (int i = 0; i < students.length(); i++) {
			names.append(i == 0 ? "" : ",").append(students.getJSONObject(i).getString("Text"));
		}
		int type = KindergartenServer.number(life.getString("PFileType"));
		JSONArray resources = new JSONArray();
		for (String url : life.getString("PResource").split(",")) {
			if (!url.trim().isEmpty()) {
				JSONObject resource = new JSONObject();
				resource.put("Url", url.trim());
				resource.put("Type", type);
				resources.put(resource);
			}
		}
		JSONObject item = new JSONObject();
		item.put("LiveFusionIdDes", life.getString("LiveFusionIdDes"));
		item.put("Name", author == null ? "" : author.getString("UserName"));
		item.put("Head", author == null ? "" : author.getString("Head"));
		item.put("Title", life.getString("PContent"));
		item.put("ResourceTypeId", type);
		item.put("ModulesTypeText", module == null ? "" : module.getString("Name"));
		item.put("KeyWordText", keywords.toString());
		item.put("CreateTime", life.getString("CreateTime"));
		item.put("IsCollect", collected(s, viewer, life) ? "1" : "0");
		item.put("IsCurrent", mine(viewer, life) ? "1" : "0");
		item.put("publicUserName", names.toString());
		item.put("resourceList", resources);
		return item;
	}
}
