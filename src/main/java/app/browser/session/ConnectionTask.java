/*
 * Runnable that forwards a session event to the owner's callback object. The (name, extras)
 * constructor sets kind 0, and run then calls a(); the (extras) constructor sets kind 1, which run
 * sends to c().
 */
package app.browser.session;

import android.os.Bundle;

public final class ConnectionTask implements Runnable {
   public final int kind;
   public final SessionCallbacks owner;

   public ConnectionTask(SessionCallbacks owner, String name, Bundle extras) {
      this.kind = 0;
      this.owner = owner;
   }

   public ConnectionTask(SessionCallbacks owner, Bundle extras) {
      this.kind = 1;
      this.owner = owner;
   }

   @Override
   public final void run() {
      // The constructor used decides which callback is invoked.
      switch (this.kind) {
         case 0:
            this.owner.callback.a();
            return;
         default:
            this.owner.callback.c();
            return;
      }
   }
}
