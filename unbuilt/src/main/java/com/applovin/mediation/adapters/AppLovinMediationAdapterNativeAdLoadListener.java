/*
 * Bridges SDK native ad load callbacks to a MAX adapter listener, using the adapter, response
 * parameters and listener given at construction. On failure, the error code may be logged through
 * the adapter, then converted with toMaxErrorCode and passed to the listener.
 */
package com.applovin.mediation.adapters;

import com.applovin.impl.sdk.nativeAd.AppLovinNativeAd;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdLoadListener;
import com.applovin.impl.sdk.w;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

// Forwards native ad load failures to the MAX listener; successful loads are ignored here.
class AppLovinMediationAdapterNativeAdLoadListener
            implements AppLovinNativeAdLoadListener
{

    AppLovinMediationAdapterNativeAdLoadListener(AppLovinMediationAdapter applovinmediationadapter, MaxAdapterResponseParameters maxadapterresponseparameters, MaxNativeAdAdapterListener maxnativeadadapterlistener)
    {
        adapter = applovinmediationadapter;
        parameters = maxadapterresponseparameters;
        listener = maxnativeadadapterlistener;
    }

    public void onNativeAdLoadFailed(int i)
    {
        // Logging depends on w.a() returning true, but the listener call below runs either way, so
        // a failure is reported whether or not it is logged.
        if(w.a())
            adapter.log((new StringBuilder()).append("Native ad failed to load with error code: ").append(i).toString());
        listener.onNativeAdLoadFailed(AppLovinMediationAdapter.toMaxErrorCode(i));
    }

    public void onNativeAdLoaded(AppLovinNativeAd applovinnativead)
    {
    }

    final AppLovinMediationAdapter adapter;
    final MaxNativeAdAdapterListener listener;
    final MaxAdapterResponseParameters parameters;
}
