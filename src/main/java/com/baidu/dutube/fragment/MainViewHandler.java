/*
 * Runs the main screen's views on behalf of an activity. init looks up the views, labels the four
 * pages from the categories array, wires seven clickable views to onClick and registers on the
 * bus; every other method relies on the fields it sets. onClick either toggles the panel or turns
 * taps into bus events. A HomeTabEvent picks which page is visible and which page's title the
 * panel copies. showPanel and hidePanel each run a 250 ms animator from 0 to the header height,
 * driven by listeners built from the current view sizes. release unregisters from the bus.
 */
package com.baidu.dutube.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.dutube.ad.BannerViewHandler;
import com.baidu.dutube.bus.BusProvider;
import com.baidu.dutube.event.HomeTabEvent;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.popup.MineMenuPopup;
import com.freepopularhotvideo.hotube.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Holds the main screen's header, pages and bottom bar. Tapping the header title opens the panel:
 * the header collapses with the pages and the bottom bar while the detail page slides up under it.
 */
public class MainViewHandler implements View.OnClickListener {
    /**
     * All view lookups go through this activity, so init needs its content view to be set already.
     */
    final FragmentActivity activity;
    /**
     * These view fields are package-private and stay null until init runs; the animator listeners
     * receive this handler itself.
     */
    FrameLayout rootFrame;
    View headerView;
    View firstPage;
    View secondPage;
    View thirdPage;
    View fourthPage;
    View bottomView;
    TextView detailPage;
    /**
     * The order of the pages gives meaning to HomeTabEvent.index and currentPage: 0 is firstPage
     * and 3 is fourthPage.
     */
    private View[] pages;
    /**
     * Starts at 0 and is changed only by HomeTabEvent; showPanel uses it to choose which title to
     * copy.
     */
    private int currentPage;
    /**
     * Set at the start of showPanel and hidePanel, so a second tap during an animation starts the
     * opposite one.
     */
    private boolean panelShowing;

    public MainViewHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    public void init() {
        rootFrame = (FrameLayout) activity.findViewById(R.id.root_frame);
        headerView = activity.findViewById(R.id.header_view);
        firstPage = activity.findViewById(R.id.first_page);
        secondPage = activity.findViewById(R.id.second_page);
        thirdPage = activity.findViewById(R.id.third_page);
        fourthPage = activity.findViewById(R.id.fourth_page);
        bottomView = activity.findViewById(R.id.bottom_bar);
        detailPage = (TextView) activity.findViewById(R.id.detail_page);
        // Each page must be a TextView, and the categories array needs at least four names, or
        // this loop throws.
        pages = new View[] {firstPage, secondPage, thirdPage, fourthPage};
        String[] names = activity.getResources().getStringArray(R.array.categories);
        for (int i = 0; i < pages.length; i++) {
            ((TextView) pages[i]).setText(names[i]);
        }
        // tab_home has no branch of its own in onClick and falls to the last one, so it posts tab
        // 0.
        int[] clickable = {R.id.header_title, R.id.category_button, R.id.search_icon, R.id.mine_icon,
                R.id.tab_home, R.id.tab_found, R.id.tab_me};
        for (int id : clickable) {
            activity.findViewById(id).setOnClickListener(this);
        }
        // Registration comes last, so an event can only arrive after the pages are set.
        BusProvider.getInstance().getBus().register(this);
    }

    public void release() {
        BusProvider.getInstance().getBus().unregister(this);
    }

    public void onEventMainThread(HomeTabEvent event) {
        currentPage = event.index;
        for (int i = 0; i < pages.length; i++) {
            // Exactly the page at the given index is shown; an index outside 0 to 3 hides all four
            // pages.
            pages[i].setVisibility(i == event.index ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_title) {
            if (panelShowing) {
                hidePanel();
            } else {
                showPanel();
            }
        } else if (id == R.id.category_button) {
            activity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.sliding_in_from_top, R.anim.sliding_out_to_top)
                    .add(R.id.full_fragment, new CategoryMenuFragment(), CategoryMenuFragment.class.getName())
                    .commitAllowingStateLoss();
        } else if (id == R.id.search_icon) {
            MainActivity.SearchToggleEvent event = new MainActivity.SearchToggleEvent();
            event.show = true;
            BusProvider.getInstance().getBus().post(event);
        } else if (id == R.id.mine_icon) {
            MineMenuPopup.ShowEvent event = new MineMenuPopup.ShowEvent();
            event.anchor = v;
            event.icon = v;
            BusProvider.getInstance().getBus().post(event);
        } else {
            MainActivity.TabEvent event = new MainActivity.TabEvent();
            // tab_found gives TAB_FOUND, tab_me gives TAB_ME, and tab_home gives 0.
            event.tab = id == R.id.tab_found ? MainActivity.TAB_FOUND : id == R.id.tab_me ? MainActivity.TAB_ME : 0;
            BusProvider.getInstance().getBus().post(event);
        }
    }

    public boolean isPanelShowing() {
        return panelShowing;
    }

    void showPanel() {
        panelShowing = true;
        // The detail page shows the title of whichever page the last HomeTabEvent selected, or of
        // the first page if none has arrived.
        detailPage.setText(((TextView) pages[currentPage]).getText());
        detailPage.setVisibility(View.VISIBLE);
        // Heights are read when the call is made; if the header has not been laid out yet, the
        // animation runs from 0 to 0.
        int header = headerView.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(0, header);
        // Both listeners get the header height; the first also gets the bottom bar height taken
        // now, before anything moves.
        animator.addUpdateListener(new ScrollOffsetDecreaseListener(this, header, bottomView.getHeight()));
        animator.addUpdateListener(new ScrollOffsetPairListener(this, header));
        // The frame listener takes its sizes at this point, before the animation changes any of
        // them.
        animator.addListener(frameListener(true));
        animator.setDuration(250L);
        animator.start();
    }

    public void hidePanel() {
        panelShowing = false;
        // The detail page is hidden at once rather than when the animation ends.
        detailPage.setVisibility(View.GONE);
        int header = headerView.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(0, header);
        // With -2 * header the bottom bar ends at header + header - 2 * header = 0, its place.
        animator.addUpdateListener(new ScrollOffsetIncreaseListener(this, header, -2f * header));
        animator.addListener(frameListener(false));
        animator.setDuration(250L);
        animator.start();
    }

    /**
     * The frame is as tall as its parent while the panel is closed. While it is open it leaves
     * room for the banner, when shown, and for what shows of the bottom bar.
     */
    private Animator.AnimatorListener frameListener(boolean open) {
        // room is the height of the frame's parent, banner is the banner's measured height when
        // one shows, and hidden is how far the bottom bar has been pushed down. For example, with
        // room 1000, banner 100, footer 120 and hidden 20, the bar shows: opening gets a diff
        // listener with -20, and closing gets a sum listener with 1000-100-120-20 = 760. With
        // hidden 120 the bar is fully out of view, so closing gets a pair listener with 900.
        int room = ((View) rootFrame.getParent()).getHeight();
        int banner = BannerViewHandler.isShowing ? activity.findViewById(R.id.banner_view).getMeasuredHeight() : 0;
        int footer = bottomView.getHeight();
        float hidden = bottomView.getTranslationY();
        boolean footerShows = hidden < footer;
        if (open) {
            return footerShows ? new HeaderHeightDiffListener(this, room, banner, footer, -hidden)
                    : new HeaderHeightDifferenceListener(this, room, banner);
        }
        return footerShows ? new HeaderHeightSumListener(this, (int) (room - banner - footer - hidden), banner, footer, hidden)
                : new HeaderHeightPairListener(this, room - banner, banner);
    }
}
