/*
 * Checks that a pull-up on the conference record list after its last page only toasts the
 * end-of-list text and completes, and that a pull-down resets the page cursor to "0" so pulling up
 * no longer toasts. The list's paging state is written straight into the activity's private fields
 * hasReachedEnd and pageCursor by reflection, so the test breaks if either field is renamed or
 * retyped. The negative pull distance is the pull-up and the positive one the pull-down, as the
 * assertion messages name them.
 */
package com.pelrotia.videomodule.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrotia.videomodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.pelrotia.videomodule.ui.ScreenTestKit.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The conference record list pulls both ways; a pull-down starts the paging over. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceRecordActivityTest {

    @Test
    public void pullUpAtTheEndSaysSoAndPullDownStartsThePagingOver() throws Exception {
        ConferenceRecordActivity activity = Robolectric.buildActivity(ConferenceRecordActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.listview);
        // Mode BOTH is checked first because both pull directions used below depend on it.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        // The screen has paged to its end (nothing in it loads pages: its state is set as a load would).
        ReflectionHelpers.setField(activity, "hasReachedEnd", true);
        // A cursor other than "0" is needed so that the reset checked after the pull-down can be
        // seen.
        ReflectionHelpers.setField(activity, "pageCursor", "24");

        pull(list, -600);
        assertEquals(activity.getString(R.string.is_end), ShadowToast.getTextOfLatestToast());
        assertFalse("the pull-up at the end completes", list.isRefreshing());

        pull(list, 600);
        assertFalse("the pull-down completes", list.isRefreshing());
        assertEquals("0", ReflectionHelpers.getField(activity, "pageCursor"));
        // Clearing the recorded toasts makes the null check below see only what the next pull-up
        // shows, not the end-of-list toast from before.
        ShadowToast.reset();
        pull(list, -600);
        assertNull("pulling up is allowed again", ShadowToast.getTextOfLatestToast());
        assertFalse("the pull-up completes", list.isRefreshing());
    }
}
