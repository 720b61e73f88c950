package ir.soltavio.kar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.HttpEntityEnclosingRequest;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import stubs.ApiServer;

/** Runs the screens against the backend stand-in, started in-process on a free local port. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServerTest.Slider.class, ServerTest.Requests.class})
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
        StaticInfo.userrefformyproje = 0;
        Requests.forms.clear();
    }

    /**
     * Robolectric runs a class's tests on one main looper: a test ends with its requests answered
     * and its sliders' timers stopped, so that nothing of it posts into the next test.
     */
    @After
    public void stopServer() throws Exception {
        waitFor(() -> Requests.inFlight.get() == 0);
        for (SliderLayout slider : Slider.cycling) {
            slider.stopAutoCycle();
        }
        Slider.cycling.clear();
        server.stop();
    }

    /** Keeps each SliderLayout whose cycle timer starts. */
    @Implements(SliderLayout.class)
    public static class Slider extends ShadowViewGroup {
        static final List<SliderLayout> cycling = new ArrayList<>();
        @RealObject SliderLayout slider;

        @Implementation
        protected void startAutoCycle(long delay, long duration, boolean autoRecover) {
            cycling.add(slider);
            Reflector.reflector(Cycle.class, slider).startAutoCycle(delay, duration, autoRecover);
        }

        @ForType(SliderLayout.class)
        interface Cycle {
            @Direct
            void startAutoCycle(long delay, long duration, boolean autoRecover);
        }
    }

    /**
     * Counts the requests from the moment the app sends them until their answers are posted, and
     * keeps the form that each sends.
     */
    @Implements(AsyncHttpClient.class)
    public static class Requests {
        static final AtomicInteger inFlight = new AtomicInteger();
        static final List<String> forms = new ArrayList<>();

        @Implementation
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface handler, Context context)
                throws IOException {
            inFlight.incrementAndGet();
            forms.add(EntityUtils.toString(((HttpEntityEnclosingRequest) uriRequest).getEntity()));
            return new AsyncHttpRequest(client, httpContext, uriRequest, handler) {
                @Override
                public void run() {
                    try {
                        super.run();
                    } finally {
                        inFlight.decrementAndGet();
                    }
                }
            };
        }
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
