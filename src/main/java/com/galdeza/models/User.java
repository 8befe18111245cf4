package com.galdeza.models;

/**
 * One saved student profile as listed on the switch-user screen.
 */
public class User {
    private String userName;
    private String gender;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
