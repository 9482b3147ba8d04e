/*
 * Adapts a ProxyHolder to the framework AccessibilityNodeProvider. Node and focus lookups go
 * through findHelper or findFallbackHelper and return that NodeInfoCompat's info, or null when no
 * helper is found. performAction forwards the id, action and arguments to handleCommand and
 * returns its result. Text search always returns null, and adding extra data changes nothing.
 */
package app.accessibility.compat;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

import app.camera3.ProxyHolder;

public final class NodeProviderAdapter extends AccessibilityNodeProvider {
    public final ProxyHolder provider;

    public NodeProviderAdapter(ProxyHolder provider) {
        this.provider = provider;
    }

    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        NodeInfoCompat helper = provider.findHelper(virtualViewId);
        return helper == null ? null : helper.info;
    }

    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return provider.handleCommand(virtualViewId, action, arguments);
    }

    @Override
    public final List findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        // getClass throws NullPointerException when provider is null; otherwise this method has no
        // effect.
        provider.getClass();
        return null;
    }

    @Override
    public final AccessibilityNodeInfo findFocus(int focusType) {
        NodeInfoCompat helper = provider.findFallbackHelper(focusType);
        return helper == null ? null : helper.info;
    }

    @Override
    public final void addExtraDataToAccessibilityNodeInfo(
            int virtualViewId, AccessibilityNodeInfo accessibilityNodeInfo, String s, Bundle bundle) {
        provider.getClass();
    }
}
