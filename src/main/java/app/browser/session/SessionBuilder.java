/*
 * Opens a Wc session for a component. newSession wraps the given y7 in SessionCallbacks and passes
 * it to U on the callbacks object, which is cast to a_2. It builds a Wc from callbacks, session
 * callbacks and componentName only when U returns true. A RemoteException or a false result
 * returns null.
 */
package app.browser.session;

import android.content.ComponentName;
import android.os.RemoteException;

import b.a_2;
import b.c_2;

import com.google.android.gms.internal.ads.Wc;
import com.google.android.gms.internal.ads.y7;

public final class SessionBuilder {
   public final ComponentName componentName;
   public final c_2 callbacks;

   public SessionBuilder(c_2 callbacks, ComponentName componentName) {
      this.callbacks = callbacks;
      this.componentName = componentName;
   }

   public final Wc newSession(y7 callback) {
      SessionCallbacks sessionCallbacks = new SessionCallbacks(callback);
      c_2 callbacks = this.callbacks;
      Wc session = null;

      boolean bound;
      try {
         // Throws ClassCastException if the c_2 given to the constructor is not an a_2.
         bound = ((a_2) callbacks).U(sessionCallbacks);
      } catch (RemoteException e) {
         return session;
      }

      if (bound) {
         session = new Wc(callbacks, sessionCallbacks, this.componentName);
      }

      return session;
   }
}
