/*
 * Shows a list of skills, each with a checkbox, and keeps the selection in the shared
 * StaticInfo.map, keyed by the skill ID as a string and holding the skill name. On each bind the
 * checkbox is set from that map, then listeners are attached that write back to it. The checkbox
 * writes on its own change, and a tap on the row flips the box and updates the map. Because the
 * selection lives in the map rather than in the holders, checked states survive view recycling.
 */
package ir.soltavio.kar;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

public class AdapterSkills extends RecyclerView.Adapter<AdapterSkills.ViewHolder> {

    Context context;
    Gson gson = new Gson();
    private final int TITLE = 0;
    private final int LOAD_MORE = 1;

    ArrayList<Geter_Seter_Skills> data;
    ArrayList<Geter_Seter_Skills> filterList;
    LayoutInflater inflater;


    public AdapterSkills(Context context, ArrayList<Geter_Seter_Skills> data) {
        this.data = data;
        this.filterList = data;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The same row layout is inflated whatever view type is requested.
        View view = inflater.inflate(R.layout. customrow_skills, parent, false);
        return new ViewHolder(view);


    }

    /**
     * A field shared by every row. It only holds the state read at the latest row tap.
     */
    Boolean checked;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Geter_Seter_Skills cur = data.get(position);
        holder.txt_name.setText("" + cur.getName());

        // detach the old listener so setting the state below does not trigger it
        holder.ch_skill.setOnCheckedChangeListener(null);
        // Keys are the ID as a string, so ID 12 is looked up as "12".
        if (StaticInfo.map.containsKey("" + cur.getID())) {
            holder.ch_skill.setChecked(true);
            Log.e("TRUE", cur.getName());
        } else {
            holder.ch_skill.setChecked(false);
            Log.e("FALSE", cur.getName());
        }

        // Attached after the state is set from the map, so only changes made after binding reach
        // it. It also records the state on the item itself.
        holder.ch_skill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cur.setCheck(isChecked);
                if(isChecked) {
                    StaticInfo.map.put(cur.getID() + "", cur.getName() + "");
                    Log.e("NAME______",cur.getName()+"");
                }
                else {
                    StaticInfo.map.remove(cur.getID() + "");
                    Log.e("Remove",cur.getID()+"");
                }
            }
        });

        // A row tap flips the box. setChecked then fires the listener above, which repeats the
        // same put or remove. Repeating it leaves the map unchanged, so the map still ends up
        // matching the box.
        holder.li_skill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = holder.ch_skill.isChecked();
                if(checked) {
                    StaticInfo.map.remove(cur.getID() + "");
                    holder.ch_skill.setChecked(false);
                    Log.e("Remove",cur.getID()+"");
                }
                else {
                    StaticInfo.map.put(cur.getID() + "", cur.getName() + "");
                    holder.ch_skill.setChecked(true);
                    Log.e("NAME______",cur.getName()+"");
                }
            }
        });

        // The font is loaded from assets on every bind.
        Typeface iran = Typeface.createFromAsset(context.getAssets(), "fonts/IRAN2.ttf");
        holder.txt_name.setTypeface(iran);
    }

    @Override
    public int getItemCount() {
        // Unlike AdapterMain, there is no header slot, so position p shows data.get(p).
        return data.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is reported as a different type, but onCreateViewHolder ignores the type, so
        // every position gets the same row.
        if (position == 0) {
            return LOAD_MORE;
        }
        return TITLE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout li_skill;
        TextView txt_name;
        CheckBox ch_skill;

        public ViewHolder(View itemView) {
            super(itemView);
            li_skill = itemView.findViewById(R.id.li_skill);
            txt_name = itemView.findViewById(R.id.txt_name);
            ch_skill = itemView.findViewById(R.id.ch_skill);
        }
    }
}
