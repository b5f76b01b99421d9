/*
 * Shows another user's profile as a collapsing header above a tabbed pager, filled with data
 * fetched for the username passed in the intent. onCreate sets up the toolbar and a
 * MagicHeaderViewPager with a custom tab strip, then adds the header layout and starts
 * LoadUserData to download and parse the user in the background into mUser. Only when that task
 * finishes does onPostExecute install the pager adapter, bind the header views with setUpView and
 * fill them with setDataToView, so those view fields are null until then. Follow, unfollow and
 * report each start a background task; the report's reply returns through checkDataFromTask to
 * HandleRespond, which shows success or failure.
 */
package com.taltaza.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.culiu.mhvp.core.MagicHeaderUtils;
import com.culiu.mhvp.core.MagicHeaderViewPager;
import com.culiu.mhvp.core.tabs.com.astuetz.PagerSlidingTabStrip;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.taltaza.R;
import com.taltaza.api.API;
import com.taltaza.api.Parse;
import com.taltaza.demoheaderscroll.DemoPagerAdapter;
import com.taltaza.entities.user.UserClass;
import com.taltaza.entities.user.UserData;
import com.taltaza.task.PostFollowUser;
import com.taltaza.task.TaskPostCustome;
import com.taltaza.tracker.AnalyticsTrackers;
import com.taltaza.utils.Pref;
import com.taltaza.utils.UtilMethods;
import com.taltaza.widget.SlidingTabLayout;

import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements TaskPostCustome.PostCustome so the report task started in showInputReport can hand
 * its HTTP response back through checkDataFromTask.
 */
public class ProfileUserActivity extends AppCompatActivity implements TaskPostCustome.PostCustome {
	private MagicHeaderViewPager mMagicHeaderViewPager;
	private DemoPagerAdapter mPagerAdapter;
	public static final String TAG = "sz[mhvp-demo]";
	private String userName;
	private Toolbar toolbar;
	TextView toolbarTitle;
	RoundedImageView postAvatar;
	ImageView postBackground;
	TextView tvName, tvUserName;
	TextView tvNumFollower, tvNumFollowing, intro;
	FrameLayout llSlider;
	LinearLayout llNature, llAnimal, llHuman, llCulture;
	String name = "";
	ImageView imgDonate, imgFollow;
	ProgressBar proAvatar;
	LinearLayout ll_UserMore;
	/**
	 * Written by LoadUserData on a worker thread and read on the UI thread from its onPostExecute
	 * onward; null before the load, and null after it when Parse.getData returns no reader.
	 */
	UserData mUser;
	ImageView imgTypeNature, imgTypeAnimal, imgTypeCulture, imgTypeHuman;


	private Pref mPref;
	/**
	 * Set by setUpView from the user's role and read by setDataToView, which fills the intro and
	 * category rows only when it is true, because only setUpView's NGO branch binds those views.
	 */
	private boolean isNgo = true;
	private Geocoder geocoder;
	private List<Address> addresses;
	ViewGroup tabsArea;
	SlidingTabLayout slidingTabLayout;
	View viewStatus;

	/**
	 * Track code passed to TaskPostCustome and matched again in checkDataFromTask and
	 * HandleRespond to recognise the report reply.
	 */
	public static int REPORT = -999;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile_screen);
		setupToolBar();
		mPref = new Pref(this);
		// When the extra is absent, userName is null and addHeaderPost skips the load, so the
		// header is never filled.
		userName = getIntent().getStringExtra("username");
		// An anonymous subclass replaces the library's tab area with the app's own 48dp tab strip
		// layout.
		mMagicHeaderViewPager = new MagicHeaderViewPager(this) {
			/**
			 * If you want custom the tabs, clip this method and must call the
			 * "setTabsArea" and "setPagerSlidingTabStrip" method.
			 *
			 * @param container
			 *            You can add you custom layout to the container.
			 */
			@Override
			protected void initTabsArea(LinearLayout container) {
				tabsArea = (ViewGroup) LayoutInflater.from(ProfileUserActivity.this).inflate(R.layout.z_demo_layout_tab1, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MagicHeaderUtils.dp2px(ProfileUserActivity.this, 48));
				container.addView(tabsArea, lp);

				PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) tabsArea.findViewById(R.id.tabs);
				pagerSlidingTabStrip.setTextColor(Color.BLACK);
				pagerSlidingTabStrip.setBackgroundColor(Color.WHITE);
				pagerSlidingTabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.pagerSlidingTabStrip_text_size));

				setTabsArea(tabsArea);
				setPagerSlidingTabStrip(pagerSlidingTabStrip);
			}
		};
		LinearLayout mhvpParent = (LinearLayout) findViewById(R.id.mhvp_parent);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mhvpParent.addView(mMagicHeaderViewPager, lp);

		mMagicHeaderViewPager.setTabOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Runs last because addHeaderPost needs both mMagicHeaderViewPager and mPref, which are
		// assigned above.
		initCustomHeader();
	}


	/**
	 * Precondition: setUpView must already have bound the views for the same mUser, and mUser must
	 * be non-null; onPostExecute calls the two in that order.
	 */
	private void setDataToView() {
		ll_UserMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupMenu(v);
			}
		});
		Log.wtf(TAG, "UserName : " + userName);
		setTitle("@" + userName);
		toolbarTitle.setText("@" + userName);
		// Picasso fills the round avatar asynchronously, while the lines below build a blurred
		// copy of the same image for the background.
		Picasso.with(this).load(mUser.getAvatar()).into(postAvatar);
		// The first attempt downloads and blurs the avatar synchronously on the calling thread,
		// which is the UI thread here; if anything throws, the catch branch redoes the load
		// asynchronously through Picasso.
		try {
			URL url = new URL(mUser.getAvatar());
			Bitmap image = BitmapFactory.decodeStream(url.openConnection().getInputStream());
			Bitmap bm = BlurImage(image);
			postBackground.setImageBitmap(bm);
		} catch (Exception ex) {
			Log.wtf(TAG, "Blur Image : " + ex.toString());
			Picasso.with(this).load(mUser.getAvatar()).into(new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					Bitmap bm = BlurImage(bitmap);
					postBackground.setImageBitmap(bm);
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {

				}

				// If Picasso also fails, whatever the avatar view currently draws is read from its
				// drawing cache and blurred instead.
				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
					postAvatar.buildDrawingCache();
					Bitmap bmap = postAvatar.getDrawingCache();
					Bitmap bm = BlurImage(bmap);
					postBackground.setImageBitmap(bm);
				}
			});
		}

		name = mUser.getFirstName() + " " + mUser.getLastName();
		tvName.setText(name);
		// The second text line shows the user's address; the @handle goes in the toolbar title
		// instead.
		tvUserName.setText(mUser.getAddress());
		tvNumFollower.setText(mUser.getNumFollower() + "");
		tvNumFollowing.setText(mUser.getNumFollowing() + "");


		proAvatar.setVisibility(View.GONE);
		// isFollowing is a numeric string where 0 means not following and any other number means
		// following; a non-numeric value throws NumberFormatException, which onPostExecute's empty
		// catch swallows, leaving the rest of this method unrun.
		Log.wtf(TAG, "follow : " + Integer.parseInt(mUser.getIsFollowing()));
		if (Integer.parseInt(mUser.getIsFollowing()) == 0) {
			imgFollow.setImageResource(R.drawable.ic_follow_normal);
		} else {
			imgFollow.setImageResource(R.drawable.ic_following_normal);
		}
		Log.wtf(TAG, "imgFollow SetClick");

		imgFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Follow and unfollow send the same PostFollowUser request with the viewer id and
				// this profile's username; only the local flag, the icon and the tracked event
				// label differ, and unfollow waits for confirmation.
				if (Integer.parseInt(mUser.getIsFollowing()) == 0) {
					mUser.setIsFollowing("1");
					new PostFollowUser(ProfileUserActivity.this, mPref.getUSER_ID(), mUser.getUserName()).execute();
					imgFollow.setImageResource(R.drawable.ic_following_normal);
					MyApplication.getInstance().trackEvent(AnalyticsTrackers.CLICK_FOLLOW_USER, "follow", mUser.getUserName());
				} else {
					new MaterialDialog.Builder(ProfileUserActivity.this)
							.content(R.string.ask_unfollow_user)
							.positiveText(R.string.ok)
							.negativeText(R.string.cancel)
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									mUser.setIsFollowing("0");
									imgFollow.setImageResource(R.drawable.ic_follow_normal);
									new PostFollowUser(ProfileUserActivity.this, mPref.getUSER_ID(), mUser.getUserName()).execute();
									MyApplication.getInstance().trackEvent(AnalyticsTrackers.CLICK_FOLLOW_USER, "unfollow", mUser.getUserName());
									dialog.dismiss();
								}
							})
							.onNegative(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
									dialog.dismiss();
								}
							})
							.show();

				}

			}
		});
		// Donation only logs an analytics event and shows a coming-soon dialog.
		imgDonate.setOnClickListener(new View.OnClickListener(

		) {
			@Override
			public void onClick(View v) {
				MyApplication.getInstance().trackEvent(AnalyticsTrackers.CLICK_DONATE_USER, "donate", mUser.getUserName());
				UtilMethods.getInforDialog(ProfileUserActivity.this, "Donation", getResources().getString(R.string.function_comming_soon));
			}
		});
		// Guarded because intro, viewStatus and the category rows stay null for non-NGO users.
		if (isNgo) {
			if (mUser.getIntro().isEmpty()) {
				intro.setText(getString(R.string.bio));
			} else
				intro.setText(mUser.getIntro());
			// viewStatus becomes a 2px-wide bar 4px taller than the intro text, e.g. a 120px-high
			// intro gives a 2x124 bar.
			int height = UtilMethods.getHeight(intro);
			viewStatus.setLayoutParams(new FrameLayout.LayoutParams(2, height + 4));

			String txt = mUser.getHobbies();
			// Hobbies holds four dash-separated slots in the order nature, animal, culture, human; a
			// ticked slot holds its index and an unticked one is empty. An unticked category's row is
			// dimmed to 20% opacity. For example, "0--2-" dims animal and human.
			if (!txt.isEmpty()) {
				java.util.List<String> type = java.util.Arrays.asList(txt.split("-"));
				// contains compares whole tokens after the split, so the slot "1" matches only an
				// exact "1" entry; trailing empty slots are dropped by split and change nothing.
				if (!type.contains("0")) {
					llNature.setAlpha(0.2f);
				}
				if (!type.contains("1")) {
					llAnimal.setAlpha(0.2f);
				}
				if (!type.contains("2")) {
					llCulture.setAlpha(0.2f);
				}
				if (!type.contains("3")) {
					llHuman.setAlpha(0.2f);
				}

			}
		}
	}

	/**
	 * Binds the header views inside v, the layout inflated in addHeaderPost; role permission "1"
	 * marks an NGO account, whose extra info block is shown and whose intro and category views are
	 * bound here.
	 */
	private void setUpView(View v) {
		LinearLayout llInforNgo = (LinearLayout) v.findViewById(R.id.llInforNgo);
		if (!mUser.getUserRolePermistion().equalsIgnoreCase("1")) {
			isNgo = false;
			llInforNgo.setVisibility(View.GONE);

		} else {
			llInforNgo.setVisibility(View.VISIBLE);
			intro = (TextView) v.findViewById(R.id.tvPrStatus);
			viewStatus = (View) v.findViewById(R.id.viewStatus);
			imgTypeNature = (ImageView) v.findViewById(R.id.typeNature);
			imgTypeAnimal = (ImageView) v.findViewById(R.id.typeAnimal);
			imgTypeCulture = (ImageView) v.findViewById(R.id.typeCulture);
			imgTypeHuman = (ImageView) v.findViewById(R.id.typePeople);
			llNature = (LinearLayout) v.findViewById(R.id.llNature);
			llAnimal = (LinearLayout) v.findViewById(R.id.llAnimal);
			llCulture = (LinearLayout) v.findViewById(R.id.llCulture);
			llHuman = (LinearLayout) v.findViewById(R.id.llPeople);
			isNgo = true;
		}
		tvNumFollower = (TextView) v.findViewById(R.id.tvNumFollower);
		tvNumFollowing = (TextView) v.findViewById(R.id.tvNumFollowing);
		llSlider = (FrameLayout) v.findViewById(R.id.llSlider);
		imgFollow = (ImageView) v.findViewById(R.id.imgFollow);
		imgDonate = (ImageView) v.findViewById(R.id.imgDonate);
		// Only NGO accounts get the donate button.
		imgDonate.setVisibility(isNgo ? View.VISIBLE : View.GONE);
		imgFollow.setVisibility(View.VISIBLE);
		proAvatar = (ProgressBar) v.findViewById(R.id.proAvatar);
		ll_UserMore = (LinearLayout) v.findViewById(R.id.ll_UserMore);
		// Tints the indeterminate spinner with the primary colour by multiplying its pixels.
		proAvatar.getIndeterminateDrawable().setColorFilter(
				getResources().getColor(R.color.colorPrimary),
				PorterDuff.Mode.MULTIPLY);

		// Looked up through the activity rather than v; this finds the view because v is already
		// attached inside the pager that sits in the content view.
		postAvatar = (RoundedImageView) findViewById(R.id.post_avata);
		postBackground = (ImageView) v.findViewById(R.id.post_background);
		tvName = (TextView) v.findViewById(R.id.tvName);
		tvUserName = (TextView) v.findViewById(R.id.tvUserName);
	}

	/**
	 * The toolbar supplies its own back image and title, so the action bar's home and up
	 * affordances are switched off; back finishes the activity and the search area opens
	 * SearchAllActivity in user mode.
	 */
	private void setupToolBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar_search);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setHomeAsUpIndicator(null);
		ImageView imgBack = (ImageView) toolbar.findViewById(R.id.img_back);
		RelativeLayout rlSearch = (RelativeLayout) toolbar.findViewById(R.id.rlSearch);
		toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileUserActivity.this.finish();
			}
		});
		rlSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(ProfileUserActivity.this, SearchAllActivity.class);
				i.putExtra("data", SearchAllActivity.USER);
				startActivity(i);
			}
		});
	}

	/**
	 * Share and report are the handled items and return true; any other item returns false so the
	 * click is left unconsumed.
	 */
	private void showPopupMenu(View v) {
		PopupMenu popupMenu = new PopupMenu(this, v);
		MenuInflater menuInflater = popupMenu.getMenuInflater();
		menuInflater.inflate(R.menu.profile_menu_other, popupMenu.getMenu());
		popupMenu.show();
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				boolean status = true;
				if (item.getItemId() == R.id.share) {
					// The shared deeplink is built from the type "user" and this profile's
					// username, with the user's full name in the message.
					UtilMethods.shareUrlDeeplink(ProfileUserActivity.this, "user", "Follow " + mUser.getFirstName() + " " + mUser.getLastName() + " on 360LifeChange.", mUser.getUserName());
				} else if (item.getItemId() == R.id.report) {
					showInputReport();
				} else
					status = false;
				return status;
			}

		});
	}

	private void initCustomHeader() {
		addHeaderPost();
	}

	/**
	 * The inflated header is passed to LoadUserData so that setUpView can bind its views once the
	 * data arrives; the empty horizontal scroll row is added to the header below it.
	 */
	public void addHeaderPost() {
		View customLayout = LayoutInflater.from(this).inflate(R.layout.z_demo_profile_user_header, null);
		mMagicHeaderViewPager.addHeaderView(customLayout);
		HorizontalScrollView sv = new HorizontalScrollView(this);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		sv.addView(ll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mMagicHeaderViewPager.addHeaderView(sv);

		if (userName != null) {
			new LoadUserData(this, userName, mPref.getUSER_ID(), customLayout).execute();
		}
	}


	/**
	 * Report user
	 */
	private void showInputReport() {
		// A one-element array lets the anonymous listener store the text, since captured locals
		// must be final.
		final String text_report[] = {""};
		final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dark_Dialog);
		builder.setTitle(getString(R.string.report_user_dialog_title));
		final View viewInflated = LayoutInflater.from(this).inflate(R.layout.input_dialog, null, false);
		//noinspection ConstantConditions
		final EditText input = (EditText) viewInflated.findViewById(R.id.input);
		builder.setView(viewInflated);
		// Set up the buttons
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reports shorter than three characters are not sent and the field gets an error
				// message instead.
				if (input.getText().toString().length() < 3) {
					input.setError(getString(R.string.report_text_too_short));
				} else {
					dialog.dismiss();
					text_report[0] = input.getText().toString();
					HashMap<String, String> mHash = new HashMap<String, String>();
					// user_token carries the viewer's user id, user_name the reported profile's
					// username and content the report text; REPORT routes the reply back to
					// checkDataFromTask.
					mHash.put("user_token", "" + mPref.getUSER_ID());
					mHash.put("user_name", userName);
					mHash.put("content", text_report[0]);
					new TaskPostCustome(ProfileUserActivity.this, API.POST_REPORT_USER, mHash, REPORT).execute();
				}
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.show();
	}

	/**
	 * Fetches JSON from API.GET_USER_INFOR followed by username, a slash and the viewer token (for
	 * username demo and token 42 the path ends in demo/42), parses it with Gson into UserClass and
	 * keeps its data in the outer mUser.
	 */
	class LoadUserData extends AsyncTask<Void, Void, Void> {
		Activity ac;
		String userName, token;
		View acView;

		public LoadUserData(Activity ac, String userName, String token, View acView) {
			this.ac = ac;
			this.userName = userName;
			this.token = token;
			this.acView = acView;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				URL url = new URL(API.GET_USER_INFOR + userName + "/" + token);
				Log.wtf(TAG, API.GET_USER_INFOR + userName + " --");
				Reader reader = Parse.getData(url);
				if (reader != null) {

					UserClass userClass = new com.google.gson.GsonBuilder().create().fromJson(reader, UserClass.class);
					// Assigned on the worker thread; AsyncTask runs onPostExecute on the UI thread
					// only after doInBackground returns, so the value is visible there.
					mUser = userClass.getData();
				} else {
					mUser = null;
				}
			} catch (Exception e) {
				// On an exception mUser keeps its previous value, which is null on the first load.
				System.err.println("Error data");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// The adapter receives mUser even when it is null; the empty catch means any
				// failure while binding or filling leaves the header partly filled with no message
				// shown.
				mPagerAdapter = new DemoPagerAdapter(getSupportFragmentManager(), mUser, "user");
				mMagicHeaderViewPager.setPagerAdapter(mPagerAdapter);

				setUpView(acView);

				setDataToView();
			} catch (Exception ex) {
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Blur image background
	 */
	@SuppressLint("NewApi")
	public Bitmap BlurImage(Bitmap input) {
		Bitmap bitmap = null;
		try {
			RenderScript rsScript = RenderScript.create(this);
			Allocation alloc = Allocation.createFromBitmap(rsScript, input);

			ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));
			blur.setRadius(15);
			blur.setInput(alloc);

			bitmap = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
			Allocation outAlloc = Allocation.createFromBitmap(rsScript, bitmap);

			blur.forEach(outAlloc);
			outAlloc.copyTo(bitmap);

			rsScript.destroy();
		} catch (Exception ex) {
			bitmap = input;
		}

		return bitmap;

	}


	@Override
	public void checkDataFromTask(Response respond, int TRACK) {
		if (TRACK == REPORT)
			new HandleRespond(TRACK, respond).execute();
	}


	/**
	 * Parses the reply's status and message on a worker thread, then on the UI thread shows a
	 * success snackbar, a snackbar with the server's message, or a failure toast.
	 */
	class HandleRespond extends AsyncTask<Void, Void, Void> {
		int status, TRACK;
		String message;
		Response response;


		public HandleRespond(int TRACK, Response response) {
			this.response = response;
			this.TRACK = TRACK;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Example: {"status":200,"message":"success"} counts as success because the match
			// ignores case, while {"status":400,"message":"Name taken"} shows "Name taken" as a
			// failure snackbar.
			if (status == 200 && "Success".equalsIgnoreCase(message)) {
				if (TRACK == REPORT) {
					UtilMethods.showSnackBar(getCurrentFocus(), getString(R.string.show_success), true);
				}
			} else if (message != null && !message.equalsIgnoreCase("")) {
				UtilMethods.showSnackBar(getCurrentFocus(), message, false);
			} else {
				if (TRACK == REPORT)
					Toast.makeText(ProfileUserActivity.this, getString(R.string.show_fail), Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(aVoid);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Reading the body blocks on the network and can be done only once per response,
				// which is why it happens here rather than in onPostExecute.
				JSONObject obj = new JSONObject(response.body().string());
				Log.wtf("Respond", obj.toString());
				// If status is not an integer or a key is missing, the exception leaves status at
				// 0 (or 200 when only the message is missing) and message null. onPostExecute then
				// falls through to the failure toast.
				status = (Integer) obj.get("status");

				message = (String) obj.get("message");
			} catch (Exception ex) {
				Log.wtf("ProductDetailActivity", ex.toString() + " -- ");
			}
			return null;
		}
	}
}
