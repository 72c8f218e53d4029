// Stand-in for the Play billing helper's purchase: a product id and its developer payload. The
// billing service never returns one here; tests may build one.
package com.dorvinia.ultimatephotoeditor.util;

public class Purchase {

    private final String sku;
    private final String developerPayload;

    /**
     * Takes the fields directly; the sample helper's Purchase parses them from signed purchase
     * JSON.
     */
    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    // Accepts the purchase only when its payload is the one the last launched purchase flow was given.
    public boolean verifyDeveloperPayload() {
        return IabHelper.launchedPayload != null && IabHelper.launchedPayload.equals(developerPayload);
    }

    @Override
    public String toString() {
        return "Purchase(" + sku + ")";
    }
}
