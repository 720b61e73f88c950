/*
 * Fetches the price and payment link for extending a subscription by a number of days, then lets
 * the user open that link. onCreate takes MyDay from the launching intent or from saved state and
 * passes it to getLink. getLink posts the day count with device and account fields to
 * StaticInfo.Api. A good reply fills two text lines, stores PayLink and enables btn_pay, which
 * stays disabled until then. The drawer menu and back button route to other screens through shared
 * StaticInfo fields.
 */
package ir.soltavio.kar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ir.soltavio.kar.Fav.FavActivity;
import ir.soltavio.kar.Fav.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManualpayActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * All are bound in onCreate; txt_desc2 and txt_desc3 are later filled by the success path of
     * getLink.
     */
    TextView txt_title, txt_desc1, txt_desc2, txt_desc3;
    ImageView btn_back;
    Button btn_pay;
    ProgressBar mProgressBar;
    /**
     * Stays empty until a successful reply stores the Link value; the pay button's click handler
     * does nothing while it is empty.
     */
    String PayLink = "";
    /**
     * The last request sent, cancelled in onDestroy.
     */
    RequestHandle request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manualpay);
        txt_title = findViewById(R.id.txt_title);
        btn_back = findViewById(R.id.btn_back);
        txt_desc1 = findViewById(R.id.txt_desc1);
        txt_desc2 = findViewById(R.id.txt_desc2);
        txt_desc3 = findViewById(R.id.txt_desc3);
        btn_pay = findViewById(R.id.btn_pay);
        // The button is disabled so the user cannot pay before a link arrives; only the success
        // path in getLink enables it.
        btn_pay.setEnabled(false);
        mProgressBar = findViewById(R.id.progressBar);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRAN2.ttf");
        Typeface titleFont = Typeface.createFromAsset(getAssets(), "fonts/YekanMobileMedium.ttf");
        txt_title.setText("تمدید اشتراک");
        txt_title.setTypeface(titleFont);
        txt_desc1.setTypeface(font);
        txt_desc2.setTypeface(font);
        txt_desc3.setTypeface(font);
        btn_pay.setTypeface(font);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Stays 0 when the intent carries no extras; Bundle.getInt also returns 0 for a missing
        // key.
        int MyDay = 0;

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                MyDay = extras.getInt("MyDay");
            }
        } else {
            // The value restored here is the one onSaveInstanceState wrote from the intent extra,
            // boxed as an Integer, so the cast unboxes it.
            MyDay = (int) savedInstanceState.getSerializable("MyDay");
        }

        // The catch only prints the trace; parsing errors inside the response callback are handled
        // there and never reach this block.
        try {
            getLink(MyDay);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Hands PayLink to whichever app handles ACTION_VIEW for that Uri, and this screen stays
        // open behind it.
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PayLink != "") {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PayLink));
                    startActivity(intent);
                }
            }
        });

        // Opens the navigation drawer from the END edge, the same edge that
        // onNavigationItemSelected closes and onBackPressed tests.
        findViewById(R.id.drawer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.openDrawer(Gravity.END);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the intent's MyDay, defaulting to 0, rather than a field, so a recreated screen
        // requests the same number of days as the first one.
        outState.putSerializable("MyDay", getIntent().getIntExtra("MyDay", 0));
    }

    /**
     * Cancels the request still in flight, so that its answer reaches no screen that has gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // request is still null when getLink found no network, because no post was made.
        if (request != null) {
            request.cancel(true);
        }
    }

    /**
     * Requests the price and link for MyDay days. Without a network it only shows a dialog; with
     * one it posts asynchronously and updates the views from the callbacks.
     */
    public void getLink(int MyDay) throws JSONException {

        if (isNetworkConnected()) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // Besides the action name and day count, the post carries the stored Key, pid,
            // AndroidID and AgentRef. It also sends the wlan0 MAC address, SDK level, release
            // name, manufacturer, model and app version.
            params.put("key", StaticInfo.Key);
            params.put("action", "getLink");
            params.put("Days", MyDay);
            params.put("MacAddressW", Utils.getMACAddress("wlan0"));
            params.put("pid", StaticInfo.Pid);
            params.put("version", android.os.Build.VERSION.SDK_INT);
            params.put("v", StaticInfo.Version);
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            params.put("versionRelease", android.os.Build.VERSION.RELEASE);
            params.put("AndroidID", StaticInfo.AndroidID);
            params.put("AgentRef", StaticInfo.AgentRef);
            // Sets the client's wait to 15000 ms, that is 15 seconds.
            client.setTimeout(15000);
            // The handle is kept in the field so onDestroy can cancel the post if the screen
            // closes first; a later call would replace the earlier handle.
            request = client.post(StaticInfo.Api, params, new TextHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                    // Every path in onSuccess and onFailure hides this bar again.
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // The expected reply is an object with a boolean ok. When ok is true, data
                        // holds a JSON array as a string, and only the first element's Price and
                        // Link are read. A missing key, a non-JSON body or an empty array throws
                        // JSONException and lands in the catch below.
                        JSONObject json = new JSONObject(responseString);
                        boolean success = json.getBoolean("ok");
                        if (success) {
                            String pack = json.getString("data");
                            JSONArray jArray = new JSONArray(pack);
                            JSONObject jObject = jArray.getJSONObject(0);
                            txt_desc2.setText("مبلغ قابل پرداخت : " + jObject.getInt("Price") + " تومان");
                            // MyDay is the method parameter captured by the callback, so the count
                            // shown matches the one sent as Days. For example, Price 50000 and
                            // MyDay 30 produce lines ending in 50000 and 30.
                            txt_desc3.setText("تعداد روز جهت تمدید : " + MyDay + " روز");
                            PayLink = jObject.getString("Link");
                            mProgressBar.setVisibility(View.INVISIBLE);
                            // This is the only place the pay button is enabled, and it happens
                            // after PayLink holds the received link.
                            btn_pay.setEnabled(true);
                        } else {
                            // With ok false, the server's err text is shown. Of the two confirm
                            // texts set below, the later one becomes the label, and pressing it
                            // leaves through onBackPressed.
                            String err = json.getString("err");
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ManualpayActivity.this, SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText("خطا در دریافت اطلاعات")
                                    .setContentText(err)
                                    .setConfirmText("قبول")
                                    .setConfirmText("بازگشت")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            onBackPressed();
                                        }
                                    }).show();
                            // Keeps the button disabled and PayLink unchanged, so no payment can
                            // start from a refused reply.
                            btn_pay.setEnabled(false);
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                    } catch (JSONException e) {
                        // Reached on malformed or incomplete replies; the screen stays with the
                        // bar hidden and the button disabled.
                        mProgressBar.setVisibility(View.INVISIBLE);
                        e.printStackTrace();
                        SweetAlertDialog sDialog = new SweetAlertDialog(ManualpayActivity.this);
                        sDialog.setTitleText("ناتوانی در دریافت اطلاعات")
                                .setConfirmText("قبول")
                                .show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Called when the request fails, including on timeouts; the bar is hidden and
                    // an alert is shown while the pay button stays disabled.
                    mProgressBar.setVisibility(View.INVISIBLE);
                    // the response body is null on timeouts, and Log rejects a null message
                    Log.e("______ERR____", String.valueOf(responseString));
                    SweetAlertDialog sDialog = new SweetAlertDialog(ManualpayActivity.this);
                    sDialog.setTitleText("ناتوانی در دریافت اطلاعات")
                            .setConfirmText("تلاش مجدد")
                            .show();
                }
            });
        } else {
            // Offline case: cancel just closes the dialog, while confirm opens the system wireless
            // settings. No request is made, so the button stays disabled.
            SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            sDialog.setTitleText("خطای اتصال")
                    .setContentText("اتصال به اینترنت برقرار نیست")
                    .setCancelText("بازگشت")
                    .setConfirmText("تنظیمات اینترنت")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            sweetAlertDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            sweetAlertDialog.cancel();
                        }
                    }).show();
        }
    }

    /**
     * Returns true when getActiveNetworkInfo returns any object; null means there is no active
     * network.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }

    /**
     * Uses the same drawer routing as HelpActivity, with a help entry added and the pay entries
     * aimed at this screen.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.sendemp) {

            if (!"".equals(StaticInfo.UserSkillName)) {
                // With RemainDay 0 or less, this screen is started again without extras, so the
                // new one requests a link for 0 days. With, say, 3 days remaining, MainActivity
                // opens with header_myemp.
                if (StaticInfo.RemainDay  <= 0) {
                    startActivity(new Intent(getApplicationContext(), ManualpayActivity.class));
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                } else {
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

        } else if (id == R.id.help) {
            startActivity(new Intent(getApplicationContext(), HelpActivity.class));
            finish();
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else if (id == R.id.search) {
            StaticInfo.header = R.layout.header_search;
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else if (id == R.id.support) {
            StaticInfo.header = R.layout.header_main;
            // Support is the one destination started without finishing, which leaves this screen
            // beneath it on the back stack.
            startActivity(new Intent(getApplicationContext(), SupportActivity.class));
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        } else if (id == R.id.favorit) {
            // hasfav on a Model built from the application context chooses between opening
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
                                sDialog.cancel();
                                sDialog.dismiss();
                            }
                        }).show();
            }
        } else if (id == R.id.pay) {
            // This screen is started without a MyDay extra, so the new one asks for a 0-day link.
            startActivity(new Intent(getApplicationContext(), ManualpayActivity.class));
            finish();
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else if (id == R.id.exit_user) {
            finish();
        } else if (id == R.id.update) {
            // A newer UpdateVersion, for example 12 against Version 11, sends the user to
            // MainActivity with isonce set. An equal or lower value shows the up-to-date dialog
            // instead.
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
        // Closes the drawer after every branch, and returning true marks the item as handled.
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
            // Back resets header to header_main and starts a fresh PayActivity after this screen
            // finishes.
            StaticInfo.header = R.layout.header_main;
            finish();
            startActivity(new Intent(this, PayActivity.class));
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
    }
}
