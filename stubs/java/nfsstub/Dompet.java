/*
 * NeoFood Seller stub server (a working stand-in for the seller backend, for runs and tests):
 * the wallet. dompet_saldo, dompet_mutasi, dompet_tarik (minimum and balance checked), dompet_topup
 * (opens a QRIS order; the QRIS fee is cut from what comes in) and dompet_topup_status,
 * dompet_neopay_bayar (PIN and balance checked, money moves to the seller of the phone in the QR),
 * rekening.php (saved bank accounts). QRIS gateway stand-in: POST /_stub/topup_settle?order_id=...
 * (the gateway's paid callback).
 */
package nfsstub;

import com.google.gson.*;
import java.util.*;
import static nfsstub.StubServer.*;

final class Dompet {
    static final long MIN_TARIK = 50_000, MIN_TOPUP = 10_000, MIN_BAYAR = 1_000;

    static void mutasi(StubServer s, JsonObject seller, String tipe, long jumlah, String ket, String status) {
        s.arr("mutasi").add(o("id", s.nextId("mutasi", "id"), "id_seller", i(seller, "id"), "tipe", tipe, "jumlah", jumlah,
            "keterangan", ket, "status", status, "tanggal", now()));
    }
    static void saldo(JsonObject seller, long delta) { seller.addProperty("saldo", l(seller, "saldo") + delta); }
    static String shopHp(JsonObject x) { return Akun.hasToko(x) && !s(x.getAsJsonObject("toko"), "hp").isEmpty() ? s(x.getAsJsonObject("toko"), "hp") : s(x, "hp"); }
    static JsonObject rek(JsonObject r) {
        return o("id_rekening", i(r, "id_rekening"), "bank_nama", s(r, "bank_nama"), "nomor_rekening", s(r, "nomor_rekening"),
            "nama_pemilik", s(r, "nama_pemilik"));
    }
    static JsonArray rekList(StubServer s, JsonObject me) {
        JsonArray a = new JsonArray();
        for (JsonObject r : s.mine("rekening", me)) a.add(rek(r));
        return a;
    }

    static void register(StubServer s) {
        s.on("dompet_saldo.php", r -> {
            JsonObject me = r.seller();
            return o("saldo", l(me, "saldo"), "punya_pin", !s(me, "pin").isEmpty());
        });

        s.on("dompet_mutasi.php", r -> {
            List<JsonObject> l = s.mine("mutasi", r.seller());
            l.sort(Comparator.comparingInt((JsonObject m) -> i(m, "id")).reversed());
            int lim = r.has("limit") ? Math.max(1, r.i("limit")) : 30;
            JsonArray rows = new JsonArray();
            for (JsonObject m : l.subList(0, Math.min(lim, l.size()))) { JsonObject x = m.deepCopy(); x.remove("id_seller"); rows.add(x); }
            return o("rows", rows);
        });

        s.on("dompet_tarik.php", r -> {
            JsonObject me = r.seller();
            long n = r.l("jumlah");
            need(n >= MIN_TARIK, "Minimal tarik " + rupiah(MIN_TARIK) + ".");
            need(n <= l(me, "saldo"), "Saldo tidak cukup.");
            JsonObject rk;
            if (r.i("id_rekening") > 0) {
                rk = s.find("rekening", "id_rekening", r.i("id_rekening"));
                need(rk != null && i(rk, "id_seller") == i(me, "id"), "Rekening tidak ditemukan.");
            } else rk = rekeningDari(r);
            saldo(me, -n);
            mutasi(s, me, "tarik", n, "Tarik ke " + s(rk, "bank_nama") + " " + s(rk, "nomor_rekening") + " a.n. " + s(rk, "nama_pemilik"), "diproses");
            return ok(o("saldo", l(me, "saldo"), "jumlah", n, "status", "diproses"), "Penarikan " + rupiah(n) + " diproses.");
        });

        s.on("dompet_topup.php", r -> {
            JsonObject me = r.seller();
            long n = r.l("nominal");
            need(n >= MIN_TOPUP, "Minimal top up " + rupiah(MIN_TOPUP) + ".");
            long fee = Math.round(n * 0.007);
            String id = "TU" + i(me, "id") + "-" + (s.arr("topup").size() + 1001), ref = "QR" + Long.toString(System.nanoTime(), 36).toUpperCase();
            JsonObject t = o("order_id", id, "reference", ref, "id_seller", i(me, "id"), "jumlah", n, "fee_platform", fee,
                "status", "pending", "created_at", now());
            s.arr("topup").add(t);
            log("QRIS: order " + id + " " + rupiah(n) + " menunggu bayar; lunasi: POST " + s.baseUrl() + "_stub/topup_settle?order_id=" + id);
            String qr = "NEOPAYQRIS|" + id + "|" + ref + "|" + n;
            return ok(o("order_id", id, "reference", ref, "jumlah", n, "fee_platform", fee, "qr_content", qr, "checkout_url", ""), "Scan QRIS untuk membayar.");
        });

        s.on("dompet_topup_status.php", r -> {
            JsonObject me = r.seller(), t = s.find("topup", "order_id", r.s("order_id"));
            need(t != null && i(t, "id_seller") == i(me, "id"), "Order top up tidak ditemukan.");
            return o("order_id", s(t, "order_id"), "status", s(t, "status"), "settled", s(t, "status").equals("settled"), "saldo", l(me, "saldo"));
        });

        s.on("_stub/topup_settle", r -> s.settleTopup(r.s("order_id")));

        s.on("dompet_neopay_bayar.php", r -> {
            JsonObject me = r.seller();
            String to = hp(r.s("to_hp"));
            long n = r.l("jumlah");
            JsonElement lk = r.el("locked");
            long locked = lk == null ? 0 : l(lk.getAsJsonObject(), "jumlah");
            need(!s(me, "pin").isEmpty(), "Buat PIN dompet dulu (Warung › PIN Dompet).");
            need(r.s("pin").equals(s(me, "pin")), "PIN salah.");
            need(n >= MIN_BAYAR, "Nominal minimal " + rupiah(MIN_BAYAR) + ".");
            need(locked <= 0 || n == locked, "Nominal harus " + rupiah(locked) + " sesuai QR.");
            JsonObject dest = null;
            for (JsonObject x : s.rows("sellers")) if (!to.isEmpty() && (hp(s(x, "hp")).equals(to) || hp(shopHp(x)).equals(to))) dest = x;
            need(dest != null, "Nomor tujuan tidak terdaftar di NeoPay.");
            need(n <= l(me, "saldo"), "Saldo tidak cukup.");
            String nama = Akun.hasToko(dest) ? s(dest.getAsJsonObject("toko"), "nama_tampilan") : s(dest, "nama");
            String namaSaya = Akun.hasToko(me) ? s(me.getAsJsonObject("toko"), "nama_tampilan") : s(me, "nama");
            saldo(me, -n);
            saldo(dest, n);
            mutasi(s, me, "neopay", n, r.s("keterangan").isEmpty() ? "Bayar ke " + nama : r.s("keterangan"), "sukses");
            mutasi(s, dest, "neopay_in", n, "Terima dari " + namaSaya, "sukses");
            String kode = "NP" + s.nextId("mutasi", "id");
            return ok(o("saldo", l(me, "saldo"), "penerima", nama, "kode", kode, "jumlah", n), "Pembayaran " + rupiah(n) + " ke " + nama + " berhasil.");
        });

        s.on("rekening.php", r -> {
            JsonObject me = r.seller();
            if (r.method.equals("POST")) {
                JsonObject rk = rekeningDari(r);
                for (JsonObject x : s.mine("rekening", me))
                    need(!(s(x, "bank_nama").equalsIgnoreCase(s(rk, "bank_nama")) && s(x, "nomor_rekening").equals(s(rk, "nomor_rekening"))), "Rekening sudah tersimpan.");
                rk.addProperty("id_rekening", s.nextId("rekening", "id_rekening"));
                rk.addProperty("id_seller", i(me, "id"));
                s.arr("rekening").add(rk);
                return ok(o("id_rekening", i(rk, "id_rekening")), "Rekening disimpan.");
            }
            return o("rekening", rekList(s, me));
        });
    }

    /** A bank account from the request (either set of names the app sends), checked. */
    static JsonObject rekeningDari(StubServer.Req r) {
        String bank = r.s("bank_nama", "bank"), no = r.s("nomor_rekening", "no_rekening").replaceAll("[\\s.-]", ""),
            nama = r.s("nama_pemilik", "nama_rekening");
        need(!bank.isEmpty(), "Isi nama bank.");
        need(no.matches("\\d{6,20}"), "Nomor rekening harus 6-20 digit angka.");
        need(nama.length() >= 3, "Isi nama pemilik rekening.");
        return o("bank_nama", bank, "nomor_rekening", no, "nama_pemilik", nama);
    }

    /** QRIS gateway callback stand-in: marks the top-up paid and credits the wallet (once); a blank id = the newest pending one. */
    static JsonObject settle(StubServer s, String orderId) {
        JsonObject t = s.find("topup", "order_id", orderId);
        if (orderId == null || orderId.isBlank()) for (JsonObject x : s.rows("topup")) if (s(x, "status").equals("pending")) t = x;
        orderId = s(t, "order_id");
        need(t != null, "Order top up tidak ditemukan.");
        JsonObject me = s.find("sellers", "id", i(t, "id_seller"));
        if (!s(t, "status").equals("settled")) {
            t.addProperty("status", "settled");
            t.addProperty("settled_at", now());
            long masuk = l(t, "jumlah") - l(t, "fee_platform");
            saldo(me, masuk);
            mutasi(s, me, "topup", masuk, "Top up QRIS " + orderId + " (biaya " + rupiah(l(t, "fee_platform")) + ")", "sukses");
        }
        return ok(o("order_id", orderId, "status", "settled", "saldo", l(me, "saldo")), "Top up lunas.");
    }
}
