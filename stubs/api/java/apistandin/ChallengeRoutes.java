/* API stand-in: the routes of the app's challenge screens (see ApiStandIn). */
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class ChallengeRoutes {
    private ChallengeRoutes() {
    }

    static void register(ApiStandIn s) {
        // the current challenge
        s.route("GET", "/challenge", req -> ApiStandIn.ok(ApiStandIn.data(s.db.getAsJsonObject("challenge"))));

        s.route("GET", "/challenge/(\\d+)/verifyregistration", req -> {
            if (req.user == null) {
                return ApiStandIn.error(401, "Unauthenticated.");
            }
            for (JsonElement e : s.array("registrations")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("user_id").getAsInt() == req.user.get("id").getAsInt() && r.get("challenge_id").getAsInt() == req.group(1)) {
                    return ApiStandIn.ok(ApiStandIn.obj("registered", true, "ticket", ticket(s, r),
                            "schedule_url", s.db.getAsJsonObject("challenge").get("schedule_url").getAsString()));
                }
            }
            return ApiStandIn.ok(ApiStandIn.obj("registered", false));
        });

        // newest first: the photos screen shows those of the first one
        s.route("GET", "/pastchallenges", req -> ApiStandIn.ok(ApiStandIn.data(s.array("past_challenges"))));

        s.route("GET", "/challenge/(\\d+)/images", req -> {
            JsonArray images = new JsonArray();
            for (JsonElement e : s.array("challenge_images")) {
                if (e.getAsJsonObject().get("challenge_id").getAsInt() == req.group(1)) {
                    images.add(e);
                }
            }
            return ApiStandIn.ok(ApiStandIn.data(images));
        });

        // rows of one event by position, 10 a page; "search" keeps the rows whose name holds the text
        s.route("GET", "/event/(\\d+)/rankings", req -> {
            String search = req.query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.array("rankings")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject u = r.getAsJsonObject("user");
                String name = (u.get("first_name").getAsString() + " " + u.get("last_name").getAsString()).toLowerCase(Locale.ROOT);
                if (r.get("event_id").getAsInt() == req.group(1) && name.contains(search)) {
                    rows.add(r);
                }
            }
            rows.sort(Comparator.comparingInt(r -> r.get("position").getAsInt()));
            JsonArray items = new JsonArray();
            rows.forEach(items::add);
            return ApiStandIn.ok(s.page(req, items, 10));
        });
    }

    /**
     * The ticket of a registration {user_id, challenge_id, event_id (absent for a volunteer), sweater_id}: a volunteer's
     * has no race_type nor circuit_type, which is how the app knows it.
     */
    static JsonObject ticket(ApiStandIn s, JsonObject registration) {
        JsonObject challenge = s.db.getAsJsonObject("challenge");
        JsonObject user = s.find("users", "id", registration.get("user_id").getAsInt());
        JsonObject ticket = ApiStandIn.obj("name", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString(),
                "location", challenge.get("location"), "date", challenge.get("date"), "time", challenge.get("volunteer_start"));
        for (JsonElement e : challenge.getAsJsonObject("sweaters").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("sweater_id").getAsInt() == registration.get("sweater_id").getAsInt()) {
                ticket.add("sweater_size", e.getAsJsonObject().get("size"));
            }
        }
        if (registration.has("event_id")) {
            for (JsonElement e : challenge.getAsJsonObject("events").getAsJsonArray("data")) {
                JsonObject event = e.getAsJsonObject();
                if (event.get("event_id").getAsInt() == registration.get("event_id").getAsInt()) {
                    ticket.add("time", event.get("race_start"));
                    ticket.add("race_type", event.get("race_type"));
                    ticket.add("circuit_type", event.get("circuit_type"));
                }
            }
        }
        return ticket;
    }
}
