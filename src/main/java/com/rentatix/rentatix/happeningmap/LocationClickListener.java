/*
 * Dialog item handler that animates the map to the place the user picked from a list of geocoded
 * addresses.
 */
package com.rentatix.rentatix.happeningmap;

import android.content.DialogInterface;
import android.location.Address;

import com.rentatix.rentatix.LatLong;

import java.util.List;

/**
 * Moves the map to the address chosen from the place search results.
 */
final class LocationClickListener implements DialogInterface.OnClickListener {
    private HappeningMap map;
    private List<Address> addresses;

    LocationClickListener(HappeningMap mapArg, List<Address> addressesArg) {
        map = mapArg;
        addresses = addressesArg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped row, so the list must be in the same order as the rows shown; for
        // example, row 2 picks the third address.
        Address address = addresses.get(which);
        map.mapController.animateTo(new LatLong(address.getLatitude(), address.getLongitude()).toGeoPoint());
    }
}
