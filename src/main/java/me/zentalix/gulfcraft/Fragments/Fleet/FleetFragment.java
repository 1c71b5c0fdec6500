/*
 * Builds a fleet menu screen with a top bar holding back and home buttons, and six tiles sized
 * from the screen dimensions held by MainActivity. onCreate takes the fleet list from the
 * arguments and onCreateView inflates the layout. onActivityCreated then reads the screen size and
 * calls doTopMenu and doLayout; both use getView(), so they only work once the view exists. Five
 * tiles open a FleetCategoryListingFragment for the fleet at a fixed index from 0 to 4, and the
 * sixth opens a FleetFavoritesListFragment. Every click builds a fresh animated transaction that
 * replaces this fragment in its container and goes on the back stack.
 */
package me.zentalix.gulfcraft.Fragments.Fleet;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

import me.zentalix.gulfcraft.Data.FleetData.Fleet;
import me.zentalix.gulfcraft.Data.FleetData.FleetItem;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class FleetFragment extends Fragment {

	int screenWidth;
	int screenHeight;
	/**
	 * Static, so it is shared by all instances and survives across them: a fragment created
	 * without arguments keeps whatever list an earlier instance stored, or null if none did. The
	 * tile handlers read indexes 0 to 4, so the list needs at least five entries or a click
	 * throws.
	 */
	static ArrayList<Fleet> mFleets;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getArguments();

		if (bundle != null) {

			// bundle.get returns Object, so this is an unchecked cast that trusts the caller to
			// have stored an ArrayList of Fleet under "fleets".
			mFleets = (ArrayList<Fleet>) bundle.get("fleets");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View rootView = inflater.inflate(R.layout.fragment_fleet, container, false);
		return rootView;
	}
	
	@Override

	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// The size must be copied before doTopMenu and doLayout run, since every dimension they
		// set is derived from these two fields; if MainActivity has not filled them yet, every
		// computed size is zero.
		screenHeight = MainActivity.screenHeight;

		screenWidth = MainActivity.screenWidth;

		doTopMenu();

		doLayout();

	}

	void doTopMenu() {

		// The bar takes 10% of the screen height, e.g. 1920 px gives 192 px, and doLayout
		// subtracts the same amount from each tile height.
		int topMenuHeight = screenHeight * 10 / 100;

		RelativeLayout.LayoutParams rellayoutParams;

		// //////////////TopMenu///////////////////////

		RelativeLayout topMenuRelativeLayout = (RelativeLayout) getView()

				.findViewById(R.id.topMenuRelativeLayout);

		// The cast holds only if the bar's parent is a RelativeLayout, since layout params take
		// their type from the parent.
		rellayoutParams = (LayoutParams) topMenuRelativeLayout.getLayoutParams();

		rellayoutParams.height = topMenuHeight;

		// The params are set again so the view requests a new layout with the changed height.
		topMenuRelativeLayout.setLayoutParams(rellayoutParams);

		// ///////////////Top Back Button///////////////////////

		Button topMenuBackButton = (Button) getView().findViewById(R.id.topMenuBackButton);

		rellayoutParams = (RelativeLayout.LayoutParams) topMenuBackButton.getLayoutParams();

		topMenuBackButton.setLayoutParams(rellayoutParams);

		topMenuBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The activity's back handling pops the back stack first, so from a screen opened
				// by a tile this returns to the previous entry.
				getActivity().onBackPressed();

			}

		});

		// ////////////Top Home Button///////////////////////

		Button topMenuHomeButton = (Button) getView().findViewById(R.id.topMenuHomeButton);

		rellayoutParams = (RelativeLayout.LayoutParams) topMenuHomeButton.getLayoutParams();

		topMenuHomeButton.setLayoutParams(rellayoutParams);

		topMenuHomeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				// Starting a new MainActivity and then finishing the current one leaves the
				// current activity out of the task.
				intent.setClass(getActivity().getApplicationContext(), MainActivity.class);

				startActivity(intent);

				getActivity().finish();

			}

		});

		// /////////////Top Menu Text///////////////////////

		TextView topMenuTextView = (TextView) getView().findViewById(R.id.topMenuTextView);

		// setTextSize with a single float argument uses scaled pixels, so the text follows the
		// user's font scale.
		topMenuTextView.setTextSize(18);

		// /////////For LogoImageView///////////////////
		ImageView gulfCraftLogoImageView = (ImageView) getView().findViewById(R.id.gulfCraftLogoImageView);

		rellayoutParams = (RelativeLayout.LayoutParams) gulfCraftLogoImageView.getLayoutParams();

		gulfCraftLogoImageView.setLayoutParams(rellayoutParams);
	}

	/**
	 * A transaction can be committed only once, so every tile click starts a new one.
	 */
	FragmentTransaction newTransaction() {
		// Transactions come from the manager held statically by MainActivity, not from
		// getFragmentManager().
		FragmentManager mFragmentManager = MainActivity.fragmentManager;
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();

		// Setting Animation of the Fragments

		fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
					R.anim.slide_in_left, R.anim.slide_out_right);
		// The four animations are enter, exit, pop enter and pop exit, so going back plays the
		// same slide as going forward.
		return fragmentTransaction;
	}

	void doLayout() {

		RelativeLayout.LayoutParams rellayoutParams;


		// //////Majesty Image

		ImageView majestytopImageView = (ImageView) getView().findViewById(R.id.majestytopImageView);

		// Image width is 85% of a third of the screen; integer division happens first, e.g. 1080
		// px gives 360 * 85 / 100 = 306 px.
		majestytopImageView.getLayoutParams().width = ((screenWidth / 3) * 85) / 100;

		// Image height is 16% of half the screen, truncated, e.g. 1920 px gives 960 * 16 / 100 =
		// 153 px.
		majestytopImageView.getLayoutParams().height = ((screenHeight / 2) * 16) / 100;

		RelativeLayout majestyRelativeLayout = (RelativeLayout) getView().findViewById(
				R.id.majestyRelativeLayout);

		rellayoutParams = (LayoutParams) majestyRelativeLayout.getLayoutParams();

		rellayoutParams.width = screenWidth / 3;

		// Each tile is half the screen height minus the top bar height, e.g. 1920 px gives 960 -
		// 192 = 768 px, and a third of the width.
		rellayoutParams.height = (screenHeight / 2) - (screenHeight * 10) / 100;

		majestyRelativeLayout.setLayoutParams(rellayoutParams);

		majestyRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// The first tile maps to index 0; an empty or null list makes this throw on click.
				Fleet fleet = mFleets.get(0);

				FleetCategoryListingFragment fleetCategoryList = new FleetCategoryListingFragment();

				Bundle bundle = new Bundle();

				bundle.putSerializable("fleet", fleet);

				fleetCategoryList.setArguments(bundle);

				FragmentTransaction fragmentTransaction = newTransaction();
				// getId() gives the id of the container this fragment sits in, so the new fragment
				// takes its place in that same container.
				fragmentTransaction.replace(getId(), fleetCategoryList);
				// Adding to the back stack with no name lets the back button undo the replace and
				// bring this menu back.
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});


		// /////////Silver Craft Image

		ImageView silverCraftTopImageView = (ImageView) getView().findViewById(R.id.silverCraftTopImageView);

		silverCraftTopImageView.getLayoutParams().width = ((screenWidth / 3) * 80) / 100;

		silverCraftTopImageView.getLayoutParams().height = ((screenHeight / 2) * 16) / 100;

		RelativeLayout silverCraftRelativeLayout = (RelativeLayout) getView().findViewById(
				R.id.silverCraftRelativeLayout);

		rellayoutParams = (LayoutParams) silverCraftRelativeLayout.getLayoutParams();

		rellayoutParams.width = screenWidth / 3;

		rellayoutParams.height = (screenHeight / 2) - (screenHeight * 10) / 100;

		silverCraftRelativeLayout.setLayoutParams(rellayoutParams);

		silverCraftRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Second tile, index 1; the fleet object itself is passed to the next screen under
				// "fleet".
				Fleet fleet = mFleets.get(1);

				FleetCategoryListingFragment fleetCategoryList = new FleetCategoryListingFragment();

				Bundle bundle = new Bundle();

				bundle.putSerializable("fleet", fleet);

				fleetCategoryList.setArguments(bundle);

				FragmentTransaction fragmentTransaction = newTransaction();
				fragmentTransaction.replace(getId(), fleetCategoryList);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});

		// ///////////Oryx Image

		ImageView oryxImageView = (ImageView) getView().findViewById(R.id.imageView);

		// This image is narrower than the others, at 70% of the tile width.
		oryxImageView.getLayoutParams().width = ((screenWidth / 3) * 70) / 100;

		oryxImageView.getLayoutParams().height = ((screenHeight / 2) * 16) / 100;

		RelativeLayout oryxRelativeLayout = (RelativeLayout) getView().findViewById(
				R.id.oryxRelativeLayout);

		rellayoutParams = (LayoutParams) oryxRelativeLayout.getLayoutParams();

		rellayoutParams.width = screenWidth / 3;

		rellayoutParams.height = (screenHeight / 2) - (screenHeight * 10) / 100;

		oryxRelativeLayout.setLayoutParams(rellayoutParams);

		oryxRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Third tile, index 2.
				Fleet fleet = mFleets.get(2);

				FleetCategoryListingFragment fleetCategoryList = new FleetCategoryListingFragment();

				Bundle bundle = new Bundle();

				bundle.putSerializable("fleet", fleet);

				fleetCategoryList.setArguments(bundle);

				FragmentTransaction fragmentTransaction = newTransaction();
				fragmentTransaction.replace(getId(), fleetCategoryList);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});

		// ////////// Gulf Collection Image

		final RelativeLayout gulfCollectionRelativeLayout = (RelativeLayout) getView().findViewById(
				R.id.gulfCollectionRelativeLayout);

		rellayoutParams = (LayoutParams) gulfCollectionRelativeLayout.getLayoutParams();

		rellayoutParams.width = screenWidth / 3;

		rellayoutParams.height = (screenHeight / 2) - (screenHeight * 10) / 100;

		gulfCollectionRelativeLayout.setLayoutParams(rellayoutParams);

		gulfCollectionRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Fourth tile, index 3.
				Fleet fleet = mFleets.get(3);

				FleetCategoryListingFragment fleetCategoryList = new FleetCategoryListingFragment();

				Bundle bundle = new Bundle();

				bundle.putSerializable("fleet", fleet);

				fleetCategoryList.setArguments(bundle);

				FragmentTransaction fragmentTransaction = newTransaction();
				fragmentTransaction.replace(getId(), fleetCategoryList);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});

		ImageView gulfCollectionTopImageView = (ImageView) getView()
				.findViewById(R.id.gulfCollectionTopimageView);

		// Sized after the click handler is attached, at 90% of the tile width; the order does not
		// matter because both only touch this view's params.
		gulfCollectionTopImageView.getLayoutParams().width = ((screenWidth / 3) * 90) / 100;

		gulfCollectionTopImageView.getLayoutParams().height = ((screenHeight / 2) * 16) / 100;

		// ///////// Utility Series Image

		final RelativeLayout utilitySeriesRelativeLayout = (RelativeLayout) getView()
				.findViewById(R.id.utilitySeriesRelativelayout);

		rellayoutParams = (LayoutParams) utilitySeriesRelativeLayout.getLayoutParams();

		rellayoutParams.width = screenWidth / 3;

		rellayoutParams.height = (screenHeight / 2) - (screenHeight * 10) / 100;

		utilitySeriesRelativeLayout.setLayoutParams(rellayoutParams);

		utilitySeriesRelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Fifth tile, index 4, the highest index read, which sets the list's minimum size
				// of five.
				Fleet fleet = mFleets.get(4);

				FleetCategoryListingFragment fleetCategoryList = new FleetCategoryListingFragment();

				Bundle bundle = new Bundle();

				bundle.putSerializable("fleet", fleet);

				fleetCategoryList.setArguments(bundle);

				FragmentTransaction fragmentTransaction = newTransaction();
				fragmentTransaction.replace(getId(), fleetCategoryList);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});

		ImageView utilitySeriesTopImageView = (ImageView) getView().findViewById(
				R.id.utilitySeriesTopImageView);

		// Only the height is set here; the width stays as the layout defines it.
		utilitySeriesTopImageView.getLayoutParams().height = ((screenHeight / 2) * 16) / 100;

		// ///////Favorites Craft

		final RelativeLayout favouritesRelativeLayout = (RelativeLayout) getView().findViewById(
				R.id.favouritesRelativeLayout);

		rellayoutParams = (LayoutParams) favouritesRelativeLayout.getLayoutParams();

		rellayoutParams.width = screenWidth / 3;

		rellayoutParams.height = (screenHeight / 2) - (screenHeight * 10) / 100;

		favouritesRelativeLayout.setLayoutParams(rellayoutParams);

		favouritesRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Favorites are fetched at click time, so the list passed on reflects the state at
				// that moment rather than when the screen was built.
				ArrayList<FleetItem> items = MainActivity.manager.GetFavorites();
				FleetFavoritesListFragment fleetItemList = new FleetFavoritesListFragment();

				Bundle bundle = new Bundle();

				// Passed under "items" rather than "fleet", matching what the favorites screen
				// reads instead of a single Fleet.
				bundle.putSerializable("items", items);

				fleetItemList.setArguments(bundle);

				FragmentTransaction fragmentTransaction = newTransaction();
				fragmentTransaction.replace(getId(), fleetItemList);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				
			}
			
		});

		ImageView favoritesTopImageView = (ImageView) getView().findViewById(R.id.favoritesTopImageView);

		// As with the utility image, only the height is changed and the width comes from the
		// layout.
		favoritesTopImageView.getLayoutParams().height = ((screenHeight / 2) * 16) / 100;
	}
}
