/*
 * Records which data categories a backup or restore should cover, one flag per category, and
 * answers lookups of a category by its string key through includes.
 */
package app.backup;

public final class BackupOptions {
    public final boolean includeApiKey;
    public final boolean includeBoluses;
    public final boolean includeEvents;
    public final boolean includeGdia;
    public final boolean includeGlucoseHistory;
    public final boolean includeInjections;
    public final boolean includeSettings;

    /**
     * Parameter order is settings, API key, glucose history, injections, boluses, gdia, events,
     * which differs from the field declaration order, so callers must follow this signature rather
     * than the field list.
     */
    public BackupOptions(final boolean includeSettings, final boolean includeApiKey, final boolean includeGlucoseHistory, final boolean includeInjections, final boolean includeBoluses, final boolean includeGDIA, final boolean includeEvents) {
        this.includeSettings = includeSettings;
        this.includeApiKey = includeApiKey;
        this.includeGlucoseHistory = includeGlucoseHistory;
        this.includeInjections = includeInjections;
        this.includeBoluses = includeBoluses;
        this.includeGdia = includeGDIA;
        this.includeEvents = includeEvents;
    }

    /**
     * Matching is exact and case-sensitive: "events" returns includeEvents, while "Events" or any
     * unknown key returns false; a null key throws NullPointerException because a switch on a
     * String dereferences it.
     */
    public final boolean includes(final String value) {
        switch (value) {
            case "events":
                return this.includeEvents;
            case "api":
                return this.includeApiKey;
            case "gdia":
                return this.includeGdia;
            case "boluses":
                return this.includeBoluses;
            case "glucose":
                return this.includeGlucoseHistory;
            case "settings":
                return this.includeSettings;
            case "injections":
                return this.includeInjections;
            default:
                break;
        }
        return false;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BackupOptions)) return false;
        BackupOptions options = (BackupOptions) other;
        // Every flag must match; the order of the checks only affects how soon a difference is
        // found.
        if (includeSettings != options.includeSettings) return false;
        if (includeApiKey != options.includeApiKey) return false;
        if (includeGlucoseHistory != options.includeGlucoseHistory) return false;
        if (includeInjections != options.includeInjections) return false;
        if (includeBoluses != options.includeBoluses) return false;
        if (includeGdia != options.includeGdia) return false;
        return includeEvents == options.includeEvents;
    }

    @Override
    public final int hashCode() {
        // Flags are folded in constructor order with multiplier 31, using Boolean.hashCode values
        // 1231 for true and 1237 for false, so equal options always hash alike.
        int result = Boolean.hashCode(includeSettings) * 31;
        result = (Boolean.hashCode(includeApiKey) + result) * 31;
        result = (Boolean.hashCode(includeGlucoseHistory) + result) * 31;
        result = (Boolean.hashCode(includeInjections) + result) * 31;
        result = (Boolean.hashCode(includeBoluses) + result) * 31;
        result = (Boolean.hashCode(includeGdia) + result) * 31;
        return Boolean.hashCode(includeEvents) + result;
    }

    @Override
    public final String toString() {
        // Text names every flag in constructor order.
        return "BackupOptions(includeSettings=" + includeSettings + ", includeApiKey=" + includeApiKey
                + ", includeGlucoseHistory=" + includeGlucoseHistory + ", includeInjections=" + includeInjections
                + ", includeBoluses=" + includeBoluses + ", includeGdia=" + includeGdia + ", includeEvents="
                + includeEvents + ")";
    }
}
