/*
 * Lists the countries passed in the "countries" argument, each row showing a flag, a name and an
 * arrow, and opens CompanyRepresentativeCountry for the country that is tapped. onCreate reads the
 * arguments; onActivityCreated then sizes the top bar, places the separator, styles the header and
 * builds the list. doListView turns the list into one Object array that both the click listener
 * and the Adapter index by position, so a tapped row always maps to the country it shows. Tapping
 * replaces this fragment in its container with the country screen and adds the change to the back
 * stack, so Back returns here.
 */
package me.zentalix.gulfcraft.Fragments.Company;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import me.zentalix.gulfcraft.Data.CompanyData.Country;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.ListView.CustomAdapter;
import me.zentalix.gulfcraft.ListView.CustomListView;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class CompanyRepresentativeFinderDetail extends Fragment{
	
	int 		   screenWidth;
	int 		   screenHeight;
	/**
	 * Stays null without arguments, and then doListView builds no list.
	 */
	ArrayList<Country>       mCountries;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null)
        {
        	// Unchecked cast: the bundle value must be an ArrayList of Country.
        	mCountries = (ArrayList<Country>) mBundle.get("countries");
        }
    }
	
	//---------------------------------------------------------------------
	//				on create view function to let the fragment show
	//---------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// Inflate the layout 
		View rootView = inflater.inflate(R.layout.fragment_company_representative_finder_detail, container, false);
		
		return rootView;
	}
	
	//---------------------------------------------------------------------
	//				on activity created function to let the fragment show
	//---------------------------------------------------------------------
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		screenWidth  = MainActivity.screenWidth;
		screenHeight = MainActivity.screenHeight;
		
		doTopMenu();
		doLayout();
		doListView();
	}
	
	//---------------------------------------------------------------------
	//						add top menu layout
	//---------------------------------------------------------------------
	void doTopMenu()
	{
		// doing top menu
		int topMenuHeight = (screenHeight*10)/100;
		// The top bar gets 10% of the screen height; a 1920 px screen gives 192 px.
		RelativeLayout topMenuRelativeLayout = (RelativeLayout) getView().findViewById(R.id.topMenuRelativeLayout);
		RelativeLayout.LayoutParams topMenuRelativeLayoutparam = (RelativeLayout.LayoutParams)topMenuRelativeLayout.getLayoutParams();
		topMenuRelativeLayoutparam.height = topMenuHeight;
		topMenuRelativeLayout.setLayoutParams(topMenuRelativeLayoutparam);
		
		Button topMenuBackButton = (Button) getView().findViewById(R.id.topMenuBackButton);
		RelativeLayout.LayoutParams topMenuBackButtonparam = (RelativeLayout.LayoutParams)topMenuBackButton.getLayoutParams();
		topMenuBackButton.setLayoutParams(topMenuBackButtonparam);
		topMenuBackButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// Leaves Back to the activity, which pops the previous back stack entry.
				getActivity().onBackPressed();				
			}
		});	
		
		Button topMenuHomeButton = (Button) getView().findViewById(R.id.topMenuHomeButton);
		RelativeLayout.LayoutParams topMenuHomeButtonparam = (RelativeLayout.LayoutParams)topMenuHomeButton.getLayoutParams();
		topMenuHomeButton.setLayoutParams(topMenuHomeButtonparam);
		topMenuHomeButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// Home starts MainActivity again and finishes the current activity.
				Intent mIntent = new Intent();
				mIntent.setClass(getActivity().getApplicationContext(), MainActivity.class);
				startActivity(mIntent);
				getActivity().finish();			
			}
		});
		
		// setting menu text font and size
		TextView topMenuTextView = (TextView) getView().findViewById(R.id.topMenuTextView);
		topMenuTextView.setTypeface(Configuration.DEFAULT_FONT,Typeface.BOLD);
		topMenuTextView.setTextSize( 15f );
	
		ImageView gulfCraftLogoImageView = (ImageView) getView().findViewById(R.id.gulfCraftLogoImageView);
		RelativeLayout.LayoutParams gulfCraftLogoImageViewparam = (RelativeLayout.LayoutParams)gulfCraftLogoImageView.getLayoutParams();
		gulfCraftLogoImageView.setLayoutParams(gulfCraftLogoImageViewparam);
	}
	
	//---------------------------------------------------------------------
	//						adding main layout
	//---------------------------------------------------------------------
	void doLayout()
	{
		// Local copies shadow the fields but hold the same static values.
		int screenWidth = MainActivity.screenWidth;
		int screenHeight = MainActivity.screenHeight;
		
		
		// add main horizontal imageview
		//--------------------------
			ImageView menuHorizontalSeperator = (ImageView) getView().findViewById(R.id.mainHorizontalSeparatorImageView);
			RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 3);
			// The separator sits at 20% of the screen height, 384 px on a 1920 px screen.
			separatorParams.topMargin = (screenHeight*20)/100;
			menuHorizontalSeperator.setLayoutParams(separatorParams);	
		
		// adding main header
		TextView headerLabel = (TextView) getView().findViewById(R.id.headerTitleTextView);
		// Only the typeface is set here; the header text is not changed in code.
		headerLabel.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);
	}
	
	//---------------------------------------------------------
	//					add list view
	//---------------------------------------------------------
	void doListView()
	{
		if (mCountries != null)
		{
			// creating items array
			final Object[] objects = mCountries.toArray();
			
			// creating listView
			CustomListView mlistView = (CustomListView) getView().findViewById(R.id.representativeFinderListView);
			mlistView.setOnItemClickListener(  
				    new AdapterView.OnItemClickListener()   
				    {  
				        public void onItemClick(AdapterView<?> parent,  
				                View view, int position, long id)   
				        {  
				            
				        	Country country = (Country) objects[position];
				        	if (country != null)
				        	{
				        		// A transaction can be committed only once, so every tap builds its own.
				        		FragmentManager fragmentManager = MainActivity.fragmentManager;
				        		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				        		// The four animations cover enter, exit, pop enter and pop exit,
				        		// so going back slides the same way.
				        		fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right,R.anim.slide_in_left,R.anim.slide_out_right);
				        		CompanyRepresentativeCountry mCompanyRepresentativeCountry = new CompanyRepresentativeCountry();
				        		Bundle bundle = new Bundle();
				        		// The key must match what CompanyRepresentativeCountry.onCreate
				        		// reads, or that screen gets no country.
				        		bundle.putSerializable("country", country);
				        		mCompanyRepresentativeCountry.setArguments(bundle);
				        		// showing the representatives of the selected country
				        		fragmentTransaction.replace(getId(), mCompanyRepresentativeCountry);
				        		// Adding the change to the back stack lets the Back button and
				        		// onBackPressed return to this list.
				        		fragmentTransaction.addToBackStack(null);
				        		fragmentTransaction.commit();
				        	}
				        }  
				    }  
				);  
			
			Adapter countriesAdapter = new Adapter(objects);
			
			mlistView.init(countriesAdapter);
			
			// The list draws the separator between rows, so the row layout has none of its own.
			mlistView.setDivider(getResources().getDrawable(R.drawable.horizontalseparator));
		}
	}
	
	//---------------------------------------------------------
	//					custom adapter for the countries list
	//---------------------------------------------------------
	private class Adapter extends CustomAdapter
	{
		/**
		 * Overwritten on every getView call, so it only holds the flag of the row built last.
		 */
		ImageView 		flag;
		
		//---------------------------------------------------------
		//		initializing variable and other stuff 
		//---------------------------------------------------------
        public Adapter(Object[] objects) 
        {
        	super(objects);
        }
        //---------------------------------------------------------
        //				get view of the list view
        //---------------------------------------------------------
        @Override
		public View getView(int position, View convertView, ViewGroup parent) 
        {
        	// Looks up the row's Country by position in the array passed to the constructor.
        	Country country = (Country) sections[position];
        	// convertView is ignored, so each call builds a new row and decodes its flag again.
        	RelativeLayout layout = doItemLayout(country);
        	return layout;
        }
        
        //---------------------------------------------------------
        //				build the row layout for one country
        //---------------------------------------------------------
        RelativeLayout doItemLayout(Country country)
	    {
        	// Here a row is 10% of the screen height with no extra pixels, because the list's
        	// divider provides the separator.
        	int rowHeight  = (MainActivity.screenHeight*10)/100;	
        	int rowWidth   = MainActivity.screenWidth;
        	
	        // creating base layout
	        RelativeLayout relativeLayout = new RelativeLayout(getActivity().getApplicationContext());
	        relativeLayout.setGravity(RelativeLayout.CENTER_VERTICAL);
	        relativeLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,rowHeight));
	        relativeLayout.setBackgroundColor(Color.TRANSPARENT);
	        
	        // adding flag imageview in it
		      flag = new ImageView(getActivity().getApplicationContext());
		      flag.setScaleType(ImageView.ScaleType.FIT_XY);
		      String flagName = country.getImageFlag().toLowerCase();
		      InputStream ims = getDrawable(flagName);
		      Bitmap imageBitmap = BitmapFactory.decodeStream(ims);
		      try { if (ims != null) ims.close(); } catch (IOException e) {}
		      flag.setImageBitmap(imageBitmap);
	          // The flag is 7% of the width by 80% of the row height; on 1080x1920 the row is 192
	          // px, so the flag is 75 by 153 px, 9 px from the top and 64 px from the left.
	          RelativeLayout.LayoutParams flagparam = new RelativeLayout.LayoutParams((rowWidth*7)/100, (rowHeight*80)/100);
	          flagparam.topMargin  = (rowHeight*5)/100;
	          flagparam.leftMargin = (rowWidth*6)/100;
	          flag.setLayoutParams(flagparam);
	        
	        // adding main text view in it
	        final TextView label = new TextView(getActivity().getApplicationContext());
	        label.setGravity(Gravity.CENTER);
	        label.setTypeface(Configuration.DEFAULT_FONT);
	        label.setTextColor(Color.parseColor(Configuration.TEXT_BLUE_COLOR_HEX));
	        label.setTextSize(15f);
	        label.setText(country.getName());
	        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, rowHeight);
	        // The label starts at 20% of the width and is one row tall, so Gravity.CENTER keeps it
	        // vertically centred.
	        labelParams.leftMargin = (rowWidth*20)/100;
	        label.setLayoutParams(labelParams);
	        
	        // adding arrow in the layout
	        ImageView arrow = new ImageView(getActivity().getApplicationContext());
	        arrow.setImageResource(R.drawable.rightarrow);
	        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (rowHeight*50)/100);
	        // Half the row minus a quarter of the row leaves a quarter above the arrow, which is
	        // half a row tall, so it is centred; at rowHeight 192 it starts at 48 and is 96 px
	        // tall.
	        arrowParams.topMargin = (rowHeight/2) - (rowHeight*25)/100;
	        // The arrow starts at 90% of the width: 972 px on a 1080 px screen.
	        arrowParams.leftMargin = rowWidth - (rowWidth*10)/100;
	        arrow.setLayoutParams(arrowParams);
	        
	        // adding views
	        relativeLayout.addView(flag);
	        relativeLayout.addView(label);
	        relativeLayout.addView(arrow);
	        
	        return relativeLayout;
	    }
        //---------------------------------------------------------
        //					get drawable from assests
        //---------------------------------------------------------
        public InputStream getDrawable(String imageName)
    	{
    		// Same lookup as in CompanyRepresentativeCountry: "saudi" names map to one file, and
    		// the others are opened under "flags/" in assets.
    		if (imageName.startsWith("saudi"))
    			imageName = "saudiarabia.png";
    		
    		InputStream in = null;
    		try 
    		{
    			in = getResources().getAssets().open("flags/"+imageName.trim());
    			} catch (IOException e) 
    			{
    				e.printStackTrace();
    			}
    		
    		// Returns null if the asset can't be opened; doItemLayout guards the close but still
    		// decodes and sets whatever comes back.
    		return in;
    	}
	}
}
