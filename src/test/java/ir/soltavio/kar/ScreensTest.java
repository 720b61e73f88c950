package ir.soltavio.kar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void helpShowsItsTexts() {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        assertEquals("آموزش", ((TextView) help.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(((TextView) help.findViewById(R.id.txt_desc6)).getText().length() > 0);
    }
}
