/*
 * Owns the Play Billing client, wired to PurchasesListener with pending purchases enabled, and a
 * connected flag that BillingStateListener clears. It also offers two static checks: whether the
 * user's region is Russia, and whether the installer matches a given store code. The region comes
 * from a BillingConfig when one is passed. Otherwise it is taken from the SIM, then the network,
 * then the primary locale.
 */
package app.billing;

import android.content.Context;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingConfig;
import com.belromex.autodafe.AutodafeApp;

import java.util.Locale;

import app.purchases.PurchasesListener;
import app.store.StoreType;
import app.util.AppUtils;

public final class BillingManager
{
    public final Context context;
    public final BillingClient billingClient;
    public boolean connected;

    public BillingManager(AutodafeApp context)
    {
        this.context = context;
        this.billingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesListener())
                .enablePendingPurchases()
                .build();
    }

    public static boolean isRussianStore(Context context, BillingConfig config)
    {
        String regionCode = null;
        if (config != null)
        {
            // With a config, only its country code is used, and no telephony or locale fallback
            // runs.
            regionCode = config.getCountryCode();
        }
        else
        {
            try
            {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null)
                {
                    // First try SIM
                    String simCountry = tm.getSimCountryIso();
                    if (!TextUtils.isEmpty(simCountry))
                    {
                        regionCode = simCountry.toUpperCase();
                    }
                    else
                    {
                        // Fallback to network
                        String networkCountry = tm.getNetworkCountryIso();
                        if (!TextUtils.isEmpty(networkCountry))
                        {
                            regionCode = networkCountry.toUpperCase();
                        }
                    }
                }
            }
            catch (Exception ignored) {}

            if (TextUtils.isEmpty(regionCode))
            {
                LocaleList locales = context.getResources().getConfiguration().getLocales();
                // An empty locale list falls back to the JVM default. getCountry() can still be an
                // empty string, which never equals "RU".
                Locale primaryLocale = locales.isEmpty() ? Locale.getDefault() : locales.get(0);
                regionCode = primaryLocale.getCountry();
            }
        }

        return regionCode.equalsIgnoreCase("RU");
    }

    public static boolean isInstalledFrom(Context ctx, int store)
    {
        int installer;
        String pkg = AppUtils.installerPackage(ctx);
        try
        {
            if (TextUtils.isEmpty(pkg))
            {
                installer = 1;
            }
            else
            {
                // Matching ignores case. An empty installer, any unlisted package and any
                // exception all map to 1, and two packages share code 4. For example,
                // "com.android.vending" yields 2, so isInstalledFrom(ctx, 2) returns true.
                switch (pkg.toLowerCase())
                {
                    case "com.amazon.venezia":                  installer = 3; break;
                    case "com.huawei.appmarket":                installer = 7; break;
                    case "com.sec.android.app.samsungapps":     installer = 6; break;
                    case "com.heytap.market":                   installer = 4; break;
                    case "com.android.vending":                 installer = 2; break;
                    case "com.tencent.android.qqdownloader":    installer = 11; break;
                    case "ru.vk.store":                         installer = 5; break;
                    case "com.xiaomi.mipicks":                  installer = 8; break;
                    case "com.bbk.appstore":                    installer = 10; break;
                    case "com.oppo.market":                     installer = 4; break;
                    case "com.qihoo.appstore":                  installer = 12; break;
                    case "com.vivo.appstore":                   installer = 9; break;
                    default:                                    installer = 1; break;
                }
            }
        }
        catch (Exception ignored)
        {
            installer = 1;
        }
        if (!TextUtils.isEmpty(pkg))
            StoreType.nameOf(installer);
        StoreType.nameOf(installer);
        // store must use the same integer codes as the switch above.
        return installer == store;
    }
}
