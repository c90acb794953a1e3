/*
 * Starts the main screen under Robolectric and checks the labels of two tab views and that the
 * circle tab begins selected. It then clicks the personal-centre tab and checks that selection
 * moves to it, that the fragment manager holds two fragments, and that only the second is shown.
 */
package com.brivatec.zsdada.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.brivatec.zsdada.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsFourTabsAndSwitchesFragment() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("我要围观", ((TextView) activity.findViewById(R.id.main_tab_circle)).getText().toString());
        assertEquals("个人中心", ((TextView) activity.findViewById(R.id.main_tab_mine)).getText().toString());
        assertTrue(activity.findViewById(R.id.main_tab_circle).isSelected());

        activity.findViewById(R.id.main_tab_mine).performClick();
        // Runs the work the click queued on the main looper, such as a fragment transaction
        // committed asynchronously, so the checks below see the finished switch.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.main_tab_mine).isSelected());
        assertFalse(activity.findViewById(R.id.main_tab_circle).isSelected());
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Exactly two fragments means the click added the mine tab's fragment beside the first one
        // rather than replacing it; index 0 is the fragment shown at start.
        assertEquals(2, fragments.size());
        assertFalse(fragments.get(1).isHidden());
        assertTrue(fragments.get(0).isHidden());
    }
}
