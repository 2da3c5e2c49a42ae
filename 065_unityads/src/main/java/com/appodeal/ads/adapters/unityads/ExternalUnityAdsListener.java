/*
 * Turns the UnityAds SDK callbacks for one placement into three adapter events: load success, load
 * failure with a LoadingError, and show failure. Subclasses implement those three and may override
 * the empty start, finish and state-change hooks. Because the class is abstract, each concrete
 * subclass must also supply onUnityAdsClick.
 */
package com.appodeal.ads.adapters.unityads;

import com.appodeal.ads.LoadingError;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public abstract class ExternalUnityAdsListener implements IUnityAdsExtendedListener {

    public final String placementId;
    /**
     * Last placement state acted on. It starts as null, so the first ready callback always gets
     * past the duplicate check below.
     */
    private UnityAds.PlacementState previousPlacementState;

    public ExternalUnityAdsListener(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        UnityAds.PlacementState currentPlacementState = UnityAds.getPlacementState(placementId);
        // A repeated report of the same state is dropped, so READY reported twice in a row gives
        // one onLoadSuccess. A state that no case below handles is still recorded, but it fires no
        // callback.
        if (previousPlacementState == currentPlacementState) {
            return;
        }
        previousPlacementState = currentPlacementState;
        switch (currentPlacementState) {
            case READY:
                onLoadSuccess();
                break;
            case DISABLED:
            case NOT_AVAILABLE:
                onLoadFailed(LoadingError.IncorrectAdunit);
                break;
            case NO_FILL:
                onLoadFailed(LoadingError.NoFill);
                break;

        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
        // A null error counts as an internal load failure. SHOW_ERROR is the only code sent to
        // onShowFailed; every other code becomes a load failure.
        if (unityAdsError == null) {
            onLoadFailed(LoadingError.InternalError);
        } else {
            switch (unityAdsError) {
                case SHOW_ERROR:
                    onShowFailed();
                    break;
                case INVALID_ARGUMENT:
                case INITIALIZE_FAILED:
                    onLoadFailed(LoadingError.IncorrectAdunit);
                    break;
                default:
                    onLoadFailed(LoadingError.InternalError);
                    break;
            }
        }
    }

    @Override
    public void onUnityAdsStart(String s) {
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState currentState) {
    }

    public abstract void onLoadSuccess();

    public abstract void onShowFailed();

    public abstract void onLoadFailed(LoadingError loadingError);

}
