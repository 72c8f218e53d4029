// Stand-in for the Play billing helper's inventory: there is no billing service here, so it holds
// no purchases.
package com.dorvinia.ultimatephotoeditor.util;

public class Inventory {

    public Purchase getPurchase(String sku) {
        // The real inventory looks the sku up among owned purchases.
        return null;
    }
}
