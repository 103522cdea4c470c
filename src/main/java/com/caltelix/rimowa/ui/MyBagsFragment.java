package com.caltelix.rimowa.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.adapters.BagHeaderClickListener;
import com.caltelix.rimowa.adapters.BagListAdapter;
import com.caltelix.rimowa.datamodels.Bag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists the user's bags. The add button opens ConnectBagFragment on top of this screen, and a bag's
 * header opens BagConnectingFragment for that bag. No server route names the bag list, so the names
 * are kept in the app's preferences.
 */
public class MyBagsFragment extends Fragment implements BagHeaderClickListener {

    private static final String BAGS_PREFS = "MY_BAGS_PREFS";

    private ArrayList<Bag> bags;

    static ArrayList<Bag> loadBags(Context context) {
        ArrayList<Bag> bags = new ArrayList<>();
        for (String name : context.getSharedPreferences("RIMOWA_BAG_2_GO", Context.MODE_PRIVATE)
                .getStringSet(BAGS_PREFS, new HashSet<String>())) {
            bags.add(new Bag(name));
        }
        return bags;
    }

    static void addBag(Context context, String name) {
        SharedPreferences pref = context.getSharedPreferences("RIMOWA_BAG_2_GO", Context.MODE_PRIVATE);
        Set<String> names = new HashSet<>(pref.getStringSet(BAGS_PREFS, new HashSet<String>()));
        names.add(name);
        pref.edit().putStringSet(BAGS_PREFS, names).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_bags, container, false);
        bags = loadBags(getActivity());
        RecyclerView list = (RecyclerView) v.findViewById(R.id.my_bags_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new BagListAdapter(bags, this));
        v.findViewById(R.id.add_bag_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ConnectBagFragment only takes scan results while it is the top back-stack entry
                // under its own name, and walks back to this screen when done.
                showFragment(getActivity(), new ConnectBagFragment());
            }
        });
        return v;
    }

    @Override
    public void onBagHeaderClicked(View view) {
        showBag(getActivity(), bags.get((Integer) view.getTag()).getBtBroadcastName());
    }

    /**
     * Opens BagConnectingFragment for the bag of the given name.
     */
    static void showBag(FragmentActivity activity, String name) {
        Bundle args = new Bundle();
        args.putString("BAG_NAME", name);
        Fragment fragment = new BagConnectingFragment();
        fragment.setArguments(args);
        showFragment(activity, fragment);
    }

    private static void showFragment(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.first_enter, R.anim.first_exit, R.anim.pop_enter, R.anim.pop_exit)
                .replace(R.id.outer_frame, fragment)
                .addToBackStack(fragment.getClass().getSimpleName()).commit();
    }
}
