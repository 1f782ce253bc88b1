// Stand-in for the Google Maps map object, which no open registry serves: the project calls none
// of its members.
package com.google.android.gms.maps;

public final class GoogleMap {
}
