/*
 * Function whose kind, fixed at construction, picks which record type the argument is cast to and
 * which key is taken from it; kinds 0 to 3 read fields of the app's data records, and every other
 * kind reads an AppEvent.
 */
package app.backup;

import com.dalretec.diamicropen.data.model.AppEvent;
import com.dalretec.diamicropen.data.model.BolusRecord;
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry;
import com.dalretec.diamicropen.data.model.GlucoseImpactRecord;
import com.dalretec.diamicropen.data.model.InjectionHistoryEntry;

import kotlin.jvm.functions.Function1;

public final class KeyExtractor implements Function1 {
    public final int kind;

    public KeyExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0) {
        // An argument of a type other than the one this kind expects fails with
        // ClassCastException; negative kinds and kinds above 3 fall to the default branch.
        switch (this.kind) {
            case 0:
                GlucoseHistoryEntry it = (GlucoseHistoryEntry) p0;
                return it.getTimestamp();
            case 1:
                InjectionHistoryEntry it2 = (InjectionHistoryEntry) p0;
                // Temporary entries are keyed from their timestamp with "t", others from their id
                // with "s".
                return it2.isTemporary() ? ("t" + it2.getTimestamp()) : (it2.getId() + "s");
            case 2:
                BolusRecord it3 = (BolusRecord) p0;
                return it3.getTimestamp();
            case 3:
                GlucoseImpactRecord it4 = (GlucoseImpactRecord) p0;
                return it4.getBolusId();
            default:
                AppEvent it5 = (AppEvent) p0;
                return it5.getTimestamp();
        }
    }
}
