/*
 * Sign-in and registration screen with two steps: step 0 collects a phone number, an email and
 * password, or a phone number and name when registering, and step 1 takes the OTP code. All form
 * values live in MutableState holders created in AuthScreen. These holders are handed to small
 * action and label objects, which read and write them through the helper functions here. A
 * LaunchedEffect keyed on the step polls the server for an autofilled OTP. verifyOtpCode stores
 * the access token only when the server accepts the saved challenge and the code, and
 * friendlyAuthError turns raw failure messages into user-facing text.
 */
package id.calrolix.neofood.seller.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import id.calrolix.neofood.seller.NeoFoodSellerApp
import id.calrolix.neofood.seller.data.ApiClient
import id.calrolix.neofood.seller.data.TokenStore
import id.calrolix.neofood.seller.ui.components.NfsMessage
import id.calrolix.neofood.seller.ui.theme.NfsSuccess
import id.calrolix.neofood.seller.ui.theme.nfsCream
import id.calrolix.neofood.seller.ui.theme.nfsMuted
import kotlinx.coroutines.delay

// State readers and writers used by the auth parts.
internal fun isLoading(state: MutableState<Boolean>): Boolean = state.value
internal fun setLoading(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun isDaftar(state: MutableState<Boolean>): Boolean = state.value
internal fun setDaftar(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun mode(state: MutableState<String>): String = state.value
internal fun getMode(state: MutableState<String>): String = state.value
internal fun setMode(state: MutableState<String>, value: String) { state.value = value }
internal fun setError(state: MutableState<String?>, value: String?) { state.value = value }
internal fun getEmail(state: MutableState<String>): String = state.value
internal fun getPassword(state: MutableState<String>): String = state.value
internal fun getHp(state: MutableState<String>): String = state.value
internal fun setHp(state: MutableState<String>, value: String) { state.value = value }
internal fun getNama(state: MutableState<String>): String = state.value
internal fun setAutofillDone(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setStep(state: MutableState<Int>, value: Int) { state.value = value }

/** Pesan untuk pengguna: galat kosong/jaringan/HTTP diganti kalimat biasa, pesan server tampil apa adanya. */
internal fun friendlyAuthError(message: String?): String {
    // A null message becomes an empty string, so it takes the same generic retry branch as a blank
    // one.
    val m = message.orEmpty()
    return when {
        m.isBlank() -> "Terjadi kesalahan, coba lagi."
        // Network failures are matched case-insensitively by substring, so "failed to connect to
        // host" hits this branch. This check runs before the HTTP prefix check, so a message
        // containing both patterns gets the connection text.
        listOf("Unable to resolve host", "Failed to connect", "timeout").any { m.contains(it, true) } ->
            "Tidak dapat terhubung ke server. Periksa koneksi internet."
        // Only messages that begin exactly with "HTTP ", such as Retrofit's "HTTP 500 Internal
        // Server Error", are replaced. Any other text, for example a sentence sent by the server,
        // is shown unchanged.
        m.startsWith("HTTP ") -> "Server sedang bermasalah, coba lagi nanti."
        else -> m
    }
}

/** Kirim challenge tersimpan + kode ke server; token disimpan bila lolos. */
internal suspend fun verifyOtpCode(store: TokenStore, code: String): Boolean {
    // The challenge is read from the TokenStore, so this only makes sense after an OTP request has
    // saved one. Exceptions from the call are not caught here and reach the caller.
    val out = ApiClient.api.otpVerify(mapOf("challenge" to store.getChallenge(), "code" to code))
    // Both ok and a non-blank token are required. A response with ok true but no token still
    // returns false and stores nothing.
    if (!out.ok || out.accessToken.isNullOrBlank()) return false
    store.setToken(out.accessToken)
    return true
}

@Composable
fun AuthScreen(onAuthed: () -> Unit) {
    val store = NeoFoodSellerApp.instance.tokenStore
    val scope = rememberCoroutineScope()
    // Step 0 shows the entry form, and any other value shows the OTP form.
    val step = remember { mutableStateOf(0) }
    // Holds either "hp" or "email", and the chips and fields below compare against these exact
    // strings.
    val modeState = remember { mutableStateOf("hp") }
    val daftar = remember { mutableStateOf(false) }
    val hp = remember { mutableStateOf("") }
    val nama = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val showPassword = remember { mutableStateOf(false) }
    val otp = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // A null value hides the hint line under the OTP field.
    val autofillHint = remember { mutableStateOf<String?>(null) }
    // Once set, this flag stops the polling effect from starting again for the same OTP step.
    val autofillDone = remember { mutableStateOf(false) }
    // remember with no keys builds the action once. It is given the state holders rather than
    // their values, so later edits stay visible through those holders.
    val submit = remember {
        AuthSubmitAction(scope, loading, error, store, onAuthed, modeState, daftar, email, password, hp, nama, autofillDone, step)
    }

    // Autofill OTP: setelah OTP diminta, tanya server kode untuk challenge ini selama masih "wait".
    LaunchedEffect(step.value) {
        // The effect restarts whenever step changes, and a restart cancels any poll still running.
        // It does nothing on step 0 or after a code has already been filled.
        if (step.value != 1 || autofillDone.value) return@LaunchedEffect
        // Without a saved challenge there is nothing to poll for, so the hint is never shown.
        val challenge = store.getChallenge() ?: return@LaunchedEffect
        autofillHint.value = "Menunggu kode OTP…"
        // At most 20 polls with 3 seconds between them, so about 60 seconds, before the hint is
        // cleared.
        for (i in 1..20) {
            // A failed request becomes null instead of throwing out of the effect.
            val out = runCatching { ApiClient.api.otpAutofill(challenge) }.getOrNull()
            if (out?.ok == true && !out.code.isNullOrBlank()) {
                // The code goes through the same filter as typed input, so it lands in otp exactly
                // as if entered by hand.
                OtpFilter(otp)(out.code)
                autofillHint.value = "Kode OTP terisi otomatis"
                setAutofillDone(autofillDone, true)
                return@LaunchedEffect
            }
            // Polling continues only while the server answers ok with wait set to true. A failed
            // call, ok false, or wait missing or false ends the loop and clears the hint.
            if (out?.ok != true || out.wait != true) break
            delay(3000)
        }
        autofillHint.value = null
    }

    Column(
        Modifier.fillMaxSize().background(nfsCream).verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            "NeoFood Seller",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
        )
        // The error message appears above the form on both steps.
        error.value?.let { NfsMessage(it, error = true) }
        if (step.value == 0) {
            // The mode chips show only when signing in, because registration always uses the phone
            // field.
            if (!isDaftar(daftar)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(getMode(modeState) == "hp", SelectHpModeA(modeState, error), { Text("Nomor HP") })
                    FilterChip(getMode(modeState) == "email", SelectEmailModeA(modeState, error), { Text("Email") })
                }
            }
            // Email fields need email mode and sign-in together. When registering, the phone field
            // and name field are shown instead.
            if (getMode(modeState) == "email" && !isDaftar(daftar)) {
                OutlinedTextField(
                    email.value, EmailChange(email), Modifier.fillMaxWidth(), label = { Text("Email") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                )
                OutlinedTextField(
                    password.value, PasswordChange(password), Modifier.fillMaxWidth(), label = { Text("Password") }, singleLine = true,
                    visualTransformation = if (showPassword.value) VisualTransformation.None else PasswordVisualTransformation(),
                    trailingIcon = { AuthPasswordToggle(showPassword) },
                )
            } else {
                OutlinedTextField(
                    hp.value, PhoneDigitsFilter(hp), Modifier.fillMaxWidth(), label = { Text("Nomor HP") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                )
                if (isDaftar(daftar)) {
                    OutlinedTextField(nama.value, NamaChange(nama), Modifier.fillMaxWidth(), label = { Text("Nama") }, singleLine = true)
                }
            }
            // Disabled while loading so a second tap cannot start another submit.
            Button(submit, Modifier.fillMaxWidth(), enabled = !isLoading(loading), content = AuthSubmitButtonLabel(loading, daftar, modeState))
            TextButton(ToggleDaftarAction(daftar, modeState, error), Modifier.fillMaxWidth()) { ToggleDaftarLabel(daftar)(this) }
        } else {
            // The number shown is read from the hp field.
            Text("Masukkan kode OTP yang dikirim ke ${getHp(hp)}", color = nfsMuted)
            OutlinedTextField(
                otp.value, OtpFilter(otp), Modifier.fillMaxWidth(), label = { Text("Kode OTP") }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            )
            // The hint turns to the success colour only after a code has been autofilled.
            autofillHint.value?.let { Text(it, color = if (autofillDone.value) NfsSuccess else nfsMuted) }
            Button(
                VerifyOtpClick(scope, loading, error, onAuthed, otp, store), Modifier.fillMaxWidth(),
                enabled = !isLoading(loading),
            ) { VerifyOtpButtonLabel(loading)(this) }
            // Returns to the entry form through ResetFormAction, which is given the step, the OTP
            // text, the error and both autofill states.
            TextButton(ResetFormAction(step, otp, error, autofillHint, autofillDone), Modifier.fillMaxWidth()) { Text("Ganti nomor") }
        }
    }
}
