/*
 * Builds the screen listing one fleet's items in a two-column grid, with a scaled top menu, a
 * coloured banner and a category image. onCreate reads the Fleet from the fragment arguments into
 * static fields. onActivityCreated then sizes the menu, looks up views and builds the rows, in
 * that order. Each grid cell starts its own asynchronous image download. Tapping a cell replaces
 * this fragment with a FleetItemFragment for that item.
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
import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class FleetCategoryListingFragment extends Fragment {
	
	/**
	 * Static, so every instance of this fragment shares the last fleet and item list read in
	 * onCreate.
	 */
	static Fleet mFleet;
	static ArrayList<FleetItem> mItems;
	
	int screenHeight;
	int screenWidth;
	
	RelativeLayout coloredMargin;
	LinearLayout listingTableLayout;
	ImageView categoryImageView;
	Bitmap bmp;
	RemoteResourceHandler imageHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		Bundle data = getArguments();
		// Without arguments the static fields keep whatever an earlier instance stored, and init
		// then uses those values.
		if(data != null) {
			mFleet = (Fleet)data.get("fleet");
			mItems = mFleet.getItems();
			
		}
		
	}
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_fleet_category_listing, container, false);
		return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
		// These come from static fields on MainActivity, which must already hold the screen size,
		// because every size below is a percentage of them.
		screenHeight = MainActivity.screenHeight;
		screenWidth = MainActivity.screenWidth;
    	
    	doTopMenu();
    	doLayout();
    	init();
    }
    
    void doTopMenu() {
    	// Integer math gives 10% of the screen height, for example 1920 * 10 / 100 = 192 pixels.
    	int topMenuHeight = screenHeight * 10 / 100;
    	RelativeLayout menuLayout = (RelativeLayout)getView().findViewById(R.id.topMenuRelativeLayout);
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
    			menuLayout.getLayoutParams();
    	params.height = topMenuHeight;
    	menuLayout.setLayoutParams(params);
    	
    	Button back = (Button)getView().findViewById(R.id.topMenuBackButton);
    	RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)
    			back.getLayoutParams();
    	// The back button, home button and logo get their existing layout parameters back
    	// unchanged; only the menu bar's height is altered.
    	back.setLayoutParams(params1);
		
		back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
    	
    	Button home = (Button)getView().findViewById(R.id.topMenuHomeButton);
    	RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)
    			home.getLayoutParams();
    	home.setLayoutParams(params2);
		
		home.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Home starts MainActivity again and finishes the current activity.
				Intent intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(), MainActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
    	
    	TextView text = (TextView)getView().findViewById(R.id.topMenuTextView);
		text.setTextSize(15);
    	
    	ImageView logo = (ImageView)getView().findViewById(R.id.gulfCraftLogoImageView);
    	RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)
    			logo.getLayoutParams();
    	logo.setLayoutParams(params3);
    }
    
    void doLayout() {
    	coloredMargin = (RelativeLayout)getView().findViewById(R.id.topColoredMarginRelativeLayout);
    	categoryImageView = (ImageView)getView().findViewById(R.id.categoryImageView);
    }
    
    void init() {
    	// getColor() must return a string Color.parseColor accepts, such as "#RRGGBB", or
    	// parseColor throws IllegalArgumentException.
    	coloredMargin.setBackgroundColor(Color.parseColor(mFleet.getColor()));
    	categoryImageView.setImageResource(GetTopCategoryImageResourcesId(mFleet.getId()));
    	
    	listingTableLayout = (LinearLayout)getView().findViewById(R.id.itemsListingTableLayout);
    	
    	float num;
    	int numberOfRow = 0;
    	// mItems.size()/2 is integer division done before the float conversion, so 5 items give
    	// 2.0, which becomes 3 rows. 4 items also give 3 rows, and the third row gets no child
    	// views because both index checks fail.
    	num = mItems.size()/2;
    	// num % 0 is NaN, so the row count is always (int)num + 1
    	if(num % 0 != 0) {
    		numberOfRow = (int)(num) + 1;
    	}
    	
    	int index = 0;
    	// index advances by two per row, so row i holds items 2i and 2i+1.
    	for(int i = 0; i < numberOfRow; i++){
    		
    		//Horizontal layout
    		LinearLayout row = new LinearLayout(getActivity().getApplicationContext());
    		row.setOrientation(LinearLayout.HORIZONTAL);
    		row.setLayoutParams(new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    		
    		// Both bounds checks let the last row hold a single cell, or none at all, without an
    		// IndexOutOfBoundsException.
    		if(index < mItems.size()) {
    			FleetItem item = mItems.get(index);
    			RelativeLayout layout = GetLayout(item);
    			row.addView(layout);
    		}
    		
    		index++;
    		if(index < mItems.size()) {
    			FleetItem item = mItems.get(index);
    			RelativeLayout layout = GetLayout(item);
    			row.addView(layout);
    		}
    		
    		listingTableLayout.addView(row);
    		index++;
    	}
    }
    
    /**
     * Maps fleet ids 0 to 5 to fixed banner drawables. Any other id returns -1.
     */
    int GetTopCategoryImageResourcesId(int id) {
    	int result = -1;
    	
    	switch(id) {
    		case 0: result = R.drawable.fleetmajestyyachts; break;
    		case 1: result = R.drawable.fleetsilvercraft; break;
    		case 2: result = R.drawable.fleetoryx; break;
    		case 3: result = R.drawable.nomadlogotransparent; break;
    		case 4: result = R.drawable.fleetutilityseries; break;
    		case 5: result = R.drawable.fleetfavorites; break;
    		default:;
    	}
    	
    	return result;
    }
    
    /**
     * Builds one grid cell half the screen wide: an image on the left 40%, the title on the right
     * 60%, and a separator line along the bottom.
     */
    RelativeLayout GetLayout(final FleetItem item) {
    	//Whole layout
		RelativeLayout layout = new RelativeLayout(getActivity().getApplicationContext());
		// On a 1080 x 1920 screen a cell is 540 x 384. The image is 540 * 40 / 100 = 216 wide and
		// 382 tall. The text is 324 wide and starts at x = 216.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				screenWidth/2, screenHeight * 20 / 100);
		layout.setLayoutParams(layoutParams);
		
		//Image view (Left)
		ImageView imageView = new ImageView(getActivity().getApplicationContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
				screenWidth/2 * 40 / 100, screenHeight * 20 / 100 - 2);
		imageLayoutParams.leftMargin = 0;
		imageLayoutParams.topMargin = 0;
		
		//Download the image
		this.RequestImage(imageView, item);
		
		imageView.setLayoutParams(imageLayoutParams);
		layout.addView(imageView);
		
		
		//Text view (Right)
		TextView textView = new TextView(getActivity().getApplicationContext());
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.BLACK);
		textView.setTypeface(Configuration.DEFAULT_FONT);
		textView.setTextSize(15);
		
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
				screenWidth/2 * 60 / 100, screenHeight * 20 / 100 - 2);
		textLayoutParams.leftMargin = screenWidth/2 * 40 / 100;
		textLayoutParams.topMargin = 0;
		
		textView.setLayoutParams(textLayoutParams);
		textView.setText(item.getTitle());
		
		layout.addView(textView);
		
		
		//Horizontal Separator
		ImageView separator = new ImageView(getActivity().getApplicationContext());
		separator.setImageResource(R.drawable.horizontalseparator);
		separator.setScaleType(ImageView.ScaleType.FIT_XY);
		
		RelativeLayout.LayoutParams separatorLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 3);
		// The 3-pixel separator starts 2 pixels above the cell's bottom edge, just below the image
		// and text, which are 2 pixels shorter than the cell.
		separatorLayoutParams.topMargin = screenHeight * 20 / 100  - 2;
		
		separator.setLayoutParams(separatorLayoutParams);
		layout.addView(separator);
		
		layout.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View view) {
				FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
		    	fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right
		    			,R.anim.slide_in_left, R.anim.slide_out_right);
		    	FleetItemFragment fleetItemFragment = new FleetItemFragment();
		    	Bundle data = new Bundle();
		    	data.putSerializable("item", item);
		    	fleetItemFragment.setArguments(data);
		    	// getId() is the id of the container holding this fragment, so the item screen
		    	// takes its place. addToBackStack lets Back return to this listing.
		    	fragmentTransaction.replace(getId(), fleetItemFragment);
		    	fragmentTransaction.addToBackStack(null);
		    	fragmentTransaction.commit();
			}
		});
		
		return layout;
    }
    
    
    void RequestImage(final ImageView imageView, final FleetItem item) {
    	// Each call overwrites this field with a new handler. The callbacks capture their own
    	// imageView, so each result lands in the cell that requested it.
    	imageHandler = new RemoteResourceHandler();
    	
    	// The no-argument Handler binds to the Looper of the creating thread, here the UI thread,
    	// so these callbacks may touch views.
    	imageHandler.setDidCancel(new Handler() {
   			@Override
   	        public void handleMessage (Message msg) {
   				ResponseDescriptor result = (ResponseDescriptor)msg.obj;
   				// A cancellation marked SystemCanceled still carries response bytes, and they are
   				// shown as if the download had finished. Other cancel types and failures leave the
   				// image empty.
   				if(result.getCancelType() == ResponseDescriptor.CancelationType.SystemCanceled){
	   				byte[] response = result.getResponseData();
					imageView.setImageDrawable(null);
					// decodeByteArray returns null for bytes it cannot decode, and
					// setImageBitmap(null) then leaves the view blank.
					bmp = BitmapFactory.decodeByteArray(response, 0, response.length);
					imageView.setImageBitmap(bmp);
   				}
   			}
    	});
    	
    	imageHandler.setDidFail(new Handler() {
   			@Override
   	        public void handleMessage (Message msg) {
   				
   			}
    	});
    	
    	imageHandler.setDidFinish(new Handler() {
   			@Override
   	        public void handleMessage (Message msg) {
   				ResponseDescriptor result = (ResponseDescriptor)msg.obj;
   				byte[] response = result.getResponseData();
				imageView.setImageDrawable(null);
				
				bmp = BitmapFactory.decodeByteArray(response, 0, response.length);
				imageView.setImageBitmap(bmp);
   			}
    	});
    	
    	RequestDescriptor request = new RequestDescriptor();
    	
    	Uri uri = null;
    	// If parsing throws, uri stays null and the request is sent with no identifier.
    	try {
    		uri = Uri.parse(item.getImageUrl());
    	} catch(Exception e) {
    		
    	}
    	
    	request.setUri(uri);
		
    	if(uri != null){
    		// The identifier is the last path segment, so a path ending in "/images/boat1.jpg"
    		// gives "boat1.jpg".
    		request.setIdentifier(uri.getLastPathSegment());
    	}
		
    	MainActivity.manager.RequestResourceImage(request, imageHandler);
    	
	}

}
