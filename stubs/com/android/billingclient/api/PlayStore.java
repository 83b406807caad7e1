// Stand-in for the Play Store side of Play Billing (no such service here): the products it is configured with,
// every purchase made (by token, as the pay server's check with Google would see it), the ones the player still
// owns, and the checkout that answers a billing flow. The checkout answers that the player cancelled; only a test
// may replace it.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PlayStore {

    /** Answers a billing flow: the purchase made, or null when the player cancels. */
    public interface Checkout {
        Purchase pay(ProductDetails product, String obfuscatedAccountId);
    }

    private static final Checkout CANCEL = (product, obfuscatedAccountId) -> null;
    private static volatile Checkout checkout = CANCEL;
    private static final List<ProductDetails> products = new CopyOnWriteArrayList<>();
    private static final Map<String, Purchase> purchases = new ConcurrentHashMap<>();
    private static final Set<String> owned = ConcurrentHashMap.newKeySet();

    private PlayStore() {
    }

    public static void setProducts(List<ProductDetails> list) {
        products.clear();
        products.addAll(list);
    }

    public static void setCheckout(Checkout c) {
        checkout = c == null ? CANCEL : c;
    }

    /** A purchase the player owns and has not consumed yet. */
    public static void addOwned(Purchase purchase) {
        purchases.put(purchase.getPurchaseToken(), purchase);
        owned.add(purchase.getPurchaseToken());
    }

    public static Purchase findPurchase(String purchaseToken) {
        return purchaseToken == null ? null : purchases.get(purchaseToken);
    }

    public static List<Purchase> owned() {
        List<Purchase> list = new ArrayList<>();
        for (String token : owned) {
            list.add(purchases.get(token));
        }
        return list;
    }

    static boolean consume(String purchaseToken) {
        return purchaseToken != null && owned.remove(purchaseToken);
    }

    static List<ProductDetails> products(List<String> productIds) {
        List<ProductDetails> list = new ArrayList<>();
        for (ProductDetails product : products) {
            if (productIds.contains(product.getProductId())) {
                list.add(product);
            }
        }
        return list;
    }

    static Purchase checkout(ProductDetails product, String obfuscatedAccountId) {
        Purchase purchase = checkout.pay(product, obfuscatedAccountId);
        if (purchase != null) {
            addOwned(purchase);
        }
        return purchase;
    }
}
