/*
 * Lists every row of Tbl_Fav and hosts the navigation drawer. onCreate reads all favorites once
 * through Model and gives them to AdapterFav with a vertical LinearLayoutManager. The list
 * refreshes only when the activity restarts, which AdapterFav does after a delete. The back
 * button, the back key and most drawer items finish this screen and start another activity. Before
 * doing so they often set the shared static StaticInfo.header.
 */
package ir.soltavio.kar.Fav;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import ir.soltavio.kar.MainActivity;
import ir.soltavio.kar.PayActivity;
import ir.soltavio.kar.ProfileActivity;
import ir.soltavio.kar.R;
import ir.soltavio.kar.StaticInfo;
import ir.soltavio.kar.SupportActivity;

import java.util.ArrayList;

public class FavActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    RecyclerView recyclerView;
    private AdapterFav adapterFav;
    ImageView btn_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);
        // Its constructor makes sure the database file exists; Model's constructor runs the same
        // check again.
        DataBase db=new DataBase(this);
        Model model=new Model(this);
        ArrayList<Geter_Seter> favorites;
        favorites=model.fetchMainData();

        recyclerView = findViewById(R.id.fav_recycler);

        // FavActivity.this is passed because AdapterFav casts its context back to FavActivity when
        // a favorite is deleted.
        adapterFav = new AdapterFav(FavActivity.this, favorites);
        recyclerView.setAdapter(adapterFav);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        btn_back=findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen finishes, so it does not stay below the new MainActivity; the slide
                // animation matches the one used when rows open.
                FavActivity.this.finish();
                startActivity(new Intent(FavActivity.this,MainActivity.class));
                overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
            }
        });
        findViewById(R.id.drawer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                // Opens from the end side; closeDrawer in onNavigationItemSelected uses the same
                // gravity flags.
                drawer.openDrawer(Gravity.END | Gravity.RIGHT);
            }
        });
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

    }
    @Override
    public void onBackPressed() {
        // Back does not return to an earlier screen; it replaces this one with a fresh
        // MainActivity.
        finish();
        startActivity(new Intent(FavActivity.this,MainActivity.class));
    }
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // An empty UserSkillName leads to ProfileActivity. Otherwise RemainDay decides the target:
        // for example RemainDay 0 opens PayActivity, while RemainDay 5 sets header_myemp and opens
        // MainActivity.
        if (id == R.id.sendemp) {
            if(!"".equals(StaticInfo.UserSkillName)){
                if(StaticInfo.RemainDay<=0){
                    startActivity(new Intent(getApplicationContext(),PayActivity.class));
                    finish();
                    overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
                }else{
                    StaticInfo.header=R.layout.header_myemp;
                    startActivity(new Intent(getApplicationContext(),MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
                }
            }else{
                StaticInfo.header=R.layout.header_main;
                startActivity(new Intent(getApplicationContext(),ProfileActivity.class));
                finish();
                overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
            }
        } else if (id == R.id.search) {
            StaticInfo.header=R.layout.header_search;
            startActivity(new Intent(getApplicationContext(),MainActivity.class));
            finish();
            overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
        } else if (id == R.id.support) {
            // Support is the only item that starts an activity without finishing this one, so back
            // comes here again.
            StaticInfo.header=R.layout.header_main;
            startActivity(new Intent(getApplicationContext(),SupportActivity.class));
            overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
        } else if (id == R.id.favorit) {
            // Reopens this screen only while rows exist; otherwise a dialog is shown and the
            // screen stays.
            Model model=new Model(getApplicationContext());
            if(model.hasfav()){
                startActivity(new Intent(getApplicationContext(),FavActivity.class));
                finish();
                overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
            }else{
                new SweetAlertDialog(this)
                        .setTitleText("نشان شده ندارید")
                        .setContentText("شما هیچ یک از آگهی ها را\nبه لیست علاقه مندی های خود\nاضافه نکرده اید")
                        .setConfirmText("قبول")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                sDialog.dismiss();
                            }
                        })
                        .show();
            }
        } else if (id == R.id.pay) {
            startActivity(new Intent(getApplicationContext(),PayActivity.class));
            finish();
            overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
        } else if (id == R.id.exit_user) {
            finish();
        }else if (id == R.id.update){
            // Only a strictly greater UpdateVersion goes on, setting isonce and opening
            // MainActivity; an equal or lower value shows the success dialog.
            if(StaticInfo.UpdateVersion>StaticInfo.Version) {
                StaticInfo.header=R.layout.header_main;
                StaticInfo.isonce=true;
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }else {
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("آخرین نسخه")
                        .setContentText("شما از آخرین نسخه\nبرنامه کاریاب\nاستفاده می کنید")
                        .setConfirmText("قبول")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                sDialog.dismiss();
                            }
                        })
                        .show();
            }
        }

        // This runs after every branch, even those that called finish; returning true marks the
        // item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.END | Gravity.RIGHT);
        return true;
    }
}
