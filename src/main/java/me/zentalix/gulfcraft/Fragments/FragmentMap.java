/*
 * Shows a Google map centred on a place passed in the fragment's arguments, under a top bar with
 * back and home buttons and the place's title. onCreate reads the title, latitude and longitude.
 * onActivityCreated then sizes the bar from the screen height held in MainActivity's static fields
 * and sets up the map. The arguments must therefore be read before either of those steps.
 * onDestroyView takes the nested map fragment out again when this screen itself is removed.
 */
package me.zentalix.gulfcraft.Fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class FragmentMap extends Fragment {
	int screenHeight;
	int screenWidth;
	GoogleMap map;

	/**
	 * Filled from the arguments in onCreate. A missing coordinate key reads as 0, so the map then
	 * centres on latitude 0, longitude 0.
	 */
	String mTitle;
	float mLongitude;
	float mLatitude;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// bundle.get returns null for a missing key, and the title bar then shows no text.
			mTitle = (String) bundle.get("title");
			mLongitude = bundle.getFloat("longitude");
			mLatitude = bundle.getFloat("latitude");
		}
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_map,
								container, false);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Copied before doTopMenu, which sizes the bar from screenHeight.
		screenHeight = MainActivity.screenHeight;
		screenWidth = MainActivity.screenWidth;
		
		doTopMenu();
		
		doMap();
	}

	void doTopMenu() {
		// The bar takes a tenth of the screen height in integer arithmetic: 1920 px gives 192, and
		// 1285 px gives 128 (12850 / 100 truncated).
		int topMenuHeight = screenHeight * 10 / 100;
		
		RelativeLayout relativeLayout =
			(RelativeLayout) getView().findViewById(R.id.topMenuRelativeLayout);
		RelativeLayout.LayoutParams relativeParams =
			(RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
		relativeParams.height = topMenuHeight;
		relativeLayout.setLayoutParams(relativeParams);
		
		// Back
		Button back = (Button) getView().findViewById(R.id.topMenuBackButton);
		RelativeLayout.LayoutParams back_params =
			(RelativeLayout.LayoutParams) back.getLayoutParams();
		back.setLayoutParams(back_params);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves this screen the same way the system back key does.
				getActivity().onBackPressed();
			}
		});
		
		// Home
		Button home = (Button) getView().findViewById(R.id.topMenuHomeButton);
		RelativeLayout.LayoutParams home_params =
			(RelativeLayout.LayoutParams) home.getLayoutParams();
		home.setLayoutParams(home_params);
		
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Starts MainActivity afresh and finishes the current activity, so pressing back
				// from there does not return here.
				Intent i = new Intent();
				i.setClass(getActivity().getApplicationContext(), MainActivity.class);
				startActivity(i);
				getActivity().finish();
			}
		});
		TextView text = (TextView) getView().findViewById(R.id.topMenuTextView);
		text.setTypeface(Configuration.DEFAULT_FONT);
		// The size is in scaled pixels, the unit setTextSize uses when no unit is given.
		text.setTextSize(18);
		text.setText(mTitle);
		
		ImageView logo = (ImageView) getView().findViewById(R.id.gulfCraftLogoImageView);
		
		RelativeLayout.LayoutParams l_params = (RelativeLayout.LayoutParams) logo.getLayoutParams();
		logo.setLayoutParams(l_params);
	}
	
	/**
	 * Looks up the map fragment held under R.id.map in this fragment's manager, then centres the
	 * camera on the stored point and drops a marker there.
	 */
	void doMap() {
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		// null while the map is not ready or the play services are missing or out of date
		if (map == null)
			return;
		LatLng latLng = new LatLng(mLatitude, mLongitude);
		
		// Also shows the device's own location dot; the Maps API needs location permission for
		// this.
		map.setMyLocationEnabled(true);
		// Zoom level 13 is applied at once, with no animation.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
		// The marker has an empty title and snippet, so tapping it shows no info text.
		map.addMarker(new MarkerOptions()
			.title("")
	        .snippet("")
	        .position(latLng));
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
        
        // Remove the nested map fragment so the layout can be inflated again. Only when this
        // screen itself is removed: when the activity goes (home), its fragment manager is
        // destroyed with it and takes no more transactions.
        if (!isRemoving())
            return;
        // Same lookup as in doMap; null when the map fragment is already gone.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.map);
        if (fragment == null)
            return;
        // The commit only schedules the removal, so it takes effect after this method returns;
        // it may come after the activity's state is saved.
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
	}
}
