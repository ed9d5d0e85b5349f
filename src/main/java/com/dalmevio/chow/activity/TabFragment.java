/*
 * Builds a tab page once from the DetailDataEntity list in its "data" argument, using DetailView
 * with a map and views held as static fields of TabDetailActivity. Later onCreateView calls return
 * the same view.
 */
package com.dalmevio.chow.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalmevio.chow.R;
import com.dalmevio.chow.entity.DetailDataEntity;
import com.dalmevio.chow.view.DetailView;

import java.util.List;

public class TabFragment extends Fragment{

    View contextView;
    /**
     * Set to false on the first onCreateView, so each fragment instance builds its layout only
     * once.
     */
    boolean firstCreate = true;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(firstCreate) {
            firstCreate = false;
            contextView = inflater.inflate(R.layout.tabfragmentlayout,container,false);
            LinearLayout linearLayout = (LinearLayout) contextView.findViewById(R.id.rootcontainer);
            Bundle mBundle = getArguments();
           // The fragment needs arguments with a "data" list before it is shown, and the cast is
           // unchecked.
           List<DetailDataEntity> list = (List<DetailDataEntity>) mBundle.getSerializable("data");//拿到传递过来的参数
            linearLayout.removeAllViews();
            DetailView.clearMapView();
            DetailView detailView = new DetailView(getActivity(), list, savedInstanceState, null, null, null, null, null, TabDetailActivity.map, TabDetailActivity.rlTopcontainer, true, false, TabDetailActivity.llBottombar, TabDetailActivity.llToolbar);
            View view = detailView.initDetailView();
            linearLayout.addView(view);
        }
        return contextView;
    }
}
