// Part of the stand-in for the app's servers (see PortalServer): accounts: sign in, sign up, phone check by SMS code, forgot password, Facebook and Twitter connect, the activity log.
package standin;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// Tables: "users" (with "password", "token", "phone", "activate" "0" until the phone is checked,
// "sms_code" and "temp_phone" while a code is out), "connections" (which Facebook access token or
// Twitter oauth token belongs to which member_id), "password_resets" (the reset mails sent),
// "signup_campaign" (the first record sets the landing's campaign button) and "logs".
class AccountRoutes {

    // Fields of a users record that never leave the server.
    private static final String[] SECRET = {"password", "sms_code", "temp_phone"};

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    AccountRoutes(PortalServer server) {
        store = server.store;

        // Email and password; the status texts are the ones SignInFragment compares.
        server.route("POST", "/1.0/login/items", r -> {
            Map<String, Object> user = byEmail(r.param("email"));
            if (user == null) {
                return PortalServer.map("success", "0", "status", "email salah");
            }
            if (!String.valueOf(user.get("password")).equals(r.param("password"))) {
                return PortalServer.map("success", "0", "status", "password salah");
            }
            List<Object> item = new ArrayList<>();
            item.add(user(user));
            return PortalServer.map("success", "1", "status", "berhasil", "item", item);
        });

        server.route("POST", "/1.0/user/check_email", r -> byEmail(r.param("email")) != null
                ? refused("Email sudah terdaftar") : PortalServer.map("status", "1", "result", PortalServer.map()));
        server.route("POST", "/1.0/user/check_phone", r -> store.first("users", "phone", r.param("phone")) != null
                ? refused("Nomor telepon sudah terdaftar") : PortalServer.map("status", "1", "result", PortalServer.map()));

        // A new member, not activated until the phone is checked; a provider token sent along is linked to it.
        server.route("POST", "/1.0/user/signup", r -> {
            Map<String, Object> user;
            synchronized (store) {
                if (byEmail(r.param("email")) != null) {
                    return refused("Email sudah terdaftar");
                }
                if (store.first("users", "phone", r.param("phone")) != null) {
                    return refused("Nomor telepon sudah terdaftar");
                }
                user = PortalServer.map("name", r.param("fullname"), "email", r.param("email").trim(), "password", r.param("password"),
                        "phone", r.param("phone"), "token", UUID.randomUUID().toString(), "image_user", "", "status", "",
                        "join_since", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "verified", "0", "activate", "0",
                        "have_phone", "1", "gender", "", "birthday", "", "city", "");
                store.insert("users", user);
                // The app names the provider under "facebook" for both networks
                String provider = r.param("facebook");
                if (provider != null) {
                    String token = "facebook".equals(provider) ? r.param("access_token") : r.param("oauth_token");
                    store.table("connections").add(PortalServer.map("provider", provider, "token", token, "member_id", user.get("id")));
                }
            }
            return PortalServer.map("status", "1", "result", session(user));
        });

        // A new code for the member, to "hp" when given (a number to check, kept as temp_phone) or
        // else to the member's phone; the SMS is this server's log.
        server.route("POST", "/1.0/confirmation/sms", r -> {
            Map<String, Object> user = store.first("users", "id", r.param("memberid"));
            if (user == null) {
                return PortalServer.map("status", "Member tidak ditemukan");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            String phone;
            synchronized (store) {
                if (r.param("hp") != null) {
                    user.put("temp_phone", r.param("hp"));
                }
                phone = String.valueOf(user.containsKey("temp_phone") ? user.get("temp_phone") : user.get("phone"));
                user.put("sms_code", code);
            }
            System.out.println("SMS to " + phone + ": your code is " + code);
            return PortalServer.map("status", "Kode verifikasi dikirim ke " + phone, "hp", phone);
        });

        // The right code activates the member and makes the checked number its phone.
        server.route("POST", "/1.0/confirmation/sms_confirmation", r -> {
            Map<String, Object> user = store.first("users", "id", r.param("memberid"));
            synchronized (store) {
                if (user == null || !user.containsKey("sms_code") || !user.get("sms_code").equals(r.param("code"))) {
                    return PortalServer.map("status", "0", "message", "Kode verifikasi salah");
                }
                user.remove("sms_code");
                if (user.containsKey("temp_phone")) {
                    user.put("phone", user.remove("temp_phone"));
                }
                user.put("have_phone", "1");
                user.put("activate", "1");
            }
            return PortalServer.map("status", "1", "message", "Nomor telepon terverifikasi", "hp", user.get("phone"));
        });

        // A known email gets a reset link (this server's log); the status texts are ForgotFragment's.
        server.route("POST", "/1.0/forgot/send", r -> {
            Map<String, Object> user = byEmail(r.param("email"));
            if (user == null) {
                return PortalServer.map("status", "email tidak terdaftar");
            }
            String code = UUID.randomUUID().toString();
            store.table("password_resets").add(PortalServer.map("member_id", user.get("id"), "email", user.get("email"), "code", code));
            System.out.println("Mail to " + user.get("email") + ": reset your password at http://newsportal.example/reset/" + code);
            return PortalServer.map("status", "berhasil");
        });

        server.route("POST", "/1.0/user/authorize_facebook", r -> connect("facebook", r.param("access_token")));
        server.route("POST", "/1.0/user/authorize_twitter", r -> connect("twitter", r.param("oauth_token")));

        // Every entry as sent (member_id, activity, information, item_id, date, ipaddress, useragent).
        server.route("POST", "/1.0/log/items", r -> {
            Map<String, Object> entry = new HashMap<>(r.form);
            store.insert("logs", entry);
            return PortalServer.map("status", "1", "id", entry.get("id"));
        });

        // The landing's campaign sign-up button: the first "signup_campaign" record, none when empty.
        server.route("GET", "/1.0/country/mmsbuttonsignup", r -> {
            List<Map<String, Object>> campaigns = store.table("signup_campaign");
            return campaigns.isEmpty() ? PortalServer.map("active_campaign", 0) : campaigns.get(0);
        });
    }

    // The member a provider token is linked to, signed in (or sent to the phone check) by the app; unknown otherwise.
    private Map<String, Object> connect(String provider, String token) {
        for (Map<String, Object> link : store.find("connections", c -> provider.equals(c.get("provider")) && String.valueOf(c.get("token")).equals(token))) {
            Map<String, Object> user = store.first("users", "id", link.get("member_id"));
            if (user != null) {
                return PortalServer.map("status", "1", "result", session(user));
            }
        }
        return PortalServer.map("status", "0", "message", "Akun " + provider + " belum terdaftar");
    }

    private Map<String, Object> byEmail(String email) {
        List<Map<String, Object>> found = store.find("users", u -> email != null && email.trim().equalsIgnoreCase(String.valueOf(u.get("email"))));
        return found.isEmpty() ? null : found.get(0);
    }

    private static Map<String, Object> refused(String message) {
        return PortalServer.map("status", "0", "result", PortalServer.map("error_message", message));
    }

    // A users record as SignInModel's item reads it, with the count of the member's videos.
    private Map<String, Object> user(Map<String, Object> record) {
        Map<String, Object> user = new HashMap<>(record);
        for (String field : SECRET) {
            user.remove(field);
        }
        user.put("videos", String.valueOf(store.find("articles", a -> String.valueOf(record.get("id")).equals(String.valueOf(a.get("member_id")))).size()));
        return user;
    }

    // The token and user of a sign-up or connect answer.
    private Map<String, Object> session(Map<String, Object> record) {
        Map<String, Object> user = user(record);
        return PortalServer.map("token", user.remove("token"), "user", user);
    }
}
