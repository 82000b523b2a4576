/*
 * Binds a list of Category to rows of layout_category. The holder finds the image and title views
 * once per row, and each bind sets the title and asks Picasso to load the image from the app's
 * assets. The list is held, not copied, so a change to it shows only after the adapter is
 * notified.
 */
package app.ringtone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ringtonehero.highvolumeringtones.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import app.model.Category;

/**
 * One row per category: its image, loaded from the assets, and its title.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private final List<Category> categories;
    private final Context context;

    public CategoryAdapter(List<Category> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so that the layout's size attributes apply.
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.titleView.setText(category.getTitle());
        Picasso.get().load("file:///android_asset/" + category.getImagePath()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView titleView;

        CategoryViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.category_image);
            titleView = view.findViewById(R.id.category_title);
        }
    }
}
