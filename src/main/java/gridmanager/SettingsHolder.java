/*
 * Holds one SettingsSource, fixed at construction.
 */
package gridmanager;

import sources.SettingsSource;

public final class SettingsHolder {
    public final SettingsSource source;

    public SettingsHolder(SettingsSource settingsSource) {
        this.source = settingsSource;
    }
}
