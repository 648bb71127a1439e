package app.callbacks;

/**
 * What started Apphud, kept by ApphudSetup.
 */
public interface ApphudCallback {
}
