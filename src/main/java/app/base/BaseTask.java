package app.base;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * Adds nothing to AdLoadCallback; it only gives tasks a common supertype.
 */
public abstract class BaseTask extends AdLoadCallback {
}
