/*
 * Keeps only digits and '+' from new input and stores at most 16 characters, so "+62 812-3"
 * becomes "+628123".
 */
package id.calrolix.neofood.seller.ui.auth

internal class PhoneDigitsFilter(private val hp: androidx.compose.runtime.MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        val digits = buildString {
            for (ch in it) {
                if (ch.isDigit() || ch == '+') append(ch)
            }
        }
        setHp(hp, digits.take(16))
    }
}
