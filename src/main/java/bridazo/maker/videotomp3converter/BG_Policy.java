/*
 * Shows the privacy policy layout, with no processing of its own; the back button calls
 * onBackPressed, so it closes this screen just as the system back key does.
 */
package bridazo.maker.videotomp3converter;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the privacy policy. */
public class BG_Policy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_activity_policy);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
