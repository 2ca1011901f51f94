/*
 * Reports the outcome of a restore as per-category pairs of total and added counts, plus a
 * settings count and whether the API key came back; copy derives a variant from an existing result
 * by a bit mask.
 */
package app.backup;

public final class RestoreResult {
    public final boolean apiKeyRestored;
    public final int bolusAdded;
    public final int bolusTotal;
    public final int eventAdded;
    public final int eventTotal;
    public final int gdiaAdded;
    public final int gdiaTotal;
    public final int glucoseAdded;
    public final int glucoseTotal;
    public final int injectionAdded;
    public final int injectionTotal;
    public final int settingsRestored;

    /**
     * Arguments follow the field groups: settingsRestored, apiKeyRestored, then a total followed
     * by its added count for glucose, injections, boluses, gdia and events.
     */
    public RestoreResult(final int settingsRestored, final boolean apiKeyRestored, final int glucoseTotal, final int glucoseAdded, final int injectionTotal, final int injectionAdded, final int bolusTotal, final int bolusAdded, final int gdiaTotal, final int gdiaAdded, final int eventTotal, final int eventAdded) {
        this.settingsRestored = settingsRestored;
        this.apiKeyRestored = apiKeyRestored;
        this.glucoseTotal = glucoseTotal;
        this.glucoseAdded = glucoseAdded;
        this.injectionTotal = injectionTotal;
        this.injectionAdded = injectionAdded;
        this.bolusTotal = bolusTotal;
        this.bolusAdded = bolusAdded;
        this.gdiaTotal = gdiaTotal;
        this.gdiaAdded = gdiaAdded;
        this.eventTotal = eventTotal;
        this.eventAdded = eventAdded;
    }

    /**
     * Copies the given result; each bit set in the mask keeps the original's value for that
     * field. When its bit is clear, apiKeyRestored becomes true.
     */
    public static RestoreResult copy(RestoreResult source, int settingsRestored, int glucoseTotal, int glucoseAdded,
            int injectionTotal, int injectionAdded, int bolusTotal, int bolusAdded, int gdiaTotal, int gdiaAdded,
            int eventTotal, int eventAdded, int mask) {
        // Bits are assigned in parameter order: 0x1 settingsRestored, 0x2 apiKeyRestored, 0x4
        // glucoseTotal, 0x8 glucoseAdded, and so on up to 0x800 eventAdded; higher bits are
        // ignored.
        int newSettingsRestored = (mask & 1) != 0 ? source.settingsRestored : settingsRestored;
        // No apiKeyRestored argument exists, so the only choices are the source's value or true.
        // For example, mask 0xFFF returns a result equal to the source, mask 0xFFD keeps
        // everything but sets apiKeyRestored to true, and mask 0 takes every count from the
        // arguments and sets it to true.
        boolean newApiKeyRestored = (mask & 2) != 0 ? source.apiKeyRestored : true;
        int newGlucoseTotal = (mask & 4) != 0 ? source.glucoseTotal : glucoseTotal;
        int newGlucoseAdded = (mask & 8) != 0 ? source.glucoseAdded : glucoseAdded;
        int newInjectionTotal = (mask & 0x10) != 0 ? source.injectionTotal : injectionTotal;
        int newInjectionAdded = (mask & 0x20) != 0 ? source.injectionAdded : injectionAdded;
        int newBolusTotal = (mask & 0x40) != 0 ? source.bolusTotal : bolusTotal;
        int newBolusAdded = (mask & 0x80) != 0 ? source.bolusAdded : bolusAdded;
        int newGdiaTotal = (mask & 0x100) != 0 ? source.gdiaTotal : gdiaTotal;
        int newGdiaAdded = (mask & 0x200) != 0 ? source.gdiaAdded : gdiaAdded;
        int newEventTotal = (mask & 0x400) != 0 ? source.eventTotal : eventTotal;
        int newEventAdded = (mask & 0x800) != 0 ? source.eventAdded : eventAdded;
        // The source is only read, never changed; a new instance is always returned, even when
        // every bit is set.
        return new RestoreResult(newSettingsRestored, newApiKeyRestored, newGlucoseTotal, newGlucoseAdded,
                newInjectionTotal, newInjectionAdded, newBolusTotal, newBolusAdded, newGdiaTotal, newGdiaAdded,
                newEventTotal, newEventAdded);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RestoreResult)) return false;
        RestoreResult result = (RestoreResult) other;
        // All twelve fields must match, so two results differing only in apiKeyRestored are
        // unequal.
        return settingsRestored == result.settingsRestored &&
                apiKeyRestored == result.apiKeyRestored &&
                glucoseTotal == result.glucoseTotal &&
                glucoseAdded == result.glucoseAdded &&
                injectionTotal == result.injectionTotal &&
                injectionAdded == result.injectionAdded &&
                bolusTotal == result.bolusTotal &&
                bolusAdded == result.bolusAdded &&
                gdiaTotal == result.gdiaTotal &&
                gdiaAdded == result.gdiaAdded &&
                eventTotal == result.eventTotal &&
                eventAdded == result.eventAdded;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in constructor order with multiplier 31, over the same fields equals
        // compares, so equal results always hash alike.
        int result = Integer.hashCode(settingsRestored) * 31;
        result = (Boolean.hashCode(apiKeyRestored) + result) * 31;
        result = (Integer.hashCode(glucoseTotal) + result) * 31;
        result = (Integer.hashCode(glucoseAdded) + result) * 31;
        result = (Integer.hashCode(injectionTotal) + result) * 31;
        result = (Integer.hashCode(injectionAdded) + result) * 31;
        result = (Integer.hashCode(bolusTotal) + result) * 31;
        result = (Integer.hashCode(bolusAdded) + result) * 31;
        result = (Integer.hashCode(gdiaTotal) + result) * 31;
        result = (Integer.hashCode(gdiaAdded) + result) * 31;
        result = (Integer.hashCode(eventTotal) + result) * 31;
        return Integer.hashCode(eventAdded) + result;
    }

    @Override
    public final String toString() {
        // Text names all twelve fields in constructor order.
        return "RestoreResult(settingsRestored=" + settingsRestored + ", apiKeyRestored=" + apiKeyRestored
                + ", glucoseTotal=" + glucoseTotal + ", glucoseAdded=" + glucoseAdded + ", injectionTotal="
                + injectionTotal + ", injectionAdded=" + injectionAdded + ", bolusTotal=" + bolusTotal
                + ", bolusAdded=" + bolusAdded + ", gdiaTotal=" + gdiaTotal + ", gdiaAdded=" + gdiaAdded
                + ", eventTotal=" + eventTotal + ", eventAdded=" + eventAdded + ")";
    }
}
