package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replacement server's paths of a parent's message centre and the file service: the counters,
 * the kindergarten's notices, the class notices of the child's class with their reading and
 * signing, the appointments and their booking, the development goals' confirmation and question
 * threads, the child's teachers as contacts and the chat names. A parent's requests name the
 * child (sid or Sid) when it matters; it must be one of the requesting user's children.
 */
final class ParentApi {
	private static final String UPLOAD_URL = "http://api.school.example/FileService/Upload";

	static void register(KindergartenServer s) {
		s.route("/Parent/Message/GetMyNewNotice", r -> {
			JSONObject user = AccountApi.user(s, r);
			JSONObject child = child(s, user, r);
			return child == null ? KindergartenServer.fail("学生不存在") : KindergartenServer.ok(counters(s, user, child));
		});
		s.route("/Parent/Notice/NoticeList", r -> KindergartenServer.ok(MessageApi.seenPage(s, r, "notice", MessageApi.notices(s), "NoticeId")));
		s.route("/Parent/ClassNotice/NoticeList", r -> {
			JSONObject user = AccountApi.user(s, r);
			JSONObject child = child(s, user, r);
			if (child == null) {
				return KindergartenServer.fail("学生不存在");
			}
			JSONArray rows = MessageApi.classNotices(s, child.getString("KinderGartenClassId"));
			// the notices on the page asked for are read by the child from now on
			JSONArray shown = KindergartenServer.page(rows, r.get("curPage"), MessageApi.PAGE_SIZE).getJSONArray("data");
			for (int i = 0; i < shown.length(); i++) {
				read(s, shown.getJSONObject(i).getString("ClassNoticeId"), child.getString("StudentId"), user.getString("id"));
			}
			JSONArray items = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				items.put(MessageApi.classNotice(s, rows.getJSONObject(i), user.getString("id")));
			}
			return KindergartenServer.ok(MessageApi.seenPage(s, r, "classNotice", items, "ClassNoticeId"));
		});
		s.route("/Parent/ClassNotice/NoticeSign", r -> {
			JSONObject notice = s.find("classNotices", "ClassNoticeId", r.get("cnid"));
			if (notice == null) {
				return KindergartenServer.fail("通知不存在");
			}
			JSONObject user = AccountApi.user(s, r);
			JSONObject child = child(s, user, r);
			if (child == null || !child.getString("KinderGartenClassId").equals(notice.getString("KinderGartenClassId"))) {
				return KindergartenServer.fail("学生不存在");
			}
			if (notice.getInt("NeedSign") != 1) {
				return KindergartenServer.fail("该通知无需签名");
			}
			if (r.get("sign").trim().isEmpty()) {
				return KindergartenServer.fail("签名为空");
			}
			JSONObject read = read(s, notice.getString("ClassNoticeId"), child.getString("StudentId"), user.getString("id"));
			if (!read.getString("IsSignUrl").isEmpty()) {
				return KindergartenServer.fail("您已签过名");
			}
			read.put("IsSign", 1);
			read.put("IsSignUrl", r.get("sign").trim());
			return KindergartenServer.envelope(0, "签名上传成功", null);
		});
		s.route("/FileService/GetFileServiceParams", r -> {
			JSONObject user = AccountApi.user(s, r);
			if (user == null) {
				return KindergartenServer.fail("用户不存在");
			}
			String sd = s.newId("sd");
			fileTokens(s).put(sd, user.getString("id"));
			JSONObject answer = new JSONObject();
			answer.put("fileUrl", "http://api.school.example/files/");
			answer.put("sd", sd);
			answer.put("uid", user.getString("id"));
			answer.put("uploadUrl", UPLOAD_URL);
			return KindergartenServer.ok(answer);
		});
		s.route("/FileService/Upload", r -> {
			// sd stays valid: the picture screens send several files in parallel on one set of params
			if (!fileTokens(s).optString(r.get("sd")).equals(r.get("uid")) || r.get("uid").isEmpty()) {
				return KindergartenServer.fail("上传参数无效");
			}
			KindergartenServer.Upload file = r.files.get("filedata");
			if (file == null || file.bytes.length == 0) {
				return KindergartenServer.fail("未收到文件");
			}
			String url = s.store(file);
			JSONObject answer = new JSONObject();
			answer.put("fileServiceId", url.substring(url.lastIndexOf('/') + 1));
			for (String key : new String[] { "sourceUrl", "thumbUrl", "enocoderUrl", "captureImgUrl" }) {
				answer.put(key, url);
			}
			return KindergartenServer.envelope(0, "上传成功", answer);
		});
		s.route("/Parent/OrderNotice/NoticeList", r -> {
			JSONObject user = AccountApi.user(s, r);
			JSONObject child = child(s, user, r);
			if (child == null) {
				return KindergartenServer.fail("学生不存在");
			}
			JSONArray items = MessageApi.orderItems(s, orders(s, child.getString("KinderGartenClassId")), r.get("otype"));
			return KindergartenServer.ok(MessageApi.seenPage(s, r, "order", items, "OrderNoticeId"));
		});
		s.route("/parent/ordernotice/sign", r -> book(s, r));
		s.route("/Growth/GrowthAim/UpdateState", r -> {
			JSONObject aim = s.find("growthAims", "GrowthAimIdDes", r.get("gaId"));
			if (aim == null || !parentOf(s, AccountApi.user(s, r), aim.getString("StudentId"))) {
				return KindergartenServer.fail("目标不存在");
			}
			int type = KindergartenServer.number(r.get("type"));
			if (type < 0 || type > 2) {
				return KindergartenServer.fail("状态无效");
			}
			aim.put("GrowthAimType", type);
			aim.put("AgreeTime", type == 2 ? KindergartenServer.now() : "");
			return KindergartenServer.ok(null);
		});
		s.route("/Growth/GrowthAim/ReplaySaveForP", r -> {
			JSONObject aim = s.find("growthAims", "GrowthAimIdDes", r.get("gaId"));
			if (aim == null || !parentOf(s, AccountApi.user(s, r), aim.getString("StudentId"))) {
				return KindergartenServer.fail("目标不存在");
			}
			if (r.get("replayContent").trim().isEmpty()) {
				return KindergartenServer.fail("内容不能为空");
			}
			JSONObject question = new JSONObject();
			question.put("GrowthAimIdDes", aim.getString("GrowthAimIdDes"));
			question.put("GrowthAimRelpyIdDes", s.newId("gar"));
			question.put("GrowthAimTReplyIdDes", "");
			question.put("UserId", r.get("uid"));
			question.put("ReplyContent", r.get("replayContent"));
			question.put("CreateTime", KindergartenServer.now());
			s.table("growthAimReplies").put(question);
			return KindergartenServer.ok(null);
		});
		s.route("/Growth/GrowthAim/ReplayRemoveForP", r -> {
			// the app sends the goal's id (entry [0].GrowthAimIdDes): this parent's threads on that goal go, answers and all
			JSONObject aim = s.find("growthAims", "GrowthAimIdDes", r.get("gaId"));
			if (aim == null || !parentOf(s, AccountApi.user(s, r), aim.getString("StudentId"))) {
				return KindergartenServer.fail("目标不存在");
			}
			JSONArray threads = new JSONArray();
			JSONArray replies = MessageApi.rows(s, "growthAimReplies", "GrowthAimIdDes", aim.getString("GrowthAimIdDes"));
			for (int i = 0; i < replies.length(); i++) {
				JSONObject reply = replies.getJSONObject(i);
				if (reply.getString("GrowthAimTReplyIdDes").isEmpty() && reply.getString("UserId").equals(r.get("uid"))) {
					threads.put(reply.getString("GrowthAimRelpyIdDes"));
				}
			}
			if (threads.length() == 0) {
				return KindergartenServer.fail("提问不存在");
			}
			JSONArray rows = s.table("growthAimReplies");
			for (int i = rows.length() - 1; i >= 0; i--) {
				if (MessageApi.contains(threads, rows.getJSONObject(i).getString("GrowthAimRelpyIdDes"))) {
					rows.remove(i);
				}
			}
			return KindergartenServer.ok(null);
		});
		s.route("/AddressList/GetParentAddress", r -> {
			JSONObject child = child(s, AccountApi.user(s, r), r);
			if (child == null) {
				return KindergartenServer.fail("学生不存在");
			}
			String classId = child.getString("KinderGartenClassId");
			String className = AccountApi.className(s, classId);
			JSONArray teachers = new JSONArray();
			JSONArray users = s.table("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				if (user.getInt("UserTypeId") == 1 && user.getString("KinderGartenClassId").equals(classId)) {
					teachers.put(AddressApi.person(user, user.optString("Appellation"), className, user.optString("CompanyMoblie")));
				}
			}
			JSONArray groups = new JSONArray();
			groups.put(AddressApi.group(className, 2, teachers));
			return KindergartenServer.ok(groups);
		});
		s.route("/HuanXin/GetUserByHxUser", r -> {
			JSONArray found = new JSONArray();
			JSONArray users = s.table("users");
			for (String name : r.get("unames").split(",")) {
				for (int i = 0; i < users.length(); i++) {
					JSONObject user = users.getJSONObject(i);
					if (!name.trim().isEmpty() && user.getString("HxAccount").equalsIgnoreCase(name.trim())) {
						JSONObject entry = new JSONObject();
						// the app reads id with getInt: the number in the user's id
						entry.put("id", KindergartenServer.number(user.getString("id").replaceAll("\\D", "")));
						entry.put("account", user.getString("HxAccount"));
						entry.put("username", user.getString("UserName"));
						entry.put("head", user.getString("Head"));
						found.put(entry);
					}
				}
			}
			return KindergartenServer.ok(found);
		});
	}

	/** The child a parent's request names (sid or Sid), when it is one of the user's children; else null. */
	static JSONObject child(KindergartenServer s, JSONObject user, KindergartenServer.Request r) throws JSONException {
		return parentOf(s, user, r.get("sid")) ? s.find("students", "StudentId", r.get("sid")) : null;
	}

	/** Whether the user's Students list holds the child. */
	static boolean parentOf(KindergartenServer s, JSONObject user, String sid) throws JSONException {
		return user != null && MessageApi.contains(user.getJSONArray("Students"), sid) && s.find("students", "StudentId", sid) != null;
	}

	/** The orders a class can see: those whose Classes list names it. */
	static JSONArray orders(KindergartenServer s, String classId) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray rows = s.table("orders");
		for (int i = 0; i < rows.length(); i++) {
			if (MessageApi.contains(rows.getJSONObject(i).getJSONArray("Classes"), classId)) {
				found.put(rows.getJSONObject(i));
			}
		}
		return found;
	}

	/** The child's read row of a class notice, made now if the child had not read it. */
	private static JSONObject read(KindergartenServer s, String cnid, String sid, String uid) throws JSONException {
		JSONArray rows = MessageApi.rows(s, "classNoticeReads", "ClassNoticeId", cnid);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("StudentId").equals(sid)) {
				return rows.getJSONObject(i);
			}
		}
		JSONObject read = new JSONObject();
		read.put("ClassNoticeRedId", s.newId("cnr"));
		read.put("ClassNoticeId", cnid);
		read.put("StudentId", sid);
		read.put("UserId", uid);
		read.put("IsRead", 1);
		read.put("IsSign", 0);
		read.put("IsSignUrl", "");
		read.put("CreateTime", KindergartenServer.now());
		s.table("classNoticeReads").put(read);
		return read;
	}

	/** The sd values handed out by GetFileServiceParams, each with the user it was handed to. */
	private static JSONObject fileTokens(KindergartenServer s) throws JSONException {
		if (!s.data.has("fileTokens")) {
			s.data.put("fileTokens", new JSONObject());
		}
		return s.data.getJSONObject("fileTokens");
	}

	/** Books slot tid of order id for the requesting parent; the app reads only Message, "提交成功" meaning booked. */
	private static String book(KindergartenServer s, KindergartenServer.Request r) throws JSONException {
		JSONObject order = s.find("orders", "OrderNoticeId", r.get("id"));
		JSONObject user = AccountApi.user(s, r);
		if (order == null || user == null) {
			return KindergartenServer.fail("预约不存在");
		}
		boolean invited = false;
		JSONArray children = user.getJSONArray("Students");
		for (int i = 0; i < children.length(); i++) {
			JSONObject child = s.find("students", "StudentId", children.getString(i));
			invited |= child != null && MessageApi.contains(order.getJSONArray("Classes"), child.getString("KinderGartenClassId"));
		}
		if (!invited) {
			return KindergartenServer.fail("您不在本次预约的范围内");
		}
		String state = MessageApi.order(s, order).getString("State");
		if (!state.equals(MessageApi.ORDER_STATES[3])) {
			return KindergartenServer.fail(state.equals(MessageApi.ORDER_STATES[0]) ? "预约尚未开始" : "预约已截止");
		}
		JSONObject slot = null;
		JSONArray slots = order.getJSONArray("orderTime");
		for (int i = 0; i < slots.length(); i++) {
			if (MessageApi.contains(slots.getJSONObject(i).getJSONArray("SignUserIds"), user.getString("id"))) {
				return KindergartenServer.fail("您已预约过");
			}
			if (slots.getJSONObject(i).getString("OrderNoticeTimeId").equals(r.get("tid"))) {
				slot = slots.getJSONObject(i);
			}
		}
		if (slot == null) {
			return KindergartenServer.fail("时段不存在");
		}
		if (slot.getJSONArray("SignUserIds").length() >= slot.getInt("UserCount")) {
			return KindergartenServer.fail("该时段已约满");
		}
		slot.getJSONArray("SignUserIds").put(user.getString("id"));
		return KindergartenServer.envelope(0, "提交成功", null);
	}

	/** Called when a goals list is shown: for a parent, the teacher answers on the child's goals are seen from now on. */
	static void answersShown(KindergartenServer s, JSONObject viewer, JSONObject student) throws JSONException {
		if (viewer == null || viewer.getInt("UserTypeId") != 2) {
			return;
		}
		JSONArray seen = MessageApi.seen(s, viewer.getString("id"), "growthAnswer");
		JSONArray answers = answers(s, student.getString("StudentId"));
		for (int i = 0; i < answers.length(); i++) {
			String id = answers.getJSONObject(i).getString("GrowthAimTReplyIdDes");
			if (!MessageApi.contains(seen, id)) {
				seen.put(id);
			}
		}
	}

	/** The teacher answers (growthAimReplies rows with a GrowthAimTReplyIdDes) on a child's goals. */
	private static JSONArray answers(KindergartenServer s, String sid) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray rows = s.table("growthAimReplies");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			JSONObject aim = s.find("growthAims", "GrowthAimIdDes", row.getString("GrowthAimIdDes"));
			if (!row.getString("GrowthAimTReplyIdDes").isEmpty() && aim != null && aim.getString("StudentId").equals(sid)) {
				found.put(row);
			}
		}
		return found;
	}

	/**
	 * A parent's counters for one child: unseen notices, the class's notices the child has not read,
	 * open appointments not seen, surveys and consultations still running that the child has not
	 * answered, teacher answers on the child's goals not seen; new class-life replies (ClassFusionCount).
	 */
	static JSONObject counters(KindergartenServer s, JSONObject user, JSONObject child) throws JSONException {
		String uid = user.getString("id");
		String sid = child.getString("StudentId");
		String classId = child.getString("KinderGartenClassId");
		JSONArray notices = s.table("notices");
		JSONArray classNotices = MessageApi.classNotices(s, classId);
		int unread = 0;
		for (int i = 0; i < classNotices.length(); i++) {
			JSONArray reads = MessageApi.rows(s, "classNoticeReads", "ClassNoticeId", classNotices.getJSONObject(i).getString("ClassNoticeId"));
			boolean read = false;
			for (int j = 0; j < reads.length(); j++) {
				read |= reads.getJSONObject(j).getString("StudentId").equals(sid);
			}
			unread += read ? 0 : 1;
		}
		JSONArray orders = orders(s, classId);
		JSONArray open = MessageApi.orderItems(s, orders, "3");
		JSONArray answers = answers(s, sid);
		JSONObject answer = new JSONObject();
		answer.put("NoticeCount", MessageApi.unseen(s, uid, "notice", notices, "NoticeId"));
		answer.put("ClassNoticeCount", unread);
		answer.put("OrderNoticeCount", MessageApi.unseen(s, uid, "order", open, "OrderNoticeId"));
		answer.put("SurveyCount", SurveyApi.waiting(s, "survey", child));
		answer.put("ConsultCount", SurveyApi.waiting(s, "consult", child));
		answer.put("GrowthAimCount", MessageApi.unseen(s, uid, "growthAnswer", answers, "GrowthAimTReplyIdDes"));
		for (String count : new String[] { "LiveFusionCount", "EvaluateCount" }) {
			answer.put(count, 0);
		}
		// teacher replies to the parent's class-life comments in the child's class, not yet marked read;
		// not in AllCount, which sums the rows of the parent's message centre
		answer.put("ClassFusionCount", ClassLifeApi.newReplies(s, uid, classId).size());
		int all = 0;
		for (String count : new String[] { "NoticeCount", "ClassNoticeCount", "OrderNoticeCount", "SurveyCount", "ConsultCount", "GrowthAimCount" }) {
			all += answer.getInt(count);
		}
		answer.put("AllCount", all);
		answer.put("StudentId", sid);
		answer.put("NoticePublishTime", MessageApi.newestTime(notices, "PublishTime"));
		answer.put("ClassNoticePublishTime", MessageApi.newestTime(classNotices, "PublishTime"));
		answer.put("OrderNoticePublishTime", MessageApi.newestTime(orders, "PublishTime"));
		answer.put("SurveyPublishTime", MessageApi.newestTime(SurveyApi.visible(s, "survey", classId), "StartTime"));
		answer.put("ConsultPublishTime", MessageApi.newestTime(SurveyApi.visible(s, "consult", classId), "StartTime"));
		answer.put("GrowthAimPublishTime", MessageApi.newestTime(answers, "CreateTime"));
		answer.put("LiveFusionPublishTime", "");
		answer.put("EvaluatePublishTime", "");
		return answer;
	}
}
