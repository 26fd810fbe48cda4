/* API stand-in: the routes of the app's game screens (see ApiStandIn). */
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static apistandin.ApiStandIn.data;
import static apistandin.ApiStandIn.error;
import static apistandin.ApiStandIn.obj;
import static apistandin.ApiStandIn.ok;

/**
 * Data: "questions" (each with its statement, category, answers and, for a multiple choice, the
 * id of the right one), "current_question", "question_answers" (state pending, accepted or
 * refused), "level_thresholds" (ascending from 0 points), "game_players" (members ranked with the
 * users) and "uploads" (pictures sent by the app).
 */
final class GameRoutes {
    static final String SENT = "Your answer was sent, we will get back to you shortly!";

    private GameRoutes() {
    }

    static void register(ApiStandIn s) {
        // the game of the month: the current question only
        s.route("GET", "/questions", req -> {
            JsonObject q = s.find("questions", "question_id", s.db.get("current_question").getAsInt());
            JsonArray list = new JsonArray();
            list.add(obj("question_id", q.get("question_id"), "description", q.get("description"),
                    "points_rewarded", q.get("points_rewarded"), "image", q.get("image"), "start_date", q.get("start_date")));
            return ok(data(list));
        });
        s.route("GET", "/question/(\\d+)", req -> {
            JsonObject q = s.find("questions", "question_id", req.group(1));
            if (q == null) {
                return error(404, "Question not found.");
            }
            JsonObject d = obj("question_id", q.get("question_id"), "statement", q.get("statement"), "category", q.get("category"));
            if (q.has("answers")) {
                JsonArray answers = new JsonArray();
                for (JsonElement a : q.getAsJsonArray("answers")) {
                    answers.add(obj("id", a.getAsJsonObject().get("id"), "statement", a.getAsJsonObject().get("statement")));
                }
                d.add("answers", answers);
            }
            return ok(data(d));
        });
        // exactly one key: answered (nothing sent yet), validated (graded) or pending
        s.route("GET", "/question/(\\d+)/verifysubmit", req -> {
            if (req.user == null) {
                return error(401, "Unauthenticated.");
            }
            JsonObject last = lastAnswer(s, req.groups[1], req.user);
            if (last == null) {
                return ok(obj("answered", false));
            }
            String state = last.get("state").getAsString();
            return ok(state.equals("pending") ? obj("pending", true) : obj("validated", state.equals("accepted")));
        });
        // an answer: a choice (answer_id) is graded at once; a text (question_answer) or a picture (image_id) waits
        s.route("POST", "/question/(\\d+)", req -> {
            if (req.user == null) {
                return error(401, "Unauthenticated.");
            }
            JsonObject q = s.find("questions", "question_id", req.group(1));
            if (q == null) {
                return error(404, "Question not found.");
            }
            JsonObject last = lastAnswer(s, req.groups[1], req.user);
            if (last != null && !last.get("state").getAsString().equals("refused")) {
                return ok(obj("status", "You have already answered this question."));
            }
            String kind = q.getAsJsonObject("category").get("category_name").getAsString();
            JsonObject answer = obj("id", s.nextId("question_answers", "id"), "question_id", q.get("question_id"),
                    "user_id", req.user.get("id"), "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            String value;
            if (kind.equals("Multiple Choice")) {
                value = req.form.get("answer_id");
                if (value == null || value.isEmpty()) {
                    return error(422, "The answer id field is required.");
                }
                boolean right = q.get("right_answer").getAsString().equals(value);
                answer.addProperty("answer_id", Integer.parseInt(value));
                answer.addProperty("state", right ? "accepted" : "refused");
                s.array("question_answers").add(answer);
                if (right) {
                    req.user.addProperty("points", req.user.get("points").getAsInt() + q.get("points_rewarded").getAsInt());
                }
                return ok(obj("validated", right));
            }
            if (kind.equals("Picture")) {
                JsonObject upload = s.find("uploads", "id", req.form.get("image_id"));
                if (upload == null || !upload.get("user_id").equals(req.user.get("id"))) {
                    return error(422, "The selected image id is invalid.");
                }
                answer.add("image_url", upload.get("url"));
            } else {
                value = req.form.get("question_answer");
                if (value == null || value.isEmpty()) {
                    return error(422, "The question answer field is required.");
                }
                answer.addProperty("answer", value);
            }
            answer.addProperty("state", "pending");
            s.array("question_answers").add(answer);
            return ok(obj("status", SENT));
        });
        // the wall: accepted answers to the current question, newest first
        s.route("GET", "/questions/feed", req -> {
            JsonArray posts = new JsonArray();
            List<JsonObject> answers = new ArrayList<>();
            for (JsonElement e : s.array("question_answers")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("question_id").getAsInt() == s.db.get("current_question").getAsInt()
                        && a.get("state").getAsString().equals("accepted")) {
                    answers.add(0, a);
                }
            }
            for (JsonObject a : answers) {
                JsonObject p = obj("created_at", a.get("created_at"), "user", person(member(s, a.get("user_id").getAsInt())));
                if (a.has("image_url")) {
                    p.add("image_url", a.get("image_url"));
                }
                posts.add(p);
            }
            return ok(s.page(req, posts, 10));
        });
        // users and players by points; "search" keeps the rows whose name holds it, with their true position
        s.route("GET", "/rankings", req -> {
            List<JsonObject> members = new ArrayList<>();
            for (String key : new String[] {"users", "game_players"}) {
                for (JsonElement e : s.array(key)) {
                    members.add(e.getAsJsonObject());
                }
            }
            members.sort((a, b) -> b.get("points").getAsInt() - a.get("points").getAsInt());
            String search = req.query.get("search");
            JsonArray rows = new JsonArray();
            for (int i = 0; i < members.size(); i++) {
                JsonObject m = members.get(i);
                String name = (m.get("first_name").getAsString() + " " + m.get("last_name").getAsString()).toLowerCase(Locale.ROOT);
                if (search == null || (!search.trim().isEmpty() && name.contains(search.trim().toLowerCase(Locale.ROOT)))) {
                    rows.add(obj("position", i + 1, "points", m.get("points"), "user", person(m)));
                }
            }
            return ok(s.page(req, rows, 10));
        });
        s.route("GET", "/levelthresholds", req -> ok(data(s.array("level_thresholds"))));
        // a picture (image = base64), kept for the game's photo answers and the profile photo
        s.route("POST", "/upload", req -> {
            if (req.user == null) {
                return error(401, "Unauthenticated.");
            }
            String image = req.form.get("image");
            if (image == null || image.isEmpty()) {
                return error(422, "The image field is required.");
            }
            Base64.getDecoder().decode(image);
            int id = s.nextId("uploads", "id");
            String url = "{base}/images/upload-" + id + ".png";
            s.array("uploads").add(obj("id", id, "user_id", req.user.get("id"), "url", url, "image", image));
            return ok(obj("success", true, "image_id", String.valueOf(id), "image_url", url));
        });
    }

    /** This user's latest answer to the question, or null. */
    private static JsonObject lastAnswer(ApiStandIn s, String questionId, JsonObject user) {
        JsonObject last = null;
        for (JsonElement e : s.array("question_answers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("question_id").getAsString().equals(questionId) && a.get("user_id").equals(user.get("id"))) {
                last = a;
            }
        }
        return last;
    }

    private static JsonObject member(ApiStandIn s, int id) {
        JsonObject u = s.find("users", "id", id);
        return u != null ? u : s.find("game_players", "id", id);
    }

    private static JsonObject person(JsonObject m) {
        return obj("first_name", m.get("first_name"), "last_name", m.get("last_name"), "profile_image", m.get("image"));
    }
}
