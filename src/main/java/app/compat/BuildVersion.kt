/*
 * Answers whether the device runs Android 13 or later, counting preview builds, and registers SDK
 * levels with SdkLevelRegistry when the object first initializes.
 */
package app.compat

import android.os.Build

/**
 * Проверка версии Android по [Build.VERSION.SDK_INT] и кодовому названию сборки.
 * При инициализации регистрирует уровни SDK в [SdkLevelRegistry].
 */
object BuildVersion {

    init {
        val sdk = Build.VERSION.SDK_INT
        // Registration happens only on R or newer; older devices register nothing.
        if (sdk >= Build.VERSION_CODES.R) {
            SdkLevelRegistry.register(Build.VERSION_CODES.R)
            SdkLevelRegistry.register(Build.VERSION_CODES.S)
            SdkLevelRegistry.register(Build.VERSION_CODES.TIRAMISU)
            SdkLevelRegistry.register(1000000)
        }
    }

    fun isAtLeastTiramisu(): Boolean {
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            return true
        }
        if (sdk >= Build.VERSION_CODES.S_V2) {
            val codename = Build.VERSION.CODENAME
            // On a non-release S_V2 build the codename is compared case-insensitively and
            // lexicographically, so "Tiramisu" itself passes.
            if ("REL" != codename) {
                return codename.uppercase().compareTo("Tiramisu".uppercase()) >= 0
            }
        }
        return false
    }
}
