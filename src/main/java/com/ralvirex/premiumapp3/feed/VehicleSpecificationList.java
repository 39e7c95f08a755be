package com.ralvirex.premiumapp3.feed;

import java.util.HashMap;

/**
 * The vehicle markers last received for each vehicle specification, keyed by specification id.
 */
public class VehicleSpecificationList extends HashMap<Integer, VehicleMarkerList>
{
}
