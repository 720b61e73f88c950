package ir.soltavio.kar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import ir.soltavio.kar.Fav.FavActivity;
import ir.soltavio.kar.Fav.Model;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screens that need no backend. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void helpShowsItsTexts() {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        assertEquals("آموزش", ((TextView) help.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(((TextView) help.findViewById(R.id.txt_desc6)).getText().length() > 0);
    }

    @Test
    public void supportShowsTheContactAndBackFinishesIt() {
        SupportActivity support = Robolectric.setupActivity(SupportActivity.class);
        assertTrue(support.txt_desc1.getText().toString().contains("support@"));
        support.btn_back.performClick();
        assertTrue(support.isFinishing());
    }

    @Test
    public void eachPlanStartsManualPayWithItsDays() {
        int[] buttons = {R.id.btn_day30, R.id.btn_day90, R.id.btn_day180};
        int[] days = {30, 90, 180};
        for (int i = 0; i < buttons.length; i++) {
            PayActivity pay = Robolectric.setupActivity(PayActivity.class);
            pay.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(pay).getNextStartedActivity();
            assertEquals(ManualpayActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(days[i], next.getIntExtra("MyDay", 0));
        }
    }

    @Test
    public void favouritesListOpenShareAndDeleteAfterTheConfirm() {
        Context context = RuntimeEnvironment.getApplication();
        new Model(context).insert(7, "حسابدار ارشد", "کارخانه تولیدی", "شیراز", "حسابدار", "1405/09/24");
        new Model(context).insert(3, "کمک حسابدار", "دفتر حسابرسی", "تهران", "حسابدار", "1405/09/22");
        FavActivity fav = Robolectric.setupActivity(FavActivity.class);
        RecyclerView list = fav.findViewById(R.id.fav_recycler);
        assertEquals(Arrays.asList("حسابدار ارشد", "کمک حسابدار"), ServerTest.texts(list, R.id.txt_title));
        View first = list.getChildAt(0);

        first.findViewById(R.id.linear_main).performClick();
        assertEquals(DetailActivity.class.getName(),
                shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
        assertEquals(7, StaticInfo.EmpRef);

        first.findViewById(R.id.share_fav).performClick();
        Intent share = shadowOf(fav).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?k=7"));

        first.findViewById(R.id.del_fav).performClick();
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(new Model(context).isfav(7));
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertFalse(new Model(context).isfav(7));
        assertTrue(new Model(context).isfav(3));
        assertTrue(fav.isFinishing());
        assertEquals(FavActivity.class.getName(),
                shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
    }

    /** Delivers a push message and returns the intent that its notice opens. */
    static Intent pushed(String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPushListener.class).putExtra("json", message);
        Robolectric.buildService(MyPushListener.class, intent).create().startCommand(0, 1);
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("آگهی جدید", shadowOf(shadowOf(notices).getNotification(1)).getContentTitle().toString());
        return shadowOf(shadowOf(notices).getNotification(1).contentIntent).getSavedIntent();
    }

    @Test
    public void aPushMessageOpensTheScreenOfItsCodeOrItsUrl() {
        String message = "{\"title\":\"آگهی جدید\",\"content\":\"متن\",\"is_url\":0,\"activity\":";
        assertEquals(HelpActivity.class.getName(), pushed(message + "2}").getComponent().getClassName());
        assertEquals(SkillsActivity.class.getName(), pushed(message + "5}").getComponent().getClassName());
        Intent myEmp = pushed(message + "8}");
        assertEquals(MainActivity.class.getName(), myEmp.getComponent().getClassName());
        assertEquals(1, myEmp.getIntExtra("isnoti", 0));
        assertEquals(R.layout.header_myemp, StaticInfo.header);
        StaticInfo.header = R.layout.header_main;
        Intent url = pushed("{\"title\":\"آگهی جدید\",\"content\":\"متن\",\"is_url\":1,\"activity\":2,"
                + "\"url\":\"http://jobs-app.example/?k=3\"}");
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("http://jobs-app.example/?k=3", url.getDataString());
    }

    @Test
    public void theCategoryFragmentListsItsEightCategories() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        FragmentCat1 categories = new FragmentCat1();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, categories).commitNow();
        ListView list = categories.listView;
        assertEquals(8, list.getAdapter().getCount());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.item);
        assertEquals("موبایل و تبلت", first.getText().toString());
        list.performItemClick(null, 3, 3);
        assertEquals(View.INVISIBLE, categories.fl.getVisibility());
    }
}
