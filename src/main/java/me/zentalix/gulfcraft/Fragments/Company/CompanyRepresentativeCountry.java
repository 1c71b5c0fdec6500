/*
 * Shows one country's representatives as a list of expandable rows under a sized top bar, a flag
 * and a country-name header. onCreate reads the Country from the "country" argument and takes its
 * representative list. onActivityCreated then runs doTopMenu, doLayout and doListView, which find
 * their views through getView(), so they need the root view that onCreateView inflated. Each row
 * is a ContentLayout that shows a representative's name and keeps an HTML description hidden in a
 * WebView. Tapping a collapsed row expands it and reports its id through IClickListener, and
 * resetAll then collapses every other row, so at most one row stays open.
 */
package me.zentalix.gulfcraft.Fragments.Company;

import android.app.Fragment;
import android.content.Context;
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
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import me.zentalix.gulfcraft.Data.CompanyData.Country;
import me.zentalix.gulfcraft.Data.CompanyData.Representative;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class CompanyRepresentativeCountry extends Fragment{
	
	/**
	 * Copied from MainActivity's static screen size in onActivityCreated; doTopMenu sizes the top
	 * bar from these.
	 */
	int 					screenWidth;
	int 					screenHeight;
	/**
	 * Set only when arguments exist, but doLayout dereferences it without a check, so the fragment
	 * must be created with a "country" argument.
	 */
	Country 				mCountry;
	/**
	 * May be null; doListView checks for that and then builds no rows.
	 */
	ArrayList<Representative> mRepresentatives;
	
	ScrollView 					scrollView;
	/**
	 * Holds only ContentLayout children, which resetAll relies on when it casts each child.
	 */
	LinearLayout 				scrollViewLayout;
	
	ImageView 	flagImageView;
	TextView 	headerTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null)
        {
        	// The finder screen stores this value with putSerializable under the same "country"
        	// key.
        	mCountry		 = (Country) mBundle.get("country");
        	mRepresentatives = mCountry.getRepresentatives();
        }
    }
	
	//---------------------------------------------------------------------
	//				on create view function to let the fragment show
	//---------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// Inflate the layout 
		View rootView = inflater.inflate(R.layout.fragment_company_representative_country, container, false);
		
		return rootView;
	}
	
	//---------------------------------------------------------------------
	//				on activity created function to let the fragment show
	//---------------------------------------------------------------------
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// Every percentage-based size on this screen comes from these two values.
		screenWidth  = MainActivity.screenWidth;
		screenHeight = MainActivity.screenHeight;
		
		// These calls must come after super.onActivityCreated, once getView() returns the inflated
		// root.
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
				// Leaves it to the activity, which pops the back stack entry added when this
				// screen was opened.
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
				// Home starts MainActivity again and finishes the current activity instead of
				// popping fragments.
				Intent mIntent = new Intent();
				mIntent.setClass(getActivity().getApplicationContext(), MainActivity.class);
				startActivity(mIntent);
				getActivity().finish();			
			}
		});

		// setting menu text size
		TextView topMenuTextView = (TextView) getView().findViewById(R.id.topMenuTextView);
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
			// A 3 px line placed at 20% of the screen height, so 384 px on a 1920 px screen.
			RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 3);
			separatorParams.topMargin = (screenHeight*20)/100;
			menuHorizontalSeperator.setLayoutParams(separatorParams);	
		
		// adding heading imageview
		//--------------------------
		flagImageView = (ImageView) getView().findViewById(R.id.headerFlagImageView);
		// Both sides come from the screen width, so the flag keeps a 10:8 shape; at 1080 px wide
		// it is 108 by 86 px, with a 54 px left margin.
		RelativeLayout.LayoutParams flagImageViewparam = new RelativeLayout.LayoutParams((screenWidth*10)/100, (screenWidth*8)/100);
		flagImageViewparam.topMargin  = (screenHeight*5)/100;
		flagImageViewparam.leftMargin = (screenWidth*5)/100;
		flagImageView.setLayoutParams(flagImageViewparam);
		
		// Lowercased because getDrawable matches on the lowercase "saudi" prefix and asset names
		// are looked up as given.
		String flagName 		= mCountry.getImageFlag().toLowerCase();
		InputStream flagStream 	= getDrawable(flagName);
		// flagStream is null when the asset can't be opened, so the close below is guarded.
		Bitmap imageBitmap 		= BitmapFactory.decodeStream(flagStream);
		// The bitmap has already been decoded, so a failure while closing is ignored.
		try { if (flagStream != null) flagStream.close(); } catch (IOException e) {}
		flagImageView.setImageBitmap(imageBitmap);
		flagImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// adding main header
		headerTextView 	= (TextView) getView().findViewById(R.id.headerTitleTextView);
		headerTextView.setTextSize(18f);
		headerTextView.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);
		RelativeLayout.LayoutParams headerTextViewparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A left margin of 15% of the width plus 10 px puts the title just right of the flag,
		// which ends at 5% plus 10% of the width; at 1080 px the flag spans 54 to 162 and the text
		// starts at 172.
		headerTextViewparam.topMargin  = (screenWidth*4)/100;
		headerTextViewparam.leftMargin = ((screenWidth*15)/100)+10;
		headerTextView.setText(mCountry.getName());
		headerTextView.setLayoutParams(headerTextViewparam);
		
	}
	
	//---------------------------------------------------------
	//					add list view
	//---------------------------------------------------------
	void doListView()
	{
		// finding the content relative layout
		RelativeLayout mRelativeLayout = (RelativeLayout) getView().findViewById(R.id.contentRelativeLayout);
		
		// adding scroll view in the relative layout
		scrollView 	 = new ScrollView(getActivity().getApplicationContext());
		// A ScrollView takes a single child, so every row goes into one vertical LinearLayout.
		mRelativeLayout.addView(scrollView);
		
		// adding linear layout in the scroll view layout
		scrollViewLayout = new LinearLayout(getActivity());
		scrollViewLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(scrollViewLayout);
		
		// checking list existance for representatives
		if (mRepresentatives != null)
		{
			// The loop index becomes each row's id, so ids run 0 to size-1, and resetAll uses them
			// to tell the tapped row from the rest.
			for(int x = 0 ; x < (mRepresentatives.size()) ;x++)
			{
				// creating layout
				ContentLayout contentLayout = new ContentLayout(getActivity().getApplicationContext());
				contentLayout.init(mRepresentatives.get(x));
				contentLayout.setId(x);
				contentLayout.setonClickListener(
                        new IClickListener() 
                        {
					public void onClick(int sender) {
						// Called by the row that has just expanded, passing its id.
						resetAll(sender);
					}
				});
				scrollViewLayout.addView(contentLayout);
			}
		}
	}
	
	//---------------------------------------------------------
	//		collapse every row except the given one
	//---------------------------------------------------------
	public void resetAll(int currentLayout)
	{
		// Every row except the one with the given id is collapsed; collapsing a row that is
		// already closed only sets the same sizes and tag again.
		for( int i = 0; i < scrollViewLayout.getChildCount(); i++ )
		{
			ContentLayout contentLayout = (ContentLayout) scrollViewLayout.getChildAt(i);
			if(contentLayout.getId() != currentLayout)
			{
				contentLayout.unload();
			}
		}	
	}

	//---------------------------------------------------------
	//		expandable row showing one representative
	//---------------------------------------------------------
	private class ContentLayout extends RelativeLayout
	{
		Representative mRepresentative;
		IClickListener 	delegate;
		WebView 		contentWebView;
		ImageView 		separator;
		int 			rowHeight;
		int 			rowWidth;
		
		//---------------------------------------------------------
		//		initializing variable and other stuff 
		//---------------------------------------------------------
        public ContentLayout(Context context) 
        {
            super(context);
            // The row height is 10% of the screen height plus 3 px for the bottom separator; a
            // 1920 px screen gives 195 px.
            rowHeight 	= (MainActivity.screenHeight*10)/100 + 3;	
            rowWidth  	= MainActivity.screenWidth;
            
            // setting row size, background and collapsed state
            this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,rowHeight));
            this.setBackgroundColor(Color.TRANSPARENT);
            // The tag stores the state the click handler reads: 0 is collapsed and 1 is expanded.
            this.setTag(0);
        }
        //---------------------------------------------------------
        //						add controls
        //---------------------------------------------------------
        void init(Representative representative)
        {
        	mRepresentative = representative;
        	
            TextView nameTextView = new TextView(getActivity().getApplicationContext());
            nameTextView.setGravity(Gravity.CENTER);
            nameTextView.setTypeface(Configuration.DEFAULT_FONT);
            nameTextView.setTextColor(Color.parseColor(Configuration.TEXT_BLUE_COLOR_HEX));
            nameTextView.setTextSize(18f);
            nameTextView.setText(mRepresentative.getName());
            // The name label is one full row tall, so Gravity.CENTER centres it vertically in the
            // collapsed row.
            RelativeLayout.LayoutParams nameTextViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight);
            nameTextViewParams.leftMargin = (rowWidth*5)/100;
            nameTextView.setLayoutParams(nameTextViewParams);
            // add view
            this.addView(nameTextView);

            // adding horizontal separator
            separator = new ImageView(getActivity().getApplicationContext());
            RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);
            // The separator fills the last 3 px of the collapsed row; at rowHeight 195 it starts
            // at 192.
            separatorParams.topMargin = rowHeight-3;
            separator.setLayoutParams(separatorParams);
            separator.setImageResource(R.drawable.horizontalseparator);
            // add view
            this.addView(separator);
            
            // setting the content of the content web view
            //--------------------------------------------------------------------------------------------------------------
            contentWebView = new WebView(getActivity().getApplicationContext());
            contentWebView.setBackgroundColor(Color.TRANSPARENT);
            // The description area is three rows tall minus 6 px and starts where the collapsed
            // separator sits; at rowHeight 195 it is 579 px tall, from 192 down. It stays GONE
            // until load().
            RelativeLayout.LayoutParams contentWebViewparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,rowHeight*3-6);
            contentWebViewparam.topMargin  = rowHeight-3;
            contentWebViewparam.leftMargin = (rowWidth*5)/100;
            contentWebView.setLayoutParams(contentWebViewparam);
            contentWebView.setVisibility(View.GONE);
            String data =  mRepresentative.getHtmlDescription();
            // With no description the WebView stays empty, but the row still expands when tapped.
            if (data != null)
            {
            	contentWebView.clearHistory();
            	contentWebView.clearFormData();
            	contentWebView.clearCache(true);
            	contentWebView.loadData(data, "text/html; charset=UTF-8", "UTF-8");
            	contentWebView.refreshDrawableState();
            }
            //adding description web view
            this.addView(contentWebView);
            
            // adding on click listener
            this.setOnClickListener(new View.OnClickListener() 
            {
				public void onClick(View v) 
				{
					// The tag is an Integer object, so it is turned back into an int here. 0
					// expands the row and notifies the delegate; any other value collapses it
					// without notifying.
					if (Integer.valueOf(v.getTag().toString())== 0)
					{
						load();
						// delegate stays null unless setonClickListener was called.
						if(delegate != null)
							delegate.onClick(getId());
					}
					else
					{
						unload();
					}
					contentWebView.requestFocus();
				}
			});     
        }
        //---------------------------------------------------------
        //					setting on click listener
        //---------------------------------------------------------
        public void setonClickListener(IClickListener listener) {
            delegate = listener;
        }
      
        //---------------------------------------------------------
        //				for loading web view and adjusting layout
        //---------------------------------------------------------
        void load()
        {
        	contentWebView.setVisibility(View.VISIBLE);
        	// The expanded height is rowHeight + 3*rowHeight - 6, which ends exactly where the
        	// WebView (top rowHeight-3, height 3*rowHeight-6) plus the 3 px separator end; at
        	// rowHeight 195 that is 774 px.
        	this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight+(rowHeight*3)-6));
        	RelativeLayout.LayoutParams separatorTop = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);
        	// Moves the separator below the WebView, into the last 3 px of the expanded row: 771
        	// for rowHeight 195.
        	separatorTop.topMargin = rowHeight+(rowHeight*3)-9;
        	separator.setLayoutParams(separatorTop);
        	this.setTag(1);
        }  
        //---------------------------------------------------------
        //				for reseting back the layout
        //---------------------------------------------------------
        void unload()
        {
        	contentWebView.setVisibility(View.GONE);
        	// Restores the collapsed height and separator position set by the constructor and
        	// init.
        	this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,rowHeight));
        	RelativeLayout.LayoutParams separatorTop = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);
        	separatorTop.topMargin = rowHeight-3;
        	separator.setLayoutParams(separatorTop);
        	this.setTag(0);
        }       
	}
	
	//-----------------------------------------------
	// 			Itemclicklistener
	//-----------------------------------------------
	public interface IClickListener
	{
		/**
		 * sender is the id of the row that expanded, which is its index in the representatives
		 * list.
		 */
		void onClick(int sender);
	}
	
	//---------------------------------------------------------
	//					get drawable from assests
	//---------------------------------------------------------
	public InputStream getDrawable(String imageName)
	{
		// Any name starting with "saudi" maps to one fixed file; other names are looked up under
		// "flags/" in assets after trimming.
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
		
		// Returns null when the asset can't be opened, so callers must allow for a null stream.
		return in;
	}
}
