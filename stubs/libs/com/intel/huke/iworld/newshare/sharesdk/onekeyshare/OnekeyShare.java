package com.intel.huke.iworld.newshare.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import data.NewsInfo;

/**
 * Stand-in for the app's copy of ShareSDK's OnekeyShare, written from its callers: show hands the
 * title, the text and the link set (url, else titleUrl, else siteUrl) to Android's share chooser as
 * plain text. What only ShareSDK's own platforms use (pictures, comment, site name, place, the
 * item and its link segment, silent and dialog modes) is accepted and not passed on; a picture file
 * cannot go to other apps as a file:// address on current Android.
 */
public class OnekeyShare {
	private String title, text, url, titleUrl, siteUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setAddress(String address) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setFilePath(String filePath) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	public void setLatitude(float latitude) {
	}

	public void setLongitude(float longitude) {
	}

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void setSmpt(String smpt) {
	}

	public void setNewsInfo(NewsInfo info) {
	}

	/**
	 * Opens Android's chooser here; ShareSDK's show opens its own list of platforms.
	 */
	public void show(Context context) {
		String link = url != null ? url : titleUrl != null ? titleUrl : siteUrl;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, link == null ? text : text == null ? link : text + " " + link);
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
