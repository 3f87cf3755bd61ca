/*
 * Fills the database that each screen test starts from, and returns the helper so tests can check
 * stored rows.
 */
package com.cysator.shoppinglist;

import org.robolectric.RuntimeEnvironment;

/**
 * The products the screen tests start from: two listed in two categories, one of them bought, and
 * one not listed.
 */
class TestProducts {

    static DatabaseHelper seed() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.addProduct(new Product(0, "Carrots", 0, "2", "False"));
        db.addProduct(new Product(0, "Salmon", 3, "1", "True"));
        // An empty quantity keeps Cod out of the shopping list.
        db.addProduct(new Product(0, "Cod", 3, "", "False"));
        return db;
    }
}
