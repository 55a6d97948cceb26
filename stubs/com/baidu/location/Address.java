/*
 * STAND-IN for the Baidu location SDK, which is not served here. Only the members that the app
 * calls. A fix comes from the platform LocationManager (last known position of any provider);
 * there is no address lookup.
 */
package com.baidu.location;

public final class Address {
    public final String address;
    public final String city;
    public final String street;

    Address(String address, String city, String street) {
        this.address = address;
        this.city = city;
        this.street = street;
    }
}
