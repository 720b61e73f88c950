/*
 * Checks where each screen leads: every drawer item from MainActivity, the double-back exit, the
 * round trip through search mode, and back from the payment, skills and profile screens. pick
 * fires a menu item through the NavigationView and reads the next intent Robolectric recorded, so
 * null means the item started nothing. Most picks use a freshly set-up MainActivity, so one item's
 * started intent or finishing state cannot leak into the next check.
 */
package ir.soltavio.kar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import ir.soltavio.kar.Fav.FavActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RoutingTest extends ServerTest {

    /** Picks a drawer item and returns the class name of the screen it started, or null. */
    static String pick(Activity screen, int item) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // getNextStartedActivity also removes the intent it returns, so a second call on the same
        // screen sees the following start or null.
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static MainActivity main() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void theMainDrawerItemsAndBack() throws Exception {
        MainActivity main = main();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // With the drawer open, back only closes it and shows no toast. A single back on a fresh
        // screen shows the exit toast and keeps the activity open.
        drawer.openDrawer(GravityCompat.END, false);
        main.onBackPressed();
        assertNull(ShadowToast.getTextOfLatestToast());
        main = main();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("برای خروج یک بار دیگر دکمه بازگشت را فشار دهید", ShadowToast.getTextOfLatestToast());

        assertEquals(ProfileActivity.class.getName(), pick(main(), R.id.sendemp));
        assertEquals(HelpActivity.class.getName(), pick(main(), R.id.help));
        assertEquals(PayActivity.class.getName(), pick(main(), R.id.pay));
        main = main();
        assertEquals(SupportActivity.class.getName(), pick(main, R.id.support));
        assertFalse(main.isFinishing());
        main = main();
        // exit_user starts nothing and finishes MainActivity.
        assertNull(pick(main, R.id.exit_user));
        assertTrue(main.isFinishing());

        // With no favourites and no newer version, both items only show a dialog.
        assertNull(pick(main(), R.id.favorit));
        assertEquals("نشان شده ندارید", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        assertNull(pick(main(), R.id.update));
        assertEquals("آخرین نسخه", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());

        main = main();
        // search restarts MainActivity with header_search. Back from that screen finishes it and
        // starts MainActivity with header_main again.
        assertEquals(MainActivity.class.getName(), pick(main, R.id.search));
        assertEquals(R.layout.header_search, StaticInfo.header);
        main = main();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(R.layout.header_main, StaticInfo.header);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyDrawerSendsAUserWithoutSkillsToTheProfile() throws Exception {
        final MainActivity main = main();
        waitFor(() -> JobsTest.listOf(main).getAdapter() != null);
        // After the first load UserSkillName is empty, so every drawer's sendemp item must route
        // to ProfileActivity.
        assertEquals("", StaticInfo.UserSkillName);
        // an empty name as a device's JSON parser makes it: equal to "", not the same object
        StaticInfo.UserSkillName = new String("");
        // Each of the four other screens has its own drawer, and each must treat this separately
        // built empty name as having no skills.
        assertEquals(ProfileActivity.class.getName(), pick(Robolectric.setupActivity(HelpActivity.class), R.id.sendemp));
        assertEquals(ProfileActivity.class.getName(), pick(Robolectric.setupActivity(FavActivity.class), R.id.sendemp));
        assertEquals(ProfileActivity.class.getName(), pick(Robolectric.setupActivity(ManualpayActivity.class), R.id.sendemp));
        // DetailActivity needs an ad id before setup.
        StaticInfo.EmpRef = 12;
        assertEquals(ProfileActivity.class.getName(), pick(Robolectric.setupActivity(DetailActivity.class), R.id.sendemp));
    }

    @Test
    public void backFromTheOtherScreens() {
        // Back goes from PayActivity to MainActivity, from ManualpayActivity to PayActivity and
        // from SkillsActivity to ProfileActivity. Each is a new start rather than a return down
        // the stack.
        PayActivity pay = Robolectric.setupActivity(PayActivity.class);
        pay.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        ManualpayActivity manual = Robolectric.setupActivity(ManualpayActivity.class);
        manual.onBackPressed();
        assertEquals(PayActivity.class.getName(), shadowOf(manual).getNextStartedActivity().getComponent().getClassName());
        SkillsActivity skills = Robolectric.setupActivity(SkillsActivity.class);
        skills.onBackPressed();
        assertEquals(ProfileActivity.class.getName(), shadowOf(skills).getNextStartedActivity().getComponent().getClassName());
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        profile.btn_skills.performClick();
        assertEquals(SkillsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile = Robolectric.setupActivity(ProfileActivity.class);
        profile.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
