/*
 * Holds one contact record of street, city, state, postal code, country, fax, mobile, website and
 * notes, each a plain string written through its own setter. Setters store their argument exactly
 * as passed, null or empty included, and nothing here reads the values back or checks them.
 */
package com.att.fn.halosdk.sdk.model.fn;

public class AddressDetails  {
    private String street;
    private String city;
    private String state;
    private String postalCode;
    private String country;
    private String fax;
    private String mobile;
    private String website;
    private String notes;

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
