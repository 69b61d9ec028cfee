/*
 * Feeds a ViewPager four pages, one per BodyPagerEnum constant, each inflated from the same layout
 * and given a hard-coded title and subtitle by position. instantiateItem inflates and attaches
 * each page and keeps a reference to it in a per-position field, which Get_Page later returns.
 * setPrimaryItem records the page the pager is showing so Get_CurrentPage can report it. Each page
 * view is its own key: isViewFromObject compares the view with the object returned by
 * instantiateItem.
 */
package com.cyvotro.templates;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotro.R;

public class GamesPagerAdapter extends PagerAdapter {
    private Context mContext;

    public GamesPagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Each field is set only when the pager instantiates that position, so it stays null until
     * then and keeps its last inflated view after destroyItem removes that view.
     */
    LinearLayout tripeaksLayout, wordkingLayout, reactionLayout, historyLayout;

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // The position indexes the enum by ordinal, so it must be below getCount(); for example,
        // position 1 picks wordKing.
        BodyPagerEnum customPagerEnum = BodyPagerEnum.values()[position];
        LayoutInflater inf = LayoutInflater.from(mContext);
        // Inflated without attaching, so the pager supplies the layout params; the view is added
        // to the collection explicitly further down.
        ViewGroup layout = (ViewGroup) inf.inflate(customPagerEnum.getLayoutResId(), collection, false);
		TextView title = (TextView) layout.findViewById(R.id.subpage_games_vpage_title);
		TextView subtitle = (TextView) layout.findViewById(R.id.subpage_games_vpage_subtitle);
		switch(position) {
			case 0:
                // The cast requires the inflated layout's root to be a LinearLayout, or this
                // throws ClassCastException.
                tripeaksLayout = (LinearLayout) layout;
				title.setText("Tripeaks Solitaire");
				subtitle.setText("Enjoy a game of classic solitaire with a CyvoTro twist!");
				break;
			case 1:
                wordkingLayout = (LinearLayout) layout;
				title.setText("Word King");
				subtitle.setText("Rack up points by spelling words in an ever changing grid of letters!");
				break;
			case 2:
                reactionLayout = (LinearLayout) layout;
				title.setText("Reaction");
				subtitle.setText("Eradicate the germs before they vanish or turn radio active!");
				break;
			case 3:
                historyLayout = (LinearLayout) layout;
				title.setText("Games History");
				subtitle.setText("View your most recent games history");
				break;
            default:  break;
		}

        collection.addView(layout);
        return layout;
    }

    /**
     * Zero until the pager first calls setPrimaryItem.
     */
    private int currentPage = 0;

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return BodyPagerEnum.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        BodyPagerEnum customPagerEnum = BodyPagerEnum.values()[position];
        // 0 is no string resource: these pages have no title.
        return customPagerEnum.getTitleResId() == 0 ? null : mContext.getString(customPagerEnum.getTitleResId());
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager names the page it shows here.
        currentPage = position;
    }

    public int Get_CurrentPage() {
        return currentPage;
    }

    /**
     * Returns null for any position outside 0 to 3, and for a page that has not been instantiated
     * yet.
     */
    public LinearLayout Get_Page(int which) {
        LinearLayout layout;
        switch(which) {
            case 0: layout = tripeaksLayout; break;
            case 1: layout = wordkingLayout; break;
            case 2: layout = reactionLayout; break;
            case 3: layout = historyLayout; break;
            default: layout = null; break;
        };
        return layout;
    }

    public enum BodyPagerEnum {

        Tripeaks(0, R.layout.subpage_games_vpage),
        wordKing(0, R.layout.subpage_games_vpage),
        Reaction(0, R.layout.subpage_games_vpage),
        History(0, R.layout.subpage_games_vpage);

        private int mTitleResId;
        private int mLayoutResId;

        BodyPagerEnum(int titleResId, int layoutResId) {
            mTitleResId = titleResId;
            mLayoutResId = layoutResId;
        }

        public int getTitleResId() {
            return mTitleResId;
        }

        public int getLayoutResId() {
            return mLayoutResId;
        }

    }
}
