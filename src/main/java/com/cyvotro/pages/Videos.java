package com.cyvotro.pages;

import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdLoaded;
import com.cyvotro.R;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.templates.Page;

/**
 * Earning page for videos, which the ad service supplies: a video is shown as soon as one has
 * loaded. Until then the page says that none is available; pull down to try again.
 */
public class Videos extends Page {

	@Override
	protected void Start()
	{
		SetPageType(Navigate.PageList.Videos);
		SetAsSubPage("Videos");

		super.Start();
	}

	@Override public void Run_Callbacks(){}

	@Override
	public void Run_FirstRunLogic()
	{
		Load_Videos();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		inflater = getLayoutInflater();
		Run_Callbacks();

		progress.Stop();
	}

	void Load_Videos()
	{
		try {
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.subpage_videos, null);
			((TextView) layout.findViewById(R.id.subpage_videos_message)).setText("There are no videos to show at this time. Please try your request again later.");
			swipeRefresh.Add(layout);

			final Interstitial video = new Interstitial(Videos.this, "YOUR_APPNEXT_PLACEMENT_ID");
			video.setBackButtonCanClose(true);
			video.setSkipText("Close");
			video.setOnAdLoadedCallback(new OnAdLoaded() {
				@Override
				public void adLoaded() {
					video.showAd();
				}
			});
			video.loadAd();
		}
		catch(Exception ex) {
			Message.Show(this, "Videos", "There was a problem loading the videos: " + ex.getMessage(), -1);
		}
	}
}
