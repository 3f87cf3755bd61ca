package com.cysator.shoppinglist;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

// Adapteur de mon objet custom
class ProductListAdapter extends BaseExpandableListAdapter {
    // Membres de la classe
    private final ArrayList<CategoryItem> categories;
    /**
     * Each element is an ArrayList<Product> for the category at the same index in categories;
     * every cast below relies on this.
     */
    private final ArrayList<Object> products;
    /**
     * Indices saved when the edit dialog opens and read again by its save button.
     */
    private int selectedGroup;
    private int selectedChild;
    private LayoutInflater inflater;
    private Activity activity;
    // Base de données
    private DatabaseHelper db;
    // Boîte de dialogue de l'activité de la liste
    private EditText nameInput;
    private TextView categoryLabel;
    private EditText quantityInput;

    /**
     * The caller's lists are kept as given, not copied, so clear() and add() below change them
     * too.
     */
    ProductListAdapter(ArrayList<CategoryItem> categories, ArrayList<Object> products) {
        this.categories = categories;
        this.products = products;
    }

    // Chargement de la liste des produits
    private void loadProducts() {
        // One pass per entry of kind_list, so categories must hold at least that many items or
        // get(i) throws.
        String[] list = activity.getResources().getStringArray(R.array.kind_list);
        // --- Ouverture de la base de données ---
        db = new DatabaseHelper(activity.getApplicationContext());
        // --- Nettoyage de l'adapteur ---
        products.clear();

        // --- Lecture de la base de données ---
        for (int i = 0; i < list.length; i++) {
            // Each category gets its own list, so editing one group never touches another.
            ArrayList<Product> prod = new ArrayList<>(db.getProductsByCategory(i));
            products.add(prod);
            // The total shown for a category is reset to what the database returns, replacing any
            // running count.
            categories.get(i).setTotalCount(prod.size());
        }
    }

    // Light Box Edition d'un produit
    private void showEditDialog(View view) {
        // Récupération de l'index du groupe et du produit sélectionné
        selectedGroup = Integer.parseInt(view.getContentDescription().toString());
        ImageView btnEdit = view.findViewById(R.id.btnEditProd);
        selectedChild = Integer.parseInt(btnEdit.getContentDescription().toString());

        // Affichage de la light box
        Product myPrd;
        // The cast holds because products only ever holds ArrayList<Product> elements.
        myPrd = ((ArrayList<Product>) products.get(selectedGroup)).get(selectedChild);
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.prd_edit);
        dialog.setTitle(R.string.Edit_Product);
        // Récupération des produits de la liste
        nameInput = dialog.findViewById(R.id.editName);
        // The text is set before the watcher is added, so the save button keeps its layout state
        // until the first edit.
        nameInput.setText(myPrd.getName());
        quantityInput = dialog.findViewById(R.id.editQuantity);
        quantityInput.setText(myPrd.getQuantity());
        final ImageView saveButton = dialog.findViewById(R.id.btnUpd);

        // Contrôle de la validité du produit
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save is enabled only when the trimmed name has at least 3 characters; "ab "
                // trims to 2 and disables it.
                saveButton.setEnabled(String.valueOf(nameInput.getText()).trim().length() > 2);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Edition du produit
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The product is looked up again with the saved indices, and the in-memory object
                // is changed in place.
                Product myEditedPrd = ((ArrayList<Product>) products.get(selectedGroup)).get(selectedChild);
                // The old quantity is kept before it is overwritten so the checked count can be
                // adjusted below.
                String quantity = myEditedPrd.getQuantity();

                // Mise à jours des éléments modifiés
                nameInput = dialog.findViewById(R.id.editName);
                quantityInput = dialog.findViewById(R.id.editQuantity);
                // "|" is removed from both fields, so "a|b" is stored as "ab".
                String prdName = nameInput.getText().toString().replace("|", "");
                String prdQuantity = quantityInput.getText().toString().replace("|", "");
                myEditedPrd.setName(prdName);
                myEditedPrd.setQuantity(prdQuantity);
                // Any edit clears the bought state.
                myEditedPrd.setBought("False");

                // Mise à jour du nombre de produits cochés
                if (myEditedPrd.getQuantity().isEmpty() && !quantity.isEmpty()) {
                    categories.get(selectedGroup).setCheckedCount(categories.get(selectedGroup).getCheckedCount() - 1);
                }
                if (!myEditedPrd.getQuantity().isEmpty() && quantity.isEmpty()) {
                    categories.get(selectedGroup).setCheckedCount(categories.get(selectedGroup).getCheckedCount() + 1);
                }

                // Mettre à jour le produit dans la base de données
                db = new DatabaseHelper(activity.getApplicationContext());
                // The database is written after the in-memory product, so the list already shows
                // the new values.
                db.updateProduct(myEditedPrd);

                // Notifier le changement à l'adapteur et au listview
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        // Closing this way discards typed changes; nothing was written yet.
        ImageView btnExitEdit = dialog.findViewById(R.id.btnExitEdit);
        btnExitEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Dialogue d'ajout d'un produit
    private void showAddDialog(String category) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.prd_add);
        dialog.setTitle(R.string.Add_Product);

        // Récupération des éléments de la boîte de dialogue
        nameInput = dialog.findViewById(R.id.txtName);
        categoryLabel = dialog.findViewById(R.id.txtCategory);
        // This label is read back on save to find the category index.
        categoryLabel.setText(category);
        final ImageView saveButton = dialog.findViewById(R.id.btnEnr);
        // The name starts empty, so save starts off; an ImageView takes no enabled state from its
        // layout.
        saveButton.setEnabled(false);

        // Contrôle de la validité du produit
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                saveButton.setEnabled(String.valueOf(nameInput.getText()).trim().length() > 2);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Enregistre le nouveau produit
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameInput = dialog.findViewById(R.id.txtName);
                quantityInput = dialog.findViewById(R.id.txtQuantity);
                categoryLabel = dialog.findViewById(R.id.txtCategory);
                String prdName = nameInput.getText().toString().replace("|", "");
                String prdQuantity = quantityInput.getText().toString().replace("|", "");
                // An unknown label gives index 0; see findCategoryIndex.
                int index = findCategoryIndex(categoryLabel.getText().toString());

                // Names already in the database are refused; the error shows on the name field and
                // the dialog stays open.
                if (!productExists(prdName)) {
                    // N'existe pas dans la BD ajout à la base de données
                    db = new DatabaseHelper(activity.getApplicationContext());
                    // The id is the current product count plus one, so 7 stored products give id
                    // 8.
                    Product myPrd = new Product(db.countProducts() + 1, prdName, index, prdQuantity, "False");

                    // Ajouter le produit dans la bd
                    db = new DatabaseHelper(activity.getApplicationContext());
                    db.addProduct(myPrd);

                    // Mise à jour du nombre de produit de cette catégorie
                    categories.get(index).setTotalCount(categories.get(index).getTotalCount() + 1);

                    // The same rule as editing applies: only a filled-in quantity adds to the
                    // checked count.
                    if (!myPrd.getQuantity().isEmpty()) {
                        categories.get(index).setCheckedCount(categories.get(index).getCheckedCount() + 1);
                    }

                    // Rechargement de la liste
                    loadProducts();

                    // Notifier l'adapteur du changement
                    notifyDataSetChanged();
                    // Fermer la fenêtre modale
                    dialog.dismiss();
                } else {
                    // Le produit existe déjà, afficher un message d'erreur
                    nameInput.setError(activity.getResources().getString(R.string.Msg_Exist));
                }
            }
        });

        ImageView btnExitAdd = dialog.findViewById(R.id.btnExitAdd);
        btnExitAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Afficher la boite de dialogue
        dialog.show();
    }

    // Trouver l'index de la catégorie
    private int findCategoryIndex(String label) {
        // This returns the first kind_list entry that contains the label as a substring, and 0
        // when none does.
        int idx;
        String[] list = activity.getResources().getStringArray(R.array.kind_list);
        idx = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i].contains(label)) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    // Le produit existe t-il
    private boolean productExists(String productName) {
        boolean exist;
        db = new DatabaseHelper(activity.getApplicationContext());
        // When the table is empty, the by-name query is skipped because && short-circuits.
        exist = (db.countProducts() > 0) && (db.countProductsByName(productName) > 0);
        return exist;
    }

    /**
     * This must be called before the first row is built, because the inflater and activity are
     * used there and in the dialogs.
     */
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
        // Recycled rows come back with the previous product's data and listeners, so every field
        // below is set again each time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.detail_list, parent, false);
        }
        // Récupération du produit à la position indiquée
        Product myPrd = detaillist.get(childPosition);

        // Affichage nom / quantité du produit
        TextView prdName = convertView.findViewById(R.id.prdNameList);
        prdName.setText(myPrd.getName());
        TextView prdQuantity = convertView.findViewById(R.id.prdQuantityList);
        prdQuantity.setText(myPrd.getQuantity());

        // Gestion du bouton d'édition
        ImageView btnEditProd = convertView.findViewById(R.id.btnEditProd);

        // Positions du groupe et du produit conservées dans les descriptions de contenu
        convertView.setContentDescription(Integer.toString(groupPosition));
        // The group position goes on the row and the child position on the button; showEditDialog
        // parses them in that order.
        btnEditProd.setContentDescription(Integer.toString(childPosition));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(v);
                // Dialog.show() returns at once, so this refresh runs before any save, not after
                // it.
                notifyDataSetChanged();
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
        // The group count comes from categories; products needs an entry for each group or
        // getChildrenCount fails.
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_list, parent, false);
        }
        // Récupération de la ligne à traiter
        CategoryItem categoryItem = categories.get(groupPosition);
        //Affichage du nom de la catégorie
        TextView catName = convertView.findViewById(R.id.catNameList);
        catName.setText(categoryItem.getName());

        //Afficher l'image correspondant au type
        ImageView catImgType = convertView.findViewById(R.id.catImgList);
        catImgType.setImageResource(categoryItem.getImageRes());
        catImgType.setContentDescription(categoryItem.getName());

        //Afficher le nombre de produit de la catégorie
        TextView catNbrType = convertView.findViewById(R.id.catNbrPrdList);
        catNbrType.setText(String.format(Locale.getDefault(), "%d", categoryItem.getTotalCount()));

        //Afficher le nombre d'objet de cette catégorie
        TextView catNbrRem = convertView.findViewById(R.id.catNbrList);
        catNbrRem.setText(String.format(Locale.getDefault(), "%d", categoryItem.getCheckedCount()));

        // Gestion du bouton d'ajout
        ImageView btnAddProd = convertView.findViewById(R.id.btnAddProd);
        // Nom de la catégorie conservé dans les descriptions de contenu
        btnAddProd.setContentDescription(categoryItem.getName());
        // The add dialog reads the category name from the button's description, not from
        // groupPosition.
        convertView.setContentDescription(categoryItem.getName());
        // Only a long press opens the add dialog; returning true consumes the press.
        btnAddProd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showAddDialog(v.getContentDescription().toString());
                return true;
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Every id is 0, so the ids cannot be declared stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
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
