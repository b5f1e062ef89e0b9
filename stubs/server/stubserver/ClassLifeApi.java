package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replacement server's class life (班级时光, "ClassFusion"): a class's posts with their media,
 * the comments on them, one teacher reply per comment, praises and favourites, as the teacher
 * (/HomeLand), the parent (/Parent) and the leadership (/manage) see them.
 * <ul>
 * <li>table "classLifes": {ClassFusionId (int), KinderGartenClassId, UserId (author), ModulesTypeId,
 * ResourceTypeId (0 text, 1 pictures, 2 video, 3 audio, 4 document), KeyWordIds, Content,
 * CreateTime, Resources [{Type, Url}], Praises [user ids]};</li>
 * <li>table "classLifeComments": {ClassFusionReplyId, ClassFusionId, UserId, ReplyContent, CreateTime,
 * Read (the post's author has marked it read), TReply?: {ClassFusionTReplyId, UserId, ReplyContent,
 * CreateTime, Read (the commenter has marked it read)}};</li>
 * <li>"classLifeCollects": {user id: [ClassFusionId, newest collected first]};</li>
 * <li>"classLifeModules" and "classLifeKeyWords": what the compose screens offer.</li>
 * </ul>
 * New comments are comments on a user's own posts by others not yet marked read; new replies are
 * teacher replies to a user's comments not yet marked read. /Parent/ClassLife/AlreadyReadNewReplies
 * marks read what is new for the requesting user: comments for a teacher, replies for a parent.
 */
final class ClassLifeApi {
	static final int PAGE_SIZE = 5;
	/** The new-message lists are marked read as soon as their first page shows: one page holds them. */
	static final int NEW_PAGE_SIZE = 20;
	private static final String[] RESOURCE_TYPES = { "文本", "图片", "视频", "音频", "文件" };
	private static final String[] WEEK_DAYS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static void register(KindergartenServer s) {
		s.route("/HomeLand/ClassLife/AddClassLife", r -> {
			if (AccountApi.user(s, r) == null) {
				return KindergartenServer.fail("用户不存在");
			}
			JSONObject answer = new JSONObject();
			answer.put("ClassFusionId", "0");
			answer.put("ResourceTypeId", "0");
			answer.put("ModulesTypeId", "0");
			answer.put("KeyWordId", "");
			answer.put("Content", "");
			answer.put("KeyWordParts", s.table("classLifeKeyWords"));
			answer.put("ModulesParts", s.table("classLifeModules"));
			return KindergartenServer.ok(answer);
		});
		s.route("/HomeLand/ClassLife/AddClassLifePost", r -> addPost(s, r));
		s.route("/HomeLand/ClassLife/SearchClassLifes", r -> {
			JSONObject user = AccountApi.user(s, r);
			if (user == null) {
				return KindergartenServer.fail("用户不存在");
			}
			JSONArray posts = new JSONArray();
			for (JSONObject post : posts(s)) {
				if (post.getString("KinderGartenClassId").equals(user.getString("KinderGartenClassId"))
						|| post.getString("UserId").equals(user.getString("id"))) {
					posts.put(post);
				}
			}
			JSONObject answer = list(s, user, posts, r.get("page"), PAGE_SIZE, "0");
			answer.put("NewMessageCount", newComments(s, user.getString("id")).size());
			return KindergartenServer.ok(answer);
		});
		s.route("/HomeLand/ClassLife/ClassLifeDetail", r -> detail(s, r, false));
		s.route("/HomeLand/ClassLife/Comment", r -> comment(s, r, false));
		s.route("/HomeLand/ClassLife/Reply", r -> reply(s, r));
		// the parent detail screen praises here too: any user may
		s.route("/HomeLand/ClassLife/Praise", r -> praise(s, r, false));
		s.route("/HomeLand/ClassLife/AddOrCancelCollect", r -> collect(s, r, false));
		s.route("/HomeLand/ClassLife/Collects", r -> collects(s, r, false));
		s.route("/HomeLand/ClassLife/RemoveClassLife", r -> remove(s, r));
		s.route("/HomeLand/ClassLife/NewComments", r -> {
			JSONObject user = AccountApi.user(s, r);
			if (user == null) {
				return KindergartenServer.fail("用户不存在");
			}
			JSONArray parts = new JSONArray();
			for (JSONObject comment : newComments(s, user.getString("id"))) {
				JSONObject post = post(s, comment.getString("ClassFusionId"));
				parts.put(message(s, user, post, comment.getString("ClassFusionReplyId"), comment));
			}
			return KindergartenServer.ok(paged(parts, r.get("page"), NEW_PAGE_SIZE));
		});
		// declared in the app but never requested; the same as the teacher's case of AlreadyReadNewReplies
		s.route("/HomeLand/ClassLife/AlreadyReadNewComments", r -> markRead(s, r));
		s.route("/Parent/ClassLife/SearchClassLifes", r -> {
			JSONObject user = AccountApi.user(s, r);
			JSONObject child = ParentApi.child(s, user, r);
			if (child == null) {
				return KindergartenServer.fail("学生不存在");
			}
			String classId = child.getString("KinderGartenClassId");
			JSONArray posts = new JSONArray();
			for (JSONObject post : posts(s)) {
				if (post.getString("KinderGartenClassId").equals(classId)) {
					posts.put(post);
				}
			}
			JSONObject answer = list(s, user, posts, r.get("page"), PAGE_SIZE, "0");
			answer.put("NewMessageCount", newReplies(s, user.getString("id"), classId).size());
			return KindergartenServer.ok(answer);
		});
		s.route("/Parent/ClassLife/ClassLifeDetail", r -> detail(s, r, true));
		s.route("/Parent/ClassLife/Comment", r -> comment(s, r, true));
		s.route("/Parent/ClassLife/Praise", r -> praise(s, r, true));
		s.route("/Parent/ClassLife/AddOrCancelCollect", r -> collect(s, r, true));
		s.route("/Parent/ClassLife/Collects", r -> collects(s, r, true));
		// the teacher's ClearManage calls this path as well, without sid
		s.route("/Parent/ClassLife/AlreadyReadNewReplies", r -> markRead(s, r));
		s.route("/Parent/ClassLife/NewReplies", r -> {
			JSONObject user = AccountApi.user(s, r);
			if (user == null) {
				return KindergartenServer.fail("用户不存在");
			}
			JSONArray parts = new JSONArray();
			for (JSONObject comment : newReplies(s, user.getString("id"), childClass(s, user, r))) {
				JSONObject post = post(s, comment.getString("ClassFusionId"));
				JSONObject reply = comment.getJSONObject("TReply");
				JSONObject part = message(s, user, post, comment.getString("ClassFusionReplyId"), reply);
				part.put("ClassFusionTReplyId", reply.getString("ClassFusionTReplyId"));
				part.put("CommentContent", comment.getString("ReplyContent"));
				parts.put(part);
			}
			return KindergartenServer.ok(paged(parts, r.get("page"), NEW_PAGE_SIZE));
		});
		s.route("/manage/ClassLife/SearchClassLifes", r -> {
			JSONObject user = AccountApi.user(s, r);
			if (user == null) {
				return KindergartenServer.fail("用户不存在");
			}
			int ct = KindergartenServer.number(r.get("ct"));
			JSONArray posts = new JSONArray();
			for (JSONObject post : posts(s)) {
				if (inScope(s, user, post, ct)) {
					posts.put(post);
				}
			}
			return KindergartenServer.ok(list(s, user, posts, r.get("page"), PAGE_SIZE, String.valueOf(ct)));
		});
		s.route("/manage/ClassLife/ClassLifeDetail", r -> detail(s, r, false));
	}

	/**
	 * The right menu's filter of the leadership feed: 1 the user's own class, 2 the other classes,
	 * 3 the whole kindergarten, 4 posts by parents, 5 posts by teachers, 6 the user's favourites;
	 * 0 or anything else all posts.
	 */
	private static boolean inScope(KindergartenServer s, JSONObject user, JSONObject post, int ct) throws JSONException {
		boolean own = post.getString("KinderGartenClassId").equals(user.getString("KinderGartenClassId"));
		JSONObject author = s.find("users", "id", post.getString("UserId"));
		int authorType = author == null ? 0 : author.getInt("UserTypeId");
		switch (ct) {
		case 1:
			return own;
		case 2:
			return !own;
		case 4:
			return authorType == 2;
		case 5:
			return authorType == 1;
		case 6:
			return collected(s, user.getString("id"), post);
		default:
			return true;
		}
	}

	/** All posts, newest first. */
	static List<JSONObject> posts(KindergartenServer s) throws JSONException {
		List<JSONObject> posts = new ArrayList<>();
		JSONArray rows = s.table("classLifes");
		for (int i = 0; i < rows.length(); i++) {
			posts.add(rows.getJSONObject(i));
		}
		posts.sort(Comparator.comparing((JSONObject post) -> post.optString("CreateTime"))
				.thenComparingInt(post -> post.optInt("ClassFusionId")).reversed());
		return posts;
	}

	static JSONObject post(KindergartenServer s, String cfid) throws JSONException {
		return cfid.trim().isEmpty() ? null : s.find("classLifes", "ClassFusionId", cfid.trim());
	}

	/** The comments on a post, oldest first. */
	private static List<JSONObject> comments(KindergartenServer s, JSONObject post) throws JSONException {
		List<JSONObject> comments = new ArrayList<>();
		JSONArray rows = s.table("classLifeComments");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getInt("ClassFusionId") == post.getInt("ClassFusionId")) {
				comments.add(rows.getJSONObject(i));
			}
		}
		comments.sort(Comparator.comparing(comment -> comment.optString("CreateTime")));
		return comments;
	}

	/** Comments by others on uid's posts that uid has not marked read, newest first. */
	static List<JSONObject> newComments(KindergartenServer s, String uid) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		JSONArray rows = s.table("classLifeComments");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject comment = rows.getJSONObject(i);
			JSONObject post = post(s, comment.getString("ClassFusionId"));
			if (post != null && post.getString("UserId").equals(uid) && !comment.getString("UserId").equals(uid)
					&& comment.optInt("Read") == 0) {
				found.add(comment);
			}
		}
		found.sort(Comparator.comparing((JSONObject comment) -> comment.optString("CreateTime")).reversed());
		return found;
	}

	/**
	 * uid's comments whose teacher reply (by someone else) uid has not marked read, on posts of
	 * classId (any class when null), newest reply first.
	 */
	static List<JSONObject> newReplies(KindergartenServer s, String uid, String classId) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		JSONArray rows = s.table("classLifeComments");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject comment = rows.getJSONObject(i);
			JSONObject reply = comment.optJSONObject("TReply");
			JSONObject post = post(s, comment.getString("ClassFusionId"));
			if (reply != null && post != null && comment.getString("UserId").equals(uid) && !reply.getString("UserId").equals(uid)
					&& reply.optInt("Read") == 0 && (classId == null || post.getString("KinderGartenClassId").equals(classId))) {
				found.add(comment);
			}
		}
		found.sort(Comparator.comparing((JSONObject comment) -> comment.optJSONObject("TReply").optString("CreateTime")).reversed());
		return found;
	}

	/** The class of the child a parent's request names (sid), or null when it names none of the user's children. */
	private static String childClass(KindergartenServer s, JSONObject user, KindergartenServer.Request r) throws JSONException {
		JSONObject child = ParentApi.child(s, user, r);
		return child == null ? null : child.getString("KinderGartenClassId");
	}

	/** Whether one of the parent's children is in the post's class. */
	private static boolean parentSees(KindergartenServer s, JSONObject user, JSONObject post) throws JSONException {
		JSONArray children = user.getJSONArray("Students");
		for (int i = 0; i < children.length(); i++) {
			JSONObject child = s.find("students", "StudentId", children.getString(i));
			if (child != null && child.getString("KinderGartenClassId").equals(post.getString("KinderGartenClassId"))) {
				return true;
			}
		}
		return false;
	}

	/** The post a request's cfid names, when the user may see it on that side; else null. */
	private static JSONObject visiblePost(KindergartenServer s, JSONObject user, KindergartenServer.Request r, boolean parent)
			throws JSONException {
		JSONObject post = post(s, r.get("cfid"));
		if (post == null || user == null || (parent && !parentSees(s, user, post))) {
			return null;
		}
		return post;
	}

	private static JSONArray collectIds(KindergartenServer s, String uid) throws JSONException {
		JSONObject all = s.data.getJSONObject("classLifeCollects");
		if (!all.has(uid)) {
			all.put(uid, new JSONArray());
		}
		return all.getJSONArray(uid);
	}

	private static boolean collected(KindergartenServer s, String uid, JSONObject post) throws JSONException {
		return MessageApi.contains(collectIds(s, uid), post.getString("ClassFusionId"));
	}

	/** A list answer: one page of the posts as the viewer sees them, with the paging fields. */
	private static JSONObject list(KindergartenServer s, JSONObject viewer, JSONArray posts, String page, int size, String classTypes)
			throws JSONException {
		JSONObject answer = paged(posts, page, size);
		JSONArray shown = answer.getJSONArray("Parts");
		JSONArray parts = new JSONArray();
		for (int i = 0; i < shown.length(); i++) {
			parts.put(item(s, viewer, shown.getJSONObject(i)));
		}
		answer.put("Parts", parts);
		answer.put("ClassTypes", classTypes);
		return answer;
	}

	/**
	 * Page page (1-based) of items: Parts, PageSize, TotalItemCount, TotalPageCount (at least 1,
	 * where the screens stop paging) and PageNumber (the page asked for, but at most
	 * TotalPageCount, so that a screen asking past the end stops).
	 */
	private static JSONObject paged(JSONArray items, String page, int size) throws JSONException {
		int pages = Math.max(1, (items.length() + size - 1) / size);
		JSONObject answer = new JSONObject();
		answer.put("PageNumber", Math.min(Math.max(1, KindergartenServer.number(page)), pages));
		answer.put("PageSize", size);
		answer.put("TotalItemCount", items.length());
		answer.put("TotalPageCount", pages);
		answer.put("Parts", KindergartenServer.page(items, page, size).getJSONArray("data"));
		return answer;
	}

	/** A post as the lists and details show it to the viewer. */
	static JSONObject item(KindergartenServer s, JSONObject viewer, JSONObject post) throws JSONException {
		String uid = viewer.getString("id");
		JSONObject item = summary(s, viewer, post);
		item.put("ClassFusionId", post.getInt("ClassFusionId"));
		item.put("ModulesTypeId", post.getInt("ModulesTypeId"));
		item.put("ResourceTypeId", post.getInt("ResourceTypeId"));
		JSONArray replies = new JSONArray();
		for (JSONObject comment : comments(s, post)) {
			replies.put(reply(s, viewer, post, comment));
		}
		item.put("Replies", replies);
		JSONArray parts = new JSONArray();
		JSONArray resources = post.getJSONArray("Resources");
		for (int i = 0; i < resources.length(); i++) {
			JSONObject resource = resources.getJSONObject(i);
			String url = resource.getString("Url");
			int type = resource.getInt("Type");
			JSONObject part = new JSONObject();
			part.put("ClassFusionResourceId", post.getInt("ClassFusionId") * 100 + i + 1);
			part.put("Name", url.substring(url.lastIndexOf('/') + 1));
			part.put("Url", url);
			part.put("Type", type);
			part.put("TypeText", type >= 0 && type < RESOURCE_TYPES.length ? RESOURCE_TYPES[type] : "");
			part.put("CreateTime", post.getString("CreateTime"));
			part.put("ClassFusionId", post.getInt("ClassFusionId"));
			parts.put(part);
		}
		item.put("ResourceParts", parts);
		item.put("IsPraise", MessageApi.contains(post.getJSONArray("Praises"), uid) ? 1 : 0);
		item.put("IsCollect", collected(s, uid, post) ? 1 : 0);
		return item;
	}

	/** The fields of a post that every answer has (the new-message lists' ClassFusionPart). */
	private static JSONObject summary(KindergartenServer s, JSONObject viewer, JSONObject post) throws JSONException {
		JSONArray praises = post.getJSONArray("Praises");
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < praises.length(); i++) {
			names.append(i == 0 ? "" : ",").append(MessageApi.userName(s, praises.getString(i)));
		}
		JSONObject module = s.find("classLifeModules", "ClassFusionModulesId", post.getString("ModulesTypeId"));
		int type = post.getInt("ResourceTypeId");
		String time = post.getString("CreateTime");
		JSONObject item = new JSONObject();
		item.put("ClassFusionId", post.getString("ClassFusionId"));
		item.put("ClassId", post.getString("KinderGartenClassId"));
		item.put("ClassName", AccountApi.className(s, post.getString("KinderGartenClassId")));
		item.put("UserId", post.getString("UserId"));
		item.put("UserName", MessageApi.userName(s, post.getString("UserId")));
		item.put("Content", post.getString("Content"));
		item.put("PraiseCount", praises.length());
		item.put("PraiseText", names.toString());
		item.put("ReplyCount", comments(s, post).size());
		item.put("ModulesTypeId", post.getString("ModulesTypeId"));
		item.put("ModulesTypeText", module == null ? "" : module.getString("Name"));
		item.put("ResourceTypeId", post.getString("ResourceTypeId"));
		item.put("ResourceTypeText", type >= 0 && type < RESOURCE_TYPES.length ? RESOURCE_TYPES[type] : "");
		item.put("CreateTime", time);
		item.put("Week", WEEK_DAYS[LocalDateTime.parse(time, TIME).getDayOfWeek().getValue() - 1]);
		item.put("CollectText", collected(s, viewer.getString("id"), post) ? "取消收藏" : "收藏");
		return item;
	}

	/** A comment as the posts' Replies show it, with its teacher reply as TPart (or null). */
	private static JSONObject reply(KindergartenServer s, JSONObject viewer, JSONObject post, JSONObject comment) throws JSONException {
		String uid = viewer.getString("id");
		String cfid = post.getString("ClassFusionId");
		JSONObject answer = person(s, comment.getString("UserId"));
		answer.put("ClassFusionHostId", cfid);
		answer.put("ClassFusionReplyId", comment.getString("ClassFusionReplyId"));
		answer.put("CreateTime", comment.getString("CreateTime"));
		answer.put("CanReply", viewer.getInt("UserTypeId") == 1 && !comment.getString("UserId").equals(uid) ? "1" : "0");
		answer.put("ReplyContent", comment.getString("ReplyContent"));
		JSONObject reply = comment.optJSONObject("TReply");
		if (reply == null) {
			answer.put("TPart", JSONObject.NULL);
		} else {
			JSONObject part = person(s, reply.getString("UserId"));
			part.put("CanDelete", reply.getString("UserId").equals(uid) ? "1" : "0");
			part.put("ClassFusionHostId", cfid);
			part.put("ClassFusionReplyId", comment.getString("ClassFusionReplyId"));
			part.put("ClassFusionTReplyId", reply.getString("ClassFusionTReplyId"));
			part.put("CreateTime", reply.getString("CreateTime"));
			part.put("ReplyContent", reply.getString("ReplyContent"));
			answer.put("TPart", part);
		}
		return answer;
	}

	/** UserId, UserName, UserHead and IsTeacher of a user. */
	private static JSONObject person(KindergartenServer s, String uid) throws JSONException {
		JSONObject user = s.find("users", "id", uid);
		JSONObject answer = new JSONObject();
		answer.put("UserId", uid);
		answer.put("UserName", user == null ? "" : user.getString("UserName"));
		answer.put("UserHead", user == null ? "" : user.getString("Head"));
		answer.put("IsTeacher", user != null && user.getInt("UserTypeId") == 1 ? "1" : "0");
		return answer;
	}

	/** An entry of the new-message lists: a comment or reply (entry) on a post, with the post as ClassFusionPart. */
	private static JSONObject message(KindergartenServer s, JSONObject viewer, JSONObject post, String commentId, JSONObject entry)
			throws JSONException {
		JSONObject answer = person(s, entry.getString("UserId"));
		answer.put("ClassFusionHostId", post.getString("ClassFusionId"));
		answer.put("ClassFusionReplyId", commentId);
		answer.put("ReplyContent", entry.getString("ReplyContent"));
		answer.put("CreateTime", entry.getString("CreateTime"));
		answer.put("ClassFusionPart", summary(s, viewer, post));
		return answer;
	}

	private static String detail(KindergartenServer s, KindergartenServer.Request r, boolean parent) throws JSONException {
		JSONObject user = AccountApi.user(s, r);
		JSONObject post = visiblePost(s, user, r, parent);
		return post == null ? KindergartenServer.fail("内容不存在") : KindergartenServer.ok(item(s, user, post));
	}

	private static String comment(KindergartenServer s, KindergartenServer.Request r, boolean parent) throws JSONException {
		JSONObject user = AccountApi.user(s, r);
		JSONObject post = visiblePost(s, user, r, parent);
		if (post == null) {
			return KindergartenServer.fail("内容不存在");
		}
		if (r.get("c").trim().isEmpty()) {
			return KindergartenServer.fail("评论内容不能为空");
		}
		JSONObject comment = new JSONObject();
		comment.put("ClassFusionReplyId", s.newId("cr"));
		comment.put("ClassFusionId", post.getInt("ClassFusionId"));
		comment.put("UserId", user.getString("id"));
		comment.put("ReplyContent", r.get("c").trim());
		comment.put("CreateTime", KindergartenServer.now());
		// the author's own comment is not news to the author
		comment.put("Read", post.getString("UserId").equals(user.getString("id")) ? 1 : 0);
		s.table("classLifeComments").put(comment);
		return KindergartenServer.envelope(0, "评论成功", null);
	}

	/** A teacher's reply to comment cfrid; it replaces an earlier reply to that comment. */
	private static String reply(KindergartenServer s, KindergartenServer.Request r) throws JSONException {
		JSONObject user = AccountApi.user(s, r);
		JSONObject comment = r.get("cfrid").isEmpty() ? null : s.find("classLifeComments", "ClassFusionReplyId", r.get("cfrid"));
		if (user == null || comment == null) {
			return KindergartenServer.fail("评论不存在");
		}
		if (comment.getString("UserId").equals(user.getString("id"))) {
			return KindergartenServer.envelope(7, "你不能回复自己", null);
		}
		if (user.getInt("UserTypeId") != 1) {
			return KindergartenServer.fail("只有老师可以回复");
		}
		if (r.get("c").trim().isEmpty()) {
			return KindergartenServer.fail("回复内容不能为空");
		}
		JSONObject reply = new JSONObject();
		reply.put("ClassFusionTReplyId", s.newId("ct"));
		reply.put("UserId", user.getString("id"));
		reply.put("ReplyContent", r.get("c").trim());
		reply.put("CreateTime", KindergartenServer.now());
		reply.put("Read", 0);
		comment.put("TReply", reply);
		return KindergartenServer.envelope(0, "回复成功", null);
	}

	private static String praise(KindergartenServer s, KindergartenServer.Request r, boolean parent) throws JSONException {
		JSONObject user = AccountApi.user(s, r);
		JSONObject post = visiblePost(s, user, r, parent);
		if (post == null) {
			return KindergartenServer.fail("内容不存在");
		}
		JSONArray praises = post.getJSONArray("Praises");
		if (MessageApi.contains(praises, user.getString("id"))) {
			return KindergartenServer.envelope(7, "你已经赞过了", null);
		}
		praises.put(user.getString("id"));
		return KindergartenServer.envelope(0, "点赞成功", null);
	}

	private static String collect(KindergartenServer s, KindergartenServer.Request r, boolean parent) throws JSONException {
		JSONObject user = AccountApi.user(s, r);
		JSONObject post = visiblePost(s, user, r, parent);
		if (post == null) {
			return KindergartenServer.fail("内容不存在");
		}
		JSONArray ids = collectIds(s, user.getString("id"));
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getString(i).equals(post.getString("ClassFusionId"))) {
				ids.remove(i);
				return KindergartenServer.envelope(0, "取消收藏成功", null);
			}
		}
		// newest favourite first
		JSONArray updated = new JSONArray();
		updated.put(post.getInt("ClassFusionId"));
		for (int i = 0; i < ids.length(); i++) {
			updated.put(ids.get(i));
		}
		s.data.getJSONObject("classLifeCollects").put(user.getString("id"), updated);
		return KindergartenServer.envelope(0, "收藏成功", null);
	}

	private static String collects(KindergartenServer s, KindergartenServer.Request r, boolean parent) throws JSONException {
		JSONObject user = AccountApi.user(s, r);
		if (user == null) {
			return KindergartenServer.fail("用户不存在");
		}
		JSONArray ids = collectIds(s, user.getString("id"));
		JSONArray posts = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			JSONObject post = post(s, ids.getString(i));
			if (post != null && (!parent || parentSees(s, user, post))) {
				posts.put(post);
			}
		}
		return KindergartenServer.ok(list(s, user, posts, r.get("page"), PAGE_SIZE, "0"));
	}

	/** Deletes a post, its comments and its place in the favourites; only its author may. */
	private static String remove(KindergartenServer s, KindergartenServer.Request r) throws JSONException {
		JSONObject user = AccountApi.user(s, r);
		JSONObject post = post(s, r.get("cfid"));
		if (user == null || post == null) {
			return KindergartenServer.fail("内容不存在");
		}
		if (!post.getString("UserId").equals(user.getString("id"))) {
			return KindergartenServer.fail("只能删除自己发布的内容");
		}
		String cfid = post.getString("ClassFusionId");
		removeWhere(s.table("classLifes"), "ClassFusionId", cfid);
		removeWhere(s.table("classLifeComments"), "ClassFusionId", cfid);
		JSONObject collects = s.data.getJSONObject("classLifeCollects");
		JSONArray users = collects.names();
		for (int i = 0; users != null && i < users.length(); i++) {
			JSONArray ids = collects.getJSONArray(users.getString(i));
			for (int j = ids.length() - 1; j >= 0; j--) {
				if (ids.getString(j).equals(cfid)) {
					ids.remove(j);
				}
			}
		}
		return KindergartenServer.envelope(0, "删除成功", null);
	}

	private static void removeWhere(JSONArray rows, String field, String value) throws JSONException {
		for (int i = rows.length() - 1; i >= 0; i--) {
			if (rows.getJSONObject(i).optString(field).equals(value)) {
				rows.remove(i);
			}
		}
	}

	/**
	 * Marks read what is new for the requesting user: for a teacher the comments on the teacher's
	 * posts, for a parent the teacher replies to the parent's comments (on the posts of the class
	 * of the child sid names; of all the parent's children when it names none).
	 */
	private static String markRead(KindergartenServer s, KindergartenServer.Request r) throws JSONException {
		JSONObject user = AccountApi.user(s, r);
		if (user == null) {
			return KindergartenServer.fail("用户不存在");
		}
		if (user.getInt("UserTypeId") == 1) {
			for (JSONObject comment : newComments(s, user.getString("id"))) {
				comment.put("Read", 1);
			}
		} else {
			for (JSONObject comment : newReplies(s, user.getString("id"), childClass(s, user, r))) {
				comment.getJSONObject("TReply").put("Read", 1);
			}
		}
		return KindergartenServer.ok(null);
	}

	/**
	 * A teacher's new post in the teacher's class: mt module, kws keyword ids ("3,7,"), c text,
	 * ft the resource type (0 text, 1 pictures, 2 video, 3 audio, 4 document), rs the file URLs
	 * ("u1,u2," for pictures, one URL otherwise).
	 */
	private static String addPost(KindergartenServer s, KindergartenServer.Request r) throws JSONException {
		JSONObject user = AccountApi.user(s, r);
		if (user == null || user.getInt("UserTypeId") != 1 || user.getString("KinderGartenClassId").isEmpty()) {
			return KindergartenServer.fail("只有班级老师可以发布");
		}
		if (s.find("classLifeModules", "ClassFusionModulesId", r.get("mt")) == null) {
			return KindergartenServer.fail("请选择板块");
		}
		int type = KindergartenServer.number(r.get("ft"));
		if (type < 0 || type >= RESOURCE_TYPES.length) {
			return KindergartenServer.fail("资源类型无效");
		}
		JSONArray resources = new JSONArray();
		for (String url : r.get("rs").split(",")) {
			if (!url.trim().isEmpty() && !url.trim().equals("null") && type > 0) {
				JSONObject resource = new JSONObject();
				resource.put("Type", type);
				resource.put("Url", url.trim());
				resources.put(resource);
			}
		}
		String content = r.get("c").trim().equals("null") ? "" : r.get("c").trim();
		if (type > 0 ? resources.length() == 0 : content.isEmpty()) {
			return KindergartenServer.fail(type > 0 ? "请选择要上传的文件" : "内容不能为空");
		}
		JSONArray keyWords = new JSONArray();
		for (String id : r.get("kws").split(",")) {
			if (s.find("classLifeKeyWords", "ClassFusionKeyWordId", id.trim()) != null) {
				keyWords.put(Integer.parseInt(id.trim()));
			}
		}
		JSONObject post = new JSONObject();
		post.put("ClassFusionId", Integer.parseInt(s.newId("")));
		post.put("KinderGartenClassId", user.getString("KinderGartenClassId"));
		post.put("UserId", user.getString("id"));
		post.put("ModulesTypeId", KindergartenServer.number(r.get("mt")));
		post.put("ResourceTypeId", type);
		post.put("KeyWordIds", keyWords);
		post.put("Content", content);
		post.put("CreateTime", KindergartenServer.now());
		post.put("Resources", resources);
		post.put("Praises", new JSONArray());
		s.table("classLifes").put(post);
		return KindergartenServer.envelope(0, "上传成功", null);
	}
}
