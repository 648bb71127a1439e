/*
 * Opens a browser payment page for a product and recognises the app link that comes back from it.
 * startPayment checks that the static manager is ready and makes or reuses a per-device payload
 * kept in preferences. It then validates the product and user id, registers a PaymentResultHandler
 * as the manager's listener and starts a ManagerTask. Finally it opens the payment URL in a Custom
 * Tab or a plain VIEW intent. The return scheme is built from the package name and kept in
 * Pay2StoreManager.shared. handleIntent matches it through isPaymentReturn and passes the
 * refreshed paid state to the stored listener.
 */
package app.billing;

import android.content.Context;
import android.content.Intent;
import android.media.MediaDrm;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.belromex.autodafe.AutodafeApp;
import com.belromex.autodafe.AutodafeBridge;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.browser.CustomTabsBuilder;
import app.browser.CustomTabsHelper;

import app.ui.ManagerTask;
import app.ui.PaymentCallback;

import app.result.PaymentResultHandler;

import app.prefs.Prefs;
import app.billing2.Pay2StoreManager;
import app.billing2.Product;

public abstract class Pay2StorePay
{
    /**
     * These two ids are the only product keys startPayment looks up. "am_corp", in any case, picks
     * SK_AM_CORP, and every other SKU picks SK_AM_MAIN.
     */
    public static final String SK_AM_MAIN = "2fee4f40-2283-4c8e-98cb-4d9c0db1d438";
    public static final String SK_AM_CORP = "6aa20255-0a7b-4d46-85bb-7ecd55aa062c";

    public static final ConcurrentHashMap cache = new ConcurrentHashMap<>();
    public static Pay2StoreManager manager;
    public static boolean initialized = false;

    public static void startPayment(String productSku, int method, PaymentCallback listener)
    {
        if (manager == null || !initialized)
        {
            listener.onError("Pay2StorePay purchases not initialized or not available");
            return;
        }

        AutodafeApp app = AutodafeBridge.instance();
        // The payload is created once and then reused for later payments through the "user_drmid"
        // preference.
        String payload = Prefs.getInstance().preferences.getString("user_drmid", "");
        if (TextUtils.isEmpty(payload))
        {
            // Widevine DRM system id
            UUID wvUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
            try
            {
                MediaDrm drm = new MediaDrm(wvUuid);
                byte[] id = drm.getPropertyByteArray("deviceUniqueId");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    drm.release();
                }
                else
                {
                    drm.release();
                }
                // NO_WRAP keeps the Base64 text on one line, so it can go into the query after
                // Uri.encode.
                payload = Base64.encodeToString(id, Base64.NO_WRAP);
                Prefs.getInstance().preferences.edit().putString("user_drmid", payload).apply();
            }
            catch (Exception e)
            {
                // If the DRM id can't be read, a random UUID is stored instead, so later calls
                // reuse it rather than trying DRM again.
                payload = UUID.randomUUID().toString();
                Prefs.getInstance().preferences.edit().putString("user_drmid", payload).apply();
            }
        }

        Pay2StoreManager m = manager;
        String sku = productSku.equalsIgnoreCase("am_corp") ? SK_AM_CORP : SK_AM_MAIN;
        PaymentResultHandler once = new PaymentResultHandler(listener, 29);
        Product p = (Product) m.products.get(sku);
        // A product that is already active in state 2 or 4 ends the flow with code 6 before any
        // browser opens.
        if (p != null && p.active && (p.state == 2 || p.state == 4))
        {
            once.handle(6, null);
            return;
        }

        if (method == 0)
            throw null;
        Product product = (Product) m.products.get(sku);
        if (product == null)
        {
            once.handle(7, "Unknown product SKU: ".concat(sku));
            return;
        }

        String userId = m.getUserId();
        if (TextUtils.isEmpty(userId))
        {
            once.handle(8, "Failed to get user identifier");
            return;
        }

        if (!TextUtils.isEmpty(payload))
            Prefs.getInstance().preferences.edit().putString("pay2store_payload_".concat(sku), payload).apply();

        // Only the latest payment's handler is kept, so handleIntent reports to that one.
        m.listener = once;
        // inFlight is checked before queueing, so no second ManagerTask is started while it is
        // set. The catch below clears it if the browser can't open.
        if (!m.inFlight.get())
        {
            m.inFlight.set(true);
            m.executor.execute(new ManagerTask(m, 4));
        }

        String prefix;
        // Method 1 maps to the yookassa path, 2 to paypal and 3 to mixpay. That name is the first
        // path segment, followed by the product id and the user id.
        if (method != 1)
        {
            if (method != 2)
            {
                if (method != 3)
                    throw null;
                prefix = "mixpay";
            }
            else
            {
                prefix = "paypal";
            }
        }
        else
        {
            prefix = "yookassa";
        }

        String baseUrl = new StringBuilder("https://pay.pay2store.ru/")
                .append(prefix).append("/")
                .append(product.id).append("/")
                .append(userId)
                .toString();

        Context ctx = m.activity;
        try
        {
            Pay2StoreManager.shared = "pay2store." + ctx.getPackageName() + ".scheme";
            // The separator is "&" only when the base URL already contains "?". The package
            // parameter carries the same scheme that isPaymentReturn later expects.
            String url = baseUrl + (baseUrl.contains("?") ? "&" : "?")
                    + "package=" + Pay2StoreManager.shared
                    + "&session_id=" + m.sessionId;
            if (!TextUtils.isEmpty(payload))
                url += "&payload=" + Uri.encode(payload);

            boolean ctAvailable = !TextUtils.isEmpty(CustomTabsHelper.findPackage(ctx, new ArrayList<>(), false));
            if (ctAvailable)
            {
                CustomTabsBuilder b = new CustomTabsBuilder();
                // OR-ing 0xFF000000 forces a fully opaque toolbar color; for example, an accent of
                // 0x3366CC becomes 0xFF3366CC.
                b.colorParams.toolbarColor = m.accentColor | 0xFF000000;
                b.build().launchUrl(ctx, Uri.parse(url));
            }
            else
            {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
        }
        catch (Exception e)
        {
            String err = "Can't open browser: ".concat(String.valueOf(e.getMessage()));
            // inFlight is cleared before code 14 is reported, so a retry can queue a fresh
            // ManagerTask.
            m.inFlight.set(false);
            once.handle(14, err);
        }
    }

    public static boolean isPaymentReturn(Intent intent)
    {
        Objects.toString(intent.getData());
        Uri uri = intent.getData();

        if (uri == null) return false;

        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();

        if ("pay2store".equals(host) && "/return".equals(path))
        {
            // If shared was not set in this process, the scheme is rebuilt from the package name
            // with the same pattern startPayment uses.
            String expected = Pay2StoreManager.shared != null
                    ? Pay2StoreManager.shared
                    : "pay2store." + AutodafeBridge.instance().getPackageName() + ".scheme";
            return expected.equals(scheme); // check scheme
        }

        return false;
    }

    /**
     * For a payment-return intent, asks the server again whether the purchase is paid and hands
     * the answer to the payment's listener, which ends its wait; true when the intent is one.
     */
    public static boolean handleIntent(Intent intent)
    {
        if (!isPaymentReturn(intent))
            return false;
        if (manager != null)
        {
            boolean paid = manager.refresh();
            if (manager.listener != null)
                manager.listener.handle(paid ? 0 : 9, "The payment was not completed");
        }
        return true;
    }
}
