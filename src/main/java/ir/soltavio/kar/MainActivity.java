/*
 * Shows a list of job listings fetched from StaticInfo.Api and switches between three modes by the
 * layout id held in StaticInfo.header: main, search and the user's own listings. onCreate reads
 * that mode, wires the spinners, search button and drawer, and sends the first listing request
 * through httppost, whose response handler fills data, rebuilds the RecyclerView adapter and adds
 * a scroll listener that asks for further pages. Shared StaticInfo fields carry state between
 * instances of this screen and other screens, so drawer items change mode by setting the header
 * and then restarting this activity. Once per process checkUpdate asks the same API for version
 * data, which can open the update dialog and post a notification. The update dialog either opens a
 * store page or downloads an apk with DownloadFileAsync, checks its signature against the
 * installed package and hands it to the system installer.
 */
package ir.soltavio.kar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import co.ronash.pushe.Pushe;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import ir.soltavio.kar.Fav.FavActivity;
import ir.soltavio.kar.Fav.Model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives drawer clicks from the NavigationView wired in onCreate. Its mode is fixed when
 * onCreate reads StaticInfo.header, so changing mode means setting the header and starting a new
 * instance.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Id shared by showDialog in onPreExecute, onCreateDialog and dismissDialog in onPostExecute,
     * so all three act on the same download progress dialog.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    ImageView img_help, img_warning, img_search;
    ImageView btn_back;
    EditText edt_search;
    /**
     * onBackPressed exits on the main screen only when a press comes less than this many
     * milliseconds after the previous one.
     */
    int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.
    RelativeLayout rel_splash;
    RelativeLayout rel_title;
    /**
     * The last list request sent, cancelled in onDestroy. The update check, which runs once a
     * process, is left to answer.
     */
    RequestHandle request;
    View inc_main;
    LinearLayoutManager mLayoutManager;
    CardView card_search;
    /**
     * Refreshed by the scroll listener on each downward scroll and compared there to decide when
     * to request the next page.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    private AdapterMain adapterMain;
    /**
     * Saved by the scroll listener on each downward scroll. A response sent with state 1 restores
     * it, because every successful response installs a new adapter and layout manager, which would
     * otherwise put the list back at the top.
     */
    private Parcelable recyclerViewState;
    /**
     * Created in onCreateDialog. DownloadFileAsync writes the download percentage into it.
     */
    private ProgressDialog mProgressDialog;
    RecyclerView recyclerView;
    ProgressBar mProgressBar;
    /**
     * Rows shown by AdapterMain. Each successful response appends to it, so a new query must clear
     * it first, while page loads keep the earlier rows and add after them.
     */
    ArrayList<Geter_Seter_All> data;
    TextView txt_date, txt_title, txt_appname, txt_appdesc, txtsearch;
    /**
     * Blocks further page requests. The scroll listener sets it to false when it sends a page
     * request, and it only becomes true again at the end of a successful response, so at most one
     * page request is pending. While it is false, an empty response shows no "not found" dialog.
     */
    private boolean loading = true;
    /**
     * Time in milliseconds of the last back press that did not just close the drawer.
     */
    long mBackPressed;

    MaterialSpinner spinner_city, spinner_skill;
    SharedPreferences preferences;
    /**
     * City and Skill stay null until a spinner item is picked, so the first request in onCreate
     * sends them as null.
     */
    String City, Skill, notification, message;

    /**
     * isup is set from the update response, and a value of 1 posts the update notification.
     */
    int exists = 1, isup = 0;
    /**
     * Captured from edt_search only when a query starts. Page requests reuse it, so later pages
     * keep the original filter even if the field has changed since.
     */
    String SearchText = "";
    /**
     * Set in onCreate from AgentRef. DownloadFileAsync downloads from it, and the update
     * notification opens it.
     */
    String fileURL = "";

    public String fileName = "karyab.apk";
    /**
     * Read once when the activity is constructed. It is the base for the my_downloads folder and
     * the downloaded apk path.
     */
    File rootDir = Environment.getExternalStorageDirectory();

    /**
     * The order matters here. Mode overrides from the intent come first, then views that depend on
     * the header, then the first request. That request needs AndroidID and Pid, which are set
     * before it, and it must go out before checkvisit is cleared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        card_search = findViewById(R.id.card_search);
        txt_date = findViewById(R.id.txt_date);
        txt_title = findViewById(R.id.txt_title);
        btn_back = findViewById(R.id.btn_back);
        txt_appname = findViewById(R.id.txt_appname);
        txt_appdesc = findViewById(R.id.txt_appdesc);
        img_help = findViewById(R.id.img_help);
        img_warning = findViewById(R.id.img_warning);
        img_search = findViewById(R.id.img_search);
        edt_search = findViewById(R.id.edt_search);
        // A hierarchical data Uri that carries an ismyemp query parameter, with any value,
        // switches to the own-listings header before any header-dependent setup below.
        Uri intentData = getIntent().getData();
        if (intentData != null && intentData.isHierarchical()) {
            String ismyemp = intentData.getQueryParameter("ismyemp");
            if (ismyemp != null) {
                StaticInfo.header = R.layout.header_myemp;
            }

        }
        // When AgentRef is positive, the agent number is put into the apk name. For example,
        // AgentRef 7 gives app-7.apk, and 0 or less gives app.apk.
        if (StaticInfo.AgentRef > 0) {
            fileURL = "http://downloads.example/app-" + StaticInfo.AgentRef + ".apk";
        } else {
            fileURL = "http://downloads.example/app.apk";
        }

        // Being opened with int extra isnoti equal to 1 also selects own-listings mode, the same
        // as the deep link above.
        if (getIntent().getIntExtra("isnoti", 0) == 1) {
            StaticInfo.header = R.layout.header_myemp;


        }

        // finish follows startActivity, so the help screen takes this screen's place instead of
        // stacking on top of it.
        img_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), HelpActivity.class));
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });
        // The warning icon is made visible only when a response reports ExpDate of zero or less.
        // Its confirm button replaces this screen with PayActivity.
        img_warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("حساب شما منقضی شده")
                        .setContentText("جهت تمدید اشتراک خود\nو دریافت روزانه آگهی ها\nگزینه تمدید اشتراک\nرا انتخاب کنید")
                        .setCancelText("انصراف")
                        .setConfirmText("تمدید اشتراک")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.dismiss();
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                startActivity(new Intent(getApplicationContext(), PayActivity.class));
                                finish();
                                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                sDialog.cancel();
                            }
                        })
                        .show();

            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        // The search card with the text field is visible only in search mode.
        if (StaticInfo.header == R.layout.header_search) {
            card_search.setVisibility(View.VISIBLE);
        } else {
            card_search.setVisibility(View.GONE);
        }
        // The push id read right after initialisation is sent as pid with every listing and update
        // request.
        Pushe.initialize(getApplicationContext(), true);
        StaticInfo.Pid = Pushe.getPusheId(getApplicationContext());


        inc_main = findViewById(R.id.inc_main);
        rel_splash = findViewById(R.id.rel_splash);
        rel_title = findViewById(R.id.rel_title);
        recyclerView = findViewById(R.id.recyclermain);
        mProgressBar = findViewById(R.id.progressBar);
        data = new ArrayList<>();


        // Read before the first httppost below, which sends it as AndroidID.
        StaticInfo.AndroidID = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/IRAN2.ttf");
        final Typeface typeface_special = Typeface.createFromAsset(getAssets(), "fonts/shekari.ttf");
        final Typeface menuFont = Typeface.createFromAsset(getAssets(), "fonts/YekanMobileMedium.ttf");
        edt_search.setTypeface(typeface);
        // The main mode uses the decorative font and shows the help icon. The other two modes show
        // a back button and a fixed title chosen by header.
        if (StaticInfo.header == R.layout.header_main) {
            txt_title.setTypeface(typeface_special);
            btn_back.setVisibility(View.GONE);
            img_help.setVisibility(View.VISIBLE);
        } else {
            txt_title.setTypeface(menuFont);
            btn_back.setVisibility(View.VISIBLE);
            img_help.setVisibility(View.GONE);
            txt_title.setTextSize(20);
            if (StaticInfo.header == R.layout.header_search) {
                txt_title.setText("جستجو در استخدام ها");
            } else if (StaticInfo.header == R.layout.header_myemp) {
                txt_title.setText("استخدامی های شما");
            }
        }


        spinner_skill = findViewById(R.id.spinner_skill);
        spinner_city = findViewById(R.id.spinner_city);


        txt_date = findViewById(R.id.txt_date);
        txt_appdesc.setTypeface(typeface);
        txt_appname.setTypeface(typeface);


        // These static lists are filled only while empty, by the first successful listing
        // response. Because of that, the spinners of a later instance start with items, while the
        // very first instance sets them before the response arrives.
        spinner_city.setItems(StaticInfo.CityList);
        spinner_skill.setItems(StaticInfo.SkillList);
        // Picking a city starts a new query. It clears data, sends no limit and uses action 3, so
        // a failure keeps the rows and retries as a page load, and state 1 so that the saved
        // scroll state is restored.
        spinner_city.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                City = item;
                SearchText = edt_search.getText().toString();
                try {
                    data.clear();
                    httppost(City, Skill, SearchText, "", 3, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        });
        // Same as the city handler, except that it records the skill. The city currently picked is
        // kept in the query.
        spinner_skill.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                Skill = item;
                SearchText = edt_search.getText().toString();
                try {
                    data.clear();
                    httppost(City, Skill, SearchText, "", 3, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Reruns the query with the current field text, city and skill, starting from an empty
        // list.
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    SearchText = edt_search.getText().toString();

                    data.clear();
                    httppost(City, Skill, SearchText, "", 3, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

        // First load on creation. City and Skill are still null and SearchText is empty, so only
        // the fixed device and mode fields filter the result.
        try {
            data.clear();
            httppost(City, Skill, SearchText, "", 3, 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // httppost builds its parameters before returning, so the request above has already
        // carried visit=1 if this flag was set. Clearing it afterwards keeps later requests from
        // sending it.
        if (StaticInfo.checkvisit) {
            StaticInfo.checkvisit = false;
        }
        // isonce is a process-wide flag, so the update check runs for the first instance only and
        // not on each restart of this screen.
        if (StaticInfo.isonce) {
            StaticInfo.isonce = false;
            try {
                Log.e("ONCE", "ONCE______");
                checkUpdate();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        findViewById(R.id.drawer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.openDrawer(Gravity.END);
            }
        });
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        // The screen width in pixels is kept in StaticInfo.width for other code to read.
        StaticInfo.width = size.x;

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int uu = preferences.getInt("uu", 0);
        String nn = preferences.getString("nn", "");
        // A stored uu of 0 means no user is saved. Otherwise UserRef is uu divided by 6681 with
        // integer division, so 13362 gives 2, and NameOfUser comes from nn.
        if (uu != 0) {
            int is = uu % 1;
            if (is == 0) {
                uu = uu / 6681;
                StaticInfo.UserRef = uu;
                StaticInfo.NameOfUser = nn;
            }
        }
        // The title bar is shown when either of the two static refs is positive. Otherwise its
        // visibility is left as the layout sets it.
        if (StaticInfo.userrefformyproje > 0) {
            rel_title.setVisibility(View.VISIBLE);
        } else if (StaticInfo.userrefformyreq > 0) {
            rel_title.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Cancels the request still in flight, so that its answer reaches no screen that has gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling with true also asks the client to interrupt the request if it is already
        // running.
        if (request != null) {
            request.cancel(true);
        }
    }

    /**
     * Loads job listings and fills data. action picks the failure behaviour: after an HTTP
     * failure, actions 1 and 2 clear data before retrying and 3 and 4 keep it, action 4 asking
     * again for the rows after the same limit, and every retry from that dialog uses action 4.
     * Offline, "try again" repeats the same action. state 1 restores the saved scroll position
     * after a successful response.
     */
    public void httppost(String city, String skill, String searchText, String limit, final int action, final int state) throws JSONException {
        // Offline, no request is built. The else branch shows the splash and a dialog instead.
        if (isNetworkConnected() == true) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // Filters are added only when non-empty, so an empty SearchText sends no SearchText
            // parameter at all.
            if (!"".equals(searchText)) {
                params.put("SearchText", searchText);
            }
            if (city != "") {
                params.put("City", city);
            }
            if (skill != "") {
                params.put("Skill", skill);
            }
            if (limit != "") {
                params.put("limit", limit);
            }
            // visit=1 goes only with requests made while checkvisit is set, which in onCreate is
            // only the first request.
            if (StaticInfo.checkvisit) {
                params.put("visit", 1);
            }


            params.put("key", StaticInfo.Key);
            params.put("action", "getEmployment");
            params.put("MacAddressW", Utils.getMACAddress("wlan0"));
            params.put("pid", StaticInfo.Pid);
            params.put("version", Build.VERSION.SDK_INT);
            params.put("v", StaticInfo.Version);
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            params.put("versionRelease", Build.VERSION.RELEASE);
            params.put("AndroidID", StaticInfo.AndroidID);
            // Header carries the raw layout resource id. IsMyEmp is 1 only in own-listings mode,
            // and it is the flag the server gets for that mode.
            params.put("Header", StaticInfo.header);
            int IsMyEmp = 0;
            if (StaticInfo.header == R.layout.header_myemp) {
                IsMyEmp = 1;
            }
            params.put("IsMyEmp", IsMyEmp);

            params.put("AgentRef", StaticInfo.AgentRef);

            // A request still unanswered after 15 seconds ends in onFailure, which shows the retry
            // dialog for its action.
            client.setTimeout(15 * 1000); // 15 second timeout
            request = client.post(StaticInfo.Api, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    mProgressBar.setVisibility(View.VISIBLE);
                    // FirstOpen is process-wide. The first listing request of the process shows
                    // the splash in place of the list and clears the flag, so every later request
                    // shows the list with the progress bar over it.
                    if (StaticInfo.FirstOpen) {
                        rel_splash.setVisibility(View.VISIBLE);
                        inc_main.setVisibility(View.GONE);
                        StaticInfo.FirstOpen = false;
                    } else {
                        inc_main.setVisibility(View.VISIBLE);
                        rel_splash.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Whatever the content, a response ends the splash and the progress bar.
                    inc_main.setVisibility(View.VISIBLE);
                    rel_splash.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    // Handle resulting parsed JSON response here
                    JSONObject json = null;

                    try {

                        // Expected shape: a boolean ok; when ok is true, also ExpDate, GetAlarm,
                        // the user fields, CityList and SkillList, the parallel arrays UserSkillID
                        // and UserSkillNameArray, and data. Any missing key or bad JSON throws
                        // JSONException. That skips the rest of the try block, including the
                        // scroll restore, but loading is still reset afterwards.
                        json = new JSONObject(responseString);
                        Boolean ok = json.getBoolean("ok");
                        if (ok) {


                            if (ok) {
                                // RemainDay is shared. The drawer's send item uses it to send the
                                // user to the pay screen when it is zero or less.
                                StaticInfo.RemainDay = json.getInt("ExpDate");
                                if (StaticInfo.RemainDay <= 0) {


                                    img_warning.setVisibility(View.VISIBLE);

                                }

                                // Any non-zero GetAlarm counts as true.
                                StaticInfo.GetAlarm = json.getInt("GetAlarm") == 0 ? false : true;


                                StaticInfo.UserSkillName = json.getString("UserSkillName");
                                StaticInfo.CityName = json.getString("CityName");
                                StaticInfo.CityID = json.getInt("CityID");

                                // CityList and SkillList arrive as strings that hold JSON arrays,
                                // so each one is parsed a second time with new JSONArray.
                                String Skills = json.getString("SkillList");
                                JSONArray skillslist = new JSONArray(Skills);
                                String Citys = json.getString("CityList");
                                JSONArray citylist = new JSONArray(Citys);
                                if (Citys != null) {
                                    // Filled only while the list is empty. Later responses leave
                                    // the first lists in place, even if the server sends different
                                    // ones.
                                    if (StaticInfo.CityList.isEmpty()) {
                                        for (int j = 0; j < citylist.length(); j++) {
                                            StaticInfo.CityList.add(citylist.get(j).toString());

                                        }
                                    }
                                }


                                if (Skills != null) {
                                    if (StaticInfo.SkillList.isEmpty()) {
                                        for (int j = 0; j < skillslist.length(); j++) {
                                            StaticInfo.SkillList.add(skillslist.get(j).toString());

                                        }
                                    }
                                }
                                // Ids and names are paired by index. If namelist is shorter than
                                // idlist, get throws JSONException, which aborts the rest of this
                                // response.
                                String UserSkillID = json.getString("UserSkillID");
                                String UserSkillNameArray = json.getString("UserSkillNameArray");
                                if (UserSkillID != null && UserSkillNameArray != null) {
                                    JSONArray idlist = new JSONArray(UserSkillID);
                                    JSONArray namelist = new JSONArray(UserSkillNameArray);

                                    for (int j = 0; j < idlist.length(); j++) {
                                        StaticInfo.map.put(idlist.get(j).toString(), namelist.get(j).toString());
                                        Log.e("ADD_JOB____", idlist.get(j).toString());

                                    }
                                }

                            }

                        }


                        // Each object in the data array becomes one Geter_Seter_All appended to
                        // data. A page response therefore extends the rows already shown.
                        if (ok) {
                            String data2 = json.getString("data");
                            JSONArray array = new JSONArray(data2);
                            for (int i = 0; i < array.length(); i++) {
                                Geter_Seter_All geter_seter_all = new Geter_Seter_All();
                                JSONObject c = array.getJSONObject(i);

                                geter_seter_all.setID(c.getInt("ID"));
                                geter_seter_all.setCityRef(c.getInt("ID"));
                                geter_seter_all.setTitle(c.getString("Title"));
                                geter_seter_all.setDate(c.getString("Date"));
                                geter_seter_all.setContent(c.getString("Content"));
                                geter_seter_all.setCity(c.getString("City"));
                                geter_seter_all.setCat(c.getString("Cat"));
                                geter_seter_all.setVisited(c.getInt("Visited"));

                                data.add(geter_seter_all);
                            }


                            // A new adapter and layout manager are installed on every success.
                            // That resets the scroll position, which is why the state 1 restore
                            // further down is needed.
                            adapterMain = new AdapterMain(MainActivity.this, data);
                            recyclerView.setAdapter(adapterMain);
                            mLayoutManager = new LinearLayoutManager(MainActivity.this);
                            recyclerView.setLayoutManager(mLayoutManager);
                            // Adds a paging listener to the RecyclerView each time a response
                            // succeeds.
                            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    // Upward scrolls neither save state nor trigger paging.
                                    if (dy > 0) //check for scroll down
                                    {
                                        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                                        visibleItemCount = mLayoutManager.getChildCount();
                                        totalItemCount = mLayoutManager.getItemCount();
                                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                                        if (loading) {
                                            // Pages when the end of the list is within 3 rows. For
                                            // example, 10 visible rows starting at position 20
                                            // with 33 rows in total gives 10+20+3=33, which is 33
                                            // or more, so a request goes out with limit "32"
                                            // (10+20+2), action 4 and state 1.
                                            if ((visibleItemCount + pastVisiblesItems + 3) >= totalItemCount) {
                                                loading = false;
                                                try {
                                                    httppost(City, Skill, SearchText, (visibleItemCount + pastVisiblesItems + 2) + "", 4, 1);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Do pagination.. i.e. fetch new data
                                            }
                                        }
                                    }
                                }
                            });
                        } else if (ok == false) {
                            adapterMain = new AdapterMain(MainActivity.this, data);
                            recyclerView.setAdapter(adapterMain);
                            mLayoutManager = new LinearLayoutManager(MainActivity.this);
                            recyclerView.setLayoutManager(mLayoutManager);

                            // Only a fresh query reaches this dialog, because a page request has
                            // set loading to false. The own-listings mode uses its own wording.
                            if (loading) {
                                if (StaticInfo.header == R.layout.header_myemp) {
                                    new SweetAlertDialog(MainActivity.this)
                                            .setTitleText("یافت نشد")
                                            .setContentText("تاکنون آگهی استخدام\nبرای شما درج نشده است\nبا پیدا شدن آگهی\nبرای شما اعلان ارسال\nخواهد شد")
                                            .setConfirmText("قبول")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.cancel();
                                                    sDialog.dismiss();

                                                }
                                            })
                                            .show();
                                } else {
                                    new SweetAlertDialog(MainActivity.this)
                                            .setTitleText("یافت نشد")
                                            .setContentText("هیچ آگهی مطابق با\nفیلترهای اعمالی شما\nیافت نشد")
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
                        }
                        // Puts back the layout state that the scroll listener last saved, so a
                        // page load or a filtered reload with state 1 keeps the user's place.
                        if (state == 1) {
                            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reset after every response that reaches onSuccess, parsed or not, so paging
                    // can resume. After an HTTP failure it stays false until a later success.
                    loading = true;

                }


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    // A failure ends the splash and progress bar the same way a success does, then
                    // shows the retry dialog matching the action.
                    inc_main.setVisibility(View.VISIBLE);
                    rel_splash.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    if (action == 1) {
                        new SweetAlertDialog(MainActivity.this)
                                .setTitleText("ناتوانی در دریافت اطلاعات")

                                .setConfirmText("تلاش مجدد")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        try {
                                            data.clear();
                                            httppost(City, Skill, SearchText, "", 4, 1);
                                            sDialog.cancel();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                })
                                .show();
                    } else if (action == 2) {
                        new SweetAlertDialog(MainActivity.this)
                                .setTitleText("ناتوانی در دریافت اطلاعات")

                                .setConfirmText("تلاش مجدد")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        try {
                                            data.clear();
                                            httppost(City, Skill, SearchText, "", 4, 0);
                                            sDialog.cancel();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                })
                                .show();
                    } else if (action == 3) {
                        new SweetAlertDialog(MainActivity.this)
                                .setTitleText("ناتوانی در دریافت اطلاعات")

                                .setConfirmText("تلاش مجدد")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        try {
                                            httppost(City, Skill, SearchText, "", 4, 0);
                                            sDialog.cancel();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                })
                                .show();
                    } else if (action == 4) {
                        new SweetAlertDialog(MainActivity.this)
                                .setTitleText("ناتوانی در دریافت اطلاعات")

                                .setConfirmText("تلاش مجدد")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        try {
                                            httppost(City, Skill, SearchText, limit, 4, 0);
                                            sDialog.cancel();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                })
                                .show();
                    }


                }


            });
        } else {

            // The list is hidden and the splash shown while there is no connection.
            inc_main.setVisibility(View.GONE);
            rel_splash.setVisibility(View.VISIBLE);

            new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("خطای اتصال")
                    .setContentText("اتصال به اینترنت برقرار نیست")
                    .setCancelText("تلاش دوباره")
                    .setConfirmText("تنظیمات اینترنت")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            if (action == 1) {
                                try {
                                    data.clear();
                                    httppost(City, Skill, SearchText, "", 1, 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (action == 2) {
                                try {
                                    data.clear();
                                    httppost(City, Skill, SearchText, "", 2, 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (action == 3) {
                                try {

                                    httppost(City, Skill, SearchText, "", 3, 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (action == 4) {
                                try {

                                    httppost(City, Skill, SearchText, limit, 4, 0);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Closes the dialog after the retry call. The new request started in
                            // httppost keeps running.
                            sDialog.dismiss();
                            sDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Opens the system wireless settings without retrying any request. The
                            // user has to trigger a new load afterwards.
                            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                            sDialog.cancel();
                        }
                    })
                    .show();

        }

    }


    /**
     * Reports only whether an active network exists, not whether the server can be reached, so a
     * request can still fail and go to onFailure.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }


    /**
     * While StaticInfo.forceup is set by the update check, every item other than support opens the
     * update dialog instead of its own action. In every case the drawer is closed and the click is
     * reported as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {


        int id = menuItem.getItemId();
        if (StaticInfo.forceup && id != R.id.support) {
            update();
        } else {
            // Goes to the profile screen while UserSkillName is empty, to the pay screen when
            // RemainDay is zero or less, and otherwise to a new instance of this screen in
            // own-listings mode. The first two checks depend on values filled by a successful
            // listing response.
            if (id == R.id.sendemp) {
                if ("".equals(StaticInfo.UserSkillName)) {
                    StaticInfo.header = R.layout.header_main;
                    startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                } else if (StaticInfo.RemainDay <= 0) {
                    startActivity(new Intent(getApplicationContext(), PayActivity.class));
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                } else {
                    StaticInfo.header = R.layout.header_myemp;
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            } else if (id == R.id.search) {
                // Search mode is selected before the restart so that the new instance shows the
                // search card and the search title.
                StaticInfo.header = R.layout.header_search;
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            } else if (id == R.id.support) {
                // Support is the only item that leaves this screen in the back stack, and it also
                // resets the header to main.
                StaticInfo.header = R.layout.header_main;
                startActivity(new Intent(getApplicationContext(), SupportActivity.class));
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            } else if (id == R.id.favorit) {
                // FavActivity opens only when hasfav returns true. Otherwise a warning dialog is
                // shown and this screen stays.
                Model model = new Model(getApplicationContext());
                if (model.hasfav() == true) {
                    startActivity(new Intent(this, FavActivity.class));
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                } else {
                    new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE)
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
                startActivity(new Intent(getApplicationContext(), PayActivity.class));
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            } else if (id == R.id.exit_user) {
                finish();
            } else if (id == R.id.help) {
                startActivity(new Intent(getApplicationContext(), HelpActivity.class));
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            } else if (id == R.id.update) {
                // UpdateVersion is set by checkUpdate. Until that answers, the comparison uses
                // whatever value StaticInfo holds.
                if (StaticInfo.UpdateVersion > StaticInfo.Version) {
                    update();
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
                            })
                            .show();

                }

            }
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.END);
        return true;

    }


    /**
     * An open drawer is closed first. Search and own-listings modes go back to the main mode by
     * restarting this screen. In main mode, two presses less than TIME_INTERVAL apart finish the
     * activity and end the process. For example, presses at 1000 and 2500 ms exit, while presses
     * at 1000 and 3500 ms only show the toast.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.END)) {
            drawer.closeDrawer(Gravity.END);
        } else {
            if (StaticInfo.header == R.layout.header_search) {
                MainActivity.this.finish();
                StaticInfo.header = R.layout.header_main;
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            } else {
                if (StaticInfo.header == R.layout.header_myemp) {
                    MainActivity.this.finish();
                    StaticInfo.header = R.layout.header_main;
                    startActivity(new Intent(this, MainActivity.class));
                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                } else {
                    if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                        MainActivity.this.finish();
                        // Ending the process also resets every static StaticInfo field, so isonce
                        // and FirstOpen start over on the next launch.
                        System.exit(1);
                    } else {
                        Toast.makeText(MainActivity.this, "برای خروج یک بار دیگر دکمه بازگشت را فشار دهید", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Recorded on every press that did not just close the drawer. The first press in main
            // mode only sets this time and shows the toast.
            mBackPressed = System.currentTimeMillis();

        }


    }


    /**
     * Sends the installed apk file, taken from sourceDir, through a share chooser, using a file
     * Uri and a wildcard type.
     */
    private void shareApplication() {
        ApplicationInfo app = getApplicationContext().getApplicationInfo();
        String filePath = app.sourceDir;

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("*/*");

        // Append file and send Intent
        File originalApk = new File(filePath);


        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(originalApk));

        startActivity(Intent.createChooser(intent, "Share app via"));
    }


    /**
     * Offline, nothing is sent and no dialog is shown. A failed request is also ignored, because
     * onFailure is empty.
     */
    public void checkUpdate() throws JSONException {
        if (isNetworkConnected() == true) {

            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("key", StaticInfo.Key);
            params.put("action", "checkUpdate");
            params.put("EmpRef", StaticInfo.EmpRef);
            params.put("MacAddressW", Utils.getMACAddress("wlan0"));
            params.put("pid", StaticInfo.Pid);
            params.put("version", Build.VERSION.SDK_INT);
            params.put("currentVersion", StaticInfo.Version);
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("model", Build.MODEL);
            params.put("versionRelease", Build.VERSION.RELEASE);
            params.put("AndroidID", StaticInfo.AndroidID);


            client.setTimeout(15 * 1000); // 15 second timeout
            client.post(StaticInfo.Api, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Handle resulting parsed JSON response here
                    JSONObject json = null;

                    try {
                        json = new JSONObject(responseString);
                        Boolean ok = json.getBoolean("ok");
                        if (ok) {
                            Log.e("BBB", "BBB_____________");

                            String updateData = json.getString("data");
                            JSONArray jsonArray = new JSONArray(updateData);
                            // Only the first object of the data array is read. An empty array
                            // throws JSONException, which is caught below.
                            JSONObject latest = jsonArray.getJSONObject(0);

                            isup = latest.getInt("isupdate");
                            StaticInfo.UpdateVersion = latest.getInt("Version");
                            // forceup then makes the drawer route most items to update.
                            StaticInfo.forceup = latest.getBoolean("ForceUp");
                            StaticInfo.updateTitle = latest.getString("Title");
                            StaticInfo.updateContent = latest.getString("Body");


                            // A newer version opens the update dialog, and a separate isupdate
                            // value of 1 posts a notification. Both can happen for the same
                            // response.
                            if (StaticInfo.UpdateVersion > StaticInfo.Version) {
                                update();
                            }
                            if (isup == 1) {

                                displaynoti(StaticInfo.updateTitle, StaticInfo.updateContent, fileURL);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }


            });
        }


    }


    /**
     * With AgentRef 0 the only action is a neutral button that opens a store page. For agent
     * builds, a positive button starts the permission check and the download of fileURL. The
     * negative button just closes the dialog.
     */
    public void update() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
        alert.setTitle(StaticInfo.updateTitle);
        alert.setMessage(StaticInfo.updateContent);
        if (StaticInfo.AgentRef == 0) {
            alert.setNeutralButton("دانلود از بازار", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/ir.soltavio.kar"));
                    startActivity(myIntent);

                }
            });
        } else {
            alert.setPositiveButton("به روز رسانی", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    isWriteStoragePermissionGranted();
                }
            });
        }

        alert.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * On API 23 and up, the download starts only when write access is already granted. Otherwise
     * it requests the permission with code 2 and returns false without downloading on this path.
     * Below API 23 the download always starts.
     */
    public boolean isWriteStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                checkAndCreateDirectory("/my_downloads");
                new DownloadFileAsync().execute(fileURL);
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            checkAndCreateDirectory("/my_downloads");
            new DownloadFileAsync().execute(fileURL);
            return true;
        }
    }

    /**
     * dirName is appended to rootDir as a plain string, so it must start with a slash, as in
     * "/my_downloads".
     */
    public void checkAndCreateDirectory(String dirName) {
        File new_dir = new File(rootDir + dirName);
        if (!new_dir.exists()) {
            new_dir.mkdirs();
        }
    }

    /**
     * Builds a horizontal progress dialog from 0 to 100 for DIALOG_DOWNLOAD_PROGRESS and returns
     * null for any other id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("در حال دریافت نسخه جدید...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }


    /**
     * On API 26 and up the channel is created first, because a notification on an unknown channel
     * is not shown there. The fixed id 1 means a new call replaces the earlier notification.
     * Tapping it opens url with ACTION_VIEW and removes it.
     */
    private void displaynoti(String t, String c, String url) {
        int notificationId = 1;

        String channelId = "my_channel_01";
        String channelName = "KarApp";
        String channelDescription = "GetNew";

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(channelDescription);
            NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(t)
                .setContentText(c)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);


        builder.setAutoCancel(true);

        // Open the download URL when the user taps the notification
        Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, 0);

        builder.setContentIntent(resultPendingIntent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        notificationManager.notify(notificationId, builder.build());


    }

    public void createNotification() {

    }

    /**
     * True only when the archive parses, has signatures and has this app's package name, and the
     * installed package's signature array equals the archive's element by element. Any lookup
     * failure gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * onPreExecute shows the progress dialog. doInBackground then downloads to
     * my_downloads/karyab.apk, checks the signature and starts the installer. onPostExecute
     * dismisses the dialog whether or not the download worked.
     */
    @SuppressLint("StaticFieldLeak")
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... aurl) {

            try {

                // Reads the fileURL field directly. execute is given the same value, but the aurl
                // argument is not used.
                URL url = new URL(fileURL);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);
                urlConnection.connect();
                // The percentage is total*100/lengthOfFile, computed in long so it cannot overflow
                // for large files. For example, 500000 bytes read out of 2000000 gives 25.
                int lengthOfFile = urlConnection.getContentLength();
                // try-with-resources closes the file and the input stream, and finally
                // disconnects, even when a read or write throws.
                try (FileOutputStream fileOutput = new FileOutputStream(new File(rootDir + "/my_downloads/", fileName));
                     InputStream inputStream = urlConnection.getInputStream()) {

                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    long total = 0;
                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                        total += bufferLength;
                        // Progress is published as a string, and onProgressUpdate parses it back
                        // on the UI thread.
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        fileOutput.write(buffer, 0, bufferLength);
                        mProgressDialog.setProgress((int) ((total * 100) / lengthOfFile));


                    }
                } finally {
                    urlConnection.disconnect();
                }

                // Launch the installer for the downloaded package
                File downloadedApk = new File(rootDir + "/my_downloads/", fileName);
                // An apk whose signature does not match the installed app is deleted and never
                // offered to the installer.
                if (!isSignedLikeThisApp(downloadedApk)) {
                    downloadedApk.delete();
                    return null;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(downloadedApk), "application/vnd.android.package-archive");
                    // The installer runs as a new task and is allowed to read the file Uri.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                // Any failure of the connection or the copy is only logged. onPostExecute still
                // runs and closes the progress dialog.
                Log.d("UPDATE DOWNLOAD", e.getMessage());
            }
            return null;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            showDialog(DIALOG_DOWNLOAD_PROGRESS);

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("UPDATE DOWNLOAD", progress[0]);
            // The value arrives as the string made by publishProgress, for example "25", and is
            // parsed back to an int.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // Runs on the UI thread after doInBackground returns, on every path.
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);

        }
    }


}
