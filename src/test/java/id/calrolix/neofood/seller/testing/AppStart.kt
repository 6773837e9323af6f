package id.calrolix.neofood.seller.testing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.WindowManagerGlobal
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
        File(dir, "screen.txt").delete()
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
            // Every window (dialogs too), each at its place on screen.
            @Suppress("UNCHECKED_CAST")
            val views = WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }
                .get(WindowManagerGlobal.getInstance()) as List<View>
            val root = a.window.decorView
            val b = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            val c = Canvas(b)
            for (v in views.filter { it.isAttachedToWindow && it.width > 0 }) {
                val at = IntArray(2).also(v::getLocationOnScreen)
                if (v !== root) c.drawColor(0x66000000)
                c.save(); c.translate(at[0].toFloat(), at[1].toFloat()); v.draw(c); c.restore()
            }
            File(dir, "screen.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
