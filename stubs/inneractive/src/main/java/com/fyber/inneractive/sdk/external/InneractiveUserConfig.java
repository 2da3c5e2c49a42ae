// Stand-in for the Inneractive SDK's user targeting (not the real SDK): it keeps what it is given.
package com.fyber.inneractive.sdk.external;

public class InneractiveUserConfig {
    public enum Gender { MALE, FEMALE }

    private int age;
    private String zipCode;
    private Gender gender;

    public void setAge(int age) {
        this.age = age;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }
}
