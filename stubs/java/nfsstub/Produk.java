/*
 * NeoFood Seller stub server (a working stand-in for the seller backend, for runs and tests):
 * menu products. produk_list, produk_detail, produk_status (hapus / aktif / nonaktif),
 * produk_simpan (multipart create or update with size variants (ukuran) from ukuran_json, their images
 * in file parts foto_ukuran_<i>
 * kept under /files/), kategori_saran, kategori_rename.
 */
package nfsstub;

import com.google.gson.*;
import java.util.*;
import static nfsstub.StubServer.*;

final class Produk {
    /** A product as the app reads it: gambar as URL; each size variant (ukuran) keeps its stored file as thumb, with thumb_url. */
    static JsonObject json(StubServer s, JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("id_seller");
        o.addProperty("gambar", s.url(s(p, "gambar")));
        for (JsonElement e : o.getAsJsonArray("ukuran")) e.getAsJsonObject().addProperty("thumb_url", s.url(s(e.getAsJsonObject(), "thumb")));
        o.addProperty("punya_varian", !o.getAsJsonArray("ukuran").isEmpty());
        return o;
    }

    static JsonObject own(StubServer s, JsonObject me, int id) {
        JsonObject p = s.find("produk", "id_index", id);
        need(p != null && i(p, "id_seller") == i(me, "id"), "Menu tidak ditemukan.");
        return p;
    }

    static void register(StubServer s) {
        s.on("produk_list.php", r -> {
            JsonObject me = r.seller();
            Toko.toko(me);
            JsonArray out = new JsonArray();
            for (JsonObject p : s.mine("produk", me)) out.add(json(s, p));
            return out;
        });

        s.on("produk_detail.php", r -> json(s, own(s, r.seller(), r.i("id"))));

        s.on("produk_status.php", r -> {
            JsonObject me = r.seller(), p = own(s, me, r.i("id_index"));
            String aksi = r.s("aksi");
            if (aksi.equals("hapus")) {
                s.arr("produk").remove(p);
                return ok(null, "Menu \"" + s(p, "nama") + "\" dihapus.");
            }
            need(Set.of("aktif", "nonaktif").contains(aksi), "aksi tidak dikenal: " + aksi);
            boolean aktif = aksi.equals("aktif");
            p.addProperty("aktif", aktif);
            return ok(json(s, p), aktif ? "Menu ditampilkan." : "Menu disembunyikan.");
        });

        s.on("produk_simpan.php", r -> {
            JsonObject me = r.seller();
            Toko.toko(me);
            boolean edit = r.i("id_index") > 0;
            JsonObject p = edit ? own(s, me, r.i("id_index")) : o("id_index", s.nextId("produk", "id_index"), "id_seller", i(me, "id"),
                "aktif", true, "gambar", "", "ukuran", new JsonArray(), "created_at", now());
            need(r.s("nama").length() >= 2, "Nama menu minimal 2 huruf.");
            need(r.l("harga") > 0, "Harga harus lebih dari 0.");
            need(r.s("stok").matches("\\d+"), "Stok harus angka 0 atau lebih.");
            need(Set.of("halal", "non_halal").contains(r.s("status_halal")), "Pilih pernyataan Halal atau Non-halal.");
            Set<String> known = new HashSet<>();
            for (JsonElement e : p.getAsJsonArray("ukuran")) known.add(s(e.getAsJsonObject(), "thumb"));
            JsonArray vs = new JsonArray();
            String uj = r.s("ukuran_json");
            JsonArray rows = uj.isEmpty() ? new JsonArray() : JsonParser.parseString(uj).getAsJsonArray();
            for (int k = 0; k < rows.size(); k++) {
                JsonObject u = rows.get(k).getAsJsonObject();
                String nilai = s(u, "nilai").isEmpty() ? s(u, "nama") : s(u, "nilai");
                if (nilai.isBlank()) continue;
                need(l(u, "harga") > 0, "Harga varian " + nilai + " harus lebih dari 0.");
                Part f = varianPart(r, k);
                String keep = s(u, "thumb_keep").isEmpty() ? s(u, "thumb") : s(u, "thumb_keep");
                keep = keep.substring(keep.lastIndexOf('/') + 1);
                String g = f != null ? s.saveFile("varian", f) : known.contains(keep) || s.files.containsKey(keep) ? keep : "";
                need(!g.isEmpty(), "Setiap varian wajib punya gambar produk.");
                vs.add(o("nilai", nilai.trim(), "harga", l(u, "harga"), "stok", Math.max(0, l(u, "stok")), "thumb", g));
            }
            Part foto = r.parts.get("gambar");
            if (foto != null) p.addProperty("gambar", s.saveFile("produk", foto));
            p.addProperty("nama", r.s("nama"));
            p.addProperty("harga", r.l("harga"));
            p.addProperty("stok", r.l("stok"));
            p.addProperty("kategori", r.s("kategori"));
            p.addProperty("status_halal", r.s("status_halal"));
            p.add("ukuran", vs);
            if (!edit) s.arr("produk").add(p);
            return ok(o("id_index", i(p, "id_index"), "produk", json(s, p)), edit ? "Menu diperbarui." : "Menu ditambahkan.");
        });

        s.on("kategori_saran.php", r -> {
            JsonObject me = r.seller();
            LinkedHashSet<String> k = new LinkedHashSet<>();
            for (JsonObject p : s.mine("produk", me)) if (!s(p, "kategori").isBlank()) k.add(s(p, "kategori"));
            for (JsonElement e : s.arr("kategori_default")) k.add(e.getAsString());
            return G.toJsonTree(k);
        });

        s.on("kategori_rename.php", r -> {
            JsonObject me = r.seller();
            String dari = r.s("dari"), ke = r.s("ke");
            need(!dari.isEmpty() && !ke.isEmpty(), "Isi dari dan ke.");
            int n = 0;
            for (JsonObject p : s.mine("produk", me)) if (s(p, "kategori").equalsIgnoreCase(dari)) { p.addProperty("kategori", ke); n++; }
            need(n > 0, "Kategori \"" + dari + "\" tidak ditemukan.");
            return ok(o("diubah", n), n + " menu dipindah ke kategori " + ke + ".");
        });
    }

    /** The uploaded image of variant row k: a file part other than "gambar" whose name holds the number k. */
    static Part varianPart(StubServer.Req r, int k) {
        for (Part p : r.parts.values())
            if (!p.name().equals("gambar") && p.name().replaceAll("\\D+", " ").trim().equals(String.valueOf(k))) return p;
        return null;
    }
}
