/*
 * NeoFood Seller stub server (a working stand-in for the seller backend, for runs and tests):
 * orders. pesanan_list, pesanan_detail, pesanan_aksi (terima -> siap -> neojek, tolak with refund,
 * sesuaikan_qty), pesanan_poll. Stand-ins: the buyer's app (POST /_stub/pesanan_baru places a new
 * order, paid unless cod) and the NeoJek courier (assigned at once; POST /_stub/kurir_selesai?id_pesanan=N
 * delivers).
 */
package nfsstub;

import com.google.gson.*;
import java.util.*;
import static nfsstub.StubServer.*;

final class Pesanan {
    /** status -> label, langkah (Terima, Disiapkan, Siap, NeoJek), next action, its label, hint. */
    static final Map<String, String[]> FLOW = Map.of(
        "baru", new String[]{"Pesanan masuk (COD)", "0", "terima", "Terima pesanan", "Bayar tunai ke kurir saat diantar."},
        "dibayar", new String[]{"Pesanan masuk", "0", "terima", "Terima pesanan", "Sudah dibayar pembeli. Terima lalu siapkan."},
        "disiapkan", new String[]{"Disiapkan", "1", "siap", "Tandai siap", "Tandai siap bila pesanan sudah dikemas."},
        "siap", new String[]{"Siap diambil", "2", "neojek", "Panggil NeoJek", "Panggil kurir NeoJek untuk mengantar."},
        "diantar", new String[]{"Diantar NeoJek", "3", "", "", "Kurir NeoJek sedang mengantar."},
        "selesai", new String[]{"Selesai", "4", "", "", ""},
        "batal", new String[]{"Dibatalkan", "0", "", "", ""});
    static final Map<String, String> NEXT = Map.of("terima", "disiapkan", "siap", "siap", "neojek", "diantar");

    static String st(JsonObject p) { return s(p, "status_pesanan"); }
    static String[] flow(JsonObject p) { return FLOW.getOrDefault(st(p), FLOW.get("baru")); }
    static List<JsonObject> items(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("items")) out.add(e.getAsJsonObject());
        return out;
    }
    static long total(JsonObject p) {
        long t = l(p, "ongkir");
        for (JsonObject it : items(p)) t += l(it, "harga") * l(it, "qty");
        return t;
    }
    static boolean bisaSesuaikan(JsonObject p) { return Set.of("baru", "dibayar", "disiapkan").contains(st(p)); }

    static JsonObject row(JsonObject p) {
        return o("id_pesanan", i(p, "id_pesanan"), "kode_pesanan", s(p, "kode_pesanan"), "status_pesanan", st(p),
            "status_label", flow(p)[0], "next_aksi", flow(p)[2], "total", total(p), "nama_pembeli", s(p, "nama_pembeli"),
            "created_at", s(p, "created_at"));
    }

    static JsonObject own(StubServer s, JsonObject me, int id) {
        JsonObject p = s.find("pesanan", "id_pesanan", id);
        need(p != null && i(p, "id_seller") == i(me, "id"), "Pesanan tidak ditemukan.");
        return p;
    }

    static void register(StubServer s) {
        s.on("pesanan_list.php", r -> {
            List<JsonObject> l = s.mine("pesanan", r.seller());
            l.sort(Comparator.comparingInt((JsonObject p) -> i(p, "id_pesanan")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject p : l) out.add(row(p));
            return out;
        });

        s.on("pesanan_detail.php", r -> {
            JsonObject p = own(s, r.seller(), r.i("id"));
            String[] f = flow(p);
            boolean cod = b(p, "cod"), adj = bisaSesuaikan(p);
            JsonArray its = new JsonArray();
            for (JsonObject it : items(p)) {
                JsonObject x = it.deepCopy();
                x.addProperty("boleh_sesuaikan", adj && l(it, "qty") > 1);
                its.add(x);
            }
            String hint = st(p).equals("batal") ? "Alasan: " + s(p, "alasan_batal") + (l(p, "refund") > 0 ? " · refund " + rupiah(l(p, "refund")) : "")
                : st(p).equals("diantar") ? "Kurir " + s(p, "kurir") + " sedang mengantar." : f[4];
            return o("pesanan", o("id_pesanan", i(p, "id_pesanan"), "kode_pesanan", s(p, "kode_pesanan"), "status_pesanan", st(p),
                    "status_label", f[0], "total", total(p), "ongkir", l(p, "ongkir"), "alamat_kirim", s(p, "alamat_kirim"),
                    "catatan", s(p, "catatan"), "metode_label", cod ? "COD (bayar di tempat)" : "Dompet NeoPay (lunas)",
                    "nama_pembeli", s(p, "nama_pembeli"), "hp_pembeli", s(p, "hp_pembeli"), "created_at", s(p, "created_at")),
                "dapur", o("next_aksi", f[2], "next_label", f[3], "next_hint", hint, "langkah", Integer.parseInt(f[1]),
                    "boleh_tolak", Set.of("baru", "dibayar", "disiapkan", "siap").contains(st(p)), "boleh_sesuaikan_qty", adj,
                    "sesuaikan_hint", adj ? (cod ? "Tagihan COD ikut turun." : "Selisih di-refund ke dompet pembeli.") : "", "is_cod", cod),
                "items", its);
        });

        s.on("pesanan_aksi.php", r -> {
            JsonObject me = r.seller(), p = own(s, me, r.i("id_pesanan"));
            String aksi = r.s("aksi"), kode = s(p, "kode_pesanan");
            if (aksi.equals("tolak")) {
                need(Set.of("baru", "dibayar", "disiapkan", "siap").contains(st(p)), "Pesanan ini tidak bisa dibatalkan lagi.");
                String alasan = r.s("alasan");
                need(!alasan.isBlank(), "Isi alasan pembatalan.");
                long refund = b(p, "cod") ? 0 : total(p);
                for (JsonObject it : items(p)) stok(s, it, l(it, "qty"));
                p.addProperty("status_pesanan", "batal");
                p.addProperty("alasan_batal", alasan);
                p.addProperty("refund", refund);
                return ok(row(p), "Pesanan " + kode + " dibatalkan." + (refund > 0 ? " Dana " + rupiah(refund) + " dikembalikan ke pembeli." : ""));
            }
            if (aksi.equals("sesuaikan_qty")) {
                need(bisaSesuaikan(p), "Qty tidak bisa diubah pada tahap ini.");
                JsonObject it = null;
                for (JsonObject x : items(p)) if (i(x, "id_item") == r.i("id_item")) it = x;
                need(it != null, "Item tidak ditemukan.");
                long q = r.l("qty"), lama = l(it, "qty");
                need(q >= 1 && q < lama, "Qty baru harus antara 1 dan " + (lama - 1) + ".");
                it.addProperty("qty", q);
                if (!r.s("catatan").isBlank()) it.addProperty("catatan_penjual", r.s("catatan"));
                stok(s, it, lama - q);
                long selisih = (lama - q) * l(it, "harga");
                if (!b(p, "cod")) p.addProperty("refund", l(p, "refund") + selisih);
                return ok(row(p), "Qty " + s(it, "nama") + " jadi " + q + ". " + (b(p, "cod") ? "Tagihan COD turun " : "Refund ") + rupiah(selisih) + ".");
            }
            need(NEXT.containsKey(aksi), "aksi tidak dikenal: " + aksi);
            need(flow(p)[2].equals(aksi), "Aksi tidak sesuai status pesanan (" + flow(p)[0] + ").");
            p.addProperty("status_pesanan", NEXT.get(aksi));
            if (aksi.equals("neojek")) {
                JsonArray k = s.arr("kurir");
                p.addProperty("kurir", k.isEmpty() ? "NeoJek" : k.get(i(p, "id_pesanan") % k.size()).getAsString());
                log("NeoJek: kurir " + s(p, "kurir") + " menjemput " + kode + "; selesaikan: POST " + s.baseUrl() + "_stub/kurir_selesai?id_pesanan=" + i(p, "id_pesanan"));
            }
            return ok(row(p), "Pesanan " + kode + ": " + flow(p)[0] + ".");
        });

        s.on("pesanan_poll.php", r -> {
            List<JsonObject> mine = s.mine("pesanan", r.seller());
            int latest = 0;
            JsonArray pending = new JsonArray();
            mine.sort(Comparator.comparingInt((JsonObject p) -> i(p, "id_pesanan")).reversed());
            for (JsonObject p : mine) {
                latest = Math.max(latest, i(p, "id_pesanan"));
                if (!Set.of("baru", "dibayar").contains(st(p))) continue;
                StringBuilder sb = new StringBuilder();
                for (JsonObject it : items(p)) sb.append(sb.length() > 0 ? ", " : "").append(l(it, "qty")).append("x ").append(s(it, "nama"));
                pending.add(o("id_pesanan", i(p, "id_pesanan"), "status", st(p), "kode", s(p, "kode_pesanan"),
                    "pembeli_nama", s(p, "nama_pembeli"), "items_ringkas", sb.toString(), "total", total(p)));
            }
            return o("latest_id", latest, "baru_count", pending.size(), "pending", pending);
        });

        s.on("_stub/pesanan_baru", r -> s.placeOrder(r.body));
        s.on("_stub/kurir_selesai", r -> s.courierDone(r.i("id_pesanan")));
    }

    /** Gives stock back to (n > 0) or takes it from (n < 0) the product / variant of an order item. */
    static void stok(StubServer s, JsonObject it, long n) {
        JsonObject p = s.find("produk", "id_index", i(it, "id_index"));
        if (p == null) return;
        JsonObject tgt = p;
        for (JsonElement e : p.getAsJsonArray("ukuran"))
            if (s(e.getAsJsonObject(), "nilai").equals(s(it, "varian"))) tgt = e.getAsJsonObject();
        need(l(tgt, "stok") + n >= 0, "Stok " + s(p, "nama") + " tidak cukup.");
        tgt.addProperty("stok", l(tgt, "stok") + n);
    }

    /** Buyer stand-in: places an order as the buyer's app would. req may be null or hold id_seller / hp_seller,
     *  nama_pembeli, hp_pembeli, alamat_kirim, catatan, cod, ongkir and items [{id_index, qty, varian, catatan}]. */
    static JsonObject place(StubServer s, JsonObject req) {
        JsonObject q = req == null ? new JsonObject() : req, seller = null;
        for (JsonObject x : s.rows("sellers"))
            if (seller == null && Akun.hasToko(x) && (q.has("id_seller") ? i(q, "id_seller") == i(x, "id")
                : !q.has("hp_seller") || hp(s(q, "hp_seller")).equals(hp(s(x, "hp"))))) seller = x;
        need(seller != null, "Warung tidak ditemukan.");
        JsonObject t = seller.getAsJsonObject("toko");
        need(!b(t, "tutup_sementara"), "Warung sedang tutup.");
        boolean cod = b(q, "cod");
        need(!cod || b(t, "boleh_cod"), "Warung ini tidak menerima COD.");
        JsonArray want = q.has("items") ? q.getAsJsonArray("items") : new JsonArray();
        if (want.isEmpty())
            for (JsonObject p : s.mine("produk", seller)) if (want.isEmpty() && b(p, "aktif") && l(p, "stok") > 0) want.add(o("id_index", i(p, "id_index"), "qty", 1));
        need(!want.isEmpty(), "Tidak ada menu yang bisa dipesan.");
        JsonArray items = new JsonArray();
        int n = 1;
        for (JsonElement e : want) {
            JsonObject w = e.getAsJsonObject(), p = s.find("produk", "id_index", i(w, "id_index"));
            need(p != null && i(p, "id_seller") == i(seller, "id") && b(p, "aktif"), "Menu tidak tersedia.");
            long harga = l(p, "harga"), qty = Math.max(1, l(w, "qty"));
            for (JsonElement v : p.getAsJsonArray("ukuran"))
                if (s(w, "varian").isEmpty() ? l(v.getAsJsonObject(), "stok") >= qty : s(v.getAsJsonObject(), "nilai").equals(s(w, "varian"))) {
                    w.addProperty("varian", s(v.getAsJsonObject(), "nilai"));
                    harga = l(v.getAsJsonObject(), "harga");
                }
            JsonObject it = o("id_item", n++, "id_index", i(p, "id_index"), "nama", s(p, "nama"), "varian", s(w, "varian"),
                "harga", harga, "qty", qty, "qty_awal", qty, "catatan", s(w, "catatan"));
            stok(s, it, -qty);
            items.add(it);
        }
        int id = s.nextId("pesanan", "id_pesanan");
        JsonObject p = o("id_pesanan", id, "id_seller", i(seller, "id"), "kode_pesanan", String.format("NF-%05d", id),
            "status_pesanan", cod ? "baru" : "dibayar", "cod", cod, "nama_pembeli", s(q, "nama_pembeli").isEmpty() ? "Pembeli Uji" : s(q, "nama_pembeli"),
            "hp_pembeli", s(q, "hp_pembeli").isEmpty() ? "081355500011" : s(q, "hp_pembeli"),
            "alamat_kirim", s(q, "alamat_kirim").isEmpty() ? "Jl. Pembeli No. 1" : s(q, "alamat_kirim"), "catatan", s(q, "catatan"),
            "ongkir", q.has("ongkir") ? l(q, "ongkir") : 8000, "refund", 0, "created_at", now(), "items", items);
        s.arr("pesanan").add(p);
        log("pembeli memesan " + s(p, "kode_pesanan") + " di warung #" + i(seller, "id") + " (" + st(p) + ", " + rupiah(total(p)) + ")");
        return ok(row(p), "Pesanan dibuat.");
    }

    /** Courier stand-in: the order is delivered. */
    static JsonObject done(StubServer s, int id) {
        JsonObject p = s.find("pesanan", "id_pesanan", id);
        need(p != null && st(p).equals("diantar"), "Pesanan tidak sedang diantar.");
        p.addProperty("status_pesanan", "selesai");
        return ok(row(p), "Pesanan diterima pembeli.");
    }
}
