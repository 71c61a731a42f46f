/*
 * Part of the backend stand-in (see BackendServer): log-in. The salt comes back in msg; the app sends
 * SHA256(MD5(password) + salt) in lowercase hex, checked here against the account's stored MD5.
 */
package backend;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

class LoginApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(BackendServer s) {
        s.open("GET", "sys/getSalt/{username}", req -> {
            String account = req.var("username");
            findAccount(s, account);
            String salt = new BigInteger(64, RANDOM).toString(16);
            s.salts.put(account, salt);
            return new BackendServer.Reply(salt, null);
        });
        s.open("POST", "sys/login", req -> {
            String account = req.param("username");
            JsonObject user = findAccount(s, account);
            String salt = s.salts.remove(account);
            String sent = req.param("password");
            if (salt == null || sent == null || !sent.equalsIgnoreCase(hex("SHA-256", Store.str(user, "md5") + salt))) {
                throw new BackendServer.Fail("500", "用户名或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            s.sessions.put(token, user);
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            data.addProperty("account", account);
            data.add("employeeId", user.get("employeeId"));
            return data;
        });
        // the old password in plain text must match; the new one (at most 20 characters) is kept as its MD5
        s.route("POST", "sys/user/updatePassword", req -> {
            String old = req.param("password");
            String renewed = req.param("newPassword");
            if (old == null || !hex("MD5", old).equals(Store.str(req.user, "md5"))) {
                throw new BackendServer.Fail("500", "原密码错误");
            }
            if (renewed.length() > 20) {
                throw new BackendServer.Fail("500", "新密码须为6-20位");
            }
            req.user.addProperty("md5", hex("MD5", renewed));
            return null;
        });
        // ends the session: later calls with this token are refused
        s.route("GET", "sys/logouts", req -> {
            s.sessions.remove(req.token);
            return null;
        });
    }

    private static JsonObject findAccount(BackendServer s, String account) {
        for (JsonObject user : s.store.table("accounts")) {
            if (Store.str(user, "account").equals(account)) {
                return user;
            }
        }
        throw new BackendServer.Fail("500", "用户不存在");
    }

    /** Lowercase hex digest of the text's UTF-8 bytes. */
    static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
