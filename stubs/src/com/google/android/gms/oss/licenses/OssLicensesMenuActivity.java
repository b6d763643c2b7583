// Stand-in for Play services' open-source licences screen (play-services-oss-licenses is not in the
// package registry). The real screen lists the licence texts that its Gradle plugin collects at build
// time; no such plugin runs here, so this screen shows its title and says that no list was generated.
package com.google.android.gms.oss.licenses;

import androidx.appcompat.app.AppCompatActivity;
import android.os.Bundle;
import android.widget.TextView;

public class OssLicensesMenuActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open-source licences");
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText("Open-source licences\n\nNo licence list was generated for this build.");
        setContentView(text);
    }
}
