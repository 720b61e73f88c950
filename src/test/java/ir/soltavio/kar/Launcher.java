/*
 * Builds MainActivity, waits until its list has an adapter, then prints one block of text. The
 * block holds the title bar, the resource name of the current header layout with the labels of the
 * two header buttons, and one line per ad with title, city and date. It asserts nothing, so it
 * passes whenever the screen loads.
 */
package ir.soltavio.kar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start of the README, not a test: opens MainActivity in Robolectric against the backend
 * stand-in (started by ServerTest on 127.0.0.1) and prints what the screen shows.
 */
public class Launcher extends ServerTest {

    @Test
    public void start() throws Exception {
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = main.findViewById(R.id.recyclermain);
        waitFor(() -> list.getAdapter() != null);
        List<String> titles = texts(list, R.id.txt_title);
        List<String> cities = texts(list, R.id.txt_city_main);
        List<String> dates = texts(list, R.id.txt_date);
        StringBuilder screen = new StringBuilder("== " + ((TextView) main.findViewById(R.id.txt_title)).getText());
        // Child 0 of the list is the header row holding btn_request and btn_entry; the ads follow
        // it.
        View header = list.getChildAt(0);
        screen.append("\n[").append(main.getResources().getResourceEntryName(StaticInfo.header)).append("] ")
                .append(((Button) header.findViewById(R.id.btn_request)).getText()).append(" | ")
                .append(((Button) header.findViewById(R.id.btn_entry)).getText());
        // The three lists are indexed together, so they must have the same length and row order.
        for (int i = 0; i < titles.size(); i++) {
            screen.append("\n- ").append(titles.get(i)).append(" | ").append(cities.get(i)).append(" | ").append(dates.get(i));
        }
        System.out.println(screen);
    }
}
