/*
 * Places a header over a column of tile rows and gives callers one API for both. setDelegate
 * builds the header holder and a MultiTieredSlideControlViewController, sizes the controller to
 * the sum of the delegate's row heights and places it below the header. onMeasure reports that
 * height, or only the header height once the rows are hidden. Indexes from callers are remapped
 * from centric order, which counts outward from a row's middle, before they reach the controller.
 */
package com.obdaro.android.mtsc;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A FrameLayout that stacks a fixed 66-pixel header over a column of scrollable tile rows; nothing
 * but the content holder, which the client places itself, is built until setDelegate is called.
 */
public class MultiTieredSlideControl extends FrameLayout {
    public interface MTSCShowMenuDelegate {
        public void menuDidCompleteShowAnimation();
    }

    public interface MTSCHideMenuDelegate {
        public void menuDidCompleteHideAnimation();
    }

    private static final String TAG = MultiTieredSlideControl.class.getSimpleName();

    private MultiTieredSlideControlDelegate delegate = null;
    private FrameLayout headerHolderLayout = null;
    private MultiTieredSlideControlViewController viewController = null;
    private MTSCHeaderView headerView = null;
    /**
     * The holder is what getContentLayout hands out; contentLayout inside it is a vertical column
     * that setContentView refills.
     */
    private FrameLayout contentHolder;
    private LinearLayout contentLayout = null;
    private View constantViewAboveContent = null;
    /**
     * Never reassigned here, so scrollToTileAtRowAndIndex always uses the centric mapping, and
     * setIndex does too once a delegate is set.
     */
    private boolean isCentric = true;

    public MultiTieredSlideControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentHolder = new FrameLayout(context);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentHolder.addView(contentLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void createHeaderLayout() {
        Context context = getContext();

        headerHolderLayout = new MTSCHeaderFrameLayout(context);
        // HEADER_HEIGHT is also the height given to the header holder in setDelegate and the
        // collapsed height in onMeasure.
        headerView = new MTSCHeaderView(context, MTSCConstants.HEADER_HEIGHT, MTSCConstants.POINTER_WIDTH, MTSCConstants.POINTER_HEIGHT,
                MTSCConstants.DEFAULT_HEADER_COLOR_BOTTOM,
                MTSCConstants.DEFAULT_HEADER_COLOR_TOP_BOTTOM);

        FrameLayout.LayoutParams headerViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerHolderLayout.addView(headerView, headerViewLayoutParams);
    }

    /**
     * Must run before the control is measured, since onMeasure, the menu animations and the index
     * methods dereference viewController and the delegate, which exist only after this call. The
     * delegate must already answer numberOfRows and heightForRow, because the controller's height
     * is computed from them here.
     */
    public void setDelegate(MultiTieredSlideControlDelegate delegate) {
        this.delegate = delegate;
        createHeaderLayout();

        Context context = getContext();

        viewController = new MultiTieredSlideControlViewController(context);
        viewController.setDelegate(this.delegate);

        // Add viewController
        {
            // Example: row heights 40, 60 and 50 give a 150-pixel controller.
            int scrollViewsHeight = getScrollViewsTotalHeight();
            FrameLayout.LayoutParams viewControllerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, scrollViewsHeight, Gravity.TOP);

            viewControllerLayoutParams.topMargin = MTSCConstants.HEADER_VIEW_HEIGHT;
            addView(viewController, viewControllerLayoutParams);
        }

        // Add the header layout.
        addView(headerHolderLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, MTSCConstants.HEADER_HEIGHT));

        int backgroundColor = this.delegate.backgroundColor();
        viewController.setBackgroundColor(backgroundColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the children are measured; its result is then replaced by the height
        // chosen below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthRequest = widthMeasureSpec;
        int heightRequest;

        // Once hideMenu has made the controller GONE, the control shrinks to the header alone;
        // otherwise it covers the header plus every row.
        if (viewController.getVisibility() != GONE) {
            heightRequest = getScrollViewsTotalHeight() + MTSCConstants.HEADER_VIEW_HEIGHT;
        } else {
            heightRequest = MTSCConstants.HEADER_HEIGHT;
        }

        setMeasuredDimension(widthRequest, heightRequest);
    }

    /**
     * The index is remapped using the top row's tile count before the controller reloads.
     */
    public void setIndex(int tileToSelect) {
        viewController.reloadData(getInverseCategoryIndex(tileToSelect));
    }

    public void scrollToTileAtRowAndIndex(int row, int index) {
        // The index is converted with the tile count of its own row, under the current selection.
        int[] parentIndexes = new int[row];
        System.arraycopy(getState(), 0, parentIndexes, 0, row);
        int tileIndex = isCentric ? getInverseCentricTileIndex(index, delegate.numberOfTiles(parentIndexes)) : index;
        Log.d(TAG, "Scrolling to index: " + index + ":" + tileIndex);
        viewController.scrollToTileAtRowAndIndex(row, tileIndex);
    }

    public FrameLayout getHeaderLayout() {
        return headerHolderLayout;
    }

    public void hideMenu() {
        hideMenu(null);
    }

    public void hideMenu(final MTSCHideMenuDelegate delegate) {
        // Slides the rows up 100 pixels over 500 ms; they become GONE only when the animation
        // ends, so the control's height shrinks afterward.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -100.0f);

        // TODO: Need constant for this.
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewController.setVisibility(GONE);

                if (constantViewAboveContent != null) {
                    constantViewAboveContent.setVisibility(GONE);
                }

                // The parameter shadows the field, so the outer instance's delegate is reached
                // through MultiTieredSlideControl.this.
                if (delegate != null) {
                    delegate.menuDidCompleteHideAnimation();
                } else {
                    MultiTieredSlideControl.this.delegate.menuDidCompleteHideAnimation();
                }
            }
        });

        viewController.startAnimation(translateAnimation);
    }

    /**
     * Sums heightForRow over every delegate row; zero rows yield 0, and a delegate must be set.
     */
    public int getScrollViewsTotalHeight() {
        int height = 0;

        int numberOfRows = delegate.numberOfRows();

        for (int row = 0; row < numberOfRows; row++) {
            height += delegate.heightForRow(row);
        }

        return height;
    }

    public void showMenu() {
        showMenu(null);
    }

    public void showMenu(final MTSCShowMenuDelegate delegate) {
        // Mirror of hideMenu: the rows start 100 pixels higher and slide down to rest.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, -100.0f, 0.0f);

        // TODO: Need constant for this.
        translateAnimation.setDuration(500);

        // Made visible before the animation starts so the rows are drawn and measured while they
        // slide in.
        viewController.setVisibility(VISIBLE);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewController.setVisibility(VISIBLE);

                if (constantViewAboveContent != null) {
                    constantViewAboveContent.setVisibility(VISIBLE);
                }

                if (delegate != null) {
                    delegate.menuDidCompleteShowAnimation();
                } else {
                    MultiTieredSlideControl.this.delegate.menuDidCompleteShowAnimation();
                }
            }
        });

        viewController.startAnimation(translateAnimation);
    }

    public FrameLayout getContentLayout() {
        return contentHolder;
    }

    /**
     * The constant view is inserted first so it sits above the content.
     */
    public void setContentView(View view, boolean showConstantContantView) {
        // Clearing first drops both the old content and any constant view, so each call rebuilds
        // the column from scratch.
        contentLayout.removeAllViews();

        if (showConstantContantView && constantViewAboveContent != null) {
            contentLayout.addView(constantViewAboveContent);
        }

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        contentLayoutParams.gravity = Gravity.CENTER;

        contentLayout.addView(view, contentLayoutParams);
    }

    public int[] getState() {
        // One entry per delegate row, each the index of the tile selected in that row;
        // getSelectedTileIndex needs such a tile to exist.
        int[] indexes = new int[delegate.numberOfRows()];

        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = viewController.getSelectedTileIndex(i);
        }

        return indexes;
    }

    public void adjustContentLayoutHeight(int height) {
        ViewGroup.LayoutParams layoutParams = contentHolder.getLayoutParams();
        layoutParams.height = LayoutParams.MATCH_PARENT;

        contentHolder.setLayoutParams(layoutParams);
    }

    public void setConstantViewAboveContent(View constantViewAboveContent, int height) {
        this.constantViewAboveContent = constantViewAboveContent;
    }

    /*
     * This method takes the incoming tile index and
     * converts it into the correct location when dealing
     * with a centric tile menu.
     */
    private int getInverseCategoryIndex(int index) {
        // The top row's tile count comes from an empty parent path; without a delegate, or outside
        // centric mode, the index passes through unchanged.
        if (isCentric == true && delegate != null) {
            return getInverseCentricTileIndex(index, delegate.numberOfTiles(new int[0]));
        }

        return index;
    }

    /**
     * Maps a centric position to a tile index: 0 is the middle tile, odd positions step right and
     * even ones step left, one step per pair. With 5 tiles the center is 2, so positions 0, 1, 2,
     * 3, 4 map to 2, 3, 1, 4, 0; with 4 tiles the center is 1 and they map to 1, 2, 0, 3.
     */
    private int getInverseCentricTileIndex(int tileIndex, int numberOfTiles) {
        Log.d(TAG, "tileIndex: " + tileIndex + " of " + numberOfTiles);

        // Integer division picks the left of the two middle tiles when the count is even.
        int center = (numberOfTiles - 1) / 2;
        int newIndex = center;

        // A negative tileIndex never counts as odd and skips the loop, so it returns the center.
        boolean isOddIndex = (tileIndex % 2 == 1);

        for (int i = 0; i < tileIndex; i += 2) {

            Log.d(TAG, "newIndex: " + newIndex);

            if (isOddIndex) {
                newIndex++;
            } else {
                newIndex--;
            }
        }

        Log.d(TAG, "newIndex: " + newIndex);
        return newIndex;
    }
}
