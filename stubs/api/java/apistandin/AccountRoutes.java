/* API stand-in: the routes of the app's account screens (see ApiStandIn). */
package apistandin;

import com.google.gson.JsonObject;

import java.util.UUID;

import static apistandin.ApiStandIn.data;
import static apistandin.ApiStandIn.error;
import static apistandin.ApiStandIn.obj;
import static apistandin.ApiStandIn.ok;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(ApiStandIn s) {
        // the lowest app versionCode still accepted (ForceUpdate)
        s.route("GET", "/version", req -> ok(obj("min_version", s.db.get("min_version").getAsInt())));
        s.route("POST", "/login", req -> {
            JsonObject u = s.find("users", "email", req.form.get("email"));
            if (u == null || !u.get("password").getAsString().equals(req.form.get("password"))) {
                return error(401, "Invalid credentials.");
            }
            return ok(data(user(u)));
        });
        s.route("POST", "/password/reset", req -> {
            String email = req.form.get("email");
            if (email == null || s.find("users", "email", email) == null) {
                return error(404, "We can't find a user with that email address.");
            }
            s.array("password_resets").add(obj("email", email, "token", UUID.randomUUID().toString()));
            return ok(obj("status", "We have emailed your password reset link!"));
        });
        // is the address free for a new account?
        s.route("POST", "/verify", req -> {
            String email = req.form.get("email");
            if (email == null || email.isEmpty()) {
                return error(422, "The email field is required.");
            }
            if (s.find("users", "email", email) != null) {
                return error(422, "The email has already been taken.");
            }
            return ok(obj("status", "The email is available."));
        });
        s.route("POST", "/register", req -> {
            String email = req.form.get("email");
            for (String k : new String[] {"first_name", "last_name", "email", "password"}) {
                if (req.form.get(k) == null || req.form.get(k).isEmpty()) {
                    return error(422, "The " + k + " field is required.");
                }
            }
            if (s.find("users", "email", email) != null) {
                return error(422, "The email has already been taken.");
            }
            int id = s.nextId("users", "id");
            JsonObject u = obj("id", id, "email", email, "password", req.form.get("password"),
                    "first_name", req.form.get("first_name"), "last_name", req.form.get("last_name"),
                    "image", "{base}/images/user-" + id + ".png", "points", 0,
                    "token", "tok-" + UUID.randomUUID());
            s.array("users").add(u);
            return ok(data(user(u)));
        });
        // the firm's offices (ContactUsActivity)
        s.route("GET", "/branches", req -> ok(data(s.array("branches"))));
    }

    /** What the app stores of a user: everything but the password. */
    private static JsonObject user(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }
}
