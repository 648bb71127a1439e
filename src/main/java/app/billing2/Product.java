/*
 * Holds one product's sku, link id, price and last known state. paid() is true only for an active
 * product whose state is 2 or 4, so state 4 with active false is not paid.
 */
package app.billing2;

/**
 * A Pay2Store product: its key, its id in payment links, its price and its payment state.
 */
public final class Product {

    /** The states of a paid product. */
    public static final int STATE_PAID = 2;
    public static final int STATE_CONFIRMED = 4;

    public final String sku;
    public final int id;
    public final String price;
    /** On sale. */
    public boolean active = true;
    public int state;

    public Product(String sku, int id, String price) {
        this.sku = sku;
        this.id = id;
        this.price = price;
    }

    public boolean paid() {
        return active && (state == STATE_PAID || state == STATE_CONFIRMED);
    }
}
