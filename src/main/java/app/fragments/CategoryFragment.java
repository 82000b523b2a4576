/*
 * Shows a one-column list of category tiles built from the image files in the bundled "ringtones"
 * asset folder. onCreateView sets up the grid with edge spacing, creates the empty category list
 * and calls loadCategories. That method turns each image into a Category and attaches a fresh
 * CategoryAdapter.
 */
package app.fragments;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ringtonehero.highvolumeringtones.R;

import java.util.ArrayList;
import java.util.List;

import app.model.Category;
import app.ringtone.CategoryAdapter;

public class CategoryFragment extends Fragment {

    // View
    public View rootView;
    private RecyclerView categoryList;

    // Adapters
    private RecyclerView.Adapter adapter;

    // Lists
    private List<Category> categories;

    private void loadCategories(String directory) {
        try {
            // Throws when there is no context or the asset path can't be read; the catch below
            // turns that into a log line and a toast.
            String[] images = getActivity().getAssets().list(directory);
            for (int i = 0; i < images.length; i++) {
                if (images[i].contains(".png") || images[i].contains(".jpg") || images[i].contains(".jpeg")) {
                    // Only ".png" is stripped for the name and title, so a file such as x.jpg
                    // keeps its extension; both path fields get the same asset-relative path.
                    Category category = new Category(images[i].replace(".png", ""), images[i].replace(".png", ""), directory + "/" + images[i], directory + "/" + images[i]);
                    categories.add(category);
                }
            }

            // Set adapter
            adapter = new CategoryAdapter(categories, getContext());
            categoryList.setAdapter(adapter);
        } catch (Exception e) {
            Log.e("ERRRR", e.getLocalizedMessage());
            Toast.makeText(getActivity(), "Error: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Column is position modulo span count; with the one-column grid used here, column is
            // always 0.
            int position = parent.getChildAdapterPosition(view); // Item position
            int column = position % spanCount; // Item column

            if (includeEdge) {
                // Worked example with spanCount 3 and spacing 12: column 1 gets left 12 - 12/3 = 8
                // and right 24/3 = 8, so every cell and both outer edges end up with equal gaps.
                outRect.left = spacing - column * spacing / spanCount; // Spacing left
                outRect.right = (column + 1) * spacing / spanCount; // Spacing right

                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // Item bottom
            } else {
                // Without edges, the first column gets left 0 and the last gets right 0, and only
                // rows after the first receive top spacing.
                outRect.left = column * spacing / spanCount; // Spacing left
                outRect.right = spacing - (column + 1) * spacing / spanCount; // Spacing right
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.categories_fragment, container, false);

        // Initialize list view
        categoryList = (RecyclerView) rootView.findViewById(R.id.category);
        GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 1);

        categoryList.setLayoutManager(lLayout);
        categoryList.addItemDecoration(new SpacingItemDecoration(1, dpToPx(2), true));
        categoryList.setItemAnimator(new DefaultItemAnimator());
        // adapter is still null at this point; the real adapter is attached later by
        // loadCategories.
        categoryList.setAdapter(adapter);

        // List array
        categories = new ArrayList<>();

        // categories must already exist before this call, since loadCategories appends to it.
        loadCategories("ringtones");

        return rootView;
    }
}
