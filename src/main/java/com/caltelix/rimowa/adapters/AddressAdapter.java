/*
 * Binds a list of Address objects into RecyclerView rows, one row layout per address. Each bind
 * shows or hides every text row by whether its field is empty, and the row at position 0 also
 * shows a home icon. Taps are handled by AddressViewHolder, which reports them to the listener
 * kept here.
 */
package com.caltelix.rimowa.adapters;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltelix.rimowa.R;
import com.caltelix.rimowa.datamodels.Address;

import java.util.ArrayList;

public class AddressAdapter extends SelectableAdapter{

    private ArrayList<Address> addresses;
    /**
     * Package-private so AddressViewHolder can call it on a tap; it is used there without a null
     * check.
     */
    AddressClickListener listener;

    public AddressAdapter(final AddressClickListener listener, final ArrayList<Address> addresses) {
        this.listener = listener;
        this.addresses = addresses;
    }

    @Override
    public int getItemCount() { return addresses.size(); }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) { return createAddressViewHolder(parent, viewType); }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        bindAddress((AddressViewHolder) holder, position);
    }

    /**
     * Every branch sets visibility both ways because holders are recycled: a row hidden for one
     * address would otherwise stay hidden for the next. The getters must not return null, since
     * isEmpty is called on each of them.
     */
    public void bindAddress(final AddressViewHolder holder, final int position) {
        final Address address = addresses.get(position);

        if(position == 0){
            holder.homeIcon.setVisibility(View.VISIBLE);
        }else{
            holder.homeIcon.setVisibility(View.GONE);
        }

        // Trimming drops the joining space when one name part is empty, so an empty first name
        // gives just the last name with no leading space.
        holder.nameText.setText((address.getFirstName() + " "+address.getLastName()).trim());

        if(address.getStreet().isEmpty()){
            holder.streetText.setVisibility(View.GONE);
        }else{
            holder.streetText.setVisibility(View.VISIBLE);
            holder.streetText.setText(address.getStreet());
        }

        if(address.getAddAddress().isEmpty()){
            holder.extraText.setVisibility(View.GONE);
        }else{
            holder.extraText.setVisibility(View.VISIBLE);
            holder.extraText.setText(address.getAddAddress());
        }

        if(address.getZipcode().isEmpty() && address.getCity().isEmpty() && address.getCountry().isEmpty()){
            holder.cityText.setVisibility(View.GONE);
        }else {
            holder.cityText.setVisibility(View.VISIBLE);
            // Example: zip "", city "Bonn" and country "de" build " Bonn DE", which is trimmed to
            // "Bonn DE". Trim only removes outer spaces, so an empty city in the middle leaves two
            // spaces.
            holder.cityText.setText((address.getZipcode() + " " + address.getCity() + " " + address.getCountry().toUpperCase()).trim());
        }

        if(address.getEmail().isEmpty()){
            holder.emailText.setVisibility(View.GONE);
        }else{
            holder.emailText.setVisibility(View.VISIBLE);
            holder.emailText.setText(address.getEmail());
        }

        // An empty phone number sets the row height to 0 instead of changing visibility; a number
        // lifts that limit again.
        if(address.getPhonenumber().isEmpty()){
            holder.phoneText.setHeight(0);
        }else{
            holder.phoneText.setMaxHeight(Integer.MAX_VALUE);
            holder.phoneText.setVisibility(View.VISIBLE);
            holder.phoneText.setText(address.getPhonenumber());
        }

    }

    public AddressViewHolder createAddressViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.list_item_address, parent, false);
        return new AddressViewHolder(this, view);
    }


}
