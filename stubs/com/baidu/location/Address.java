/* Stand-in for the Baidu location SDK (a device, not rebuilt): just the members this app calls. */
package com.baidu.location;

public class Address {
    public final String city;

    Address(String city) {
        this.city = city;
    }
}
