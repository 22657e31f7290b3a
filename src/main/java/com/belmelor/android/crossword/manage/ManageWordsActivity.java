/*
 * Screen that lists every category from CategoryRepository in a RecyclerView; tapping a row's
 * action button opens WordListActivity for that category. The activity serves as the
 * CategoryClickListener. It is passed to the adapter, which hands it to each view holder, and the
 * holder reports the category it was last bound to.
 */
package com.belmelor.android.crossword.manage;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelor.android.crossword.activities.BaseThemedActivity;
import com.belmelor.android.crossword.db.DbCategory;
import com.belmelor.android.crossword.util.CategoryRepository;
import com.orium.english.crosswords.R;

import java.util.List;

public final class ManageWordsActivity extends BaseThemedActivity implements CategoryClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or the toolbar and list
        // would be null.
        setContentView(R.layout.activity_manage_words);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The action bar may be null, in which case no up arrow is shown.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.manage_words);


        RecyclerView rv = findViewById(R.id.list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        
        // Categories are read once in onCreate and handed to the adapter as is.
        List<DbCategory> categories = CategoryRepository.getCategories();
        rv.setAdapter(new CategoryAdapter(categories, this));

    }

    @Override
    public void onCategoryClick(DbCategory category) {
        // Opens the word list for the clicked category, identified by its id and name.
        startActivity(WordListActivity.WordListLauncher.createIntent(this, category.id, category.name));
    }


    /**
     * Adapter for the list of categories
     */
    private static final class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        private final List<DbCategory> categories;
        private final CategoryClickListener listener;

        public CategoryAdapter(List<DbCategory> categories, CategoryClickListener listener) {

            this.categories = categories;
            this.listener = listener;
        }

        @Override
        public ManageWordsActivity.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself; the parent
            // is still passed so the row's layout params are resolved against it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category, parent, false);
            return new ManageWordsActivity.CategoryViewHolder(view, this.listener);
        }

        @Override
        public void onBindViewHolder(ManageWordsActivity.CategoryViewHolder holder, int position) {
            holder.bind(this.categories.get(position));
        }

        @Override
        public int getItemCount() {
            return this.categories.size();
        }
    }


    /**
     * View holder for a category item
     */
    private static final class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        /**
         * Not final: holders are reused, and bind replaces this with the category currently shown.
         */
        private DbCategory category;

        public CategoryViewHolder(View view, final CategoryClickListener listener) {
            super(view);
            this.titleView = view.findViewById(android.support.design.R.id.title);

            View action = view.findViewById(R.id.btn_action);
            // Rows whose layout has no btn_action view get no click handling.
            if (action != null) {
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View clickedView) {
                        // Read at click time so a reused holder reports its current category
                        // rather than one from creation; nothing is reported before the first
                        // bind.
                        DbCategory category = CategoryViewHolder.this.category;
                        if (category != null) {
                            listener.onCategoryClick(category);
                        }

                    }
                });
            }

        }

        public final void bind(DbCategory category) {
            this.category = category;
            titleView.setText(category.name);
        }
    }
}
