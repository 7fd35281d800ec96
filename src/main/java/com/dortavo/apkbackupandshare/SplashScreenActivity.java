/*
 * Start screen whose buttons open MainActivity, the publisher's store search, this app's store
 * page, or the store page of one of three promoted apps. Each click first stores its target in id,
 * and the promoted package in tag. It then shows the interstitial if one is loaded, or runs the
 * action at once. When the ad closes, the listener reads id to run the deferred action, so id and
 * tag must be set before show() is called.
 */
package com.dortavo.apkbackupandshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortavo.apkbackupandshare.util.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreenActivity extends Activity implements View.OnClickListener {
	private InterstitialAd interstitial;
	/**
	 * Holds the pending action: a button's view id, or 101 for a promoted app image.
	 */
	private int id;
	/**
	 * Package name read from the clicked image's tag and used by loadGet.
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		Utility.setHeaderFont(SplashScreenActivity.this,
				(TextView) findViewById(R.id.tvHeaderTitle));
		loadAd();
		addListener();
	}

	private void addListener() {
		findViewById(R.id.btnStart).setOnClickListener(this);
		findViewById(R.id.btnGetMore).setOnClickListener(this);
		findViewById(R.id.btnRateUs).setOnClickListener(this);
		findViewById(R.id.imgApp1).setOnClickListener(this);
		findViewById(R.id.imgApp2).setOnClickListener(this);
		findViewById(R.id.imgApp3).setOnClickListener(this);
	}

	public void loadAd() {
		AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);
		interstitial = new InterstitialAd(SplashScreenActivity.this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
				// A value that matches none of the cases, such as 0 before any click, runs
				// nothing.
				switch (id) {
				case R.id.btnStart:
					loadStart();
					break;
				case R.id.btnGetMore:
					loadGetMore();
					break;
				case R.id.btnRateUs:
					loadRateus();
					break;
				case 101:
					loadGet();
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart:
			id = R.id.btnStart;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadStart();
			}
			break;

		case R.id.btnGetMore:
			id = R.id.btnGetMore;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadGetMore();
			}
			break;

		case R.id.btnRateUs:
			id = R.id.btnRateUs;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadRateus();
			}
			break;

		// Only six views are registered, so this branch handles the three promoted app images.
		default:
			// promoted app images carry their package name as tag
			tag = (String) v.getTag();
			id = 101;
			if (interstitial != null && interstitial.isLoaded()) {
				interstitial.show();
			} else {
				loadGet();
			}
			break;
		}
	}

	private void loadGet() {
		final Intent intentR = new Intent(Intent.ACTION_VIEW);
		intentR.setData(Uri.parse("market://details?id=" + tag));
		startActivity(intentR);
	}

	private void loadRateus() {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uses this app's own package name to open its store page.
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		startActivity(intent);
	}

	private void loadGetMore() {
		final Intent intentG = new Intent(Intent.ACTION_VIEW);
		intentG.setData(Uri.parse("market://search?q=pub:Sample Studio"));
		startActivity(intentG);
	}

	private void loadStart() {
		startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
	}
}
