/*
 * Chooses the price source by store ordinal. Ordinals 1 and 2 read Pay2StorePay.cache directly;
 * any other ordinal reads Play ProductDetails from ApphudSetup.cache and takes the one-time
 * offer's formatted price.
 */
package app.products;

import com.android.billingclient.api.ProductDetails;

import app.billing.ApphudSetup;
import app.billing.Pay2StorePay;
import app.util.EnumHelper;

/**
 * A product's price as the chosen store's cache knows it.
 */
public final class ProductCatalog {

    /** The formatted price, or null while unknown. */
    public final Object price;

    private ProductCatalog(Object price) {
        this.price = price;
    }

    /**
     * Pay2Store prices for ordinals 1 and 2, Apphud's product details otherwise.
     */
    public static ProductCatalog lookup(int premiumType, String productId) {
        int store = EnumHelper.ordinal(premiumType);
        if (store == 1 || store == 2) {
            return new ProductCatalog(Pay2StorePay.cache.get(productId));
        }
        ProductDetails details = (ProductDetails) ApphudSetup.cache.get(productId);
        // A missing product or a missing one-time offer leaves price null instead of throwing.
        ProductDetails.OneTimePurchaseOfferDetails offer = details != null ? details.getOneTimePurchaseOfferDetails() : null;
        return new ProductCatalog(offer != null ? offer.getFormattedPrice() : null);
    }
}
