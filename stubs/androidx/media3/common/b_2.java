/*
 * Stand-in for androidx.media3's media format type, which SystemInfoHelper only names.
 */
package androidx.media3.common;

public final class b_2 {
}
