/*
 * NeoFood Seller stub server (a working stand-in for the seller backend, for runs and tests):
 * PPOB (pulsa, data, PLN token...) paid from the wallet. ppob.php aksi=meta (categories), produk
 * (a category's products for a destination; pulsa/data by the number's operator), beli (POST: checks
 * and deducts the price, records the purchase as pending), riwayat, status (ref). The biller behind it
 * is a plain stand-in: a pending purchase succeeds, with a serial / token, when its status is asked.
 */
package nfsstub;

import com.google.gson.*;
import java.util.*;
import static nfsstub.StubServer.*;

final class Ppob {
    static final Map<String, String> OPERATOR = new LinkedHashMap<>();
    static {
        for (String p : "0811 0812 0813 0821 0822 0823 0851 0852 0853".split(" ")) OPERATOR.put(p, "telkomsel");
        for (String p : "0814 0815 0816 0855 0856 0857 0858".split(" ")) OPERATOR.put(p, "indosat");
        for (String p : "0817 0818 0819 0859 0877 0878".split(" ")) OPERATOR.put(p, "xl");
        for (String p : "0895 0896 0897 0898 0899".split(" ")) OPERATOR.put(p, "tri");
    }

    /** Checks the destination for the category; returns the operator ("" when none applies). */
    static String tujuan(String kat, String t) {
        if (kat.equals("pln")) { need(t.matches("\\d{11,12}"), "Nomor meter/ID pelanggan PLN harus 11-12 digit."); return ""; }
        need(t.matches("08\\d{8,11}"), "Nomor HP tujuan tidak valid.");
        String op = OPERATOR.get(t.substring(0, 4));
        need(op != null || !Set.of("pulsa", "data").contains(kat), "Operator nomor " + t + " tidak dikenal.");
        return op == null ? "" : op;
    }

    static List<JsonObject> produk(StubServer s, String kat, String op) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.state.getAsJsonObject("ppob").getAsJsonArray("produk")) {
            JsonObject p = e.getAsJsonObject();
            if (s(p, "kat").equals(kat) && (s(p, "operator").isEmpty() || s(p, "operator").equals(op))) out.add(p);
        }
        return out;
    }

    static void register(StubServer s) {
        s.on("ppob.php", r -> {
            JsonObject me = r.seller();
            String aksi = r.s("aksi").isEmpty() ? "meta" : r.s("aksi"), kat = r.s("kat"), t = r.s("tujuan").replaceAll("[\\s-]", "");
            switch (aksi) {
                case "meta":
                    return o("kategori", s.state.getAsJsonObject("ppob").get("kategori"), "saldo", l(me, "saldo"));
                case "produk": {
                    String op = tujuan(kat, t);
                    return o("kat", kat, "tujuan", t, "operator", op, "produk", produk(s, kat, op));
                }
                case "beli": {
                    need(r.method.equals("POST"), "Gunakan POST.");
                    String op = tujuan(kat, t);
                    JsonObject p = null;
                    for (JsonObject x : produk(s, kat, op)) if (s(x, "kode").equals(r.s("kode"))) p = x;
                    need(p != null, "Produk tidak tersedia untuk nomor ini.");
                    long harga = l(p, "harga");
                    need(harga <= l(me, "saldo"), "Saldo tidak cukup.");
                    Dompet.saldo(me, -harga);
                    int id = s.nextId("ppob_trx", "id");
                    String ref = String.format("PPOB%06d", id);
                    JsonObject trx = o("id", id, "ref_id", ref, "id_seller", i(me, "id"), "kat", kat, "kode", s(p, "kode"), "produk", s(p, "nama"),
                        "tujuan", t, "harga", harga, "status", "pending", "sn", "", "tanggal", now());
                    s.arr("ppob_trx").add(trx);
                    Dompet.mutasi(s, me, "ppob", harga, s(p, "nama") + " " + t + " (" + ref + ")", "sukses");
                    log("biller: " + ref + " " + s(p, "nama") + " ke " + t + " diproses");
                    return ok(o("ref_id", ref, "status", "pending", "harga", harga, "saldo", l(me, "saldo"),
                        "message", "Transaksi " + s(p, "nama") + " ke " + t + " diproses."), "Transaksi diproses.");
                }
                case "riwayat": {
                    List<JsonObject> l = s.mine("ppob_trx", me);
                    l.sort(Comparator.comparingInt((JsonObject x) -> i(x, "id")).reversed());
                    JsonArray rows = new JsonArray();
                    for (JsonObject x : l) { JsonObject c = x.deepCopy(); c.remove("id_seller"); rows.add(c); }
                    return o("rows", rows);
                }
                case "status": {
                    JsonObject x = s.find("ppob_trx", "ref_id", r.s("ref"));
                    need(x != null && i(x, "id_seller") == i(me, "id"), "Transaksi tidak ditemukan.");
                    return biller(x);
                }
                default:
                    throw new Fail("aksi tidak dikenal: " + aksi);
            }
        });
    }

    /** Biller stand-in: a pending purchase is delivered (serial number, or a 20-digit token for PLN). */
    static JsonObject biller(JsonObject x) {
        if (s(x, "status").equals("pending")) {
            String sn = s(x, "kat").equals("pln") ? String.format("%020d", Math.abs((long) (s(x, "ref_id") + s(x, "tujuan")).hashCode()) * 7919L)
                : "SN" + s(x, "ref_id").substring(4) + s(x, "tujuan").substring(s(x, "tujuan").length() - 4);
            x.addProperty("status", "sukses");
            x.addProperty("sn", sn);
        }
        JsonObject o = x.deepCopy();
        o.remove("id_seller");
        return o;
    }
}
