/*
 * Shows one page of a ViewPager by inflating the layout whose resource id arrives in the "view_id"
 * argument. onCreateView keeps the container as the pager, and onViewCreated then hooks the
 * layout's circle indicator, if it has one, to that pager.
 */
package minecraft.pe.guns.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.relex.circleindicator.CircleIndicator;

import minecraft.pe.guns.R;

public class FragmentGeneric extends Fragment {

    ViewPager pager;
    @LayoutRes
    int view_id;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CircleIndicator indicator = view.findViewById(R.id.indicator);
        if (indicator != null) {
            indicator.setViewPager(pager);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is assumed to be the ViewPager hosting this page, and a different parent
        // type throws ClassCastException here.
        pager = (ViewPager) container;
        Bundle b = getArguments();
        view_id = b != null ? b.getInt("view_id") : 0;
        // Missing arguments or a zero id leave the fragment with no view, and onViewCreated is
        // then not called.
        if (view_id == 0)
            return null;
        View v = inflater.inflate(view_id, container, false);
        return v;
    }
}
