/*
 * Builds an AddAdShortcut action from a JSON element by passing its "ad" entry, with NewAd.class,
 * to the call context's a method, then joining the resulting ad with the Android context and
 * permissions this deserializer holds.
 */
package io.presage.deserializers;

import android.content.Context;

import c.a.a.d_2;
import c.a.a.j;
import c.a.a.r;
import c.a.a.s;

import io.presage.actions.AddAdShortcut;
import io.presage.ads.NewAd;
import io.presage.helper.Permissions;
import io.presage.logging.Logger;

import java.lang.reflect.Type;

public class AddAdShortcutDeserializer implements j<AddAdShortcut> {

    private Context context;
    private Permissions permissions;

    /**
     * Both values are kept as given and handed unchanged to every AddAdShortcut this instance
     * builds.
     */
    public AddAdShortcutDeserializer(Context context, Permissions permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    @Override
    public AddAdShortcut b(s json, Type typeOfT, r context) throws d_2 {
        NewAd newAd = null;
        try {
            // Only the two caught exception types are absorbed here, and any other exception from
            // this lookup reaches the caller.
            newAd = context.a(json.h().e("ad"), NewAd.class);
        } catch (IllegalStateException | NullPointerException e) {
            // A missing or malformed "ad" entry is logged and the action is built without an ad
            Logger.error("AddAdShortcutDsz", e.getMessage(), e);
        }

        // this.context is the Android context field, not the deserialization parameter of the same
        // name.
        return new AddAdShortcut(this.context, this.permissions, newAd);
    }
}
