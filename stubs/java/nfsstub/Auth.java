/*
 * NeoFood Seller stub server (a working stand-in for the seller backend, for runs and tests):
 * sign-in. OTP by phone for login or registration (the SMS gateway stand-in is the log, and
 * auth_otp_autofill hands the code of a challenge back), email + password login, logout (revokes
 * the token).
 */
package nfsstub;

import com.google.gson.JsonObject;
import java.util.*;
import static nfsstub.StubServer.*;

final class Auth {
    static final long OTP_TTL_MS = 5 * 60_000;

    static void register(StubServer s) {
        Map<String, JsonObject> ch = s.challenges;

        s.on("auth_otp_request.php", r -> {
            String hp = hp(r.s("hp")), intent = r.s("intent").isEmpty() ? "login" : r.s("intent");
            need(hp.matches("08\\d{8,12}"), "Nomor HP tidak valid.");
            JsonObject seller = byHp(s, hp);
            if (intent.equals("daftar")) {
                need(seller == null, "Nomor sudah terdaftar. Silakan masuk.");
                need(r.s("nama").length() >= 2, "Isi nama lengkap.");
            } else {
                need(intent.equals("login"), "intent tidak dikenal.");
                need(seller != null, "Nomor belum terdaftar. Silakan daftar dulu.");
            }
            String challenge = Long.toHexString(s.rnd.nextLong() & Long.MAX_VALUE) + Integer.toHexString(s.rnd.nextInt(1 << 16));
            String code = String.format("%06d", s.rnd.nextInt(1_000_000));
            ch.put(challenge, o("hp", hp, "intent", intent, "nama", r.s("nama"), "code", code,
                "exp", System.currentTimeMillis() + OTP_TTL_MS));
            log("SMS ke " + hp + ": kode OTP NeoFood Seller " + code + " (challenge " + challenge + ")");
            JsonObject env = ok(o("hp", hp, "intent", intent), "Kode OTP dikirim ke " + hp);
            env.addProperty("challenge", challenge);
            env.addProperty("autofill", true);
            return env;
        });

        s.on("auth_otp_autofill.php", r -> {
            JsonObject c = live(ch, r.s("challenge"));
            JsonObject env = ok(null);
            env.addProperty("autofill", true);
            env.addProperty("code", s(c, "code"));
            return env;
        });

        s.on("auth_otp_verify.php", r -> {
            String id = r.s("challenge");
            JsonObject c = live(ch, id);
            need(s(c, "code").equals(r.s("code")), "Kode OTP salah.");
            ch.remove(id);
            JsonObject seller = byHp(s, s(c, "hp"));
            if (s(c, "intent").equals("daftar")) {
                need(seller == null, "Nomor sudah terdaftar. Silakan masuk.");
                seller = o("id", s.nextId("sellers", "id"), "nama", s(c, "nama"), "hp", s(c, "hp"), "email", "",
                    "password", "", "pin", "", "saldo", 0, "toko", null, "pengajuan", null, "created_at", now());
                s.arr("sellers").add(seller);
                log("seller baru #" + i(seller, "id") + " " + s(c, "hp"));
            }
            need(seller != null, "Akun tidak ditemukan.");
            return session(s, seller);
        });

        s.on("auth_password_login.php", r -> {
            String email = r.s("email").toLowerCase();
            need(!email.isEmpty() && !r.s("password").isEmpty(), "Isi email dan password.");
            JsonObject seller = null;
            for (JsonObject x : s.rows("sellers")) if (s(x, "email").equalsIgnoreCase(email)) seller = x;
            need(seller != null && !s(seller, "password").isEmpty() && s(seller, "password").equals(r.s("password")),
                "Email atau password salah.");
            return session(s, seller);
        });

        s.on("auth_logout.php", r -> {
            r.seller();
            s.tokens.remove(r.token());
            return ok(null, "Berhasil keluar.");
        });
    }

    static JsonObject live(Map<String, JsonObject> ch, String id) {
        JsonObject c = ch.get(id);
        need(c != null, "Kode OTP tidak berlaku. Minta kode baru.");
        if (l(c, "exp") < System.currentTimeMillis()) { ch.remove(id); throw new Fail("Kode OTP kedaluwarsa. Minta kode baru."); }
        return c;
    }

    static JsonObject byHp(StubServer s, String hp) {
        for (JsonObject x : s.rows("sellers")) if (hp(s(x, "hp")).equals(hp)) return x;
        return null;
    }

    /** Issues a new token for the seller: the login reply. */
    static JsonObject session(StubServer s, JsonObject seller) {
        String t = "nfs_" + UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(t, i(seller, "id"));
        JsonObject env = ok(o("has_toko", Akun.hasToko(seller), "nama", s(seller, "nama")), "Berhasil masuk.");
        env.addProperty("access_token", t);
        env.addProperty("expires_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 86_400_000)));
        env.addProperty("id_pelanggan", i(seller, "id"));
        return env;
    }
}
