/*
 * Shows the saved favorites in a RecyclerView, one customrow_fav item per Geter_Seter, with its
 * title, content and job in the IRAN2 asset font. Each row handles three taps. The row body puts
 * its ID in StaticInfo.EmpRef and opens DetailActivity. The delete icon asks for confirmation,
 * removes the row through Model and restarts either FavActivity or MainActivity. The share icon
 * sends plain text through the system chooser. The context is cast to Activity and to FavActivity,
 * so it must be a FavActivity.
 */
package ir.soltavio.kar.Fav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import ir.soltavio.kar.DetailActivity;
import ir.soltavio.kar.MainActivity;
import ir.soltavio.kar.R;
import ir.soltavio.kar.StaticInfo;

import java.util.ArrayList;

public class AdapterFav extends  RecyclerView.Adapter<AdapterFav.ViewHolder> {
    LayoutInflater inflater;
    /**
     * The constructor stores the caller's list reference as is, so a removal here also changes the
     * list the activity holds, and getItemCount reads its size.
     */
    ArrayList<Geter_Seter> data;
    /**
     * Used for toasts, loading the font asset and starting activities; the delete handler casts it
     * to FavActivity.
     */
    Context context;
    public AdapterFav(Context ctx,ArrayList<Geter_Seter> data){
        this.data=data;
        inflater=LayoutInflater.from(ctx);
        context=ctx;
    }
    @Override
    public AdapterFav.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the row layout's params resolve against it.
        View view=inflater.inflate(R.layout.customrow_fav, viewGroup,false);
        AdapterFav.ViewHolder viewHolder=new AdapterFav.ViewHolder(view);
        return viewHolder;
    }
    int reqref=0;
    int min;
    int max;
    String name;
    String body;
    String maharat;
    @Override
    public void onBindViewHolder(AdapterFav.ViewHolder holder, final int position) {
        if(data.size()==0){
            Toast.makeText(context,"شما هیچ محصولی را به علاقه مندی ها اضافه نکرده اید",Toast.LENGTH_LONG).show();
        }
        // position comes from RecyclerView and lies in 0 to data.size() minus 1 when the row is
        // bound.
        Geter_Seter getter=data.get(position);
        name=getter.getTitle();
        body=getter.getContent();
        maharat=getter.getJob();
        reqref=getter.getID();
        // values of this row, so the listeners don't see the last bound row
        final int id=getter.getID();
        final String title=getter.getTitle();
        holder.txt_title.setText(getter.getTitle());
        holder.txt_content.setText(getter.getContent());
        holder.txt_cat.setText(getter.getJob());
        // The font is loaded from assets again on every bind and applied to the three text views
        // that are shown.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(),  "fonts/IRAN2.ttf");
        holder.txt_title.setTypeface(custom_font);
        holder.txt_content.setTypeface(custom_font);
        holder.txt_cat.setTypeface(custom_font);

        holder.linear_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen ID travels through the shared static EmpRef instead of an Intent
                // extra, so it is set before any activity starts.
                StaticInfo.EmpRef=id;
                // An ID of 0 counts as an error: a short toast is shown and nothing opens.
                if(StaticInfo.EmpRef==0){
                    Toast.makeText(context,"خطایی رخ داده است لطفا مجددا تلاش کنید",Toast.LENGTH_SHORT).show();
                }else{
                    context.startActivity(new Intent(context,DetailActivity.class));
                    ((Activity)context).overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
                }
            }
        });
        holder.del_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted until the confirm button is pressed; the cancel button only
                // closes the dialog.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("حذف علاقه مندی")
                        .setContentText("آیا از حذف علاقه مندی اطمینان دارید؟")
                        .setConfirmText("بله")
                        .setCancelText("خیر")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // A new Model runs the DataBase file check again, and delete opens and
                        // closes its own connection.
                        Model model=new Model(context);
                        model.delete(id);
                        // This removes the index captured when the row was bound. No notify call
                        // follows, because the screen is rebuilt by the restart below.
                        data.remove(position);
                        Toast.makeText(context,"علاقه مندی با موفقیت حذف شد",Toast.LENGTH_LONG).show();
                        // hasfav checks the table after the delete. If rows remain, FavActivity is
                        // finished and started again, so it reloads from the database. If the
                        // table is empty, the header is reset and MainActivity opens.
                        if(model.hasfav()){
                            Intent intent=new Intent(context, FavActivity.class);
                            ((FavActivity) context).finish();
                            context.startActivity(intent);
                        }else{
                            StaticInfo.header=R.layout.header_main;
                            Intent i=new Intent(context, MainActivity.class);
                            ((FavActivity) context).finish();
                            context.startActivity(i);
                        }
                    }
                }).show();
            }
        });
        holder.share_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is the row title, fixed text, the platform line separator, then a
                // web address whose k parameter is the row ID.
                String textToShare = title + "  را در برنامه کاریاب ببینید"+System.getProperty("line.separator")+"http://jobfinder-app.example/?k="+id;

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
                // createChooser lets the user pick the receiving app for the text/plain send.
                context.startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Only title, content, cat, linear_main, img_circle, txt_city_main, share_fav and del_fav are
     * looked up; the other declared views stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView txt_title,txt_title_myemp,txt_skill,txt_content,txt_city,txt_city_main,txt_cat,txt_str1,txt_str2,txt_str3;
        ImageView imgmain,img_circle,share_fav,del_fav,imgspecial;
        LinearLayout linear_main;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_title=itemView.findViewById(R.id.txt_title);
            txt_content=itemView.findViewById(R.id.txt_content);
            linear_main=itemView.findViewById(R.id.linear_main);
            img_circle=itemView.findViewById(R.id.img_circle);
            txt_city_main=itemView.findViewById(R.id.txt_city_main);
            txt_cat=itemView.findViewById(R.id.txt_cat);
            share_fav=itemView.findViewById(R.id.share_fav);
            del_fav=itemView.findViewById(R.id.del_fav);
        }
    }
}
