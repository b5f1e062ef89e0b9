package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replacement server's attendance and health: the class teacher's daily sheet, observation and
 * leave; the parent's day, leave, observation, absence counts and health file; the weather.
 * <ul>
 * <li>table "dayClocks": one row per child and day {StudentClockId (int), StudentId, DayTime,
 * Forenoon/Afternoon (1 present, 0 on leave), Lunch (1 eats, 2 not), AbsentType, ConditionType,
 * DiseaseNotice, Remark, SignUrl}; a day without a row is a day in school;</li>
 * <li>table "morningChecks": one row per child and day {Id (int), StudentId, DayTime, the health
 * teacher's Condition, Detail, Dispose, HealthTeacherSign, the class teacher's Temperature, Spirit,
 * Appetite, Sleep, Activity, Wc, SurveyDispose, TeacherSign}; a Condition other than "" or 正常
 * means observing the child all day;</li>
 * <li>table "medicalRecords": the health file {id, StudentId, type (幼儿园园检 or another check),
 * title, CheckTime, and the check's values};</li>
 * <li>"weather": the weather feed's weatherinfo.</li>
 * </ul>
 * The screens read the ids of children and classes as numbers: they get the number in the id
 * ("s3" is 3) and send it back, which names the child again.
 */
final class AttendanceApi {

	static void register(KindergartenServer s) {
		// the class teacher's sheet, and the principal's office's of any class
		for (String path : new String[] { "/Health/MorningCheck/DaiBanGetMorningCheck", "/Health/MorningCheck/GetMorningCheck" }) {
			s.route(path, r -> {
				JSONObject c = s.find("classes", "KinderGartenClassId", r.get("cid"));
				if (AccountApi.user(s, r) == null || c == null) {
					return KindergartenServer.fail("班级不存在");
				}
				return KindergartenServer.ok(sheet(s, c.getString("KinderGartenClassId"), day(r.get("Date"))));
			});
		}
		s.route("/Health/MorningCheck/HealthEditMorningCheck", r -> {
			JSONObject student = student(s, r.get("sid"));
			JSONObject check = s.find("morningChecks", "Id", r.get("mid"));
			if (AccountApi.user(s, r) == null || student == null) {
				return KindergartenServer.fail("学生不存在");
			}
			if (KindergartenServer.number(r.get("mid")) == 0) {
				// the health teacher's first check of the child today
				check = new JSONObject();
				JSONArray rows = s.table("morningChecks");
				int id = 0;
				for (int i = 0; i < rows.length(); i++) {
					id = Math.max(id, rows.getJSONObject(i).getInt("Id"));
				}
				check.put("Id", id + 1);
				check.put("StudentId", student.getString("StudentId"));
				check.put("DayTime", LocalDate.now().toString());
				for (String field : new String[] { "Temperature", "Spirit", "Appetite", "Sleep", "Activity", "Wc", "SurveyDispose", "TeacherSign" }) {
					check.put(field, "");
				}
				rows.put(check);
			} else if (check == null || !check.getString("StudentId").equals(student.getString("StudentId"))) {
				return KindergartenServer.fail("晨检记录不存在");
			}
			check.put("Condition", text(r.get("c")));
			check.put("Detail", text(r.get("d")));
			check.put("Dispose", text(r.get("dispose")));
			check.put("HealthTeacherSign", text(r.get("sign")));
			return KindergartenServer.envelope(0, "保存成功", "");
		});
		s.route("/Health/MorningCheck/EidtMorningCheck", r -> {
			JSONObject check = s.find("morningChecks", "Id", r.get("mid"));
			JSONObject student = teachersChild(s, r);
			if (check == null || student == null || !check.getString("StudentId").equals(student.getString("StudentId"))) {
				return KindergartenServer.fail("晨检记录不存在");
			}
			for (String field : new String[] { "Temperature", "Spirit", "Appetite", "Sleep", "Activity", "Wc" }) {
				String value = r.get(field);
				check.put(field, "其他".equals(value) ? r.get(field + "Des") : value);
			}
			check.put("SurveyDispose", r.get("SurveyDispose"));
			check.put("TeacherSign", text(r.get("Sign")));
			return KindergartenServer.envelope(0, "提交成功", "");
		});
		s.route("/ClockNotice/DayClock/SaveOneStudent", r -> save(s, r, teachersChild(s, r)));
		s.route("/Parent/ClockNotice/SaveOneStudent", r -> save(s, r, parentsChild(s, r)));
		s.route("/Parent/ClockNotice/StudentState", r -> {
			JSONObject student = parentsChild(s, r);
			LocalDate day = day(r.get("day"));
			if (student == null || day == null) {
				return KindergartenServer.fail(student == null ? "学生不存在" : "日期无效");
			}
			return KindergartenServer.ok(dayClock(s, student, day));
		});
		s.route("/Parent/ClockNotice/StudentMonthState", r -> {
			JSONObject student = parentsChild(s, r);
			if (student == null) {
				return KindergartenServer.fail("学生不存在");
			}
			TreeSet<LocalDate> months = new TreeSet<LocalDate>();
			months.add(LocalDate.now().withDayOfMonth(1));
			JSONArray rows = MessageApi.rows(s, "dayClocks", "StudentId", student.getString("StudentId"));
			for (int i = 0; i < rows.length(); i++) {
				months.add(day(rows.getJSONObject(i).getString("DayTime")).withDayOfMonth(1));
			}
			JSONArray answer = new JSONArray();
			for (LocalDate month : months.descendingSet()) {
				JSONObject detail = month(s, student, month);
				JSONObject row = new JSONObject();
				row.put("day", month.toString().replace('-', '/'));
				row.put("isNormal", detail.getJSONArray("Absent").length() + detail.getJSONArray("NoLunch").length() == 0 ? 0 : 1);
				answer.put(row);
			}
			return KindergartenServer.ok(answer);
		});
		s.route("/Parent/ClockNotice/StudentStateDetail", r -> {
			JSONObject student = parentsChild(s, r);
			LocalDate day = day(r.get("day"));
			if (student == null || day == null) {
				return KindergartenServer.fail(student == null ? "学生不存在" : "日期无效");
			}
			return KindergartenServer.ok(month(s, student, day.withDayOfMonth(1)));
		});
		s.route("/Parent/Health/GetMorningCheck", r -> {
			JSONObject student = parentsChild(s, r);
			LocalDate day = day(r.get("Date"));
			JSONObject check = student == null || day == null ? null : row(s, "morningChecks", student, day);
			if (check == null) {
				return KindergartenServer.fail("当天没有晨检记录");
			}
			return KindergartenServer.ok(morningCheck(student, check, day));
		});
		s.route("/Parent/Health/GetMedicalList", r -> {
			JSONObject student = parentsChild(s, r);
			if (student == null) {
				return KindergartenServer.fail("学生不存在");
			}
			JSONArray answer = new JSONArray();
			JSONArray rows = MessageApi.rows(s, "medicalRecords", "StudentId", student.getString("StudentId"));
			for (int i = 0; i < rows.length(); i++) {
				JSONObject record = rows.getJSONObject(i);
				if (record.getString("CheckTime").startsWith(r.get("year") + "-")) {
					JSONObject row = new JSONObject();
					row.put("id", record.getString("id"));
					row.put("type", record.getString("type"));
					row.put("title", record.getString("title"));
					row.put("year", record.getString("CheckTime").substring(0, 4));
					row.put("month", record.getString("CheckTime").substring(5, 7));
					answer.put(row);
				}
			}
			return KindergartenServer.ok(answer);
		});
		s.route("/Parent/Health/GetStudentState", r -> record(s, r, new String[] { "Height", "ChangeHeight", "Weight", "ChangeWeight", "States" }));
		s.route("/Parent/Health/GetHospitalStudentState", r -> record(s, r, new String[] { "Height", "Weight", "HeadCir", "ChestCir",
				"Sebum", "Tooth", "DecayedTooth", "Hemachrome", "HemachromeNotice", "UrineRoutines", "UrineRoutinesNotice",
				"LeftEarEarPressure", "RightEarEarPressure", "EarPressureNotice", "LeftVision", "RightVision", "VisionNotice", "Obesity", "Notice" }));
		s.route("/adat/cityinfo/101020100.html", r -> new JSONObject().put("weatherinfo", s.data.getJSONObject("weather")).toString());
	}

	/** The class's sheet for the day: the counts, and each child with the day's check, attendance and parents. */
	private static JSONObject sheet(KindergartenServer s, String classId, LocalDate day) throws JSONException {
		if (day == null) {
			day = LocalDate.now();
		}
		JSONArray children = MessageApi.rows(s, "students", "KinderGartenClassId", classId);
		JSONArray students = new JSONArray();
		int fore = 0, after = 0, lunch = 0, present = 0, observe = 0;
		for (int i = 0; i < children.length(); i++) {
			JSONObject child = children.getJSONObject(i);
			JSONObject clock = dayClock(s, child, day);
			JSONObject check = row(s, "morningChecks", child, day);
			fore += clock.getInt("Forenoon");
			after += clock.getInt("Afternoon");
			lunch += clock.getInt("Lunch") == 1 && clock.getInt("Forenoon") + clock.getInt("Afternoon") > 0 ? 1 : 0;
			present += clock.getInt("Forenoon") + clock.getInt("Afternoon") == 2 ? 1 : 0;
			observe += clock.getInt("MorningCheck") == 2 ? 1 : 0;
			JSONObject student = new JSONObject();
			student.put("StudentId", number(child.getString("StudentId")));
			student.put("Sex", String.valueOf(child.get("Sex")));
			student.put("Name", child.getString("Name"));
			student.put("Head", child.getString("Head"));
			student.put("Birthday", child.getString("Birthday"));
			// a child not checked yet has a check of Id 0, as the screens need one
			student.put("MorningCheck", morningCheck(child, check, day));
			student.put("DayClock", clock);
			student.put("Parent", parents(s, child));
			students.put(student);
		}
		JSONObject stat = new JSONObject();
		stat.put("DayTime", day.toString());
		stat.put("KinderGartenClassId", number(classId));
		stat.put("AllStudentCount", children.length());
		stat.put("ForeCount", fore);
		stat.put("AfterCount", after);
		stat.put("LunchCount", lunch);
		stat.put("NoAbsentCount", present);
		stat.put("AbsentCount", children.length() - present);
		stat.put("ObserveCount", observe);
		JSONObject sheet = new JSONObject();
		sheet.put("ClockStat", stat);
		sheet.put("students", students);
		return sheet;
	}

	/** The child's parents: those with an account, then the others the seed names. */
	private static JSONArray parents(KindergartenServer s, JSONObject child) throws JSONException {
		JSONArray parents = new JSONArray();
		JSONArray users = s.table("users");
		for (int i = 0; i < users.length(); i++) {
			if (MessageApi.contains(users.getJSONObject(i).getJSONArray("Students"), child.getString("StudentId"))) {
				parents.put(new JSONObject().put("Name", users.getJSONObject(i).getString("UserName")).put("Phone", users.getJSONObject(i).getString("Mobile")));
			}
		}
		JSONArray others = child.optJSONArray("Parents");
		for (int i = 0; others != null && i < others.length(); i++) {
			parents.put(others.get(i));
		}
		return parents;
	}

	/** The child's day: the stored row, else a day in school. */
	private static JSONObject dayClock(KindergartenServer s, JSONObject child, LocalDate day) throws JSONException {
		JSONObject row = row(s, "dayClocks", child, day);
		JSONObject check = row(s, "morningChecks", child, day);
		JSONObject clock = new JSONObject();
		clock.put("StudentId", number(child.getString("StudentId")));
		clock.put("StudentName", child.getString("Name"));
		clock.put("StudentHead", child.getString("Head"));
		clock.put("StudentClockId", row == null ? 0 : row.getInt("StudentClockId"));
		clock.put("DayTime", day.toString());
		clock.put("KinderGartenClassId", String.valueOf(number(child.getString("KinderGartenClassId"))));
		clock.put("Forenoon", row == null ? 1 : row.getInt("Forenoon"));
		clock.put("Afternoon", row == null ? 1 : row.getInt("Afternoon"));
		clock.put("Lunch", row == null ? 1 : row.getInt("Lunch"));
		clock.put("AbsentType", row == null ? 0 : row.getInt("AbsentType"));
		clock.put("DiseaseNotice", row == null ? "" : row.getString("DiseaseNotice"));
		clock.put("ConditionType", row == null ? 0 : row.getInt("ConditionType"));
		clock.put("MorningCheck", check == null ? 0 : observed(check) ? 2 : 1);
		clock.put("Remark", row == null ? "" : row.getString("Remark"));
		clock.put("SignUrl", row == null ? "" : row.getString("SignUrl"));
		return clock;
	}

	private static boolean observed(JSONObject check) throws JSONException {
		String condition = check.getString("Condition");
		return !condition.isEmpty() && !"正常".equals(condition);
	}

	/** A check as the screens read it: the stored row, or an empty one of Id 0. */
	private static JSONObject morningCheck(JSONObject child, JSONObject check, LocalDate day) throws JSONException {
		JSONObject answer = new JSONObject();
		answer.put("Id", check == null ? 0 : check.getInt("Id"));
		answer.put("DayTime", day.toString());
		answer.put("StudentId", number(child.getString("StudentId")));
		answer.put("StudentName", child.getString("Name"));
		answer.put("KinderGartenClassId", number(child.getString("KinderGartenClassId")));
		for (String field : new String[] { "Condition", "Detail", "Dispose", "Temperature", "Spirit", "Appetite", "Sleep", "Activity", "Wc",
				"SurveyDispose", "HealthTeacherSign", "TeacherSign" }) {
			answer.put(field, check == null ? "" : check.getString(field));
		}
		return answer;
	}

	/** Writes the child's day from a leave form: ClockState 0 in school, 1 morning, 2 afternoon, 3 all day on leave. */
	private static String save(KindergartenServer s, KindergartenServer.Request r, JSONObject student) throws JSONException {
		LocalDate day = day(r.get("day"));
		int state = KindergartenServer.number(r.get("ClockState"));
		if (student == null || day == null || state < 0 || state > 3) {
			return KindergartenServer.fail(student == null ? "学生不存在" : "请假信息无效");
		}
		JSONObject row = row(s, "dayClocks", student, day);
		if (row == null) {
			row = new JSONObject();
			row.put("StudentClockId", Integer.parseInt(s.newId("")));
			row.put("StudentId", student.getString("StudentId"));
			row.put("DayTime", day + " 00:00");
			s.table("dayClocks").put(row);
		}
		row.put("Forenoon", state == 1 || state == 3 ? 0 : 1);
		row.put("Afternoon", state == 2 || state == 3 ? 0 : 1);
		row.put("Lunch", KindergartenServer.number(r.get("LunchState")) == 2 ? 2 : 1);
		row.put("AbsentType", KindergartenServer.number(r.get("AbsentState")));
		row.put("ConditionType", KindergartenServer.number(r.get("ConditionType")));
		row.put("DiseaseNotice", text(r.get("DiseaseNotice")));
		row.put("Remark", text(r.get("Remark")));
		row.put("SignUrl", text(r.get("Sign")));
		return KindergartenServer.envelope(0, state == 0 ? "已取消请假" : "请假成功", "");
	}

	/** A month's school days (Monday to Friday, up to today), the days with a half on leave and the days without lunch. */
	private static JSONObject month(KindergartenServer s, JSONObject student, LocalDate first) throws JSONException {
		int allDay = 0;
		for (LocalDate d = first; d.getMonth() == first.getMonth() && !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
			allDay += schoolDay(d) ? 1 : 0;
		}
		JSONArray absent = new JSONArray();
		JSONArray noLunch = new JSONArray();
		TreeMap<String, JSONObject> days = new TreeMap<String, JSONObject>();
		JSONArray rows = MessageApi.rows(s, "dayClocks", "StudentId", student.getString("StudentId"));
		for (int i = 0; i < rows.length(); i++) {
			days.put(rows.getJSONObject(i).getString("DayTime").substring(0, 10), rows.getJSONObject(i));
		}
		for (String d : days.keySet()) {
			if (LocalDate.parse(d).withDayOfMonth(1).equals(first) && schoolDay(LocalDate.parse(d))) {
				if (days.get(d).getInt("Forenoon") == 0 || days.get(d).getInt("Afternoon") == 0) {
					absent.put(new JSONObject().put("DayTime", d));
				}
				if (days.get(d).getInt("Lunch") != 1) {
					noLunch.put(new JSONObject().put("DayTime", d));
				}
			}
		}
		JSONObject detail = new JSONObject();
		detail.put("AllDay", allDay);
		detail.put("Absent", absent);
		detail.put("NoLunch", noLunch);
		return detail;
	}

	/** Monday to Friday, up to today. */
	private static boolean schoolDay(LocalDate d) {
		return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY && !d.isAfter(LocalDate.now());
	}

	/** A health file record of the child (mid), with the child's details and these fields of the check. */
	private static String record(KindergartenServer s, KindergartenServer.Request r, String[] fields) throws JSONException {
		JSONObject student = parentsChild(s, r);
		JSONObject record = s.find("medicalRecords", "id", r.get("mid"));
		if (student == null || record == null || !record.getString("StudentId").equals(student.getString("StudentId"))) {
			return KindergartenServer.fail("记录不存在");
		}
		JSONObject answer = new JSONObject();
		answer.put("StudentName", student.getString("Name"));
		answer.put("ClassName", AccountApi.className(s, student.getString("KinderGartenClassId")));
		answer.put("StudentId", student.getString("StudentId"));
		answer.put("Sex", String.valueOf(student.get("Sex")));
		answer.put("Birthday", student.getString("Birthday"));
		Period age = Period.between(LocalDate.parse(student.getString("Birthday")), day(record.getString("CheckTime")));
		answer.put("age", age.getYears() + "岁" + age.getMonths() + "个月");
		for (String field : fields) {
			answer.put(field, record.getString(field));
		}
		return KindergartenServer.ok(answer);
	}

	/** The child's row of a per-day table on that day, or null. */
	private static JSONObject row(KindergartenServer s, String table, JSONObject child, LocalDate day) throws JSONException {
		JSONArray rows = MessageApi.rows(s, table, "StudentId", child.getString("StudentId"));
		for (int i = 0; i < rows.length(); i++) {
			if (day.equals(day(rows.getJSONObject(i).getString("DayTime")))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** The child a teacher's request names (sid, its number or its id), when in the teacher's class; else null. */
	private static JSONObject teachersChild(KindergartenServer s, KindergartenServer.Request r) throws JSONException {
		JSONObject user = AccountApi.user(s, r);
		JSONObject student = student(s, r.get("sid"));
		return user != null && student != null && student.getString("KinderGartenClassId").equals(user.getString("KinderGartenClassId")) ? student : null;
	}

	/** The child a parent's request names (sid, its number or its id), when one of the user's children; else null. */
	private static JSONObject parentsChild(KindergartenServer s, KindergartenServer.Request r) throws JSONException {
		JSONObject student = student(s, r.get("sid"));
		return student != null && ParentApi.parentOf(s, AccountApi.user(s, r), student.getString("StudentId")) ? student : null;
	}

	private static JSONObject student(KindergartenServer s, String sid) throws JSONException {
		JSONObject student = s.find("students", "StudentId", sid);
		return student != null || !sid.matches("\\d+") ? student : s.find("students", "StudentId", "s" + sid);
	}

	/** The number in an id ("c1" is 1). */
	static int number(String id) {
		return KindergartenServer.number(id.replaceAll("\\D", "") + " ");
	}

	/** A day written y-M-d or y/M/d, with or without zeros or a time after it; null when it isn't one. */
	static LocalDate day(String text) {
		String[] parts = text.trim().split("[^0-9]+");
		try {
			return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A text field; the app sends a missing one as "null". */
	private static String text(String value) {
		return "null".equals(value) ? "" : value;
	}
}
