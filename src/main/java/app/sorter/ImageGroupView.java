/*
 * Displays one EntryGroup as a grid of images above a confirm button and a reject button. setGroup
 * marks the CellGridLayout for recalculation and stores the group. It then builds one numbered
 * ImageView with a GridClickListener for each entry and sets which buttons are enabled. onMeasure
 * and onLayout use the same 6px margins and 60dp button row, so a change to one must be made in
 * the other. The listener fields are only stored and exposed here.
 */
package app.sorter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.grid4.GridClickListener;
import app.progress.AutoSizeTextView;
import app.progress.CellGridLayout;

import com.torletec.holding.wgskit.R;
import com.torletec.holding.wgskit.HHGridEntry;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows an entry group's images in a rounded, outlined grid, with confirm and reject buttons below.
 * altLabels picks the alternate content-description strings for the buttons and the images.
 */
public final class ImageGroupView extends ViewGroup {
   public final boolean altLabels;
   /**
    * Holds one GridClickListener per image, in entry order; it is cleared and refilled by
    * rebuildImages.
    */
   public final ArrayList clickListeners;
   public final CellGridLayout images;
   /**
    * Holds the ImageViews handed to images.setViews, kept in step with clickListeners.
    */
   public final ArrayList imageViews;
   /**
    * Is null until setGroup is called; getVerified and setVerified throw NullPointerException
    * before then.
    */
   public EntryGroup group;
   public InvalidateListener invalidateListener;
   public EntryViewListener removeListener;
   public final AutoSizeTextView rejectButton;
   public final AutoSizeTextView confirmButton;
   public final Context context;
   public ValidateListener validateListener;

   public ImageGroupView(Context context, boolean altLabels) {
      super(context);
      this.context = context;
      this.altLabels = altLabels;
      this.images = new CellGridLayout(context);
      this.confirmButton = new AutoSizeTextView(context, R.string.sorter_confirm, R.drawable.sorter_confirm_background);
      this.rejectButton = new AutoSizeTextView(context, R.string.sorter_reject, R.drawable.sorter_reject_background);
      // The shared listener class gets index 0 for confirm and 1 for reject.
      this.confirmButton.setOnClickListener(new ConfirmRejectClickListener(this, 0));
      this.rejectButton.setOnClickListener(new ConfirmRejectClickListener(this, 1));
      if (altLabels) {
         this.confirmButton.setContentDescription(context.getString(R.string.sorter_confirm_description));
         this.rejectButton.setContentDescription(context.getString(R.string.sorter_reject_description));
      } else {
         this.confirmButton.setContentDescription(context.getString(R.string.sorter_confirm_description_other));
         this.rejectButton.setContentDescription(context.getString(R.string.sorter_reject_description_other));
      }

      // A radius of 5dp is 10px at density 2. The eight-value array gives every corner the same x
      // and y radius, and the outline is a 2px black stroke.
      float radius = this.images.getContext().getResources().getDisplayMetrics().density * 5.0F;
      GradientDrawable background = new GradientDrawable();
      background.setStroke(2, Color.BLACK);
      background.setColor(Color.TRANSPARENT);
      background.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
      this.images.setBackground(background);
      this.addView(this.images);
      this.addView(this.confirmButton);
      this.addView(this.rejectButton);
      this.imageViews = new ArrayList();
      this.clickListeners = new ArrayList();
   }

   /**
    * No group or no entries disables both buttons. One entry enables only confirm. With several
    * entries both are enabled unless the group is verified.
    */
   public final void updateButtons() {
      EntryGroup current = this.group;
      AutoSizeTextView reject = this.rejectButton;
      AutoSizeTextView confirm = this.confirmButton;
      if (current != null && current.entries.size() != 0) {
         if (current.entries.size() == 1) {
            confirm.setEnabled(true);
            reject.setEnabled(false);
         } else {
            // Reads the group again and checks it for null before testing the verified flag.
            EntryGroup checked = this.group;
            Intrinsics.checkNotNull(checked);
            if (checked.verified) {
               confirm.setEnabled(false);
               reject.setEnabled(false);
            } else {
               confirm.setEnabled(true);
               reject.setEnabled(true);
            }
         }
      } else {
         confirm.setEnabled(false);
         reject.setEnabled(false);
      }
   }

   /**
    * Discards the previous views and listeners before building new ones, so calling it twice does
    * not duplicate images. With no group it leaves both lists empty without calling setViews.
    */
   public final void rebuildImages() {
      ArrayList views = this.imageViews;
      views.clear();
      ArrayList listeners = this.clickListeners;
      listeners.clear();
      EntryGroup current = this.group;
      if (current == null) {
         return;
      }
      // Content descriptions number the images from 1 in entry order, so a three-entry group is
      // labelled 1, 2 and 3.
      int number = 1;

      for (HHGridEntry entry : (ArrayList<HHGridEntry>) current.entries) {
         ImageView view = new ImageView(this.context);
         int nextNumber;
         if (this.altLabels) {
            Context labelContext = this.context;
            nextNumber = number + 1;
            view.setContentDescription(labelContext.getString(R.string.sorter_image, number));
         } else {
            Context labelContext = this.context;
            nextNumber = number + 1;
            view.setContentDescription(labelContext.getString(R.string.sorter_image_other, number));
         }

         number = nextNumber;
         view.setImageBitmap(((HHGridEntry)entry).getImage());
         view.setScaleType(ImageView.ScaleType.FIT_CENTER);
         GridClickListener listener;
         view.setOnClickListener(listener = new GridClickListener(this, entry, view, 1));
         listeners.add(listener);
         views.add(view);
      }

      // Hands the grid the full rebuilt list, replacing any earlier images.
      this.images.setViews(views);
   }

   public final EntryGroup getGroup() {
      return this.group;
   }

   public final CellGridLayout getImages() {
      return this.images;
   }

   public final InvalidateListener getInvalidateListener() {
      return this.invalidateListener;
   }

   public final EntryViewListener getRemoveListener() {
      return this.removeListener;
   }

   public final ValidateListener getValidateListener() {
      return this.validateListener;
   }

   /**
    * Throws NullPointerException when no group has been set.
    */
   public final boolean getVerified() {
      EntryGroup current = this.group;
      Intrinsics.checkNotNull(current);
      return current.verified;
   }

   // Images fill the area above a row of two equal buttons, with 6px margins.
   @Override
   public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
      // Example at density 2 with a 720x1000 view: the buttons are 120px tall, so the images take
      // y 6 to 868. Each button is 351px wide: confirm spans x 6 to 357, reject x 363 to 714.
      int width = right - left;
      int buttonHeight = (int)(this.context.getResources().getDisplayMetrics().density * (float)60);
      // The 18 covers three 6px gaps: above the images, between the images and the buttons, and
      // below the buttons.
      int imagesHeight = bottom - top - 18 - buttonHeight;
      this.images.layout(6, 6, width - 6, 6 + imagesHeight);
      int buttonTop = 6 + imagesHeight + 6;
      // The division rounds down, so an odd remainder leaves one spare pixel at the right edge.
      int buttonWidth = (width - 18) / 2;
      int buttonBottom = buttonTop + buttonHeight;
      this.confirmButton.layout(6, buttonTop, buttonWidth + 6, buttonBottom);
      int rejectLeft = buttonWidth + 6 + 6;
      this.rejectButton.layout(rejectLeft, buttonTop, rejectLeft + buttonWidth, buttonBottom);
   }

   @Override
   public final void onMeasure(int widthSpec, int heightSpec) {
      // super.onMeasure sets this view's own size from the incoming specs. The child sizes below
      // use exact specs (MeasureSpec.EXACTLY) and must match onLayout's arithmetic.
      super.onMeasure(widthSpec, heightSpec);
      int width = MeasureSpec.getSize(widthSpec);
      int height = MeasureSpec.getSize(heightSpec);
      int buttonHeight = (int)(this.context.getResources().getDisplayMetrics().density * (float)60);
      widthSpec = MeasureSpec.makeMeasureSpec(width - 6 - 6, MeasureSpec.EXACTLY);
      // This matches onLayout's imagesHeight: the height minus 18px of margins and the button row.
      heightSpec = MeasureSpec.makeMeasureSpec(height - 6 - 6 - 6 - buttonHeight, MeasureSpec.EXACTLY);
      this.images.measure(widthSpec, heightSpec);
      // (width - 18) / 2 is the same button width that onLayout uses.
      widthSpec = MeasureSpec.makeMeasureSpec((width - 6 - 6 - 3 - 3) / 2, MeasureSpec.EXACTLY);
      heightSpec = MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY);
      this.confirmButton.measure(widthSpec, heightSpec);
      this.rejectButton.measure(widthSpec, heightSpec);
   }

   public final void setGroup(EntryGroup group) {
      Intrinsics.checkNotNullParameter(group, "group");
      // The grid is marked for recalculation before the new group's images are supplied.
      this.images.getGridState().needsRecalc = true;
      // The group must be stored before setVerified, which reads this.group and throws if it is
      // null.
      this.group = group;
      this.setVerified(group.verified);
      this.rebuildImages();
      this.updateButtons();
   }

   public final void setInvalidateListener(InvalidateListener listener) {
      this.invalidateListener = listener;
   }

   public final void setRemoveListener(EntryViewListener listener) {
      this.removeListener = listener;
   }

   public final void setValidateListener(ValidateListener listener) {
      this.validateListener = listener;
   }

   /**
    * Writes to the shared EntryGroup, so every holder of that group sees the change; it throws if
    * no group is set.
    */
   public final void setVerified(boolean verified) {
      EntryGroup current = this.group;
      Intrinsics.checkNotNull(current);
      current.verified = verified;
   }
}
