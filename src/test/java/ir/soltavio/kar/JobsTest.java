/*
 * Drives the job screens end to end in Robolectric against the local server from ServerTest. It
 * covers the main list and its paging, the search and city filters, the my-employment flow through
 * profile and payment, ad details, skills and manual payment. Tests pass shared state through
 * StaticInfo fields set before an activity is built. They wait on asynchronous answers with
 * waitFor, usually by watching the adapter, the latest dialog or Requests.inFlight.
 */
package ir.soltavio.kar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jaredrummler.materialspinner.MaterialSpinner;

import ir.soltavio.kar.Fav.Model;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class JobsTest extends ServerTest {

    /**
     * Returns null when no dialog has been shown yet, so callers wait for a dialog before reading
     * it.
     */
    static SweetAlertDialog latestSweetDialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The main RecyclerView. Its adapter stays null until the first answer is bound, and several
     * waits rely on that.
     */
    static RecyclerView listOf(MainActivity main) {
        return main.findViewById(R.id.recyclermain);
    }

    /** MainActivity in the mode of StaticInfo.header, with its first answer shown. */
    static MainActivity mainWithRows(Intent intent) throws Exception {
        // setup() runs create, start and resume, so the request is already sent when this returns.
        // The intent lets callers pass a link such as ismyemp=1.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> listOf(main).getAdapter() != null);
        return main;
    }

    @Test
    public void mainListShowsTheAdsUnderTheMainHeader() throws Exception {
        final MainActivity main;
        synchronized (server) {
            // the stand-in holds its answer while the test holds it
            main = Robolectric.setupActivity(MainActivity.class);
            // The splash must be visible while the answer is pending; once the answer is bound it
            // must be GONE.
            waitFor(() -> main.findViewById(R.id.rel_splash).getVisibility() == View.VISIBLE);
        }
        waitFor(() -> listOf(main).getAdapter() != null);
        assertEquals(View.GONE, main.findViewById(R.id.rel_splash).getVisibility());
        RecyclerView list = listOf(main);
        // The count is of adapter items, and position 0 is the row holding btn_request, so 11 is
        // not the number of ads alone.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("استخدام برنامه نویس اندروید", texts(list, R.id.txt_title).get(0));
        assertEquals("تهران", texts(list, R.id.txt_city_main).get(0));
        assertEquals("برنامه نویس", texts(list, R.id.txt_cat).get(0));
        assertEquals("1405/09/26", texts(list, R.id.txt_date).get(0));
        assertNotNull(list.getChildAt(0).findViewById(R.id.btn_request));
        // The same answer fills the shared lists: 4 skills and 3 cities.
        assertEquals(4, StaticInfo.SkillList.size());
        assertEquals(3, StaticInfo.CityList.size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_warning).getVisibility());
    }

    @Test
    public void aUserRefForMyProjectsShowsTheTitleBar() {
        // Set before setup, because the title bar is checked right after create with no wait for
        // the server.
        StaticInfo.userrefformyproje = 1;
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel_title).getVisibility());
    }

    @Test
    public void withoutANetworkTheConnectionDialogShows() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network check runs during setup, so the dialog title can be read with no waitFor,
        // and the splash stays visible.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("خطای اتصال", latestSweetDialog().getTitleText());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel_splash).getVisibility());
    }

    @Test
    public void aFailedRequestOffersTheRetryDialog() throws Exception {
        // Stopping the server makes the request fail in transport, so the failure dialog is
        // expected, not the server's err text.
        server.stop();
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("ناتوانی در دریافت اطلاعات", latestSweetDialog().getTitleText());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        final MainActivity main = mainWithRows(new Intent());
        final RecyclerView list = listOf(main);
        waitFor(() -> {
            // Each pass scrolls 20 pixels until the next page is appended and 11 items become 13.
            // Title 11 is then checked as an ad from the appended page.
            list.scrollBy(0, 20);
            return list.getAdapter().getItemCount() == 13;
        });
        assertEquals("راننده پیک موتوری", texts(list, R.id.txt_title).get(11));
    }

    @Test
    public void aFailedPageIsAskedForAgainOnRetry() throws Exception {
        final MainActivity main = mainWithRows(new Intent());
        final RecyclerView list = listOf(main);
        String api = StaticInfo.Api;
        // Points the API at an unreachable local port so the page request fails and a dialog
        // appears. The real address is restored before the retry, so the confirm button asks for
        // the same page again.
        StaticInfo.Api = "http://127.0.0.1:1/api_49";
        waitFor(() -> {
            list.scrollBy(0, 20);
            return ShadowDialog.getLatestDialog() != null;
        });
        StaticInfo.Api = api;
        // The confirm button is found by SweetAlert's own id; clicking it retries the failed page.
        latestSweetDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Once no request is in flight, the list must hold the same 13 items as a normal page
        // load, with the retried page added once.
        waitFor(() -> Requests.inFlight.get() == 0);
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("راننده پیک موتوری", texts(list, R.id.txt_title).get(11));
    }

    @Test
    public void searchTextReloadsTheListWithMatchesOnly() throws Exception {
        StaticInfo.header = R.layout.header_search;
        final MainActivity main = mainWithRows(new Intent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_search).getVisibility());
        ((EditText) main.findViewById(R.id.edt_search)).setText("");
        main.findViewById(R.id.img_search).performClick();
        // An empty search text must leave SearchText out of the posted form. The last entry of
        // Requests.forms is the request this click sent.
        assertFalse(Requests.forms.get(Requests.forms.size() - 1).contains("SearchText"));
        // Waits for the empty search to finish so its answer cannot overwrite the filtered list
        // below.
        waitFor(() -> Requests.inFlight.get() == 0);
        ((EditText) main.findViewById(R.id.edt_search)).setText("حسابدار");
        main.findViewById(R.id.img_search).performClick();
        // 4 adapter items; the loop then checks that every collected title contains the search
        // word.
        waitFor(() -> listOf(main).getAdapter().getItemCount() == 4);
        for (String title : texts(listOf(main), R.id.txt_title)) {
            assertTrue(title, title.contains("حسابدار"));
        }
    }

    @Test
    public void theCitySpinnerReloadsTheListWithThatCity() throws Exception {
        // A first main load fills StaticInfo.CityList, so the search screen built next has cities
        // in its spinner.
        mainWithRows(new Intent());
        StaticInfo.header = R.layout.header_search;
        final MainActivity main = mainWithRows(new Intent());
        MaterialSpinner city = main.findViewById(R.id.spinner_city);
        // Picks an entry from the spinner's list and reads back the text the spinner then shows as
        // the chosen city.
        city.getListView().performItemClick(null, 1, 1);
        final String chosen = city.getText().toString();
        // 5 adapter items are 4 ad rows plus the header row, as the next assertion's 4 city texts
        // show; every row must carry the chosen city.
        waitFor(() -> listOf(main).getAdapter().getItemCount() == 5);
        assertEquals(4, texts(listOf(main), R.id.txt_city_main).size());
        for (String shown : texts(listOf(main), R.id.txt_city_main)) {
            assertEquals(chosen, shown);
        }
    }

    @Test
    public void aSearchWithoutMatchesShowsNotFound() throws Exception {
        StaticInfo.header = R.layout.header_search;
        MainActivity main = mainWithRows(new Intent());
        ((EditText) main.findViewById(R.id.edt_search)).setText("خلبان");
        main.findViewById(R.id.img_search).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("یافت نشد", latestSweetDialog().getTitleText());
        // One item alone, with the not-found dialog, means the list was reloaded with no ad rows
        // rather than left with the old ones.
        assertEquals(1, listOf(main).getAdapter().getItemCount());
    }

    @Test
    public void myEmploymentsAskForAProfileThenForPayment() throws Exception {
        MainActivity main = mainWithRows(new Intent());
        texts(listOf(main), R.id.txt_title);
        // Without a saved profile, the request button on the first row opens ProfileActivity.
        // After skill 1 is saved, the same button leads to PayActivity, because no days were set
        // for this user.
        listOf(main).getChildAt(0).findViewById(R.id.btn_request).performClick();
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        saveProfile("1");
        main = mainWithRows(new Intent());
        texts(listOf(main), R.id.txt_title);
        listOf(main).getChildAt(0).findViewById(R.id.btn_request).performClick();
        assertEquals(PayActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myEmploymentsShowTheProfileAndMarkUnopenedAds() throws Exception {
        mainWithRows(new Intent());
        saveProfile("1");
        // Gives this user, as keyed by user(), 30 days so that the my-employment list is served.
        server.setDays(user(), 30);
        StaticInfo.EmpRef = 12;
        // Opening ad 12 in DetailActivity first marks it as seen, and the isnew checks below rely
        // on that.
        final DetailActivity opened = Robolectric.setupActivity(DetailActivity.class);
        waitFor(() -> opened.GetData);

        // The ismyemp=1 query opens the my-employment list: 4 items, with the saved skill and the
        // first city shown in the row at position 0.
        MainActivity main = mainWithRows(new Intent(Intent.ACTION_VIEW, Uri.parse("http://jobs-app.example/?ismyemp=1")));
        RecyclerView list = listOf(main);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("برنامه نویس", ((TextView) list.getChildAt(0).findViewById(R.id.txt_skill)).getText().toString());
        assertEquals("تهران", ((TextView) list.getChildAt(0).findViewById(R.id.txt_city)).getText().toString());
        texts(list, R.id.txt_title);
        // Row 1 is expected to be already opened, so its mark is hidden. Row 2 is unopened and
        // shows the mark until it is clicked and rebound.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.isnew).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.isnew).getVisibility());
        list.getChildAt(2).findViewById(R.id.linear_main).performClick();
        // notifyItemChanged forces a rebind and texts lays the rows out again, so the hidden mark
        // comes from the bound data and not from the click alone.
        list.getAdapter().notifyItemChanged(2);
        texts(list, R.id.txt_title);
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.isnew).getVisibility());
    }

    /** Saves the profile through ProfileActivity with these skill ids and the first city. */
    void saveProfile(String... skills) throws Exception {
        // Each id goes in with an empty name, so the profile text is empty but the ids are still
        // sent.
        for (String skill : skills) {
            StaticInfo.map.put(skill, "");
        }
        final ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        profile.findViewById(R.id.btn_save).performClick();
        // The profile finishes only after an ok answer, through onBackPressed, so this wait ends
        // only once the save has been accepted.
        waitFor(profile::isFinishing);
        StaticInfo.FirstOpen = false;
    }

    static String user() {
        // The id the server knows the user by: AndroidID, or Pid when AndroidID is null or empty.
        // setDays must use the same key.
        return StaticInfo.AndroidID == null || StaticInfo.AndroidID.isEmpty() ? StaticInfo.Pid : StaticInfo.AndroidID;
    }

    @Test
    public void tappingARowOpensTheAdWithItsDetails() throws Exception {
        MainActivity main = mainWithRows(new Intent());
        texts(listOf(main), R.id.txt_title);
        // Row 1 is the first ad below the header row. Clicking it stores its id, 12, in
        // StaticInfo.EmpRef and starts DetailActivity.
        listOf(main).getChildAt(1).findViewById(R.id.linear_main).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, StaticInfo.EmpRef);

        // The started intent is reused so DetailActivity gets exactly what the row sent.
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        waitFor(() -> detail.GetData);
        assertEquals("استخدام برنامه نویس اندروید", detail.txt_emptitle.getText().toString());
        assertEquals("تهران", detail.txt_city.getText().toString());
        assertEquals("برنامه نویس", detail.txt_skill.getText().toString());
        assertEquals("1405/09/26", detail.txt_date.getText().toString());
        assertEquals("02188776655", detail.btn_call.getText().toString());
        assertEquals(View.VISIBLE, detail.btn_email.getVisibility());
    }

    @Test
    public void anAdWithoutTelAndEmailHidesBothButtons() throws Exception {
        // Ad 6 has neither a phone number nor an email, so both buttons are GONE rather than shown
        // empty.
        StaticInfo.EmpRef = 6;
        final DetailActivity detail = Robolectric.setupActivity(DetailActivity.class);
        waitFor(() -> detail.GetData);
        assertEquals(View.GONE, detail.btn_call.getVisibility());
        assertEquals(View.GONE, detail.btn_email.getVisibility());
    }

    @Test
    public void anUnknownAdShowsTheServersError() throws Exception {
        // Id 999 is unknown to the server, whose err text becomes the dialog content.
        StaticInfo.EmpRef = 999;
        Robolectric.setupActivity(DetailActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("آگهی مورد نظر یافت نشد", latestSweetDialog().getContentText());
    }

    @Test
    public void aLinkOpensItsAdAndBackLeadsToTheMainList() throws Exception {
        // A view link carrying k=11 opens that ad directly. Back then finishes DetailActivity and
        // starts MainActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://jobs-app.example/?k=11"));
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, link).setup().get();
        waitFor(() -> detail.GetData);
        assertEquals("حسابدار خانم", detail.txt_emptitle.getText().toString());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharingAndSavingAnAd() throws Exception {
        StaticInfo.EmpRef = 10;
        final DetailActivity detail = Robolectric.setupActivity(DetailActivity.class);
        waitFor(() -> detail.GetData);
        // Share wraps the text in a chooser, so the real intent is the chooser's EXTRA_INTENT. Its
        // text must end with the link for ad 10.
        detail.btn_share.performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://jobs-app.example/?k=10"));

        // Saving as a favourite stores ad 10 in the local Model, and the first stored row must
        // carry that ad's title.
        detail.btn_fav.performClick();
        assertTrue(new Model(detail).isfav(10));
        assertEquals("فروشنده فروشگاه پوشاک", new Model(detail).fetchMainData().get(0).getTitle());
    }

    @Test
    public void skillsAreListedFilteredChosenAndSavedToTheProfile() throws Exception {
        mainWithRows(new Intent());
        final SkillsActivity skills = Robolectric.setupActivity(SkillsActivity.class);
        waitFor(() -> skills.recyclerView.getAdapter() != null);
        assertEquals(4, skills.recyclerView.getAdapter().getItemCount());
        skills.edt_search.setText("حساب");
        // The filtered count is checked right after typing, with no wait: 4 skills narrow to 1.
        assertEquals(1, skills.recyclerView.getAdapter().getItemCount());
        texts(skills.recyclerView, R.id.txt_name);
        // Clicking the only row puts id 2 with its name into StaticInfo.map, which ProfileActivity
        // shows next.
        skills.recyclerView.getChildAt(0).findViewById(R.id.li_skill).performClick();
        assertEquals("حسابدار", StaticInfo.map.get("2"));
        skills.btn_save.performClick();
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(skills).getNextStartedActivity().getComponent().getClassName());

        final ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        assertEquals("حسابدار", profile.txt_skill.getText().toString());
        profile.spinner_city.getListView().performItemClick(null, 1, 1);
        String city = profile.spinner_city.getText().toString();
        profile.btn_save.performClick();
        waitFor(profile::isFinishing);

        // Both values are cleared before a fresh main load, so the assertions prove they come back
        // from the server's answer and not from the save.
        StaticInfo.UserSkillName = "";
        StaticInfo.CityName = "";
        mainWithRows(new Intent());
        assertEquals("حسابدار", StaticInfo.UserSkillName);
        assertEquals(city, StaticInfo.CityName);
    }

    @Test
    public void typingBeforeTheSkillsArriveLeavesThemToLoad() throws Exception {
        final SkillsActivity skills;
        synchronized (server) {
            skills = Robolectric.setupActivity(SkillsActivity.class);
            skills.edt_search.setText("حساب");
        }
        // Text typed while the skills are held back must not stop them loading: all 4 arrive once
        // the answer is released.
        waitFor(() -> skills.recyclerView.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aProfileWithoutSkillsShowsTheServersError() throws Exception {
        final ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        // An empty map sends empty Skills. The server's err text becomes the dialog content, and
        // the profile stays open.
        profile.btn_save.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("حداقل یک شغل انتخاب کنید", latestSweetDialog().getContentText());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void manualPayShowsPriceAndDaysAndOpensTheLink() throws Exception {
        Intent intent = new Intent().putExtra("MyDay", 30);
        final ManualpayActivity pay = Robolectric.buildActivity(ManualpayActivity.class, intent).setup().get();
        waitFor(() -> pay.btn_pay.isEnabled());
        // MyDay 30 gives a price of 30000 in txt_desc2 and the days in txt_desc3. The pay button
        // is used only after it becomes enabled, and it opens the pay page built from the API
        // address with days=30.
        assertTrue(pay.txt_desc2.getText().toString().contains("30000"));
        assertTrue(pay.txt_desc3.getText().toString().contains("30"));
        pay.btn_pay.performClick();
        Intent open = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(StaticInfo.Api.replace("/api_49", "/pay?days=30"), open.getDataString());
    }

    @Test
    public void manualPayKeepsItsDaysWhenRecreated() throws Exception {
        ActivityController<ManualpayActivity> controller =
                Robolectric.buildActivity(ManualpayActivity.class, new Intent().putExtra("MyDay", 90)).setup();
        // recreate destroys the activity and builds it again from the same intent, so 90 days must
        // still give 90000.
        controller.recreate();
        final ManualpayActivity pay = controller.get();
        waitFor(() -> pay.btn_pay.isEnabled());
        assertTrue(pay.txt_desc2.getText().toString().contains("90000"));
    }

    @Test
    public void leavingManualPayCancelsItsRequest() throws Exception {
        synchronized (server) {
            // Built without MyDay and destroyed before any answer is released. After in-flight
            // requests reach 0, no dialog may have appeared.
            Robolectric.buildActivity(ManualpayActivity.class).setup().destroy();
            waitFor(() -> Requests.inFlight.get() == 0);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void manualPayWithoutDaysShowsTheServersError() throws Exception {
        // With no MyDay extra, the server rejects the day count and its err text is shown.
        Robolectric.setupActivity(ManualpayActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("تعداد روز تمدید نامعتبر است", latestSweetDialog().getContentText());
    }
}
