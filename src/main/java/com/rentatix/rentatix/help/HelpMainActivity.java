package com.rentatix.rentatix.help;

import android.app.Activity;
import android.os.Bundle;

import com.rentatix.rentatix.R;

/**
 * The help screen that the camera screen's help button opens; back returns to the camera.
 */
public class HelpMainActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rentatix_scrollhelplayout);
    }
}
