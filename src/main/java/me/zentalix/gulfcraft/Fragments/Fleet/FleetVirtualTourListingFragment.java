/*
 * Lists the virtual tours of one fleet item as tappable rows, each with a remotely loaded
 * thumbnail, the tour title, an arrow and a separator line. onCreate reads the item from the
 * arguments. onActivityCreated sizes and wires the top menu, and doLayout then finds the views and
 * calls init, which paints the header in the fleet colour and adds one row per tour built by
 * GetLayout. Every row size is a percentage of the screen size copied from MainActivity. Each row
 * asks MainActivity.manager for its thumbnail through RequestImage, and a tap replaces this
 * fragment with a FleetVirtualTourFragment for that tour.
 */
package me.zentalix.gulfcraft.Fragments.Fleet;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.zentalix.gulfcraft.Data.FleetData.Fleet;
import me.zentalix.gulfcraft.Data.FleetData.FleetItem;
import me.zentalix.gulfcraft.Data.FleetData.VirtualTour;
import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.Fragments.FragmentSharing;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class FleetVirtualTourListingFragment extends Fragment 
{
	/**
	 * Taken from the "item" argument; it and the fleet derived from it stay null when no arguments
	 * are given.
	 */
	FleetItem mItem;
	Fleet mFleet;
	
	int screenHeight, screenWidth;
	
	ImageView topMenuImageView;
	RelativeLayout coloredMargin;
	RelativeLayout titledColoredMargin;
	TextView titleTextView;
	
	LinearLayout scrollViewLayout;
	
	/**
	 * Replaced on every RequestImage call, so after init it holds only the last row's handler;
	 * each callback still writes to the ImageView it captured.
	 */
	RemoteResourceHandler imageHandler;
	Bitmap bmp;
	
	public FleetVirtualTourListingFragment() {
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
        if (bundle != null) 
        {
        	mItem = (FleetItem)bundle.get("item");
        	mFleet = mItem.getParentFleet();
        }
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{	
        View rootView = inflater.inflate(R.layout.fragment_fleet_virtual_tour_listing, container, false);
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
   	 	// A tenth of the screen height in whole pixels: a 1920 px tall screen gives a 192 px menu.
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
				
				// Share swaps this fragment's container for a FragmentSharing carrying the current
				// item and records it on the back stack, so Back returns to the list.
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
		titledColoredMargin = (RelativeLayout)getView().findViewById(R.id.titleColoredLayout);
		
		titleTextView = (TextView)getView().findViewById(R.id.titleTextView);
		// The header and section labels use the shared default typeface from Configuration.
		titleTextView.setTypeface(Configuration.DEFAULT_FONT);
		
		TextView tourTextView = (TextView)getView().findViewById(R.id.virtualTourTextView);
		tourTextView.setTypeface(Configuration.DEFAULT_FONT);
		
		scrollViewLayout = (LinearLayout)getView().findViewById(R.id.virtualTourScrollViewLayout);
		
		init();	
	}
	
	void init()
	{	
		topMenuImageView.setImageResource(GetTopCategoryImageResourcesId(mFleet.getId()));
		coloredMargin.setBackgroundColor(Color.parseColor(mFleet.getColor()));
		
		// The title band uses the same fleet colour as the side margin; Color.parseColor throws if
		// that string is not a form it accepts.
		titledColoredMargin.setBackgroundColor(Color.parseColor(mFleet.getColor()));
		titleTextView.setText(mItem.getTitle());
		
		// Rows are added in list order; an empty list leaves the scroll view with no rows.
		ArrayList<VirtualTour> virtualTours = mItem.getVirtualTours();
		
		for (final VirtualTour tour : virtualTours)
		{
			// Create the GUI elements
			RelativeLayout row = GetLayout(tour);
			
			// Add it to the scroll view
			scrollViewLayout.addView(row);
		}
	}
	

	/**
	 * Builds a RemoteResourceHandler whose three Handler callbacks decode the returned bytes into
	 * imageView, then hands the request to the shared resource manager. Handlers built without a
	 * Looper bind to the calling thread's looper, here the main thread, because this runs from
	 * onActivityCreated.
	 */
	void RequestImage(final ImageView imageView, VirtualTour tour)
	{
			//Instantiate an image request handler
            imageHandler = new RemoteResourceHandler();
            imageHandler.setDidCancel(new Handler() {
                public void handleMessage(Message resp) {
					
                    ResponseDescriptor resourceResponse = (ResponseDescriptor) resp.obj;
					
					// A system-cancelled response still carries bytes and is shown like a finished
					// one; any other cancel type leaves the image unchanged.
					if(resourceResponse.getCancelType() == ResponseDescriptor.CancelationType.SystemCanceled)
					{
						byte[] data = resourceResponse.getResponseData();
					
						//Release resource of imageView
						imageView.setImageDrawable(null);
					
						//Load the new image stream
						bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
						
						imageView.setImageBitmap(bmp);
					}
                }
            });
			
			// A failed request does nothing, so the row keeps an empty thumbnail.
			imageHandler.setDidFail(new Handler() {
                public void handleMessage(Message responseDesc) {
                    
                }
            });
			
			imageHandler.setDidFinish(new Handler() {
                public void handleMessage(Message resp) {
                    
                    // The finished response's bytes become the thumbnail in the same way as a
                    // system-cancelled one.
                    ResponseDescriptor resourceResponse = (ResponseDescriptor) resp.obj;
					
					byte[] data = resourceResponse.getResponseData();
					
					//Release resource of imageView
					imageView.setImageDrawable(null);
					
					//Load the new image stream
					bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
					
					imageView.setImageBitmap(bmp);
				}
            });
			
			//Prepare the request object
            Uri imageUri;
			try{
				// A parse exception leaves imageUri null; the request is still passed to the
				// manager, with a null URI and no identifier.
				imageUri = Uri.parse(tour.getImageUrl());
				
			}catch(Exception ex)
				{imageUri=null;}
            
            //Instantiate request object
            RequestDescriptor imageRequest = new RequestDescriptor();
            imageRequest.setUri(imageUri);
            
            //Check if exists because parse exception may have thown while creating the uri from string and returned null obj (handled by catch)
            if(imageUri!=null)
            //Set image cashing ID to be last path segemnt of the image uri
			imageRequest.setIdentifier(imageUri.getLastPathSegment());
			
			
            //Associate request with resource manager
            MainActivity.manager.RequestResourceImage(imageRequest, imageHandler);
	}
	
	RelativeLayout GetLayout(final VirtualTour tour)
	{
		RelativeLayout row = new RelativeLayout(getActivity().getApplicationContext());
		
		// Each row is the full screen width and 26% of its height: a 1080 by 1920 screen gives
		// 1080 by 499 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight*26/100);
		row.setLayoutParams(params);
		
		// Image
		ImageView virtualTourImageView = new ImageView(getActivity().getApplicationContext());
		virtualTourImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// On 1080 by 1920 the thumbnail is 324 by 441 px, inset 64 px from the left and 19 px from
		// the top.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth*30/100, screenHeight*23/100);
		params1.leftMargin = screenWidth*6/100;
		params1.topMargin = screenHeight*1/100;
		
		RequestImage(virtualTourImageView, tour);
		
		virtualTourImageView.setLayoutParams(params1);
		
		row.addView(virtualTourImageView);
		
		// Description 
		TextView descTextView = new TextView(getActivity().getApplicationContext());
		descTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		descTextView.setTextColor(Color.BLACK);
		descTextView.setTypeface(Configuration.DEFAULT_FONT);
		descTextView.setTextSize(18);
		
		// The text runs from 40% to 90% of the width (432 to 972 px on a 1080 px screen), and its
		// height stops 2 px short of the row so it ends where the separator begins.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(screenWidth*50/100, screenHeight*26/100 - 2);
		params2.leftMargin = screenWidth*40/100;
		params2.topMargin = 0;
		
		descTextView.setLayoutParams(params2);
		descTextView.setText(tour.getTitle());
		
		row.addView(descTextView);
		
		// Arrow
		ImageView arrowImageView = new ImageView(getActivity().getApplicationContext());
		arrowImageView.setImageResource(R.drawable.rightarrow);
		
		// The arrow is 30% of the row height and centred vertically: a 499 px row gives a 149 px
		// arrow, top 249 - 74 = 175 px, left 972 px on a 1080 px screen.
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (screenHeight*26/100)*30/100);
		params3.leftMargin = screenWidth*90/100;
		params3.topMargin = (screenHeight*26/100)/2 - ((screenHeight*26/100)*15/100);
		
		arrowImageView.setLayoutParams(params3);
		
		row.addView(arrowImageView);
		
		// Separator
		ImageView separatorImageView = new ImageView(getActivity().getApplicationContext());
		separatorImageView.setImageResource(R.drawable.horizontalseparator);
		separatorImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 3);
		// The separator is a 3 px line drawn from 2 px above the row's bottom edge.
		params4.topMargin=screenHeight*26/100 - 2;
		
		separatorImageView.setLayoutParams(params4);
		
		row.addView(separatorImageView);
		
		// Set the link which goes to the virtual tour
		row.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 // Tapping a row opens its tour; the pop animations are 0, so Back returns to the
				 // list without an animation.
				 FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
				
				 // Define the transitions
				 fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, 0, 0);
				
				 // Create the virtual tour fragment
				 FleetVirtualTourFragment virtualTourFragment = new FleetVirtualTourFragment();
				 Bundle args = new Bundle();
				 
				 // The keys "item" and "virtualTour" must match the ones
				 // FleetVirtualTourFragment.onCreate reads.
				 args.putSerializable("item", mItem);
				 args.putSerializable("virtualTour", tour);
				 
				 virtualTourFragment.setArguments(args);
		        
				 // Replace the old fragment and add it to the stack
				 fragmentTransaction.replace(getId(), virtualTourFragment);
				 fragmentTransaction.addToBackStack(null);
				 fragmentTransaction.commit();
			 }
		});
		
		
		return row;
	}
	
	/**
	 * Same mapping as in FleetVirtualTourFragment: fleet ids 0 to 5 pick a header drawable, and
	 * any other id returns -1.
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
