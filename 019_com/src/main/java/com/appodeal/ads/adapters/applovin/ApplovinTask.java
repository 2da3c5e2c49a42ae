/*
 * Fetches AppLovin native ads with a server-to-server request and turns the reply into
 * ApplovinNativeAd models. S2SAdTask is given the base URL, which obtainRequestUrl may extend with
 * accept=video, and two stages. ApplovinAdResponseProcessor picks a JSON or NAST XML parser from
 * the request URL's format parameter and reduces either reply to a JSONArray of flat ad objects
 * with shared key names. ApplovinAdParamsResolver then builds one model per object, rewriting
 * store click links when the com.android.vending package is installed. A reply that is empty or
 * fails to parse is reported as NoFill.
 */
package com.appodeal.ads.adapters.applovin;

import android.content.Context;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.Native;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.adapters.applovin.native_ad.ApplovinNative;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedNativeParams;
import com.appodeal.ads.unified.tasks.AdParamsProcessorCallback;
import com.appodeal.ads.unified.tasks.AdParamsResolver;
import com.appodeal.ads.unified.tasks.AdParamsResolverCallback;
import com.appodeal.ads.unified.tasks.AdResponseProcessor;
import com.appodeal.ads.unified.tasks.S2SAdTask;
import com.appodeal.ads.utils.Log;

import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ApplovinTask extends S2SAdTask<JSONArray, List<ApplovinNative.ApplovinNativeAd>> {

    /**
     * Read by obtainRequestUrl to decide whether the request asks for video ads.
     */
    @NonNull
    private UnifiedNativeParams nativeParams;

    public ApplovinTask(
            @NonNull Context context,
            @Nullable String baseUrl,
            @NonNull RestrictedData restrictedData,
            @NonNull UnifiedNativeParams nativeParams,
            @Nullable Callback<List<ApplovinNative.ApplovinNativeAd>> callback) {
        // The processor produces a JSONArray and the resolver consumes a JSONArray, which matches
        // the first type argument of S2SAdTask.
        super(
                context,
                baseUrl,
                restrictedData,
                new ApplovinAdResponseProcessor(),
                new ApplovinAdParamsResolver(context),
                callback);
        this.nativeParams = nativeParams;
    }

    @Nullable
    protected URL obtainRequestUrl(@NonNull String baseUrl) throws Exception {
        // NoVideo leaves the URL untouched, and every other native type adds accept=video, e.g.
        // base?format=json becomes base?format=json&accept=video.
        if (nativeParams.getNativeAdType() == Native.NativeAdType.NoVideo) {
            return new URL(baseUrl);
        }

        Uri parsedUri = Uri.parse(baseUrl);
        Uri.Builder builder = parsedUri.buildUpon();
        builder.appendQueryParameter("accept", "video");
        return new URL(builder.build().toString());
    }

    private static final class ApplovinAdResponseProcessor implements AdResponseProcessor<JSONArray> {

        @Override
        public void processResponse(
                @NonNull URLConnection connection,
                @Nullable String adMarkup,
                @NonNull AdParamsProcessorCallback<JSONArray> callback) throws Exception {
            // The format is read back from the URL actually connected to, so the choice of parser
            // follows the request's own query string.
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(connection.getURL().toString());
            String format = sanitizer.getValue("format");
            JSONArray nativeAds;
            // Only the exact value json picks the JSON parser; any other value is parsed as NAST
            // XML.
            if (format.equals("json")) {
                nativeAds = parseJsonResponse(adMarkup);
            } else {
                nativeAds = parseNastResponse(adMarkup);
            }

            // Both parsers return null on error and an empty array when there are no ads, so
            // either case ends as NoFill and never reaches the resolver.
            if (nativeAds == null || nativeAds.length() == 0) {
                callback.onProcessFail(LoadingError.NoFill);
                return;
            }
            callback.onProcessSuccess(nativeAds);
        }

        /**
         * Expects a root object with status, native_ads, native_settings and settings; a missing
         * key or wrong type throws JSONException, which is logged and turned into null, as is any
         * status other than 200.
         */
        private JSONArray parseJsonResponse(String adMarkup) {
            try {
                JSONObject response_root = new JSONObject(adMarkup);
                // verify response status == 200
                int status = response_root.getInt("status");
                if (status != 200) {
                    return null;
                }

                // get native_ads
                JSONArray nativeAds = response_root.getJSONArray("native_ads");
                // get native_settings
                JSONObject native_settings = response_root.getJSONObject("native_settings");
                // get settings
                JSONObject settings = response_root.getJSONObject("settings");

                // These are templates shared by every ad in the response, and each ad fills in its
                // own clcode and event_id.
                String clickurl = native_settings.getString("click_url");
                String simpurl = native_settings.getString("simp_url");

                // update native ad's click_url and simp_url
                for (int i = 0; i < nativeAds.length(); ++i) {
                    JSONObject nativeAd = nativeAds.getJSONObject(i);

                    String clCode = nativeAd.getString("clcode");
                    String eventId = nativeAd.getString("event_id");
                    // Every occurrence of each placeholder is replaced, e.g. template
                    // c={CLCODE}&e={EVENT_ID} with clcode ab and event_id 7 gives c=ab&e=7; an ad
                    // missing either field aborts the whole parse.
                    nativeAd.put("click_url", clickurl.replace("{CLCODE}", clCode).replace("{EVENT_ID}", eventId));
                    nativeAd.put("simp_url", simpurl.replace("{CLCODE}", clCode).replace("{EVENT_ID}", eventId));
                    // Each ad carries the response-level settings object under its own settings
                    // key.
                    nativeAd.put("settings", settings);
                }
                return nativeAds;
            } catch (JSONException e) {
                Log.log(e);
                return null;
            }
        }

        /**
         * Builds the same flat key set as the JSON path from NAST XML: each Ad element becomes one
         * JSON object, and its image, text, video, action and tracker children map to keys by
         * their type attribute. Any exception, including an XML error or a malformed rating, is
         * logged and yields null.
         */
        private JSONArray parseNastResponse(String nastxml) {
            try {
                JSONArray nativeAds = new JSONArray();

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // keep the parser from resolving DTDs and external entities where supported
                try {
                    // A parser that rejects this feature still parses, because the exception is
                    // ignored; the entity features below sit in a separate try and are still
                    // attempted.
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                try {
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    // If the general-entities feature is rejected, this line is skipped too, since
                    // both share one try.
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                }
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(nastxml));
                // A null markup makes the StringReader constructor throw, which the outer catch
                // turns into null.
                Document doc = db.parse(is);

                XPath xp = XPathFactory.newInstance().newXPath();
                // The absolute path matches only Ad elements that are direct children of a root
                // named NAST; any other root yields no nodes and so an empty array.
                NodeList adNodes = (NodeList) xp.evaluate("/NAST/Ad", doc,
                        XPathConstants.NODESET);
                if (adNodes != null && adNodes.getLength() > 0) {
                    for (int i = 0; i < adNodes.getLength(); ++i) {
                        // An object is appended for every Ad node even when none of its children
                        // matched, so the resolver can receive entries that lack required keys.
                        JSONObject nativeAd = new JSONObject();
                        Node adNode = adNodes.item(i);
                        // loop all nodes under Ad node
                        NodeList adSubNodes = adNode.getChildNodes();
                        if (adSubNodes != null && adSubNodes.getLength() > 0) {
                            for (int j = 0; j < adSubNodes.getLength(); ++j) {
                                Node adSubNode = adSubNodes.item(j);

                                // Element names are compared ignoring case, so Assets and ASSETS
                                // are both accepted; whitespace text nodes match no branch and are
                                // passed over.
                                String subNodeName = adSubNode.getNodeName();
                                if (subNodeName.equalsIgnoreCase("Assets")) {
                                    // parse assets
                                    NodeList assetNodes = adSubNode.getChildNodes();
                                    if (assetNodes != null && assetNodes.getLength() > 0) {
                                        for (int k = 0; k < assetNodes.getLength(); ++k) {
                                            Node assetNode = assetNodes.item(k);
                                            if (assetNode.getNodeName().equalsIgnoreCase("Image")) {
                                                NamedNodeMap assetNodeAttributes = assetNode.getAttributes();
                                                // Assets without a type attribute are skipped, and a
                                                // repeated type overwrites the earlier value because
                                                // put replaces the key.
                                                if (assetNodeAttributes == null || assetNodeAttributes.getNamedItem("type") == null) {
                                                    continue;
                                                }
                                                String assetType = assetNodeAttributes.getNamedItem("type").getNodeValue();
                                                String assetUrl = getElementValue(assetNode);

                                                // Image types other than main and icon are ignored.
                                                if (assetType.equalsIgnoreCase("main")) {
                                                    nativeAd.put("image_url", assetUrl);
                                                } else if (assetType.equalsIgnoreCase("icon")) {
                                                    nativeAd.put("icon_url", assetUrl);
                                                }
                                            } else if (assetNode.getNodeName().equalsIgnoreCase("Text")) {
                                                NamedNodeMap assetNodeAttributes = assetNode.getAttributes();
                                                if (assetNodeAttributes == null || assetNodeAttributes.getNamedItem("type") == null) {
                                                    continue;
                                                }
                                                String assetType = assetNodeAttributes.getNamedItem("type").getNodeValue();
                                                String assetStr = getElementValue(assetNode);

                                                // Text types map headline to title, main to
                                                // description, cta to cta and rating to star_rating.
                                                if (assetType.equalsIgnoreCase("headline")) {
                                                    nativeAd.put("title", assetStr);
                                                } else if (assetType.equalsIgnoreCase("main")) {
                                                    nativeAd.put("description", assetStr);
                                                } else if (assetType.equalsIgnoreCase("cta")) {
                                                    nativeAd.put("cta", assetStr);
                                                } else if (assetType.equalsIgnoreCase("rating")) {
                                                    // A rating that is not a number makes Float.valueOf
                                                    // throw, which discards the whole response through
                                                    // the outer catch.
                                                    nativeAd.put("star_rating", Float.valueOf(assetStr));
                                                }

                                            } else if (assetNode.getNodeName().equalsIgnoreCase("Video")) {
                                                NamedNodeMap assetNodeAttributes = assetNode.getAttributes();
                                                if (assetNodeAttributes == null || assetNodeAttributes.getNamedItem("type") == null) {
                                                    continue;
                                                }
                                                String assetType = assetNodeAttributes.getNamedItem("type").getNodeValue();
                                                String assetStr = getElementValue(assetNode);

                                                // Only the main video type is kept, and it becomes
                                                // the optional video_url in the resolver.
                                                if (assetType.equalsIgnoreCase("main")) {
                                                    nativeAd.put("video_url", assetStr);
                                                }
                                            }
                                        }
                                    }

                                } else if (subNodeName.equalsIgnoreCase("Actions")) {
                                    NodeList actionNodes = adSubNode.getChildNodes();
                                    if (actionNodes != null && actionNodes.getLength() > 0) {
                                        for (int k = 0; k < actionNodes.getLength(); ++k) {
                                            Node actionNode = actionNodes.item(k);
                                            // Text and comment nodes have no attributes, so this
                                            // null check also skips them.
                                            NamedNodeMap actionNodeAttributes = actionNode.getAttributes();
                                            if (actionNodeAttributes == null || actionNodeAttributes.getNamedItem("type") == null) {
                                                continue;
                                            }
                                            String actionType = actionNodeAttributes.getNamedItem("type").getNodeValue();
                                            String clickUrl = getElementValue(actionNode);
                                            // Only click actions are used; the resolver later
                                            // checks this click_url for a package_name value.
                                            if (actionType.equalsIgnoreCase("click")) {
                                                nativeAd.put("click_url", clickUrl);
                                            }
                                        }
                                    }

                                } else if (subNodeName.equalsIgnoreCase("Trackers")) {
                                    NodeList trackerNodes = adSubNode.getChildNodes();
                                    if (trackerNodes != null && trackerNodes.getLength() > 0) {
                                        for (int k = 0; k < trackerNodes.getLength(); ++k) {
                                            Node trackerNode = trackerNodes.item(k);
                                            NamedNodeMap trackerNodeAttributes = trackerNode.getAttributes();
                                            if (trackerNodeAttributes == null || trackerNodeAttributes.getNamedItem("type") == null) {
                                                continue;
                                            }
                                            String trackerType = trackerNodeAttributes.getNamedItem("type").getNodeValue();
                                            String trackerUrl = getElementValue(trackerNode);
                                            // Impression, click and completion trackers fill
                                            // simp_url, sclick_url and completion_url; other types
                                            // are dropped.
                                            if (trackerType.equalsIgnoreCase("impression")) {
                                                nativeAd.put("simp_url", trackerUrl);
                                            } else if (trackerType.equalsIgnoreCase("click")) {
                                                nativeAd.put("sclick_url", trackerUrl);
                                            } else if (trackerType.equalsIgnoreCase("completion")) {
                                                nativeAd.put("completion_url", trackerUrl);
                                            }
                                        }
                                    }

                                }
                            }
                        }

                        nativeAds.put(nativeAd);
                    }
                }

                return nativeAds;
            } catch (Exception e) {
                Log.log(e);
            }

            return null;
        }
    }

    /**
     * Turns each flat ad object into an ApplovinNativeAd. Fields read with getString are required
     * and throw JSONException when absent, while opt fields fall back to an empty string or, for
     * star_rating, to 0.
     */
    private static final class ApplovinAdParamsResolver implements AdParamsResolver<JSONArray, List<ApplovinNative.ApplovinNativeAd>> {
        private final Context context;

        private ApplovinAdParamsResolver(Context context) {
            this.context = context;
        }

        @Override
        public void processResponse(
                @NonNull JSONArray response,
                @NonNull AdParamsResolverCallback<List<ApplovinNative.ApplovinNativeAd>> callback) throws Exception {
            List<ApplovinNative.ApplovinNativeAd> nativeAds = new ArrayList<>();

            if (response.length() > 0) {
                for (int index = 0; index < response.length(); index++) {
                    JSONObject adJSON = response.getJSONObject(index);

                    String click_url = adJSON.getString("click_url");
                    String additionalClickTrackUrl = null;
                    if (!TextUtils.isEmpty(click_url)) {
                        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(click_url);
                        String packageName = sanitizer.getValue("package_name");
                        if (!TextUtils.isEmpty(packageName) &&
                                UnifiedAdUtils.isPackageInstalled(
                                        context, "com.android.vending")) {
                            additionalClickTrackUrl = click_url;
                            click_url = String.format(
                                    "market://details?id=%s", packageName);
                        }
                    }

                    // click_url here may be the rewritten store link, and additionalClickTrackUrl
                    // stays null unless that rewrite happened.
                    ApplovinNative.ApplovinNativeAd model = new ApplovinNative.ApplovinNativeAd(
                            adJSON.getString("title"),
                            adJSON.optString("description"),
                            adJSON.getString("cta"),
                            adJSON.getString("image_url"),
                            adJSON.getString("icon_url"),
                            (float) adJSON.optDouble("star_rating", 0),
                            click_url,
                            adJSON.optString("video_url"),
                            adJSON.getString("simp_url"),
                            adJSON.optString("sclick_url"),
                            adJSON.optString("completion_url"),
                            additionalClickTrackUrl
                    );
                    nativeAds.add(model);
                }
            }

            // An empty input still reports success with an empty list, while an exception from any
            // ad leaves the loop before the callback is reached.
            callback.onResolveSuccess(nativeAds);
        }

    }

    /**
     * Returns the first child text whose trimmed value is not empty, e.g. a blank text node
     * followed by one holding "  u  " gives u. With no children it returns null, and with only
     * blank children it returns the last trimmed value, an empty string. Every child is cast to
     * CharacterData, so an element child makes the cast throw, which parseNastResponse catches and
     * turns into null.
     */
    private static String getElementValue(Node elem) {
        Node child;
        String value = null;
        NodeList children = elem.getChildNodes();
        for (int i = 0; i < children.getLength(); ++i) {
            child = children.item(i);
            CharacterData cd = (CharacterData) child;
            value = cd.getData().trim();
            if (value.length() != 0) {
                // Only the value that was found is logged, at verbose level.
                Log.log("Utils", "getElementValue", value, Log.LogLevel.verbose);
                break;
            }
        }
        return value;
    }
}
