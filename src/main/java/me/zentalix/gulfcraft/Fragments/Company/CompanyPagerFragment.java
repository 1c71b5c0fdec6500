/*
 * Shows a full-screen image gallery under a title bar tinted with a colour from the arguments,
 * with a row of dots marking the current image. onCreate reads "header", "color" and "images";
 * onActivityCreated then finds and sizes the views in doLayout, sets up the top bar and calls
 * init. init places a single PagerContent view and reloads it with the next or previous URL on
 * each fling, while imageIndex tracks the position and the matching dot is highlighted.
 */
package me.zentalix.gulfcraft.Fragments.Company;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.Pager.PagerContent;
import me.zentalix.gulfcraft.R;

public class CompanyPagerFragment extends Fragment {

    int screenWidth;
    int screenHeight;

    RelativeLayout galleryPager;
    RelativeLayout pageIndicator;
    /**
     * Index into images of the image on screen and of its dot among pageIndicator's children; it
     * starts at 0 because images[0] is shown first.
     */
    int imageIndex = 0;
    RelativeLayout coloredTopSeparator;
    RelativeLayout topColoredTitleRelativeLayout;

    RelativeLayout menuLayout;

    TextView titleHeaderTextView;

    String title;
    String color;
    /**
     * Null when no "images" argument is given, in which case no pager content or dots are built.
     */
    String[] images;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_company_pager, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null) {

            title = bundle.getString("header");
            color = bundle.getString("color");
            images = bundle.getStringArray("images");

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        screenWidth = MainActivity.screenWidth;
        screenHeight = MainActivity.screenHeight;

        // doLayout must come before init, which uses the views it stores in fields; all three need
        // getView(), which is set only after onCreateView returns.
        doLayout();
        doTopMenu();
        init();
    }

    void doTopMenu(){
        int topMenuHeight = (screenHeight * 10) / 100;
        menuLayout = (RelativeLayout)getView().findViewById(R.id.topMenuRelativeLayout);
        RelativeLayout.LayoutParams menuLayoutParams = (RelativeLayout.LayoutParams)menuLayout.getLayoutParams();
        menuLayoutParams.height = topMenuHeight;
        menuLayout.setLayoutParams(menuLayoutParams);


        Button back = (Button)getView().findViewById(R.id.topMenuBackButton);
        RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams)back.getLayoutParams();
        back.setLayoutParams(backLayoutParams);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        Button home = (Button)getView().findViewById(R.id.topMenuHomeButton);
        RelativeLayout.LayoutParams homeLayoutParams = (RelativeLayout.LayoutParams)home.getLayoutParams();
        home.setLayoutParams(homeLayoutParams);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        TextView textView = (TextView)getView().findViewById(R.id.topMenuTextView);
        textView.setTypeface(Configuration.DEFAULT_FONT, Typeface.BOLD);
        textView.setTextSize(18);

        ImageView logo = (ImageView)getView().findViewById(R.id.gulfCraftLogoImageView);
        RelativeLayout.LayoutParams logoLayoutParams = (RelativeLayout.LayoutParams)logo.getLayoutParams();
        logo.setLayoutParams(logoLayoutParams);
    }

    void doLayout(){

        coloredTopSeparator = (RelativeLayout)getView().findViewById(R.id.topColoredMarginRelativeLayout);

        galleryPager = (RelativeLayout)getView().findViewById(R.id.galleryPager);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)galleryPager.getLayoutParams();
        // The pager takes the whole screen size from MainActivity, e.g. 1080 x 1920.
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        galleryPager.setLayoutParams(layoutParams);

        topColoredTitleRelativeLayout = (RelativeLayout)getView().findViewById(R.id.titleColoredRelativeLayout);

        titleHeaderTextView = (TextView)getView().findViewById(R.id.titleHeaderTextView);

        pageIndicator = (RelativeLayout)getView().findViewById(R.id.pageIndicatorRelativeLayout);

    }

    void init(){

        titleHeaderTextView.setText(title);

        // color must be a string Color.parseColor accepts, such as "#RRGGBB", or this throws; the
        // separator and title bar get the same colour.
        coloredTopSeparator.setBackgroundColor(Color.parseColor(color));
        topColoredTitleRelativeLayout.setBackgroundColor(Color.parseColor(color));

        if(images != null){

            // One PagerContent view is reused for every image; flings reload it instead of adding
            // views.
            final PagerContent content = new PagerContent(getActivity().getApplicationContext());
            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            content.setLayoutParams(contentLayoutParams);
            content.setGravity(Gravity.CENTER);
            // The first image loads with no fling direction; an empty non-null array would fail on
            // images[0].
            content.init(PagerContent.FlingDirections.None, images[0]);
            galleryPager.addView(content);

            content.setOnFling(new PagerContent.IFlingCallBack() {
                @Override
                public void onFlingRight() {

                    // A right fling steps back one image and does nothing at index 0; the old dot
                    // is reset before the index moves, then the new one is highlighted.
                    if(imageIndex > 0){

                        ((ImageView)pageIndicator.getChildAt(imageIndex)).setImageResource(R.drawable.normaldot);
                        imageIndex = imageIndex - 1;
                        ((ImageView)pageIndicator.getChildAt(imageIndex)).setImageResource(R.drawable.highliteddot);

                        String url = images[imageIndex];
                        content.init(PagerContent.FlingDirections.Right, url);

                    }

                }

                @Override
                public void onFlingLeft() {

                    // A left fling steps forward one image and stops at the last: with 3 images,
                    // index 2 takes no further left flings.
                    if(imageIndex < images.length - 1){

                        ((ImageView)pageIndicator.getChildAt(imageIndex)).setImageResource(R.drawable.normaldot);
                        imageIndex = imageIndex + 1;
                        ((ImageView)pageIndicator.getChildAt(imageIndex)).setImageResource(R.drawable.highliteddot);

                        String url = images[imageIndex];
                        content.init(PagerContent.FlingDirections.Left, url);

                    }

                }
            });

            // Dots are added in image order, so child i of pageIndicator is the dot for images[i],
            // which the fling handlers rely on when they call getChildAt(imageIndex).
            for(int i = 0; i < images.length;i++){

                RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(32,32);
                // Each dot is 32 px square with a 7 px gap, so dot i starts at 39 * i px: dot 2 at
                // 78.
                imageViewLayoutParams.leftMargin = (i * 32) + (i * 7);

                ImageView dotImageView = new ImageView(getActivity().getApplicationContext());
                dotImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Only the first dot starts highlighted, matching imageIndex 0.
                if(i == 0){
                    dotImageView.setImageResource(R.drawable.highliteddot);
                }
                else{
                    dotImageView.setImageResource(R.drawable.normaldot);
                }
                dotImageView.setLayoutParams(imageViewLayoutParams);

                pageIndicator.addView(dotImageView);

            }

        }

    }

}
