package com.google.android.gms.maps;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int ambientEnabled = 2130968620;
        public static final int cameraBearing = 2130968659;
        public static final int cameraMaxZoomPreference = 2130968660;
        public static final int cameraMinZoomPreference = 2130968661;
        public static final int cameraTargetLat = 2130968662;
        public static final int cameraTargetLng = 2130968663;
        public static final int cameraTilt = 2130968664;
        public static final int cameraZoom = 2130968665;
        public static final int latLngBoundsNorthEastLatitude = 2130968830;
        public static final int latLngBoundsNorthEastLongitude = 2130968831;
        public static final int latLngBoundsSouthWestLatitude = 2130968832;
        public static final int latLngBoundsSouthWestLongitude = 2130968833;
        public static final int liteMode = 2130968911;
        public static final int mapType = 2130968914;
        public static final int uiCompass = 2130969079;
        public static final int uiMapToolbar = 2130969080;
        public static final int uiRotateGestures = 2130969081;
        public static final int uiScrollGestures = 2130969082;
        public static final int uiScrollGesturesDuringRotateOrZoom = 2130969083;
        public static final int uiTiltGestures = 2130969084;
        public static final int uiZoomControls = 2130969085;
        public static final int uiZoomGestures = 2130969086;
        public static final int useViewLifecycle = 2130969087;
        public static final int zOrderOnTop = 2130969107;
    }

    public static final class id {
        private id() {
        }

        public static final int hybrid = 2131296432;
        public static final int none = 2131296494;
        public static final int normal = 2131296495;
        public static final int satellite = 2131296547;
        public static final int terrain = 2131296603;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] MapAttrs = {
                2130968620, 2130968659, 2130968660, 2130968661,
                2130968662, 2130968663, 2130968664, 2130968665,
                2130968830, 2130968831, 2130968832, 2130968833,
                2130968911, 2130968914, 2130969079, 2130969080,
                2130969081, 2130969082, 2130969083, 2130969084,
                2130969085, 2130969086, 2130969087, 2130969107
        };
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraMaxZoomPreference = 2;
        public static final int MapAttrs_cameraMinZoomPreference = 3;
        public static final int MapAttrs_cameraTargetLat = 4;
        public static final int MapAttrs_cameraTargetLng = 5;
        public static final int MapAttrs_cameraTilt = 6;
        public static final int MapAttrs_cameraZoom = 7;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 8;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 9;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 10;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 11;
        public static final int MapAttrs_liteMode = 12;
        public static final int MapAttrs_mapType = 13;
        public static final int MapAttrs_uiCompass = 14;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 16;
        public static final int MapAttrs_uiScrollGestures = 17;
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 18;
        public static final int MapAttrs_uiTiltGestures = 19;
        public static final int MapAttrs_uiZoomControls = 20;
        public static final int MapAttrs_uiZoomGestures = 21;
        public static final int MapAttrs_useViewLifecycle = 22;
        public static final int MapAttrs_zOrderOnTop = 23;
    }
}
