/*
 * Mutable static defaults for the rating and premium prompts, the paywall flow and the product
 * ids. Other code can overwrite them at runtime, so a read sees whichever value was set last.
 */
package settings;

/**
 * Remote settings, read from the "paywall_master" paywall's JSON; the values here are the
 * defaults used until it loads.
 */
public final class AppConfig {

    /** Task loads between premium offers, and the most offers made. */
    public static double buyRequestPeriod = 5.0;
    public static double buyMaxRequests = 2.0;
    /** Task loads between rating prompts, and the most prompts made. */
    public static double rateRequestPeriod = 3.0;
    public static double rateMaxRequests = 2.0;
    /** The lowest rating that is sent on to the store page. */
    public static double rateThreshold = 4.0;
    public static boolean showPaywallAfterOnBoarding = false;
    /** Closing the premium screen asks first. */
    public static boolean showCloseHint = false;
    public static String productHomeId = "am_premium";
    public static String productEnterpriseId = "am_corp";
    public static String productSubscriptionId = "am_premium_4week";

    private AppConfig() {
    }
}
