/*
 * Wraps a SharedPreferences.Editor so that each key and value is encrypted before it reaches the
 * store of the owning EncryptedPreferences. Each put encrypts the key with encryptKey and tags the
 * value with a type prefix such as "i:" or "b:". It then encrypts that text with one of two value
 * methods chosen by mode and stores the result as a string. When encryption fails, the error is
 * swallowed and the write is dropped, and the method still returns this for chaining. clear,
 * commit and apply pass straight to the delegate.
 */
package app.prefs;

import android.content.SharedPreferences;

import java.util.Set;

public final class EncryptedEditor implements SharedPreferences.Editor {
    // 0 encrypts values with encryptValue, any other mode with encryptValueCompat
    public final int mode;
    /**
     * Held as the plain interface and cast back to EncryptedPreferences in each method.
     */
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor delegate;

    public EncryptedEditor(final EncryptedPreferences prefs) {
        this.mode = 0;
        this.prefs = prefs;
        this.delegate = prefs.store.edit();
    }

    /**
     * The byte argument is never read; it only selects this overload, which sets mode 1.
     */
    public EncryptedEditor(final EncryptedPreferences prefs, final byte compat) {
        this.mode = 1;
        this.prefs = prefs;
        this.delegate = prefs.store.edit();
    }

    @Override
    public final SharedPreferences.Editor putString(final String key, final String s) {
        final EncryptedPreferences prefs = (EncryptedPreferences) this.prefs;
        try {
            final String encryptedKey = prefs.encryptKey(key);
            final SharedPreferences.Editor delegate = this.delegate;
            String encryptValue;
            // A null value stores a null string under the encrypted key without any value
            // encryption.
            if (s != null) {
                if (this.mode == 0) {
                    // For example, putString("k", "x") encrypts "s:x", so the stored text carries
                    // its type.
                    encryptValue = prefs.encryptValue("s:" + s);
                }
                else {
                    encryptValue = EncryptedPreferences.encryptValueCompat(prefs, "s:" + s);
                }
            }
            else {
                encryptValue = null;
            }
            delegate.putString(encryptedKey, encryptValue);
        }
        catch (Exception ex) {}
        return this;
    }

    @Override
    public final SharedPreferences.Editor putStringSet(final String s, final Set<String> set) {
        final EncryptedPreferences prefs = (EncryptedPreferences) this.prefs;
        final String encryptedKey;
        try {
            // If the key cannot be encrypted, the call returns at once and nothing is written.
            encryptedKey = prefs.encryptKey(s);
        }
        catch (Exception ex) {
            return this;
        }
        final SharedPreferences.Editor delegate = this.delegate;
        try {
            if (set != null) {
                // Entries are joined with "||" behind an "ss:" type prefix.
                final StringBuilder sb = new StringBuilder("ss:");
                for (final String s2 : set) {
                    // A length above 3 means at least one entry already follows the "ss:" prefix,
                    // so the separator goes only between entries; for example, {a, b} becomes
                    // "ss:a||b" in the set's iteration order.
                    if (sb.length() > 3) {
                        sb.append("||");
                    }
                    sb.append(s2);
                }
                if (this.mode == 0) {
                    delegate.putString(encryptedKey, prefs.encryptValue(sb.toString()));
                }
                else {
                    delegate.putString(encryptedKey, EncryptedPreferences.encryptValueCompat(prefs, sb.toString()));
                }
            }
            else {
                // A null set stores null under the encrypted key.
                delegate.putString(encryptedKey, null);
            }
        }
        catch (Exception ex) {}
        return this;
    }

    @Override
    public final SharedPreferences.Editor clear() {
        // Passed through unchanged, so the whole underlying store is cleared once the changes are
        // written.
        this.delegate.clear();
        return this;
    }

    @Override
    public final SharedPreferences.Editor remove(final String s) {
        try {
            // The key goes through encryptKey, as on every put, to address the stored entry; if
            // that fails, nothing is removed.
            this.delegate.remove(((EncryptedPreferences) this.prefs).encryptKey(s));
        }
        catch (Exception ex) {}
        return this;
    }

    @Override
    public final boolean commit() {
        return this.delegate.commit();
    }

    @Override
    public final SharedPreferences.Editor putBoolean(final String s, final boolean b) {
        final EncryptedPreferences prefs = (EncryptedPreferences) this.prefs;
        try {
            final String encryptedKey = prefs.encryptKey(s);
            // Booleans, like every other type here, are stored as encrypted strings, so the
            // delegate's typed putBoolean is never used; the encrypted text is "b:true" or
            // "b:false".
            final String encryptedValue = this.mode == 0
                    ? prefs.encryptValue("b:" + b)
                    : EncryptedPreferences.encryptValueCompat(prefs, "b:" + b);
            this.delegate.putString(encryptedKey, encryptedValue);
        }
        catch (Exception ex) {}
        return this;
    }

    @Override
    public final SharedPreferences.Editor putFloat(final String s, final float n) {
        final EncryptedPreferences prefs = (EncryptedPreferences) this.prefs;
        try {
            final String encryptedKey = prefs.encryptKey(s);
            // The float text comes from Java's string conversion; for example, 1.5f gives "f:1.5".
            final String encryptedValue = this.mode == 0
                    ? prefs.encryptValue("f:" + n)
                    : EncryptedPreferences.encryptValueCompat(prefs, "f:" + n);
            this.delegate.putString(encryptedKey, encryptedValue);
        }
        catch (Exception ex) {}
        return this;
    }

    @Override
    public final SharedPreferences.Editor putInt(final String s, final int n) {
        final EncryptedPreferences prefs = (EncryptedPreferences) this.prefs;
        try {
            final String encryptedKey = prefs.encryptKey(s);
            final String encryptedValue = this.mode == 0
                    ? prefs.encryptValue("i:" + n)
                    : EncryptedPreferences.encryptValueCompat(prefs, "i:" + n);
            this.delegate.putString(encryptedKey, encryptedValue);
        }
        catch (Exception ex) {}
        return this;
    }

    @Override
    public final SharedPreferences.Editor putLong(final String s, final long n) {
        final EncryptedPreferences prefs = (EncryptedPreferences) this.prefs;
        try {
            final String encryptedKey = prefs.encryptKey(s);
            // The "l:" prefix keeps longs apart from ints; for example, 42L gives "l:42".
            final String encryptedValue = this.mode == 0
                    ? prefs.encryptValue("l:" + n)
                    : EncryptedPreferences.encryptValueCompat(prefs, "l:" + n);
            this.delegate.putString(encryptedKey, encryptedValue);
        }
        catch (Exception ex) {}
        return this;
    }

    @Override
    public final void apply() {
        this.delegate.apply();
    }
}
