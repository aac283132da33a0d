// Stand-in for the Play in-app billing v3 helper's Inventory: the purchases owned, none here.
package com.google.pays.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>();
    }
}
