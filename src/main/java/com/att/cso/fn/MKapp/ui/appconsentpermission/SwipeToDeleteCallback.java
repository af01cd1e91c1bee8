/*
 * Adds swipe-left action buttons to a RecyclerView. While a row is swiped left, onChildDraw asks
 * the subclass for SwipeAction objects through collectActions, caches them by position and draws
 * them as red Delete panels across the exposed space. onSwiped keeps that row open by recording
 * swipedPosition and its actions, and a touch listener on the RecyclerView sends touches inside
 * the open row to a GestureDetector whose single-tap handler finds the action whose drawn bounds
 * hold the tap. A touch outside the open row queues its position, and flushPendingRemovals calls
 * notifyItemChanged so that row is redrawn closed.
 */
package com.att.cso.fn.MKapp.ui.appconsentpermission;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.att.cso.fn.MKapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Actions built per adapter position during the current swipe; cleared in onSwiped, so
     * collectActions runs again on the next swipe.
     */
    private Map<Integer, List<SwipeAction>> actionsCache;
    /**
     * Positions whose rows must be redrawn closed, drained by flushPendingRemovals.
     */
    private Queue<Integer> pendingRemovals;

    /**
     * Actions of the row currently open; the tap listener searches them.
     */
    private List<SwipeAction> actions;
    private RecyclerView recyclerView;
    /**
     * -1 means no row is open, and the touch listener then lets every event pass.
     */
    private int swipedPosition = -1;
    /**
     * Fraction of row width a swipe must pass; onSwiped sets it to 0.7 × action count × 280, e.g.
     * 196 for one action.
     */
    private float swipeThreshold = 0.7f;
    private GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (SwipeAction action :
                    actions) {
                if (action.handleTap(e.getX(), e.getY())) {
                    return true;
                }
            }
            // Reports the tap as handled even when no action's bounds held it.
            return true;
        }
    };

    private GestureDetector gestureDetector;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // Raw screen coordinates are compared with getGlobalVisibleRect, which is in screen
            // coordinates too. If the open row has no holder on screen the rect stays empty, so
            // every touch counts as outside and closes it.
            if (swipedPosition < 0) return false;
            Point point = new Point((int) e.getRawX(), (int) e.getRawY());
            RecyclerView.ViewHolder swipedHolder = recyclerView.findViewHolderForAdapterPosition(swipedPosition);
            Rect rect = new Rect();
            if (swipedHolder != null) swipedHolder.itemView.getGlobalVisibleRect(rect);

            if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_MOVE) {
                // Only the vertical band is checked, so any touch level with the open row goes to
                // the gesture detector.
                if (rect.top < point.y && rect.bottom > point.y)
                    gestureDetector.onTouchEvent(e);
                else {
                    pendingRemovals.add(swipedPosition);
                    swipedPosition = -1;
                    flushPendingRemovals();
                }
            }
            // Returning false lets the RecyclerView and ItemTouchHelper still receive every event.
            return false;
        }
    };

    public SwipeToDeleteCallback(Context context, RecyclerView recyclerView) {
        // No drag directions, swipe to the left only.
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;

        this.actions = new ArrayList<>();
        this.gestureDetector = new GestureDetector(context, tapListener);

        // setOnTouchListener keeps a single listener, so only the most recently built callback
        // receives touches on this RecyclerView.
        this.recyclerView.setOnTouchListener(touchListener);
        this.actionsCache = new HashMap<>();

        // Queue that ignores positions already pending
        this.pendingRemovals = new LinkedList<Integer>() {
            @Override
            public boolean add(Integer item) {
                return addIfAbsent(item);
            }

            public boolean addIfAbsent(Integer item) {
                if (contains(item))
                    return false;
                else
                    return super.add(item);
            }
        };
        // Attached last, after all fields are set, since ItemTouchHelper calls back into this
        // object.
        attachItemTouchHelper();
    }

    private void drawActions(Canvas c, View view, List<SwipeAction> actions, int position, float dX) {
        float rightX = view.getRight();
        // dX is negative for a left swipe, so each action gets an equal share of the exposed
        // width, laid out from right to left. Example: dX -300 with two actions gives 150 px each,
        // the first spanning right-150 to right.
        float itemWidth = dX * -1 / actions.size();

        for (SwipeAction action :
                actions) {
            float leftX = rightX - itemWidth;
            action.draw(c, new RectF(leftX, view.getTop(), rightX, view.getBottom()), position);
            rightX = leftX;
        }
    }

    private synchronized void flushPendingRemovals() {
        while (!pendingRemovals.isEmpty()) {
            int removalPosition = pendingRemovals.poll();
            // Skips -1, which onSwiped queues when no row was open before.
            if (removalPosition > -1) {
                recyclerView.getAdapter().notifyItemChanged(removalPosition);
            }
        }
    }

    private void attachItemTouchHelper() {
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(this);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // A tenth of the default, so a slower fling still counts as a swipe.
        return defaultValue * 0.1f;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return swipeThreshold;
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        return defaultValue * 5;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Moving rows is never allowed; drag directions are also 0.
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int position = viewHolder.getAdapterPosition();
        View item = viewHolder.itemView;


        // A negative adapter position means the holder has no valid position; storing it marks no
        // row as open and nothing is drawn.
        if (position < 0) {
            swipedPosition = position;
            return;
        }

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (dX < 0) {
                List<SwipeAction> actions = new ArrayList<>();
                // Actions are collected once per position and reused on later frames of the same
                // swipe.
                if (!actionsCache.containsKey(position)) {
                    collectActions(viewHolder, actions);
                    actionsCache.put(position, actions);
                } else {
                    actions = actionsCache.get(position);
                }

                float threshold = item.getWidth();

                // Rescales dX to 280 px per action at full row width. Example: row 1080 px, one
                // action, dX -540 gives -140.
                dX = (dX * actions.size() * 280) / threshold;
                drawActions(c, item, actions, position, dX);
            }
        }
        // The row itself moves by the rescaled offset, and isCurrentlyActive is always passed as
        // false.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, false);

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // A different row that was open is queued to close; on the first swipe this queues -1,
        // which the flush skips.
        if (swipedPosition != position)
            pendingRemovals.add(swipedPosition);

        swipedPosition = position;

        if (actionsCache.containsKey(swipedPosition))
            actions = actionsCache.get(swipedPosition);
        else
            actions.clear();

        // Cleared only after this row's actions have been taken out.
        actionsCache.clear();

        swipeThreshold = 0.7f * actions.size() * 280;

        flushPendingRemovals();
    }

    /**
     * Called from onChildDraw once per position per swipe; implementations add to the given list,
     * which is then cached.
     */
    public abstract void collectActions(RecyclerView.ViewHolder viewHolder, List<SwipeAction> actions);

    public interface SwipeActionListener {
        void onActionClicked(int position);
    }

    public static class SwipeAction {

        private SwipeActionListener listener;
        private RectF bounds;
        private int position;
        private Context context;

        public SwipeAction(Context context, SwipeActionListener listener) {
            this.listener = listener;
            this.context = context;
        }


        /**
         * Bounds and position are saved when drawn, so an action only answers taps after it has
         * been drawn at least once.
         */
        private void draw(Canvas c, RectF bounds, int position) {
            Paint paint = new Paint();

            drawDeleteButton(c, bounds, paint);

            this.bounds = bounds;
            this.position = position;
        }

        private void drawDeleteButton(Canvas c, RectF bounds, Paint paint) {

            paint.setColor(Color.parseColor("#B00020"));

            c.drawRect(bounds, paint);

            paint.setColor(Color.WHITE);

            //set text size
            float pixelValue = 16;
            // Converts 16 sp to pixels; e.g. a scaledDensity of 2.0 gives 32 px.
            float textSize = pixelValue * context.getResources().getDisplayMetrics().scaledDensity;

            Typeface deleteButtonFont = ResourcesCompat.getFont(context, R.font.roboto);

            paint.setTextSize(textSize);
            paint.setTypeface(deleteButtonFont);

            Rect textRect = new Rect();
            float height = bounds.height();
            float width = bounds.width();
            String buttonText = "Delete";

            paint.setTextAlign(Paint.Align.LEFT);
            paint.getTextBounds(buttonText, 0, buttonText.length(), textRect);

            // getTextBounds measures from the origin and baseline, so left and bottom are
            // subtracted to center the text in the button; a 100 px wide text in a 300 px button
            // starts 100 px in.
            float x = ((width / 2f) - (textRect.width() / 2f) - textRect.left);
            float y = ((height / 2f) + (textRect.height() / 2f) - textRect.bottom);

            c.drawText(buttonText, bounds.left + x, bounds.top + y, paint);
        }

        private boolean handleTap(float x, float y) {
            // bounds is null until the first draw, so taps before then match nothing.
            if (bounds != null && bounds.contains(x, y)) {
                listener.onActionClicked(position);
                return true;
            }

            return false;
        }


    }
}
