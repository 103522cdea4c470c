/*
 * Holds the logged-in user's profile as plain values that Gson sets by reflection; after parsing,
 * only the airline wishlist can change, and AddAirlineFragment extends it and sends it back.
 */
package com.caltelix.rimowa.parsers;

import com.caltelix.rimowa.datamodels.Address;
import com.caltelix.rimowa.datamodels.Airline;

import java.util.ArrayList;

/**
 * The user as the server sends it after a login, read with Gson. LoginState keeps it as the
 * current user.
 */
public class LoginParser {

    /**
     * Gson matches each field to the JSON key with the same name, so renaming a field changes
     * which key it reads.
     */
    private String userId;
    private String email;
    private String title;
    private String firstName;
    private String lastName;
    private String street;
    private String addAddress;
    private String city;
    private String zipcode;
    private String country;
    private String phonenumber;
    /**
     * Null when the login body has no airlineWishlist; AddAirlineFragment then creates an empty
     * list before adding to it.
     */
    private ArrayList<Airline> airlineWishlist;
    private ArrayList<Address> addresses;
    /**
     * Absent keys leave these at 0 and false.
     */
    private int acptLegalVer;
    private boolean receiveNewsletter;
    /**
     * Set only while the user logs in with a temporary password.
     */
    private String tmp_password_expire;

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getStreet() {
        return street;
    }

    public String getAddAddress() {
        return addAddress;
    }

    public String getCity() {
        return city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getCountry() {
        return country;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public ArrayList<Airline> getAirlineWishlist() {
        return airlineWishlist;
    }

    /**
     * The list is stored as given, so anything the caller later adds to it changes this user's
     * wishlist.
     */
    public void setAirlineWishlist(ArrayList<Airline> airlineWishlist) {
        this.airlineWishlist = airlineWishlist;
    }

    public ArrayList<Address> getAddresses() {
        return addresses;
    }

    public int getAcptLegalVer() {
        return acptLegalVer;
    }

    public boolean getReceiveNewsletter() {
        return receiveNewsletter;
    }

    public String getTmp_password_expire() {
        return tmp_password_expire;
    }
}
