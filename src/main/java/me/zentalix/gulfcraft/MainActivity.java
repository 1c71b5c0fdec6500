package me.zentalix.gulfcraft;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import me.zentalix.gulfcraft.Fragments.MainFragment;
import me.zentalix.gulfcraft.GCM.CommonUtilities;
import me.zentalix.gulfcraft.GCM.GCMRegistrar;
import me.zentalix.gulfcraft.GCM.ServerUtilities;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.GlobalConfiguration.Globals;
import me.zentalix.gulfcraft.Managers.ContentManager;
import me.zentalix.gulfcraft.Managers.WeatherManager;

public class MainActivity extends FragmentActivity {

	public static int screenWidth;
	public static int screenHeight;
	public static WeatherManager weatherManager;

	public static ContentManager manager;

	//SplashScreen Class Variable
	SplashScreenPlaceHolder splashScreen;

	public static class SplashScreenPlaceHolder extends Fragment {
		public static interface IFinishLoading {
			void onFinish();
		}

		/**
		 * Polls every 100 ms and sends one message to delayedDelegate after 150 ticks (150 × 100 =
		 * 15000 ms, about 15 s), then stops. With no handler set, it keeps counting until
		 * cancelled.
		 */
		class IdleTimeOut implements Runnable {
			int idleTimeOutTracker = 0;
			boolean cancelFlag = false;

			@Override
			public void run() {
				while (true) {
					if (cancelFlag)
						break;

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}

					// The handler is checked here, so a handler set after 15 s fires on the next
					// tick.
					if ((idleTimeOutTracker * 100) >= 15000 && delayedDelegate != null) {
						delayedDelegate.sendMessage(new Message());
						cancelFlag = true;
						break;
					} else {
						idleTimeOutTracker++;
					}
				}
			}

			public void setOperationFinished() {
				cancelFlag = true;
			}

			Handler delayedDelegate;

			public void setOnOperationDelayed(Handler d) {
				delayedDelegate = d;
			}
		}

		public SplashScreenPlaceHolder() {
			super();
			// Binds to MainActivity.manager, which onCreate creates first. A splash restored
			// before that (after the process was killed) finds none; onCreate replaces it. The
			// Handler binds to the looper of the constructing thread.
			if (MainActivity.manager != null)
			MainActivity.manager.UIHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Globals.Section section = (Globals.Section) msg.obj;
					// The check runs before the increment, so the Company or Fleet message that
					// raises the counter to 1 does not finish. Any later message of any section
					// does. For example, Company then Fleet finishes on Fleet. With no delegate,
					// messages are only counted.
					if (delegate != null && sectionsCounter >= 1) {
						if (idleTimeOut != null)
							idleTimeOut.setOperationFinished();
						delegate.onFinish();
					}else if (section == Globals.Section.Company || section == Globals.Section.Fleet){
						sectionsCounter++;
					}
				}
			};
		}

		IFinishLoading delegate;

		public void setOnFinishLoading(IFinishLoading finish) {
			this.delegate = finish;
		}

		View rootView;
		Thread downloadFeedsThread;
		IdleTimeOut idleTimeOut;
		int sectionsCounter = 0;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_splash_screen,
					container, false);
			LinearLayout layout = (LinearLayout) rootView
					.findViewById(R.id.splahScreenLinearLayout);
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// Runs 15 s later, when the fragment may be detached and getActivity() may return
			// null. The catch absorbs that, so the delay toast is simply skipped.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						Toast t = Toast
								.makeText(
										getActivity().getApplicationContext(),
										"التحميل يأخذ وقتاً أكثر مما كان متوقعاً، يرجى الإنتظار",
										Toast.LENGTH_LONG);
						if (t != null)
							t.show();
					} catch (Exception ex) {

					}
				}
			};

			idleTimeOut = new IdleTimeOut();
			idleTimeOut.setOnOperationDelayed(handler);
			Thread timer = new Thread(idleTimeOut);
			timer.start();

			// Requests run in this fixed order off the UI thread. The finish logic in UIHandler
			// counts only Company and Fleet replies.
			downloadFeedsThread = new Thread(new Runnable() {

				@Override
				public void run() {
					manager.requestCompany();
					manager.requestFleet();
					manager.requestServices();

				}
			});
			downloadFeedsThread.start();

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		fragmentManager = getFragmentManager();

		//find the actual device resolution and store the width and height of the device in global variable
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		//set default Font
		Configuration.DEFAULT_FONT = Typeface.createFromAsset(
				getApplicationContext().getAssets(), "fonts/opensans.ttf");


		Configuration.Physical_Path = Globals.GetApplicationPhysicalPath(this
				.getApplicationContext());

		// Get Device Information
		Configuration.DEVICE_IDENTIFIER = Settings.Secure.getString(this
				.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

		Configuration.DEVICE_NAME = android.os.Build.MODEL;

		TelephonyManager tManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		Configuration.OS_VERSION = tManager.getDeviceSoftwareVersion();

		// permitAll lifts thread-policy checks, so disk and network calls on the UI thread are not
		// flagged.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		//initializing Global object for main activity to be used in every section
		manager = new ContentManager(getApplicationContext());
		weatherManager=new WeatherManager();

		//register the device for push notifications
		RegisterDevice();

		//initializing splash screen fragment to request the required data from server
		splashScreen = new SplashScreenPlaceHolder();
		splashScreen
				.setOnFinishLoading(new SplashScreenPlaceHolder.IFinishLoading() {

					@Override
					public void onFinish() {
						removeSplashScreen();
					}
				});

		//add fragment; a splash restored after a rotation has no finish delegate, so this one
		//takes its place
		if (savedInstanceState == null || fragmentManager.findFragmentById(R.id.container) instanceof SplashScreenPlaceHolder)
			fragmentManager.beginTransaction()
					.replace(R.id.container, splashScreen).commit();

	}

	// Google Cloud Messaging client registration
	AsyncTask<Void, Void, Void> mRegisterTask;

	private void RegisterDevice() {
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		// An empty id means the device has no GCM registration yet. Registration then completes
		// asynchronously.
		if (regId.equals("")) {
			GCMRegistrar.register(getApplicationContext(),
					CommonUtilities.SENDER_ID);
		} else { /*
					 * Device is already registered on GCM, check server.
					 */
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				// Sent again on every start, also off the UI thread.
				final Context activity = this;
				new Thread(new Runnable() {
					@Override
					public void run() {
						ServerUtilities.register(activity, regId);
					}
				}).start();
			} else { /*
				 * Try to register again, but not on the UI thread.
				 */
				final Context activity = this;
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						boolean registered = ServerUtilities.register(activity,
								regId);
						/*
						 * At this point all attempts to register with the app
						 * server failed, so we need to unregister the device
						 * from GCM - the app will try to register again when
						 * it is restarted.
						 */
						if (!registered) {
							GCMRegistrar.unregister(activity);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Clears the reference once the background attempt ends.
						mRegisterTask = null;
					}

				};
				mRegisterTask.execute(null, null, null);
			}
		}
	}

	public static FragmentManager fragmentManager;

	@Override
	public void onBackPressed() {

		FragmentManager fm = getFragmentManager();
		// Pops fragments first. The activity's default back action runs only when the stack is
		// empty.
		if (fm.getBackStackEntryCount() > 0) {

			fm.popBackStack();

		} else {
			super.onBackPressed();
			System.gc();
		}
	}

		void removeSplashScreen() {
		if (splashScreen != null) {
			// The splash removal and the main page addition are separate commits into the same
			// container. The user may have left the app meanwhile, so they may come after the
			// state is saved.
			if (!splashScreen.isDetached()) {
				fragmentManager.beginTransaction().remove(splashScreen)
						.commitAllowingStateLoss();
				System.gc();
				// open Main Page
				MainFragment mainFragment = new MainFragment();
				fragmentManager.beginTransaction()
						.add(R.id.container, mainFragment).commitAllowingStateLoss();
				// Done once: later section messages find no splash to remove.
				splashScreen = null;
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Must be paired with activityStop in onStop so the tracker sees each visible session.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	public void setAnalyticsScreen(String screenName) {
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		// The screen name stays set on the tracker and applies to later hits, not just this app
		// view.
		easyTracker.set(Fields.SCREEN_NAME, screenName);
		easyTracker.send(MapBuilder.createAppView().build());
	}

}
