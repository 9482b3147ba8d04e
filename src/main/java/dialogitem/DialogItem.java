/*
 * Exposes the image, button, description and title a dialog item provides.
 */
package dialogitem;

import android.graphics.Bitmap;
import android.widget.Button;

public interface DialogItem {
    Bitmap getImage();

    Button getButton();

    String getDescription();

    String getTitle();
}
