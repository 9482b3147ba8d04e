/*
 * Pairs an accessibility action id with an Android AccessibilityNodeInfo.AccessibilityAction, an
 * optional argument class and a stored ActionCommand. Instances compare and hash by the wrapped
 * framework action alone. toString names the action through NodeInfoCompat.actionName and falls
 * back to the framework label. The static initializer builds a table of standard actions and keeps
 * eight of them in public constants. For actions whose framework constant is newer than the
 * running SDK, it passes null so that the constructor creates an action from the android.R.id
 * value instead.
 */
package app.accessibility.compat;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Wraps a framework AccessibilityAction. When no framework action is given, one is created
 * from the id and label.
 */
public final class ActionCompat {

    /**
     * Holds the id given to the constructor. It is not read back from the wrapped action, so it
     * can differ from getId() if a caller passes a framework action with another id.
     */
    public final int actionId;
    /**
     * Is never null after construction. It is typed as Object, but getId and toString cast it to
     * AccessibilityNodeInfo.AccessibilityAction, so any other object passed in makes those calls
     * throw ClassCastException.
     */
    public final Object platformAction;
    /**
     * Is null when the action takes no arguments. The static table sets it for the granularity,
     * HTML, selection, text, scroll-to-position, progress and move-window actions.
     */
    public final Class<?> argumentType;
    /**
     * Is stored as given and may be null; it takes no part in equals, hashCode or toString.
     */
    public final ActionCommand resultSpec;

    /**
     * Gives no label, result spec or argument type, so the framework action is built from the id
     * alone with a null label.
     */
    public ActionCompat(int id) {
        this(null, id, null, null, /* argumentType= */ null);
    }

    /**
     * Is like the one-argument form but records the class that describes the action's arguments.
     */
    public ActionCompat(int id, Class<?> argumentType) {
        this(null, id, null, null, argumentType);
    }

    public ActionCompat(Object platformAction, int id, String label, ActionCommand resultSpec,
            Class<?> argumentType) {
        actionId = id;
        this.resultSpec = resultSpec;
        // The static table passes null for actions newer than the running SDK. In that case a
        // framework action is built from actionId and label, which may itself be null, so this
        // field is never left null.
        if (platformAction == null) {
            this.platformAction =
                    new AccessibilityNodeInfo.AccessibilityAction(actionId, label);
        } else {
            this.platformAction = platformAction;
        }
        this.argumentType = argumentType;
    }

    /**
     * Returns the id of the wrapped action.
     */
    public final int getId() {
        // Reads the id from the wrapped framework action, not from actionId.
        return ((AccessibilityNodeInfo.AccessibilityAction) platformAction).getId();
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (!(other instanceof ActionCompat)) {
            return false;
        }
        // Equality ignores actionId, argumentType and resultSpec: two wrappers are equal exactly
        // when their framework actions are equal, which keeps it consistent with hashCode.
        ActionCompat that = (ActionCompat) other;
        if (platformAction == null) {
            if (that.platformAction != null) {
                return false;
            }
        } else if (!platformAction.equals(that.platformAction)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return (platformAction != null) ? platformAction.hashCode() : 0;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AccessibilityActionCompat: ");
        // If actionName does not recognise the id and returns ACTION_UNKNOWN, a non-null framework
        // label is shown instead; a custom action labelled Archive prints
        // "AccessibilityActionCompat: Archive".
        String actionName = NodeInfoCompat.actionName(actionId);
        if (actionName.equals("ACTION_UNKNOWN")) {
            CharSequence label = ((AccessibilityNodeInfo.AccessibilityAction) platformAction).getLabel();
            if (label != null) {
                actionName = label.toString();
            }
        }
        builder.append(actionName);
        return builder.toString();
    }

    /**
     * These eight finals are assigned in the static initializer below, and Java requires each of
     * them to be assigned exactly once there.
     */
    public static final ActionCompat ACTION_CLICK;
    public static final ActionCompat ACTION_SCROLL_FORWARD;
    public static final ActionCompat ACTION_SCROLL_BACKWARD;
    public static final ActionCompat ACTION_EXPAND;
    public static final ActionCompat ACTION_COLLAPSE;
    public static final ActionCompat ACTION_DISMISS;
    public static final ActionCompat ACTION_SCROLL_UP;
    public static final ActionCompat ACTION_SCROLL_DOWN;

    /**
     * Standard actions
     */
    static {
        // The first 22 entries use ids that double each time from 1 to 2097152; each gets a
        // framework action built by the constructor with a null label.
        new ActionCompat(1);
        new ActionCompat(2);
        new ActionCompat(4);
        new ActionCompat(8);
        ACTION_CLICK = new ActionCompat(16);
        new ActionCompat(32);
        new ActionCompat(64);
        new ActionCompat(128);
        new ActionCompat(256, MoveAtGranularityArgs.class);
        new ActionCompat(512, MoveAtGranularityArgs.class);
        new ActionCompat(1024, MoveHtmlArgs.class);
        new ActionCompat(2048, MoveHtmlArgs.class);
        ACTION_SCROLL_FORWARD = new ActionCompat(4096);
        ACTION_SCROLL_BACKWARD = new ActionCompat(8192);
        new ActionCompat(16384);
        new ActionCompat(32768);
        new ActionCompat(65536);
        new ActionCompat(131072, SetSelectionArgs.class);
        ACTION_EXPAND = new ActionCompat(262144);
        ACTION_COLLAPSE = new ActionCompat(524288);
        ACTION_DISMISS = new ActionCompat(1048576);
        new ActionCompat(2097152, SetTextArgs.class);
        // Is read once and used by the ternaries below to choose between a framework constant and
        // null.
        int sdk = Build.VERSION.SDK_INT;
        // From here on, each entry pairs a framework constant with its android.R.id value; when
        // the constant is passed, it becomes the wrapped action and getId returns its id.
        new ActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN,
                android.R.id.accessibilityActionShowOnScreen,
                null,
                null,
                /* argumentType= */ null);
        new ActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION,
                android.R.id.accessibilityActionScrollToPosition,
                null,
                null,
                ScrollToPositionArgs.class);
        ACTION_SCROLL_UP =
                new ActionCompat(
                        AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP,
                        android.R.id.accessibilityActionScrollUp,
                        null,
                        null,
                        /* argumentType= */ null);
        new ActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT,
                android.R.id.accessibilityActionScrollLeft,
                null,
                null,
                /* argumentType= */ null);
        ACTION_SCROLL_DOWN =
                new ActionCompat(
                        AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN,
                        android.R.id.accessibilityActionScrollDown,
                        null,
                        null,
                        /* argumentType= */ null);
        new ActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT,
                android.R.id.accessibilityActionScrollRight,
                null,
                null,
                /* argumentType= */ null);
        // Actions added in API 29:
        new ActionCompat(
                sdk >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null,
                android.R.id.accessibilityActionPageUp,
                null,
                null,
                /* argumentType= */ null);
        new ActionCompat(
                sdk >= 29
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN
                        : null,
                android.R.id.accessibilityActionPageDown,
                null,
                null,
                /* argumentType= */ null);
        new ActionCompat(
                sdk >= 29
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT
                        : null,
                android.R.id.accessibilityActionPageLeft,
                null,
                null,
                /* argumentType= */ null);
        new ActionCompat(
                sdk >= 29
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT
                        : null,
                android.R.id.accessibilityActionPageRight,
                null,
                null,
                /* argumentType= */ null);
        new ActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK,
                android.R.id.accessibilityActionContextClick,
                null,
                null,
                /* argumentType= */ null);
        new ActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS,
                android.R.id.accessibilityActionSetProgress,
                null,
                null,
                SetProgressArgs.class);
        new ActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW,
                android.R.id.accessibilityActionMoveWindow,
                null,
                null,
                MoveWindowArgs.class);
        new ActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP,
                android.R.id.accessibilityActionShowTooltip,
                null,
                null,
                /* argumentType= */ null);
        new ActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP,
                android.R.id.accessibilityActionHideTooltip,
                null,
                null,
                /* argumentType= */ null);
        // Below SDK 30 null is passed, so the constructor builds a label-less action from the
        // resource id, and the newer constant is never evaluated.
        new ActionCompat(
                sdk >= 30
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD
                        : null,
                android.R.id.accessibilityActionPressAndHold,
                null,
                null,
                /* argumentType= */ null);
        new ActionCompat(
                sdk >= 30
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER
                        : null,
                android.R.id.accessibilityActionImeEnter,
                null,
                null,
                /* argumentType= */ null);
        // The three drag actions use the same gating at SDK 32, and text suggestions use it at 33.
        new ActionCompat(
                sdk >= 32
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START
                        : null,
                android.R.id.accessibilityActionDragStart,
                null,
                null,
                /* argumentType= */ null);
        new ActionCompat(
                sdk >= 32
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP
                        : null,
                android.R.id.accessibilityActionDragDrop,
                null,
                null,
                /* argumentType= */ null);
        new ActionCompat(
                sdk >= 32
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL
                        : null,
                android.R.id.accessibilityActionDragCancel,
                null,
                null,
                /* argumentType= */ null);
        new ActionCompat(
                sdk >= 33
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS
                        : null,
                android.R.id.accessibilityActionShowTextSuggestions,
                null,
                null,
                /* argumentType= */ null);
        // The ternary evaluates only the chosen branch, so Api34Actions.scrollInDirection() is
        // called only on SDK 34 or higher.
        new ActionCompat(
                sdk >= 34 ? Api34Actions.scrollInDirection() : null,
                android.R.id.accessibilityActionScrollInDirection,
                null,
                null,
                /* argumentType= */ null);
    }
}
