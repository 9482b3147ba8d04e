/*
 * Editable options bundle whose TreeMap, ordered by ID_COMPARATOR, maps each ConfigOption to a
 * small map of values keyed by OptionPriority. create starts empty. from copies every option and
 * priority of another Config into fresh maps. insertOption adds a value and refuses a clash
 * between two ALWAYS_OVERRIDE or two REQUIRED values.
 */
package app.camera;

import android.util.ArrayMap;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public final class MutableOptionsBundle extends OptionsBundle implements ReadableOptions {
    public MutableOptionsBundle(TreeMap treeMap) {
        super(treeMap);
    }

    public static MutableOptionsBundle create() {
        return new MutableOptionsBundle(new TreeMap(OptionsBundle.ID_COMPARATOR));
    }

    public final void insertOption(ConfigOption option, OptionPriority priority, Object obj) {
        TreeMap treeMap = this.options;
        Map map = (Map) treeMap.get(option);
        // The first insert for an option creates its priority map and stores the value without any
        // conflict check.
        if (map == null) {
            ArrayMap arrayMap = new ArrayMap();
            treeMap.put(option, arrayMap);
            arrayMap.put(priority, obj);
            return;
        }
        // Conflicts are judged only against the lowest priority key under OptionPriority's
        // ordering, not against every stored priority.
        OptionPriority existing = (OptionPriority) Collections.min(map.keySet());
        // An equal value never conflicts and is simply added under the new priority as well,
        // whatever the two priorities are.
        if (Objects.equals(map.get(existing), obj)) {
            map.put(priority, obj);
            return;
        }
        if (existing == OptionPriority.ALWAYS_OVERRIDE && priority == OptionPriority.ALWAYS_OVERRIDE) {
            throw new IllegalArgumentException("Option values conflicts: " + option.id + ", existing value (" + existing + ")=" + map.get(existing) + ", conflicting (" + priority + ")=" + obj);
        }
        if (existing == OptionPriority.REQUIRED && priority == OptionPriority.REQUIRED) {
            throw new IllegalArgumentException("Option values conflicts: " + option.id + ", existing value (" + existing + ")=" + map.get(existing) + ", conflicting (" + priority + ")=" + obj);
        }
        // Every other case stores the value under its priority and replaces any older value held
        // at that same priority.
        map.put(priority, obj);
    }

    public final void insertOptional(ConfigOption option, Object obj) {
        insertOption(option, OptionPriority.OPTIONAL, obj);
    }

    public static MutableOptionsBundle from(Config config) {
        TreeMap treeMap = new TreeMap(OptionsBundle.ID_COMPARATOR);
        for (ConfigOption option : (Set<ConfigOption>) config.listOptions()) {
            Set priorities = config.getPriorities(option);
            // Each option gets a new ArrayMap, so later inserts do not alter the source's maps,
            // although the values themselves are shared.
            ArrayMap arrayMap = new ArrayMap();
            for (OptionPriority priority : (Set<OptionPriority>) priorities) {
                arrayMap.put(priority, config.retrieveOptionWithPriority(option, priority));
            }
            treeMap.put(option, arrayMap);
        }
        return new MutableOptionsBundle(treeMap);
    }
}
