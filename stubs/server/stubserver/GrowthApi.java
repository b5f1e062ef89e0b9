package stubserver;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replacement server's growth paths: a child's growth record (成长寄语) that the class teacher
 * keeps, the class's monthly themes (每月主题) and the child's adaptation record (适应期) that the
 * parent reads.
 * <ul>
 * <li>table "studentGrowths": {StudentGrowthId (int), StudentGrowthIdDes, StudentId, UserId (the
 * teacher), Title, ResourceTypeId (0 text, 1 pictures, 2 video, 3 voice, 4 file), CreateTime,
 * Resources [{Type, Url}]};</li>
 * <li>table "monthThemes": {MonthThemeId (int), KinderGartenClassId, UserId, Month (the month the
 * theme is for; its year is that of the current school year, which starts in September: months 9 to 1
 * make the first semester, 2 to 7 the second), Title, Con, KeyWords, CreateTime, Resources [{Type, Url}]};</li>
 * <li>table "studentAdapts": {StudentAdaptIdDes, StudentId, DayTime, and the day's ratings
 * IntoKinerGarten … GotoToilet};</li>
 * <li>the children's profiles are in "students" (Telephone, Address, Interests [{Text, Value}]),
 * their parents' companies in "users" (Company, CompanyTel).</li>
 * </ul>
 */
final class GrowthApi {
	static final int PAGE_SIZE = 5;
	private static final int[][] SEMESTER_MONTHS = { { 9, 10, 11, 12, 1 }, { 2, 3, 4, 5, 6, 7 } };
	private static final String[] RESOURCE_TYPES = { "文本", "图片", "视频", "音频", "文件" };
	private static final String[] ADAPT_FIELDS = { "IntoKinerGarten", "Activity", "Lunch", "Siesta", "SingleActivity",
			"GroupActivity", "SportActivity", "Drink", "LunchState", "Dessert", "SiestaState", "GotoToilet" };

	static void register(KindergartenServer s) {
		// type 1: the teacher's own class; otherwise every child, IsHave telling the own class's
		s.route("/Growth/StudentRecord/GetStudents", r -> {
			JSONObject user = AccountApi.user(s, r);
			if (user == null || user.getInt("UserTypeId") != 1) {
				return KindergartenServer.fail("用户不存在");
			}
			JSONArray children = new JSONArray();
			JSONArray rows = s.table("students");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject student = rows.getJSONObject(i);
				boolean own = student.getString("KinderGartenClassId").equals(user.getString("KinderGartenClassId"));
				if (own || !"1".equals(r.get("type"))) {
					JSONObject child = new JSONObject();
					child.put("sid", student.getString("StudentId"));
					child.put("Name", student.getString("Name"));
					child.put("Head", student.getString("Head"));
					child.put("Sex", student.getInt("Sex"));
					child.put("IsHave", own ? 1 : 0);
					children.put(child);
				}
			}
			return KindergartenServer.ok(children);
		});
		s.route("/Growth/StudentRecord/Index", r -> {
			JSONObject student = s.find("students", "StudentId", r.get("sid"));
			if (AccountApi.user(s, r) == null || student == null) {
				return KindergartenServer.fail("学生不存在");
			}
			return KindergartenServer.ok(record(s, student));
		});
		s.route("/Growth/StudentRecord/DiffrentSave", r -> {
			JSONObject user = AccountApi.user(s, r);
			if (user == null || user.getInt("UserTypeId") != 1) {
				return KindergartenServer.fail("只有老师可以添加");
			}
			if (s.find("students", "StudentId", r.get("sid")) == null) {
				return KindergartenServer.fail("学生不存在");
			}
			int type = KindergartenServer.number(r.get("PFileType"));
			if (type < 0 || type >= RESOURCE_TYPES.length) {
				return KindergartenServer.fail("资源类型无效");
			}
			JSONArray resources = new JSONArray();
			for (String url : r.get("PResource").split(",")) {
				if (type > 0 && !url.trim().isEmpty() && !url.trim().equals("null")) {
					resources.put(new JSONObject().put("Type", type).put("Url", url.trim()));
				}
			}
			if (type > 0 && resources.length() == 0) {
				return KindergartenServer.fail("请选择要上传的文件");
			}
			String id = s.newId("");
			JSONObject growth = new JSONObject();
			growth.put("StudentGrowthId", Integer.parseInt(id));
			growth.put("StudentGrowthIdDes", "sg" + id);
			growth.put("StudentId", r.get("sid"));
			growth.put("UserId", user.getString("id"));
			growth.put("Title", r.get("PContent"));
			growth.put("ResourceTypeId", type);
			growth.put("CreateTime", KindergartenServer.now());
			growth.put("Resources", resources);
			s.table("studentGrowths").put(growth);
			return KindergartenServer.ok(null);
		});
		s.route("/Growth/StudentRecord/DiffrentDelete", r -> {
			JSONArray rows = s.table("studentGrowths");
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).getString("StudentGrowthIdDes").equals(r.get("sgId"))) {
					rows.remove(i);
					return KindergartenServer.ok(null);
				}
			}
			return KindergartenServer.fail("记录不存在");
		});
		s.route("/Parent/MonthTheme/SearchMonthThemes", r -> {
			JSONObject child = ParentApi.child(s, AccountApi.user(s, r), r);
			if (child == null) {
				return KindergartenServer.fail("学生不存在");
			}
			return KindergartenServer.ok(themes(s, child, KindergartenServer.number(r.get("s")) == 2 ? 2 : 1, r.get("page")));
		});
		s.route("/Growth/StudentAdapt/Index", r -> {
			JSONObject child = ParentApi.child(s, AccountApi.user(s, r), r);
			if (child == null) {
				return KindergartenServer.fail("学生不存在");
			}
			JSONArray days = new JSONArray();
			for (JSONObject row : rows(s, "studentAdapts", "StudentId", child.getString("StudentId"), "DayTime")) {
				JSONObject day = new JSONObject();
				day.put("StudentAdaptIdDes", row.getString("StudentAdaptIdDes"));
				day.put("DayTime", row.getString("DayTime").substring(0, 10));
				for (String field : ADAPT_FIELDS) {
					day.put(field, row.getString(field));
				}
				days.put(day);
			}
			return KindergartenServer.ok(days);
		});
	}

	/** The rows of a table whose field equals value, ordered by another field. */
	private static List<JSONObject> rows(KindergartenServer s, String table, String field, String value, String order) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		JSONArray rows = s.table(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString(field).equals(value)) {
				found.add(rows.getJSONObject(i));
			}
		}
		found.sort(Comparator.comparing(row -> row.optString(order)));
		return found;
	}

	/** A child's profile, parents, interests and growth records, newest first. */
	private static JSONObject record(KindergartenServer s, JSONObject student) throws JSONException {
		JSONObject answer = new JSONObject();
		JSONObject kgClass = s.find("classes", "KinderGartenClassId", student.getString("KinderGartenClassId"));
		answer.put("StudentIdDes", student.getString("StudentId"));
		answer.put("Name", student.getString("Name"));
		answer.put("StudentNo", student.getString("StudentNo"));
		answer.put("KinderGartenClass", kgClass == null ? "" : kgClass.getString("Name"));
		answer.put("Sex", student.getInt("Sex"));
		answer.put("SexText", student.getInt("Sex") == 1 ? "男" : "女");
		answer.put("Birthday", student.getString("Birthday"));
		answer.put("Age", Period.between(LocalDate.parse(student.getString("Birthday")), LocalDate.now()).getYears());
		answer.put("Telephone", student.getString("Telephone"));
		answer.put("Address", student.getString("Address"));
		answer.put("Head", student.getString("Head"));
		JSONArray parents = new JSONArray();
		JSONArray users = s.table("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (MessageApi.contains(user.getJSONArray("Students"), student.getString("StudentId"))) {
				JSONObject parent = new JSONObject();
				parent.put("Name", user.getString("UserName"));
				parent.put("Company", user.optString("Company"));
				parent.put("CompanyTel", user.optString("CompanyTel"));
				parent.put("RelationText", user.getString("Appellation"));
				parent.put("Relation", user.getString("Appellation").equals("爸爸") ? 1 : user.getString("Appellation").equals("妈妈") ? 2 : 3);
				parents.put(parent);
			}
		}
		answer.put("parentList", parents);
		answer.put("interestList", student.getJSONArray("Interests"));
		JSONArray growths = new JSONArray();
		List<JSONObject> rows = rows(s, "studentGrowths", "StudentId", student.getString("StudentId"), "CreateTime");
		rows.sort(Comparator.comparing((JSONObject row) -> row.optString("CreateTime")).thenComparingInt(row -> row.optInt("StudentGrowthId")).reversed());
		for (JSONObject row : rows) {
			JSONObject growth = new JSONObject();
			for (String field : new String[] { "Title", "StudentGrowthId", "ResourceTypeId", "CreateTime", "StudentGrowthIdDes" }) {
				growth.put(field, row.get(field));
			}
			String time = row.getString("CreateTime");
			growth.put("CreateTimeText", Integer.parseInt(time.substring(5, 7)) + "月" + Integer.parseInt(time.substring(8, 10)) + "日 " + time.substring(11));
			growth.put("resourceList", row.getJSONArray("Resources"));
			growths.put(growth);
		}
		answer.put("growthList", growths);
		return answer;
	}

	/** Page page of the child's class's themes for the semester's months of the current school year, with the months. */
	private static JSONObject themes(KindergartenServer s, JSONObject child, int semester, String page) throws JSONException {
		LocalDate today = LocalDate.now();
		int schoolYear = today.getMonthValue() >= 8 ? today.getYear() : today.getYear() - 1;
		List<JSONObject> rows = rows(s, "monthThemes", "KinderGartenClassId", child.getString("KinderGartenClassId"), "CreateTime");
		JSONArray months = new JSONArray();
		JSONArray themes = new JSONArray();
		for (int month : SEMESTER_MONTHS[semester - 1]) {
			int year = month >= 8 ? schoolYear : schoolYear + 1;
			boolean hasData = false;
			for (JSONObject row : rows) {
				if (row.getInt("Month") == month) {
					hasData = true;
					JSONObject author = s.find("users", "id", row.getString("UserId"));
					JSONObject theme = new JSONObject();
					for (String field : new String[] { "MonthThemeId", "Month", "KinderGartenClassId", "Title", "Con", "KeyWords", "CreateTime" }) {
						theme.put(field, row.get(field));
					}
					// a number here: the user id's digits
					theme.put("UserId", Integer.parseInt(row.getString("UserId").replaceAll("\\D", "")));
					int type = row.getJSONArray("Resources").length() == 0 ? 0 : row.getJSONArray("Resources").getJSONObject(0).getInt("Type");
					theme.put("Year", year);
					theme.put("UserName", author == null ? "" : author.getString("UserName"));
					theme.put("UserHead", author == null ? "" : author.getString("Head"));
					theme.put("ResourceTypeId", String.valueOf(type));
					theme.put("ResourceTypeText", RESOURCE_TYPES[type]);
					theme.put("ResourceParts", row.getJSONArray("Resources").length() == 0 ? JSONObject.NULL : row.getJSONArray("Resources"));
					themes.put(theme);
				}
			}
			months.put(new JSONObject().put("Year", year).put("Month", month).put("HasData", hasData));
		}
		JSONObject paged = KindergartenServer.page(themes, page, PAGE_SIZE);
		JSONObject kgClass = s.find("classes", "KinderGartenClassId", child.getString("KinderGartenClassId"));
		JSONObject answer = new JSONObject();
		answer.put("ClassName", kgClass == null ? "" : kgClass.getString("Name"));
		answer.put("SemesterName", schoolYear + "-" + (schoolYear + 1) + "学年" + (semester == 1 ? "上学期" : "下学期"));
		answer.put("TotalItemCount", themes.length());
		answer.put("TotalPageCount", (themes.length() + PAGE_SIZE - 1) / PAGE_SIZE);
		answer.put("PageNumber", Math.max(1, KindergartenServer.number(page)));
		answer.put("PageSize", PAGE_SIZE);
		answer.put("Months", months);
		answer.put("Parts", paged.getJSONArray("data"));
		return answer;
	}
}
