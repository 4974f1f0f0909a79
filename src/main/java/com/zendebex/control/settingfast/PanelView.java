/*
 * Overlay view that hosts a sliding-up control panel through a WindowManager passed in by the
 * caller. Construction registers PanelReceiver for the collapse action and inflates the layout. It
 * wires the pager to its adapter and indicator and attaches the slide, touch and collapse
 * listeners. Those listener classes work directly on this view's package-private fields (the
 * window manager, sliding panel, drag view, indicator, adapter and expanded flag), so these fields
 * are the state they share.
 */
package com.zendebex.control.settingfast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zendebex.control.settingfast.pager.PagerControlPanel;
import com.zendebex.control.settingfast.pager.PrefKeys;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import me.relex.circleindicator.CircleIndicator;

public class PanelView extends LinearLayout {

    private String tag = "MyView";
    private final LayoutInflater inflater;
    Context context;
    WindowManager windowManager;


    private RelativeLayout slideLayout;

    private ViewPager pager;
    CircleIndicator indicator;
    PagerControlPanel adapter;

    SlidingUpPanelLayout slidingPanel;
    RelativeLayout dragView;
    private View touchView;
    /**
     * Set when a drag expands the panel. While true, PanelTouchListener ignores touches;
     * PanelSlideListener.onPanelCollapsed clears it.
     */
    boolean expanded = false;
    /**
     * Created when the fields are initialised, before the constructor body runs, so it already
     * exists when registerReceiver is called.
     */
    BroadcastReceiver receiver = new PanelReceiver(this);


    public PanelView(Context context, WindowManager windowManager) {
        super(context);
        this.context = context;
        IntentFilter filter = new IntentFilter(PrefKeys.ACTION_COLLAPSE);
        this.context.registerReceiver(receiver, filter);
        this.windowManager = windowManager;
        inflater = LayoutInflater.from(context);
        setupViews();
    }



    private void setupViews() {
        // Inflates into this view as the parent, so the lookups below search the panel's own
        // children.
        View layout = inflater.inflate(R.layout.popup_control, this);
        slideLayout = (RelativeLayout) layout.findViewById(R.id.slide_pager_lock_bot_main);
        slidingPanel = (SlidingUpPanelLayout) layout.findViewById(R.id.slide_pager_lock_bot);
        touchView = layout.findViewById(R.id.view_touch);
        dragView = (RelativeLayout) layout.findViewById(R.id.dragView);

        /**
         *pager control panel
         **/
        adapter = new PagerControlPanel(context, layout);
        pager = (ViewPager) layout.findViewById(R.id.pager_popup_control);
        pager.setAdapter(adapter);
        indicator = (CircleIndicator) layout.findViewById(R.id.indicator);
        // The indicator is bound only after the pager has its adapter.
        indicator.setViewPager(pager);

        slidingPanel.setPanelSlideListener(createPanelListener());

        // The touch area drives expansion, while touching the slide layout collapses the panel.
        touchView.setOnTouchListener(new PanelTouchListener(this));

        slideLayout.setOnTouchListener(new PanelCollapseListener(this));


    }


    private com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener createPanelListener() {
        return new PanelSlideListener(this);
    }


}
