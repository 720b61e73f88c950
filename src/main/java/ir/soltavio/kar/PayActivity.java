/*
 * Lists three renewal plans of 30, 90 and 180 days. A tap on a plan hands its day count to
 * ManualpayActivity and closes this screen. Back, from the key or the header arrow, does not
 * return down the stack: it starts MainActivity again with the main header.
 */
package ir.soltavio.kar;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Subscription plans. Each plan opens ManualpayActivity with its number of days as "MyDay".
 */
public class PayActivity extends AppCompatActivity {

    TextView txt_title;
    ImageView btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        txt_title = findViewById(R.id.txt_title);
        btn_back = findViewById(R.id.btn_back);
        txt_title.setText("تمدید اشتراک");
        txt_title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/YekanMobileMedium.ttf"));
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        plan(R.id.btn_day30, 30);
        plan(R.id.btn_day90, 90);
        plan(R.id.btn_day180, 180);
    }

    /**
     * Binds one plan button to its day count. days is final so the anonymous listener can capture
     * it, and each tap sends the same value; for example, btn_day90 always sends MyDay=90.
     */
    private void plan(int button, final int days) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ManualpayActivity's back starts this screen again, so this one leaves the stack.
                Intent intent = new Intent(getApplicationContext(), ManualpayActivity.class);
                intent.putExtra("MyDay", days);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The shared header is reset before MainActivity is started, so MainActivity opens with
        // the main header whatever mode it was last in.
        StaticInfo.header = R.layout.header_main;
        // finish comes before the start so this screen leaves the stack; the new MainActivity is
        // then launched from it.
        finish();
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
