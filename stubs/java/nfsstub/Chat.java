/*
 * NeoFood Seller stub server (a working stand-in for the seller backend, for runs and tests):
 * buyer chat. chat.php aksi=inbox (threads with preview), aksi=pesan (a thread's messages, saya = sent
 * by the seller), aksi=kirim (POST, id_thread in the query or body, {isi}).
 */
package nfsstub;

import com.google.gson.*;
import java.util.*;
import static nfsstub.StubServer.*;

final class Chat {
    static JsonArray pesan(JsonObject t) { return t.getAsJsonArray("pesan"); }
    static JsonObject last(JsonObject t) { return pesan(t).isEmpty() ? new JsonObject() : pesan(t).get(pesan(t).size() - 1).getAsJsonObject(); }

    static void register(StubServer s) {
        s.on("chat.php", r -> {
            JsonObject me = r.seller();
            String aksi = r.s("aksi").isEmpty() ? "inbox" : r.s("aksi");
            if (aksi.equals("inbox")) {
                List<JsonObject> l = s.mine("chat", me);
                l.sort(Comparator.comparing((JsonObject t) -> s(last(t), "waktu")).reversed());
                JsonArray out = new JsonArray();
                for (JsonObject t : l)
                    out.add(o("id_thread", i(t, "id_thread"), "pembeli", s(t, "pembeli"), "preview", s(last(t), "isi"), "waktu", s(last(t), "waktu")));
                return o("threads", out);
            }
            JsonObject t = s.find("chat", "id_thread", r.i("id_thread"));
            need(t != null && i(t, "id_seller") == i(me, "id"), "Percakapan tidak ditemukan.");
            if (aksi.equals("kirim") || r.method.equals("POST")) {
                String isi = r.s("isi");
                need(!isi.isBlank(), "Pesan kosong.");
                pesan(t).add(o("saya", true, "isi", isi, "waktu", now()));
                return ok(o("id_thread", i(t, "id_thread"), "jumlah", pesan(t).size()), "Terkirim.");
            }
            need(aksi.equals("pesan"), "aksi tidak dikenal: " + aksi);
            return o("id_thread", i(t, "id_thread"), "pembeli", s(t, "pembeli"), "pesan", pesan(t));
        });
    }
}
