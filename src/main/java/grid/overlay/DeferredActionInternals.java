// Members of the merged class that no job reaches: library internals (kind 2, a font request
// callback, and the default, a SideSheetBehavior step), kept out of the build.
package grid.overlay;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;
import fonts.TypefaceCallback;

/**
 * Runs one deferred step. kind picks the step and the type that target is cast to, and value is
 * the number handed on to that step.
 */
public final class DeferredAction implements Runnable {

    public final int kind;

    public final Object target;

    public final int value;

    @Override
    public final void run() {
        // A target whose type does not match its kind throws ClassCastException here, before any
        // work is done.
        switch (this.kind) {
            case 2:
                final TypefaceCallback font = (TypefaceCallback) target;
                // value goes straight to onRequestFailed unchanged.
                font.onRequestFailed(this.value);
                break;
            default:
                // Every kind other than 0 to 3 ends up here.
                final SideSheetBehavior behavior = (SideSheetBehavior) target;
                final View sheet = (View) behavior.p.get();
                // When get() yields null, the step does nothing. Otherwise the sheet, value and
                // false are passed on.
                if (sheet != null) {
                    behavior.u(sheet, this.value, false);
                    break;
                }
                break;
        }
    }
}
