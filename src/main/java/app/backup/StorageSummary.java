/*
 * Snapshot of how many records of each category are stored and whether an API key is present, with
 * value equality over all six fields.
 */
package app.backup;

public final class StorageSummary {
    public final int bolusCount;
    public final int eventCount;
    public final int gdiaCount;
    public final int glucoseCount;
    public final boolean hasApiKey;
    public final int injectionCount;

    /**
     * Parameter order is glucose, injection, bolus, gdia, event, then hasApiKey, unlike the field
     * declaration order.
     */
    public StorageSummary(final int glucoseCount, final int injectionCount, final int bolusCount, final int gdiaCount, final int eventCount, final boolean hasApiKey) {
        this.glucoseCount = glucoseCount;
        this.injectionCount = injectionCount;
        this.bolusCount = bolusCount;
        this.gdiaCount = gdiaCount;
        this.eventCount = eventCount;
        this.hasApiKey = hasApiKey;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StorageSummary)) return false;
        StorageSummary summary = (StorageSummary) other;
        // Counts are compared as plain ints and the flag as a boolean; all six must match.
        return glucoseCount == summary.glucoseCount &&
                injectionCount == summary.injectionCount &&
                bolusCount == summary.bolusCount &&
                gdiaCount == summary.gdiaCount &&
                eventCount == summary.eventCount &&
                hasApiKey == summary.hasApiKey;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in constructor order with multiplier 31, ending with the flag's
        // Boolean.hashCode, so equal summaries hash alike.
        int result = Integer.hashCode(glucoseCount) * 31;
        result = (Integer.hashCode(injectionCount) + result) * 31;
        result = (Integer.hashCode(bolusCount) + result) * 31;
        result = (Integer.hashCode(gdiaCount) + result) * 31;
        result = (Integer.hashCode(eventCount) + result) * 31;
        return Boolean.hashCode(hasApiKey) + result;
    }

    @Override
    public final String toString() {
        // Text lists the counts in constructor order and the flag last.
        return "StorageSummary(glucoseCount=" + glucoseCount + ", injectionCount=" + injectionCount + ", bolusCount="
                + bolusCount + ", gdiaCount=" + gdiaCount + ", eventCount=" + eventCount + ", hasApiKey=" + hasApiKey
                + ")";
    }
}
