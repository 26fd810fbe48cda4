/*
 * API stand-in: the routes of the app's registration screens (see ApiStandIn): a volunteer's or a runner's
 * registration (stored in "registrations", read back by verifyregistration), the sponsorship packages and the
 * sponsors' gifts (stored in "gifts").
 */
package apistandin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class RegistrationRoutes {
    private RegistrationRoutes() {
    }

    static void register(ApiStandIn s) {
        // volunteer: a sweater, no event, nothing to pay
        s.route("POST", "/challenge/(\\d+)/register", req -> {
            JsonObject challenge = challenge(s, req.group(1));
            ApiStandIn.Reply refused = refusal(s, req, challenge);
            if (refused != null) {
                return refused;
            }
            return registered(s, challenge, ApiStandIn.obj("user_id", req.user.get("id").getAsInt(),
                    "challenge_id", req.group(1), "sweater_id", Integer.parseInt(req.form.get("sweater_id"))), false);
        });

        // runner or walker: one event of the current challenge, paid by card
        s.route("POST", "/event/(\\d+)/register", req -> {
            JsonObject challenge = s.db.getAsJsonObject("challenge");
            JsonObject event = null;
            for (JsonElement e : challenge.getAsJsonObject("events").getAsJsonArray("data")) {
                if (e.getAsJsonObject().get("event_id").getAsInt() == req.group(1)) {
                    event = e.getAsJsonObject();
                }
            }
            ApiStandIn.Reply refused = refusal(s, req, event == null ? null : challenge);
            if (refused != null) {
                return refused;
            }
            if (req.form.getOrDefault("card_token", "").isEmpty()) {
                return ApiStandIn.error(402, "A card token is required.");
            }
            return registered(s, challenge, ApiStandIn.obj("user_id", req.user.get("id").getAsInt(),
                    "challenge_id", challenge.get("challenge_id").getAsInt(), "event_id", req.group(1),
                    "sweater_id", Integer.parseInt(req.form.get("sweater_id"))), true);
        });

        s.route("GET", "/challenge/(\\d+)/packages", req -> {
            JsonObject sponsorship = s.find("sponsorship", "challenge_id", req.group(1));
            if (sponsorship == null) {
                return ApiStandIn.error(404, "No packages for this challenge.");
            }
            return ApiStandIn.ok(ApiStandIn.obj("packages", sponsorship.get("packages"),
                    "package_disclaimer", sponsorship.get("package_disclaimer")));
        });

        // a sponsor's gift; one paid by card needs the card token
        s.route("POST", "/challenge/(\\d+)/gift", req -> {
            if (req.user == null) {
                return ApiStandIn.error(401, "Unauthenticated.");
            }
            if (challenge(s, req.group(1)) == null) {
                return ApiStandIn.error(404, "No such challenge.");
            }
            for (String field : new String[]{"name", "company", "email", "phone", "payment_method", "amount"}) {
                if (req.form.getOrDefault(field, "").trim().isEmpty()) {
                    return ApiStandIn.error(422, "The " + field + " field is required.");
                }
            }
            double amount = Double.parseDouble(req.form.get("amount"));
            if (amount <= 0) {
                return ApiStandIn.error(422, "The amount must be positive.");
            }
            boolean card = req.form.get("payment_method").equals("credit");
            if (card && req.form.getOrDefault("card_token", "").isEmpty()) {
                return ApiStandIn.error(402, "A card token is required.");
            }
            JsonObject gift = ApiStandIn.obj("gift_id", s.nextId("gifts", "gift_id"), "user_id", req.user.get("id").getAsInt(),
                    "challenge_id", req.group(1), "name", req.form.get("name"), "company", req.form.get("company"),
                    "email", req.form.get("email"), "phone", req.form.get("phone"),
                    "payment_method", req.form.get("payment_method"), "amount", amount, "paid", card);
            s.array("gifts").add(gift);
            return ApiStandIn.ok(ApiStandIn.obj("gift", gift));
        });
    }

    /** The current challenge if its id is given, else null. */
    private static JsonObject challenge(ApiStandIn s, int id) {
        JsonObject challenge = s.db.getAsJsonObject("challenge");
        return challenge.get("challenge_id").getAsInt() == id ? challenge : null;
    }

    /** Why a registration can't be taken: no user, no such challenge or event, an unknown sweater, already registered. */
    private static ApiStandIn.Reply refusal(ApiStandIn s, ApiStandIn.Req req, JsonObject challenge) {
        if (req.user == null) {
            return ApiStandIn.error(401, "Unauthenticated.");
        }
        if (challenge == null) {
            return ApiStandIn.error(404, "Not found.");
        }
        boolean sweater = false;
        for (JsonElement e : challenge.getAsJsonObject("sweaters").getAsJsonArray("data")) {
            sweater |= e.getAsJsonObject().get("sweater_id").getAsString().equals(req.form.get("sweater_id"));
        }
        if (!sweater) {
            return ApiStandIn.error(422, "The sweater_id is invalid.");
        }
        for (JsonElement e : s.array("registrations")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("user_id").getAsInt() == req.user.get("id").getAsInt()
                    && r.get("challenge_id").getAsInt() == challenge.get("challenge_id").getAsInt()) {
                return ApiStandIn.error(409, "Already registered to this challenge.");
            }
        }
        return null;
    }

    private static ApiStandIn.Reply registered(ApiStandIn s, JsonObject challenge, JsonObject registration, boolean paid) {
        s.array("registrations").add(registration);
        JsonObject reply = ApiStandIn.obj("ticket", ChallengeRoutes.ticket(s, registration),
                "schedule_url", challenge.get("schedule_url"));
        if (paid) {
            reply.add("payment", challenge.get("inscription_cost"));
        }
        return ApiStandIn.ok(reply);
    }
}
