/*
 * Holds one postal address as nine strings. The constructor sets them once, and getters read them
 * back. No setters exist, and nothing is validated, so any field may be null or empty exactly as
 * it was passed in.
 */
package com.caltelix.rimowa.datamodels;

/**
 * One postal address of the user. The first one of the list is the home address.
 */
public class Address {

    private String firstName;
    private String lastName;
    private String street;
    private String addAddress;
    private String zipcode;
    private String city;
    private String country;
    private String email;
    private String phonenumber;

    /**
     * Arguments are stored in this order with no checks. Every parameter is a String, so two
     * swapped arguments, such as city and zipcode, still compile and are stored in the wrong
     * fields.
     */
    public Address(String firstName, String lastName, String street, String addAddress, String zipcode,
                   String city, String country, String email, String phonenumber) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.street = street;
        this.addAddress = addAddress;
        this.zipcode = zipcode;
        this.city = city;
        this.country = country;
        this.email = email;
        this.phonenumber = phonenumber;
    }

    /**
     * Each getter returns the stored reference unchanged, so a field built with null is returned
     * as null.
     */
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

    public String getZipcode() {
        return zipcode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getPhonenumber() {
        return phonenumber;
    }
}
