package stubserver;

import java.time.LocalDate;
import java.time.Period;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replacement server's paths of the class teacher's message centre: the kindergarten's
 * notices, the class notices, the appointment notices, a child's development goals with the
 * parents' question threads and the teacher's answers, and the unread counters over them.
 * Fetching a list marks the items it returns as seen by the user (table "seen": user, area, ids);
 * the counters count what is visible to the user and not seen.
 */
final class MessageApi {
	static final int PAGE_SIZE = 5;
	/** Order states by the otype that filters them; 0 (all) also names the state before booking opens. */
	static final String[] ORDER_STATES = { "未开始", "已结束", "已截止", "进行中" };

	static void register(KindergartenServer s) {
		s.route("/HomeLand/Notice/NoticeList", r -> KindergartenServer.ok(seenPage(s, r, "notice", notices(s), "NoticeId")));
		s.route("/HomeLand/ClassNotice/NoticeList", r -> {
			JSONObject user = AccountApi.user(s, r);
			if (user == null) {
				return KindergartenServer.fail("用户不存在");
			}
			JSONArray items = new JSONArray();
			JSONArray rows = classNotices(s, user.getString("KinderGartenClassId"));
			for (int i = 0; i < rows.length(); i++) {
				items.put(classNotice(s, rows.getJSONObject(i), user.getString("id")));
			}
			return KindergartenServer.ok(seenPage(s, r, "classNotice", items, "ClassNoticeId"));
		});
		s.route("/HomeLand/OrderNotice/NoticeList", r -> {
			JSONObject user = AccountApi.user(s, r);
			if (user == null) {
				return KindergartenServer.fail("用户不存在");
			}
			JSONArray items = orderItems(s, orders(s, user, KindergartenServer.number(r.get("type"))), r.get("otype"));
			return KindergartenServer.ok(seenPage(s, r, "order", items, "OrderNoticeId"));
		});
		s.route("/HomeLand/Message/GetMyNewNotice", r -> {
			JSONObject user = AccountApi.user(s, r);
			return user == null ? KindergartenServer.fail("用户不存在") : KindergartenServer.ok(counters(s, user));
		});
		s.route("/Growth/GrowthAim/Index", r -> {
			String sid = r.get("sid");
			if (sid.isEmpty() || sid.equals("null")) {
				JSONObject user = AccountApi.user(s, r);
				sid = user == null ? "" : lastAsked(s, user.getString("KinderGartenClassId"));
			}
			JSONObject student = s.find("students", "StudentId", sid);
			if (student == null) {
				return KindergartenServer.fail("学生不存在");
			}
			JSONObject answer = goals(s, student);
			ParentApi.answersShown(s, AccountApi.user(s, r), student);
			return KindergartenServer.ok(answer);
		});
		s.route("/Growth/GrowthAim/ReplaySaveForT", r -> {
			// a thread's rows share GrowthAimRelpyIdDes; the parent question comes first
			JSONObject question = r.get("garId").isEmpty() ? null : s.find("growthAimReplies", "GrowthAimRelpyIdDes", r.get("garId"));
			if (question == null) {
				return KindergartenServer.fail("提问不存在");
			}
			JSONObject answer = new JSONObject();
			answer.put("GrowthAimIdDes", question.getString("GrowthAimIdDes"));
			answer.put("GrowthAimRelpyIdDes", question.getString("GrowthAimRelpyIdDes"));
			answer.put("GrowthAimTReplyIdDes", s.newId("gat"));
			answer.put("UserId", r.get("uid"));
			answer.put("ReplyContent", r.get("replayContent"));
			answer.put("CreateTime", KindergartenServer.now());
			s.table("growthAimReplies").put(answer);
			return KindergartenServer.ok(null);
		});
		s.route("/Growth/GrowthAim/ReplayRemoveForT", r -> {
			JSONArray rows = s.table("growthAimReplies");
			for (int i = 0; i < rows.length(); i++) {
				String id = rows.getJSONObject(i).getString("GrowthAimTReplyIdDes");
				if (!id.isEmpty() && id.equals(r.get("gatrId"))) {
					rows.remove(i);
					return KindergartenServer.ok(null);
				}
			}
			return KindergartenServer.fail("回复不存在");
		});
	}

	/** The kindergarten's notices as both lists show them. */
	static JSONArray notices(KindergartenServer s) throws JSONException {
		JSONArray items = new JSONArray();
		JSONArray rows = s.table("notices");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject item = new JSONObject(rows.getJSONObject(i).toString());
			item.put("UserName", userName(s, item.getString("UserId")));
			items.put(item);
		}
		return items;
	}

	/** Orders as the lists show them, kept when their State is the one the otype field names (all for 0 or none). */
	static JSONArray orderItems(KindergartenServer s, JSONArray rows, String otypeField) throws JSONException {
		int otype = KindergartenServer.number(otypeField);
		JSONArray items = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject item = order(s, rows.getJSONObject(i));
			if (otype <= 0 || otype >= ORDER_STATES.length || item.getString("State").equals(ORDER_STATES[otype])) {
				items.put(item);
			}
		}
		return items;
	}

	/** One page of a list, marking the items on it as seen by the requesting user in that area. */
	static JSONObject seenPage(KindergartenServer s, KindergartenServer.Request r, String area, JSONArray items, String idKey)
			throws JSONException {
		JSONObject page = KindergartenServer.page(items, r.get("curPage"), PAGE_SIZE);
		JSONArray seen = seen(s, r.get("uid"), area);
		JSONArray data = page.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			if (!contains(seen, data.getJSONObject(i).getString(idKey))) {
				seen.put(data.getJSONObject(i).getString(idKey));
			}
		}
		return page;
	}

	/** The ids a user has seen in an area. */
	static JSONArray seen(KindergartenServer s, String uid, String area) throws JSONException {
		JSONObject all = s.data.getJSONObject("seen");
		if (!all.has(uid)) {
			all.put(uid, new JSONObject());
		}
		if (!all.getJSONObject(uid).has(area)) {
			all.getJSONObject(uid).put(area, new JSONArray());
		}
		return all.getJSONObject(uid).getJSONArray(area);
	}

	static boolean contains(JSONArray array, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	static String userName(KindergartenServer s, String uid) throws JSONException {
		JSONObject user = s.find("users", "id", uid);
		return user == null ? "" : user.getString("UserName");
	}

	/** The parent whose Students list holds the child, or null. */
	static JSONObject parent(KindergartenServer s, String sid) throws JSONException {
		JSONArray users = s.table("users");
		for (int i = 0; i < users.length(); i++) {
			if (contains(users.getJSONObject(i).getJSONArray("Students"), sid)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	/** The rows of a table whose field equals value. */
	static JSONArray rows(KindergartenServer s, String table, String field, String value) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray rows = s.table(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString(field).equals(value)) {
				found.put(rows.getJSONObject(i));
			}
		}
		return found;
	}

	/** A class's notices, newest first as in the seed. */
	static JSONArray classNotices(KindergartenServer s, String classId) throws JSONException {
		return rows(s, "classNotices", "KinderGartenClassId", classId);
	}

	/**
	 * A class notice as the lists show it: one Reads entry per child of the class. A row in
	 * classNoticeReads means the child's parent has read it; its IsSignUrl, once not empty, that
	 * the parent has signed. IsRead tells whether uid had seen it before this answer.
	 */
	static JSONObject classNotice(KindergartenServer s, JSONObject row, String uid) throws JSONException {
		String id = row.getString("ClassNoticeId");
		JSONArray students = rows(s, "students", "KinderGartenClassId", row.getString("KinderGartenClassId"));
		JSONArray rows = rows(s, "classNoticeReads", "ClassNoticeId", id);
		JSONArray reads = new JSONArray();
		int read = 0;
		int signed = 0;
		for (int i = 0; i < students.length(); i++) {
			String sid = students.getJSONObject(i).getString("StudentId");
			JSONObject stored = null;
			for (int j = 0; j < rows.length(); j++) {
				if (rows.getJSONObject(j).getString("StudentId").equals(sid)) {
					stored = rows.getJSONObject(j);
				}
			}
			JSONObject parent = parent(s, sid);
			String sign = stored == null ? "" : stored.getString("IsSignUrl");
			JSONObject entry = new JSONObject();
			entry.put("ClassNoticeRedId", stored == null ? "" : stored.getString("ClassNoticeRedId"));
			entry.put("ClassNoticeId", id);
			entry.put("StudentId", sid);
			entry.put("UserId", parent == null ? "" : parent.getString("id"));
			entry.put("Name", students.getJSONObject(i).getString("Name"));
			entry.put("IsRead", stored == null ? 0 : 1);
			entry.put("IsPress", 0);
			entry.put("IsSign", sign.isEmpty() ? 0 : 1);
			entry.put("IsSignUrl", sign);
			entry.put("IsDel", 0);
			entry.put("CreateTime", stored == null ? "" : stored.getString("CreateTime"));
			reads.put(entry);
			read += stored == null ? 0 : 1;
			signed += sign.isEmpty() ? 0 : 1;
		}
		JSONObject item = new JSONObject(row.toString());
		item.put("UserName", userName(s, row.getString("UserId")));
		item.put("DayName", row.getString("PublishTime").substring(5, 10));
		item.put("UserCount", students.length());
		item.put("ReadUserCount", read);
		item.put("SignUserCount", signed);
		item.put("NoReads", String.valueOf(students.length() - read));
		// receipts are open while a signature (or, without one, a reading) asked for is missing
		boolean open = row.getInt("NeedSign") == 1 ? signed < students.length() : row.getInt("NeedRead") == 1 && read < students.length();
		item.put("State", open ? "回执中" : "已完成");
		item.put("IsRead", contains(seen(s, uid, "classNotice"), row.getString("ClassNoticeId")) ? 1 : 0);
		item.put("Reads", reads);
		return item;
	}

	/**
	 * The appointment notices a teacher sees: type 1 those the user created, type 2 those that
	 * mention the user (an order's Classes list names the user's class and someone else created
	 * it), 0 both.
	 */
	static JSONArray orders(KindergartenServer s, JSONObject user, int type) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray rows = s.table("orders");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			boolean mine = row.getString("UserId").equals(user.getString("id"));
			boolean mentions = !mine && contains(row.getJSONArray("Classes"), user.getString("KinderGartenClassId"));
			if (type == 1 ? mine : type == 2 ? mentions : mine || mentions) {
				found.put(row);
			}
		}
		return found;
	}

	/**
	 * An order as the lists show it, its slots' SignUser made from the users who booked them. State
	 * follows the times: 未开始 before BeginTime, 进行中 until EndTime, then 已截止 (booking closed)
	 * until the last slot ends, then 已结束.
	 */
	static JSONObject order(KindergartenServer s, JSONObject row) throws JSONException {
		JSONObject item = new JSONObject(row.toString());
		JSONArray slots = new JSONArray();
		int seats = 0;
		int booked = 0;
		String last = row.getString("EndTime");
		for (int i = 0; i < row.getJSONArray("orderTime").length(); i++) {
			JSONObject slot = row.getJSONArray("orderTime").getJSONObject(i);
			JSONArray signUsers = new JSONArray();
			JSONArray ids = slot.getJSONArray("SignUserIds");
			for (int j = 0; j < ids.length(); j++) {
				JSONObject user = s.find("users", "id", ids.getString(j));
				JSONObject signUser = new JSONObject();
				signUser.put("Head", user.getString("Head"));
				signUser.put("Name", user.getString("UserName"));
				signUsers.put(signUser);
			}
			JSONObject answer = new JSONObject();
			answer.put("OrderNoticeId", row.getString("OrderNoticeId"));
			answer.put("OrderNoticeTimeId", slot.getString("OrderNoticeTimeId"));
			answer.put("UserId", row.getString("UserId"));
			answer.put("StartTime", slot.getString("StartTime"));
			answer.put("EndTime", slot.getString("EndTime"));
			answer.put("UserCount", slot.getInt("UserCount"));
			answer.put("HasCount", ids.length());
			answer.put("SignUser", signUsers);
			slots.put(answer);
			seats += slot.getInt("UserCount");
			booked += ids.length();
			if (slot.getString("EndTime").compareTo(last) > 0) {
				last = slot.getString("EndTime");
			}
		}
		String now = KindergartenServer.now();
		String state = now.compareTo(row.getString("BeginTime")) < 0 ? ORDER_STATES[0]
				: now.compareTo(row.getString("EndTime")) < 0 ? ORDER_STATES[3]
				: now.compareTo(last) < 0 ? ORDER_STATES[2] : ORDER_STATES[1];
		item.put("KinderGartenId", String.valueOf(s.data.getJSONObject("kindergarten").getInt("id")));
		item.put("UserName", userName(s, row.getString("UserId")));
		item.put("UserCount", seats);
		item.put("HasCount", booked);
		item.put("State", state);
		item.put("orderTime", slots);
		return item;
	}

	/** The parent questions (growthAimReplies rows without a GrowthAimTReplyIdDes) on goals of a class's children. */
	static JSONArray questions(KindergartenServer s, String classId) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray rows = s.table("growthAimReplies");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			JSONObject aim = s.find("growthAims", "GrowthAimIdDes", row.getString("GrowthAimIdDes"));
			JSONObject student = aim == null ? null : s.find("students", "StudentId", aim.getString("StudentId"));
			if (row.getString("GrowthAimTReplyIdDes").isEmpty() && student != null
					&& student.getString("KinderGartenClassId").equals(classId)) {
				found.put(row);
			}
		}
		return found;
	}

	/** The child of the class whose parent asked last, else the class's first child, else "". */
	static String lastAsked(KindergartenServer s, String classId) throws JSONException {
		JSONArray questions = questions(s, classId);
		if (questions.length() > 0) {
			JSONObject last = newest(questions, "CreateTime");
			return s.find("growthAims", "GrowthAimIdDes", last.getString("GrowthAimIdDes")).getString("StudentId");
		}
		JSONArray students = rows(s, "students", "KinderGartenClassId", classId);
		return students.length() == 0 ? "" : students.getJSONObject(0).getString("StudentId");
	}

	/** The row with the greatest time, or null. */
	static JSONObject newest(JSONArray rows, String timeKey) throws JSONException {
		JSONObject newest = null;
		for (int i = 0; i < rows.length(); i++) {
			if (newest == null || rows.getJSONObject(i).getString(timeKey).compareTo(newest.getString(timeKey)) > 0) {
				newest = rows.getJSONObject(i);
			}
		}
		return newest;
	}

	static String newestTime(JSONArray rows, String timeKey) throws JSONException {
		JSONObject newest = newest(rows, timeKey);
		return newest == null ? "" : newest.getString(timeKey);
	}

	/** A child's development goals, each with its question threads: the question, then the teacher's answers. */
	static JSONObject goals(KindergartenServer s, JSONObject student) throws JSONException {
		JSONObject answer = new JSONObject();
		answer.put("StudentIdDes", student.getString("StudentId"));
		answer.put("Name", student.getString("Name"));
		answer.put("StudentNo", student.getString("StudentNo"));
		answer.put("Sex", student.getString("Sex"));
		answer.put("SexText", student.getInt("Sex") == 1 ? "男" : "女");
		answer.put("Birthday", student.getString("Birthday"));
		answer.put("Head", student.getString("Head"));
		answer.put("Age", Period.between(LocalDate.parse(student.getString("Birthday")), LocalDate.now()).getYears());
		JSONArray list = new JSONArray();
		JSONArray aims = rows(s, "growthAims", "StudentId", student.getString("StudentId"));
		for (int i = 0; i < aims.length(); i++) {
			JSONObject item = new JSONObject(aims.getJSONObject(i).toString());
			JSONObject grade = s.find("classes", "GradeId", item.getString("GradeId"));
			item.put("GradeText", grade == null ? "" : grade.getString("GradeName"));
			item.put("SemesterText", item.getInt("Semester") == 1 ? "上学期" : "下学期");
			for (String time : new String[] { "SummarizeTime", "CreateTime", "AgreeTime" }) {
				item.put(time + "Text", item.getString(time).isEmpty() ? "" : item.getString(time).substring(0, 10));
			}
			JSONArray threads = new JSONArray();
			JSONArray replies = rows(s, "growthAimReplies", "GrowthAimIdDes", item.getString("GrowthAimIdDes"));
			for (int j = 0; j < replies.length(); j++) {
				JSONObject question = replies.getJSONObject(j);
				if (!question.getString("GrowthAimTReplyIdDes").isEmpty()) {
					continue;
				}
				JSONArray entries = new JSONArray();
				JSONArray thread = rows(s, "growthAimReplies", "GrowthAimRelpyIdDes", question.getString("GrowthAimRelpyIdDes"));
				for (int k = 0; k < thread.length(); k++) {
					JSONObject entry = new JSONObject(thread.getJSONObject(k).toString());
					entry.put("UserContent", userName(s, entry.getString("UserId")));
					entry.put("CreateTimeText", entry.getString("CreateTime").substring(5));
					entries.put(entry);
				}
				JSONObject holder = new JSONObject();
				holder.put("growthAimRelpayList", entries);
				threads.put(holder);
			}
			item.put("growthAimPRelpayList", threads);
			list.put(item);
		}
		answer.put("growthAimList", list);
		return answer;
	}

	/**
	 * The teacher's counters: unseen notices, class notices and orders, unanswered questions (AllCount
	 * sums these, the rows of the message centre), new class-life comments; the rest 0 for now.
	 */
	static JSONObject counters(KindergartenServer s, JSONObject user) throws JSONException {
		String uid = user.getString("id");
		String classId = user.getString("KinderGartenClassId");
		JSONArray notices = s.table("notices");
		JSONArray classNotices = classNotices(s, classId);
		JSONArray orders = orders(s, user, 0);
		JSONArray questions = questions(s, classId);
		int waiting = 0;
		for (int i = 0; i < questions.length(); i++) {
			// only the question itself carries this GrowthAimRelpyIdDes: no answer yet
			waiting += rows(s, "growthAimReplies", "GrowthAimRelpyIdDes", questions.getJSONObject(i).getString("GrowthAimRelpyIdDes")).length() == 1 ? 1 : 0;
		}
		JSONObject answer = new JSONObject();
		answer.put("NoticeCount", unseen(s, uid, "notice", notices, "NoticeId"));
		answer.put("ClassNoticeCount", unseen(s, uid, "classNotice", classNotices, "ClassNoticeId"));
		answer.put("OrderNoticeCount", unseen(s, uid, "order", orders, "OrderNoticeId"));
		answer.put("GrowthAimCount", waiting);
		for (String count : new String[] { "SurveyCount", "LiveFusionCount", "EvaluateCount" }) {
			answer.put(count, 0);
		}
		// the class-life badge: comments on the user's posts not yet marked read (not one of AllCount's rows)
		answer.put("ClassFusionCount", ClassLifeApi.newComments(s, uid).size());
		answer.put("AllCount", answer.getInt("NoticeCount") + answer.getInt("ClassNoticeCount") + answer.getInt("OrderNoticeCount") + waiting);
		answer.put("UserId", uid);
		answer.put("NoticePublishTime", newestTime(notices, "PublishTime"));
		answer.put("ClassNoticePublishTime", newestTime(classNotices, "PublishTime"));
		answer.put("OrderNoticePublishTime", newestTime(orders, "PublishTime"));
		answer.put("GrowthAimPublishTime", newestTime(questions, "CreateTime"));
		for (String time : new String[] { "ConsultPublishTime", "SurveyPublishTime", "LiveFusionPublishTime", "EvaluatePublishTime" }) {
			answer.put(time, "");
		}
		return answer;
	}

	static int unseen(KindergartenServer s, String uid, String area, JSONArray rows, String idKey) throws JSONException {
		int count = 0;
		JSONArray seen = seen(s, uid, area);
		for (int i = 0; i < rows.length(); i++) {
			count += contains(seen, rows.getJSONObject(i).getString(idKey)) ? 0 : 1;
		}
		return count;
	}
}
