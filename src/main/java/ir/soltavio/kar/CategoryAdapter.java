/*
 * Shows each string of itemname as one row of the customrow_city layout, with its text in the
 * IRAN2 font.
 */
package ir.soltavio.kar;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CategoryAdapter extends ArrayAdapter<String>{

    private final Activity context;
    private final String[] itemname;
    private final Integer[] imgid;

    public CategoryAdapter(Activity context, String[] itemname, Integer[] imgid) {
        super(context, R.layout.customrow_city, itemname);

        this.context = context;
        this.itemname = itemname;
        this.imgid = imgid;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call; the view passed in for reuse is never used.
        View rowView = inflater.inflate(R.layout.customrow_city, null, true);
        TextView txtTitle = rowView.findViewById(R.id.item);
        ImageView imageView = rowView.findViewById(R.id.icon);


        // Text comes from itemname at the same position, so the array must cover every position
        // the list asks for.
        txtTitle.setText(itemname[position]);
        Typeface content_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/IRAN2.ttf");
        txtTitle.setTypeface(content_font);
        return rowView;

    };
}
