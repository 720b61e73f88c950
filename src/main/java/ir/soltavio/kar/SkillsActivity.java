/*
 * Shows the list of skills fetched from the server, lets the user filter it by typing, and hosts a
 * navigation drawer that leads to the app's other screens. onCreate binds the views and fonts and
 * calls httppost, which posts device and user details and, on an ok answer, keeps the raw rows in
 * AllSkills and fills the shared data list behind a new AdapterSkills. Each change to the search
 * field calls get_skills_with_filter, which rebuilds data from AllSkills with no new request. The
 * request handle is kept so onDestroy can cancel a call still in flight. Back closes an open
 * drawer or returns to ProfileActivity.
 */
package ir.soltavio.kar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ir.soltavio.kar.Fav.FavActivity;
import ir.soltavio.kar.Fav.Model;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillsActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Made visible in the request's onStart and hidden again in both onSuccess and onFailure.
     */
    ProgressBar mProgressBar;
    private AdapterSkills adapterSkills;
    RecyclerView recyclerView;
    /**
     * The one list handed to every AdapterSkills built here; httppost, its retry dialogs and the
     * filter all clear it and refill it in place.
     */
    ArrayList<Geter_Seter_Skills> data;
    LinearLayoutManager mLayoutManager;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    private Parcelable recyclerViewState;
    int TIME_INTERVAL = 2000;
    long mBackPressed;
    EditText edt_search;
    private boolean loading = true;
    Button btn_save;
    TextView txt_str1,txt_title;
    RelativeLayout rel_title;
    /**
     * The last request sent, cancelled in onDestroy.
     */
    RequestHandle request;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skills);

        recyclerView = findViewById(R.id.recyclermain);
        mProgressBar = findViewById(R.id.progressBar);
        edt_search = findViewById(R.id.edt_search);
        btn_save = findViewById(R.id.btn_save);
        txt_str1 = findViewById(R.id.txt_str1);


        // The title font comes from the app's assets; both fonts are loaded again on every
        // onCreate.
        txt_title = findViewById(R.id.txt_title);
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/YekanMobileMedium.ttf");
        txt_title.setText("انتخاب مشاغل");
        txt_title.setTypeface(typeface);


        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so an open drawer is closed first instead of leaving
                // the screen.
                onBackPressed();
            }
        });

        // Must exist before httppost and before the text watcher is attached, because the retry
        // dialogs and the filter clear it.
        data = new ArrayList<Geter_Seter_Skills>();
        //run the connection
        try {
            // Returns as soon as the request is queued or the offline dialog is shown; the list is
            // filled later in onSuccess.
            httppost();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Save skills
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the same path as the back button: onBackPressed closes an open
                // drawer or returns to ProfileActivity.
                onBackPressed();
            }
        });
        //Filter text
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing "Pl" calls the filter with status 0, which keeps only names containing
                // "Pl". Clearing the field calls it with status 1, which lists every row of
                // AllSkills again.
                if(edt_search.getText().toString().length() != 0){
                    try {
                        get_skills_with_filter(edt_search.getText().toString(),0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        get_skills_with_filter(edt_search.getText().toString(),1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //End Filter text
        //open Menu Button in Drawer
        findViewById(R.id.drawer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                // The drawer sits on the END edge, the same edge that onNavigationItemSelected and
                // onBackPressed close.
                drawer.openDrawer(Gravity.END);  // OPEN DRAWER
            }
        });
        NavigationView navigationView = findViewById(R.id.nav_view);
        //Menu Button method
        navigationView.setNavigationItemSelectedListener(this);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The screen width in pixels is stored in StaticInfo so that other screens can read it.
        StaticInfo.width = size.x;


        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRAN2.ttf");
        btn_save.setTypeface(font);
        edt_search.setTypeface(font);
        txt_str1.setTypeface(font);
    }

    /**
     * Cancels the request still in flight, so that its answer reaches no screen that has gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no request was ever sent, for example when the device was offline at start.
        if (request != null) {
            request.cancel(true);
        }
    }

    /**
     * Posts the getSkills request only when a network is present. Otherwise it shows a dialog that
     * can retry this method or open the wireless settings. Each retry path clears data first, so
     * rows are never added twice.
     */
    public void httppost() throws JSONException {
        if (isNetworkConnected()) {//Prevent it if connection is not
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // Along with the key and action, the request carries the wlan0 MAC address, pid, SDK
            // level, a fixed "v" of 40, the device maker and model, the release string and the
            // Android ID.
            params.put("key", StaticInfo.Key);
            params.put("action", "getSkills");
            params.put("MacAddressW", Utils.getMACAddress("wlan0"));
            params.put("pid", StaticInfo.Pid);
            params.put("version", Build.VERSION.SDK_INT);
            params.put("v", "40");
            params.put("manufacturer",Build.MANUFACTURER);
            params.put("model",Build.MODEL);
            params.put("versionRelease",Build.VERSION.RELEASE);
            params.put("AndroidID", StaticInfo.AndroidID);

            // A call that gets no answer within 15000 ms ends in onFailure.
            client.setTimeout(15000); // timeout 15 sec
            // Each call replaces the stored handle, so onDestroy cancels only the latest request.
            request = client.post(StaticInfo.Api, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    //======================================================================
                    //========================show progressbar==============================
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The bar is hidden before parsing, so it is hidden on both the ok path and
                    // the error path.
                    mProgressBar.setVisibility(View.INVISIBLE);
                    try {
                        // Cleared before parsing, so a repeated answer replaces the rows instead
                        // of adding to them.
                        data.clear();
                        JSONObject json = new JSONObject(responseString);
                        // A missing or non-boolean "ok" throws JSONException and leads to the
                        // retry dialog below.
                        Boolean Ok = json.getBoolean("ok");
                        if (Ok) {
                            //=================================response ok=====================
                            String list = json.getString("data");
                            // Kept before the rows are parsed. The "data" value may be a nested
                            // array or a string holding one, because getString turns either into
                            // text that JSONArray then reads.
                            AllSkills = list;
                            JSONArray skills = new JSONArray(list);
                            for (int i = 0; i < skills.length(); i++) {

                                Geter_Seter_Skills skill = new Geter_Seter_Skills();

                                JSONObject objJson = skills.getJSONObject(i);
                                // Every row must have ID, Name and IsCheck. A missing key throws
                                // partway through the loop and leaves data partly filled until the
                                // retry dialog clears it.
                                skill.setID(objJson.getInt("ID"));
                                skill.setName(objJson.getString("Name"));
                                skill.setCheck(objJson.getBoolean("IsCheck"));

                                data.add(skill);
                            }
                            // A fresh adapter and layout manager are bound on each answer, so the
                            // list starts again from the top.
                            adapterSkills = new AdapterSkills(SkillsActivity.this, data);

                            recyclerView.setAdapter(adapterSkills);
                            mLayoutManager = new LinearLayoutManager(SkillsActivity.this);
                            recyclerView.setLayoutManager(mLayoutManager);
                        } else {
                            //==========================response false======================
                            String MessageErr = json.getString("err");
                            new SweetAlertDialog(SkillsActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("خطا در دریافت اطلاعات")
                                    .setContentText(MessageErr)
                                    .setConfirmText("قبول")
                                    .setConfirmText("بازگشت")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            onBackPressed();
                                        }
                                    })
                                    .show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reached when the answer is not valid JSON or lacks a key that the rows
                        // need. The dialog's button clears data and sends the request again.
                        mProgressBar.setVisibility(View.INVISIBLE);
                        //============== SweetAlertDialog local======================
                        new SweetAlertDialog(SkillsActivity.this)
                                .setTitleText("ناتوانی در دریافت اطلاعات")
                                .setConfirmText("تلاش مجدد")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        try {
                                            data.clear();
                                            httppost();
                                            // The dialog is closed only after httppost returns
                                            // without throwing.
                                            sDialog.cancel();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .show();

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    new SweetAlertDialog(SkillsActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("خطا")
                            .setContentText("خطا در دریافت اطلاعات")
                            .setConfirmText("قبول")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    onBackPressed();
                                    sDialog.cancel();
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                }
            });
        } else {
            //=================SweetAlertDialog network====================
            new SweetAlertDialog(SkillsActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("خطای اتصال")
                    .setContentText("اتصال به اینترنت برقرار نیست")
                    .setCancelText("تلاش دوباره")
                    .setConfirmText("تنظیمات اینترنت")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            try {
                                // Retries the whole request. If the device is still offline,
                                // httppost shows this dialog again.
                                data.clear();
                                httppost();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sDialog.dismiss();
                            sDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Opens the system wireless settings while this screen stays open
                            // behind it.
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            sDialog.cancel();
                        }
                    })
                    .show();
        }
    }
    /**
     * The rows of the last getSkills answer, which the filter lists again; none until it arrives.
     */
    String AllSkills = "[]";

    ImageView btn_back;

    /**
     * Rebuilds data from the stored AllSkills text. Each row's check state comes from that stored
     * answer. The match uses String.contains, so it is case-sensitive, and an empty filter text
     * matches every name anyway. Throws JSONException if AllSkills does not parse as an array of
     * rows with ID, Name and IsCheck.
     */
    public void get_skills_with_filter(String filter_text,int status) throws JSONException {
        data.clear();
        JSONArray skills = new JSONArray(AllSkills);
        for (int i = 0; i < skills.length(); i++) {
            Geter_Seter_Skills skill = new Geter_Seter_Skills();
            JSONObject objJson = skills.getJSONObject(i);
            skill.setID(objJson.getInt("ID"));
            skill.setName(objJson.getString("Name"));
            skill.setCheck(objJson.getBoolean("IsCheck"));
            // status != 0 shows every skill regardless of the filter text
            if(objJson.getString("Name").contains(filter_text) || status != 0)
                data.add(skill);
        }
        // As in onSuccess, a new adapter and layout manager are bound, so the visible list starts
        // again from the top.
        adapterSkills = new AdapterSkills(SkillsActivity.this, data);
        recyclerView.setAdapter(adapterSkills);
        mLayoutManager = new LinearLayoutManager(SkillsActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever the system reports an active network, even one that is still connecting.
        // Null means there is no default network.
        return cm.getActiveNetworkInfo() != null;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Without a saved skill name the user goes to ProfileActivity. With one, zero or fewer
        // remaining days leads to PayActivity, and anything above zero leads to MainActivity with
        // the header_myemp header.
        if (id == R.id.sendemp) {
            if ("".equals(StaticInfo.UserSkillName)) {
                StaticInfo.header = R.layout.header_main;
                Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            } else {
                if (StaticInfo.RemainDay <= 0) {
                    Intent intent = new Intent(getApplicationContext(), PayActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                } else {
                    StaticInfo.header = R.layout.header_myemp;
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            }


        } else if (id == R.id.search) {
            StaticInfo.header = R.layout.header_search;
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else if (id == R.id.support) {
            StaticInfo.header = R.layout.header_main;
            Intent intent = new Intent(getApplicationContext(), SupportActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else if (id == R.id.favorit) {
            // The favourites screen opens only when hasfav reports stored favourites. Otherwise a
            // dialog says there are none.
            Model m = new Model(getApplicationContext());
            if (m.hasfav()) {
                Intent intent = new Intent(getApplicationContext(), FavActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            } else {
                new SweetAlertDialog(SkillsActivity.this)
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
            Intent intent = new Intent(getApplicationContext(), PayActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else if (id == R.id.exit_user) {
            // Closes only this activity; no other screen is started.
            finish();

        } else if (id == R.id.update) {
            // With both version fields at their default of 49, this shows the "latest version"
            // dialog. Only a larger UpdateVersion sends the user to MainActivity with isonce set.
            if (StaticInfo.UpdateVersion > StaticInfo.Version) {
                StaticInfo.header = R.layout.header_main;
                StaticInfo.isonce = true;
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            } else {
                new SweetAlertDialog(SkillsActivity.this, SweetAlertDialog.SUCCESS_TYPE)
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

        // Runs after every item, including items that have already finished the activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.END);  // Close Drawer
        return true;
    }


    @Override
    public void onBackPressed() {
        // A first back press with the drawer open only closes it. Otherwise this screen is
        // finished and ProfileActivity is started with the right-slide animation.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);  // Close Drawer
        } else {
            finish();
            Intent intent = new Intent(SkillsActivity.this, ProfileActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
    }

    /**
     * Offers the app's own installed package file, taken from ApplicationInfo.sourceDir, to any
     * app that accepts a file of any type, through the system chooser.
     */
    private void shareApplication() {
        ApplicationInfo app = getApplicationContext().getApplicationInfo();
        String filePath = app.sourceDir;

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        startActivity(Intent.createChooser(intent, "Share app via"));
    }
}
