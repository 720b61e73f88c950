/*
 * Displays fixed support text with two asset fonts and makes no network call. Its back button only
 * finishes the activity and does not start MainActivity, so the screen that opened it must still
 * be on the stack; RoutingTest checks this by asserting MainActivity is not finishing after the
 * support item.
 */
package ir.soltavio.kar;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The support contact. It is started over the calling screen, so back returns there.
 */
public class SupportActivity extends AppCompatActivity {

    TextView txt_title, txt_desc1;
    ImageView btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        txt_title = findViewById(R.id.txt_title);
        txt_desc1 = findViewById(R.id.txt_desc1);
        btn_back = findViewById(R.id.btn_back);
        txt_title.setText("پشتیبانی");
        txt_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/YekanMobileMedium.ttf"));
        txt_desc1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/IRAN2.ttf"));
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition follows finish so the right-slide animation applies to
                // this exit.
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });
    }
}
