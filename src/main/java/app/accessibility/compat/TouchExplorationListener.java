/*
 * Reacts to touch exploration being switched on or off by changing whether a view held by the
 * delegate's target is important for accessibility. Equality and hashing come from the wrapped
 * CallbackAdapter, so two listeners around equal delegates count as the same listener.
 */
package app.accessibility.compat;

import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

import O2.f0_2;
import app.ads.CallbackAdapter;

public final class TouchExplorationListener
        implements AccessibilityManager.TouchExplorationStateChangeListener {

    public final CallbackAdapter mDelegate;

    public TouchExplorationListener(CallbackAdapter delegate) {
        mDelegate = delegate;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TouchExplorationListener that = (TouchExplorationListener) o;

        return mDelegate.equals(that.mDelegate);
    }

    @Override
    public final int hashCode() {
        return mDelegate.hashCode();
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        // The delegate's target must be a u3.i, or the cast throws ClassCastException.
        final u3.i owner = (u3.i) mDelegate.target;
        final AutoCompleteTextView autoCompleteTextView = owner.h;
        // The mode is changed only when field h holds a view and f0_2.a returns false for it.
        if (autoCompleteTextView != null && !f0_2.a(autoCompleteTextView)) {
            // With exploration on, owner.d is hidden from accessibility; with it off, owner.d is
            // made important again.
            final int mode = enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_YES;
            owner.d.setImportantForAccessibility(mode);
        }
    }
}
