package id.calrolix.neofood.seller.testing

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.gson.JsonParser
import id.calrolix.neofood.seller.MainActivity
import id.calrolix.neofood.seller.NeoFoodSellerApp
import kotlinx.coroutines.runBlocking
import nfsstub.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Base of the app's tests: a fresh stub server (copy of stubs/seed.json) per test, the app pointed at it,
 * Firebase initialised, no stored token; [signIn] stores one through the stub's login, [launch] starts
 * MainActivity through the launcher intent. Network calls run on real threads, so waits use real time.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h800dp") // width stays 320dp: wider screens freeze dialogs with text fields (robolectric#8460)
abstract class NfsTestBase {
    @get:Rule val rule = createEmptyComposeRule()
    lateinit var stub: StubServer
    var scenario: ActivityScenario<MainActivity>? = null
    val app: NeoFoodSellerApp get() = ApplicationProvider.getApplicationContext()
    /** Whether the test starts its own stub (else nfs.api.base names a running one). */
    protected open val ownStub = true

    @Before fun nfsSetUp() {
        if (ownStub) {
            val seed = File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(File("stubs/seed.json").readText()) }
            stub = StubServer.start(0, seed.path)
            System.setProperty("nfs.api.base", stub.baseUrl())
            System.setProperty("nfs.update.base", stub.baseUrl())
        }
        FirebaseApp.clearInstancesForTest()
        FirebaseApp.initializeApp(app)
        runBlocking { app.tokenStore.setToken(null); app.tokenStore.setChallenge(null) }
    }

    @After fun nfsTearDown() {
        scenario?.close()
        if (ownStub) stub.stop()
    }

    val apiBase: String get() = System.getProperty("nfs.api.base")!!

    /** Signs in through the stub's own login endpoint and stores the token as the app does. */
    fun signIn(email: String = "sari@neofood.test", password: String = "rahasia123"): String {
        val c = URL(apiBase + "auth_password_login.php").openConnection() as HttpURLConnection
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("""{"email":"$email","password":"$password"}""".toByteArray()) }
        val token = JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject["access_token"].asString
        runBlocking { app.tokenStore.setToken(token) }
        return token
    }

    fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch<MainActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            .also { scenario = it }

    /** Lets real time pass: the main looper, the Compose clock and background threads all move on. */
    fun pass(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) step()
    }

    private fun step() {
        Thread.sleep(25)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
        rule.mainClock.advanceTimeBy(25)
    }

    fun waitUntil(timeoutMs: Long = 15_000, what: String = "condition", cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        var late = 0 // a long stall of the main thread can pass the deadline: a few more frames first
        while (!cond()) {
            if (System.currentTimeMillis() > end && late++ > 40) throw AssertionError("Not met in $timeoutMs ms: $what\nScreen:\n${screenTexts().joinToString("\n")}")
            step()
        }
    }

    fun shows(text: String, substring: Boolean = false) =
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    fun waitText(text: String, timeoutMs: Long = 15_000, substring: Boolean = false) =
        waitUntil(timeoutMs, "text \"$text\"") { shows(text, substring) }

    /** Clicks the first enabled node showing [text], once there is one. */
    fun click(text: String, substring: Boolean = false) {
        val node = hasText(text, substring) and isEnabled()
        waitUntil(what = "enabled \"$text\"") { rule.onAllNodes(node).fetchSemanticsNodes().isNotEmpty() }
        // Through the click action where there is one: a snackbar over the node would take a touch.
        rule.onAllNodes(node)[0].apply { runCatching { performScrollTo() } }.apply {
            if (SemanticsActions.OnClick in fetchSemanticsNode().config) performSemanticsAction(SemanticsActions.OnClick) else performClick()
        }
        rule.waitForIdle()
    }

    /** Replaces the content of the text field whose label (or content) is [label]. */
    fun type(label: String, text: String) {
        val field = hasSetTextAction() and hasText(label, substring = true)
        waitUntil(what = "field \"$label\"") { rule.onAllNodes(field).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(field)[0].apply { runCatching { performScrollTo() } }.performTextReplacement(text)
        rule.waitForIdle()
    }

    /** Hands picked image [n] back to the app's pending GET_CONTENT launcher, as the gallery would. */
    fun handBackImage(n: Int) {
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://galeri/foto/$n")
        scenario!!.onActivity { a ->
            shadowOf(a.contentResolver).registerInputStreamSupplier(uri) { png.inputStream() }
            val req = shadowOf(a).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, req.action)
            shadowOf(a).receiveResult(req, Activity.RESULT_OK, Intent().setData(uri))
        }
        rule.waitForIdle()
    }

    /** Texts on screen (all windows), in layout order. */
    fun screenTexts(): List<String> = runCatching {
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes(atLeastOneRootRequired = false)
            .flatMap { root -> generateSequence(listOf(root)) { l -> l.flatMap(SemanticsNode::children).ifEmpty { null } }.flatten()
                .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left })).flatMap { n ->
                    listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text?.let { "[$it]" }) +
                        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
                } }
    }.getOrElse { listOf("(no screen: $it)") }
}
