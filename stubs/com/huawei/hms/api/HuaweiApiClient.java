// Stand-in for HMS Core (com.huawei.hms.api): the API client, which connects at once.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {
    private final List<Api> apis;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;

    private HuaweiApiClient(Builder builder) {
        apis = builder.apis;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
    }

    /** Connects when an API was added and HMS was given the application; otherwise reports the failure. */
    public void connect(Activity activity) {
        // Decides at once and calls back inside connect, ignoring the activity; the real client
        // connects to HMS Core asynchronously.
        if (apis.isEmpty() || HuaweiMobileServicesUtil.getApplication() == null) {
            if (failedListener != null) {
                failedListener.onConnectionFailed(new ConnectionResult(1, "HMS not available"));
            }
        } else if (callbacks != null) {
            callbacks.onConnected();
        }
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<Api> apis = new ArrayList<>();
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
