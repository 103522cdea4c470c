package com.caltelix.rimowa.datamodels;

/**
 * One airline as the server sends it in the airline list and in the user's wishlist. Read by Gson.
 */
public class Airline {

    private int id;

    private String name;

    /**
     * Address of the airline's logo image.
     */
    private String logoLink;

    /**
     * True when the airline takes the electronic bag tag. The airlines screen shows only these;
     * the others can be put on the wishlist.
     */
    private boolean supported;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoLink() {
        return logoLink;
    }

    public boolean isSupported() {
        return supported;
    }
}
