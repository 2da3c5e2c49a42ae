package com.meldezo.sdk;

/** Why a load or show failed, as the listeners report it. */
public enum AdError {
    InternalError,
    NoFill,
    AdaptersNotFound
}
