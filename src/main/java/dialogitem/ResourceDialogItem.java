/*
 * Dialog item whose title, description and image come from Android resource ids, resolved against
 * the stored context on each call rather than at construction.
 */
package dialogitem;

import util.BitmapRounder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Button;

public final class ResourceDialogItem implements DialogItem {

    public final Context context;
    public final int titleRes;
    public final int descriptionRes;
    public final int imageRes;

    /**
     * Set once at construction; getImage checks it on every call.
     */
    public final boolean rounded;

    public ResourceDialogItem (Context context, int titleRes, int descriptionRes, int imageRes, boolean rounded) {
        this.context = context;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.imageRes = imageRes;
        this.rounded = rounded;
    }

    @Override
    public final Bitmap getImage() {
        // Decodes a fresh bitmap on every call, then passes it through BitmapRounder when rounded
        // is set.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imageRes);
        if (rounded) bitmap = BitmapRounder.round(bitmap);
        return bitmap;
    }

    @Override
    public final Button getButton() {
        // No button is supplied, so callers receive null.
        return null;
    }

    @Override
    public final String getDescription() {
        String str = context.getString(descriptionRes);
        return str;
    }

    @Override
    public final String getTitle() {
        String str = context.getString(titleRes);
        return str;
    }
}
