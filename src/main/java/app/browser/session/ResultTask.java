/*
 * Runnable that passes the flag and status, captured at construction, to f on the owner's callback
 * object when it runs.
 */
package app.browser.session;

import android.net.Uri;
import android.os.Bundle;

public final class ResultTask implements Runnable {
   public final SessionCallbacks owner;
   public final boolean status;
   public final int flag;

   public ResultTask(SessionCallbacks owner, int flag, Uri uri, boolean status, Bundle extras) {
      this.owner = owner;
      this.flag = flag;
      this.status = status;
   }

   @Override
   public final void run() {
      this.owner.callback.f(this.flag, this.status);
   }
}
