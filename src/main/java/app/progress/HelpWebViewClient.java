package app.progress;

import actions.DialogClickHandler;
import assets.AssetAccess;
import dialog.AppDialog;
import dialog.DialogParams;
import events.EventLogger;
import grid.overlay.NativeLoader;
import loader.AssetsHandler;
import loader.PathRoute;
import util.KeyValue;
import web.CameraFragmentBinding;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.webkit.WebViewClientCompat;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Shows a help document in a WebView inside a dialog. Every resource request from that WebView
 * goes through the path-routed loader.
 */
public final class HelpWebViewClient extends WebViewClientCompat {
    public final Context context;
    public final String document;
    public final DismissListener dismissListener;
    public final CameraFragmentBinding resourceLoader;
    public final WebView webView;

    @Override // android.webkit.WebViewClient
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // Both overloads use the same loader, covering the request-object and the string
        // callbacks.
        return this.resourceLoader.intercept(webResourceRequest.getUrl());
    }

    @Override // android.webkit.WebViewClient
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        return this.resourceLoader.intercept(Uri.parse(str));
    }

    public HelpWebViewClient(Context context, String str, DismissListener dismissListener) {
        this.context = context;
        this.document = str;
        this.dismissListener = dismissListener;
        WebView webView = new WebView(context);
        this.webView = webView;
        ArrayList arrayList = new ArrayList();
        AssetsHandler assetsHandler = new AssetsHandler();
        AssetAccess assetAccess = new AssetAccess();
        assetAccess.context = context;
        assetsHandler.reader = assetAccess;
        // The single route sends paths under /assets/ to an AssetsHandler backed by this context.
        arrayList.add(new KeyValue("/assets/", assetsHandler));
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            KeyValue entry = (KeyValue) it.next();
            // Each key/value pair becomes a PathRoute. More routes would go into the first list.
            arrayList2.add(new PathRoute((String) entry.key, (AssetsHandler) entry.value));
        }
        this.resourceLoader = new CameraFragmentBinding(arrayList2);
        WebSettings settings = webView.getSettings();
        // File and content URL access are disabled while JavaScript stays enabled.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setJavaScriptEnabled(true);
        // Registering this client on its own WebView makes the intercept and override callbacks
        // apply to it.
        webView.setWebViewClient(this);
    }

    public final void showHelpDialog() {
        EventLogger eventLogger = NativeLoader.defaultStyle;
        String str = this.document;
        // An event is logged only when NativeLoader.defaultStyle is set, with the document path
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
        EventLogger builder = new EventLogger(this.context);
        builder.setTitle(2131886399);
        DialogParams params = (DialogParams) builder.params;
        params.contentView = this.webView;
        DialogClickHandler clickHandler = new DialogClickHandler(this, 3);
        // The dialog has a single OK button, and its click goes to a DialogClickHandler built with
        // this client.
        params.positiveText = params.context.getText(android.R.string.ok);
        params.positiveListener = clickHandler;
        AppDialog dialog = builder.create();
        // Button colors can only be applied once the dialog is showing.
        dialog.setOnShowListener(new DialogButtonColorizer(dialog));
        dialog.show();
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Returning false lets the WebView load every link itself instead of passing it to another
        // app.
        return false;
    }
}
