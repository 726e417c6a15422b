/*
 * Shows ads from a primary network adapter, switches to a backfill adapter when the primary fails
 * to fill, and goes back to the primary after a fixed timeslot. initialize builds the adapters for
 * the chosen fill option, hides the frame and starts the first refresh. The fill listeners then
 * move the frame through BlendAdState, swap the displayed ad view through the UI handler, and
 * schedule the reclaim task on a scheduler shared by all frames. Window visibility and
 * attach/detach callbacks stop both adapters while the frame is hidden and restart a request on
 * reveal. A reclaim that fired while hidden is replayed on reveal.
 */
package com.obdaro.android.blendad;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.obdaro.android.ads.AdFillListener;
import com.obdaro.android.ads.AdNetworkAdapter;
import com.obdaro.android.ads.AdRequestAdvisor;
import com.obdaro.android.ads.adagogo.AdFrame;
import com.obdaro.android.ads.adagogo.AdNetworkFillOption;
import com.obdaro.android.ads.admob.AdMobAdapter;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BlendAdFrame extends FrameLayout {
    private static final String BAF_LOG_TAG = "BAFRAME";
    /**
     * Serves two purposes: the delay in seconds before the reclaim task retries the primary, and
     * the value passed to the primary's changeRefreshInterval on every refresh.
     */
    private static final int DEFAULT_BACKFILL_TIMESLOT = 15;

    /**
     * A frame starts UNINITIALIZED and leaves it only through initialize. HIDDEN is entered only
     * by onHide and left only by onReveal, which moves to IDLE.
     */
    public enum BlendAdState {
        UNINITIALIZED,
        INITIALIZED,
        REQUESTING_PRIMARY,
        PRIMARY_ACTIVE,
        REQUESTING_BACKFILL,
        BACKFILL_ACTIVE,
        IDLE,
        HIDDEN
    }

    /**
     * initialize reads the context back and does nothing at all if it is no longer reachable.
     */
    private WeakReference<Context> wContext = null;
    private AdNetworkAdapter primaryNetworkAdapter = null;
    private AdNetworkAdapter backfillNetworkAdapter = null;
    private View currentView = null;
    /**
     * Set when the primary fails and the backfill starts. Cancelled and cleared when the primary
     * fills or a refresh replaces the backfill.
     */
    private ScheduledFuture<?> primaryReclaimTask = null;
    /**
     * Records that the reclaim fired while the frame was HIDDEN, so onReveal replays the reclaim
     * instead of calling requestRefresh directly.
     */
    private boolean primaryReclaimMissed = false;

    /**
     * One scheduler thread is shared by every frame for the reclaim tasks, so a discarded frame
     * leaves no thread behind.
     */
    private static final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the frame. The
     * adapter refresh and the view swaps are posted here.
     */
    private Handler uiHandler = new Handler();

    private static int FRAME_COUNT = 0;
    /**
     * Each instance takes the next counter value, so the first frame is 0 and the second is 1. The
     * id is used only to label log lines.
     */
    private final int FRAME_ID = FRAME_COUNT++;
    private BlendAdState state = BlendAdState.UNINITIALIZED;

    public BlendAdFrame(Context context) {
        super(context);
        wContext = new WeakReference<Context>(context);
    }

    public BlendAdFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        wContext = new WeakReference<Context>(context);
    }

    public BlendAdFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        wContext = new WeakReference<Context>(context);
    }

    /**
     * In a layout editor preview, no adapters are created and the state stays UNINITIALIZED.
     * Outside edit mode, this delegates with no advisor.
     */
    public void initialize(AdNetworkFillOption fillConfiguration) {
        if(!isInEditMode()) {
            initialize(fillConfiguration, null);
        }
    }

    /**
     * With ADAGOGO_AND_BFILL the AdMob adapter becomes the backfill and gets no fill listener
     * here; the primary failure path attaches one. With BFILL_ONLY, AdMob is the primary and there
     * is no backfill. An unmatched option returns before any state change, so later refreshes are
     * ignored.
     */
    public void initialize(AdNetworkFillOption fillConfiguration, AdRequestAdvisor advisor) {
        Context ctx = wContext.get();

        if (ctx != null) {

            Log.d(BAF_LOG_TAG, "(BAFRAME" + FRAME_ID + ")  Starting BlendAd Framework... " + fillConfiguration.toString());

            switch (fillConfiguration) {
                case ADAGOGO_AND_BFILL:
                    AdFrame adagogoFrame = new AdFrame(ctx);
                    adagogoFrame.setFillListener(getPrimaryFillListener());
                    adagogoFrame.registerAdvisor(advisor);
                    primaryNetworkAdapter = adagogoFrame;

                    AdMobAdapter ama = new AdMobAdapter();
                    ama.registerAdvisor(advisor);
                    ama.initialize(ctx);
                    backfillNetworkAdapter = ama;
                    break;
                case ADAGOGO_ONLY:
                    adagogoFrame = new AdFrame(ctx);
                    adagogoFrame.setFillListener(getPrimaryFillListener());
                    adagogoFrame.registerAdvisor(advisor);
                    primaryNetworkAdapter = adagogoFrame;
                    break;
                case BFILL_ONLY:
                    ama = new AdMobAdapter();
                    ama.setFillListener(getPrimaryFillListener());
                    ama.registerAdvisor(advisor);
                    ama.initialize(ctx);
                    primaryNetworkAdapter = ama;
                    break;
                default:
                    return;
            }

            // The frame stays GONE until a fill listener reports success and makes it VISIBLE.
            setVisibility(GONE);

            changeState(BlendAdState.INITIALIZED);
            requestRefresh();
        }
    }

    /**
     * Returns early before initialization or while a primary request is already pending. The state
     * is set to REQUESTING_PRIMARY before the changeRefreshInterval call is posted, so that only a
     * primary success arriving in that state is accepted.
     */
    public void requestRefresh() {
        if (isState(BlendAdState.UNINITIALIZED)) {
            Log.d(BAF_LOG_TAG, "(BAFRAME" + FRAME_ID + ")  Ignoring refresh request because we are not yet initialized");
            return;
        }
        if (isState(BlendAdState.REQUESTING_PRIMARY)) {
            Log.d(BAF_LOG_TAG, "(BAFRAME" + FRAME_ID + ")  Ignoring refresh as one is in progress");
            return;
        }

        if(primaryNetworkAdapter == null) {
            return;
        }

        // When the backfill is showing or loading, the pending reclaim is dropped and the backfill
        // is stopped before the primary is asked again.
        if(isState(BlendAdState.BACKFILL_ACTIVE) || isState(BlendAdState.REQUESTING_BACKFILL)) {
            if (primaryReclaimTask != null) {
                // cancel(false) does not interrupt a reclaim that is already running; it only
                // prevents one that has not started.
                primaryReclaimTask.cancel(false);
                primaryReclaimTask = null;
            }

            if(backfillNetworkAdapter != null) {
                backfillNetworkAdapter.stop();
                // Removing the listener means a late backfill callback cannot change the state
                // during the new primary request.
                backfillNetworkAdapter.setFillListener(null);
            }
        }

        changeState(BlendAdState.REQUESTING_PRIMARY);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                primaryNetworkAdapter.changeRefreshInterval(DEFAULT_BACKFILL_TIMESLOT);
            }
        });

    }

    /**
     * Views are compared with equals against the one currently shown. Only a different view
     * triggers the swap, and the swap runs on the UI handler, where the old view is hidden and
     * removed before the new one is added.
     */
    private void replaceViewIfNecessary(AdNetworkAdapter nextAdapter) {
        if (currentView != null && currentView.equals(nextAdapter.getAdView())) {
            Log.d(BAF_LOG_TAG, "(BAFRAME" + FRAME_ID + ")  reusing same view: " + currentView);
        } else {
            Log.d(BAF_LOG_TAG, "(BAFRAME" + FRAME_ID + ")  switching from view " + currentView + " to view " + nextAdapter.getAdView());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentView != null) {
                        currentView.setVisibility(View.GONE);
                        removeView(currentView);
                    }

                    currentView = nextAdapter.getAdView();
                    currentView.setVisibility(View.VISIBLE);
                    addView(currentView);
                    invalidate();
                }
            });
        }
    }

    /**
     * A backfill success counts only while REQUESTING_BACKFILL. A failure drops the state to IDLE,
     * and the still-scheduled reclaim then finds IDLE and calls requestRefresh, so the primary is
     * retried after the timeslot anyway.
     */
    private AdFillListener getBackFillListener() {
        AdFillListener afl = new AdFillListener() {
            @Override
            public void adFillSuccess(AdNetworkAdapter adapter) {
                if (isState(BlendAdState.REQUESTING_BACKFILL)) {
                    Log.d(BAF_LOG_TAG, "(BAFRAME" + FRAME_ID + ")  Backfill adapter fill success " + adapter);
                    changeState(BlendAdState.BACKFILL_ACTIVE);
                    // The visibility change goes through the frame's own post rather than being
                    // set directly.
                    if(getVisibility() != View.VISIBLE) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    replaceViewIfNecessary(backfillNetworkAdapter);
                }
            }

            @Override
            public void adFillFailure(AdNetworkAdapter adapter) {
                if (isState(BlendAdState.REQUESTING_BACKFILL) || isState(BlendAdState.BACKFILL_ACTIVE)) {
                    Log.d(BAF_LOG_TAG, "(BAFRAME" + FRAME_ID + ")  Backfill adapter fill failure " + adapter);
                    changeState(BlendAdState.IDLE);
                }
            }
        };
        return afl;
    }

    /**
     * A primary success counts only while REQUESTING_PRIMARY. It cancels any pending reclaim,
     * because the primary is showing again.
     */
    private AdFillListener getPrimaryFillListener() {
        AdFillListener afl = new AdFillListener() {
            @Override
            public void adFillSuccess(AdNetworkAdapter adapter) {
                if (isState(BlendAdState.REQUESTING_PRIMARY)) {
                    changeState(BlendAdState.PRIMARY_ACTIVE);
                    if (primaryReclaimTask != null) {
                        primaryReclaimTask.cancel(false);
                        primaryReclaimTask = null;
                    }
                    if(getVisibility() != View.VISIBLE) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    Log.d(BAF_LOG_TAG, "(BAFRAME" + FRAME_ID + ")  Ad fill success for primary adapter " + adapter);
                    replaceViewIfNecessary(adapter);
                }
            }

            @Override
            public void adFillFailure(AdNetworkAdapter adapter) {
                // A failure counts both while requesting and while showing, so a primary that
                // loses its ad later also hands over to the backfill.
                if (isState(BlendAdState.REQUESTING_PRIMARY) || isState(BlendAdState.PRIMARY_ACTIVE)) {
                    if (backfillNetworkAdapter != null) {
                        backfillNetworkAdapter.setFillListener(getBackFillListener());
                        primaryNetworkAdapter.stop();
                        // The state changes before start, so a backfill success reported from
                        // within start still passes the REQUESTING_BACKFILL check.
                        changeState(BlendAdState.REQUESTING_BACKFILL);
                        backfillNetworkAdapter.start(-1);
                        // Example: the primary fails at t=0, the backfill starts, and at about
                        // t=15 s the reclaim calls requestRefresh, which stops the backfill and
                        // asks the primary again.
                        primaryReclaimTask = executorService.schedule(RECLAIM_RUNNABLE, DEFAULT_BACKFILL_TIMESLOT, TimeUnit.SECONDS);
                    } else {
                        // With no backfill, the frame waits in IDLE until an outside
                        // requestRefresh or a reveal.
                        changeState(BlendAdState.IDLE);
                        Log.d(BAF_LOG_TAG, "(BAFRAME" + FRAME_ID + ")  Primary listener failed to fill and has no backup!");
                    }

                }
            }
        };
        return afl;
    }

    /**
     * Runs on the shared scheduler thread, whether scheduled after a primary failure or submitted
     * by onReveal. Clearing the flag first means each run decides afresh whether it must wait for
     * a reveal.
     */
    private Runnable RECLAIM_RUNNABLE = new Runnable() {
        @Override
        public void run() {
            primaryReclaimMissed = false;
            if(isState(BlendAdState.HIDDEN)) {
                Log.d(BAF_LOG_TAG, "(BAFRAME" + FRAME_ID + ")  Primary listener attempted to reclaim ad when view was obscured, delaying until visible!");
                primaryReclaimMissed = true;
            } else if (isState(BlendAdState.PRIMARY_ACTIVE)) {
                Log.d(BAF_LOG_TAG, "(BAFRAME" + FRAME_ID + ")  Ignoring reclaim since primary is now active");
            } else {
                Log.d(BAF_LOG_TAG, "(BAFRAME" + FRAME_ID + ")  Primary listener is reclaiming ad from adapter " + backfillNetworkAdapter);
                requestRefresh();
            }
        }
    };

    /**
     * VISIBLE reveals only from HIDDEN, and GONE hides only when not already hidden. INVISIBLE
     * triggers neither.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(visibility == VISIBLE && isState(BlendAdState.HIDDEN)) {
            Log.d(BAF_LOG_TAG, "(BAFRAME" + FRAME_ID + ")  Visibility set to " + visibility + "!");
            onReveal();
        } else if(View.GONE == visibility && !isState(BlendAdState.HIDDEN)) {
            onHide();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching a frame that was hidden by detaching restarts ad requests.
        if(isState(BlendAdState.HIDDEN)) {
            Log.d(BAF_LOG_TAG, "(BAFRAME" + FRAME_ID + ") Attached from window!");
            onReveal();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(!isState(BlendAdState.HIDDEN)) {
            Log.d(BAF_LOG_TAG, "(BAFRAME" + FRAME_ID + ") Detached from window!");
            onHide();
        }
    }

    /**
     * The reclaim task is left scheduled. If it fires during HIDDEN, it only sets
     * primaryReclaimMissed.
     */
    private void onHide() {
        changeState(BlendAdState.HIDDEN);
        if (primaryNetworkAdapter != null) {
            primaryNetworkAdapter.stop();
        }
        if (backfillNetworkAdapter != null) {
            backfillNetworkAdapter.stop();
        }
    }

    /**
     * Either branch ends in a primary request. A replayed reclaim sees IDLE and calls
     * requestRefresh from the scheduler thread.
     */
    private void onReveal() {
        if (isState(BlendAdState.HIDDEN)) {
            changeState(BlendAdState.IDLE);
            if (primaryReclaimMissed) {
                Log.d(BAF_LOG_TAG, "(BAFRAME" + FRAME_ID + ")  Firing delayed reclimation runnable!");
                executorService.submit(RECLAIM_RUNNABLE);
            } else {
                requestRefresh();
            }
        }
    }

    /**
     * Every transition is logged, and no transition is rejected.
     */
    private void changeState(BlendAdState newState) {
        Log.d(BAF_LOG_TAG, "STATE (" + state.name() + ") -> (" + newState.name() + ")");
        state = newState;
    }

    private boolean isState(BlendAdState expectedState) {
        return state.equals(expectedState);
    }
}
