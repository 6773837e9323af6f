/*
 * NeoFood Seller stub server (a working stand-in for the seller backend, for runs and tests):
 * the account. me.php (store state, pending application, MoU text), akun.php (profile, wallet PIN,
 * email change recorded as pending), fcm_register (device tokens per seller). Stand-in for the admin's
 * review of a store application: POST /_stub/pengajuan?id_seller=N[&status=aktif|ditolak].
 */
package nfsstub;

import com.google.gson.*;
import static nfsstub.StubServer.*;

final class Akun {
    static boolean hasToko(JsonObject seller) {
        JsonElement t = seller.get("toko");
        return t != null && t.isJsonObject() && i(t.getAsJsonObject(), "id_etalase") > 0;
    }

    static void register(StubServer s) {
        s.on("me.php", r -> {
            JsonObject me = r.seller();
            JsonElement p = me.get("pengajuan");
            return o("id", i(me, "id"), "nama", s(me, "nama"), "hp", s(me, "hp"), "email", s(me, "email"),
                "has_toko", hasToko(me), "mou_teks", s(s.state, "mou_teks"),
                "toko", hasToko(me) ? Toko.json(s, me) : null, "pengajuan", p == null ? JsonNull.INSTANCE : p);
        });

        s.on("akun.php", r -> {
            JsonObject me = r.seller();
            String aksi = r.s("aksi").isEmpty() ? "profil" : r.s("aksi"), pin = s(me, "pin"), pw = s(me, "password");
            if (aksi.equals("profil")) {
                JsonObject t = hasToko(me) ? me.getAsJsonObject("toko") : null;
                return o("email", s(me, "email"), "email_pending", s(me, "email_pending"), "punya_pin", !pin.isEmpty(),
                    "pin_perlu_password", pin.isEmpty() && !pw.isEmpty(), "phone", s(me, "hp"), "name", s(me, "nama"),
                    "shop_phone", t == null ? null : s(t, "hp"), "shop_name", t == null ? null : s(t, "nama_tampilan"));
            }
            need(r.method.equals("POST"), "Gunakan POST.");
            if (aksi.equals("pin")) {
                String baru = r.s("pin_baru");
                need(baru.matches("\\d{6}"), "PIN harus 6 digit angka.");
                if (!pin.isEmpty()) {
                    if (!r.s("pin_lama").isEmpty()) need(r.s("pin_lama").equals(pin), "PIN lama salah.");
                    else need(!pw.isEmpty() && r.s("password").equals(pw), "Isi PIN lama yang benar.");
                } else if (!pw.isEmpty()) need(r.s("password").equals(pw), "Password akun salah.");
                me.addProperty("pin", baru);
                return ok(o("message", pin.isEmpty() ? "PIN dompet dibuat." : "PIN dompet diganti.", "punya_pin", true));
            }
            if (aksi.equals("email")) {
                String email = r.s("email_baru").toLowerCase();
                need(email.matches("[^@\\s]+@[^@\\s]+\\.[a-z]{2,}"), "Format email tidak valid.");
                me.addProperty("email_pending", email);
                log("Email aktivasi dikirim ke " + email);
                return ok(o("message", "Link aktivasi dikirim ke " + email + ".", "langsung_aktif", false, "email_pending", email));
            }
            throw new Fail("aksi tidak dikenal: " + aksi);
        });

        s.on("_stub/pengajuan", r -> {
            JsonObject x = s.find("sellers", "id", r.i("id_seller"));
            need(x != null && x.get("pengajuan").isJsonObject(), "Pengajuan tidak ditemukan.");
            JsonObject p = x.getAsJsonObject("pengajuan");
            String st = r.s("status").isEmpty() ? "aktif" : r.s("status");
            p.addProperty("status_pengajuan", st);
            if (st.equals("aktif")) x.add("toko", o("id_etalase", 100 + i(x, "id"), "nama_tampilan", s(p, "nama_tampilan"), "jenis_usaha", "rumah_makan",
                "jam_buka", "08:00", "jam_tutup", "20:00", "tutup_sementara", false, "boleh_cod", true, "deskripsi", "", "keterangan_libur", "", "logo", "",
                "alamat_maps", "", "lat", 0, "lng", 0, "hp", s(x, "hp"), "jenis_penjual", "pribadi",
                "pajak", o("npwp", "", "is_pkp", false, "pph22_bebas", false, "pph22_pernyataan", o("nama", "", "setuju", false, "tahun", 0))));
            return ok(o("has_toko", hasToko(x), "pengajuan", p), "Pengajuan " + st + ".");
        });

        s.on("fcm_register.php", r -> {
            JsonObject me = r.seller();
            need(!r.s("token").isEmpty(), "Token FCM kosong.");
            if (!me.has("fcm_tokens")) me.add("fcm_tokens", new JsonArray());
            JsonArray list = me.getAsJsonArray("fcm_tokens");
            for (int k = list.size() - 1; k >= 0; k--)
                if (s(list.get(k).getAsJsonObject(), "token").equals(r.s("token"))) list.remove(k);
            list.add(o("token", r.s("token"), "platform", r.s("platform"), "app_id", r.s("app_id"), "app_vc", r.i("app_vc"), "updated_at", now()));
            return ok(o("terdaftar", list.size()), "Token terdaftar.");
        });
    }
}
