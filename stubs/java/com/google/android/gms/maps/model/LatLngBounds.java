// Stand-in for the Google Maps SDK: a latitude/longitude rectangle given by its south-west and north-east corners.
package com.google.android.gms.maps.model;

/**
 * No equals or hashCode is defined here, so two boxes with the same corners compare unequal, while
 * the SDK's LatLngBounds compares them by their corners.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude (" + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The middle of the box; a box crossing the 180th meridian is measured across it. */
    public LatLng getCenter() {
        double east = northeast.longitude;
        if (east < southwest.longitude) {
            east += 360.0;
        }
        return new LatLng((southwest.latitude + northeast.latitude) / 2.0, (southwest.longitude + east) / 2.0);
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    public static final class Builder {
        private double mSouth = Double.POSITIVE_INFINITY;
        private double mNorth = Double.NEGATIVE_INFINITY;
        private double mWest = Double.NaN;
        private double mEast = Double.NaN;

        public Builder() {
        }

        /** Grows the box to hold the point, widening towards whichever side needs the smaller step. */
        public Builder include(LatLng point) {
            mSouth = Math.min(mSouth, point.latitude);
            mNorth = Math.max(mNorth, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(mWest)) {
                mWest = lng;
                mEast = lng;
            } else if (!contains(lng)) {
                double toWest = (mWest - lng + 360.0) % 360.0;
                double toEast = (lng - mEast + 360.0) % 360.0;
                if (toWest < toEast) {
                    mWest = lng;
                } else {
                    mEast = lng;
                }
            }
            return this;
        }

        private boolean contains(double lng) {
            return mWest <= mEast ? (mWest <= lng && lng <= mEast) : (mWest <= lng || lng <= mEast);
        }

        public LatLngBounds build() {
            if (Double.isNaN(mWest)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
        }
    }
}
