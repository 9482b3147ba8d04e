/*
 * A ProductPresenter whose description is a plain field the caller sets after construction.
 * getDescription returns null until then.
 */
package app.ads;

import android.content.Context;

import app.billing.ProductPresenter;

public final class DescriptionPage extends ProductPresenter {
    public String description;

    @Override // app.billing.ProductPresenter
    public final String getDescription() {
        return this.description;
    }

    public DescriptionPage(Context context) {
        super(context);
    }
}
