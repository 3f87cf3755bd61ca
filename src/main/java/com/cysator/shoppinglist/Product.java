/*
 * Holds one shopping-list item: its id and category index are fixed when it is built, while the
 * name, quantity and bought flag can change afterwards. The bought flag is kept as text; the
 * shopping adapter checks it against "True" and stores "True" or "False".
 */
package com.cysator.shoppinglist;

class Product {

    // Membres de la classe
    private final int id;
    private String name;
    private final int categoryIndex;
    private String quantity;
    private String bought;

    /**
     * Stores each argument as given, with no checks, so a null name, quantity or bought value is
     * kept as is.
     */
    Product(int _id, String _name, int _category, String _quantity, String _bought) {
        id = _id;
        name = _name;
        categoryIndex = _category;
        quantity = _quantity;
        bought = _bought;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    void setBought(String bought) {
        this.bought = bought;
    }

    String getBought() {
        return bought;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }

    String getQuantity() {
        return quantity;
    }
}
