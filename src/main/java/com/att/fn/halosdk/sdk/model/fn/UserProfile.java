/*
 * Holds a user's ID, name, address, email, phone, region and language as plain strings, each
 * written through its own setter with no checking, null included. Only email, phone and region
 * have getters here, returning null until their setter has run.
 */
package com.att.fn.halosdk.sdk.model.fn;

public class UserProfile {
    private String userId;
    private String name;
    private String address;
    private String email;
    private String phone;
    private String region;
    private String language;

    public String getEmail() {
        return email;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRegion() {
        return region;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
