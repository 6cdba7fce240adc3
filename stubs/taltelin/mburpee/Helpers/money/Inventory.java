// Stand-in for the in-app billing helper's inventory, not rebuilt: the purchases owned, by SKU.
package taltelin.mburpee.Helpers.money;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    // null when the SKU is not owned.
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
