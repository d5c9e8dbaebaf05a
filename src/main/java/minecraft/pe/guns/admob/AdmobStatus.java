/*
 * Enumerates the four ad states the app can be in, from not yet initialized to disabled.
 */
package minecraft.pe.guns.admob;

public enum AdmobStatus {
    NOT_INITIALIZED, PERSONALIZED, NON_PERSONALIZED,
    PAY_FOR_DISABLED
}
