/*
 * Builds the list from the device list MainActivity holds when the view is created and keeps that
 * same reference for clicks. Adding the bag and opening its screen both go through
 * MyBagsFragment's static helpers, in that order.
 */
package com.caltelix.rimowa.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.activities.MainActivity;
import com.caltelix.rimowa.adapters.BagAdapter;
import com.caltelix.rimowa.adapters.BagClickListener;
import com.mirodex.lib.tagble.TagDevice;

import java.util.ArrayList;

/**
 * Lists the tags ConnectBagFragment found and handed over through MainActivity.setBleDevices. The
 * picked tag is kept in the user's bags and opens BagConnectingFragment under its name.
 */
public class AddBagFragment extends Fragment implements BagClickListener {

    /**
     * The same list the adapter shows, so adapter positions index it directly.
     */
    private ArrayList<TagDevice> devices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_bag, container, false);
        devices = MainActivity.getBleDevices();
        BagAdapter adapter = new BagAdapter(devices);
        adapter.setListener(this);
        RecyclerView list = (RecyclerView) v.findViewById(R.id.new_bags_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        return v;
    }

    @Override
    public void onBagClicked(int position) {
        // The tag's broadcast name is the key for both calls, and the bag is added before its
        // screen is shown.
        String bagName = devices.get(position).getName();
        MyBagsFragment.addBag(getActivity(), bagName);
        MyBagsFragment.showBag(getActivity(), bagName);
    }
}
