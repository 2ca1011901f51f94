/*
 * Wraps a PlatformLocaleList built from a comma-separated tag string; equality, hashing and text
 * all come from the wrapped list.
 */
package locale;

import java.util.Locale;

public final class LocaleListCompat {
    /**
     * Shared result for null or empty input, so such calls never build a new list.
     */
    public static final LocaleListCompat EMPTY = new LocaleListCompat(new PlatformLocaleList(LocaleListHelper.emptyLocaleList()));

    public final PlatformLocaleList impl;

    public LocaleListCompat(PlatformLocaleList impl) {
        this.impl = impl;
    }

    public static LocaleListCompat forTags(final String localeTags) {
        if (localeTags == null || localeTags.isEmpty()) {
            return EMPTY;
        } else {
            // The -1 limit keeps trailing empty pieces, so "en-US," yields two entries, the second
            // parsed from an empty string; spaces around commas are not trimmed before parsing.
            final String[] localeIds = localeTags.split(",", -1);
            final int size = localeIds.length;
            final Locale[] locales = new Locale[size];
            for (int i = 0; i < size; i++) {
                locales[i] = LocaleUtils.parseLocale(localeIds[i]);
            }
            return new LocaleListCompat(new PlatformLocaleList(LocaleListHelper.localeListOf(locales)));
        }
    }

    @Override
    public final boolean equals(final Object other) {
        if (other instanceof LocaleListCompat) {
            return impl.equals(((LocaleListCompat) other).impl);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return impl.localeList.hashCode();
    }

    @Override
    public final String toString() {
        return impl.localeList.toString();
    }
}
