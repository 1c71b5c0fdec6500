/*
 * Builds the home screen. Every widget is sized as a percentage of the screen, the three section
 * buttons and six share buttons swap in other fragments, and a weather panel is filled in.
 * onActivityCreated copies the screen size from MainActivity and runs the layout methods. It then
 * installs a Handler on the activity's weather manager and asks that manager for weather. A reply
 * reaches initWeatherData, which fills the text views. The condition icon comes from a bundled
 * asset with the same file name as the icon url, or is downloaded through a RemoteResourceHandler
 * when no such asset can be shown. The section buttons read loaded feeds from MainActivity.manager
 * and restart the activity when a feed is missing.
 */
package me.zentalix.gulfcraft.Fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.zentalix.gulfcraft.Data.CompanyData.Company;
import me.zentalix.gulfcraft.Data.FleetData.Fleet;
import me.zentalix.gulfcraft.Data.ServicesData.Service;
import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.WeatherHandlerDescriptor;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.Fragments.Company.CompanyFragment;
import me.zentalix.gulfcraft.Fragments.Fleet.FleetFragment;
import me.zentalix.gulfcraft.Fragments.Services.ServicesFragment;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.GlobalConfiguration.Globals.Section;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;
import me.zentalix.gulfcraft.XMLParser.BlogXmlParser;

/**
 * Reads static state from MainActivity: screen size, fragmentManager, manager and weatherManager.
 * These need to be set before this fragment's activity is created, or sizes come out as zero and
 * the lookups fail.
 */
public class MainFragment extends Fragment {

	/**
	 * Copied from MainActivity in onActivityCreated. Every size and margin below is an integer
	 * percentage of these two values, multiplied before dividing so the truncation happens only
	 * once.
	 */
	int screenHeight = 0;
	int screenWidth = 0;
	/**
	 * Replaced by each call to initializeWeatherImageHandler and passed with the icon download
	 * request.
	 */
	RemoteResourceHandler imageHandler;
	/**
	 * Holds the most recent icon decoded from downloaded bytes, the one shown in
	 * temperatureIndicatorImageView.
	 */
	Bitmap bmp;
	BlogXmlParser blogParser;
	/**
	 * These weather views are looked up in doWeather and written by initWeatherData, so doWeather
	 * has to run before any weather reply is handled.
	 */
	TextView todayLabel;
	TextView weatherLocationTextView;
	TextView currentDateTextView;
	TextView temperatureTextView;
	TextView windSpeedTextView;
	TextView windDirectionTextView;
	TextView pressureTextView;
	ImageView temperatureIndicatorImageView;
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		return rootView;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Screen size must be copied before the do methods, which all divide it into percentages.
		// Those methods read views through getView(), which is available only once onCreateView
		// has returned.
		screenHeight = MainActivity.screenHeight;
		screenWidth = MainActivity.screenWidth;
		
		doLayout();
		doSharing();
		
		doWeather();
		doBlog();
		doButtons();
		((MainActivity) getActivity()).setAnalyticsScreen("Main");
		
		// A Handler built without a Looper binds to the calling thread's looper, here the main
		// thread, so handleMessage may touch views. It is stored before RequestWeather is called
		// below. A null obj shows the location toast; any other obj is cast to
		// WeatherHandlerDescriptor.
		MainActivity.weatherManager.WeatherHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.obj == null) {
					Toast toast =  Toast.makeText(getActivity().getApplicationContext(), "We cannot define your location check your GPS", Toast.LENGTH_LONG);
					toast.show();
				}
				else {
					WeatherHandlerDescriptor descriptor = (WeatherHandlerDescriptor) msg.obj;
					initWeatherData(descriptor);
				}
			}
		};
		
		// The system LocationManager is handed to the weather manager together with the request.
		LocationManager mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		MainActivity.weatherManager.RequestWeather(mLocationManager);
	}
	

	
	/**
	 * Sets the three section buttons to 30% of screen width and 10% of screen height each, with a
	 * 1% gap before the second and third, and moves their row down by 25% of the screen height.
	 * The buttons take 90% of the width and the two gaps 2%.
	 */
	void doLayout() {
		// For example, a 1080x1920 screen gives 324 px for button width, 192 px for button height
		// (10% of screen height) and a 480 px top margin.
		int width30in100 = screenWidth * 30 / 100;
		int height10in100 = screenHeight * 10 / 100;
		
		RelativeLayout topMainLayout = (RelativeLayout) getView().findViewById(R.id.mainButtonsRelativeLayout);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)topMainLayout.getLayoutParams();
		param.topMargin = screenHeight * 25 / 100;
		topMainLayout.setLayoutParams(param);

		// Company button
		Button companyButton = (Button) getView().findViewById(R.id.companyButton);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)companyButton.getLayoutParams();
        layoutParams.width = width30in100;
        layoutParams.height = height10in100;
        companyButton.setLayoutParams(layoutParams);

        Button fleetButton = (Button) getView().findViewById(R.id.fleetButton);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)fleetButton.getLayoutParams();
        layoutParams2.width = width30in100;
        layoutParams2.height = height10in100;
        // A 1080 px wide screen gives a 10 px gap.
        layoutParams2.leftMargin = screenWidth * 1/100;
        fleetButton.setLayoutParams(layoutParams2);
        
        Button servicesButton = (Button) getView().findViewById(R.id.servicesButton);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams)servicesButton.getLayoutParams();
        layoutParams3.width = width30in100;
        layoutParams3.height = height10in100;
        layoutParams3.leftMargin = screenWidth * 1/100;
        servicesButton.setLayoutParams(layoutParams3);
        
        
	}
	
	/**
	 * Styles the blog panel: a translucent white background, 25% of screen width by 25% of height,
	 * a two-line text view and a 1 px separator 95% of the panel width. On a 1080x1920 screen the
	 * panel is 270x480 px and the separator 256 px wide.
	 */
	void doBlog() {
	    FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
	    fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
		
	    ColorDrawable drawable= new ColorDrawable();
	    drawable.setColor(Color.WHITE);
	    // Alpha runs from 0 to 255, so 70 leaves the white mostly see-through.
	    drawable.setAlpha(70);
	    
	    int blogWidth = screenWidth * 25 / 100;
	    int blogHeight = screenHeight * 25 / 100;
	    
	    // Blog Relative Layout setup
	    RelativeLayout blogLayout = (RelativeLayout) getView().findViewById(R.id.blogRelativeLayout);
	    blogLayout.setBackgroundDrawable(drawable);
	    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)blogLayout.getLayoutParams();
        param.width = blogWidth;
        param.height = blogHeight;
        param.topMargin = screenHeight * 1 / 100;
        param.leftMargin = screenWidth * 5 / 100;
        blogLayout.setLayoutParams(param);
        
        // Blog TextView
        TextView blogTextView = (TextView) getView().findViewById(R.id.blogTextView);
        // Padding is in raw pixels, while setTextSize(17) uses scaled pixels, the TextView default
        // unit.
        blogTextView.setPadding(10, 0, 10, 0);
        blogTextView.setTypeface(Configuration.DEFAULT_FONT);
        blogTextView.setMaxLines(2);
        blogTextView.setTextSize(17);
        
        // Horizontal separator
        ImageView imageView = (ImageView) getView().findViewById(R.id.blogSeparatorImageView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
        layoutParams.width = blogWidth * 95 / 100;
        layoutParams.height = 1;
        imageView.setLayoutParams(layoutParams);
	}

	
	/**
	 * The weather panel is 25% of screen width by 35% of height. It splits into a top part (60% of
	 * the height less 10 px) and a bottom part (41%) with a 10 px top margin. The date and
	 * temperature take the left 70% of the width, and the condition icon is a square on the right.
	 * On 1080x1920 the panel is 270x672 px, the top part 393 px and the bottom part 275 px.
	 */
	void doWeather() {
		int weatherWidth = screenWidth * 25 / 100;
	    int weatherHeight = screenHeight * 35 / 100;
		
		// Weather Relative Layout
		RelativeLayout weatherLayout = (RelativeLayout) getView().findViewById(R.id.weatherRelativeLayout);
		weatherLayout.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)weatherLayout.getLayoutParams();
		param.width = weatherWidth;
		param.height = weatherHeight;
		param.topMargin = screenHeight * 2 / 100;
		param.leftMargin = screenWidth * 5 / 100;
		weatherLayout.setLayoutParams(param);
		
		// Weather Top Relative Layout
	    RelativeLayout weatherTopLayout = (RelativeLayout) getView().findViewById(R.id.weatherTopRelativeLayout);
	    RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams)weatherTopLayout.getLayoutParams();
        param1.width = weatherWidth;
        param1.height = (weatherHeight * 60 / 100) - 10;
        weatherTopLayout.setLayoutParams(param1);
        
        // Weather Bottom Relative Layout
        RelativeLayout weatherBottomLayout = (RelativeLayout) getView().findViewById(R.id.weatherBottomRelativeLayout);
        RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams)weatherBottomLayout.getLayoutParams();
        param2.width = weatherWidth;
        param2.height = weatherHeight * 41 / 100;
        param2.topMargin = 10;
        weatherBottomLayout.setLayoutParams(param2);
        
        // Weather top horizontal separator
        ImageView imageView = (ImageView) getView().findViewById(R.id.weatherHorizontalSeparatorImageView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
        layoutParams.width = weatherWidth * 90 / 100;
        layoutParams.height = 2;
        layoutParams.leftMargin = weatherWidth * 5 / 100;
        layoutParams.topMargin = weatherHeight * 15 / 100;
        imageView.setScaleType(ScaleType.FIT_XY);
        imageView.setLayoutParams(layoutParams);
        
        // todayTextView
        todayLabel = (TextView) getView().findViewById(R.id.todayTextView);
        todayLabel.setTypeface(Configuration.DEFAULT_FONT,Typeface.BOLD);
        
        // Today location TextView
        weatherLocationTextView = (TextView) getView().findViewById(R.id.locationTextView);
        weatherLocationTextView.setTypeface(Configuration.DEFAULT_FONT);
        
        // Current date TextView
        currentDateTextView = (TextView) getView().findViewById(R.id.currentDateTextView);
        // New LayoutParams replace those from the layout file, so any relative rules set there for
        // this view are dropped and only the margins place it. The date sits 5 px below the
        // separator line at 15% of the panel height.
        RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(weatherWidth * 70 / 100,LayoutParams.WRAP_CONTENT);
        param3.topMargin = (weatherHeight * 15 / 100) + 5;
        param3.leftMargin = weatherWidth * 5 / 100;
        currentDateTextView.setLayoutParams(param3);
        currentDateTextView.setTypeface(Configuration.DEFAULT_FONT);

        // Temperature TextView
        temperatureTextView = (TextView) getView().findViewById(R.id.temperatureTextView);
        RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(weatherWidth * 70 / 100,LayoutParams.WRAP_CONTENT);
        // The temperature line starts at 22% of the panel height plus 5 px, under the date.
        param4.topMargin = (weatherHeight * 22 / 100) + 5;
        param4.leftMargin = (weatherWidth * 5 / 100);
        param4.bottomMargin = 5;
    	temperatureTextView.setLayoutParams(param4);
    	temperatureTextView.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);

        
        // Temperature indicator image view
    	temperatureIndicatorImageView = (ImageView) getView().findViewById(R.id.weatherSignImageView);
    	temperatureIndicatorImageView.setScaleType(ScaleType.FIT_XY);
        // A square with a side of 30% of the panel width. Its top margin is 30% of the panel
        // height minus 10% of the width, a third of its side. For a 270x672 panel that is an 81 px
        // side, a top margin of 201 - 27 = 174 px and a left margin of 189 px.
        RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(weatherWidth * 30 / 100, weatherWidth * 30 / 100);
        param5.topMargin = (weatherHeight * 30 / 100) - (weatherWidth * 10 / 100);
        param5.leftMargin = (weatherWidth * 70 / 100);
        temperatureIndicatorImageView.setLayoutParams(param5);

		// Same value as the bottom part's height above. Each of the three rows below takes 30% of
		// it, for example 82 px of 275.
		int weatherBottomHeight = weatherHeight * 41 / 100;
		
		// Wind speed text view
        windSpeedTextView = (TextView) getView().findViewById(R.id.windSpeedTextView);
        windSpeedTextView.setTypeface(Configuration.DEFAULT_FONT);
        RelativeLayout.LayoutParams param6 = (LayoutParams) windSpeedTextView.getLayoutParams();
        param6.height = weatherBottomHeight * 30 / 100;
        param6.bottomMargin = weatherBottomHeight * 4 / 100;
        windSpeedTextView.setLayoutParams(param6);
        
        // Wind direction text view
        windDirectionTextView = (TextView) getView().findViewById(R.id.windDirectionTextView);
        windDirectionTextView.setTypeface(Configuration.DEFAULT_FONT);
        RelativeLayout.LayoutParams param7 = (LayoutParams) windDirectionTextView.getLayoutParams();
        param7.height = weatherBottomHeight * 30 / 100;
        param7.bottomMargin = weatherBottomHeight * 2 / 100;
        windDirectionTextView.setLayoutParams(param7);
        
        // Pressure text view
        pressureTextView = (TextView) getView().findViewById(R.id.pressureTextView);
        pressureTextView.setTypeface(Configuration.DEFAULT_FONT);
        windDirectionTextView.setTypeface(Configuration.DEFAULT_FONT);
        RelativeLayout.LayoutParams param8 = (LayoutParams) pressureTextView.getLayoutParams();
        param8.height = weatherBottomHeight * 30 / 100;
        param8.bottomMargin = weatherBottomHeight * 4 / 100;
        pressureTextView.setLayoutParams(param8);
        
        // Wind speed image view
        ImageView windSpeedImageView = (ImageView) getView().findViewById(R.id.windSpeedImageView);
        RelativeLayout.LayoutParams param9 = (LayoutParams) windSpeedImageView.getLayoutParams();
        param9.height = weatherBottomHeight * 30 / 100;
        // The first two icons use top margins where their text views use bottom margins, with 4%
        // and 2%. The pressure icon uses a 4% bottom margin like its text.
        param9.topMargin = weatherBottomHeight * 4 / 100;
        windSpeedImageView.setLayoutParams(param9);
        
        // Wind direction image view
        ImageView windDirectionImageView = (ImageView) getView().findViewById(R.id.windDirectionImageView);
        RelativeLayout.LayoutParams param10 = (LayoutParams) windDirectionImageView.getLayoutParams();
        param10.height = weatherBottomHeight * 30 / 100;
        param10.topMargin = weatherBottomHeight * 2 / 100;
        windDirectionImageView.setLayoutParams(param10);
        
        // Pressure image view
        ImageView pressureImageView = (ImageView) getView().findViewById(R.id.pressureImageView);
        RelativeLayout.LayoutParams param11 = (LayoutParams) pressureImageView.getLayoutParams();
        param11.height = weatherBottomHeight * 30 / 100;
        param11.bottomMargin = weatherBottomHeight * 4 / 100;
        pressureImageView.setLayoutParams(param11);
	}
	
	
	/**
	 * Lays out the row of six share buttons: 30% of screen width by 9% of height, 12% above the
	 * bottom and 5% in from the right. Each button opens FragmentWebView with its own index. Each
	 * is a square of 60% of the row height with a right margin of 5% of the row width, and the
	 * last also gets a left margin. On 1080x1920 the row is 324x172 px, the buttons 103 px and the
	 * margins 16 px.
	 */
	void doSharing() {
		// Sharing layout setup
		int socialWidth = screenWidth * 30 / 100;
		int socialHeight = (screenHeight * 9 / 100);
		
		RelativeLayout socialRelativeLayout = (RelativeLayout) getView().findViewById(R.id.sharingRelativeLayout);
		RelativeLayout.LayoutParams layoutSharingParams = (RelativeLayout.LayoutParams)socialRelativeLayout.getLayoutParams();
		layoutSharingParams.width = socialWidth;
		layoutSharingParams.height = socialHeight;
		layoutSharingParams.bottomMargin = screenHeight * 12 / 100;
		layoutSharingParams.rightMargin = screenWidth * 5 / 100;
		socialRelativeLayout.setLayoutParams(layoutSharingParams);
		
		// Sharing linked in button setup
	      Button button = (Button) getView().findViewById(R.id.linkedInImageButton);
	      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)button.getLayoutParams();
	      layoutParams.height = socialHeight * 60 / 100;
	      layoutParams.width = socialHeight * 60 / 100;
	      layoutParams.rightMargin = socialWidth * 5 / 100;
	      button.setLayoutParams(layoutParams);
	      button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Indexes follow the order the buttons are set up here, 1 to 6, and reach
					// FragmentWebView as its "id" argument.
					onShareClicked(1);
				}
			});
	      
	        // Sharing google plus button setup
		  Button button2 = (Button) getView().findViewById(R.id.googlePlusButton);
	      RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)button2.getLayoutParams();
	      layoutParams2.height = socialHeight * 60 / 100;
	      layoutParams2.width = socialHeight * 60 / 100;
	      layoutParams2.rightMargin = socialWidth * 5 / 100;
	      button2.setLayoutParams(layoutParams2);
	      button2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onShareClicked(2);
				}
			});
	      
	        // Sharing youtube setup
		   Button button3 = (Button) getView().findViewById(R.id.youtubeButton);
	      RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams)button3.getLayoutParams();
	      layoutParams3.height = socialHeight * 60 / 100;
	      layoutParams3.width = socialHeight * 60 / 100;
	      layoutParams3.rightMargin = socialWidth * 5 / 100;
	      button3.setLayoutParams(layoutParams3);
	      button3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onShareClicked(3);
				}
			});
	      
	        // Sharing twitter setup
		  Button button4 = (Button) getView().findViewById(R.id.twitterImageButton);
	      RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams)button4.getLayoutParams();
	      layoutParams4.height = socialHeight * 60 / 100;
	      layoutParams4.width = socialHeight * 60 / 100;
	      layoutParams4.rightMargin = socialWidth * 5 / 100;
	      button4.setLayoutParams(layoutParams4);
	      button4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onShareClicked(4);
				}
			});
	      
	        // Sharing facebook setup
		  Button button5 = (Button) getView().findViewById(R.id.facebookImageButton);
	      RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams)button5.getLayoutParams();
	      layoutParams5.height = socialHeight * 60 / 100;
	      layoutParams5.width = socialHeight * 60 / 100;
	      layoutParams5.rightMargin = socialWidth * 5 / 100;
	      button5.setLayoutParams(layoutParams5);
	      button5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onShareClicked(5);
				}
			});
	      
	        // Sharing news feed setup
		  Button button6 = (Button) getView().findViewById(R.id.newsFeedImageButton);
	      RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams)button6.getLayoutParams();
	      layoutParams6.height = socialHeight * 60 / 100;
	      layoutParams6.width = socialHeight * 60 / 100;
	      layoutParams6.rightMargin = socialWidth * 5 / 100;
	      layoutParams6.leftMargin = socialWidth * 5 / 100;
	      button6.setLayoutParams(layoutParams6);
	      button6.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onShareClicked(6);
				}
			});
	      
	        // Sharing share button style
	      Button shareButton = (Button) getView().findViewById(R.id.shareButton);
	      RelativeLayout.LayoutParams layoutShareParams = (RelativeLayout.LayoutParams)shareButton.getLayoutParams();
	      layoutShareParams.bottomMargin =  screenHeight * 15 / 100;
	      layoutShareParams.rightMargin = screenWidth * 5 / 100;
	      shareButton.setLayoutParams(layoutShareParams);
	      
		   // The share button is hidden and the row of share buttons shown straight away, so the
		   // row needs no tap to appear.
		   shareButton.setVisibility(View.GONE);
		   socialRelativeLayout.setVisibility(View.VISIBLE);
		   
		    // Starting an animation does not change the view's visibility flag, so the row keeps
		    // the VISIBLE state set just above.
		    Animation a= AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fadeout);
	        socialRelativeLayout.startAnimation(a);
	}
	

	
	/**
	 * Wires the company, fleet and services buttons. Each reads its section from
	 * MainActivity.manager.feedsCollection and restarts the app when that entry is null. Otherwise
	 * it puts the entry in a Bundle as a Serializable, replaces this fragment with the section
	 * fragment, adds the step to the back stack and disables the tapped button.
	 */
	void doButtons() {
	    // One transaction, with slide animations for enter, exit and back-stack pops, is shared by
	    // all three listeners. A FragmentTransaction accepts a single commit. Any exception from
	    // replace or commit is caught and dropped, leaving the screen as it is.
	    final FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
	    fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
	    
		// Company button click
		Button button = (Button) getView().findViewById(R.id.companyButton);
		    button.setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	
		        	// The cast has to match what the manager stored under Section.Company. A null
		        	// entry means the feed is not there, and the app restarts instead of
		        	// navigating.
		        	Company companyArg = (Company) MainActivity.manager.feedsCollection.get(Section.Company);
		        	if (companyArg == null) {
		        		restartApp();
		        		return;
		        	}
		        	
		        	try {
			        	CompanyFragment companyFragment = new CompanyFragment();
		                Bundle args = new Bundle();
		                args.putSerializable("company", companyArg);
			        	companyFragment.setArguments(args);
		                // getId() is this fragment's container id, so the section fragment takes
		                // its place in the same container, and addToBackStack lets Back return
		                // here.
		                fragmentTransaction.replace(getId(), companyFragment);
		                fragmentTransaction.addToBackStack(null);
		                fragmentTransaction.commit();
		                // Disabling the tapped button blocks repeat taps on it.
		                v.setEnabled(false);
		        	} catch(Exception e) {}
		         }
		    });
		
	      
		// Fleet button click
		Button button2 = (Button) getView().findViewById(R.id.fleetButton);
		button2.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	        	@SuppressWarnings("unchecked")
				ArrayList<Fleet> fleets = (ArrayList<Fleet>) MainActivity.manager.feedsCollection.get(Section.Fleet);
	        	if (fleets == null) {
	        		restartApp();
	        		return;
	        	}
	              			        	
	        	try {
	        	FleetFragment fleetFragment = new FleetFragment();
                Bundle args = new Bundle();
                args.putSerializable("fleets", fleets);
                fleetFragment.setArguments(args);
                fragmentTransaction.replace(getId(), fleetFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                v.setEnabled(false);
	        	} catch(Exception e) {}
	         }
	    });
		
	      
	    // Services button click
		Button button3 = (Button) getView().findViewById(R.id.servicesButton);
		button3.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	
	        	// Same flow as the company button, with the Services entry stored under the
	        	// "service" key.
	        	Service servicesArg = (Service) MainActivity.manager.feedsCollection.get(Section.Services);
	        	if (servicesArg == null) {
	        		restartApp();
	        		return;
	        	}
	        	try {
	        		ServicesFragment servicesFragment= new ServicesFragment();
	                Bundle args = new Bundle();
	                args.putSerializable("service", servicesArg );
	        		servicesFragment.setArguments(args);
	                fragmentTransaction.replace(getId(), servicesFragment);
	                fragmentTransaction.addToBackStack(null);
	                fragmentTransaction.commit();
	                v.setEnabled(false);
	        	}catch(Exception e){}
	         }
	    });
	}
	
	
	/**
	 * Fills the weather panel from one reply: today's date, temperature in degrees Celsius, wind
	 * speed in km/h, a 16-point compass direction and pressure in hPa. The place name and the
	 * condition icon are each posted as a Runnable to a Handler on the current thread. They
	 * therefore run after this method returns and after the text views are set.
	 */
	void initWeatherData(final WeatherHandlerDescriptor descriptor) {
		// An answer without conditions (the service's error) leaves the widget as it was.
		if (descriptor.temperature == null) return;
		
	       final String temperatureImageIndicatorUrl = descriptor.temperatureImageUrl;
		
	    // get date
        Calendar today = Calendar.getInstance();
        // The date comes from the device clock, not from the reply.
        CharSequence date = DateFormat.format("dd MMMM yyyy", today.getTime());
	    currentDateTextView.setText(date);
	    
	    Handler locationHandler = new Handler();
	    // GetLocationName calls the Geocoder synchronously, so posting only delays the call; it
	    // still runs on this thread when the message is handled. Longitude goes first to match
	    // GetLocationName's parameter order.
	    locationHandler.post(new Runnable() {
	        public void run() {
	        	weatherLocationTextView.setText(GetLocationName(descriptor.longitude, descriptor.latitude));
	        }
	    });

	    // Show temperature
	    temperatureTextView.setText(descriptor.temperature + " ℃");
	   
	    // Show wind speed
	    windSpeedTextView.setText(descriptor.windSpeed + " km/h");
	   
	    // Show wind diraction
	    windDirectionTextView.setText(getDirection(Float.valueOf(descriptor.windDirection)));
	    
	    // Show pressure
	    pressureTextView.setText(descriptor.pressure + " hPa");
	    
	    // Use the bundled image if present, otherwise load it from the url
	    
	    Handler mainHandler = new Handler();
	    
	    // The icon is downloaded only when the bundled asset cannot be shown. The request carries
	    // the fixed identifier "1", and its results arrive through the freshly built imageHandler.
	    mainHandler.post(new Runnable() {
	        public void run() {
	           
			    if (!tryGetLocalImage(temperatureImageIndicatorUrl)) {
			    	initializeWeatherImageHandler();
			    	RequestDescriptor request = new RequestDescriptor();
			    	request.setIdentifier(String.valueOf(1));
			    	request.setUri(Uri.parse(temperatureImageIndicatorUrl));
			    	MainActivity.manager.RequestResourceImage(request, imageHandler);
			    }
	        }
	    });
	   
	}
	
	/**
	 * Returns true when the bundled asset named after the url's last path segment was shown; false
	 * when the url cannot be parsed, has no last path segment, or the asset is missing or fails to
	 * decode, so the caller then downloads the image.
	 */
	boolean tryGetLocalImage(String url) {
		String lastPathSegment;
		try {
			Uri uri = Uri.parse(url);
			lastPathSegment = uri.getLastPathSegment();
		} 
		catch (Exception e) {
			return false;
		}
		
		if (lastPathSegment == null) {
			return false;	
		}
		
		try {
			InputStream ims = getDrawable(lastPathSegment);
			Bitmap local = BitmapFactory.decodeStream(ims);
			// The stream is closed after decoding whatever the result. The null check covers a
			// missing asset, for which getDrawable returns null.
			if (ims != null)
				ims.close();
			if (local == null)
				return false;
			temperatureIndicatorImageView.setImageBitmap(local);
		} 
		catch (Exception ex) {
			return false;
		}
		return true;
		
	}
	
	/**
	 * Opens the asset at wsymbol/ plus the trimmed name; for example, "x.png " opens
	 * wsymbol/x.png. Returns null when the asset cannot be opened. A non-null stream belongs to
	 * the caller, who must close it.
	 */
	public InputStream getDrawable(String filepath) {
		AssetManager mgr = getActivity().getResources().getAssets();
		InputStream in = null;
		try{ 
		  	in = mgr.open("wsymbol/"  + filepath.trim());
		} catch(IOException e){

		}
		return in;
	}
	
	
	
    /**
     * Builds a fresh RemoteResourceHandler with three callbacks. On finish, and on a cancel of
     * type SystemCanceled, the response bytes are decoded into bmp and shown after the old image
     * is cleared. A failure leaves the view unchanged. Each callback reposts its work to a new
     * Handler on the thread running handleMessage.
     */
    void initializeWeatherImageHandler() {
   
    	imageHandler = new RemoteResourceHandler();
        
        imageHandler.setDidCancel(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final ResponseDescriptor descriptor = (ResponseDescriptor)msg.obj;
                if (descriptor.getCancelType() == ResponseDescriptor.CancelationType.SystemCanceled) {
                	new Handler().post(new Runnable() {
                        public void run() {
    	                	byte[] arr = descriptor.getResponseData();
    	                	temperatureIndicatorImageView.setImageDrawable(null);
    	    			    // decodeByteArray returns null for bytes it cannot decode, and then
    	    			    // the view stays empty because the old image was already removed.
    	    			    bmp =  BitmapFactory.decodeByteArray(arr, 0, arr.length);
    	    			    temperatureIndicatorImageView.setImageBitmap(bmp);
                        }
                    });
                    
                }
            }
        });
        
        // Nothing happens on failure, so whatever the indicator view showed before stays.
        imageHandler.setDidFail(new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        });
        
        imageHandler.setDidFinish(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final ResponseDescriptor descriptor = (ResponseDescriptor)msg.obj;
                new Handler().post(new Runnable() {
                    public void run() {
                    	byte[] arr = descriptor.getResponseData();
                    	temperatureIndicatorImageView.setImageDrawable(null);
    				    bmp =  BitmapFactory.decodeByteArray(arr, 0, arr.length);
    				    temperatureIndicatorImageView.setImageBitmap(bmp);
                    }
                });
           }
        });
    }
    
	
	
	
	
	
	/**
	 * Reverse-geocodes the point with English names and returns the admin area, the top-level
	 * region name, of the first match. Returns an empty string when the Geocoder cannot be
	 * created, no address comes back, or the lookup throws IOException.
	 */
	String GetLocationName(double longitude, double latitude) {
		String name = "";
		Geocoder myLocation;
		try {
			myLocation = new Geocoder(getActivity().getApplicationContext(), Locale.ENGLISH);
		} 
		catch(Exception e) { 
			return name;
		}
		
	    List<Address> myList;
		try {
			// Geocoder takes latitude first, so the arguments are swapped back here. A maxResults
			// of 1 asks for a single address.
			myList = myLocation.getFromLocation(latitude,longitude, 1);
		    if(myList != null && !myList.isEmpty()) {
		    	Address address = myList.get(0);
		        if(address != null) {
		        	name = address.getAdminArea();
		        }
		        else {
		        	name = "";
		        }
		    }
		    else {
		    	name = "";
		    }
	    
		} catch (IOException e) {
		}
		return name;
	}
	
	/**
	 * Replaces this fragment with a FragmentWebView whose "id" argument is the tapped index. A new
	 * transaction is built on every call, so each tap commits its own. The back stack entry lets
	 * Back return here.
	 */
	void onShareClicked(int index) {
		FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
	    fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
	    
        FragmentWebView fragmentWebView = new FragmentWebView();
        Bundle args = new Bundle();
        args.putInt("id", index);
        fragmentWebView.setArguments(args);
        fragmentTransaction.replace(getId(), fragmentWebView);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
	}
	
	/**
	 * Maps a bearing in degrees to one of 16 compass points, each 22.5 degrees wide and centered
	 * on its direction; adding 11.25 shifts the boundaries by half a sector. For 100 degrees, (100
	 * + 11.25) / 22.5 = 4.94 truncates to 4, giving E. For 350, 361.25 / 22.5 = 16.06 gives 16,
	 * and % 16 wraps it to N. Expects a bearing of zero or more.
	 */
	String getDirection(float degree) {
	    final String[] dirs = { "N", "NNE", "NE", "ENE", "E", "ESE", "SE",
	          "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW" };
	    
	    return dirs[(int) ((degree + 11.25) / 22.5) % dirs.length];
	}
	
	/**
	 * Starts MainActivity again with an explicit Intent and then finishes the current activity.
	 * The section buttons call it when their feed entry is null.
	 */
	void restartApp() {
		Intent intent = new Intent();
		intent.setClass(getActivity().getApplicationContext(), MainActivity.class);
		startActivity(intent);
		getActivity().finish();
	}

}
