// Stand-in for the MoPub SDK's mediation settings (not the real SDK).
package com.mopub.common;

public interface MediationSettings {
}
