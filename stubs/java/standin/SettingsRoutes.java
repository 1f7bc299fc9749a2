// Part of the stand-in for the app's servers (see PortalServer): settings: edit profile and picture, change password, notification settings, static pages, city list and live TV info.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SettingsRoutes {

    // The notification settings a user can switch, on unless stored otherwise.
    private static final String[] SETTING_KEYS = {"notif_user_follow", "notif_article_like", "notif_article_comment"};

    // Pictures sent so far, which number their URLs.
    private int pictures;

    SettingsRoutes(PortalServer server) {
        Store store = server.store;

        // The own profile of the settings screens, by token and id; no user for a wrong pair.
        server.route("GET", "/1.0/user/item", r -> {
            Map<String, Object> user = store.first("users", "id", r.param("memberid"));
            if (user == null || !String.valueOf(user.get("token")).equals(r.param("token"))) {
                return PortalServer.map("status", 0, "message", "invalid token");
            }
            return PortalServer.map("status", 1, "user", profile(store, user));
        });

        // Stores the notification settings sent (any of SETTING_KEYS) for the token's user.
        server.route("POST", "/1.0/user/setting_update", r -> {
            Map<String, Object> user = store.first("users", "token", r.param("token"));
            if (user == null) {
                return PortalServer.map("status", "0", "message", "invalid token");
            }
            Map<String, Object> flags = flags(store, user.get("id"));
            for (String key : SETTING_KEYS) {
                if (r.param(key) != null) {
                    flags.put(key, "1".equals(r.param(key)) ? "1" : "0");
                }
            }
            return PortalServer.map("status", "1", "setting_flag", flags);
        });

        // Saves the changed fields of the profile form: the name comes as "username", the city as its id.
        server.route("POST", "/1.0/updateprofile/items", r -> {
            Map<String, Object> user = store.first("users", "id", r.param("id"));
            if (user == null) {
                return PortalServer.map("status", "0", "message", "unknown user");
            }
            synchronized (store) {
                if (r.param("username") != null) {
                    user.put("name", r.param("username"));
                }
                for (String field : new String[]{"gender", "birthday", "city"}) {
                    if (r.param(field) != null) {
                        user.put(field, r.param(field));
                    }
                }
            }
            return PortalServer.map("status", "1", "message", "profile saved");
        });

        // A new picture: its bytes go to the "media" table (url, data) that the media-host image
        // routes serve, under a URL of its own that becomes the user's image_user.
        server.route("POST", "/1.0/updateprofile/image_user", r -> {
            Map<String, Object> user = store.first("users", "id", r.param("id"));
            byte[] bytes = r.files.get("image");
            if (user == null || bytes == null || bytes.length == 0) {
                return PortalServer.map("status", 0, "message", user == null ? "unknown user" : "no picture sent");
            }
            synchronized (store) {
                String url = "http://media-host.example/images/avatars/" + user.get("id") + "-" + (++pictures) + ".png";
                store.table("media").add(PortalServer.map("url", url, "data", bytes));
                user.put("image_user", url);
            }
            return PortalServer.map("status", 1, "message", "picture saved", "image_user", user.get("image_user"));
        });

        // Checks the current password ("oldpass"), then changes it ("oldpassword", "password"); alert "1" is success.
        server.route("POST", "/1.0/change/check", r -> {
            Map<String, Object> user = store.first("users", "id", r.param("id"));
            boolean right = user != null && String.valueOf(user.get("password")).equals(r.param("oldpass"));
            return PortalServer.map("alert", right ? "1" : "0", "status", right ? "Password is right" : "Your current password is wrong");
        });
        server.route("POST", "/1.0/change/hit", r -> {
            Map<String, Object> user = store.first("users", "id", r.param("id"));
            if (user == null || !String.valueOf(user.get("password")).equals(r.param("oldpassword"))) {
                return PortalServer.map("alert", "0", "status", "Your current password is wrong");
            }
            String password = r.param("password");
            if (password == null || password.isEmpty()) {
                return PortalServer.map("alert", "0", "status", "The new password is empty");
            }
            user.put("password", password);
            return PortalServer.map("alert", "1", "status", "Your password has been changed");
        });

        // Static pages by id, none for an unknown id.
        server.route("GET", "/1.0/staticpage/items", r -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> page : store.find("static_pages", p -> String.valueOf(p.get("id")).equals(r.param("id")))) {
                items.add(PortalServer.map("id", page.get("id"), "title", page.get("title"), "content", page.get("content")));
            }
            return PortalServer.map("item", items);
        });

        server.route("GET", "/1.0/dataoption/all", r -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> city : store.table("cities")) {
                items.add(PortalServer.map("id", city.get("id"), "name", city.get("name")));
            }
            return PortalServer.map("item", items);
        });

        // The live TV stream: the first "stream_tv" record, with "recommended_usage" youtube or hls.
        server.route("GET", "/info/nettv", r -> {
            List<Map<String, Object>> streams = store.table("stream_tv");
            if (streams.isEmpty()) {
                return new PortalServer.Response(503, "application/json", "{\"status\":\"0\"}".getBytes("UTF-8"));
            }
            Map<String, Object> stream = streams.get(0);
            return PortalServer.map("status", "1", "result", PortalServer.map("recommended_usage", stream.get("recommended_usage"),
                    "youtube_id", stream.get("youtube_id"), "android_hls", stream.get("android_hls")));
        });
    }

    // A users record as the app's UserProfile1Model reads it: flags and gender as numbers.
    private static Map<String, Object> profile(Store store, Map<String, Object> user) {
        Map<String, Object> profile = new HashMap<>();
        for (String field : new String[]{"name", "email", "verified", "image_user", "join_since", "birthday", "phone", "phone_type"}) {
            profile.put(field, user.get(field));
        }
        profile.put("id", number(user.get("id")));
        profile.put("gender", number(user.get("gender")));
        profile.put("gender_str", number(user.get("gender")) == 1 ? "Female" : "Male");
        profile.put("have_phone", number(user.get("have_phone")));
        profile.put("activate", number(user.get("activate")));
        Object tempPhone = user.get("temp_phone");
        boolean pending = tempPhone != null && !String.valueOf(tempPhone).isEmpty();
        profile.put("temp_phone", pending ? tempPhone : null);
        profile.put("have_temp_phone", pending ? 1 : 0);
        Map<String, Object> flags = new HashMap<>();
        for (Map.Entry<String, Object> flag : flags(store, user.get("id")).entrySet()) {
            if (flag.getKey().startsWith("notif_")) {
                flags.put(flag.getKey(), number(flag.getValue()));
            }
        }
        profile.put("setting_flag", flags);
        return profile;
    }

    // The user's "setting_flags" record, made with every setting on when there is none.
    private static Map<String, Object> flags(Store store, Object userId) {
        synchronized (store) {
            Map<String, Object> flags = store.first("setting_flags", "user_id", userId);
            if (flags == null) {
                flags = PortalServer.map("user_id", String.valueOf(userId));
                for (String key : SETTING_KEYS) {
                    flags.put(key, "1");
                }
                store.table("setting_flags").add(flags);
            }
            return flags;
        }
    }

    private static int number(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
