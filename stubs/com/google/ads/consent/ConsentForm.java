// Stand-in for the consent SDK's ConsentForm: a plain dialog with the options the builder enabled.
// The pick is stored as the consent status and reported to the listener when the dialog closes.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;
import java.util.ArrayList;

public class ConsentForm {

    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /**
     * Reports loaded at once with no fetch; the SDK loads its web form asynchronously and may
     * report onConsentFormError.
     */
    public void load() {
        builder.listener.onConsentFormLoaded();
    }

    /**
     * Shows even when load() was never called; the SDK's form reports an error to the listener
     * instead.
     */
    public void show() {
        final ArrayList<ConsentStatus> statuses = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        if (builder.personalized) {
            statuses.add(ConsentStatus.PERSONALIZED);
            labels.add("Personalized ads");
        }
        if (builder.nonPersonalized) {
            statuses.add(ConsentStatus.NON_PERSONALIZED);
            labels.add("Non-personalized ads");
        }
        if (builder.adFree) {
            statuses.add(ConsentStatus.UNKNOWN);
            labels.add("Ad-free version");
        }
        new AlertDialog.Builder(builder.context)
                .setTitle(builder.privacyUrl == null ? "Ads" : "Ads: " + builder.privacyUrl)
                .setCancelable(false)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConsentStatus status = statuses.get(which);
                        boolean adFree = status == ConsentStatus.UNKNOWN;
                        if (!adFree) {
                            ConsentInformation.getInstance(builder.context).setConsentStatus(status);
                        }
                        builder.listener.onConsentFormClosed(status, adFree);
                    }
                })
                .show();
        builder.listener.onConsentFormOpened();
    }

    public static class Builder {

        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener = new ConsentFormListener() {};
        private boolean personalized;
        private boolean nonPersonalized;
        private boolean adFree;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
