/*
 * Tests the consented-apps list: two apps load, one is opened to show the information it gets, and
 * one is removed by a swipe that uncovers Delete and then a confirmation dialog. In the failure
 * case the server is stopped first. swipeLeftAndTapDelete acts as a finger would, calling the
 * list's ItemTouchHelper callback as a RecyclerView does during a swipe and then sending a tap
 * near the row's right edge.
 */
package com.att.cso.fn.MKapp.ui.appconsentpermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.att.cso.fn.MKapp.Journeys;
import com.att.cso.fn.MKapp.R;
import java.lang.reflect.Field;
import org.junit.Test;
import com.att.cso.fn.MKapp.AppTest;
import standin.Host;

/** The consented apps, the information one gets, and removing one by a swipe. */
public class ConsentTest extends AppTest {
    /**
     * Path of the consented-clients endpoint, used for the list and for removals.
     */
    private static final String CLIENTS = "/mga/sps/oauth/oauth20/clients";

    @Test
    public void theAppsAreListedOneIsOpenedAndOneIsRemovedBySwipe() throws Exception {
        Activity home = Journeys.signInToHome("ann.lee", "Harbor#2031");
        Activity list = Journeys.tap(home, R.id.access_permission_id);
        assertTrue(String.valueOf(list), list instanceof ConsentAppListActivity);
        RecyclerView rows = list.findViewById(R.id.rv_list_of_consent);
        assertTrue(Host.describe(list), Host.until(() -> Host.shows(list, "Dispatch Board") && Host.shows(list, "Shift Roster"), 10_000));

        // The earlier wait ensures the rows are bound, so position 0 has a view holder to click.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity shared = Host.next(5_000);
        assertTrue(String.valueOf(shared), shared instanceof ConsentSharedInformationActivity);
        assertTrue(Host.describe(shared), Host.until(() -> Host.shows(shared, "Dispatch Board can see this information:")
                && Host.shows(shared, "email") && Host.shows(shared, "phone"), 10_000));

        // The user swipes the last row left and taps the Delete it uncovers, then confirms.
        swipeLeftAndTapDelete(rows, 1);
        assertTrue(Host.describe(list), Host.until(() -> Host.shows(list, "Remove this app?"), 5_000));
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A removal is recognised by its exact query, action=remove&id=tc-roster-app.
        assertTrue(Host.until(() -> server.received(CLIENTS).stream().anyMatch(r -> "action=remove&id=tc-roster-app".equals(r.query())), 10_000));
        // Only the scheme word of the Authorization header is checked, split off at the first
        // space.
        assertEquals("bearer", server.last(CLIENTS).headers().get("Authorization").split(" ")[0]);
        // The adapter drops from two rows to one.
        assertTrue(Host.describe(list), Host.until(() -> rows.getAdapter().getItemCount() == 1 && !Host.shows(list, "Shift Roster"), 10_000));
        assertTrue(Host.shows(list, "Dispatch Board"));
    }

    @Test
    public void aRemovalTheServiceCannotMakeIsShown() throws Exception {
        Activity home = Journeys.signInToHome("ann.lee", "Harbor#2031");
        Activity list = Journeys.tap(home, R.id.access_permission_id);
        RecyclerView rows = list.findViewById(R.id.rv_list_of_consent);
        assertTrue(Host.describe(list), Host.until(() -> Host.shows(list, "Dispatch Board") && Host.shows(list, "Shift Roster"), 10_000));

        // The server stops after the list has loaded but before the removal request is sent.
        server.stop(); // the service is down when the first app is removed
        swipeLeftAndTapDelete(rows, 0);
        assertTrue(Host.describe(list), Host.until(() -> Host.shows(list, "Remove this app?"), 5_000));
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.describe(list), Host.until(() -> Host.shows(list, "Please try again later."), 20_000));
    }

    /** Drives the row's swipe through the list's ItemTouchHelper callback as the RecyclerView does, then taps where Delete is drawn. */
    private static void swipeLeftAndTapDelete(RecyclerView rows, int position) throws Exception {
        // The ItemTouchHelper is taken to be the list's last item decoration.
        ItemTouchHelper helper = (ItemTouchHelper) rows.getItemDecorationAt(rows.getItemDecorationCount() - 1);
        // The callback is held in a private field of ItemTouchHelper, so it is read through
        // reflection.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(position);
        View item = row.itemView;
        // A dX of minus the row's width, with the swipe action state and active set, draws the row
        // fully swiped left. A blank Canvas serves because the drawing itself isn't checked.
        callback.onChildDraw(new Canvas(), rows, row, -item.getWidth(), 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        callback.onSwiped(row, ItemTouchHelper.LEFT);

        Rect list = new Rect();
        rows.getGlobalVisibleRect(list);
        // The tap point is 20 px in from the row's right edge, at its vertical middle. For
        // example, a row from top 100 to bottom 220 gives y 160.
        float x = item.getRight() - 20, y = (item.getTop() + item.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The event is created at list-offset coordinates, and offsetLocation takes the offset
            // back off. dispatchTouchEvent therefore gets the point in the list's own coordinates,
            // with down and up at the same time stamp.
            MotionEvent e = MotionEvent.obtain(now, now, action, list.left + x, list.top + y, 0);
            e.offsetLocation(-list.left, -list.top);
            rows.dispatchTouchEvent(e);
        }
        Host.idle(500); // the tap is confirmed once no second tap follows
    }
}
