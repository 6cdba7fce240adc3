// Stand-in for the in-app billing helper's purchase, not rebuilt: only the SKU bought.
package taltelin.mburpee.Helpers.money;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
