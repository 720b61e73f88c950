/*
 * Builds a job-ad list whose position 0 is a header and whose later positions each show one entry
 * of data. The header layout is taken from StaticInfo.header, and that value decides which views
 * the ViewHolder looks up and which branch of onBindViewHolder runs: main (slider plus two
 * buttons), search (nothing bound) or myemp (the user's skill and city). Header buttons write a
 * new layout id into StaticInfo.header, start another activity and finish this one, so the next
 * adapter built there shows a different header. Tapping a row stores its ID in StaticInfo.EmpRef
 * and opens DetailActivity. The Context passed in must be an Activity, because the click handlers
 * cast it to one.
 */
package ir.soltavio.kar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterMain extends RecyclerView.Adapter<AdapterMain.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private final int ITEM = 0;
    private final int HEADER = 1;
    /**
     * Read once, when the adapter is constructed, and used only to inflate the header. The bind
     * code and the ViewHolder read StaticInfo.header live, so all three agree only while
     * StaticInfo.header stays unchanged for the life of this adapter.
     */
    int header = StaticInfo.header;
    Context context;

    ArrayList<Geter_Seter_All> data;
    LayoutInflater inflater;

    private boolean hasLoadButton = true;
    /**
     * Set to 1 until the slider has been filled, then 0. It belongs to this adapter instance, so a
     * new adapter fills its slider again.
     */
    int allow_slider = 1;
    public AdapterMain(Context context, ArrayList<Geter_Seter_All> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM) {
            View view = inflater.inflate(R.layout. customrow_main, parent, false);
            return new ViewHolder(view);
        } else if (viewType == HEADER) {
            // Uses the layout id captured at construction, not the current StaticInfo.header.
            View view = inflater.inflate(header, parent, false);
            return new ViewHolder(view);
        }
        // getItemViewType only returns ITEM or HEADER, so this line is not reached.
        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Position 0 is always the header, matching getItemViewType.
        if (position == 0) {
            final Typeface iran = Typeface.createFromAsset(context.getAssets(), "fonts/IRAN2.ttf");
            final Typeface iran_bold = Typeface.createFromAsset(context.getAssets(), "fonts/IRAN1.ttf");

            if (StaticInfo.header == R.layout.header_main) {

                // the slider is filled only once
                if (allow_slider == 1) {
                    // Height is half the stored width. For example, a width of 1080 gives a 1080 x
                    // 540 slider.
                    final LinearLayout.LayoutParams params_slider = new LinearLayout.LayoutParams(StaticInfo.width, StaticInfo.width / 2);
                    // Each key is a slide caption and each value is its image location. HashMap
                    // iteration order is unspecified, so the order of the slides is unspecified
                    // too.
                    HashMap<String, String> file_maps = new HashMap<String, String>();
                    file_maps.put("بیش از هزار آگهی استخدامی در روز", "http://app.example/slider/s1.jpg");
                    file_maps.put("ارسال جدیدترین استخدامی ها برای شما", "http://app.example/slider/s2.jpg");
                    file_maps.put("راحت تر از همیشه به آگهی های استخدامی دسترسی پیدا کنید", "http://app.example/slider/s3.jpg");
                    for (String name : file_maps.keySet()) {
                        TextSliderView textSliderView = new TextSliderView(context);
                        textSliderView
                                .description(name)
                                .image(file_maps.get(name))
                                .setScaleType(BaseSliderView.ScaleType.Fit);
                        //add your extra information
                        textSliderView.bundle(new Bundle());
                        // The caption is also stored in the slide's bundle under "extra", so
                        // whoever reads the slide later can get it from there.
                        textSliderView.getBundle()
                                .putString("extra", name);

                        holder.slider.addSlider(textSliderView);
                        // The same params are reapplied on each pass, so the result matches
                        // setting them once.
                        holder.slider.setLayoutParams(params_slider);
                    }
                    holder.slider.setMinimumWidth(11);
                    holder.slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                    holder.slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                    holder.slider.setCustomAnimation(new DescriptionAnimation());
                    // Each slide stays up for 5000 ms.
                    holder.slider.setDuration(5000);
                    // This comes after the Accordion preset, so CubeIn is the transformer set
                    // last.
                    holder.slider.setPresetTransformer("CubeIn");
                    // Clearing the flag stops a rebind of the header from adding the three slides
                    // a second time.
                    allow_slider = 0;
                }

                Typeface iran_norm = Typeface.createFromAsset(context.getAssets(), "fonts/IRAN1.ttf");
                holder.btn_request.setTypeface(iran_norm);
                holder.btn_entry.setTypeface(iran_norm);


                // The checks run in a fixed order. A pending forced update blocks everything. An
                // empty skill name sends the user to the profile. An expired subscription
                // (RemainDay <= 0) sends them to payment. Only when both are set does the myemp
                // list open. For example, with a skill set and RemainDay = 0, PayActivity opens.
                holder.btn_request.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (StaticInfo.forceup == true) {
                            Toast.makeText(context, "لطفا ابتدا برنامه را از منوی کشویی سمت راست به روز رسانی کنید", Toast.LENGTH_SHORT).show();
                        } else {
                            if (StaticInfo.UserSkillName.equals("")) {
                                StaticInfo.header = R.layout.header_main;
                                // The cast to Activity here is what requires the adapter's context
                                // to be an Activity. The current screen is finished after each new
                                // screen starts.
                                context.startActivity(new Intent(context, ProfileActivity.class));
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            } else if (StaticInfo.RemainDay <= 0) {
                                context.startActivity(new Intent(context, PayActivity.class));
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            } else {
                                StaticInfo.header = R.layout.header_myemp;
                                context.startActivity(new Intent(context, MainActivity.class));
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            }
                        }
                    }
                });

                // Switches the next MainActivity to the search header. The forced-update check
                // runs first, as on the other button.
                holder.btn_entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StaticInfo.forceup == true) {
                            Toast.makeText(context, "لطفا ابتدا برنامه را از منوی کشویی سمت راست به روز رسانی کنید", Toast.LENGTH_SHORT).show();
                        } else {
                            StaticInfo.header = R.layout.header_search;
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }
                    }
                });
            }
            else if (StaticInfo.header == R.layout.header_search) {

            } else if (StaticInfo.header == R.layout.header_myemp) {
                // While an update is forced, the dialog is shown instead of binding the header, so
                // its texts and the change button stay unset.
                if (StaticInfo.forceup) {
                    new SweetAlertDialog(context)
                            .setTitleText("آپدیت برنامه")
                            .setContentText("جهت استفاده از برنامه\n" +
                                    "از گزینه به روز رسانی\n" +
                                    "در منوی کشویی\n" +
                                    "برنامه را آپدیت کنید")
                            .setConfirmText("تلاش مجدد")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // The confirm button only closes the dialog; nothing is
                                    // retried.
                                    sDialog.dismiss();
                                    sDialog.cancel();
                                }
                            }).show();
                } else {
                    // The text comes from the profile values held in StaticInfo; the labels get
                    // the IRAN2 face.
                    holder.txt_skill.setText(StaticInfo.UserSkillName);
                    holder.txt_city.setText(StaticInfo.CityName);

                    holder.txt_skill.setTypeface(iran);
                    holder.txt_str1.setTypeface(iran);
                    holder.txt_title_myemp.setTypeface(iran);
                    holder.txt_city.setTypeface(iran);
                    holder.txt_str2.setTypeface(iran);
                    holder.txt_str3.setTypeface(iran);
                    holder.btn_change.setTypeface(iran);

                    holder.btn_change.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Sends the user back to the profile screen with the main header
                            // selected.
                            StaticInfo.header = R.layout.header_main;
                            context.startActivity(new Intent(context, ProfileActivity.class));
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        }
                    });
                }
            }
        }
        else {
            // The header takes position 0, so position p maps to data index p - 1. For example,
            // position 1 shows data.get(0).
            final Geter_Seter_All cur = data.get(position - 1);
            holder.txt_title.setText(cur.getTitle());
            holder.txt_content.setText(cur.getContent());
            holder.txt_city_main.setText(cur.getCity());
            holder.txt_cat.setText(cur.getCat());
            holder.txt_date.setText(cur.getDate());

            final Typeface iran = Typeface.createFromAsset(context.getAssets(), "fonts/IRAN2.ttf");
            final Typeface iran_bold = Typeface.createFromAsset(context.getAssets(), "fonts/IRAN1.ttf");

            holder.txt_title.setTypeface(iran_bold);
            holder.txt_content.setTypeface(iran);
            holder.txt_city_main.setTypeface(iran);
            holder.txt_cat.setTypeface(iran);
            holder.txt_date.setTypeface(iran);

            // Holders are recycled, so the marker is cleared first. Without this, a row bound
            // earlier as unvisited would keep showing the marker. It is shown again only on the
            // myemp list, for items whose visited value is 0.
            holder.isnew.setVisibility(View.INVISIBLE);
            if (StaticInfo.header == R.layout.header_myemp) {
                if (cur.getVisited() == 0) {
                    holder.isnew.setVisibility(View.VISIBLE);
                }
            }

            holder.linear_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // EmpRef is written before the check. An ID of 0 is treated as an error, and
                    // no screen opens.
                    StaticInfo.EmpRef = cur.getID();

                    if (StaticInfo.EmpRef == 0)
                        Toast.makeText(context, "خطایی رخ داده است لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                    else {
                        if (StaticInfo.forceup == true) {
                            Toast.makeText(context, "لطفا ابتدا برنامه را به روز رسانی کنید", Toast.LENGTH_SHORT).show();
                        } else {
                            // Unlike the header buttons, this does not finish the list, so going
                            // back returns to it.
                            context.startActivity(new Intent(context, DetailActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            // The item is marked visited and its marker hidden right away. Because
                            // the data object itself is updated, a later rebind keeps the marker
                            // hidden.
                            holder.isnew.setVisibility(View.INVISIBLE);
                            cur.setVisited(1);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header. With empty data the list shows only the header.
        return data.size()+1;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        }
        return ITEM;
    }

    /**
     * One holder class serves both the header and the rows. Ids missing from the inflated layout
     * leave their fields null. Which header ids are looked up depends on StaticInfo.header when
     * the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_date;
        TextView txt_title;
        TextView txt_content;
        LinearLayout linear_main;
        ImageView img_circle;
        TextView txt_city_main;
        TextView txt_cat;
        ImageView isnew;
        SliderLayout slider;
        Button btn_entry;
        Button btn_request;

        TextView txt_title_myemp;
        TextView txt_str1;
        TextView txt_skill;
        TextView txt_city;
        TextView txt_str2;
        TextView txt_str3;
        Button btn_change;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_content = itemView.findViewById(R.id.txt_content);
            linear_main = itemView.findViewById(R.id.linear_main);
            img_circle = itemView.findViewById(R.id.img_circle);
            txt_city_main = itemView.findViewById(R.id.txt_city_main);
            txt_cat = itemView.findViewById(R.id.txt_cat);
            isnew = itemView.findViewById(R.id.isnew);

            // These lookups also run for row holders, where the header ids are absent and the
            // fields stay null.
            if (StaticInfo.header == R.layout.header_main) {
                slider = itemView.findViewById(R.id.slider);
                btn_entry = itemView.findViewById(R.id.btn_entry);
                btn_request = itemView.findViewById(R.id.btn_request);

            } else if (StaticInfo.header == R.layout.header_search) {

            } else if (StaticInfo.header == R.layout.header_myemp) {
                txt_title_myemp = itemView.findViewById(R.id.txt_title_myemp);
                txt_str1 = itemView.findViewById(R.id.txt_str1);
                txt_skill = itemView.findViewById(R.id.txt_skill);
                txt_city = itemView.findViewById(R.id.txt_city);
                txt_str2 = itemView.findViewById(R.id.txt_str2);
                txt_str3 = itemView.findViewById(R.id.txt_str3);
                btn_change = itemView.findViewById(R.id.btn_change);
            }
        }
    }
}
