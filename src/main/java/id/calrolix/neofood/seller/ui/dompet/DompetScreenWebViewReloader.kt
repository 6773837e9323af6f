package id.calrolix.neofood.seller.ui.dompet

import android.webkit.WebView
import androidx.compose.runtime.MutableState

/**
 * A URL that changes after a page has loaded is not loaded again.
 */
internal class DompetScreenWebViewReloader(
  private val topupUrlState: MutableState<String>
) : Function1<WebView, Unit> {
  // Loads the payment page only when the view has nothing loaded yet.
  override operator fun invoke(wv: WebView) {
    if(wv.url.isNullOrBlank() && topupUrlState.value.isNotBlank()) wv.loadUrl(topupUrlState.value)
  }
}
