/*
 * A dialog fragment that shows a ViewPager backed by ExpressPagerAdapter, full screen width and a
 * fixed height, centred vertically over a dimmed screen. onCreate sets the no-title style before
 * the dialog is built. onCreateView inflates the pager and attaches the adapter, and onStart sizes
 * and styles the window once the dialog exists.
 */
package com.prideno.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import model.ExpressPagerAdapter;

public final class VerificationPagerFragment extends DialogFragment {
    /**
     * Set only by the two-argument constructor; after recreation through the empty constructor
     * both fields stay null.
     */
    Context context;
    FragmentManager fragmentManager;
    private ExpressPagerAdapter adapter;
    // The framework recreates the fragment through this one, after rotation or process death
    public VerificationPagerFragment() {
    }

    public VerificationPagerFragment(FragmentManager fragmentManager, Context context){
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    // builds the pager view
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootview = inflater.inflate(R.layout.express_pager_layout,
                container, false);
        final ViewPager viewpager = (ViewPager) rootview
                .findViewById(R.id.veiwpagercenter);
        // The child fragment manager makes the page fragments nested under this fragment, so they
        // follow its lifecycle.
        adapter = new ExpressPagerAdapter(getChildFragmentManager(),getActivity());
        // getDimension returns pixels as a float; the cast truncates, so 24.7 becomes 24.
        final int pageMargin = (int)getResources().getDimension(R.dimen.pager_margin);
        // A negative margin makes neighbouring pages overlap by that many pixels, for example -24
        // draws adjacent pages 24 pixels into each other.
        viewpager.setPageMargin(-pageMargin);
        viewpager.setAdapter(adapter);
        return rootview;
    }

    // switches to the no-title style while keeping the current theme
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    // sizes and dims the dialog window
    @Override
    public final void onStart() {
        super.onStart();
        final ColorDrawable colorDrawable= new ColorDrawable(Color.BLACK);
        // Alpha 5 out of 255 leaves the window background almost fully transparent; the dimAmount
        // set below does the visible darkening behind it.
        colorDrawable.setAlpha(5);
        // onStart runs after the dialog exists, so its window can be sized here.
        final Window window = getDialog().getWindow();
        if(window != null) {
            final WindowManager.LayoutParams windowParams = window.getAttributes();
            final int height = (int) getResources().getDimension(R.dimen.pager_height);
                windowParams.height = height;
                window.setGravity(Gravity.CENTER_VERTICAL);

            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.dimAmount = .8f;
            window.setBackgroundDrawable(colorDrawable);
            // The edited attributes are applied only when passed back through setAttributes.
            window.setAttributes(windowParams);
        }
    }
}
