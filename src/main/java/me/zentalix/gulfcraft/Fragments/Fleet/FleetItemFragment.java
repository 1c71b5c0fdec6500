/*
 * Shows the detail screen for one fleet item, whose data arrives as the "item" argument and is
 * held in static fields together with the item's parent fleet. After the activity is created, the
 * screen sizes the top menu, then fills the layout: fleet image, fleet colour, title, and one
 * button per section. Each section button is shown only when the item has that data, and a tap
 * swaps this fragment for the section's fragment on the back stack. A background image is
 * requested through the activity's shared manager, and the handler callbacks decode it into a
 * bitmap that the back button later recycles.
 */
package me.zentalix.gulfcraft.Fragments.Fleet;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.gulfcraft.Data.FleetData.Fleet;
import me.zentalix.gulfcraft.Data.FleetData.FleetItem;
import me.zentalix.gulfcraft.DataObject.Descriptors.RequestDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor;
import me.zentalix.gulfcraft.DataObject.Descriptors.ResponseDescriptor.CancelationType;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.Fragments.FragmentSharing;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class FleetItemFragment extends Fragment {
	/**
	 * Static, so every instance of this fragment shares one item; each onCreate that has arguments
	 * overwrites it for all.
	 */
	static FleetItem mItem;
	/**
	 * Static like mItem and always taken from the item's parent, so both change together.
	 */
	static Fleet mFleet;
	int screenWidth;
	int screenHeight;
	/**
	 * Decoded background image, kept in a field so the back button can detach and recycle it.
	 */
	Bitmap bmp;
	
	ImageView topMenuImageView;
	/**
	 * Receives the background download callbacks; cleared by the back button before leaving.
	 */
	RemoteResourceHandler imageHandler;
	RelativeLayout coloredMargin;
	RelativeLayout titledColoredMargin;
	RelativeLayout contentLayout;
	
	TextView titleTextView;
	
	Button photoGalleryButton;
	Button specificationButton;
	Button layoutButton;
	Button virtualToursButton;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
   		Bundle bundle = getArguments();
   		// With no arguments, mItem and mFleet keep whatever an earlier instance stored, and later
   		// steps read those values.
   		if(bundle != null){
   			mItem = (FleetItem)bundle.get("item");
   			mFleet = mItem.getParentFleet();
   		}
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_fleet_item, container, false);
        return rootView;
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	//set the height and width of the screen
    	screenHeight = MainActivity.screenHeight;
        screenWidth = MainActivity.screenWidth;
        
        // Both steps call getView(), so they can only run after onCreateView has returned the
        // inflated layout. The order matters: the menu is sized first, and doLayout then needs the
        // item and fleet loaded in onCreate.
        doTopMenu();
        doLayout();
    }
    
    void doTopMenu(){
    	//define top menu height
        int topMenuHeight = (screenHeight * 10)/100;
        
        //set top menu layout height
        RelativeLayout menuLayout = (RelativeLayout)getView().findViewById(R.id.topMenuRelativeLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)menuLayout.getLayoutParams();
        params.height = topMenuHeight;
        menuLayout.setLayoutParams(params);
        
        //Back Button
        Button back = (Button)getView().findViewById(R.id.topMenuBackButton);
        RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams)back.getLayoutParams();
        back.setLayoutParams(backParams);
        
        back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {

				// Frees the background bitmap before leaving this screen; the layout, still drawn
				// while it slides out, lets go of it first.
				if(bmp != null) {
					contentLayout.setBackgroundDrawable(null);
					bmp.recycle();
				}
				
				imageHandler = null;
				getActivity().onBackPressed();
			}
        });

        //Home button
        Button home = (Button)getView().findViewById(R.id.topmenuhomebutton);
        RelativeLayout.LayoutParams homeParams = (RelativeLayout.LayoutParams)home.getLayoutParams();
        home.setLayoutParams(homeParams);
        
        home.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				
				// Starts MainActivity with a plain intent and finishes the current activity, so
				// the back stack built from these fragments is left behind.
				Intent intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(), MainActivity.class);
				startActivity(intent);
				getActivity().finish();
			}});
        
        //Share Button
        Button share = (Button)getView().findViewById(R.id.topMenuShareButton);
        RelativeLayout.LayoutParams shareParams = (RelativeLayout.LayoutParams)share.getLayoutParams();
        share.setLayoutParams(shareParams);
        
        share.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				
				//replace the fragment
				FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
				
				FragmentSharing fragmentSharing = new FragmentSharing();
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", mItem);
				fragmentSharing.setArguments(bundle);

				// Replaces whatever fills this fragment's container (getId()), and the back-stack
				// entry lets back return here.
				fragmentTransaction.replace(getId(), fragmentSharing);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();		
			}});
       
        //logo image view
        ImageView logo = (ImageView)getView().findViewById(R.id.gulfCraftLogoImageView);
        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams)logo.getLayoutParams();
        logo.setLayoutParams(logoParams);   
    }
    
    void doLayout(){
    	// Every view must be found before init runs, because init and RequestBackground use these
    	// fields directly.
    	topMenuImageView = (ImageView)getView().findViewById(R.id.topMenuImageView);
    	coloredMargin = (RelativeLayout)getView().findViewById(R.id.coloredMarginLayout);
    	
    	titledColoredMargin = (RelativeLayout)getView().findViewById(R.id.titleColoredLayout);
    	
    	titleTextView = (TextView)getView().findViewById(R.id.titleTextView);
    	titleTextView.setTypeface(Configuration.DEFAULT_FONT);
    	
    	photoGalleryButton = (Button)getView().findViewById(R.id.photoGalleryButton);
    	specificationButton = (Button)getView().findViewById(R.id.basicSpecificationButton);
    	layoutButton = (Button)getView().findViewById(R.id.layoutButton);
    	virtualToursButton = (Button)getView().findViewById(R.id.virtualTourButton);
    	
    	contentLayout = (RelativeLayout)getView().findViewById(R.id.contentLayout);
    	
    	init();
    	RequestBackground();
    }
    
    void init(){
    	// The fleet id picks the header drawable; ids outside 0 to 5 give -1.
    	topMenuImageView.setImageResource(GetTopCategoryImageResourcesId(mFleet.getId()));
    	// Color.parseColor throws IllegalArgumentException if the fleet colour string cannot be
    	// parsed, and nothing here catches it.
    	coloredMargin.setBackgroundColor(Color.parseColor(mFleet.getColor()));
    	titledColoredMargin.setBackgroundColor(Color.parseColor(mFleet.getColor()));
    	
    	titleTextView.setText(mItem.getTitle());

    	// The specification button is hidden only when the specification is null; the other three
    	// sections are also hidden when their list is empty.
    	if(mItem.getSpecification() == null)
    		specificationButton.setVisibility(View.GONE);
    	
    	if(mItem.getVirtualTours() == null || mItem.getVirtualTours().size() == 0)
    		virtualToursButton.setVisibility(View.GONE);
    	
    	if(mItem.getFleetLayouts() == null || mItem.getFleetLayouts().size() == 0)
    		layoutButton.setVisibility(View.GONE);
    	
    	if(mItem.getPhotoGallery() == null || mItem.getPhotoGallery().size() == 0)
    		photoGalleryButton.setVisibility(View.GONE);
    	
    	// Listeners are attached even to hidden buttons; a button set to GONE cannot be tapped, so
    	// its listener never runs.
    	photoGalleryButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				
				FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
				
				// Any exception while building or committing the transaction is swallowed, and the
				// screen simply stays where it is.
				try{
					FleetPhotoGalleryFragment fleetPhotoGalleryFragment = new FleetPhotoGalleryFragment();
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", mItem);					
					fleetPhotoGalleryFragment.setArguments(bundle);
					fragmentTransaction.replace(getId(), fleetPhotoGalleryFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
					
		        }catch(Exception exception){}
				
			}});
    	
    	specificationButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				
				FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
				
				try{

					FleetBasicSpecificationFragment fleetBasicSpecificationFragment = new FleetBasicSpecificationFragment();

					Bundle bundle = new Bundle();
					// The specification screen is the only target that receives the fleet as well
					// as the item.
					bundle.putSerializable("fleet", mFleet);
					bundle.putSerializable("item", mItem);					
					fleetBasicSpecificationFragment.setArguments(bundle);
					fragmentTransaction.replace(getId(), fleetBasicSpecificationFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
					
		        }catch(Exception exception){}
				
				
			}});
    	
    	
    	virtualToursButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				
				FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
				
				try{

					FleetVirtualTourListingFragment fleetVirtualTourListingFragment = new FleetVirtualTourListingFragment();

					Bundle bundle = new Bundle();					
					bundle.putSerializable("item", mItem);					
					fleetVirtualTourListingFragment.setArguments(bundle);
					fragmentTransaction.replace(getId(), fleetVirtualTourListingFragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
					
		        }catch(Exception exception){}
			}});
    	
    	layoutButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				
				FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
				
				try{
					FleetLayoutFragment fleetLayout = new FleetLayoutFragment();
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", mItem);					
					fleetLayout.setArguments(bundle);
					fragmentTransaction.replace(getId(), fleetLayout);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
					
		        }catch(Exception exception){}
			}});    	
    	
    }
    
    void RequestBackground(){
    	// Handlers made with the no-argument constructor bind to the looper of the thread creating
    	// them; this runs from onActivityCreated, so the view updates below run on the main
    	// thread.
    	imageHandler = new RemoteResourceHandler();
		
		imageHandler.setDidCancel(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ResponseDescriptor descriptor = (ResponseDescriptor) msg.obj;
				
				// A cancellation is used only when its type is SystemCanceled; in that case its
				// response data is decoded exactly as in the finish callback, and every other
				// cancel type leaves the background unchanged.
				if(descriptor.getCancelType() != CancelationType.SystemCanceled)
					return;
				
				byte[] data = descriptor.getResponseData();
				
				// decodeByteArray returns null for bytes it cannot decode, and the result is still
				// stored in bmp and wrapped in a drawable.
				bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				
				BitmapDrawable backgroundDrawable = new BitmapDrawable(bmp);
				
				contentLayout.setBackgroundDrawable(backgroundDrawable);
				
			}});
		
		// A failed download is ignored, so the content layout keeps its default background.
		imageHandler.setDidFail(new Handler(){
			@Override
			public void handleMessage(Message msg) {}});
		
		imageHandler.setDidFinish(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ResponseDescriptor descriptor = (ResponseDescriptor) msg.obj;

				byte[] data = descriptor.getResponseData();
				
				// Each successful response replaces bmp, so the back button only recycles the most
				// recent bitmap.
				bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				
				BitmapDrawable backgroundDrawable = new BitmapDrawable(bmp);
				contentLayout.setBackgroundDrawable(backgroundDrawable);

			}});
		
		RequestDescriptor request = new RequestDescriptor();
		
		Uri uri = null;
		// If parsing throws, uri stays null and the request is sent with a null URI and no
		// identifier.
		try{
			uri = Uri.parse(mItem.getBackgroundUrl());
		}catch(Exception exception){}
		request.setUri(uri);
		// The identifier is the last path segment: a URL ending in "/images/boat.jpg" gives
		// "boat.jpg".
		if(uri != null)
			request.setIdentifier(uri.getLastPathSegment());
		
		
		// The shared manager owns the download, and its outcome comes back through whichever of
		// the three handlers it signals.
		MainActivity.manager.RequestResourceImage(request, imageHandler);
    }
    
    int GetTopCategoryImageResourcesId(int id){
    	// Stays -1 for any id that no case matches, and that value is returned to the caller
    	// unchanged.
    	int drawableResourceId = -1;
    	
    	// The case values 0 to 5 are fixed here, so adding a fleet needs a new case here or its
    	// header image gets -1.
    	switch (id) {
		case 0:
			drawableResourceId = R.drawable.fleetmajestyyachtswhite;
			break;
		case 1:
			drawableResourceId = R.drawable.fleetsilvercraftwhite;
			break;
		case 2:
			drawableResourceId = R.drawable.fleetoryxwhite;
			break;
		case 3:
			drawableResourceId = R.drawable.nomadlogo;
			break;
		case 4:
			drawableResourceId = R.drawable.fleetutilityserieswhite;
			break;
			
		case 5:
			drawableResourceId = R.drawable.fleetfavorites;
			break;

			
		default:
			break;
		}
    	
    	return drawableResourceId;
    }
}
