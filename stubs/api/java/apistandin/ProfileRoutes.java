/* API stand-in: the routes of the app's profile screens (see ApiStandIn). */
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static apistandin.ApiStandIn.error;
import static apistandin.ApiStandIn.obj;
import static apistandin.ApiStandIn.ok;

final class ProfileRoutes {
    private ProfileRoutes() {
    }

    static void register(ApiStandIn s) {
        // the profile photo: image_id is an image stored by "upload" (GameRoutes)
        s.route("POST", "/user", req -> {
            if (req.user == null) {
                return error(401, "Unauthenticated.");
            }
            JsonObject upload = s.find("uploads", "id", req.form.get("image_id"));
            if (upload == null) {
                return error(422, "The selected image id is invalid.");
            }
            req.user.addProperty("image", upload.get("url").getAsString());
            return ok(obj("data", obj("id", req.user.get("id").getAsInt(),
                    "first_name", req.user.get("first_name").getAsString(),
                    "last_name", req.user.get("last_name").getAsString(),
                    "email", req.user.get("email").getAsString(),
                    "profile_image", req.user.get("image").getAsString())));
        });
        s.route("PUT", "/user/changepassword", req -> {
            if (req.user == null) {
                return error(401, "Unauthenticated.");
            }
            if (!req.user.get("password").getAsString().equals(req.form.get("password"))) {
                return error(401, "Invalid password.");
            }
            req.user.addProperty("password", req.form.get("newpassword"));
            return ok(obj("status", "Password changed successfully!"));
        });
        s.route("PUT", "/user/changeemail", req -> {
            if (req.user == null) {
                return error(401, "Unauthenticated.");
            }
            if (!req.user.get("password").getAsString().equals(req.form.get("password"))) {
                return error(401, "Invalid password.");
            }
            String email = req.form.get("email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return error(422, "The email must be a valid email address.");
            }
            if (s.find("users", "email", email) != null) {
                return error(422, "The email has already been taken.");
            }
            req.user.addProperty("email", email);
            return ok(obj("status", "Email changed successfully!"));
        });
        s.route("GET", "/user/notifications", req -> {
            if (req.user == null) {
                return error(401, "Unauthenticated.");
            }
            JsonArray mine = new JsonArray();
            for (JsonElement e : s.array("notifications")) {
                if (e.getAsJsonObject().get("user_id").equals(req.user.get("id"))) {
                    mine.add(e);
                }
            }
            return ok(obj("notifications", mine));
        });
        s.route("DELETE", "/user/notifications/(\\d+)", req -> {
            if (req.user == null) {
                return error(401, "Unauthenticated.");
            }
            JsonObject n = s.find("notifications", "id", req.group(1));
            if (n == null || !n.get("user_id").equals(req.user.get("id"))) {
                return error(404, "Notification not found.");
            }
            s.array("notifications").remove(n);
            return ok(obj("status", "Notification deleted."));
        });
    }
}
