/*
 * Stores products in one SQLite table and gives the activities their queries: counts, per-category
 * lists, inserts, updates, a whole-list reset and a CSV export. A product is on the shopping list
 * when its quantity text is non-empty, and its bought state is the text "True" or "False". Each
 * method opens its own database handle and closes it before returning, so no connection is held
 * between calls. Rows are turned into Product objects by column position, so the column order in
 * the CREATE statement is what every reader relies on.
 */
package com.cysator.shoppinglist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "Shopping";
    // Products table name
    private static final String TABLE_PRODUCTS = "products";
    // Products Table Columns names
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_CATEGORY = "category";
    private static final String COLUMN_QUANTITY = "quantity";
    private static final String COLUMN_CHECKED = "checked";

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order here fixes the positions 0 to 4 used by the cursor reads below. Quantity
        // and checked are TEXT: an empty quantity means the product is not on the list, and
        // checked holds "True" or "False".
        String CREATE_PRODUCTS_TABLE = "CREATE TABLE " + TABLE_PRODUCTS + " ( " +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_NAME + " TEXT," +
                COLUMN_CATEGORY + " INTEGER," +
                COLUMN_QUANTITY + "  TEXT," +
                COLUMN_CHECKED + " TEXT)";
        db.execSQL(CREATE_PRODUCTS_TABLE);
    }

    //Upgrade Database version

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version bump drops every stored product and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCTS);
        onCreate(db);
    }

    /**
     * number of products
     */

    int countProducts() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCTS, null);
        // The count comes from the cursor's row count, so all rows are queried just to count them.
        int counter = cursor.getCount();
        db.close();
        cursor.close();
        return counter;
    }

    /**
     * number of products by name
     */
    int countProductsByName(String productName) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The name is bound as a parameter and must match exactly under SQLite's default
        // comparison.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCTS + " WHERE " + COLUMN_NAME + "  =?", new String[]{productName}, null);
        int counter = cursor.getCount();
        db.close();
        cursor.close();
        return counter;

    }

    /**
     * export products db into csv
     */

    File exportCsv(Context context) {
        File folder = new File(context.getExternalFilesDir(null), "Shopping_List.csv");
        boolean success;
        if (!folder.exists()) {
            success = folder.mkdirs();
        } else {
            success = folder.delete();
        }
        if (success) {
            Log.e("SHOPPING LIST Export ", "Export Error", null);
        }
        // The output path is a Shopping_List.csv file inside a directory of the same name under
        // the app's external files directory.
        File file = new File(folder, "Shopping_List.csv");
        try {
            FileWriter fileWriter = new FileWriter(file);

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCTS, null);

            // The header and each row use the order id, category, name, quantity, separated by
            // semicolons and ended with CRLF. The checked column is not exported.
            String columnString = cursor.getColumnName(0) + ";" + cursor.getColumnName(2) + ";" + cursor.getColumnName(1) + ";" + cursor.getColumnName(3) + "\r\n";
            fileWriter.append(columnString);
            while (cursor.moveToNext()) {
                int Id = cursor.getInt(0);
                int category = cursor.getInt(2);
                // export category string
                String[] categoryArray = context.getResources().getStringArray(R.array.kind_list);
                // For example, id 5, category 1, name Apples and quantity 2 give "5;" plus
                // kind_list[1] plus ";Apples;2". Values are written without quoting.
                String columnString1 = Id + ";" + categoryArray[category] + ";" + cursor.getString(1) + ";" + cursor.getString(3) + "\r\n";
                fileWriter.append(columnString1);
            }

            fileWriter.flush();
            fileWriter.close();
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e("SHOPPING LIST Export ", e.getMessage(), e);
            // a partial file is not handed on as the export
            file.delete();
        }
        // The File is returned even when writing failed, so callers must check that it exists.
        return file;
    }

    // return all products of a category

    List<Product> getProductsByCategory(int category) {
        List<Product> productList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCTS + " WHERE " + COLUMN_CATEGORY + " =?", new String[]{Integer.toString(category)},
                null);
        if (cursor.moveToFirst()) {
            do {
                // The positions map to id (parsed from its text), name, category, quantity and
                // checked, following the table's column order.
                Product product = new Product(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4));
                productList.add(product);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return productList;
    }

    // Adding new product
    void addProduct(Product product) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is left out so that AUTOINCREMENT assigns it.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, product.getName());
        values.put(COLUMN_CATEGORY, product.getCategoryIndex());
        values.put(COLUMN_QUANTITY, product.getQuantity());
        values.put(COLUMN_CHECKED, product.getBought());
        // Inserting Row
        db.insert(TABLE_PRODUCTS, null, values);
        db.close();
    }

    List<Product> getListItemsByCategory(int category) {
        List<Product> shoppingList = new ArrayList<Product>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Rows with an empty quantity are left out. In SQLite, NULL IS NOT '' is true, so a NULL
        // quantity would still be included.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCTS + " WHERE " + COLUMN_QUANTITY +
                " IS NOT '' AND " + COLUMN_CATEGORY + " =?", new String[]{Integer.toString(category)},
                null);
        if (cursor.moveToFirst()) {
            do {
                Product product = new Product(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4));

                shoppingList.add(product);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return shoppingList;
    }


    //   * reset list to default
    void resetList() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Clearing every quantity and setting checked to "False" empties the shopping list but
        // keeps every product row.
        values.put(COLUMN_QUANTITY, "");
        values.put(COLUMN_CHECKED, "False");
        db.update(TABLE_PRODUCTS, values, null, null);
        db.close();
    }


    // Updating single product
    void updateProduct(Product product) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The category is not written, so an update never moves a product. The row is matched by
        // id alone.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, product.getName());
        values.put(COLUMN_QUANTITY, product.getQuantity());
        values.put(COLUMN_CHECKED, product.getBought());
        // update Row
        db.update(TABLE_PRODUCTS, values, COLUMN_ID + "=?", new String[]{String.valueOf(product.getId())});
        db.close();

    }


}
