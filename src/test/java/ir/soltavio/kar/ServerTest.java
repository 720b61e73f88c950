package ir.soltavio.kar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;

/** Runs the screens against the backend stand-in, started in-process on a free local port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(Paths.get("stubs/api"));
        server.start(0);
        StaticInfo.Api = "http://127.0.0.1:" + server.port() + "/api_49";
        StaticInfo.header = R.layout.header_main;
        StaticInfo.FirstOpen = true;
        StaticInfo.isonce = true;
        StaticInfo.checkvisit = true;
        StaticInfo.CityList.clear();
        StaticInfo.SkillList.clear();
        StaticInfo.map.clear();
        StaticInfo.UserSkillName = "";
        StaticInfo.CityName = "";
        StaticInfo.RemainDay = 0;
        StaticInfo.UpdateVersion = StaticInfo.Version;
        StaticInfo.forceup = false;
        StaticInfo.EmpRef = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the HTTP callbacks reach the main looper until the condition holds, for 10 s at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** The texts that the laid-out rows show in the view with this id. */
    static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }
}
