// Stand-in for the MoPub SDK's consent status (not the real SDK).
package com.mopub.common.privacy;

public enum ConsentStatus { UNKNOWN, EXPLICIT_YES, EXPLICIT_NO }
