/*
 * Wraps a map delegate so callers get unchecked errors: each delegating method catches
 * RemoteException and rethrows it as RuntimeRemoteException. Results from the delegate are wrapped
 * in handle types, and the UI settings wrapper is built on first use and reused afterwards.
 */
package app.core;

import android.os.RemoteException;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

public final class GoogleMapDelegate {
    public final MapDelegate delegate;
    public UiSettingsDelegate uiSettings;

    /**
     * The first call asks the delegate for its UI settings and caches the wrapper; later calls
     * return the cached one without a remote call, so a RemoteException can only come from that
     * first fetch.
     */
    public final UiSettingsDelegate getUiSettings() {
        try {
            if (uiSettings == null) {
                uiSettings = new UiSettingsDelegate(this.delegate.getUiSettingsDelegate());
            }

            return uiSettings;
        }
        catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * The update is unwrapped with getWrapped before it reaches the delegate.
     */
    public final void moveCamera(CameraUpdate update) {
        try {
            delegate.moveCamera(update.getWrapped());
        }
        catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public GoogleMapDelegate(MapDelegate delegate) {
        this.delegate = Preconditions3.checkNotNull(delegate);
    }

    public final MarkerHandle addMarker(MarkerOptions options) {
        try {
            MarkerImpl marker = this.delegate.addMarker(options);
            // A null marker from the delegate yields null here instead of a handle; polygons and
            // polylines below are wrapped with no such check.
            return marker != null ? new MarkerHandle(marker) : null;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final PolygonHandle addPolygon(PolygonOptions options) {
        try {
            return new PolygonHandle(this.delegate.addPolygon(options));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final ObjectHandle addPolyline(PolylineOptions options) {
        try {
            return new ObjectHandle(this.delegate.addPolyline(options));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }


    public final void setTrafficEnabled(boolean enabled) {
        try {
            this.delegate.setTrafficEnabled(enabled);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void clear() {
        try {
            this.delegate.clear();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void setOnMapLoadedCallback(final OnMapLoadedListener listener) {
        try {
            // Passing null clears the callback on the delegate; otherwise the listener is adapted
            // together with this map wrapper.
            if (listener == null) {
                this.delegate.setOnMapLoadedCallback(null);
            } else {
                this.delegate.setOnMapLoadedCallback(new OnMapLoadedAdapter(this, listener));
            }

        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }
}
