/*
 * Maps install-store codes 1 to 12 to names. nameOf checks the values in order and falls back to
 * UNKNOWN's name, e.g. code 5 gives RUSTORE, while code 0 or 13 gives UNKNOWN.
 */
package app.store;

/**
 * The stores an app can be installed from, by the codes BillingManager.isInstalledFrom uses.
 */
public enum StoreType {
    UNKNOWN(1), GOOGLE_PLAY(2), AMAZON(3), OPPO(4), RUSTORE(5), SAMSUNG(6), HUAWEI(7), XIAOMI(8),
    VIVO(9), BBK(10), TENCENT(11), QIHOO(12);

    public final int code;

    StoreType(int code) {
        this.code = code;
    }

    /**
     * The store's name for its code; UNKNOWN for any other code.
     */
    public static String nameOf(int code) {
        for (StoreType type : values()) {
            if (type.code == code) {
                return type.name();
            }
        }
        return UNKNOWN.name();
    }
}
