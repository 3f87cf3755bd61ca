/*
 * Shows the categories as groups and their products as children in shopping mode, with a bought
 * checkbox on each product row. A tap on a row flips that product's bought flag, changes the
 * category's checked count by one, saves the product through DatabaseHelper and redraws the list.
 * attach must run before any view is built or tapped, because it supplies the inflater and
 * activity. Each row keeps its group and child positions in content descriptions, so the tap
 * handler can find the product again.
 */
package com.cysator.shoppinglist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

// Adapteur de mon objet custom
class ShoppingListAdapter extends BaseExpandableListAdapter {
    // Membres de la classe
    private final ArrayList<CategoryItem> categories;
    /**
     * Each entry is the ArrayList<Product> of the category at the same index in categories, and it
     * is cast back on every read.
     */
    private final ArrayList<Object> products;
    /**
     * Null until attach is called; view building and toggleBought both rely on it.
     */
    private LayoutInflater inflater;
    private Activity activity;

    ShoppingListAdapter(ArrayList<CategoryItem> categories, ArrayList<Object> products) {
        this.categories = categories;
        this.products = products;
    }

    // Appui sur le produit magasin, met à jours le bouton à cocher
    private void toggleBought(View view) {
        // The positions come from getChildView: the row's content description holds the child
        // position and the checkbox's holds the group position, so a tap on group 2, child 5 reads
        // "2" from the checkbox and "5" from the row.
        CheckBox chkShop = view.findViewById(R.id.chkShop);
        // Récupérer le numéro de la catégorie et du produit
        int selectedGroup = Integer.parseInt(chkShop.getContentDescription().toString());
        Product myPrd = ((ArrayList<Product>) products.get(selectedGroup)).get(Integer.parseInt(view.getContentDescription().toString()));
        String bought;
        // The checkbox state before this change decides the direction: if it was checked, a
        // checked count of 3 drops to 2 and the flag becomes "False"; otherwise the count rises
        // and the flag becomes "True".
        if (chkShop.isChecked()) {
            categories.get(selectedGroup).setCheckedCount(categories.get(selectedGroup).getCheckedCount() - 1);
            bought = "False";
        } else {
            categories.get(selectedGroup).setCheckedCount(categories.get(selectedGroup).getCheckedCount() + 1);
            bought = "True";
        }
        // The product object is updated first and then saved, so the list and the database hold
        // the same value before the redraw.
        myPrd.setBought(bought);
        DatabaseHelper db = new DatabaseHelper(activity.getApplicationContext());
        db.updateProduct(myPrd);
        // The redraw binds the rows again, so each checkbox and each count is read back from the
        // products and categories.
        notifyDataSetChanged();
    }

    void attach(LayoutInflater inflater, Activity activity) {
        this.inflater = inflater;
        this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Récupération de la ligne de l'adapteur de détail
        ArrayList<Product> detaillist = (ArrayList<Product>) products.get(groupPosition);
        // Reuses a recycled row when one is given; every field below is set again, so no old
        // product data stays.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.detail_shopping, parent, false);
        }
        // Recupération du nom dans l'adapteur
        TextView prdList = convertView.findViewById(R.id.prdNameShop);
        prdList.setText((detaillist.get(childPosition)).getName());
        // Recupération de la quantité dans l'adapteur
        TextView prdQty = convertView.findViewById(R.id.prdQuantityShop);
        prdQty.setText((detaillist.get(childPosition)).getQuantity());
        // Recupération de la checkBox acheté ou non
        CheckBox chkBought = convertView.findViewById(R.id.chkShop);
        // Only the exact text "True" checks the box; any other value leaves it unchecked.
        if ((detaillist.get(childPosition)).getBought().equals("True")) {
            chkBought.setChecked(true);
        } else {
            chkBought.setChecked(false);
        }

        // Positions du produit et du groupe conservées dans les descriptions de contenu
        convertView.setContentDescription(Integer.toString(childPosition));
        chkBought.setContentDescription(Integer.toString(groupPosition));
        // Each bind sets a new listener, which replaces the one from the row's earlier use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBought(v);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((ArrayList<Product>) products.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // The group count comes from categories, so products needs an entry for each category
        // index.
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Récupération de la ligne à traiter
        CategoryItem categoryItem = categories.get(groupPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_shopping, parent, false);
        }
        // Récupération du nom dans la liste
        TextView catName = convertView.findViewById(R.id.catNameShop);
        catName.setText(categoryItem.getName());

        // Récupération de l'image dans la liste
        ImageView catImgType = convertView.findViewById(R.id.catImgShop);
        catImgType.setImageResource(categoryItem.getImageRes());

        // Nombre d'article achetés
        TextView catNbrRem = convertView.findViewById(R.id.catNbrShop);
        // Shows the checked count first and then the total, both as decimal numbers in the default
        // locale.
        catNbrRem.setText(String.format(Locale.getDefault(), "%d", categoryItem.getCheckedCount()));
        // Nombre total d'articles
        TextView catNbrType = convertView.findViewById(R.id.catPrdShop);
        catNbrType.setText(String.format(Locale.getDefault(), "%d", categoryItem.getTotalCount()));


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false here leaves taps to the row's own click listener.
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }
}
