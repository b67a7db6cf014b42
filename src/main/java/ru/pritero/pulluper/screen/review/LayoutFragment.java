/*
 * Hosts a ViewPager with two tabs linked to a TabLayout: a ReviewFragment for progress and a
 * ProgramFragment. Each onCreateView makes new tab fragments and publishes them in static fields,
 * so other screens can reach the current ones. For example, ProgramFragment calls
 * LayoutFragment.progressFragment.onResume() after changing the stage. The constructor turns
 * instance retention off, but onCreate turns it on. The view is still rebuilt each time, and
 * onResume sets the toolbar title.
 */
package ru.pritero.pulluper.screen.review;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.pritero.pulluper.R;
import ru.pritero.pulluper.screen.MainActivity;

public class LayoutFragment extends Fragment {
    /**
     * These fields are replaced on every view creation. Code that reads them gets the tabs of the
     * most recent layout.
     */
    public static ReviewFragment  progressFragment;
    public static ProgramFragment programmFragment;

    public LayoutFragment() {
        setRetainInstance(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention keeps this fragment object across activity recreation, while onCreateView
        // still runs for each new view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // New tab fragments are made here, in onCreateView, so a rebuilt view never reuses tab
        // fragments from an older pager.
        progressFragment    = new ReviewFragment();
        programmFragment    = new ProgramFragment();

        View layout = inflater.inflate(R.layout.fragment_training, container, false);
        ViewPager _viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
        setupViewPager(_viewPager);
        TabLayout _tabLayout = (TabLayout) layout.findViewById(R.id.tablayout);
        // The tabs are built from the pager's adapter, so setupViewPager must run before this
        // call.
        _tabLayout.setupWithViewPager(_viewPager);

        return layout;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The tab fragments are this fragment's children, so they go with it and a new pager gets
        // the new ones.
        FragmentManager fm = getChildFragmentManager();

        TabsAdapter pager_adapter   = new TabsAdapter(fm);

        // The order of the addFragment calls sets the tab order: progress first, then the program.
        pager_adapter.addFragment(progressFragment, getResources().getString(R.string.tab_progress));
        pager_adapter.addFragment(programmFragment, getResources().getString(R.string.tab_programm));

        viewPager.setAdapter(pager_adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivity.toolbar.setTitle(getResources().getString(R.string.activity_training_title));
    }
}
