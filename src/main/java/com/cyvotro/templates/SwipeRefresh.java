/*
 * Wraps an inflated ScrollView in a pull-to-refresh layout for a Page. Create must run first: it
 * inflates the content, adds this view to the given parent and, unless overrideRefresh is set,
 * routes each pull to Page.Refresh. Scroll events call Enable or Disable, so the pull gesture
 * works only while the watched scroll view is at the top. Set_ScrollChild switches the watch from
 * the inflated ScrollView to a nested ScrollView found by id.
 */
package com.cyvotro.templates;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.cyvotro.R;

public class SwipeRefresh extends SwipeRefreshLayout {

    public enum SRT_TYPE {SRT_RELATIVE, SRT_LINEAR}

    Page parentPage;
    Context parentContext;

    ScrollView scrollView;

    boolean shouldOverride;
    boolean enabled = false;
    SRT_TYPE currentType = SRT_TYPE.SRT_RELATIVE;
    /**
     * A value of 0 means scrollView is watched. Any other value is a view id that ScrollChild
     * looks up and casts to ScrollView.
     */
    int scrollChild = 0;

    public SwipeRefresh(Context context){super(context);}
    public SwipeRefresh(Context context, AttributeSet attr)
    {super(context, attr);}

    public void Create(Page page, Context context, ViewGroup parentView, boolean overrideRefresh)
    {
        try{
            parentPage = page;
            parentContext = context;
            shouldOverride = overrideRefresh;

            // Inflating into this view attaches the layout's views as its children, so
            // findViewById can reach the scroll view right after.
            page.getLayoutInflater().inflate(R.layout.swiperefresh, this);
            scrollView = (ScrollView) findViewById(R.id.swiperefresh_scrollview);

            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                public void onScrollChanged() {
                    if(scrollChild == 0)
                    {
                        int scrollY = scrollView.getScrollY();
                        if(scrollY == 0)
                            Enable();
                        else
                            Disable();
                    }
                    else
                    {
                        // While a nested child is watched, overscroll on the outer view is turned
                        // off and the child's position decides whether the gesture is enabled.
                        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                        ScrollChild();
                    }
                }
            });
            setColorSchemeColors(
                    getResources().getColor(R.color.color_highlight_blue),
                    getResources().getColor(R.color.color_highlight_blue),
                    getResources().getColor(R.color.color_highlight_blue)
            );

            parentView.addView(this);
            // With overrideRefresh set, no refresh listener is attached here, so this class never
            // calls Page.Refresh.
            if(!overrideRefresh)
                setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Refresh();
                    }
                });

            Enable();
            this.setVisibility(VISIBLE);
        } catch (Exception e){
            Log.d("DSM", "SwipeRefresh Creation Error: " + e.getMessage());
        }
    }

    void Refresh()
    {
        try{
            parentPage.Refresh();
            // The spinner is hidden as soon as Page.Refresh returns.
            this.setRefreshing(false);
            // Disabled only away from the top; content that never scrolls sends no scroll event
            // that could enable it again.
            if(scrollView.getScrollY() != 0)
                Disable();
        } catch (Exception e){}
    }

    public void Set_ScrollChild(int child){
        scrollChild = child;
        // Stays disabled until the next scroll event reports the child at the top.
        Disable();
    }

    public ScrollView Get_ScrollView(){return scrollView;}

    public View Get_ScrollBody(){
        return scrollView.getChildAt(0);
    }

    public void Add(ViewGroup view)
    {
        try{
            // A ScrollView accepts only one direct child, so the old content is removed before the
            // new one is added.
            scrollView.removeAllViews();
            scrollView.addView(view);
            this.invalidate();
            scrollView.setVisibility(VISIBLE);
        } catch (Exception e){
            Log.d("DSM", "SwipeRefresh Add Error: " + e.getMessage());
        }
    }

    public ViewGroup GetContent()
    {
        return (ViewGroup) scrollView.getChildAt(0);
    }

    public void Enable()
    {
        enabled = true;
        setEnabled(enabled);
    }

    public void Disable()
    {
        enabled = false;
        setEnabled(enabled);
    }

    public void ScrollToTop(){
        scrollView.scrollTo(0, 0);
    }

    public void Inval()
    {
        for(int i = 0; i<scrollView.getChildCount(); i++)
        {
            View v = scrollView.getChildAt(i);
            v.invalidate();
        }
    }

    public void ScrollChild()
    {
        // findViewById searches this view's whole subtree. This method is reached from the scroll
        // listener only when scrollChild is non-zero.
        ScrollView view = (ScrollView) findViewById(scrollChild);
        int scrollY = view.getScrollY();
        if(scrollY == 0)
            Enable();
        else
            Disable();
    }
}
