/*
 * Routes WebView navigation: pages on localhost port 18095 load in place, and any other URL opens
 * through an ACTION_VIEW intent.
 */
package com.dranerex.logbook;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LogbookWebViewClient extends WebViewClient {

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    Uri uri = Uri.parse(url);
    if ("localhost".equals(uri.getHost()) && uri.getPort() == 18095) {
      // Returning false lets the WebView load the page itself.
      return false;
    }
    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
    return true;
  }
}
