/*
 * Turns each string of itemname into a list row built from the customrow_city layout, with the
 * text drawn in the IRAN2 font loaded from assets.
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

public class CityAdapter extends ArrayAdapter<String>{
    
    private final Activity context;
    private final String[] itemname;
    private final Integer[] imgid;
    
    public CityAdapter(Activity context, String[] itemname, Integer[] imgid) {
        super(context, R.layout.customrow_city, itemname);
        
        this.context = context;
        this.itemname = itemname;
        this.imgid = imgid;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Each call inflates a fresh row. The recycled view argument is left unused, so scrolling
        // builds a new row every time.
        View rowView = inflater.inflate(R.layout.customrow_city, null, true);
        TextView txtTitle = rowView.findViewById(R.id.item);
        ImageView imageView = rowView.findViewById(R.id.icon);
        
        
        // The row's text is itemname[position], so every position requested must be in range of
        // that array.
        txtTitle.setText(itemname[position]);
        Typeface content_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/IRAN2.ttf");
        txtTitle.setTypeface(content_font);
        return rowView;
        
    };
}
