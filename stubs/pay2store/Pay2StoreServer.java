/*
 * Stand-in for the Pay2Store payment server that app.billing2.Pay2StoreManager talks to. It knows
 * the app's two products (Pay2StorePay.SK_AM_MAIN and SK_AM_CORP) and answers unpaid; only a
 * test's own call may add a product to `paid`.
 */
package pay2store;

import app.billing.Pay2StorePay;
import app.billing2.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Pay2StoreServer {

    /** The state of a product nobody has paid for. */
    public static final int STATE_UNPAID = 0;
    /** The products a test has marked paid. */
    public static final Set<String> paid = ConcurrentHashMap.newKeySet();

    private Pay2StoreServer() {
    }

    /**
     * The products on sale, unpaid.
     */
    public static List<Product> loadProducts(String userId) {
        List<Product> products = new ArrayList<>();
        products.add(new Product(Pay2StorePay.SK_AM_MAIN, 1, "299 RUB"));
        products.add(new Product(Pay2StorePay.SK_AM_CORP, 2, "999 RUB"));
        return products;
    }

    /**
     * The payment state of a user's product: unpaid unless a test marked it paid.
     */
    public static int purchaseState(String userId, String sku) {
        return paid.contains(sku) ? Product.STATE_PAID : STATE_UNPAID;
    }
}
