/*
 * Runs the main screen: a toolbar, a navigation drawer, and a three-tab pager of video lists that
 * can be narrowed to one category picked in the drawer. onCreate builds the views once. onResume
 * refreshes the category list and, for a signed-in session, the drawer header, profile and
 * unread-notification count from the API controllers. A network-state listener binds the
 * UploadWorker service when connectivity returns and unbinds it when connectivity is lost. The
 * unread counter view is held in a static field so that the static updateNotification can bump it
 * from outside the activity.
 */
package talvilix.app.cj.view.activity.content;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseInstallation;

import java.util.ArrayList;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.CategoryController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.NotificationController;
import talvilix.app.cj.controller.api.UserController;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.MenuModel;
import talvilix.app.cj.models.PagerChildModel;
import talvilix.app.cj.models.response.CategoryListModel;
import talvilix.app.cj.models.response.NotificationListModel;
import talvilix.app.cj.models.response.base.CategoryModel;
import talvilix.app.cj.models.response.user.UserProfile2Model;
import talvilix.app.cj.oldversion.utils.UploadWorker;
import talvilix.app.cj.service.NetworkStateReceiver;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.activity.content.explore.ExploreActivity;
import talvilix.app.cj.view.activity.content.search.SearchActivity;
import talvilix.app.cj.view.activity.settings.SettingsActivity;
import talvilix.app.cj.view.activity.upload.ChooseSourceActivity;
import talvilix.app.cj.view.activity.user.NotificationActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileActivity;
import talvilix.app.cj.view.adapter.base.BasePagerAdapter;
import talvilix.app.cj.view.adapter.content.NavigationMenuRecyclerAdapter;
import talvilix.app.cj.view.fragment.authentication.SignInFragment;
import talvilix.app.cj.view.fragment.authentication.SignUpFragment;
import talvilix.app.cj.view.fragment.content.home.MostPopularFragment;
import talvilix.app.cj.view.fragment.content.home.RecentUpdateFragment;
import talvilix.app.cj.view.fragment.content.home.RecommendedFragment;

/**
 * Receives networkAvailable and networkUnavailable callbacks from the NetworkStateReceiver that
 * onCreate registers.
 */
public class HomeActivity extends BaseActivity implements NetworkStateReceiver.NetworkStateReceiverListener {

	/**
	 * Set and cleared only by the mConnection callbacks, so it tracks whether the service
	 * connection is currently live.
	 */
	private boolean mBound;
	/**
	 * Obtained from the binder in onServiceConnected; it is null until the first connection.
	 */
	private UploadWorker mUploadWorker;

	private DrawerLayout 			mDrawerLayout;
	private ActionBarDrawerToggle 	mDrawerToggle;
	private RecyclerView            mRecyclerView;
	private NavigationMenuRecyclerAdapter mRecyclerAdapter;

	/**
	 * Static so updateNotification can reach it without an instance; it stays null until
	 * onCreateOptionsMenu has run.
	 */
	private static TextView         mTextViewNotificationCounter;

	/**
	 * The same list instance is given to the navigation adapter; getListCategory refills it in
	 * place and then notifies the adapter, rather than assigning a new list.
	 */
	private ArrayList<CategoryModel> mItemList = new ArrayList<>();
	private View                    mViewOnLogged;
	private View                    mViewNotLogged;
	private ImageView 				mImageViewAvatar;
	private TextView 				mTextViewUsername;
	private TextView 				mTextViewStatus;
	private TextView                mTextViewHistory;
	private ImageView               mImageViewToolbarLogo;

	/**
	 * Pixel size passed to every loadAvatar call so the cached and refreshed avatars load at one
	 * size.
	 */
	private int                     mWidthAvatar;

	private ViewPager mViewPager;
	private TabLayout mTabLayout;

	private PreferenceHelper mPreferenceHelper;
	private NetworkStateReceiver mNetworkStateReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_content_home);

		mWidthAvatar = getResources().getDimensionPixelSize(R.dimen.image_avatar_medium);
		mPreferenceHelper = PreferenceHelper.getInstance();
		
		// Any exception is caught and logged, so a launch without the push payload key just skips
		// this step.
		try {
			Intent intent = getIntent();
			// getExtras returns null when the intent carries no extras, and the resulting
			// exception is caught. Only a launch carrying the push payload key opens the
			// notification list on top of home.
			if (intent.getExtras().containsKey("com.parse.Data")) {
				startActivity(new Intent(this, NotificationActivity.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

			
		ViewStub stubHeader = (ViewStub) findViewById(R.id.view_stub);
	    stubHeader.setLayoutResource(R.layout.view_app_bar);
	    stubHeader.inflate();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle(null);
		mImageViewToolbarLogo = (ImageView) findViewById(R.id.image_view_toolbar_logo);
		// The logo fills the toolbar height and takes whatever width its drawable's aspect ratio
		// gives, since adjustViewBounds is on.
		mImageViewToolbarLogo.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		mImageViewToolbarLogo.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		mImageViewToolbarLogo.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageViewToolbarLogo.setAdjustViewBounds(true);
		mImageViewToolbarLogo.setImageResource(R.drawable.img_logo_netcj);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Invalidating the menu on open and close makes onPrepareOptionsMenu run again, which
		// hides search and notifications while the drawer is open.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				invalidateOptionsMenu();
			}
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerToggle.syncState();

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));

		ArrayList<MenuModel> beforeItems = new ArrayList<>();
		// Resets the toolbar to the logo, clears the category highlight with position -1, and
		// rebuilds the pager with unfiltered fragments, as onCreate does.
		beforeItems.add(new MenuModel(MenuModel.ITEM_VIEW_TYPE_TITLE, getString(R.string.navigation_menu_home), new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Update UI
				setTitle(null);
				mImageViewToolbarLogo.setImageResource(R.drawable.img_logo_netcj);
				mDrawerLayout.closeDrawers();

				mRecyclerAdapter.setSelectedPosition(-1);
				mRecyclerAdapter.notifyDataSetChanged();

				ArrayList<PagerChildModel> fragmentList = new ArrayList<>();

				String[] titles = ApplicationMain.getInstance().getResources().getStringArray(R.array.titles_tab_home);
				// The tabs take titles in the order 1, 0, 2, so the recent tab comes first even
				// though its title is the second array entry.
				fragmentList.add(new PagerChildModel(titles[1], RecentUpdateFragment.newInstance()));
				fragmentList.add(new PagerChildModel(titles[0], RecommendedFragment.newInstance()));
				fragmentList.add(new PagerChildModel(titles[2], MostPopularFragment.newInstance()));

				BasePagerAdapter pagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), fragmentList);
				mViewPager.setAdapter(pagerAdapter);
				mTabLayout.setupWithViewPager(mViewPager);
			}
		}));
		// Tapping the category section header asks the server for the list again.
		beforeItems.add(new MenuModel(MenuModel.ITEM_VIEW_TYPE_SECTION, getString(R.string.navigation_menu_category), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListCategory();
			}
		}));

		ArrayList<MenuModel> afterItems = new ArrayList<>();
		afterItems.add(new MenuModel(MenuModel.ITEM_VIEW_TYPE_SECTION, getString(R.string.navigation_menu_preference)));
		afterItems.add(new MenuModel(MenuModel.ITEM_VIEW_TYPE_TITLE, getString(R.string.navigation_menu_settings), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
				startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
			}
		}));

		// The drawer rows are built from three parts: the fixed items before, the server
		// categories in mItemList, and the fixed items after.
		mRecyclerAdapter = new NavigationMenuRecyclerAdapter(mItemList, beforeItems, afterItems);
		mRecyclerView.setAdapter(mRecyclerAdapter);
		View headerView = getLayoutInflater().inflate(R.layout.view_header_navigation, null);
		mRecyclerAdapter.setHeader(headerView);

		// The header holds two alternative blocks, the signed-in one and the signed-out one;
		// onResume shows exactly one of them.
		mViewOnLogged = headerView.findViewById(R.id.view_on_logged);
		mViewOnLogged.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
				startActivity(new Intent(HomeActivity.this, ProfileActivity.class));
			}
		});

        mImageViewAvatar = (ImageView) headerView.findViewById(R.id.image_view_avatar);
        mImageViewAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
				// The avatar is always clickable. It leads to the profile when signed in and to
				// authentication otherwise.
				if (mPreferenceHelper.isAuthenticated()) {
					startActivity(new Intent(HomeActivity.this, ProfileActivity.class));
				} else {
					startActivity(new Intent(HomeActivity.this, AuthenticationActivity.class));
				}
			}
		});
        mTextViewUsername = (TextView) headerView.findViewById(R.id.text_view_username);
        mTextViewStatus = (TextView) headerView.findViewById(R.id.text_view_status);
		mTextViewHistory = (TextView) headerView.findViewById(R.id.text_view_history);

		mViewNotLogged = headerView.findViewById(R.id.view_not_logged);
		Button buttonSignIn = (Button) headerView.findViewById(R.id.button_sign_in);
		buttonSignIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawers();
				Intent intent = new Intent(HomeActivity.this, AuthenticationActivity.class);
				// The extra names the fragment that AuthenticationActivity should open on, here
				// sign-in and below sign-up, by class simple name.
				intent.putExtra("selectedFragment", SignInFragment.class.getSimpleName());
				startActivity(intent);
			}
		});

		Button buttonSignUp = (Button) headerView.findViewById(R.id.button_sign_up);
		buttonSignUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDrawerLayout.closeDrawers();
				Intent intent = new Intent(HomeActivity.this, AuthenticationActivity.class);
				intent.putExtra("selectedFragment", SignUpFragment.class.getSimpleName());
				startActivity(intent);
			}
		});

	    ViewStub stubFooter = (ViewStub) findViewById(R.id.view_stub_footer);
	    stubFooter.setLayoutResource(R.layout.view_fab);
	    stubFooter.inflate();

	    Button buttonUpload = (Button) findViewById(R.id.button_action);
	    buttonUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uploading requires a session; signed-out users are sent to authentication
				// instead.
				if (mPreferenceHelper.isAuthenticated()) {
					startActivity(new Intent(HomeActivity.this, ChooseSourceActivity.class));
				} else {
					startActivity(new Intent(HomeActivity.this, AuthenticationActivity.class));
				}
			}
		});
	    buttonUpload.setVisibility(View.VISIBLE);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);

		ArrayList<PagerChildModel> fragmentList = new ArrayList<>();

		String[] titles = ApplicationMain.getInstance().getResources().getStringArray(R.array.titles_tab_home);
		fragmentList.add(new PagerChildModel(titles[1], RecentUpdateFragment.newInstance()));
		fragmentList.add(new PagerChildModel(titles[0], RecommendedFragment.newInstance()));
		fragmentList.add(new PagerChildModel(titles[2], MostPopularFragment.newInstance()));

		BasePagerAdapter pagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(pagerAdapter);

		mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
		mTabLayout.setVisibility(View.VISIBLE);
		mTabLayout.setupWithViewPager(mViewPager);
		
		// The receiver is registered for connectivity changes, and its callbacks drive the binding
		// of the upload service.
		try {
			mNetworkStateReceiver = new NetworkStateReceiver();
			mNetworkStateReceiver.addListener(this);
			this.registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both calls share one try because the receiver may not be registered and the service may
		// not be bound; either case throws and is only logged.
		try {
			unregisterReceiver(mNetworkStateReceiver);
			unbindService(mConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unbinds any earlier binding before binding again, so repeated connectivity broadcasts do not
	 * stack bindings. unbindService throws when nothing is bound, and that is caught.
	 * BIND_AUTO_CREATE starts the worker if it is not running.
	 */
	public void networkAvailable() {
		if (mConnection != null) {
			try {
				unbindService(mConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent(this, UploadWorker.class);
		bindService(intent, mConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Acts only if a connection was made. After unbinding, it warns the user when the worker still
	 * holds queued uploads.
	 */
	public void networkUnavailable() {
		if (mBound){
			try {
				unbindService(mConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mUploadWorker.isQueueItemsExisting()) {
				Toast.makeText(getApplicationContext(), getString(R.string.text_status_process_upload_pending), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {

		// The cast assumes the bound service returns an UploadWorker.UploadBinder. bindQueueItems
		// runs on every reconnect.
		public void onServiceConnected(ComponentName className, IBinder service) {
		
			mBound = true;
			UploadWorker.UploadBinder binder = (UploadWorker.UploadBinder) service;
			mUploadWorker = binder.getService();
			mUploadWorker.bindQueueItems();
			
		}

		public void onServiceDisconnected(ComponentName className) {
			
			mBound = false;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the drawer categories are refetched each time the screen comes
		// back.
		getListCategory();

		// The header is first filled from cached session values so it shows at once; getProfile
		// then overwrites it with server data and saves that data back to the session.
		if (mPreferenceHelper.isAuthenticated()) {
			mViewOnLogged.setVisibility(View.VISIBLE);
			RequestImageHelper.loadAvatar(mImageViewAvatar, mPreferenceHelper.getSessionString("image_user"), mWidthAvatar);
			mTextViewUsername.setText(mPreferenceHelper.getSessionString("name"));
			// A session status of length 0 hides the status line instead of showing an empty row.
			if (mPreferenceHelper.getSessionString("status").length() > 0) {
				mTextViewStatus.setVisibility(View.VISIBLE);
				mTextViewStatus.setText(mPreferenceHelper.getSessionString("status"));
			} else {
				mTextViewStatus.setVisibility(View.GONE);
			}

			// Builds text such as "2015, 12 videos" from two session strings.
			String strHistory = mPreferenceHelper.getSessionString("join_since") + ", " + mPreferenceHelper.getSessionString("videos") + " videos";
			mTextViewHistory.setText(strHistory);

			mViewNotLogged.setVisibility(View.GONE);
			getProfile();
			getListNotification();

			// Register this installation for push notifications
			NotificationController.register(ParseInstallation.getCurrentInstallation().getInstallationId(), mPreferenceHelper.getSessionString("userId"));

		} else {
			mViewOnLogged.setVisibility(View.GONE);
			mViewNotLogged.setVisibility(View.VISIBLE);
			mImageViewAvatar.setImageResource(R.drawable.img_default_avatar);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_menu_home, menu);
		// The notification entry uses a custom action view, so clicks arrive at the view's own
		// listener and not at onOptionsItemSelected.
		final MenuItem menuNotification = menu.findItem(R.id.action_menu_notification);
		menuNotification.getActionView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPreferenceHelper.isAuthenticated()) {
					// Opening the notification list clears the badge locally. Both the visibility
					// and the text are reset so updateNotification restarts counting from an empty
					// string.
					mTextViewNotificationCounter.setVisibility(View.GONE);
					mTextViewNotificationCounter.setText("");
					startActivity(new Intent(HomeActivity.this, NotificationActivity.class));
				} else {
					startActivity(new Intent(HomeActivity.this, AuthenticationActivity.class));
				}
			}
		});
		mTextViewNotificationCounter = (TextView) menuNotification.getActionView().findViewById(R.id.text_view_notification_counter);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Checked against mRecyclerView, the drawer content view; called again after each
		// invalidateOptionsMenu from the drawer toggle.
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mRecyclerView);
	    menu.findItem(R.id.action_menu_notification).setVisible(!drawerOpen);
	    menu.findItem(R.id.action_menu_search).setVisible(!drawerOpen);
	    return super.onPrepareOptionsMenu(menu);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle consume the home/hamburger press before the menu ids are checked.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
			case R.id.action_menu_search:
				startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.action_menu_profile:
            	if (mPreferenceHelper.isAuthenticated()) {
					startActivity(new Intent(this, ProfileActivity.class));
				} else {
					startActivity(new Intent(this, AuthenticationActivity.class));
				}
                return true;
			case R.id.action_menu_explore:
				startActivity(new Intent(this, ExploreActivity.class));
				return true;
			case R.id.action_menu_live_tv:
				startActivity(new Intent(this, StreamTVActivity.class));
				return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	private void getListCategory() {
		// The listener is only acted on when status is true and item is non-null.
		CategoryController.getList(61, new GeneralController.ConsumeApiListener<CategoryListModel>() {
			@Override
			public void onReceive(boolean status, String message, CategoryListModel data) {
				if (status && (data.item != null)) {
					// An empty list keeps the previous categories, but the adapter is still
					// notified below.
					if (data.item.size() != 0) {
						mItemList.clear();
						mItemList.addAll(data.item);

						// The click listener is replaced on each successful fetch. It resolves the
						// tapped row through the adapter position of the clicked view.
						mRecyclerAdapter.setListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								final CategoryModel model = (CategoryModel) mRecyclerAdapter.getSelectedItem(mRecyclerView.getChildAdapterPosition(view));
								setTitle(model.category);
								// Resource 0 clears the logo so the category name set as title
								// shows in its place.
								mImageViewToolbarLogo.setImageResource(0);
								mDrawerLayout.closeDrawers();

								ArrayList<PagerChildModel> fragmentList = new ArrayList<>();

								String[] titles = ApplicationMain.getInstance().getResources().getStringArray(R.array.titles_tab_home);
								// Same tab order as the home item, but each fragment gets the
								// category id. model.id must be a numeric string, or parseInt
								// throws.
								fragmentList.add(new PagerChildModel(titles[1], RecentUpdateFragment.newInstance(Integer.parseInt(model.id))));
								fragmentList.add(new PagerChildModel(titles[0], RecommendedFragment.newInstance(Integer.parseInt(model.id))));
								fragmentList.add(new PagerChildModel(titles[2], MostPopularFragment.newInstance(Integer.parseInt(model.id))));

								BasePagerAdapter pagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), fragmentList);
								mViewPager.setAdapter(pagerAdapter);
								mTabLayout.setupWithViewPager(mViewPager);

								// Records the chosen category under a "Category - " label, for
								// example "Category - Music".
								sendAnalytics("Category - " + model.category);
							}
						});
					}
					mRecyclerAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void getProfile() {
		UserController.getProfile(mPreferenceHelper.getSessionString("userId"), new GeneralController.ConsumeApiListener<UserProfile2Model>() {
			@Override
			public void onReceive(boolean status, String message, UserProfile2Model data) {
				// Only the first profile entry is used, and only when the list is non-empty.
				if (status && (data.item != null) && (data.item.size() > 0)) {
					RequestImageHelper.loadAvatar(mImageViewAvatar, data.item.get(0).image_user, mWidthAvatar);
					mTextViewUsername.setText(data.item.get(0).name);
					if (data.item.get(0).verified.equals("1")) {
						Drawable img = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_verify);
						if (img != null) {
							// The verify icon is a square whose side is the username view's
							// measured height minus twice its top padding; a 60 px view with 6 px
							// padding gives a 48x48 icon. Before the view is measured this is 0 or
							// negative.
							img.setBounds(0, 0, mTextViewUsername.getMeasuredHeight() - (mTextViewUsername.getPaddingTop() * 2), mTextViewUsername.getMeasuredHeight() - (mTextViewUsername.getPaddingTop() * 2));
							mTextViewUsername.setCompoundDrawables(null, null, img, null);
						}
					} else {
						// Clears any icon left from an earlier verified profile.
						mTextViewUsername.setCompoundDrawables(null, null, null, null);
					}
					if (data.item.get(0).status.length() > 0) {
						mTextViewStatus.setVisibility(View.VISIBLE);
						mTextViewStatus.setText(data.item.get(0).status);
					} else {
						mTextViewStatus.setVisibility(View.GONE);
					}

					String strHistory = data.item.get(0).join_since + ", " + data.item.get(0).videos + " videos";
					mTextViewHistory.setText(strHistory);

					// Saves the fresh profile to the session so the next onResume shows it before
					// the request returns.
					mPreferenceHelper.updateUser(data);
				}
			}
		});
	}

	private void getListNotification() {
		NotificationController.getList(99, 0, 0, new GeneralController.ConsumeApiListener<NotificationListModel>() {
			@Override
			public void onReceive(boolean status, String message, NotificationListModel data) {
				// count_not_read arrives as a string and must parse as an int.
				if (status && (data.result != null ) && data.result.count_not_read != null) {
					int countNotRead = Integer.parseInt(data.result.count_not_read);
					// The menu may not be created yet when the response arrives, so the counter
					// may still be null.
					if (mTextViewNotificationCounter != null) {
						if (countNotRead == 0) {
							mTextViewNotificationCounter.setVisibility(View.GONE);
						} else {
							mTextViewNotificationCounter.setVisibility(View.VISIBLE);
							// Counts above 10 show as "10+": 10 shows "10", and 11 shows "10+".
							mTextViewNotificationCounter.setText(countNotRead > 10 ? "10+" : String.valueOf(countNotRead));
						}
					}
				}
			}
		});
	}

	/**
	 * Adds one to the badge without a server round trip: an empty badge becomes "1", a numeric
	 * value grows by one, and "10+" stays as it is. A null counter or non-numeric text throws, and
	 * that is caught and logged.
	 */
	public static void updateNotification() {
		try {
			String countNotification = mTextViewNotificationCounter.getText().toString();
			if (countNotification.equals("")) {
				mTextViewNotificationCounter.setText("1");
			} else if (!countNotification.equals("10+")) {
				mTextViewNotificationCounter.setText(String.valueOf(Integer.parseInt(countNotification) + 1));
			}
			mTextViewNotificationCounter.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBack() {
        // A back press first closes an open drawer; only a back press with the drawer closed is
        // passed to the base behaviour.
        if (mDrawerLayout.isDrawerOpen(mRecyclerView)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBack();
        }
    }
}
