// Stand-in backend for tests: the address list (stubs/server/addresses.json), geometry, and the Route/Geocode/Autocomplete/AddressDetail, address and flight replies. Start: stubserver.StubServer.start() (or its main).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.list;
import static stubserver.StubServer.map;

/** The shipped address list and everything computed from positions. */
final class Places
{
	static final double ROAD_FACTOR = 1.3;      // road distance / straight-line distance
	static final double SPEED_MPS = 30 / 3.6;   // 30 km/h through town

	final JsonObject doc;
	final List<JsonObject> addresses = new ArrayList<>();

	Places(String path)
	{
		try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8))
		{
			doc = new Gson().fromJson(r, JsonObject.class);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("cannot read address list " + path, e);
		}
		for (JsonElement e : doc.getAsJsonArray("addresses")) addresses.add(e.getAsJsonObject());
	}

	double[] centre()
	{
		JsonObject c = doc.getAsJsonObject("centre");
		return new double[]{c.get("lat").getAsDouble(), c.get("lng").getAsDouble()};
	}

	// ---- geometry ----

	static double metres(double lat1, double lng1, double lat2, double lng2)
	{
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static double roadMetres(double lat1, double lng1, double lat2, double lng2)
	{
		return metres(lat1, lng1, lat2, lng2) * ROAD_FACTOR;
	}

	static int driveSeconds(double roadMetres)
	{
		return (int) Math.round(roadMetres / SPEED_MPS);
	}

	static double bearing(double lat1, double lng1, double lat2, double lng2)
	{
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
		double y = Math.sin(dl) * Math.cos(p2), x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	/** The point {@code metres} away from (lat,lng) towards {@code bearingDeg}. */
	static double[] offset(double lat, double lng, double metres, double bearingDeg)
	{
		double b = Math.toRadians(bearingDeg);
		return new double[]{lat + metres * Math.cos(b) / 111320.0, lng + metres * Math.sin(b) / (111320.0 * Math.cos(Math.toRadians(lat)))};
	}

	/** The route used everywhere: an L-shaped path (along the latitude, then the longitude), as streets run. */
	static double[][] path(double lat1, double lng1, double lat2, double lng2)
	{
		return new double[][]{{lat1, lng1}, {lat2, lng1}, {lat2, lng2}};
	}

	/** The point a fraction f (0..1) of the way along the route. */
	static double[] along(double lat1, double lng1, double lat2, double lng2, double f)
	{
		f = Math.max(0, Math.min(1, f));
		double leg1 = Math.abs(lat2 - lat1), leg2 = Math.abs(lng2 - lng1) * Math.cos(Math.toRadians(lat2));
		double total = leg1 + leg2, d = f * total;
		if (total == 0) return new double[]{lat2, lng2};
		if (d <= leg1) return new double[]{lat1 + Math.signum(lat2 - lat1) * d, lng1};
		return new double[]{lat2, lng1 + (lng2 - lng1) * (d - leg1) / leg2};
	}

	/** Google's encoded polyline format. */
	static String encodePolyline(double[][] points)
	{
		StringBuilder sb = new StringBuilder();
		long pLat = 0, pLng = 0;
		for (double[] p : points)
		{
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			encode(lat - pLat, sb);
			encode(lng - pLng, sb);
			pLat = lat;
			pLng = lng;
		}
		return sb.toString();
	}

	private static void encode(long v, StringBuilder sb)
	{
		v = v < 0 ? ~(v << 1) : v << 1;
		while (v >= 0x20)
		{
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}

	static Map<String, Object> latLng(double lat, double lng)
	{
		return map("lat", lat, "lng", lng);
	}

	// ---- address list ----

	static double lat(JsonObject a) { return a.get("lat").getAsDouble(); }

	static double lng(JsonObject a) { return a.get("lng").getAsDouble(); }

	static String s(JsonObject a, String key) { return a.has(key) ? a.get(key).getAsString() : ""; }

	static String firstLine(JsonObject a)
	{
		String street = (s(a, "number") + " " + s(a, "street")).trim();
		return a.has("name") ? s(a, "name") : street;
	}

	String secondLine(JsonObject a)
	{
		String street = (s(a, "number") + " " + s(a, "street")).trim();
		return a.has("name") ? street + ", " + s(a, "area") : s(a, "area") + ", " + s(doc, "city");
	}

	JsonObject byId(int id)
	{
		for (JsonObject a : addresses) if (a.get("id").getAsInt() == id) return a;
		return null;
	}

	JsonObject nearest(double lat, double lng)
	{
		return addresses.stream().min(Comparator.comparingDouble(a -> metres(lat, lng, lat(a), lng(a)))).orElse(null);
	}

	List<JsonObject> sortedByDistance(List<JsonObject> in, double lat, double lng)
	{
		List<JsonObject> out = new ArrayList<>(in);
		out.sort(Comparator.comparingDouble(a -> metres(lat, lng, lat(a), lng(a))));
		return out;
	}

	/** Entries whose text contains every word of the query (case-insensitive). */
	List<JsonObject> search(String query)
	{
		List<JsonObject> out = new ArrayList<>();
		String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
		for (JsonObject a : addresses)
		{
			String text = (firstLine(a) + " " + secondLine(a) + " " + s(a, "postcode") + " " + s(a, "code")).toLowerCase(Locale.ROOT);
			if (Arrays.stream(words).allMatch(text::contains)) out.add(a);
		}
		return out;
	}

	/** The AppAddressContent / POIAddress / BookingAddress shape. */
	Map<String, Object> appAddress(JsonObject a)
	{
		return map("AddressId", a.get("id").getAsInt(), "FirstLine", firstLine(a), "OriginalFirstLine", firstLine(a),
				"SecondLine", secondLine(a), "DisplaySecondLine", secondLine(a), "BusinessName", a.has("name") ? s(a, "name") : null,
				"Thoroughfare", s(a, "street"), "Feature", s(a, "number"), "SubLocality", s(a, "area"), "Locality", s(doc, "city"),
				"Area", s(a, "area"), "AdministrativeArea", s(doc, "county"), "Postcode", s(a, "postcode"), "Country", s(doc, "country"),
				"Latitude", lat(a), "Longitude", lng(a), "Source", "Gazetteer", "SearchId", a.get("id").getAsInt(),
				"RecentId", 0, "RecentType", 0, "RequiresData", false);
	}

	private List<Object> components(JsonObject a)
	{
		List<Object> c = new ArrayList<>();
		if (!s(a, "number").isEmpty()) c.add(component(s(a, "number"), s(a, "number"), "street_number"));
		if (a.has("name")) c.add(component(s(a, "name"), s(a, "name"), "premise"));
		c.add(component(s(a, "street"), s(a, "street"), "route"));
		c.add(component(s(a, "area"), s(a, "area"), "sublocality"));
		c.add(component(s(doc, "city"), s(doc, "city"), "locality"));
		c.add(component(s(doc, "county"), s(doc, "county"), "administrative_area_level_2"));
		c.add(component(s(doc, "country"), s(doc, "countryCode"), "country"));
		c.add(component(s(a, "postcode"), s(a, "postcode"), "postal_code"));
		return c;
	}

	private static Map<String, Object> component(String longName, String shortName, String type)
	{
		return map("long_name", longName, "short_name", shortName, "types", list(type, "political"));
	}

	private Map<String, Object> geometry(JsonObject a)
	{
		double lat = lat(a), lng = lng(a);
		// location_type is always ROOFTOP and the viewport is a fixed box 0.0013 degrees each way
		// around the point, whereas Google sets both for each result.
		return map("location", latLng(lat, lng), "location_type", "ROOFTOP",
				"viewport", map("northeast", latLng(lat + 0.0013, lng + 0.0013), "southwest", latLng(lat - 0.0013, lng - 0.0013)));
	}

	private String formatted(JsonObject a)
	{
		return firstLine(a) + ", " + secondLine(a) + " " + s(a, "postcode");
	}

	static String placeId(JsonObject a)
	{
		return "stub-place-" + a.get("id").getAsInt();
	}

	JsonObject byPlaceId(String placeId)
	{
		if (placeId == null || !placeId.startsWith("stub-place-")) return null;
		try
		{
			return byId(Integer.parseInt(placeId.substring("stub-place-".length())));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	// ---- the Google-style proxies ----

	Map<String, Object> route(double lat1, double lng1, double lat2, double lng2, boolean traffic)
	{
		// Distance is the straight-line distance times ROAD_FACTOR, and the duration assumes a
		// steady 30 km/h, whereas the Google Directions service measures both along the road
		// network; this leg also has no steps and empty start and end addresses, and only one
		// route is returned.
		double m = roadMetres(lat1, lng1, lat2, lng2);
		int secs = driveSeconds(m);
		Map<String, Object> leg = map("distance", map("text", String.format(Locale.UK, "%.1f km", m / 1000), "value", Math.round(m)),
				"duration", map("text", (secs + 59) / 60 + " mins", "value", secs),
				"start_location", latLng(lat1, lng1), "end_location", latLng(lat2, lng2),
				"start_address", "", "end_address", "", "steps", list());
		if (traffic)
		{
			// Traffic time is always the plain drive time plus 15%, unlike Google, which derives
			// duration_in_traffic from traffic data.
			int t = (int) Math.round(secs * 1.15);
			leg.put("duration_in_traffic", map("text", (t + 59) / 60 + " mins", "value", t));
		}
		Map<String, Object> r = map("summary", "", "legs", list(leg),
				"bounds", map("northeast", latLng(Math.max(lat1, lat2), Math.max(lng1, lng2)), "southwest", latLng(Math.min(lat1, lat2), Math.min(lng1, lng2))),
				"overview_polyline", map("points", encodePolyline(path(lat1, lng1, lat2, lng2))));
		return map("status", "OK", "geocoded_waypoints", list(), "routes", list(r));
	}

	Map<String, Object> geocode(double lat, double lng)
	{
		JsonObject a = nearest(lat, lng);
		// At most one result comes back: the single nearest listed address, and only if it lies
		// within 20 km. Google reverse geocoding usually returns several results of different
		// types.
		if (a == null || metres(lat, lng, lat(a), lng(a)) > 20000) return map("status", "ZERO_RESULTS", "results", list());
		return map("status", "OK", "results", list(map("formatted_address", formatted(a), "place_id", placeId(a),
				"types", list(a.has("name") ? "establishment" : "street_address"), "geometry", geometry(a), "address_components", components(a))));
	}

	Map<String, Object> autocomplete(String input, double lat, double lng)
	{
		List<Object> predictions = new ArrayList<>();
		if (input != null && !input.trim().isEmpty())
			for (JsonObject a : sortedByDistance(search(input), lat, lng))
			{
				String main = firstLine(a), secondary = secondLine(a);
				int at = main.toLowerCase(Locale.ROOT).indexOf(input.toLowerCase(Locale.ROOT).trim());
				List<Object> matched = at >= 0 ? list(map("offset", at, "length", input.trim().length())) : list();
				predictions.add(map("description", main + ", " + secondary, "place_id", placeId(a), "reference", placeId(a), "id", placeId(a),
						"types", list(a.has("name") ? "establishment" : "street_address"), "matched_substrings", matched,
						"terms", list(map("offset", 0, "value", main), map("offset", main.length() + 2, "value", secondary)),
						"structured_formatting", map("main_text", main, "secondary_text", secondary, "main_text_matched_substrings", matched)));
				if (predictions.size() == 5) break;
			}
		return map("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", predictions);
	}

	Map<String, Object> placeDetail(String placeId)
	{
		JsonObject a = byPlaceId(placeId);
		if (a == null) return map("status", "NOT_FOUND");
		return map("status", "OK", "result", map("place_id", placeId, "name", firstLine(a), "formatted_address", formatted(a),
				"geometry", geometry(a), "address_components", components(a), "types", list(a.has("name") ? "establishment" : "street_address")));
	}

	// ---- airlines and flights ----

	JsonObject airport(String code)
	{
		for (JsonObject a : addresses) if (code != null && code.equalsIgnoreCase(s(a, "code"))) return a;
		return null;
	}

	/** Airlines flying into an airport: all of them for our airports, none elsewhere. */
	List<Object> airlines(String airportCode)
	{
		List<Object> out = new ArrayList<>();
		if (airport(airportCode) != null)
			for (JsonElement e : doc.getAsJsonArray("airlines")) out.add(airline(e.getAsJsonObject()));
		return out;
	}

	private static Map<String, Object> airline(JsonObject a)
	{
		return map("Code", s(a, "code"), "Name", s(a, "name"));
	}

	/** Each airline lands four flights a day at each airport, one from each origin, two hours apart. */
	List<Object> flights(String airportCode, String airlineCode, String date)
	{
		List<Object> out = new ArrayList<>();
		JsonObject arr = airport(airportCode);
		JsonArray airlines = doc.getAsJsonArray("airlines"), origins = doc.getAsJsonArray("origins");
		for (int ai = 0; arr != null && ai < airlines.size(); ai++)
		{
			JsonObject al = airlines.get(ai).getAsJsonObject();
			if (!s(al, "code").equalsIgnoreCase(airlineCode)) continue;
			for (int i = 0; i < origins.size(); i++)
			{
				JsonObject o = origins.get(i).getAsJsonObject();
				Calendar land = day(date);
				land.set(Calendar.HOUR_OF_DAY, 7 + 3 * i + ai % 3);
				land.set(Calendar.MINUTE, 5 + 10 * ai);
				int flyMinutes = (int) (metres(lat(o), lng(o), lat(arr), lng(arr)) / 1000 / 12) + 30;   // 720 km/h plus taxiing
				Calendar dep = (Calendar) land.clone();
				dep.add(Calendar.MINUTE, -flyMinutes);
				String number = String.valueOf(100 * (ai + 1) + 10 * i + 1 + (airportCode.hashCode() & 7));
				out.add(map("Airline", airline(al), "FlightNumber", number, "FlightId", 1000 * (ai + 1) + i, "FlightDirection", 2,
						"ReferenceCode", s(al, "code") + number, "Status", "Scheduled",
						"DepartureAirportCode", s(o, "code"), "DepartureAirport", airportJson(s(o, "name"), s(o, "city"), s(o, "country"), s(o, "countryCode"), lat(o), lng(o)),
						"DepartureDate", StubServer.date(dep.getTimeInMillis()), "DepartureDateLocal", StubServer.date(dep.getTimeInMillis()),
						"DepartureDateUtc", StubServer.date(dep.getTimeInMillis()), "DepartureTerminal", "1", "DepartureGate", "A" + (i + 1),
						"ArrivalAirportCode", s(arr, "code"), "ArrivalAirport", airportJson(s(arr, "name"), s(doc, "city"), s(doc, "country"), s(doc, "countryCode"), lat(arr), lng(arr)),
						"ArrivalDate", StubServer.date(land.getTimeInMillis()), "ArrivalDateLocal", StubServer.date(land.getTimeInMillis()),
						"ArrivalDateUtc", StubServer.date(land.getTimeInMillis()), "ArrivalTerminal", String.valueOf(2 + ai % 3), "ArrivalGate", "B" + (i + 1)));
			}
		}
		return out;
	}

	private static Map<String, Object> airportJson(String name, String city, String country, String countryCode, double lat, double lng)
	{
		return map("Name", name, "CityName", city, "CountryName", country, "CountryCode", countryCode, "Latitude", lat, "Longitude", lng);
	}

	private static Calendar day(String date)
	{
		Calendar c = Calendar.getInstance();
		try
		{
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.UK).parse(date.substring(0, 10)));
		}
		catch (Exception e)
		{
			// no usable date: today
		}
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
