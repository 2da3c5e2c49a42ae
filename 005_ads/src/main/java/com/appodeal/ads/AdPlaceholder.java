package com.appodeal.ads;

/**
 * Has no fields or methods; nothing here depends on its contents.
 */
class AdPlaceholder {
}
