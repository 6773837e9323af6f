/*
 * Builds the WebView that shows the top-up payment page. It turns on JavaScript and DOM storage,
 * fits the page to the view width, keeps link navigation inside the view and loads the current
 * payment URL.
 */
package id.calrolix.neofood.seller.ui.dompet

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

internal class DompetScreenWebViewFactory(
  private val topupUrlState: MutableState<String>
) : Function1<Context, WebView> {
  override operator fun invoke(ctx: Context): WebView {
    val wv = WebView(ctx)
    with(wv.settings) {
      javaScriptEnabled = true
      domStorageEnabled = true
      useWideViewPort = true
      loadWithOverviewMode = true
    }
    wv.webViewClient = WebViewClient()
    wv.loadUrl(topupUrlState.value)
    return wv
  }
}
