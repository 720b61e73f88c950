/*
 * Edits the job profile. It shows the names of the skills held in StaticInfo.map and lets the user
 * pick one city from StaticInfo.CityList. On save it posts the skill ids and city, with device
 * details, to StaticInfo.Api. Only an ok answer updates StaticInfo.UserSkillName and
 * StaticInfo.CityName and reopens MainActivity. An error answer shows the server's err text, and a
 * failed or unparsable answer shows a general failure dialog. The skills button leaves for
 * SkillsActivity, so the chosen skills come back through the shared map when this screen is built
 * again.
 */
package ir.soltavio.kar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's profile: the skills chosen in SkillsActivity (StaticInfo.map) and one city. Saving
 * sends both to the server, which then answers the my-employment list with them.
 */
public class ProfileActivity extends AppCompatActivity {

    TextView txt_title, txt_skill;
    ImageView btn_back;
    Button btn_skills, btn_save;
    MaterialSpinner spinner_city;
    /**
     * The city that will be sent: set in onCreate, then replaced on every spinner pick.
     */
    String City;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        txt_title = findViewById(R.id.txt_title);
        txt_skill = findViewById(R.id.txt_skill);
        btn_back = findViewById(R.id.btn_back);
        btn_skills = findViewById(R.id.btn_skills);
        btn_save = findViewById(R.id.btn_save);
        spinner_city = findViewById(R.id.spinner_city);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/IRAN2.ttf");
        txt_title.setText("پروفایل شغلی");
        txt_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/YekanMobileMedium.ttf"));
        txt_skill.setTypeface(font);
        btn_skills.setTypeface(font);
        btn_save.setTypeface(font);
        // Shows the skill names, which are the map's values, joined with an Arabic comma. The same
        // join becomes UserSkillName after a successful save. An empty map gives empty text.
        txt_skill.setText(TextUtils.join("، ", StaticInfo.map.values()));

        // The spinner shows its first item until one is picked, so that item is the city sent
        // unless the profile already has one of the list.
        spinner_city.setItems(StaticInfo.CityList);
        // An empty CityList leaves City as "". For example, with the list A, B, C and a stored
        // CityName of B, City becomes B and the spinner shows index 1. A CityName that is not in
        // the list keeps A.
        City = StaticInfo.CityList.isEmpty() ? "" : StaticInfo.CityList.get(0);
        if (StaticInfo.CityList.contains(StaticInfo.CityName)) {
            City = StaticInfo.CityName;
            spinner_city.setSelectedIndex(StaticInfo.CityList.indexOf(City));
        }
        // The listener only records the picked text; nothing is sent until save.
        spinner_city.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                City = item;
            }
        });

        btn_skills.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SkillsActivity.class));
                // This screen finishes here because back from SkillsActivity starts a fresh
                // ProfileActivity, as RoutingTest checks, and that new screen rereads the map in
                // onCreate.
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProfile();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Each call posts once. The network check only asks whether an active network exists, so the
     * post can still fail and reach onFailure.
     */
    public void setProfile() {
        if (isNetworkConnected()) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("key", StaticInfo.Key);
            params.put("action", "setProfile");
            // Sends the map's keys, the skill ids, joined by commas with no spaces; keys 1 and 2
            // become "1,2", in the order the map iterates. An empty map sends an empty string,
            // which the server rejects with an err message in the tests.
            params.put("Skills", TextUtils.join(",", StaticInfo.map.keySet()));
            params.put("City", City);
            // Besides the profile, the post carries device identity: the wlan0 address from Utils
            // ("" when there is none), the stored pid and AndroidID, the app version and several
            // Build fields.
            params.put("MacAddressW", Utils.getMACAddress("wlan0"));
            params.put("pid", StaticInfo.Pid);
            params.put("version", Build.VERSION.SDK_INT);
            params.put("v", StaticInfo.Version);
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            params.put("versionRelease", Build.VERSION.RELEASE);
            params.put("AndroidID", StaticInfo.AndroidID);
            // A 15000 ms timeout; a timed-out post reports through onFailure.
            client.setTimeout(15000);
            client.post(StaticInfo.Api, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        // getBoolean throws if ok is missing or not a boolean, and that lands in
                        // the catch below.
                        if (json.getBoolean("ok")) {
                            // The shared values change only here, after the server accepted them,
                            // so a rejected save leaves UserSkillName and CityName as they were.
                            StaticInfo.UserSkillName = TextUtils.join("، ", StaticInfo.map.values());
                            StaticInfo.CityName = City;
                            // Leaves by the same path as the back button: this screen finishes and
                            // MainActivity is reopened.
                            onBackPressed();
                        } else {
                            // The screen stays open so the user can change the choice and save
                            // again. If the err key is missing, getString throws and the catch
                            // handles it.
                            new SweetAlertDialog(ProfileActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("خطا در ثبت اطلاعات")
                                    .setContentText(json.getString("err"))
                                    .setConfirmText("قبول")
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed body reaches the same failure dialog, because onFailure is
                        // called directly with the parse exception.
                        onFailure(statusCode, headers, responseString, e);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    new SweetAlertDialog(ProfileActivity.this)
                            .setTitleText("ناتوانی در ثبت اطلاعات")
                            .setConfirmText("قبول")
                            .show();
                }
            });
        } else {
            new SweetAlertDialog(ProfileActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("خطای اتصال")
                    .setContentText("اتصال به اینترنت برقرار نیست")
                    .setCancelText("تلاش دوباره")
                    .setConfirmText("تنظیمات اینترنت")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                            // Retry calls setProfile again, which checks the network again and may
                            // show this dialog once more.
                            setProfile();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Opens the system wireless settings. The form keeps its values, and
                            // the user must press save again after coming back.
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            sDialog.cancel();
                        }
                    })
                    .show();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that an active network exists, not that it can reach the server;
        // getActiveNetworkInfo returns null when there is no default network.
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public void onBackPressed() {
        // The same exit as PayActivity: the header is reset to the main layout, this screen
        // finishes and MainActivity is started anew.
        StaticInfo.header = R.layout.header_main;
        finish();
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
