/*
 * Predicate over BolusRecord items that is true only when the record's timestamp is strictly
 * earlier than the stored cutoff, so a record at exactly the cutoff is rejected.
 */
package app.backup;

import com.dalretec.diamicropen.data.model.BolusRecord;

import kotlin.jvm.functions.Function1;

public final class BeforeTimestampFilter implements Function1 {
    public final long timestamp;

    public BeforeTimestampFilter(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke(Object p0) {
        BolusRecord it = (BolusRecord) p0;
        return Boolean.valueOf(it.getTimestamp() < this.timestamp);
    }
}
