package taltelin.mburpee.Helpers.money;

/**
 * Test-only switch of the billing stand-in: pay() makes the store own the pro item, reset()
 * returns it to unpaid. The stand-in keeps this in a static set, so every test that pays resets.
 */
public class PaidStore {
    public static final String SKU_PRO = "taltelin.mburpee.pro";

    public static void pay() {
        IabHelper.ownedSkus.add(SKU_PRO);
    }

    public static void reset() {
        IabHelper.ownedSkus.clear();
    }
}
