package id.calrolix.neofood.seller.testing

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import java.io.File

/**
 * The app in its host, by hand: `mvn -o -q test -Dtest=AppStart -Dnfs.api.base=http://127.0.0.1:8080/`
 * (optional -Dnfs.login=email:password signs in first). Writes target/app/screen.txt and screen.png after
 * each step and runs the lines appended to target/app/commands.txt: `click <text>`, `type <label>=<text>`,
 * `wait <seconds>`, `quit`. Not part of the normal test run.
 */
class AppStart : NfsTestBase() {
    override val ownStub = false
    private val dir = File("target/app").apply { mkdirs() }

    @Test fun run() {
        System.getProperty("nfs.update.base") ?: System.setProperty("nfs.update.base", apiBase)
        System.getProperty("nfs.login")?.split(":", limit = 2)?.let { signIn(it[0], it[1]) }
        val commands = File(dir, "commands.txt").apply { writeText("") }
        launch()
        var done = 0
        var last = "(start)"
        while (true) {
            pass(1000)
            write(last)
            val lines = commands.readLines().map(String::trim).filter(String::isNotEmpty)
            if (lines.size <= done) continue
            val cmd = lines[done++]
            val (verb, arg) = (cmd.split(" ", limit = 2) + "").let { it[0] to it[1].trim() }
            last = "> $cmd" + runCatching {
                when (verb) {
                    "click" -> click(arg)
                    "type" -> arg.split("=", limit = 2).let { type(it[0].trim(), it.getOrElse(1) { "" }) }
                    "wait" -> pass((arg.toDoubleOrNull() ?: 1.0).times(1000).toLong())
                    "quit" -> { write(last); return }
                    else -> error("unknown command")
                }
                ""
            }.getOrElse { "\n! ${it.message?.lineSequence()?.first()}" }
            println(last)
        }
    }

    private fun write(last: String) {
        File(dir, "screen.txt").writeText("$last\n---\n" + screenTexts().joinToString("\n") + "\n")
        scenario?.onActivity { a ->
            val v = a.window.decorView
            val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            v.draw(Canvas(b))
            File(dir, "screen.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
