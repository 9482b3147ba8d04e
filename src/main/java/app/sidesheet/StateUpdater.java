/*
 * View action that moves a side sheet behavior to a fixed state. States 1 and 2 are rejected with
 * an exception. When the behavior holds no live view, its s method is called at once. Otherwise
 * the change is wrapped in a DeferredAction, which is posted to the view while a layout is pending
 * on an attached view and run at once in every other case. The method returns true whenever it
 * does not throw.
 */
package app.sidesheet;

import text.StringFormatter;

import android.view.View;
import android.view.ViewParent;

import accessibility.ViewAction;

import com.google.android.material.sidesheet.SideSheetBehavior;

import grid.overlay.DeferredAction;

import java.lang.ref.Reference;
import java.util.WeakHashMap;

import views.ViewHelper;

public final class StateUpdater implements ViewAction {

    public final SideSheetBehavior behavior;

    public final int state;

    public StateUpdater(SideSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override // accessibility.ViewAction
    public final boolean perform(View view) {
        SideSheetBehavior behavior = this.behavior;
        // Fails with a NullPointerException here if the behavior is null.
        behavior.getClass();
        int state = this.state;
        if (state == 1 || state == 2) {
            // The message names DRAGGING for state 1 and SETTLING for state 2.
            throw new IllegalArgumentException(StringFormatter.build(new StringBuilder("STATE_"), state == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        }
        Reference reference = behavior.p;
        // A missing reference and a cleared one are handled the same way, by applying the state
        // directly.
        if (reference == null || reference.get() == null) {
            behavior.s(state);
        } else {
            View view2 = (View) behavior.p.get();
            DeferredAction action = new DeferredAction(state, 4, behavior);
            ViewParent parent = view2.getParent();
            // While the view is being laid out and attached, the state change waits for the next frame.
            if (parent != null && parent.isLayoutRequested()) {
                WeakHashMap viewMap = ViewHelper.viewMap;
                if (view2.isAttachedToWindow()) {
                    view2.post(action);
                    return true;
                }
            }
            // Runs at once when the view has no parent, when no layout is pending, or when the
            // view is detached.
            action.run();
        }
        return true;
    }
}
