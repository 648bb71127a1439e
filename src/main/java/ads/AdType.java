/*
 * Names the ad formats that AdsInitListener records after the ad service starts.
 */
package ads;

/**
 * The ad formats the app shows.
 */
public enum AdType {
    OPEN_AD, BANNER
}
