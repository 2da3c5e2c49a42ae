// Stand-in for the StartApp SDK's user preferences (not the real SDK): it keeps what it is given.
package com.startapp.sdk.adsbase;

public class SDKAdPreferences {
    public enum Gender { MALE, FEMALE }

    private Integer age;
    private Gender gender;

    public SDKAdPreferences setAge(int age) {
        this.age = age;
        return this;
    }

    public SDKAdPreferences setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public Integer getAge() {
        return age;
    }

    public Gender getGender() {
        return gender;
    }
}
