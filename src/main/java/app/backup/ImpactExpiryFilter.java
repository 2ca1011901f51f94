/*
 * Predicate that is true once a GlucoseImpactRecord has expired, judged against the current
 * wall-clock time in epoch milliseconds.
 */
package app.backup;

import com.dalretec.diamicropen.data.model.GlucoseImpactRecord;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;

public final class ImpactExpiryFilter implements Function1 {
    public final int fallbackDurationHours;

    public ImpactExpiryFilter(int fallbackDurationHours) {
        this.fallbackDurationHours = fallbackDurationHours;
    }

    @Override
    public final Object invoke(Object p0) {
        GlucoseImpactRecord it = (GlucoseImpactRecord) p0;
        // A duration of zero or less falls back to the configured hours; with fallback 4, expiry
        // comes 4 h plus 24 h, 100,800,000 ms, after the injection time.
        int durationHours = it.getDurationHours() > 0 ? it.getDurationHours() : this.fallbackDurationHours;
        // Expired once the impact duration plus one more day has passed since the injection.
        return Boolean.valueOf(System.currentTimeMillis() > it.getInjectionTime() + TimeUnit.HOURS.toMillis(durationHours) + 86400000);
    }
}
