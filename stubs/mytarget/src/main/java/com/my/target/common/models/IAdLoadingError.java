// Stand-in for the myTarget SDK (not the real library): why no ad loaded.
package com.my.target.common.models;

public interface IAdLoadingError {
    int getCode();

    String getMessage();
}
