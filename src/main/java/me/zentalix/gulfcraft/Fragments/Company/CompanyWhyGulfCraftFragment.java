/*
 * Shows a company's list of expertise entries and opens a detail screen for the one the user taps.
 * onCreate reads the Company from the fragment arguments. onActivityCreated then sizes the top
 * menu and header from the screen dimensions held in MainActivity and fills a CustomListView with
 * one generated row per entry. A tap replaces this fragment, through MainActivity's shared
 * fragment manager, with either a CompanyPagerFragment or a DetailFragment, depending on the
 * entry's layout mode, and pushes the change onto the back stack so Back returns here.
 */
package me.zentalix.gulfcraft.Fragments.Company;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

import me.zentalix.gulfcraft.Data.CompanyData.Company;
import me.zentalix.gulfcraft.Data.CompanyData.CompanyExpertise;
import me.zentalix.gulfcraft.Fragments.DetailFragment;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.ListView.CustomAdapter;
import me.zentalix.gulfcraft.ListView.CustomListView;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class CompanyWhyGulfCraftFragment extends Fragment 
{

	int screenWidth;
	int screenHeight;
	
	/**
	 * Set in onCreate from the "company" argument and read by doListView to build the rows.
	 */
	Company mCompany;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Retrieve arguments
		Bundle args = this.getArguments();
		
		if (args != null)
		{
			// The stored argument must be a Company, or this cast throws ClassCastException.
			mCompany = (Company) args.get("company");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View rootView = 
				inflater.inflate(R.layout.fragment_company_why_gulf_craft, container, false);
		
		return rootView;
	}
	
	/**
	 * These steps run after onCreateView, so getView() already returns the inflated layout that
	 * all three helpers search with findViewById.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// Retrieve the device dimensions
		screenWidth = MainActivity.screenWidth;
		screenHeight = MainActivity.screenHeight;
		
		// Configure the top menu
		doTopMenu();
		
		// Configure the activity
		doLayout();
		
		// Prepare the list view
		doListView();
	}
	
	void doTopMenu()
	{
		// The top bar gets 10% of the screen height; on a 1920-pixel-tall screen that is 1920 * 10
		// / 100 = 192 pixels.
		int topMenuHeight = screenHeight * 10 / 100;
		
		RelativeLayout topMenuLayout = (RelativeLayout)getView().findViewById(R.id.topMenuRelativeLayout);
		RelativeLayout.LayoutParams params = 
				(RelativeLayout.LayoutParams) topMenuLayout.getLayoutParams();
		
		params.height = topMenuHeight;
		topMenuLayout.setLayoutParams(params);
		
		Button backButton = (Button)getView().findViewById(R.id.topMenuBackButton);
		RelativeLayout.LayoutParams params2 =
				(RelativeLayout.LayoutParams) backButton.getLayoutParams();
		backButton.setLayoutParams(params2);
		// Back defers to the activity, which pops the transaction this fragment was added with, if
		// there is one.
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				// Pop the current view from the stack
				getActivity().onBackPressed();
			}
		});
		
		Button homeButton = (Button) getView().findViewById(R.id.topMenuHomeButton);
		RelativeLayout.LayoutParams params3 =
				(RelativeLayout.LayoutParams) homeButton.getLayoutParams();
		homeButton.setLayoutParams(params3);
		// Home starts MainActivity again and finishes the current activity, so Back from the home
		// page does not return to this screen.
		homeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				// Navigate to the home page
				Intent homeIntent = new Intent();
				homeIntent.setClass(getActivity().getApplicationContext(), MainActivity.class);
				startActivity(homeIntent);
				getActivity().finish();
			}
		});
		
		TextView headerTextView = (TextView) getView().findViewById(R.id.topMenuTextView);
		headerTextView.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);
		headerTextView.setTextSize(15);
		
		ImageView gulfCraftLogoImageView = 
				(ImageView)getView().findViewById(R.id.gulfCraftLogoImageView);
		RelativeLayout.LayoutParams params4 =
				(RelativeLayout.LayoutParams) gulfCraftLogoImageView.getLayoutParams();
		gulfCraftLogoImageView.setLayoutParams(params4);
	}
	
	/**
	 * Configures the objects that define the activity layout
	 */
	void doLayout()
	{
		int screenWidth = MainActivity.screenWidth;
		int screenHeight = MainActivity.screenHeight;
		
		// Configure the horizontal separator
		ImageView separator = 
				(ImageView)getView().findViewById(R.id.mainHorizontalSeparatorImageView);
		// The separator is a 3-pixel line that is 20% of the screen height from the top, for
		// example 384 pixels on a 1920-pixel-tall screen.
		LayoutParams separatorParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 3);
		separatorParams.topMargin = 20 * screenHeight / 100;
		separator.setLayoutParams(separatorParams);
		
		// Setup the text view
		TextView headerTextView = 
				(TextView)getView().findViewById(R.id.headerTitleTextView);
		headerTextView.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);
	}
	
	/**
	 * Adds the list view layout to the linear list view
	 */
	void doListView()
	{
		// When the company has no expertise list, the list view gets no adapter, divider or click
		// listener and stays empty.
		final ArrayList<CompanyExpertise> listData = mCompany.getExpertise();
		if (listData != null)
		{
			// Convert the array list to object array
			Object[] data = listData.toArray();
			
			// Prepare the list view
			CustomListView listView = 
					(CustomListView)getView().findViewById(R.id.whyGulfCraftListView);
			
			// The adapter builds a fresh row on every getView call and never reuses convertView.
			CustomAdapter adapter = new CustomAdapter(data) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) 
				{
					// Rows are looked up by position in the adapter's sections; each element is
					// cast to CompanyExpertise, so the data passed in must hold only that type.
					return doItemLayout((CompanyExpertise)sections[position]);
				}
				
				/**
				 * Creates a layout for the different list items.
				 * 
				 * @param expertise
				 * The expertise object to display in the item
				 * 
				 * @return
				 * A view formatted to display the expertise title
				 */
				RelativeLayout doItemLayout(CompanyExpertise expertise)
				{
					// Calculate the dimensions of the layouts
					int itemHeight = 20 * MainActivity.screenHeight / 100;
					int itemWidth = MainActivity.screenWidth;
					
					// Create the layout for the entire cell
					RelativeLayout cellLayout = 
							new RelativeLayout(getActivity().getApplicationContext());
					// Each row is 20% of the screen height tall and fills the list's width; the
					// cell uses AbsListView.LayoutParams because its parent is the list view.
					cellLayout.setLayoutParams(new AbsListView.LayoutParams(
							LayoutParams.MATCH_PARENT, itemHeight));
					cellLayout.setBackgroundColor(Color.TRANSPARENT);
					
					// Add the cell's text view
					TextView expertiseTextView = 
							new TextView(getActivity().getApplicationContext());
					expertiseTextView.setTextColor(Color.parseColor(Configuration.TEXT_BLUE_COLOR_HEX));
					expertiseTextView.setTypeface(Configuration.DEFAULT_FONT);
					expertiseTextView.setGravity(Gravity.CENTER_VERTICAL);
					expertiseTextView.setTextSize(15);
					expertiseTextView.setText(expertise.getTitle());
					
					RelativeLayout.LayoutParams expertiseParams =
							new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT, itemHeight);
					// The title is indented by 10% of the screen width, for example 108 pixels on
					// a 1080-pixel-wide screen.
					expertiseParams.leftMargin = 10 * itemWidth / 100;
					expertiseTextView.setLayoutParams(expertiseParams);
					
					// Add a disclosure indicator
					int indicatorHeight = 60;
					ImageView disclosureIndicator = new ImageView(getActivity().getApplicationContext());
					disclosureIndicator.setImageResource(R.drawable.rightarrow);
					RelativeLayout.LayoutParams indicatorParams = 
							new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, indicatorHeight);
					// This centres the 60-pixel arrow vertically: with a 384-pixel row the top
					// margin is 192 - 30 = 162.
					indicatorParams.topMargin = (itemHeight / 2) - (indicatorHeight / 2);
					// The arrow starts 10% of the width in from the right edge, for example 1080 -
					// 108 = 972 pixels.
					indicatorParams.leftMargin = itemWidth - (itemWidth * 10 / 100);
					disclosureIndicator.setLayoutParams(indicatorParams);
					
					cellLayout.addView(expertiseTextView);
					cellLayout.addView(disclosureIndicator);
					
					return cellLayout;
				}
			}; // End CustomAdapter
			
			listView.init(adapter);
			// The horizontalseparator drawable is drawn between rows.
			Drawable divider = getResources().getDrawable(R.drawable.horizontalseparator);
			listView.setDivider(divider);
			
			listView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View view, int position,
						long id) {
					// Prepare the fragment manager
					FragmentManager fragMgr = MainActivity.fragmentManager;
					FragmentTransaction fragTrans = fragMgr.beginTransaction();
					// The same slide-in and slide-out pair is used for the forward change and for
					// the pop, so Back animates the way it came.
					fragTrans.setCustomAnimations(
							R.anim.slide_in_left,
							R.anim.slide_out_right,
							R.anim.slide_in_left,
							R.anim.slide_out_right);
					
					// position indexes the same array the adapter was built from, so the tapped
					// row maps to its expertise entry.
					CompanyExpertise expertise = (CompanyExpertise) data[position];
					
					// Layout mode 1 opens an image pager; every other value opens the single-image
					// detail view.
					if (expertise.getLayoutMode() == 1) // Show background images with the title
					{
						CompanyPagerFragment pagerFragment = new CompanyPagerFragment();
						
						Bundle args = new Bundle();
						args.putString("header", expertise.getTitle());
						args.putString("color", Configuration.TEXT_BLUE_COLOR_HEX);
						
						// The image list is copied into a String array sized to its length,
						// because the pager receives its URLs as a string array argument.
						String[] imageUrls = new String[expertise.getImages().size()];
						expertise.getImages().toArray(imageUrls);
						args.putStringArray("images", imageUrls);
						
						// Update the fragment argument bundle
						pagerFragment.setArguments(args);
						
						// Replace the current fragment with the pager fragment
						fragTrans.replace(CompanyWhyGulfCraftFragment.this.getId(), pagerFragment);
						// The pager replaces this fragment in the container it occupies, and the
						// back-stack entry lets Back restore this list.
						fragTrans.addToBackStack(null);
						fragTrans.commit();
					}
					else // Just show the text with background image
					{
						DetailFragment detailFragment = new DetailFragment();
						
						Bundle args = new Bundle();
						args.putString("menuTitle", "COMPANY");
						args.putString("header", expertise.getTitle());
						args.putString("content", expertise.getDescription());
						// This branch reads the first image, so an entry routed here needs at
						// least one image or get(0) throws.
						args.putString("imageUrl", expertise.getImages().get(0));
						args.putBoolean("mapEnabled", false);
						
						// Update the fragment argument bundle
						detailFragment.setArguments(args);
						
						// Replace the current fragment with the detail fragment
						fragTrans.replace(CompanyWhyGulfCraftFragment.this.getId(), detailFragment);
						fragTrans.addToBackStack(null);
						fragTrans.commit();
					}
					
				}
			});
		}
	}
}
