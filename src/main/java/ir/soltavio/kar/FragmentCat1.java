/*
 * Shows a list of eight category names with matching icons through CityAdapter. Tapping any row
 * hides the frame and sets a new adapter built from the same two arrays.
 */
package ir.soltavio.kar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class FragmentCat1 extends Fragment {
    String[] maincat = {
            "موبایل و تبلت",
            "لپ تاپ ، کامپیوتر ، اداری",
            "آرایشی بهداشتی و زیبایی",
            "صوتی و تصویری",
            "لوازم خانگی",
            "پوشاک کیف و کفش",
            "فرهنگی و هنری",
            "دیگر کالاها"
    };
    /**
     * Runs parallel to maincat: entry i is the icon for name i, so both arrays need the same
     * length, eight here.
     */
    Integer[] imgid={
            R.drawable.ic_menu_camera,
            R.drawable.ic_menu_gallery,
            R.drawable.ic_menu_manage,
            R.drawable.ic_menu_send,
            R.drawable.ic_menu_camera,
            R.drawable.ic_menu_gallery,
            R.drawable.ic_menu_manage,
            R.drawable.ic_menu_send,

    };
    public ListView listView;
    public FrameLayout fl;

    /**
     * Android recreates fragments through this no-argument constructor, so it must stay public.
     */
    public FragmentCat1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment_cat1, container, false);
        listView=view.findViewById(R.id.listcat);
        fl=view.findViewById(R.id.frag);
        CityAdapter adapterc = new CityAdapter(getActivity(), maincat ,imgid);
        listView.setAdapter(adapterc);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, final View component, int position, long id)
                    {
                        // The tapped position is not read, so every row gives the same result: the
                        // frame hidden and the list rebuilt.
                        fl.setVisibility(View.INVISIBLE);
                        CityAdapter adapterc = new CityAdapter(getActivity(), maincat ,imgid);
                        listView.setAdapter(adapterc);
                    }
                });
        return  view;
    }

}
