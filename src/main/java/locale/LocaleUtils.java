/*
 * Decides whether two locales count as the same for matching: exact equality wins first, then a
 * shared language, with the fixed pseudo-locales excluded, then a script comparison through
 * LocaleTags, or a region comparison when no script can be derived for the first locale.
 */
package locale;

import java.util.Locale;

import scripts.LocaleTags;

public abstract class LocaleUtils {

    /**
     * Pseudo-locales, which never match another locale of the same language.
     */
    public static final Locale[] PSEUDO_LOCALES = new Locale[] {
            new Locale("en", "XA"),
            new Locale("ar", "XB"),
    };

    /**
     * Parses a language tag into a {@link Locale}.
     */
    public static Locale parseLocale(String locale) {
        // Expects the hyphenated BCP 47 form such as "en-US"; the string is passed to the platform
        // unchanged.
        return Locale.forLanguageTag(locale);
    }

    /**
     * Returns true if the two locales are equal, or share a language and script. When no
     * script is known for the first locale, its region, if it has one, must match instead.
     */
    public static boolean matchesLocale(Locale locale1, Locale locale2) {
        // Equality is tested before the pseudo-locale check, so a pseudo-locale still matches
        // itself: en-XA against en-XA is true, while en-XA against en-US is false.
        if (!locale1.equals(locale2)) {
            if (locale1.getLanguage().equals(locale2.getLanguage())) {
                for (Locale pseudoLocale : PSEUDO_LOCALES) {
                    if (pseudoLocale.equals(locale1)) {
                        return false;
                    }
                }
                for (Locale pseudoLocale : PSEUDO_LOCALES) {
                    if (pseudoLocale.equals(locale2)) {
                        return false;
                    }
                }

                // Only the first locale's derived script decides between the script path and the
                // region path, so swapping the arguments can change the answer when only one of
                // them has a known script.
                String script1 = LocaleTags.getScript(LocaleTags.maximize(LocaleTags.fromLocale(locale1)));
                if (script1.isEmpty()) {
                    // Without a script, fall back to comparing regions.
                    if (!locale1.getCountry().isEmpty()) {
                        return locale1.getCountry().equals(locale2.getCountry());
                    } else {
                        return true;
                    }
                }
                String script2 = LocaleTags.getScript(LocaleTags.maximize(LocaleTags.fromLocale(locale2)));
                return script1.equals(script2);
            } else {
                return false;
            }
        }
        return true;
    }
}
