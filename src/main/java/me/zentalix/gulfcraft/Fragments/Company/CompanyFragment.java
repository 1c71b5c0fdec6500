/*
 * Hub screen for one company: six buttons each open another screen in place of this one. onCreate
 * takes the Company from the "company" argument; onActivityCreated, after the view exists, wires
 * the buttons, sizes the button column and sets up the top bar. Every click gets a fresh
 * transaction from newTransaction, replaces this fragment in its container and adds a back stack
 * entry, so back returns here. Contact Us, Timeline and whyGulfCraft pass the Company on under
 * "company", Discover Us passes strings taken from it to DetailFragment, and Blog and Events
 * receive no arguments.
 */
package me.zentalix.gulfcraft.Fragments.Company;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.zentalix.gulfcraft.Data.CompanyData.Company;
import me.zentalix.gulfcraft.Fragments.Blog.BlogListingFragment;
import me.zentalix.gulfcraft.Fragments.DetailFragment;
import me.zentalix.gulfcraft.Fragments.Events.EventsListingFragment;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class CompanyFragment extends Fragment {

    int screenWidth;
    int screenHeight;
    RelativeLayout buttonsHolder;
    /**
     * Set only in onCreate from the arguments; the Discover Us handler calls methods on it
     * directly, and three other handlers forward it.
     */
    Company mCompany;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null) {
            // A missing bundle leaves mCompany null, and the handlers still pass or use it.
            mCompany = (Company)bundle.get("company");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_company, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null only after onCreateView has returned, so the three view set-up
        // calls below must stay in this method or later.
        screenWidth = MainActivity.screenWidth;
        screenHeight = MainActivity.screenHeight;

        doButtons();
        doLayout();
        doTopMenu();

    }

    void doTopMenu(){
        // 10% of the screen height, truncated by integer division: 192 px for a 1920 px screen.
        int topMenuHeight = (screenHeight * 10) / 100;
        RelativeLayout menuLayout = (RelativeLayout)getView().findViewById(R.id.topMenuRelativeLayout);
        RelativeLayout.LayoutParams menuLayoutParams = (RelativeLayout.LayoutParams)menuLayout.getLayoutParams();
        menuLayoutParams.height = topMenuHeight;
        menuLayout.setLayoutParams(menuLayoutParams);

        Button back = (Button)getView().findViewById(R.id.topMenuBackButton);
        RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams)back.getLayoutParams();
        back.setLayoutParams(backLayoutParams);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the system back key: the activity pops the latest back stack entry if
                // there is one.
                getActivity().onBackPressed();
            }
        });

        Button home = (Button)getView().findViewById(R.id.topMenuHomeButton);
        RelativeLayout.LayoutParams homeLayoutParams = (RelativeLayout.LayoutParams)home.getLayoutParams();
        home.setLayoutParams(homeLayoutParams);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts at MainActivity and finishes this activity, discarding every stacked
                // fragment at once.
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

        buttonsHolder = (RelativeLayout)getView().findViewById(R.id.buttonsHolder);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)buttonsHolder.getLayoutParams();
        // The column is sized from the screen: on 1080 x 1920 it becomes 378 px wide with a 96 px
        // top margin and a 54 px left margin.
        layoutParams.width = (screenWidth * 35) / 100;
        layoutParams.topMargin = (screenHeight * 5) / 100;
        layoutParams.leftMargin = (screenWidth * 5) / 100;
        buttonsHolder.setLayoutParams(layoutParams);

    }

    /* A transaction can be committed only once, so every click starts a new one */
    FragmentTransaction newTransaction(){
        // The four animations are, in order: enter, exit, pop enter and pop exit.
        FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
        // Returned uncommitted: each caller adds its replace and back stack entry and commits it
        // once.
        return fragmentTransaction;
    }

    void doButtons(){

        Button contactUsButton = (Button)getView().findViewById(R.id.contactUsButton);
        contactUsButton.setTypeface(Configuration.DEFAULT_FONT);
        contactUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any exception from building or committing this transaction is caught and
                // dropped, so a failure leaves this screen showing with nothing logged.
                try{
                    CompanyContactUsFragment contactUsFragment = new CompanyContactUsFragment();
                    Bundle args = new Bundle();
                    // CompanyContactUsFragment reads the Company back under this same key in its
                    // onCreate.
                    args.putSerializable("company", mCompany);
                    contactUsFragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = newTransaction();
                    fragmentTransaction.replace(getId(), contactUsFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                catch(Exception ex){
                }

            }
        });

        Button discoverUsButton = (Button)getView().findViewById(R.id.discoverUsButton);
        discoverUsButton.setTypeface(Configuration.DEFAULT_FONT);
        discoverUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The bundle is filled before the try, so the Company calls on the next lines run
                // outside it; only the transaction itself is guarded.
                DetailFragment detailFragment = new DetailFragment();

                Bundle args = new Bundle();
                args.putString("menuTitle", "COMPANY");
                args.putString("header", "Discover Us");
                args.putString("content", mCompany.getDiscoverUsHtmlInfo());
                // Discover Us passes the Company's image URL and turns the map off, while the
                // contact details screen opened from CompanyContactUsFragment turns it on.
                args.putString("imageUrl", mCompany.getDiscoverUsImage());
                args.putBoolean("mapEnabled", false);
                detailFragment.setArguments(args);

                try{
                    FragmentTransaction fragmentTransaction = newTransaction();
                    fragmentTransaction.replace(getId(), detailFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                catch(Exception ex){

                }

            }
        });

        Button timeLineButton = (Button)getView().findViewById(R.id.timelineButton);
        timeLineButton.setTypeface(Configuration.DEFAULT_FONT);
        timeLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try{
                    // The Company is forwarded under "company" for the timeline screen, the same
                    // key the contact screen uses.
                    CompanyTimeLineFragment companyFragment = new CompanyTimeLineFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("company", mCompany);
                    companyFragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = newTransaction();
                    fragmentTransaction.replace(getId(), companyFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                catch(Exception ex){

                }

            }
        });

        Button whyGulfCraftButton = (Button)getView().findViewById(R.id.whyGulfCraftButton);
        whyGulfCraftButton.setTypeface(Configuration.DEFAULT_FONT);
        whyGulfCraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try{
                    CompanyWhyGulfCraftFragment companyWhyGulfCraftFragment = new CompanyWhyGulfCraftFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("company", mCompany);
                    companyWhyGulfCraftFragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = newTransaction();
                    fragmentTransaction.replace(getId(), companyWhyGulfCraftFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                catch(Exception ex){

                }

            }
        });

        Button blogButton = (Button)getView().findViewById(R.id.blogButton);
        blogButton.setTypeface(Configuration.DEFAULT_FONT);
        blogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Blog and Events get no arguments and no try block, so an exception from their
                // transaction propagates out of onClick.
                BlogListingFragment blogFragment= new BlogListingFragment();
                FragmentTransaction fragmentTransaction = newTransaction();
                fragmentTransaction.replace(getId(), blogFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

        Button eventsButton = (Button)getView().findViewById(R.id.eventsButton);
        eventsButton.setTypeface(Configuration.DEFAULT_FONT);
        eventsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each click builds a new EventsListingFragment, so a later visit shows a fresh
                // instance.
                EventsListingFragment eventsFragment = new EventsListingFragment();
                FragmentTransaction fragmentTransaction = newTransaction();
                fragmentTransaction.replace(getId(), eventsFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

    }

}
