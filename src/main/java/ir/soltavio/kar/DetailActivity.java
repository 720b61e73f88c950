/*
 * Shows the full details of one job ad that the server returns for the id held in
 * StaticInfo.EmpRef. onCreate binds the views and wires the buttons, and takes the id from a
 * link's k parameter when the screen is opened that way. It then calls getDetail, which posts the
 * request and, on success, fills the text views, shows the call and email buttons, and sets
 * GetData. Share and favourite do nothing useful until GetData is true. Favourites live in Model,
 * keyed by EmpRef. The side drawer moves to other screens after setting StaticInfo.header, and
 * onDestroy cancels any request still pending.
 */
package ir.soltavio.kar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ir.soltavio.kar.Fav.FavActivity;
import ir.soltavio.kar.Fav.Model;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Text views get their contents only from the server response; txt_title gets a fixed heading
     * in onCreate.
     */
    TextView txt_title, txt_emptitle, txt_content, txt_city, txt_skill, txt_date;
    Button btn_call, btn_email;
    ImageView btn_back, btn_fav, btn_share;
    /**
     * False until onSuccess has read every field of the ad; the share and favourite clicks check
     * it, so they never act on an empty screen.
     */
    boolean GetData = false;
    /**
     * The last request sent, cancelled in onDestroy.
     */
    RequestHandle request;
    /**
     * Favourites store, built in onCreate before the favourite listener can fire and before the
     * isfav check at the end of onCreate.
     */
    Model model;
    /**
     * can_call turns true only when the response holds a non-empty Tel, and can_email only with a
     * non-empty Email; both stay false if the request fails.
     */
    boolean can_call, can_email;
    String call, email;
    /**
     * True only when the intent carried a k query parameter; onBackPressed then opens MainActivity
     * instead of just closing.
     */
    boolean FromLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        txt_title = findViewById(R.id.txt_title);
        txt_emptitle = findViewById(R.id.txt_emptitle);
        txt_content = findViewById(R.id.txt_content);
        txt_city = findViewById(R.id.txt_city);
        txt_skill = findViewById(R.id.txt_skill);
        btn_call = findViewById(R.id.btn_call);
        btn_email = findViewById(R.id.btn_email);
        btn_back = findViewById(R.id.btn_back);
        btn_fav = findViewById(R.id.btn_fav);
        txt_date = findViewById(R.id.txt_date);
        btn_share = findViewById(R.id.btn_share);
        // The title font and the body font (IRAN2 below) are loaded from the app's assets.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/YekanMobileMedium.ttf");
        txt_title.setText("جزئیات استخدام");
        txt_title.setTypeface(typeface);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.drawer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(Gravity.END);
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GetData == true) {
                    Toast.makeText(DetailActivity.this, "لطفا کمی صبر کنید...", Toast.LENGTH_SHORT).show();
                    // The share text joins the ad title now on screen with a link that carries
                    // StaticInfo.EmpRef as k, the same parameter onCreate reads back when such a
                    // link opens this screen.
                    final String textToShare = txt_emptitle.getText().toString() + "  را در برنامه کاریاب ببینید" + System.getProperty("line.separator") + "http://jobs-app.example/?k=" + StaticInfo.EmpRef;
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                }
            }
        });
        model = new Model(this);
        btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GetData == true) {
                    // Toggles the stored state and swaps the icon at the same time: icn_44 marks a
                    // saved ad and icn_4 an unsaved one, matching the check at the end of
                    // onCreate; the drawable is looked up by name at run time.
                    if (model.isfav(StaticInfo.EmpRef)) {
                        btn_fav.setImageResource(getResources().getIdentifier("icn_4", "drawable", getPackageName()));
                        Toast.makeText(DetailActivity.this, "از لیست علاقه مندی ها حذف شد", Toast.LENGTH_SHORT).show();
                        model.delete(StaticInfo.EmpRef);
                    } else {
                        btn_fav.setImageResource(getResources().getIdentifier("icn_44", "drawable", getPackageName()));
                        // Saves the texts the screen is showing, so the favourite keeps a copy of
                        // the ad as it was displayed, keyed by EmpRef.
                        model.insert(StaticInfo.EmpRef, txt_emptitle.getText().toString(), txt_content.getText().toString(), txt_city.getText().toString(), txt_skill.getText().toString(), txt_date.getText().toString());
                        Toast.makeText(DetailActivity.this, "به لیست علاقه مندی ها اضافه شد", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DetailActivity.this, "اطلاعات آگهی دریافت نشده است", Toast.LENGTH_SHORT).show();
                }
            }
        });
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Typeface iran2 = Typeface.createFromAsset(getAssets(), "fonts/IRAN2.ttf");
        txt_emptitle.setTypeface(iran2);
        txt_content.setTypeface(iran2);
        txt_city.setTypeface(iran2);
        txt_skill.setTypeface(iran2);
        btn_call.setTypeface(iran2);
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                if (can_call == true) {
                    Uri number = Uri.parse("tel:" + call);
                    Intent intent = new Intent(Intent.ACTION_DIAL, number);
                    startActivity(intent);
                }
            }
        });
        btn_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.fromParts encodes the address as the mailto part; the subject and body are
                // fixed strings.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", email, null));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Body");
                startActivity(Intent.createChooser(sendIntent, "Send email..."));
            }
        });
        // The link id must be parsed before getDetail and the isfav check, because both read
        // StaticInfo.EmpRef. A k that is not a number asks for ad 0, which no ad has, so the
        // server's error shows.
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            if (data.getQueryParameter("k") != null) {
                String k = data.getQueryParameter("k");
                // Only 1 to 9 digits parse, so the value always fits in an int (999,999,999 is
                // below 2,147,483,647). For example, "42" gives 42, while "4a2" or a ten-digit k
                // gives 0.
                StaticInfo.EmpRef = k.matches("\\d{1,9}") ? Integer.parseInt(k) : 0;
                FromLink = true;
            }
        }
        try {
            // getDetail only queues the request and returns at once, so the favourite check below
            // runs before any data arrives.
            getDetail();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The icon reflects the stored favourite for EmpRef even when offline or when the request
        // fails.
        if (model.isfav(StaticInfo.EmpRef)) {
            btn_fav.setImageResource(getResources().getIdentifier("icn_44", "drawable", getPackageName()));
        } else {
            btn_fav.setImageResource(getResources().getIdentifier("icn_4", "drawable", getPackageName()));
        }
    }

    /**
     * Cancels the request still in flight, so that its answer reaches no screen that has gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // request stays null when getDetail found no network and never posted.
        if (request != null) {
            request.cancel(true);
        }
    }

    /**
     * Sends one POST for the ad in StaticInfo.EmpRef and fills the views from the answer; with no
     * active network it only shows a warning dialog and sends nothing.
     */
    public void getDetail() throws JSONException {
        if (isNetworkConnected()) {
            AsyncHttpClient client = new AsyncHttpClient();
            final RequestParams params = new RequestParams();
            // key, action and EmpRef pick the ad; the remaining fields describe the device, build
            // and app.
            params.put("key", StaticInfo.Key);
            params.put("action", "getDetail");
            params.put("EmpRef", StaticInfo.EmpRef);
            params.put("MacAddressW", Utils.getMACAddress("wlan0"));
            params.put("pid", StaticInfo.Pid);
            params.put("version", android.os.Build.VERSION.SDK_INT);
            params.put("v", "40");
            params.put("manufacturer", android.os.Build.MANUFACTURER);
            params.put("model", android.os.Build.MODEL);
            params.put("versionRelease", android.os.Build.VERSION.RELEASE);
            params.put("AndroidID", StaticInfo.AndroidID);
            params.put("Header", StaticInfo.header);
            // Timeout in milliseconds, 15 seconds; a request that takes longer ends in onFailure.
            client.setTimeout(15000);
            // The handle is kept so onDestroy can cancel the request if the screen closes first.
            request = client.post(StaticInfo.Api, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse) {
                    try {
                        // Expected shape: a boolean ok; when true, data holds a JSON array as
                        // text, whose first element has Title, Content, City, Skill, Date, Tel and
                        // Email; when false, err holds a message.
                        JSONObject jRoot = new JSONObject(rawJsonResponse);
                        if (jRoot.getBoolean("ok")) {
                            // GetData is set after the fields are read, so a missing field
                            // raises the failure dialog and leaves share and favourite off.
                            String data = jRoot.getString("data");
                            // data is read as a string and parsed a second time into the array.
                            JSONArray jar = new JSONArray(data);
                            // An empty array throws JSONException here and leads to the failure
                            // dialog in the catch block.
                            JSONObject jo = jar.getJSONObject(0);
                            txt_emptitle.setText(jo.getString("Title"));
                            txt_content.setText(jo.getString("Content"));
                            txt_city.setText(jo.getString("City"));
                            txt_skill.setText(jo.getString("Skill"));
                            txt_date.setText(jo.getString("Date"));
                            // An empty Tel hides the button and leaves can_call false; Email below
                            // follows the same pattern.
                            if (jo.getString("Tel").equals("")) {
                                btn_call.setVisibility(View.GONE);
                            } else {
                                call = jo.getString("Tel");
                                can_call = true;
                                btn_call.setText(jo.getString("Tel"));
                                btn_call.setVisibility(View.VISIBLE);
                            }
                            if (jo.getString("Email").equals("")) {
                                btn_email.setVisibility(View.GONE);
                            } else {
                                email = jo.getString("Email");
                                can_email = true;
                                btn_email.setText(jo.getString("Email"));
                                btn_email.setVisibility(View.VISIBLE);
                            }
                            GetData = true;
                        } else {
                            // Server-side refusal: its message is shown, and confirming runs
                            // onBackPressed, which closes the screen or, for a link, goes to
                            // MainActivity.
                            String Msg = jRoot.getString("err");
                            new SweetAlertDialog(DetailActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("خطا در دریافت اطلاعات")
                                    .setContentText(Msg)
                                    .setConfirmText("قبول")
                                    .setConfirmText("بازگشت")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            onBackPressed();
                                        }
                                    })
                                    .show();
                        }
                    } catch (JSONException e) {
                        // Reached for malformed JSON or any missing key; GetData stays false, so
                        // share and favourite remain off.
                        e.printStackTrace();
                        new SweetAlertDialog(DetailActivity.this)
                                .setTitleText("ناتوانی در دریافت اطلاعات")
                                .setConfirmText("قبول")
                                .show();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String rawJsonResponse, Throwable throwable) {
                    // String.valueOf keeps the log call working when the body is null, logging the
                    // text null.
                    Log.e("______ERR____", String.valueOf(rawJsonResponse));
                    // This dialog has no click listener, so its button only dismisses it and no
                    // new request is made.
                    new SweetAlertDialog(DetailActivity.this)
                            .setTitleText("ناتوانی در دریافت اطلاعات")
                            .setConfirmText("تلاش مجدد")
                            .show();
                }
            });
        } else {
            new SweetAlertDialog(DetailActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("خطای اتصال")
                    .setContentText("اتصال به اینترنت برقرار نیست")
                    .setCancelText("بازگشت")
                    .setConfirmText("تنظیمات اینترنت")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Only closes the dialog; the screen stays open without data.
                            sDialog.dismiss();
                            sDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener
                            () {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Opens the system wireless settings; getDetail is not called again on
                            // return.
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            sDialog.cancel();
                        }
                    })
                    .show();
        }
    }

    /**
     * Counts the device as online whenever the system reports any active network.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Most items set StaticInfo.header for the next screen, start it and finish this one; support,
     * the empty favourites case and the update-not-needed case keep this screen open.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.sendemp) {
            // An empty UserSkillName sends the user to ProfileActivity first; otherwise RemainDay
            // decides between PayActivity (0 or less) and MainActivity with the my-ads header.
            if ("".equals(StaticInfo.UserSkillName)) {
                StaticInfo.header = R.layout.header_main;
                startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            } else {
                if (StaticInfo.RemainDay <= 0) {
                    startActivity(new Intent(getApplicationContext(), PayActivity.class));
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                } else {
                    StaticInfo.header = R.layout.header_myemp;
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

                }
            }
        } else if (id == R.id.search) {
            StaticInfo.header = R.layout.header_search;
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else if (id == R.id.support) {
            StaticInfo.header = R.layout.header_main;
            startActivity(new Intent(getApplicationContext(), SupportActivity.class));
            // No finish here, so pressing back in SupportActivity comes back to this ad.
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else if (id == R.id.favorit) {
            // A separate Model on the application context, used only to test whether any favourite
            // exists.
            Model model = new Model(getApplicationContext());
            if (model.hasfav()) {
                startActivity(new Intent(getApplicationContext(), FavActivity.class));
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            } else {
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
                        }).show();
            }

        } else if (id == R.id.help) {
            startActivity(new Intent(getApplicationContext(), HelpActivity.class));
            finish();
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else if (id == R.id.pay) {
            startActivity(new Intent(getApplicationContext(), PayActivity.class));
            finish();
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else if (id == R.id.exit_user) {
            // Only this activity finishes; other activities in the task are left as they are.
            finish();
        } else if (id == R.id.update) {
            // MainActivity is opened with isonce set only when UpdateVersion is higher than
            // Version; otherwise a dialog says the app is current.
            if (StaticInfo.UpdateVersion > StaticInfo.Version) {
                StaticInfo.header = R.layout.header_main;
                StaticInfo.isonce = true;
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            } else {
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
                        }).show();
            }
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is closed after every item, and returning true marks the selection as
        // handled.
        drawer.closeDrawer(Gravity.END);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only a second press leaves the screen.
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            // A screen opened from a link leaves to MainActivity with the main header instead of
            // simply closing.
            if (FromLink ==true){
                StaticInfo.header = R.layout.header_main;
                startActivity(new Intent(DetailActivity.this, MainActivity.class));
            }
            finish();
            // The right-side animations play the opposite of the left-side ones used when moving
            // forward from the drawer.
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
    }


    /**
     * Offers the installed package file from sourceDir through a chooser, as a file Uri with a
     * wildcard MIME type.
     */
    private void shareApplication() {
        ApplicationInfo app = getApplicationContext().getApplicationInfo();
        String filePath = app.sourceDir;

        Intent intent = new Intent(Intent.ACTION_SEND);

        // set MIME type
        intent.setType("*/*");

        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        startActivity(Intent.createChooser(intent, "Share app via"));
    }


}
