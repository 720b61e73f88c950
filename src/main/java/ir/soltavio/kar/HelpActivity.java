/*
 * Shows a static help screen and serves as one entry point of the app's navigation drawer.
 * onCreate binds the title and six description views, applies two fonts loaded from the assets
 * folder, and wires the back and drawer buttons. Drawer choices then route to other screens;
 * before each launch they write shared static fields on StaticInfo, such as header, and most
 * branches finish this screen. Back closes an open drawer first and otherwise returns to
 * MainActivity. shareApplication offers the installed package file through a share chooser.
 */
package ir.soltavio.kar;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import ir.soltavio.kar.Fav.FavActivity;
import ir.soltavio.kar.Fav.Model;

import java.io.File;

public class HelpActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * All are bound once in onCreate after setContentView; apart from the title's text, the code
     * here sets only their typeface.
     */
    TextView txt_title, txt_desc1, txt_desc2, txt_desc3, txt_desc4, txt_desc5, txt_desc6;
    ImageView btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        txt_title = findViewById(R.id.txt_title);
        txt_desc1 = findViewById(R.id.txt_desc1);
        txt_desc2 = findViewById(R.id.txt_desc2);
        txt_desc3 = findViewById(R.id.txt_desc3);
        txt_desc4 = findViewById(R.id.txt_desc4);
        txt_desc5 = findViewById(R.id.txt_desc5);
        txt_desc6 = findViewById(R.id.txt_desc6);
        btn_back = findViewById(R.id.btn_back);
        // Both typefaces are read from the assets on every onCreate; the body font goes to the six
        // descriptions and the title font only to the title.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRAN2.ttf");
        Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/YekanMobileMedium.ttf");
        txt_title.setText("آموزش");
        txt_title.setTypeface(titleFont);
        txt_desc1.setTypeface(font);
        txt_desc2.setTypeface(font);
        txt_desc3.setTypeface(font);
        txt_desc4.setTypeface(font);
        txt_desc5.setTypeface(font);
        txt_desc6.setTypeface(font);
        // Going through onBackPressed means the back arrow also closes an open drawer before it
        // leaves the screen.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.drawer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer opens from the END edge, which is the same edge that
                // onNavigationItemSelected closes and onBackPressed tests.
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.openDrawer(Gravity.END);
            }
        });
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer selections are delivered to onNavigationItemSelected on this activity.
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // This is a three-way choice. An empty UserSkillName leads to ProfileActivity; otherwise
        // RemainDay decides. With RemainDay 0 or less this same screen is started anew, and with,
        // say, 5 MainActivity opens after header is set to header_myemp.
        if (id == R.id.sendemp) {

            // Because the literal comes first, a null UserSkillName counts as not empty and falls
            // into the RemainDay test instead of throwing.
            if (!"".equals(StaticInfo.UserSkillName)) {
                if (StaticInfo.RemainDay  <= 0) {
                    startActivity(new Intent(getApplicationContext(), HelpActivity.class));
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                } else {
                    // header is static shared state, so each branch writes the value it wants
                    // before calling startActivity.
                    StaticInfo.header = R.layout.header_myemp;
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            } else {
                StaticInfo.header = R.layout.header_main;
                startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }

        } else if (id == R.id.search) {
            StaticInfo.header = R.layout.header_search;
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else if (id == R.id.support) {
            // Unlike the other branches, this one does not finish, so HelpActivity stays on the
            // back stack beneath SupportActivity.
            StaticInfo.header = R.layout.header_main;
            startActivity(new Intent(getApplicationContext(), SupportActivity.class));
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        } else if (id == R.id.favorit) {
            // Model is built on the application context, and hasfav decides between opening
            // FavActivity and showing a notice that nothing is saved.
            Model db = new Model(getApplicationContext());
            if (db.hasfav()) {
                startActivity(new Intent(getApplicationContext(), FavActivity.class));
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
                sweetAlertDialog.setTitleText("نشان شده ندارید")
                        .setContentText("شما هیچ یک از آگهی ها را\nبه لیست علاقه مندی های خود\nاضافه نکرده اید")
                        .setConfirmText("قبول")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // The confirm button only closes the notice; the drawer is closed
                                // below in every case.
                                sDialog.cancel();
                                sDialog.dismiss();
                            }
                        }).show();
            }
        } else if (id == R.id.pay) {
            startActivity(new Intent(getApplicationContext(), PayActivity.class));
            finish();
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else if (id == R.id.exit_user) {
            // Only this activity finishes; no other screen is started.
            finish();
        } else if (id == R.id.update) {
            // MainActivity opens only when the stored update version is newer, for example
            // UpdateVersion 12 against Version 11, and isonce is set true first. At 11 against 11,
            // a success dialog reports that the current version is in use.
            if (StaticInfo.UpdateVersion > StaticInfo.Version) {
                StaticInfo.header = R.layout.header_main;
                StaticInfo.isonce = true;
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText("آخرین نسخه")
                        .setContentText("شما از آخرین نسخه\nبرنامه کاریاب\nاستفاده می کنید")
                        .setConfirmText("قبول")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                                sDialog.dismiss();
                            }
                        }).show();

            }
        }
        // This runs after every branch, including those that already called finish, and returning
        // true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.END);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            // Back always starts a fresh MainActivity rather than relying on the back stack, using
            // the right-side transition that mirrors the drawer's left-side one.
            finish();
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
    }

    /**
     * Shares the installed package file at sourceDir as a file Uri in EXTRA_STREAM with a wildcard
     * MIME type, so the chooser lists apps that accept any content.
     */
    private void shareApplication() {
        ApplicationInfo app = getApplicationContext().getApplicationInfo();
        String filePath = app.sourceDir;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        File originalApk = new File(filePath);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(originalApk));
        startActivity(Intent.createChooser(intent, "Share app via"));
    }
}
