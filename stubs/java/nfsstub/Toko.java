/*
 * NeoFood Seller stub server (a working stand-in for the seller backend, for runs and tests):
 * the store (warung). toko_get, toko_update (any subset of the fields), toko_logo (multipart upload,
 * served under /files/), geocode_reverse (nearest seeded place) and places_search (seeded places
 * by name, nearest first).
 */
package nfsstub;

import com.google.gson.*;
import java.util.*;
import static nfsstub.StubServer.*;

final class Toko {
    static final Set<String> JENIS = Set.of("rumah_makan", "restoran", "warung_kopi", "fnb", "bakery", "catering");

    /** The store as the app reads it (logo as URL). */
    static JsonObject json(StubServer s, JsonObject seller) {
        JsonObject t = seller.getAsJsonObject("toko").deepCopy();
        t.addProperty("logo_url", s.url(s(t, "logo")));
        t.remove("logo");
        return t;
    }

    static JsonObject toko(JsonObject seller) {
        need(Akun.hasToko(seller), "Warung belum aktif.");
        return seller.getAsJsonObject("toko");
    }

    static void register(StubServer s) {
        s.on("toko_get.php", r -> { JsonObject me = r.seller(); toko(me); return json(s, me); });

        s.on("toko_update.php", r -> {
            JsonObject me = r.seller(), t = toko(me), pj = t.getAsJsonObject("pajak");
            if (r.has("nama_tampilan")) need(r.s("nama_tampilan").length() >= 3, "Nama warung minimal 3 huruf.");
            if (r.has("jenis_usaha")) need(JENIS.contains(r.s("jenis_usaha")), "Jenis usaha tidak dikenal.");
            for (String k : List.of("jam_buka", "jam_tutup"))
                if (r.has(k)) need(r.s(k).matches("([01]\\d|2[0-3])[:.][0-5]\\d"), "Jam harus berformat JJ:MM.");
            if (r.has("npwp")) need(r.s("npwp").replaceAll("\\D", "").matches("|\\d{15,16}"), "NPWP harus 15 atau 16 digit.");
            if (r.has("lat") || r.has("lng")) { t.addProperty("lat", r.d("lat")); t.addProperty("lng", r.d("lng")); }
            for (String k : List.of("nama_tampilan", "jenis_usaha", "jam_buka", "jam_tutup", "deskripsi", "keterangan_libur", "alamat_maps", "jenis_penjual"))
                if (r.has(k)) t.addProperty(k, k.startsWith("jam") ? r.s(k).replace('.', ':') : r.s(k));
            for (String k : List.of("tutup_sementara", "boleh_cod")) if (r.has(k)) t.addProperty(k, r.b(k));
            if (r.has("npwp")) pj.addProperty("npwp", r.s("npwp"));
            for (String k : List.of("is_pkp", "pph22_bebas")) if (r.has(k)) pj.addProperty(k, r.b(k));
            JsonObject st = pj.getAsJsonObject("pph22_pernyataan");
            if (r.has("pph22_pernyataan_nama")) st.addProperty("nama", r.s("pph22_pernyataan_nama"));
            if (r.has("pph22_pernyataan_setuju")) st.addProperty("setuju", r.b("pph22_pernyataan_setuju"));
            if (r.has("pph22_pernyataan_tahun")) st.addProperty("tahun", r.i("pph22_pernyataan_tahun"));
            return ok(json(s, me), "Pengaturan warung disimpan.");
        });

        s.on("toko_logo.php", r -> {
            JsonObject me = r.seller(), t = toko(me);
            need(!r.parts.isEmpty(), "Pilih gambar logo.");
            Part p = r.parts.values().iterator().next();
            t.addProperty("logo", s.saveFile("logo" + i(me, "id"), p));
            return ok(o("logo_url", s.url(s(t, "logo"))), "Logo diperbarui.");
        });

        s.on("geocode_reverse.php", r -> {
            r.seller();
            double la = r.d("lat"), ln = r.d("lng");
            need(!Double.isNaN(la) && !Double.isNaN(ln), "lat dan lng wajib.");
            JsonObject best = null;
            for (JsonObject p : s.rows("places")) if (best == null || km(p, la, ln) < km(best, la, ln)) best = p;
            need(best != null, "Alamat tidak ditemukan.");
            return o("alamat", s(best, "alamat"), "nama", s(best, "nama"), "jarak_m", Math.round(km(best, la, ln) * 1000));
        });

        s.on("places_search.php", r -> {
            r.seller();
            String q = r.s("q").toLowerCase();
            need(q.length() >= 3, "Kata kunci minimal 3 huruf.");
            double la = r.d("lat"), ln = r.d("lng");
            List<JsonObject> hit = new ArrayList<>();
            for (JsonObject p : s.rows("places")) {
                String hay = (s(p, "nama") + " " + s(p, "alamat")).toLowerCase();
                if (Arrays.stream(q.split("[\\s,]+")).allMatch(hay::contains))
                    hit.add(o("nama", s(p, "nama"), "alamat", s(p, "alamat"), "label", s(p, "nama") + ", " + s(p, "alamat"),
                        "lat", d(p, "lat"), "lng", d(p, "lng")));
            }
            if (!Double.isNaN(la) && !Double.isNaN(ln)) hit.sort(Comparator.comparingDouble(p -> km(p, la, ln)));
            int lim = r.has("limit") ? Math.max(1, r.i("limit")) : 8;
            return o("hasil", hit.subList(0, Math.min(lim, hit.size())));
        });
    }

    static double km(JsonObject p, double la, double ln) {
        double dLa = Math.toRadians(d(p, "lat") - la), dLn = Math.toRadians(d(p, "lng") - ln);
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(Math.toRadians(la)) * Math.cos(Math.toRadians(d(p, "lat"))) * Math.pow(Math.sin(dLn / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }
}
