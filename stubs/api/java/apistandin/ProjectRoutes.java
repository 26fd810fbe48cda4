/* API stand-in: the routes of the app's project screens (see ApiStandIn). */
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class ProjectRoutes {
    private ProjectRoutes() {
    }

    static void register(ApiStandIn s) {
        s.route("GET", "/categories", req -> ApiStandIn.ok(ApiStandIn.data(s.array("categories"))));

        // projects as list items, 8 a page; "category" keeps those of one category
        s.route("GET", "/projects", req -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : s.array("projects")) {
                JsonObject p = e.getAsJsonObject();
                if (req.query.containsKey("category")
                        && !p.getAsJsonArray("categories").contains(new JsonPrimitive(Integer.parseInt(req.query.get("category"))))) {
                    continue;
                }
                items.add(ApiStandIn.obj("project_id", p.get("project_id"), "title", p.get("title"), "city", p.get("city"),
                        "image", p.getAsJsonArray("images").get(0)));
            }
            return ApiStandIn.ok(s.page(req, items, 8));
        });

        s.route("GET", "/projects/locations", req -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : s.array("projects")) {
                JsonObject p = e.getAsJsonObject();
                items.add(ApiStandIn.obj("project_id", p.get("project_id"), "coordinates", p.get("coordinates")));
            }
            return ApiStandIn.ok(ApiStandIn.data(items));
        });

        s.route("GET", "/project/(\\d+)", req -> {
            JsonObject p = s.find("projects", "project_id", req.group(1));
            if (p == null) {
                return ApiStandIn.error(404, "Not found.");
            }
            JsonArray images = new JsonArray();
            for (JsonElement url : p.getAsJsonArray("images")) {
                images.add(ApiStandIn.obj("url", url));
            }
            JsonArray categories = new JsonArray();
            for (JsonElement id : p.getAsJsonArray("categories")) {
                categories.add(s.find("categories", "category_id", id.getAsInt()));
            }
            JsonObject data = ApiStandIn.obj("project_id", p.get("project_id"), "title", p.get("title"), "city", p.get("city"),
                    "client", p.get("client"), "year", p.get("year"), "description", p.get("description"),
                    "site_url", p.get("site_url"), "images", ApiStandIn.data(images), "categories", ApiStandIn.data(categories));
            return ApiStandIn.ok(ApiStandIn.data(data));
        });

        // newest first, 10 a page; created_at as a plain string in the list
        s.route("GET", "/articles", req -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : s.array("articles")) {
                JsonObject a = e.getAsJsonObject();
                items.add(ApiStandIn.obj("article_id", a.get("article_id"), "title", a.get("title"),
                        "image", a.getAsJsonArray("images").get(0), "body", a.get("body"), "created_at", a.get("created_at")));
            }
            return ApiStandIn.ok(s.page(req, items, 10));
        });

        s.route("GET", "/article/(\\d+)", req -> {
            JsonObject a = s.find("articles", "article_id", req.group(1));
            if (a == null) {
                return ApiStandIn.error(404, "Not found.");
            }
            JsonArray images = new JsonArray();
            for (JsonElement url : a.getAsJsonArray("images")) {
                images.add(ApiStandIn.obj("url", url));
            }
            JsonArray tags = new JsonArray();
            for (JsonElement name : a.getAsJsonArray("tags")) {
                tags.add(ApiStandIn.obj("tag_id", tags.size() + 1, "name", name));
            }
            JsonObject data = ApiStandIn.obj("article_id", a.get("article_id"), "title", a.get("title"), "body", a.get("body"),
                    "author", a.get("author"), "url", a.get("url"), "created_at", ApiStandIn.obj("date", a.get("created_at")),
                    "images", ApiStandIn.data(images), "tags", ApiStandIn.data(tags));
            return ApiStandIn.ok(ApiStandIn.data(data));
        });
    }
}
