/*
 * Sends a place through ApiService.insertIslamicPlace with the argument order
 * AddingNewLocationActivity uses. It then searches for part of the name in lower case and checks
 * that the single match keeps its name, country, coordinates and time zone. StandInServer.data()
 * is called first, as in PlaceFromFixTest, and @After waits for StandInServer's background work
 * before the next test.
 */
package com.welrelix.almoazin.ui.addingLocation.view;

import static org.junit.Assert.assertEquals;

import com.welrelix.almoazin.StandInServer;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.dto.LocationsDTO;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.model.source.network.ApiService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A place sent as AddingNewLocationActivity.saveLocationInNetwork sends it is found again by the
 * city search of SearchLocationManualFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class AddedPlaceTest {

    @After
    public void awaitBackgroundWork() throws Exception {
        StandInServer.awaitBackgroundWork();
    }

    @Test
    public void anInsertedPlaceIsFoundByTheCitySearch() throws Exception {
        StandInServer.data();
        CustomLocation loc = new CustomLocation();
        loc.setName("Lakeview Gardens");
        loc.setNameAr("Lakeview Gardens");
        loc.setCountry("EG");
        loc.setLat(30.5);
        loc.setLng(31.75);
        loc.setTimeZone(2);
        ApiService api = ApiFactory.getApiFactory().getApiService();

        // blockingGet waits for the insert to complete, so the search that follows can already
        // find the place.
        api.insertIslamicPlace(loc.getName(), loc.getNameAr(), loc.getCountry(), -1, loc.getTimeZone(), loc.getLat(), loc.getLng())
                .blockingGet();
        // The lower-case fragment "lakeview" is expected to match "Lakeview Gardens", so the
        // search must match part of a name regardless of case.
        LocationsDTO found = api.searchAboutCity("lakeview").blockingGet();

        // Exactly one result means the inserted place is not duplicated and nothing else matches.
        assertEquals(1, found.getLocations().size());
        CustomLocation place = found.getLocations().get(0);
        assertEquals("Lakeview Gardens", place.getName());
        assertEquals("EG", place.getCountry());
        assertEquals(30.5, place.getLat(), 0);
        assertEquals(31.75, place.getLng(), 0);
        assertEquals(2, place.getTimeZone());
    }
}
