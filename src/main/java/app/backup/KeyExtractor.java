/*
 * Function whose kind, fixed at construction, picks which record type the argument is cast to and
 * which key is taken from it; kinds 0 to 4 read fields of the app's data records, and every other
 * kind treats the argument as a Character.
 */
package app.backup;

import androidx.appcompat.widget.r3_2;

import com.dalretec.diamicropen.data.model.AppEvent;
import com.dalretec.diamicropen.data.model.BolusRecord;
import com.dalretec.diamicropen.data.model.GlucoseHistoryEntry;
import com.dalretec.diamicropen.data.model.GlucoseImpactRecord;
import com.dalretec.diamicropen.data.model.InjectionHistoryEntry;

import kotlin.jvm.functions.Function1;
import kotlin.time.InstantKt;

import format.DeltaTextFormatter;

public final class KeyExtractor implements Function1 {
    public final int kind;

    public KeyExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0) {
        // An argument of a type other than the one this kind expects fails with
        // ClassCastException; negative kinds and kinds above 9 fall to the default branch.
        switch (this.kind) {
            case 0:
                GlucoseHistoryEntry it = (GlucoseHistoryEntry) p0;
                return it.getTimestamp();
            case 1:
                InjectionHistoryEntry it2 = (InjectionHistoryEntry) p0;
                // Temporary entries are keyed from their timestamp with "t", others from their id
                // with "s", through different helpers.
                return it2.isTemporary() ? r3_2.o(it2.getTimestamp(), "t") : DeltaTextFormatter.withSuffix(it2.getId(), "s");
            case 2:
                BolusRecord it3 = (BolusRecord) p0;
                return it3.getTimestamp();
            case 3:
                GlucoseImpactRecord it4 = (GlucoseImpactRecord) p0;
                return it4.getBolusId();
            case 4:
                AppEvent it5 = (AppEvent) p0;
                return it5.getTimestamp();
            case 5:
                return InstantKt.b((Character) p0);
            case 6:
                return InstantKt.e((Character) p0);
            case 7:
                return InstantKt.c((Character) p0);
            case 8:
                return InstantKt.a((Character) p0);
            case 9:
                return InstantKt.f((Character) p0);
            default:
                return InstantKt.d((Character) p0);
        }
    }
}
