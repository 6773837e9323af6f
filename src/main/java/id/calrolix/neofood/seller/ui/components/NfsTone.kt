/*
 * Lists the tones that NfsStatusPill maps to background and text color pairs.
 */
package id.calrolix.neofood.seller.ui.components

enum class NfsTone {
    Brand,
    Ok,
    Warn,
    Bad,
    Mute,
}
