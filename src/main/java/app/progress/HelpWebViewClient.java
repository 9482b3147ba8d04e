/*
 * Shows a help document in a WebView inside an AlertDialog. The constructor builds the WebView
 * with file and content access turned off and JavaScript on. It installs itself as the WebView's
 * client, so resource requests are first offered to a WebViewAssetLoader. showHelpDialog logs an
 * event, loads the document and opens the dialog with an OK button.
 */
package app.progress;

import actions.DialogClickHandler;
import com.torletec.holding.wgskit.R;
import com.torletec.holding.wgskit.wss.WSSWGSKitEventHandler;
import grid.overlay.NativeLoader;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.WebViewClientCompat;

public final class HelpWebViewClient extends WebViewClientCompat {
    public final Context context;
    /**
     * Either an http or https URL, or a path relative to the app's assets folder.
     */
    public final String document;
    /**
     * Handed over with this client to the dialog's click handler; no method in this class calls
     * it.
     */
    public final DismissListener dismissListener;
    public final WebViewAssetLoader resourceLoader;
    public final WebView webView;

    @Override // android.webkit.WebViewClient
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // Requests the loader does not match return null, and the WebView then fetches them
        // itself.
        return this.resourceLoader.shouldInterceptRequest(webResourceRequest.getUrl());
    }

    @Override // android.webkit.WebViewClient
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        // String-based overload with the same routing as the request-based one.
        return this.resourceLoader.shouldInterceptRequest(Uri.parse(str));
    }

    public HelpWebViewClient(Context context, String str, DismissListener dismissListener) {
        this.context = context;
        this.document = str;
        this.dismissListener = dismissListener;
        // One WebView per client, placed into the dialog by showHelpDialog.
        WebView webView = new WebView(context);
        this.webView = webView;
        WebViewAssetLoader.Builder loaderBuilder = new WebViewAssetLoader.Builder();
        WebViewAssetLoader.AssetsPathHandler assetsHandler = new WebViewAssetLoader.AssetsPathHandler(context);
        // The single route sends paths under /assets/ to an AssetsPathHandler backed by this context.
        loaderBuilder.addPathHandler("/assets/", assetsHandler);
        this.resourceLoader = loaderBuilder.build();
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        // Scripts in the help page can run, while file and content URL access stays off.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(this);
    }

    public final void showHelpDialog() {
        WSSWGSKitEventHandler eventLogger = NativeLoader.eventHandler;
        String str = this.document;
        // An event is logged only when NativeLoader.eventHandler is set, with the document path
        // under "url".
        if (eventLogger != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", str);
            eventLogger.logEvent(bundle, "HelpOpened");
        }
        // remote documents load directly, anything else comes from the bundled assets
        if (str.startsWith("http://") | str.startsWith("https://")) {
            this.webView.loadUrl(str);
        } else {
            this.webView.loadUrl("file:///android_asset/".concat(str));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(R.string.wss_help_title);
        builder.setView(this.webView);
        DialogClickHandler clickHandler = new DialogClickHandler(this, 3);
        builder.setPositiveButton(android.R.string.ok, clickHandler);
        AlertDialog dialog = builder.create();
        // The buttons are recolored in onShow because getButton returns null until the dialog has
        // been shown.
        dialog.setOnShowListener(new DialogButtonColorizer(dialog));
        dialog.show();
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Returning false lets the WebView itself load any link clicked in the page, remote ones
        // included.
        return false;
    }
}
