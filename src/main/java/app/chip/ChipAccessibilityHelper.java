/*
 * Exposes a Chip to accessibility services as virtual children, with id 0 for the chip body and id
 * 1 for its close icon. collectVirtualViews lists the ids present, and populateVirtualView fills
 * the node for whichever id the base helper asks about. Id 1 is listed only when chip.c() is true,
 * the chip's ChipDrawable shows its close icon, and chip.k0 is set.
 */
package app.chip;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import app.accessibility.compat.ActionCompat;
import app.accessibility.compat.NodeInfoCompat;

import com.google.android.material.R;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import touchhelper.VirtualViewHelper;

public final class ChipAccessibilityHelper extends VirtualViewHelper {
    public final Chip chip;

    /**
     * The first chip is queried for state; the second is handed to the superclass.
     */
    public ChipAccessibilityHelper(Chip chip, Chip chip2) {
        super(chip2);
        this.chip = chip;
    }

    @Override // touchhelper.VirtualViewHelper
    public final void collectVirtualViews(ArrayList arrayList) {
        Chip chip = this.chip;
        arrayList.add(0);
        Rect rect = Chip.z0;
        if (chip.c()) {
            ChipDrawable drawable = chip.h0;
            if (drawable != null && drawable.closeIconVisible) {
                if (chip.k0 != null) {
                    arrayList.add(1);
                }
            }
        }
    }

    @Override // touchhelper.VirtualViewHelper
    public final void populateVirtualView(int i, NodeInfoCompat nodeInfo) {
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.info;
        // Any id other than 1, including the body id 0, gets an empty description and the fixed
        // Chip.z0 bounds.
        if (i != 1) {
            accessibilityNodeInfo.setContentDescription("");
            accessibilityNodeInfo.setBoundsInParent(Chip.z0);
            return;
        }
        Chip chip = this.chip;
        CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
        if (closeIconContentDescription != null) {
            accessibilityNodeInfo.setContentDescription(closeIconContentDescription);
        } else {
            CharSequence text = chip.getText();
            // With no explicit description, the resource string is formatted with the chip text,
            // or "" when that is empty, then trimmed.
            accessibilityNodeInfo.setContentDescription(chip.getContext().getString(R.string.mtrl_chip_close_icon_content_description, TextUtils.isEmpty(text) ? "" : text).trim());
        }
        accessibilityNodeInfo.setBoundsInParent(Chip.a(chip));
        // The close icon node is clickable and mirrors the chip's enabled state.
        nodeInfo.addAction(ActionCompat.ACTION_CLICK);
        accessibilityNodeInfo.setEnabled(chip.isEnabled());
    }
}
