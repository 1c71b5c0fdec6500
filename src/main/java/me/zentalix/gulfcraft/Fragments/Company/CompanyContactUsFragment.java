/*
 * Shows a two-row list for one company and opens a detail screen for the tapped row. onCreate
 * takes the Company from the "company" argument, onCreateView inflates the layout, and
 * onActivityCreated, once the view exists, sizes the top bar and fills the list using the screen
 * size held in MainActivity's static fields. Row 0 replaces this fragment with a DetailFragment
 * holding the company's contact HTML and a map; row 1 hands the company's representative countries
 * to CompanyRepresentativeFinderDetail. Both go through MainActivity's shared fragment manager and
 * add a back stack entry, so back returns to this list.
 */
package me.zentalix.gulfcraft.Fragments.Company;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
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

import java.util.ArrayList;

import me.zentalix.gulfcraft.Data.CompanyData.Company;
import me.zentalix.gulfcraft.Data.CompanyData.Country;
import me.zentalix.gulfcraft.Fragments.DetailFragment;
import me.zentalix.gulfcraft.GlobalConfiguration.Configuration;
import me.zentalix.gulfcraft.ListView.CustomAdapter;
import me.zentalix.gulfcraft.ListView.CustomListView;
import me.zentalix.gulfcraft.MainActivity;
import me.zentalix.gulfcraft.R;

public class CompanyContactUsFragment extends Fragment {

    int screenWidth;
    int screenHeight;
    /**
     * Set only from the arguments in onCreate; both row taps call methods on it, so the fragment
     * must be created with a "company" argument.
     */
    Company mCompany;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();

        if(bundle != null){
            mCompany = (Company)bundle.get("company");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_conpany_contactus, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null only after onCreateView has returned, which is why the view
        // lookups in doTopMenu and doListView run here rather than in onCreate.
        screenWidth = MainActivity.screenWidth;
        screenHeight = MainActivity.screenHeight;

        doTopMenu();
        doListView();

    }

    void doTopMenu(){
        // The bar gets 10% of the screen height, truncated by integer division: a 1920 px screen
        // gives 192 px.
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
                // Back is handled as the system back key, so the activity pops the latest back
                // stack entry if there is one.
                getActivity().onBackPressed();
            }
        });

        Button home = (Button)getView().findViewById(R.id.topMenuHomeButton);
        RelativeLayout.LayoutParams homeLayoutParams = (RelativeLayout.LayoutParams)home.getLayoutParams();
        home.setLayoutParams(homeLayoutParams);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home starts MainActivity again and finishes the current activity, dropping the
                // whole fragment stack instead of popping one screen.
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

    void doListView(){

        // The click handler below maps position 0 to contact details and position 1 to the
        // representative finder, so reordering these labels means changing both places.
        Object[] objects = { "Contact Us", "Representative Finder"};

        CustomListView listView = (CustomListView)getView().findViewById(R.id.contactUsListView);
        Adapter adapter = new Adapter(objects);

        listView.init(adapter);
        listView.setDivider(getResources().getDrawable(R.drawable.horizontalseparator));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A transaction can be committed only once, so every tap builds its own. The four
                // animations are, in order: enter, exit, pop enter, pop exit.
                FragmentTransaction fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);

                if(i == 0){

                    DetailFragment detailFragment = new DetailFragment();

                    Bundle args = new Bundle();
                    args.putString("menuTitle", "COMPANY");
                    args.putString("header", "Contact Details");
                    // The contact HTML is read at tap time from the Company passed into this
                    // fragment.
                    args.putString("content", mCompany.getContactUsHtmlInfo());
                    args.putString("imageUrl", "");
                    // The map is enabled here; the Discover Us screen in CompanyFragment opens the
                    // same DetailFragment with it off.
                    args.putBoolean("mapEnabled", true);
                    detailFragment.setArguments(args);
                    // getId() is the container this fragment sits in, so the new screen takes its
                    // place, and the back stack entry brings this list back when back is pressed.
                    fragmentTransaction.replace(getId(), detailFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }

                if(i == 1){

                    ArrayList<Country> countries = mCompany.getRepresentativeCountries();

                    CompanyRepresentativeFinderDetail companyRepresentativeFinderDetail = new CompanyRepresentativeFinderDetail();
                    Bundle args = new Bundle();
                    // The list goes in as a Serializable, so the bundle can only be saved if every
                    // Country in it is serializable.
                    args.putSerializable("countries", countries);
                    companyRepresentativeFinderDetail.setArguments(args);
                    fragmentTransaction.replace(getId(), companyRepresentativeFinderDetail);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }

            }
        });

    }

    /**
     * Builds each row from the label at that position in the inherited sections array.
     */
    private class Adapter extends CustomAdapter {

        public Adapter(Object[] data){
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // convertView is ignored, so every call builds a new row view.
            RelativeLayout view = doItemLayout((String)sections[position]);
            return view;

        }

        RelativeLayout doItemLayout(String section){

            // Each row is 20% of the screen height, e.g. 384 px on a 1920 px screen; the text view
            // and arrow below are placed within that height.
            int rowHeight = (MainActivity.screenHeight * 20) / 100;
            int rowWidth = MainActivity.screenWidth;

            RelativeLayout holder = new RelativeLayout(getActivity().getApplicationContext());

            // AbsListView.LayoutParams are needed because the row's parent is the list view; the
            // row spans its full width.
            AbsListView.LayoutParams holderLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, rowHeight);
            holder.setLayoutParams(holderLayoutParams);
            holder.setBackgroundColor(Color.TRANSPARENT);

            TextView textView = new TextView(getActivity().getApplicationContext());
            textView.setTypeface(Configuration.DEFAULT_FONT);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor(Configuration.TEXT_BLUE_COLOR_HEX));
            textView.setTextSize(18);
            textView.setText(section);

            RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
            // Text starts 10% in from the left edge: 108 px on a 1080 px wide screen.
            textViewLayoutParams.leftMargin = (rowWidth * 10) / 100;
            textView.setLayoutParams(textViewLayoutParams);

            ImageView arrow = new ImageView(getActivity().getApplicationContext());
            arrow.setImageResource(R.drawable.rightarrow);

            RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 60);
            // The arrow is 60 px tall, so half of it (30) is taken off the row's middle to centre
            // it: 384 / 2 - 30 = 162, so it spans 162 to 222.
            arrowLayoutParams.topMargin = (rowHeight / 2) - 30;
            // Its left edge sits at 90% of the width: 1080 - 108 = 972 px.
            arrowLayoutParams.leftMargin = rowWidth - ((rowWidth * 10) / 100);
            arrow.setLayoutParams(arrowLayoutParams);

            holder.addView(textView);
            holder.addView(arrow);

            return holder;
        }

    }

}
