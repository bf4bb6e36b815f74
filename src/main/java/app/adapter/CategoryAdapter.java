/*
 * Binds Category objects to rows inflated from category_item, showing each upper-cased name
 * followed by " >", a drawable looked up by name from the category's icon value, and the theme
 * color. The constructor decides once, from one sample name, whether rows use the bundled
 * britannic font, and getView applies that choice on every bind.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.Category;

import com.phrasebook.es.R;

import java.util.ArrayList;
import java.util.Locale;

public class CategoryAdapter extends ArrayAdapter<Category> {

    private final Context context;
    private final ArrayList<Category> categories;
    private boolean latinFont = false;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        super(context, R.layout.category_item, categories);
        this.context = context;
        // The test below reads the first character of the category at index 1, so the list needs
        // at least two entries and that name must be non-empty; that single name decides the font
        // for all rows.
        this.categories = categories;

        // use the custom font only when category names are written in latin letters
        if (isLatinLetter(categories.get(1).getName().charAt(0))) {
            latinFont = true;
        }
    }

    /**
     * Matches only ASCII letters A–Z (65–90) and a–z (97–122); accented letters such as 'é' and
     * non-Latin scripts return false.
     */
    private boolean isLatinLetter(char c) {
        return (c >= 65 && c <= 90) || (c >= 97 && c <= 122);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Only a null convertView is inflated; a recycled row is reused and every field is set
        // again below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.category_item, parent, false);


        TextView categoryName = convertView.findViewById(R.id.tbCategoryName);
        ImageView categoryIcon = convertView.findViewById(R.id.ivCategoryIcon);


        categoryName.setText(categories.get(position).getName().toUpperCase(Locale.getDefault()) + " >");
        // resolve the icon by its resource name
        String iconName = "ic_icon_" + categories.get(position).getIcon();
        if (latinFont) {
            categoryName.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/britannic.ttf"));
        }
        categoryIcon.setImageResource(context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));
        categoryName.setTextColor(context.getResources().getColor(R.color.theme_color));

        return convertView;
    }
}
