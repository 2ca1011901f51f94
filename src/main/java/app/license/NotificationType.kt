/*
 * Kinds of notification event: a new injection or a replaced cartridge.
 */
package app.license

enum class NotificationType {
    NEW_INJECTION,
    CARTRIDGE_REPLACED
}
