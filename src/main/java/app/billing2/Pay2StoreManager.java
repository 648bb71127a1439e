/*
 * Keeps the payment server's products in a concurrent map keyed by sku. loadProducts fills the map
 * on a single-thread executor and copies two prices into Pay2StorePay.cache under the app's
 * product ids. refresh then asks the server, directly on the calling thread, for the state of each
 * product in the map and sets premium. Before loadProducts has filled the map, refresh finds no
 * products and returns false.
 */
package app.billing2;

import android.content.Context;

import com.belromex.deviceinfo.R;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.billing.Pay2StorePay;
import app.result.PaymentResultHandler;
import app.util.AppUtils;
import pay2store.Pay2StoreServer;
import settings.AppConfig;

/**
 * Talks to the Pay2Store payment server: loads the products with their prices, and asks which
 * of them the user has paid for.
 */
public final class Pay2StoreManager {

    /** The scheme payment pages return to, set by the first payment. */
    public static String shared;
    /** How often a payment in flight asks the server (a test may shorten it), and for how long. */
    public static long pollMs = 3000;
    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    public static final long WAIT_MS = 10 * 60 * 1000;

    public final Context activity;
    /**
     * Concurrent because the executor writes it while refresh may iterate it on another thread.
     */
    public final Map<String, Product> products = new ConcurrentHashMap<>();
    /**
     * One thread, so product loads run one after another and never overlap.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final AtomicBoolean inFlight = new AtomicBoolean(false);
    /**
     * A random UUID made per instance, so every new manager gets a different one.
     */
    public final String sessionId = UUID.randomUUID().toString();
    public final int accentColor;
    /** True once the server reports a paid product. */
    public volatile boolean premium;
    public PaymentResultHandler listener;

    public Pay2StoreManager(Context context) {
        // Keeps the application context, so the manager holds no reference to the activity passed
        // in.
        this.activity = context.getApplicationContext();
        this.accentColor = context.getColor(R.color.color_primary);
    }

    /**
     * The user's identifier on the server: the app's own UUID.
     */
    public String getUserId() {
        return AppUtils.appUuid();
    }

    /**
     * Loads the products on the executor and puts their prices under the app's product ids, for
     * the premium dialog.
     */
    public void loadProducts() {
        executor.execute(() -> {
            for (Product product : Pay2StoreServer.loadProducts(getUserId())) {
                products.put(product.sku, product);
            }
            // These run after the loop so the prices come from the products just loaded; a sku
            // missing from the map leaves its cache entry untouched.
            putPrice(AppConfig.productHomeId, Pay2StorePay.SK_AM_MAIN);
            putPrice(AppConfig.productEnterpriseId, Pay2StorePay.SK_AM_CORP);
        });
    }

    private void putPrice(String productId, String sku) {
        Product product = products.get(sku);
        if (product != null) {
            Pay2StorePay.cache.put(productId, product.price);
        }
    }

    /**
     * Asks the server for each product's state; true when one is paid.
     */
    public boolean refresh() {
        boolean paid = false;
        String userId = getUserId();
        for (Product product : products.values()) {
            product.state = Pay2StoreServer.purchaseState(userId, product.sku);
            // OR-accumulating lets one paid product make the result true, while every product's
            // state is still refreshed.
            paid |= product.paid();
        }
        // premium is overwritten on each refresh, so it can also go back to false.
        premium = paid;
        return paid;
    }
}
