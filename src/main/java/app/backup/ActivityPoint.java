/*
 * Immutable value holding one sample of active insulin at a point in time, compared and hashed
 * across all five fields.
 */
package app.backup;

public final class ActivityPoint {
    public final long timestamp;
    public final float activeInsulin;
    public final int minutesFromStart;
    public final TimelineStatus type;
    public final float peakActivity;

    public ActivityPoint(final long timestamp, final float activeInsulin, final int minutesFromStart, final TimelineStatus type, final float peakActivity) {
        this.timestamp = timestamp;
        this.activeInsulin = activeInsulin;
        this.minutesFromStart = minutesFromStart;
        this.type = type;
        this.peakActivity = peakActivity;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ActivityPoint)) return false;
        ActivityPoint point = (ActivityPoint) other;
        // Float.compare makes NaN equal to NaN and tells 0.0 from -0.0, unlike ==; type is
        // compared by reference.
        return timestamp == point.timestamp &&
                Float.compare(activeInsulin, point.activeInsulin) == 0 &&
                minutesFromStart == point.minutesFromStart &&
                type == point.type &&
                Float.compare(peakActivity, point.peakActivity) == 0;
    }

    @Override
    public final int hashCode() {
        // Fields are combined in declaration order, each step using the multiplier 31; type must
        // be non-null here or hashCode throws NullPointerException.
        int result = Long.hashCode(timestamp) * 31;
        result = (Float.hashCode(activeInsulin) + result) * 31;
        result = (Integer.hashCode(minutesFromStart) + result) * 31;
        result = (type.hashCode() + result) * 31;
        return Float.hashCode(peakActivity) + result;
    }

    @Override
    public final String toString() {
        // Text lists every field by name, in declaration order.
        return "ActivityPoint(" +
                "timestamp=" + timestamp + ", " +
                "activeInsulin=" + activeInsulin + ", " +
                "minutesFromStart=" + minutesFromStart + ", " +
                "type=" + type + ", " +
                "peakActivity=" + peakActivity +
                ")";
    }
}
