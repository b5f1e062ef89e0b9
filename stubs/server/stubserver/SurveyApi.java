package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replacement server's questionnaires (survey, table "surveys") and consultations (consult,
 * table "consults"), both as a parent sees them for a child of the classes they go to. Answers
 * are kept per child in table "surveyAnswers" ({Kind, Id, StudentId, UserId, CreateTime, Choices:
 * [{SurveyQuestionId, SurveyQuestionItemChoiceId, Words}]}); the lists' hasAnswer and AnswerCount
 * and the statistics' per-choice counts and words are made from them.
 */
final class SurveyApi {
	private static final String[] KINDS = { "survey", "consult" };

	static void register(KindergartenServer s) {
		for (String kind : KINDS) {
			String what = kind.equals("survey") ? "问卷" : "征询";
			s.route("/parent/" + kind + "/noticelist", r -> {
				JSONObject child = ParentApi.child(s, AccountApi.user(s, r), r);
				if (child == null) {
					return KindergartenServer.fail("学生不存在");
				}
				JSONArray rows = visible(s, kind, child.getString("KinderGartenClassId"));
				JSONArray data = new JSONArray();
				for (int i = 0; i < rows.length(); i++) {
					data.put(item(s, kind, rows.getJSONObject(i), child.getString("StudentId")));
				}
				JSONObject answer = new JSONObject();
				answer.put("total", String.valueOf(data.length()));
				answer.put("data", data);
				return KindergartenServer.ok(answer);
			});
			s.route("/parent/" + kind + "/GetNotice", r -> {
				JSONObject child = ParentApi.child(s, AccountApi.user(s, r), r);
				JSONObject row = find(s, kind, r.get("Id"), child);
				if (row == null) {
					return KindergartenServer.fail(what + "不存在");
				}
				JSONObject answer = new JSONObject();
				answer.put("Survey", item(s, kind, row, child.getString("StudentId")));
				answer.put("Quetions", questions(s, kind, row, child.getString("StudentId"), false));
				return KindergartenServer.ok(answer);
			});
			s.route("/parent/" + kind + "/GetStatic", r -> {
				JSONObject child = ParentApi.child(s, AccountApi.user(s, r), r);
				JSONObject row = find(s, kind, r.get("Id"), child);
				if (row == null) {
					return KindergartenServer.fail(what + "不存在");
				}
				// here the questions sit inside Survey
				JSONObject survey = item(s, kind, row, child.getString("StudentId"));
				survey.put("Quetions", questions(s, kind, row, child.getString("StudentId"), true));
				JSONObject answer = new JSONObject();
				answer.put("Survey", survey);
				return KindergartenServer.ok(answer);
			});
			s.route("/parent/" + kind + "/publishanswer", r -> publish(s, kind, what, r));
		}
	}

	/** The surveys or consultations (kind) a class gets: those whose Classes list names it. */
	static JSONArray visible(KindergartenServer s, String kind, String classId) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray rows = s.table(kind + "s");
		for (int i = 0; i < rows.length(); i++) {
			if (MessageApi.contains(rows.getJSONObject(i).getJSONArray("Classes"), classId)) {
				found.put(rows.getJSONObject(i));
			}
		}
		return found;
	}

	/** How many of the child's surveys or consultations are running and not yet answered for the child. */
	static int waiting(KindergartenServer s, String kind, JSONObject child) throws JSONException {
		int count = 0;
		JSONArray rows = visible(s, kind, child.getString("KinderGartenClassId"));
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			count += running(row) && answer(s, kind, row.getString("Id"), child.getString("StudentId")) == null ? 1 : 0;
		}
		return count;
	}

	private static boolean running(JSONObject row) throws JSONException {
		String now = KindergartenServer.now();
		return now.compareTo(row.getString("StartTime")) >= 0 && now.compareTo(row.getString("EndTime")) < 0;
	}

	/** The row with that Id, when the child (not null) is in one of its classes; else null. */
	private static JSONObject find(KindergartenServer s, String kind, String id, JSONObject child) throws JSONException {
		JSONObject row = s.find(kind + "s", "Id", id);
		return row == null || child == null || !MessageApi.contains(row.getJSONArray("Classes"), child.getString("KinderGartenClassId")) ? null : row;
	}

	/** The answers given to one survey or consultation. */
	private static JSONArray answers(KindergartenServer s, String kind, String id) throws JSONException {
		JSONArray found = new JSONArray();
		JSONArray rows = s.table("surveyAnswers");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.getString("Kind").equals(kind) && row.getString("Id").equals(id)) {
				found.put(row);
			}
		}
		return found;
	}

	/** The child's answer to one survey or consultation, or null. */
	private static JSONObject answer(KindergartenServer s, String kind, String id, String sid) throws JSONException {
		JSONArray rows = answers(s, kind, id);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("StudentId").equals(sid)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** A list item (and GetNotice's Survey): every value as text, hasAnswer "1" once the child has answered. */
	private static JSONObject item(KindergartenServer s, String kind, JSONObject row, String sid) throws JSONException {
		int users = 0;
		JSONArray classes = row.getJSONArray("Classes");
		for (int i = 0; i < classes.length(); i++) {
			users += MessageApi.rows(s, "students", "KinderGartenClassId", classes.getString(i)).length();
		}
		int answered = answers(s, kind, row.getString("Id")).length();
		JSONObject item = new JSONObject();
		item.put("Id", row.getString("Id"));
		item.put("TeacherName", MessageApi.userName(s, row.getString("UserId")));
		item.put("KinderGartenId", String.valueOf(s.data.getJSONObject("kindergarten").getInt("id")));
		for (String key : new String[] { "UserId", "SurveyId", "Title", "Summary", "Stars", "Type", "PublishType", "StartTime", "EndTime", "CreateTime" }) {
			item.put(key, row.getString(key));
		}
		item.put("UserCount", String.valueOf(users));
		item.put("AnswerCount", String.valueOf(answered));
		item.put("AnswerStatisc", answered + "/" + users);
		item.put("hasAnswer", answer(s, kind, row.getString("Id"), sid) == null ? "0" : "1");
		return item;
	}

	/**
	 * The questions with their choices. Answers counts, on a question, the answers that chose in it
	 * and, on a choice, those that chose it. The statistics add each choice's Words (the texts
	 * given with it); the details add the child's own answer: Chosen "1" and MyWords on a choice.
	 */
	private static JSONArray questions(KindergartenServer s, String kind, JSONObject row, String sid, boolean statistics) throws JSONException {
		JSONArray answers = answers(s, kind, row.getString("Id"));
		JSONObject own = answer(s, kind, row.getString("Id"), sid);
		JSONArray questions = new JSONArray();
		JSONArray stored = row.getJSONArray("Quetions");
		for (int i = 0; i < stored.length(); i++) {
			JSONObject q = stored.getJSONObject(i);
			String qid = q.getString("SurveyQuestionId");
			JSONObject question = new JSONObject();
			for (String key : new String[] { "SurveyQuestionId", "Topic", "Type", "Sort", "MaxWords", "OneOrMore" }) {
				question.put(key, q.getString(key));
			}
			question.put("SurveyQuestionItemId", qid);
			int inQuestion = 0;
			for (int j = 0; j < answers.length(); j++) {
				inQuestion += chosen(answers.getJSONObject(j), qid, null).isEmpty() ? 0 : 1;
			}
			question.put("Answers", String.valueOf(inQuestion));
			JSONArray choices = new JSONArray();
			for (int k = 0; k < q.getJSONArray("Choices").length(); k++) {
				JSONObject c = q.getJSONArray("Choices").getJSONObject(k);
				String cid = c.getString("SurveyQuestionItemChoiceId");
				JSONObject choice = new JSONObject();
				for (String key : new String[] { "SurveyQuestionItemChoiceId", "ItemContent", "Sort", "HasWords" }) {
					choice.put(key, c.getString(key));
				}
				int count = 0;
				JSONArray words = new JSONArray();
				for (int j = 0; j < answers.length(); j++) {
					List<JSONObject> picks = chosen(answers.getJSONObject(j), qid, cid);
					count += picks.isEmpty() ? 0 : 1;
					for (JSONObject pick : picks) {
						if (!pick.getString("Words").isEmpty()) {
							words.put(pick.getString("Words"));
						}
					}
				}
				choice.put("Answers", String.valueOf(count));
				if (statistics) {
					choice.put("Words", words);
				} else {
					List<JSONObject> mine = own == null ? new ArrayList<>() : chosen(own, qid, cid);
					choice.put("Chosen", mine.isEmpty() ? "0" : "1");
					choice.put("MyWords", mine.isEmpty() ? "" : mine.get(0).getString("Words"));
				}
				choices.put(choice);
			}
			question.put("Choices", choices);
			questions.put(question);
		}
		return questions;
	}

	/** An answer's picks in a question (of one choice, or of any when choiceId is null). */
	private static List<JSONObject> chosen(JSONObject answer, String questionId, String choiceId) throws JSONException {
		List<JSONObject> picks = new ArrayList<>();
		JSONArray all = answer.getJSONArray("Choices");
		for (int i = 0; i < all.length(); i++) {
			JSONObject pick = all.getJSONObject(i);
			if (pick.getString("SurveyQuestionId").equals(questionId)
					&& (choiceId == null || pick.getString("SurveyQuestionItemChoiceId").equals(choiceId))) {
				picks.add(pick);
			}
		}
		return picks;
	}

	/**
	 * Stores the child's answer. data is what the answer screens build: per chosen choice
	 * "<SurveyQuestionId>,:,<SurveyQuestionId>,:,<ChoiceId>,:,", joined by "!*!", the text typed
	 * appended after the last one; text given in a question goes with its chosen HasWords choice.
	 */
	private static String publish(KindergartenServer s, String kind, String what, KindergartenServer.Request r) throws JSONException {
		JSONObject user = AccountApi.user(s, r);
		JSONObject child = ParentApi.child(s, user, r);
		JSONObject row = find(s, kind, r.get("Id"), child);
		if (row == null) {
			return KindergartenServer.fail(what + "不存在");
		}
		String now = KindergartenServer.now();
		if (now.compareTo(row.getString("StartTime")) < 0) {
			return KindergartenServer.fail(what + "尚未开始");
		}
		if (now.compareTo(row.getString("EndTime")) >= 0) {
			return KindergartenServer.fail(what + "已结束");
		}
		if (answer(s, kind, row.getString("Id"), child.getString("StudentId")) != null) {
			return KindergartenServer.fail("您已经提交过了");
		}
		if (r.get("data").trim().isEmpty()) {
			return KindergartenServer.fail("请选择答案后提交");
		}
		Map<String, List<JSONObject>> picked = new LinkedHashMap<>();
		Map<String, String> typed = new LinkedHashMap<>();
		for (String entry : r.get("data").split("!\\*!")) {
			String[] parts = entry.split(",:,", 4);
			if (parts.length < 3) {
				return KindergartenServer.fail("答案格式不正确");
			}
			JSONObject question = null;
			JSONArray questions = row.getJSONArray("Quetions");
			for (int i = 0; i < questions.length(); i++) {
				if (questions.getJSONObject(i).getString("SurveyQuestionId").equals(parts[0].trim())) {
					question = questions.getJSONObject(i);
				}
			}
			JSONObject choice = null;
			for (int i = 0; question != null && i < question.getJSONArray("Choices").length(); i++) {
				if (question.getJSONArray("Choices").getJSONObject(i).getString("SurveyQuestionItemChoiceId").equals(parts[2].trim())) {
					choice = question.getJSONArray("Choices").getJSONObject(i);
				}
			}
			if (choice == null) {
				return KindergartenServer.fail("选项不存在");
			}
			String qid = question.getString("SurveyQuestionId");
			List<JSONObject> choices = picked.computeIfAbsent(qid, q -> new ArrayList<>());
			if (!choices.contains(choice)) {
				choices.add(choice);
			}
			if (choices.size() > 1 && !question.getString("OneOrMore").equals("1")) {
				return KindergartenServer.fail("单选题只能选一项");
			}
			if (parts.length == 4 && !parts[3].trim().isEmpty()) {
				typed.merge(qid, parts[3].trim(), (a, b) -> a + " " + b);
			}
		}
		JSONArray picks = new JSONArray();
		for (Map.Entry<String, List<JSONObject>> question : picked.entrySet()) {
			String words = typed.getOrDefault(question.getKey(), "");
			int max = KindergartenServer.number(maxWords(row, question.getKey()));
			if (max > 0 && words.length() > max) {
				return KindergartenServer.fail("填写内容不能超过" + max + "字");
			}
			for (JSONObject choice : question.getValue()) {
				JSONObject pick = new JSONObject();
				pick.put("SurveyQuestionId", question.getKey());
				pick.put("SurveyQuestionItemChoiceId", choice.getString("SurveyQuestionItemChoiceId"));
				boolean takesWords = choice.getString("HasWords").equals("1");
				pick.put("Words", takesWords ? words : "");
				words = takesWords ? "" : words;
				picks.put(pick);
			}
		}
		JSONObject stored = new JSONObject();
		stored.put("Kind", kind);
		stored.put("Id", row.getString("Id"));
		stored.put("StudentId", child.getString("StudentId"));
		stored.put("UserId", user.getString("id"));
		stored.put("CreateTime", now);
		stored.put("Choices", picks);
		s.table("surveyAnswers").put(stored);
		return KindergartenServer.envelope(0, "提交成功", null);
	}

	private static String maxWords(JSONObject row, String questionId) throws JSONException {
		JSONArray questions = row.getJSONArray("Quetions");
		for (int i = 0; i < questions.length(); i++) {
			if (questions.getJSONObject(i).getString("SurveyQuestionId").equals(questionId)) {
				return questions.getJSONObject(i).getString("MaxWords");
			}
		}
		return "0";
	}
}
