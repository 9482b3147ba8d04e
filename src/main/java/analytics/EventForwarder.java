/*
 * Routes sdk.EventListener events into Bundles passed to J on an L1_2 object, with the int given
 * at construction choosing the route. Kind 0 reports only names found in the target's set b, under
 * the key "events" with code 2. Every other kind expects a ConnectorHandle target and reports
 * name, timestamp and parameters with code 3.
 */
package analytics;

import collections.NameSet;

import sdk.EventListener;
import sdk.EventNameMapper;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.L1_2;

import java.util.HashSet;

import connector.ConnectorHandle;

public final class EventForwarder implements EventListener {
    public final int kind;
    public final Object target;

    public EventForwarder(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onEvent(long j, Bundle bundle, String str, String str2) {
        switch (this.kind) {
            case 0:
                L1_2 l1 = (L1_2) this.target;
                if (((HashSet) l1.b).contains(str2)) {
                    Bundle bundle2 = new Bundle();
                    NameSet excluded = EventFilter.excludedEvents;
                    // The mapped name replaces the event name only when the mapper returns
                    // non-null; otherwise the raw name is sent.
                    String c2 = EventNameMapper.map(str2, EventNameMapper.sourceNames, EventNameMapper.targetNames);
                    if (c2 != null) {
                        str2 = c2;
                    }
                    bundle2.putString("events", str2);
                    ((L1_2) l1.X).J(2, bundle2);
                    return;
                }
                return;
            default:
                // Events whose third argument is null, or whose name is in the excluded set, are
                // dropped without any call.
                if (str != null && !EventFilter.excludedEvents.contains(str2)) {
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("name", str2);
                    bundle3.putLong("timestampInMillis", j);
                    bundle3.putBundle("params", bundle);
                    ((L1_2) ((ConnectorHandle) this.target).client).J(3, bundle3);
                    return;
                }
                return;
        }
    }
}
