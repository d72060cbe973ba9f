/*
 * Sets up the launcher screen by inflating activity_main and, on a fresh start only, adding the
 * wallpapers fragment and the tutorial fragment to their two containers in one transaction.
 */
package com.calranix.glass;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calranix.glass.fragment.TutorialFragment;
import com.calranix.glass.fragment.WallpapersFragment;

/**
 * The launcher activity: its layout holds the wallpapers screen above the tutorial buttons.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On a restore the fragment manager brings both fragments back itself, so adding them
        // again would stack a second copy in each container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.wallpapers, new WallpapersFragment())
                    .add(R.id.tutorial, new TutorialFragment())
                    .commit();
        }
    }
}
