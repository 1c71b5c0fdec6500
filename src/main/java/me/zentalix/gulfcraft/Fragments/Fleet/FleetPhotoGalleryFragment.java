/*
 * Shows one fleet item's photo gallery: one full-screen pager whose image changes on fling, a row
 * of dots marking the current photo, and a top menu colored for the item's parent fleet. onCreate
 * stores the item from the "item" argument in static fields. onActivityCreated then runs doTopMenu
 * for the buttons and doLayout, which resizes the pager container and calls init. init fills the
 * header and creates the pager and dots. Its fling callbacks keep imageIndex, the highlighted dot
 * and the shown photo in step.
 */
package me.zentalix.gulfcraft.Fragments.Fleet;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.zentalix.gulfcraft.Data.FleetData.Fleet;
import me.zentalix.gulfcraft.Data.FleetData.FleetItem;
import me.zentalix.gulfcraft.DataObject.Handlers.RemoteResourceHandler;
import me.zentalix.gulfcraft.Fragments.FragmentSharing;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.Pager.PagerContent;
import me.zentalix.gulfcraft.R;

public class FleetPhotoGalleryFragment extends Fragment {

    /**
     * Static, so every instance shares the last item passed in, and the share button sends it.
     */
    static FleetItem mItem = null;
    static Fleet mFleet = null;
    RemoteResourceHandler imageHandler = null;
    int screenWidth = 0;
    int screenHeight = 0;

    Bitmap bmp = null;

    /**
     * Current photo index; it matches the index of the highlighted child of pageIndicator.
     */
    int imageIndex = 0;

    ImageView topMenuImageView = null;
    RelativeLayout coloredMargin = null;
    RelativeLayout titledColoredMargin = null;
    TextView titleTextView = null;
    RelativeLayout pageIndicator = null;
    RelativeLayout galleryPager = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments, the static fields keep the values of a previous instance; with
        // arguments, "item" must be present, since getParentFleet is called on it straight away.
        if (args != null) {
            mItem = (FleetItem) args.get("item");
            mFleet = mItem.getParentFleet();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fleet_photo_gallery, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after the view exists, so getView() works in the setup methods; the screen size
        // comes from MainActivity's static fields.
        super.onActivityCreated(savedInstanceState);

        screenHeight = MainActivity.screenHeight;
        screenWidth = MainActivity.screenWidth;
        doTopMenu();
        doLayout();
    }

    void doTopMenu() {
        // 10% of the screen height by integer division, e.g. 1280 gives 128 px.
        int topMenuHeight = screenHeight * 10 / 100;
        RelativeLayout menuLayout = (RelativeLayout) this.getView().findViewById(R.id.topMenuRelativeLayout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();
        params.height = topMenuHeight;
        menuLayout.setLayoutParams(params);

        Button back = (Button) this.getView().findViewById(R.id.topMenuBackButton);
        RelativeLayout.LayoutParams bkBtnParams = (RelativeLayout.LayoutParams) back.getLayoutParams();
        back.setLayoutParams(bkBtnParams);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as pressing the device back key.
                getActivity().onBackPressed();
            }
        });


        Button home = (Button) getView().findViewById(R.id.topmenuhomebutton);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) home.getLayoutParams();
        home.setLayoutParams(params2);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches a new MainActivity and finishes this activity, so the home screen
                // replaces it.
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        Button share = (Button) this.getView().findViewById(R.id.topMenuShareButton);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) share.getLayoutParams();

        share.setLayoutParams(params3);
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replaces this fragment's view with the share fragment on the back stack, so back
                // returns to the gallery.
                FragmentTransaction ft = MainActivity.fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,R.anim.slide_in_left, R.anim.slide_out_right);
                FragmentSharing share = new FragmentSharing();
                Bundle args = new Bundle();
                args.putSerializable("item", mItem);
                share.setArguments(args);
                ft.replace(FleetPhotoGalleryFragment.this.getId(),share);
                ft.addToBackStack(null);
                ft.commit();

            }
        });

        ImageView logo = (ImageView) getView().findViewById(R.id.gulfCraftLogoImageView);
        RelativeLayout.LayoutParams logoBtnParams = (RelativeLayout.LayoutParams) logo.getLayoutParams();

        logo.setLayoutParams(logoBtnParams);
    }

    void doLayout() {
        topMenuImageView = (ImageView) getView().findViewById(R.id.topMenuImageView);
        // The view ids differ from the layout screen's because they come from
        // fragment_fleet_photo_gallery.
        coloredMargin = (RelativeLayout) getView().findViewById(R.id.topColoredMarginRelativeLayout);

        titledColoredMargin = (RelativeLayout) getView().findViewById(R.id.titleColoredRelativeLayout);

        titleTextView = (TextView) getView().findViewById(R.id.titleHeaderTextView);
        titleTextView.setTypeface(Configuration.DEFAULT_FONT);

        pageIndicator = (RelativeLayout) getView().findViewById(R.id.pageIndicatorRelativeLayout);

        galleryPager = (RelativeLayout) getView().findViewById(R.id.galleryPager);

        // Stretches the pager container to the full screen, e.g. 1080x1920, matching the pager's
        // own params set in init.
        RelativeLayout.LayoutParams pagerLayoutParam = (RelativeLayout.LayoutParams)galleryPager.getLayoutParams();
        pagerLayoutParam.width = screenWidth;
        pagerLayoutParam.height = screenHeight;
        galleryPager.setLayoutParams(pagerLayoutParam);


        init();
    }

    void init() {
        // Picks the header image by fleet id; ids outside 0–5 yield -1.
        topMenuImageView.setImageResource(GetTopCategoryImageResourcesId(mFleet.getId()));
        // parseColor throws IllegalArgumentException if the fleet color string is malformed.
        coloredMargin.setBackgroundColor(Color.parseColor(mFleet.getColor()));
        titledColoredMargin.setBackgroundColor(Color.parseColor(mFleet.getColor()));
        titleTextView.setText(mItem.getTitle());

        final ArrayList<String> photoGallery = mItem.getPhotoGallery();
        // A null or empty gallery skips the pager and dots, so only the header is filled.
        if (photoGallery != null) {
            if (photoGallery.size() != 0) {
                final PagerContent pc = new PagerContent(getActivity().getApplicationContext());

                RelativeLayout.LayoutParams pcParams = new RelativeLayout.LayoutParams(screenWidth , screenHeight);

                pc.setLayoutParams(pcParams);
                // Centers the content within the pager.
                pc.setGravity(Gravity.CENTER);
                imageIndex = 0;
                // Each entry is a string handed straight to PagerContent.init; the first is shown
                // with no slide direction.
                pc.init(PagerContent.FlingDirections.None , photoGallery.get(0));
                galleryPager.addView(pc);

                // Registered before the dots exist, but the callbacks only read dots when a fling
                // happens, by which time the loop below has added one dot per photo.
                pc.setOnFling(new PagerContent.IFlingCallBack() {
                          @Override
                          public void onFlingRight() {
                              // A right fling moves back one photo; at index 0 nothing changes.
                              if (imageIndex > 0) {
                                  ImageView imgView = (ImageView)pageIndicator.getChildAt(imageIndex);
                                  imgView.setImageResource(R.drawable.normaldot);

                                  imageIndex--;

                                  imgView = (ImageView)pageIndicator.getChildAt(imageIndex);
                                  imgView.setImageResource(R.drawable.highliteddot);

                                  String item = photoGallery.get(imageIndex);
                                  pc.init(PagerContent.FlingDirections.Right, item);
                              }
                          }

                          @Override
                          public void onFlingLeft() {
                              // A left fling moves forward, the pre-increment reading the next
                              // photo; with 4 photos, index 3 is the last and further left flings
                              // do nothing.
                              if (imageIndex < photoGallery.size() -1) {
                                  ImageView imgView = (ImageView)pageIndicator.getChildAt(imageIndex);
                                  imgView.setImageResource(R.drawable.normaldot);

                                  String item = photoGallery.get(++imageIndex);

                                  imgView = (ImageView)pageIndicator.getChildAt(imageIndex);
                                  imgView.setImageResource(R.drawable.highliteddot);

                                  pc.init(PagerContent.FlingDirections.Left,item);

                              }
                          }
                });
              // one indicator dot per photo, the first one highlighted
              for (int i = 0 ; i < photoGallery.size()  ;i++) {
                 RelativeLayout.LayoutParams dotParam = new RelativeLayout.LayoutParams(32,32);
                  // Dots are 32 px with 7 px gaps, so dot i starts at i*39 px; the fourth dot sits
                  // at 117.
                  dotParam.leftMargin = i * 32 + i * 7 ;
                  ImageView dot = new ImageView(getActivity().getApplicationContext());
                  dot.setScaleType(ImageView.ScaleType.FIT_XY);

                  if (i == 0)
                      dot.setImageResource(R.drawable.highliteddot);
                  else
                     dot.setImageResource(R.drawable.normaldot);
                   dot.setLayoutParams(dotParam);
                   pageIndicator.addView(dot);
              }

            }
        }

        }

    /**
     * Maps fleet ids 0 through 5 to header drawables; any other id returns -1.
     */
    int GetTopCategoryImageResourcesId(int categoryId) {
        int resId = -1;

        switch (categoryId) {
            case 0: {
                resId = R.drawable.fleetmajestyyachtswhite;
                break;
            }
            case 1: {
                resId = R.drawable.fleetsilvercraftwhite;
                break;
            }

            case 2: {
                resId = R.drawable.fleetoryxwhite;
                break;
            }

            case 3: {
                resId = R.drawable.fleetgulfcollectionwhite;
                break;
            }

            case 4: {
                resId = R.drawable.fleetutilityserieswhite;
                break;
            }
            case 5: {
                resId = R.drawable.fleetfavorites;
                break;
            }

        }
        return resId;
    }
}
