/*
 * Intercepts every link in the help page. mailto links open a send-to activity; any other URL is
 * shown as HTML text, prefixed with a UTF-8 meta tag, in place of the page.
 */
package com.zenvifen.clockview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelpWebViewClient extends WebViewClient {
    final HelpDialog dialog;

    HelpWebViewClient(HelpDialog owner) {
        super();
        dialog = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = false;
        if (url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            dialog.getContext().startActivity(intent);
            handled = true;
        } else {
            view.loadData(
                    "<meta http-equiv='Content-Type' " + "content='text/html; charset=utf-8' />" + url,
                    "text/html", "utf-8");
            handled = true;
        }
        // True in both branches, so the WebView never navigates on its own.
        return handled;
    }
}
