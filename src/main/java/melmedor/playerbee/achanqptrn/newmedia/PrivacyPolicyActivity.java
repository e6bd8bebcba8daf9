/*
 * Shows a screen whose content comes entirely from the activity_privacy_policy layout, with no
 * further logic.
 */
package melmedor.playerbee.achanqptrn.newmedia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
