/*
 * Runs the Google consent SDK flow as soon as the object is built. It asks for the consent status
 * of the publisher id in resources. For users in the EEA, or at an unknown location, a stored
 * non-personalized choice leads to a non-personalized ad request. A personalized choice stops
 * there, and any other status loads and shows the consent form. The form offers personalized and
 * non-personalized ads, and adds an ad-free option only when a privacy URL string was passed in.
 * Choosing ad-free opens that string in a browser.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.phrasebook.es.R;

import java.net.MalformedURLException;
import java.net.URL;

// класс для согласия на использование информации для рекламы
public class AdConsent {

    private ConsentForm consentForm;
    /**
     * Set once from the constructor argument; it gates the ad-free option, so openPrivacyPolicy is
     * only reachable with a non-null string.
     */
    private boolean hasPrivacyUrl;
    private String privacyUrl;
    private Context context;

    public AdConsent(Context context, String privacyUrl) {
        this.context = context;
        hasPrivacyUrl = (privacyUrl != null);
        this.privacyUrl = privacyUrl;
        requestConsentInfo();
    }

    private void showConsentForm() {
        // The form's own privacy link comes from a string resource rather than the constructor
        // argument; a malformed resource yields null here.
        URL privacyUrl = getPrivacyUrl();
        ConsentForm.Builder builder = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Loading is asynchronous, so the form is shown from this callback;
                        // consentForm is already assigned because build runs before load.
                        consentForm.show();
                    }
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        if (userPrefersAdFree) {

                            openPrivacyPolicy();

                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {

                            loadNonPersonalizedAds();
                        }
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {}
                    @Override
                    public void onConsentFormOpened() {}
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption();
        if (hasPrivacyUrl) {
            builder.withAdFreeOption();
        }
        consentForm = builder.build();
        consentForm.load();
    }

    private URL getPrivacyUrl() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(context.getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return privacyUrl;
    }

    private void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {context.getString(R.string.admob_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                boolean inEea = ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
                if (inEea) {
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        loadNonPersonalizedAds();
                    } else if (consentStatus != ConsentStatus.PERSONALIZED) {
                        showConsentForm();
                    }
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {}
        });
    }

    private void openPrivacyPolicy() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
        try {
            context.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            // no browser on this device
            e.printStackTrace();
        }
    }

    private void loadNonPersonalizedAds() {
        Bundle extras = new Bundle();
        // The npa extra set to 1 asks AdMob for non-personalized ads.
        extras.putString("npa", "1");
        AdRequest.Builder request = new AdRequest.Builder();
        request.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        request.build();
    }
}
