/*
 * Shows a list of favourite fleet items taken from the fragment arguments, under a scaled top
 * menu. onCreate stores the items in a static list. onActivityCreated sizes the menu and then
 * fills a CustomListView through an inner adapter. The adapter builds each row by hand and starts
 * an image download for it. Tapping a row opens a FleetItemFragment for the item at that position.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.zentalix.gulfcraft.Data.FleetData.FleetItem;
import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.ListView.CustomAdapter;
import me.zentalix.gulfcraft.ListView.CustomListView;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class FleetFavoritesListFragment extends Fragment {
	
	/**
	 * Static, so all instances share the list last read in onCreate.
	 */
	static ArrayList<FleetItem> mItems;
	int screenHeight;
	int screenWidth;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_fleet_favorites_list, container, false);
		return rootView;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		Bundle data = getArguments();
		if(data != null) {
			// An unchecked cast: the "items" argument must be an ArrayList of FleetItem, or
			// reading an element later throws ClassCastException.
			mItems = (ArrayList<FleetItem>)data.get("items");
		}
		
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
		
		// The screen size must be read before doTopMenu and doListView, because every size they
		// set is a percentage of it.
		screenWidth = MainActivity.screenWidth;
		screenHeight = MainActivity.screenHeight;
		
		doTopMenu();
		doListView();
	}
	
	void doTopMenu() {
        // Integer math gives 10% of the screen height, for example 1920 * 10 / 100 = 192.
        int topMenuHeight = screenHeight * 10 / 100;
        RelativeLayout menuLayout = (RelativeLayout)getView().findViewById(R.id.topMenuRelativeLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                menuLayout.getLayoutParams();
        params.height = topMenuHeight;
        menuLayout.setLayoutParams(params);
        
        Button back = (Button)getView().findViewById(R.id.topMenuBackButton);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)
                back.getLayoutParams();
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
		text.setTypeface(Configuration.DEFAULT_FONT);
		text.setTextSize(15);
       
		ImageView logo = (ImageView)getView().findViewById(R.id.gulfCraftLogoImageView);
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)
				logo.getLayoutParams();
		logo.setLayoutParams(params3);
	}
	
	void doListView() {
		// A null or empty list returns before the adapter and the click listener are attached.
		if(mItems == null || mItems.size() == 0)
			return;
		
		FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right
				,R.anim.slide_in_left, R.anim.slide_out_right);
		
		// toArray keeps the list order, so an adapter position equals the index into mItems used
		// in onItemClick.
		Object[] objects = mItems.toArray();
		
		CustomListView listView = (CustomListView)getView().findViewById(R.id.favoritesListView);
		Adapter adapter = new Adapter(objects);
		
		listView.init(adapter);
		listView.setDivider(getResources().getDrawable(R.drawable.horizontalseparator));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				
				FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
		    	fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right
		    			,0, 0);
		    	
		    	FleetItem item = mItems.get(position);
		    	
		    	FleetItemFragment fleetItemFragment = new FleetItemFragment();
		    	Bundle data = new Bundle();
		    	data.putSerializable("item", item);
		    	fleetItemFragment.setArguments(data);
		    	// getId() is this fragment's container id, so the item screen replaces the list.
		    	// Back returns to the list through the back stack.
		    	fragmentTransaction.replace(getId(), fleetItemFragment);
		    	fragmentTransaction.addToBackStack(null);
		    	fragmentTransaction.commit();
		    	
			}
	    });
	}
	
	@SuppressWarnings("rawtypes")
	private class Adapter extends CustomAdapter {

		public Adapter(Object[] data) {
			super(data);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call builds a new row and starts a new image download, even when convertView
			// could be reused. The cast assumes the adapter's entries are FleetItems.
			RelativeLayout layout = doItemLayout((FleetItem)sections[position]);
			return layout;
		}
		
		RelativeLayout doItemLayout(FleetItem item) {
			RelativeLayout layout = new RelativeLayout(getActivity().getApplicationContext());
			// On a 1080 x 1920 screen a row is 1080 x 384. The image is 216 x 345 at (54, 19). The
			// title is 486 x 384 at x = 432.
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(screenWidth, screenHeight * 20 / 100);
			layout.setLayoutParams(layoutParams);
			
			//Image
			ImageView imageView = new ImageView(getActivity().getApplicationContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
					screenWidth * 20 / 100, screenHeight * 18 / 100);
			
			lParams.leftMargin = screenWidth * 5 / 100;
			lParams.topMargin = screenHeight * 1 / 100;
			
			RequestImage(imageView, item);
			
			imageView.setLayoutParams(lParams);
			layout.addView(imageView);
			
			//Title
			TextView textView = new TextView(getActivity().getApplicationContext());
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.BLACK);
			textView.setTypeface(Configuration.DEFAULT_FONT);
			textView.setTextSize(18);
			
			RelativeLayout.LayoutParams lParams1 = new RelativeLayout.LayoutParams(
					screenWidth * 45 / 100, screenHeight * 20 / 100);
			
			lParams1.leftMargin = screenWidth * 40 / 100;
			lParams1.topMargin = 0;
			
			textView.setLayoutParams(lParams1);
			
			textView.setText(item.getTitle());
			
			layout.addView(textView);
			
			//arrow
			ImageView arrow = new ImageView(getActivity().getApplicationContext());
			arrow.setImageResource(R.drawable.rightarrow);
			
			RelativeLayout.LayoutParams lParams2 = new RelativeLayout.LayoutParams(
					screenWidth * 15 / 100, 30);
			
			// Half the row height minus half the 30-pixel arrow height centres it vertically: 192
			// - 15 = 177 on a 1920-pixel screen.
			lParams2.topMargin = screenHeight * 10 / 100 - 15;
			lParams2.leftMargin = screenWidth * 85 / 100;
			
			arrow.setLayoutParams(lParams2);
			layout.addView(arrow);
			
			return layout;
		}
		
		//Image
		Bitmap bmp;
		/**
		 * One handler and bitmap field per adapter, overwritten for each row. The callbacks write
		 * to the imageView they captured, not to these fields.
		 */
		RemoteResourceHandler imageHandler;
		void RequestImage(final ImageView imageView, FleetItem item) {
			imageHandler = new RemoteResourceHandler();
			imageHandler.setDidCancel(new Handler() {
				@Override
		        public void handleMessage (Message msg) {
					ResponseDescriptor result = (ResponseDescriptor)msg.obj;
					// Only a SystemCanceled cancellation still shows its bytes. Failures and other
					// cancellations leave the image blank.
					if(result.getCancelType() == ResponseDescriptor.CancelationType.SystemCanceled){
						byte[] response = result.getResponseData();
						imageView.setImageDrawable(null);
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
			
			// A parse exception leaves uri null, and the request then goes out with no identifier.
			Uri uri = null;
			try {
				uri = Uri.parse(item.getImageUrl());
			} catch(Exception e) { }
			
			request.setUri(uri);
			
			if(uri != null){
				request.setIdentifier(uri.getLastPathSegment());
			}
			
			MainActivity.manager.RequestResourceImage(request, imageHandler);
		}
		
	}
}
