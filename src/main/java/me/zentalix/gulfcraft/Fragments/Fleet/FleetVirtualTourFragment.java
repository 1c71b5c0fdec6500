/*
 * Shows one virtual tour of a fleet item in a WebView beneath a sized top menu. onCreate reads the
 * item and the tour from the arguments bundle. onActivityCreated then copies the screen size from
 * MainActivity, sizes and wires the top menu, finds the views and loads the tour's address. Both
 * doTopMenu and doLayout call getView(), so they must run after onCreateView has inflated the
 * layout, and init needs the fleet and tour that onCreate set. The item and fleet fields are
 * static, so every instance of this fragment shares them and sees whatever the most recently
 * created one stored.
 */
package me.zentalix.gulfcraft.Fragments.Fleet;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.zentalix.gulfcraft.Data.FleetData.Fleet;
import me.zentalix.gulfcraft.Data.FleetData.FleetItem;
import me.zentalix.gulfcraft.Data.FleetData.VirtualTour;
import me.zentalix.gulfcraft.Fragments.FragmentSharing;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class FleetVirtualTourFragment extends Fragment 
{
	static Fleet mFleet;
	static FleetItem mItem;
	/**
	 * Set from the "virtualTour" argument written by the listing fragment; it stays null when the
	 * fragment is created without arguments.
	 */
	VirtualTour mVirtualTour;
	
	ImageView topMenuImageView;
	RelativeLayout coloredMargin;
	WebView virtualTourWebView;
	
	int screenHeight;
	int screenWidth;
	
	public FleetVirtualTourFragment() {
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
        if (bundle != null) 
        {
        	mItem = (FleetItem)bundle.get("item");
        	// The parent fleet supplies the id and colour used to paint the header in init.
        	mFleet = mItem.getParentFleet();
        	mVirtualTour = (VirtualTour)bundle.get("virtualTour");
        }
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{	
        View rootView = inflater.inflate(R.layout.fragment_fleet_virtual_tour, container, false);
        return rootView;
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		screenHeight = MainActivity.screenHeight;
		screenWidth = MainActivity.screenWidth;
		
		doTopMenu();
		doLayout();
	}
	
	void doTopMenu() 
    {
   	 	// The menu takes a tenth of the screen height, truncated by integer division: a 1920 px
   	 	// tall screen gives 192 px, a 1285 px screen gives 128 px.
   	 	int topMenuHeight = screenHeight*10/100;
   	 	
   	 	// Top Menu Layout height [the other params are match_parent]
   	 	RelativeLayout menuLayout = (RelativeLayout)getView().findViewById(R.id.topMenuRelativeLayout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)menuLayout.getLayoutParams();
		params.height = topMenuHeight;
		menuLayout.setLayoutParams(params);
		
		// Top Menu Back button
		Button back = (Button)getView().findViewById(R.id.topMenuBackButton);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)back.getLayoutParams();
		back.setLayoutParams(params1);
		
		back.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 // Back goes through the activity, so it pops the fragment back stack entry added
				 // when this fragment was opened.
				 getActivity().onBackPressed();
			 }
		});
		
		// Top Menu Home button
		Button home =(Button)getView().findViewById(R.id.topmenuhomebutton);
		RelativeLayout.LayoutParams params2 =(RelativeLayout.LayoutParams)home.getLayoutParams();
		home.setLayoutParams(params2);
		
		home.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				
				// Home starts a MainActivity and then finishes the current activity, so the app
				// returns to its start screen rather than walking back through the fragment stack.
				Intent intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(), MainActivity.class);
				startActivity(intent);
				
				getActivity().finish();
			 }
		});
		
		// Top Menu Share button
		Button share = (Button)getView().findViewById(R.id.topMenuShareButton);
		RelativeLayout.LayoutParams params3 =(RelativeLayout.LayoutParams)share.getLayoutParams();
		share.setLayoutParams(params3);
		
		share.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				
				// Share puts a FragmentSharing into this fragment's own container (getId()) and
				// passes the current item; the back stack entry lets Back return to the tour.
				FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
   				
   				// Define the transitions
   				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
   				
   				// Create the shared fragment
   				FragmentSharing sharedFragment = new FragmentSharing();
   		        Bundle args = new Bundle();
   		        args.putSerializable("item", mItem);
   		        sharedFragment.setArguments(args);
   		        
   		        // Replace the old fragment and add it to the stack
   		        fragmentTransaction.replace(getId(), sharedFragment);
   		        fragmentTransaction.addToBackStack(null);
   		        fragmentTransaction.commit();
			 }
		});
		
		// Logo
		ImageView logo = (ImageView)getView().findViewById(R.id.gulfCraftLogoImageView);
		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams)logo.getLayoutParams();
		logo.setLayoutParams(params4);
    }
	
	void doLayout()
	{
		topMenuImageView = (ImageView)getView().findViewById(R.id.topMenuImageView);
		coloredMargin = (RelativeLayout)getView().findViewById(R.id.coloredMarginLayout);
		
		virtualTourWebView = (WebView)getView().findViewById(R.id.virtualTourWebView);
		
		init();	
	}
	
	void init()
	{	
		// The header picture is chosen from the fleet id; see GetTopCategoryImageResourcesId for
		// the mapping.
		topMenuImageView.setImageResource(GetTopCategoryImageResourcesId(mFleet.getId()));
		// Color.parseColor throws IllegalArgumentException when the fleet colour is not a form it
		// accepts, such as "#RRGGBB" or a named colour.
		coloredMargin.setBackgroundColor(Color.parseColor(mFleet.getColor()));
		
		// History, form data and cache (including disk files, because of true) are cleared before
		// each load, so the tour opens without state from an earlier page.
		virtualTourWebView.clearHistory();
		virtualTourWebView.clearFormData();
		virtualTourWebView.clearCache(true);
		
		// Setup the web view
		WebSettings webViewSettings = virtualTourWebView.getSettings();		
		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setAppCacheEnabled(true);
		webViewSettings.setBuiltInZoomControls(true);
		webViewSettings.setSaveFormData(true);
		
		// Returning true after loading the URL in the same view keeps every followed link inside
		// this WebView instead of handing it to another app.
		virtualTourWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) 
			{
				// Hide the WebView while the page loads
				view.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Display the web view
				view.setVisibility(View.VISIBLE);
			}
		});
		
		virtualTourWebView.loadUrl(mVirtualTour.getRemoteObjectAbsoluteURI());
	}
	
	/**
	 * Maps fleet ids 0 to 5 to their header drawables; any other id leaves the result at -1.
	 */
	int GetTopCategoryImageResourcesId(int fleetId)
	{
		int imgId = -1;
		switch (fleetId)
		{
			case 0:
				imgId = R.drawable.fleetmajestyyachtswhite;
				break;
			case 1:
				imgId = R.drawable.fleetsilvercraftwhite;
				break;
			case 2:
				imgId = R.drawable.fleetoryxwhite;
				break;
			case 3:
				imgId = R.drawable.fleetgulfcollectionwhite;
				break;
			case 4:
				imgId = R.drawable.fleetutilityserieswhite;
				break;
			case 5:
				imgId = R.drawable.fleetfavorites;
				break;
			default:
				break;
		}
		return imgId;
	}
}
