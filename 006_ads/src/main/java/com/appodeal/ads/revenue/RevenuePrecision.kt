/*
 * How exact a reported revenue figure is.
 */
package com.appodeal.ads.revenue

enum class RevenuePrecision { Exact, Estimated, PublisherDefined, Undefined }
