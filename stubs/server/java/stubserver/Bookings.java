// Stand-in backend for tests: offers, bookings moving through their statuses on a clock (-Dstub.statusStepMillis), events, vehicles. Start: stubserver.StubServer.start() (or its main).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static stubserver.StubServer.bool;
import static stubserver.StubServer.error;
import static stubserver.StubServer.list;
import static stubserver.StubServer.map;
import static stubserver.StubServer.num;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.result;
import static stubserver.StubServer.round2;
import static stubserver.StubServer.str;

/** Quotes, bookings, their simulated vehicles and the events the app polls. Called with the server's lock held. */
final class Bookings
{
	static final int COVERAGE_METRES = 30000;
	private static final long OFFER_LIFETIME = 10 * 60 * 1000L;
	private static final String[] STAGES = {null, "Dispatched", "VehicleArrived", "PassengerOnBoard", "Completed"};
	// AppEventType codes on the wire
	private static final int DISPATCHED = 1, ARRIVED = 2, ON_BOARD = 3, COMPLETED = 4, CANCELLED = 5, NO_FARE = 6, STOPPED = 7;
	private static final String[][] DRIVERS = {
			{"Sam", "Okafor", "LK19 TXA", "Toyota", "Prius", "Silver"}, {"Priya", "Natarajan", "YD68 PLM", "Skoda", "Octavia", "Black"},
			{"Tomasz", "Wrona", "EX21 CAB", "Ford", "Galaxy", "Blue"}, {"Grace", "Adebayo", "MV70 RTE", "Kia", "Niro", "White"}};

	private final StubServer server;
	private final Map<Integer, Offer> offers = new LinkedHashMap<>();
	private final Map<Integer, Booking> bookings = new LinkedHashMap<>();
	private final List<Event> events = new ArrayList<>();
	private int nextOfferId = 5001, nextBookingId = 301;
	private long nextEventId = 1;

	private static final class Place
	{
		double lat, lng;
		Map<String, Object> json;   // BookingAddress / AppAddressContent keys
	}

	private static final class Offer
	{
		int id, spec;
		Integer bookingId;
		StubServer.User user;
		StubServer.Method payment;
		Place from, to;
		long pickupAt, expires;
		boolean asap, now, useLoyalty;   // now: bookingType Now (a car must be near); a retry comes as ASAP and accepts a longer wait
		double price, preAuth;
		String pricing, note, security;
	}

	private static final class Booking
	{
		int id, stage, rating = -1;
		StubServer.User user;
		Offer offer;
		long bookedAt, base;   // base: when the status clock started (stage k is due at base + k * step)
		String status = "Confirmed", feedback;
		boolean awaitingThreeDSecure, released;
		double confirmedPrice;
		String[] driver;
		double[] vehicleStart;
	}

	private static final class Event
	{
		long id, time;
		int bookingId, type;
		StubServer.User user;
		String message, label;
		boolean display;
		List<Object> parameters;
	}

	Bookings(StubServer server)
	{
		this.server = server;
	}

	void clear()
	{
		offers.clear();
		bookings.clear();
		events.clear();
	}

	long lastEventId()
	{
		return nextEventId - 1;
	}

	String status(int id)
	{
		Booking b = bookings.get(id);
		return b == null ? null : statusOf(b, System.currentTimeMillis());
	}

	String rating(int id)
	{
		Booking b = bookings.get(id);
		return b == null || b.rating < 0 ? null : b.rating + " " + b.feedback;
	}

	boolean paidByLoyalty(int id)
	{
		Booking b = bookings.get(id);
		return b != null && b.offer.useLoyalty;
	}

	List<Integer> ids(StubServer.User u)
	{
		List<Integer> out = new ArrayList<>();
		for (Booking b : bookings.values()) if (b.user == u) out.add(0, b.id);
		return out;
	}

	boolean hasDriver(int id)
	{
		Booking b = bookings.get(id);
		return b != null && b.driver != null;
	}

	Object operation(String op, StubServer.User u, JsonObject req)
	{
		switch (op)
		{
			case "SearchBestOfferPapp3":
				return search(u, req);
			case "AppConfirmOffer":
				return confirm(u, req);
			case "GetAppBookingListForUser":
			{
				int page = Math.max(1, (int) num(req, "page", 1)), size = (int) num(req, "pageSize", 10);
				long now = System.currentTimeMillis();
				List<Booking> mine = new ArrayList<>();
				for (Booking b : bookings.values()) if (b.user == u && !b.awaitingThreeDSecure) mine.add(b);
				// active bookings first (so they are always on page 1), then newest first
				mine.sort((a, b) -> isActive(a, now) != isActive(b, now) ? (isActive(a, now) ? -1 : 1) : Long.compare(b.bookedAt, a.bookedAt));
				List<Object> out = new ArrayList<>();
				for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) out.add(json(mine.get(i), now));
				return result(out);
			}
			case "GetAppBookingById":
			{
				Booking b = mine(u, req);
				return b == null ? error("NotFound", "No such booking", null) : result(json(b, System.currentTimeMillis()));
			}
			case "AppCancelBooking":
				return cancel(u, req);
			case "ReleaseBooking":
			{
				Booking b = mine(u, req);
				boolean ok = b != null && isActive(b, System.currentTimeMillis());
				if (ok) b.released = true;
				return ok ? result(true) : error("NotFound", "This booking cannot be released", false);
			}
			case "RateJourney":
			{
				Booking b = mine(u, req);
				int rating = java.util.Arrays.asList("ZeroStar", "OneStar", "TwoStar", "ThreeStar", "FourStar", "FiveStar").indexOf(str(req, "rating"));
				if (b == null || rating < 0) return error("NotFound", "No such booking or rating", false);
				b.rating = rating;
				b.feedback = str(req, "feedback");
				return result(true);
			}
			case "GetCarDetails":
			case "GetCarLocation":
			{
				Booking b = mine(u, req);
				long now = System.currentTimeMillis();
				if (b == null || b.driver == null || !tracked(b)) return error("NoVehicle", "No vehicle is assigned to this booking", null);
				return result(op.equals("GetCarDetails") ? vehicle(b, now) : location(b, now));
			}
		}
		return null;
	}

	private Booking mine(StubServer.User u, JsonObject req)
	{
		Booking b = bookings.get((int) num(req, "bookingId", -1));
		return b != null && b.user == u ? b : null;
	}

	// ---- quotes and confirmation ----

	private Object search(StubServer.User u, JsonObject req)
	{
		long now = System.currentTimeMillis();
		Place from = place(req.get("pickupAddress"), str(req, "pickupAddressEdited")), to = place(req.get("destinationAddress"), "");
		double[] c = server.places.centre();
		JsonObject pm = obj(req, "paymentType");
		StubServer.Method payment = pm == null ? u.defaultMethod() : u.method((int) num(pm, "Id", -1));
		String promo = str(req, "loyaltyCardNumber").trim().toUpperCase(Locale.ROOT);
		boolean asap = !req.has("pickUpDate");
		long pickupAt = asap ? now : (long) num(req, "pickUpDate", now);
		if (from == null) return error("NoPickup", "Please choose a pickup address", null);
		if (Places.metres(c[0], c[1], from.lat, from.lng) > COVERAGE_METRES) return error("OutOfArea", "Sorry, we do not pick up from this address", null);
		if (to == null && Boolean.parseBoolean(server.pref("ForceDestination"))) return error("NoDestination", "Please choose a destination", null);
		if (payment == null) return error("NoPaymentMethod", "Please choose a payment method", null);
		if (!asap && pickupAt < now - 5 * 60 * 1000L) return error("PickupInPast", "The pickup time has passed", null);
		if (!promo.isEmpty() && !server.promotionCodes.containsKey(promo)) return error("70", "This promotion code is not valid", null);

		int spec = (int) num(req, "vehicleSpecification", 1);
		double km = to == null ? 0 : Places.roadMetres(from.lat, from.lng, to.lat, to.lng) / 1000;
		double price = Math.max(6.0, (3.0 + 1.8 * km) * (1 + 0.25 * Math.max(0, spec - 1)));
		if (!promo.isEmpty()) price *= 1 - server.promotionCodes.get(promo);
		price = round2(price);
		boolean useLoyalty = bool(req, "useLoyalty");
		if (useLoyalty && u.balance() < price) return error("LoyaltyBalance", "Your loyalty balance is too low for this journey", null);

		Offer o = new Offer();
		o.user = u;
		o.from = from;
		o.to = to;
		o.asap = asap;
		o.now = str(req, "bookingType").startsWith("Now");
		o.pickupAt = pickupAt;
		o.spec = spec;
		o.payment = payment;
		o.price = price;
		o.preAuth = round2(price * 1.2);
		o.pricing = to == null ? "ESTIMATED" : "FIXED";
		o.note = str(req, "driverNote");
		o.useLoyalty = useLoyalty;
		o.security = str(req, "SECURITY_CHECK");
		o.expires = now + OFFER_LIFETIME;
		if (!bool(req, "QUOTATION_ONLY"))
		{
			o.id = nextOfferId++;
			offers.put(o.id, o);
		}
		return result(map("OfferId", o.id, "Price", o.price, "PreAuthPrice", o.preAuth, "Currency", StubServer.CURRENCY, "PricingMethod", o.pricing));
	}

	private Object confirm(StubServer.User u, JsonObject req)
	{
		long now = System.currentTimeMillis();
		Offer o = offers.get((int) num(req, "offerId", -1));
		if (o == null || o.user != u) return error("OfferNotFound", "This quote is no longer available. Please try again.", null);
		if (o.bookingId != null) return confirmation(bookings.get(o.bookingId), now);   // the same confirm again: the same booking
		if (o.expires < now) return error("OfferExpired", "This quote has expired. Please try again.", null);
		if (!server.vehiclesAvailable && o.now) return error("Err007", "No cars are available right now", null);
		String cv2 = req.has("cv2") ? str(req, "cv2") : o.security;
		String problem = server.securityProblem(u, o.payment, cv2);
		if (problem != null) return error("SecurityCheck", problem, null);

		Booking b = new Booking();
		b.id = nextBookingId++;
		b.user = u;
		b.offer = o;
		b.bookedAt = now;
		b.awaitingThreeDSecure = server.needsThreeDSecure(o.payment);
		b.status = b.awaitingThreeDSecure ? "Unknown" : "Confirmed";
		b.base = clockStart(o, now);
		o.bookingId = b.id;
		bookings.put(b.id, b);
		return confirmation(b, now);
	}

	/** An ASAP ride from the city centre, quoted and confirmed as the app does it; returns the booking id. */
	int book(StubServer.User u)
	{
		double[] c = server.places.centre();
		JsonObject req = new JsonObject(), pickup = new JsonObject();
		pickup.addProperty("latitude", c[0]);
		pickup.addProperty("longitude", c[1]);
		req.add("pickupAddress", pickup);
		search(u, req);
		JsonObject offer = new JsonObject();
		offer.addProperty("offerId", nextOfferId - 1);
		confirm(u, offer);
		return nextBookingId - 1;
	}

	private Object confirmation(Booking b, long now)
	{
		Map<String, Object> r = result(json(b, now));
		if (b.awaitingThreeDSecure) StubServer.info(r).put("Status", "WARNING");
		return r;
	}

	private static long clockStart(Offer o, long now)
	{
		return o.asap ? now : Math.max(now, o.pickupAt - 10 * 60 * 1000L);
	}

	void threeDSecureDone(int id, boolean authorised)
	{
		Booking b = bookings.get(id);
		if (b == null || !b.awaitingThreeDSecure) return;
		b.awaitingThreeDSecure = false;
		long now = System.currentTimeMillis();
		b.status = authorised ? "Confirmed" : "Cancelled";
		b.base = clockStart(b.offer, now);
	}

	private Object cancel(StubServer.User u, JsonObject req)
	{
		int id = (int) num(req, "bookingId", -1);
		Booking b = mine(u, req);
		if (b == null) return error("NotFound", "No such booking", map("Success", false, "BookingId", id));
		if (b.status.equals("Cancelled")) return result(map("Success", true, "BookingId", id));
		if (b.stage >= 3 || b.status.equals("NoFare")) return error("TooLate", "This journey can no longer be cancelled", map("Success", false, "BookingId", id));
		end(b, "Cancelled", CANCELLED, false, System.currentTimeMillis());
		return result(map("Success", true, "BookingId", id));
	}

	/** Operator-side end of a booking: how = "Cancelled", "NoFare" or "Stopped". */
	void operatorEnd(int id, String how)
	{
		Booking b = bookings.get(id);
		if (b == null || !isActive(b, System.currentTimeMillis())) return;
		int type = how.equals("NoFare") ? NO_FARE : how.equals("Stopped") ? STOPPED : CANCELLED;
		end(b, type == NO_FARE ? "NoFare" : "Cancelled", type, true, System.currentTimeMillis());
	}

	private void end(Booking b, String status, int type, boolean display, long now)
	{
		b.status = status;
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.UK), dmy = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
		Date pickup = new Date(b.offer.pickupAt);
		event(b, type, now, type == NO_FARE ? "The driver could not find you" : "Your booking has been cancelled", status, display,
				list(b.id + "", firstLine(b.offer.from), hm.format(pickup), dmy.format(pickup)));
	}

	// ---- the status clock ----

	/** Moves every booking to the stage its clock has reached, recording one event per move. */
	void tick(long now)
	{
		long step = Math.max(1, server.statusStepMillis);
		for (Booking b : bookings.values())
		{
			if (b.awaitingThreeDSecure || !b.status.equals("Confirmed") && b.stage == 0 || b.stage >= 4 || b.status.equals("Cancelled") || b.status.equals("NoFare"))
				continue;
			while (b.stage < 4 && b.base + (b.stage + 1) * step <= now)
			{
				b.stage++;
				long at = b.base + b.stage * step;
				b.status = STAGES[b.stage];
				if (b.stage == 1)
				{
					b.driver = DRIVERS[b.id % DRIVERS.length];
					b.vehicleStart = Places.offset(b.offer.from.lat, b.offer.from.lng, 1500, (b.id * 73) % 360);
					int eta = Places.driveSeconds(Places.roadMetres(b.vehicleStart[0], b.vehicleStart[1], b.offer.from.lat, b.offer.from.lng));
					event(b, DISPATCHED, at, "Your car is on its way", "Car on its way", true,
							list(b.driver[2], eta + "", b.driver[3], b.driver[4], b.driver[5], new SimpleDateFormat("HH:mm", Locale.UK).format(new Date(at + eta * 1000L))));
				}
				else if (b.stage == 2) event(b, ARRIVED, at, "Your car has arrived", "Car has arrived", true, list(b.driver[2], b.driver[3], b.driver[4], b.driver[5]));
				else if (b.stage == 3) event(b, ON_BOARD, at, "Enjoy your journey", "On board", true, list());
				else
				{
					b.confirmedPrice = b.offer.price;
					if (b.offer.useLoyalty) server.ledger(b.user, -b.offer.price, "Journey " + reference(b));
					else if (Boolean.parseBoolean(server.pref("LoyaltyEnabled"))) server.ledger(b.user, round2(b.offer.price * 0.05), "Reward for journey " + reference(b));
					event(b, COMPLETED, at, "Thank you for travelling with us", "Completed", true, list(b.confirmedPrice + ""));
				}
			}
		}
	}

	/** The status the app sees: pre-bookings are BookedNotActive until 15 minutes before pickup. */
	private String statusOf(Booking b, long now)
	{
		if (b.status.equals("Confirmed") && !b.offer.asap) return b.offer.pickupAt - now > 15 * 60 * 1000L ? "BookedNotActive" : "BookedActive";
		return b.status;
	}

	private boolean isActive(Booking b, long now)
	{
		String s = statusOf(b, now);
		return !s.equals("Unknown") && !s.equals("Cancelled") && !s.equals("NoFare") && !s.equals("Completed");
	}

	private static boolean tracked(Booking b)
	{
		return b.status.equals("Dispatched") || b.status.equals("VehicleArrived") || b.status.equals("PassengerOnBoard");
	}

	private void event(Booking b, int type, long at, String message, String label, boolean display, List<Object> parameters)
	{
		Event e = new Event();
		e.id = nextEventId++;
		e.time = at;
		e.bookingId = b.id;
		e.user = b.user;
		e.type = type;
		e.message = message;
		e.label = label;
		e.display = display;
		e.parameters = parameters;
		events.add(e);
	}

	/** The user's events after lastUpdate; with lastUpdate 0 (a fresh install) only those since the session began. */
	Object events(StubServer.User u, long lastUpdate, long sessionStart)
	{
		List<Object> out = new ArrayList<>();
		long last = lastUpdate;
		for (Event e : events)
			if (u != null && e.user == u && e.id > lastUpdate && (lastUpdate > 0 || e.time >= sessionStart))
			{
				out.add(map("EventId", e.id, "BookingId", e.bookingId, "EventType", e.type, "Message", e.message, "StatusLabel", e.label,
						"EventTime", StubServer.date(e.time), "DisplayEventToUser", e.display, "Parameters", e.parameters));
				last = Math.max(last, e.id);
			}
		return map("LastEvent", last, "Events", out);
	}

	// ---- vehicles ----

	/** Where the booking's vehicle is: driving to the pickup, waiting there, then driving to the destination. */
	private double[] position(Booking b, long now)
	{
		long step = Math.max(1, server.statusStepMillis);
		double[] dest = destination(b);
		Place from = b.offer.from;
		double f = (now - b.base - b.stage * step) / (double) step;
		switch (b.status)
		{
			case "Dispatched":
				return Places.along(b.vehicleStart[0], b.vehicleStart[1], from.lat, from.lng, f);
			case "PassengerOnBoard":
				return Places.along(from.lat, from.lng, dest[0], dest[1], f);
			case "Completed":
				return dest;
			default:
				return new double[]{from.lat, from.lng};
		}
	}

	private double[] destination(Booking b)
	{
		return b.offer.to != null ? new double[]{b.offer.to.lat, b.offer.to.lng} : Places.offset(b.offer.from.lat, b.offer.from.lng, 2000, (b.id * 41) % 360);
	}

	/** {metres left, seconds left} to the current target (pickup before boarding, destination after). */
	private double[] remaining(Booking b, double[] p)
	{
		double[] target = b.status.equals("PassengerOnBoard") ? destination(b) : b.status.equals("Dispatched") ? new double[]{b.offer.from.lat, b.offer.from.lng} : p;
		double m = Places.roadMetres(p[0], p[1], target[0], target[1]);
		return new double[]{m, Places.driveSeconds(m)};
	}

	private double heading(Booking b, long now)
	{
		double[] p = position(b, now), q = position(b, now + 2000);
		return p[0] == q[0] && p[1] == q[1] ? 0 : Places.bearing(p[0], p[1], q[0], q[1]);
	}

	private Map<String, Object> vehicle(Booking b, long now)
	{
		double[] p = position(b, now), left = remaining(b, p);
		return map("BookingId", b.id, "BookingReference", reference(b), "AuthorizationReference", authorisation(b), "CabExchangeVendorId", StubServer.FLEET_ID,
				"CarDetailsId", 9000 + b.id, "VehicleCallSign", String.valueOf(10 + b.id % 90), "DriverCallSign", "D" + (10 + b.id % 90),
				"DriverForename", b.driver[0], "DriverSurname", b.driver[1], "DriverTelephoneNumber", "+4477009" + String.format("%05d", b.id),
				"VehicleRegistrationNumber", b.driver[2], "VehicleMake", b.driver[3], "VehicleModel", b.driver[4], "VehicleColour", b.driver[5],
				"TaxiLicenceNumber", "PH" + (40000 + b.id), "LocationLatitude", p[0], "LocationLongitude", p[1], "LocationDateTime", StubServer.date(now),
				"Heading", heading(b, now), "EtaSeconds", (long) left[1], "Distance", Math.round(left[0]));
	}

	private Map<String, Object> location(Booking b, long now)
	{
		double[] p = position(b, now), left = remaining(b, p);
		boolean moving = b.status.equals("Dispatched") || b.status.equals("PassengerOnBoard");
		return map("VehicleCallSign", String.valueOf(10 + b.id % 90), "LocationLatitude", p[0], "LocationLongitude", p[1],
				"LocationDateTime", StubServer.date(now), "Heading", heading(b, now), "Speed", moving ? 30 : 0,
				"EtaSeconds", (long) left[1], "Distance", Math.round(left[0]));
	}

	/** The simulated fleet of one vehicle type around a point; each car circles slowly. */
	Object markers(double lat, double lng, double radius, int spec, int number)
	{
		double[] c = server.places.centre();
		long now = System.currentTimeMillis();
		List<Object> cars = new ArrayList<>();
		List<Integer> etas = new ArrayList<>();
		if (Places.metres(c[0], c[1], lat, lng) <= COVERAGE_METRES)
			for (int i = 0; i < (number > 0 ? Math.min(number, 10) : 5); i++)
			{
				int seed = spec * 31 + i * 7;
				double dist = Math.min(400 + (seed * 389) % 2600, radius > 0 ? radius : 10000);
				double bearing = (seed * 137.5 + now / 60000.0 * 30) % 360;
				double[] p = Places.offset(lat, lng, dist, bearing);
				cars.add(map("VehicleId", String.valueOf(spec * 100 + i), "Latitude", p[0], "Longitude", p[1], "Heading", (bearing + 90) % 360));
				etas.add((Places.driveSeconds(Places.roadMetres(p[0], p[1], lat, lng)) + 60) * (server.vehiclesAvailable ? 1 : 2));   // busy cars: twice the wait
			}
		etas.sort(null);
		int avg = 0;
		for (int i = 0; i < Math.min(3, etas.size()); i++) avg += etas.get(i);
		avg = etas.isEmpty() ? 0 : avg / Math.min(3, etas.size());
		return map("VehicleMarkers", cars, "AverageEta", avg, "vehicleSpecificationId", spec,
				"ETA", etas.isEmpty() ? null : map("AverageETAInSeconds", avg, "MinimumAsapETAInSeconds", etas.get(0)));
	}

	// ---- JSON ----

	private static String reference(Booking b)
	{
		return "V" + StubServer.FLEET_ID + "-A" + b.user.id + "-" + b.id;
	}

	private static String authorisation(Booking b)
	{
		return String.format("%02d-%02d-%d", (b.id * 7) % 100, (b.id * 13) % 100, b.id);
	}

	private Map<String, Object> json(Booking b, long now)
	{
		Offer o = b.offer;
		String status = statusOf(b, now);
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		String vehicleType = "Vehicle " + o.spec;
		try
		{
			for (Object v : new Gson().fromJson(server.pref("VehicleSpecifications"), List.class))
				if (((Number) ((Map<?, ?>) v).get("id")).intValue() == o.spec) vehicleType = String.valueOf(((Map<?, ?>) v).get("name"));
		}
		catch (RuntimeException ignored)
		{
			// a test set an odd list: keep the plain name
		}
		Map<String, Object> m = map("BookingId", b.id, "BookingReference", reference(b), "AuthorizationReference", authorisation(b),
				"BookingDate", StubServer.date(b.bookedAt), "utcBookingDate", utc.format(new Date(b.bookedAt)),
				"PickUpDate", StubServer.date(o.pickupAt), "LocalPickupDate", StubServer.date(o.pickupAt), "utcPickUpDate", utc.format(new Date(o.pickupAt)),
				"PickUpASAP", o.asap, "FromAddress", o.from.json, "ToAddress", o.to == null ? null : o.to.json,
				"Status", status, "StatusLabel", label(status), "VehicleDetails", b.driver != null && !status.equals("Cancelled") ? vehicle(b, now) : null,
				"Price", o.price, "ConfirmedPrice", b.confirmedPrice, "Currency", StubServer.CURRENCY, "PricingMethod", o.pricing,
				"PaymentMethod", map("Id", o.payment.id, "Type", o.payment.type), "PaymentType", o.payment.type,
				"VehicleSpecification", vehicleType, "CabExchangeVendorId", StubServer.FLEET_ID,
				"VendorName", server.pref("AppTitle"), "VendorPhone", server.pref("Telephone"),
				"PickupMessageLabel", o.note.isEmpty() ? null : "Note to driver", "PickupMessage", o.note.isEmpty() ? null : o.note,
				"JobNumber", b.id, "IsAvailable", true, "IsChanged", false, "HasLoyalty", o.useLoyalty);
		if (b.awaitingThreeDSecure)
			m.put("ThreeDAuthResult", map("PaReq", "BOOKING-" + b.id, "AcsUrl", StubServer.WEB + "/Acs",
					"ThreeDSecurePostPge", StubServer.WEB + "/ThreeDSecure/Booking/" + b.id));
		return m;
	}

	private static String label(String status)
	{
		switch (status)
		{
			case "BookedNotActive":
			case "BookedActive":
				return "Booked";
			case "Dispatched":
				return "Car on its way";
			case "VehicleArrived":
				return "Car has arrived";
			case "PassengerOnBoard":
				return "On board";
			case "NoFare":
				return "No fare";
			case "Unknown":
				return "Awaiting card verification";
			default:
				return status;
		}
	}

	/** The user's destinations (newest first, each once) whose text holds the query, as AppAddressContent. */
	List<Object> recents(StubServer.User u, String query)
	{
		List<Object> out = new ArrayList<>();
		List<String> seen = new ArrayList<>();
		List<Booking> all = new ArrayList<>(bookings.values());
		for (int i = all.size() - 1; i >= 0; i--)
		{
			Booking b = all.get(i);
			if (b.user != u || b.offer.to == null) continue;
			Map<String, Object> a = new LinkedHashMap<>(b.offer.to.json);
			String text = (a.get("FirstLine") + " " + a.get("SecondLine") + " " + a.get("Postcode")).toLowerCase(Locale.ROOT);
			if (seen.contains(text) || !text.contains(query.toLowerCase(Locale.ROOT).trim())) continue;
			seen.add(text);
			a.put("RecentId", b.id);
			a.put("RecentType", 1);
			a.put("DisplaySecondLine", a.get("SecondLine"));
			out.add(a);
		}
		return out;
	}

	// ---- addresses sent by the app ----

	private static String firstLine(Place p)
	{
		return String.valueOf(p.json.get("FirstLine"));
	}

	/**
	 * An address from a request: android.location.Address as Gson writes it (mLatitude, mAddressLines, ...) or the
	 * server's own keys (Latitude, FirstLine, ...). A known place near the point gives its full lines.
	 */
	private Place place(JsonElement e, String editedFirstLine)
	{
		if (e == null || !e.isJsonObject()) return null;
		JsonObject a = e.getAsJsonObject();
		Place p = new Place();
		p.lat = first(a, 0, "mLatitude", "latitude", "Latitude", "lat");
		p.lng = first(a, 0, "mLongitude", "longitude", "Longitude", "lng");
		String line0 = "", line1 = "";
		JsonObject lines = obj(a, "mAddressLines");
		if (lines != null)
		{
			line0 = str(lines, "0");
			line1 = str(lines, "1");
		}
		if (line0.isEmpty()) line0 = str(a, "FirstLine");
		if (line1.isEmpty()) line1 = str(a, "SecondLine");
		JsonObject known = null;
		if (p.lat == 0 && p.lng == 0)
		{
			List<JsonObject> found = line0.isEmpty() ? new ArrayList<>() : server.places.search(line0);
			if (found.isEmpty()) return null;
			known = found.get(0);
			p.lat = Places.lat(known);
			p.lng = Places.lng(known);
		}
		else
		{
			JsonObject near = server.places.nearest(p.lat, p.lng);
			if (near != null && Places.metres(p.lat, p.lng, Places.lat(near), Places.lng(near)) < 30) known = near;
		}
		if (known != null)
		{
			p.json = server.places.appAddress(known);
			p.json.put("Source", "App");
		}
		else
			p.json = map("AddressId", 0, "FirstLine", line0, "OriginalFirstLine", line0, "SecondLine", line1,
					"Thoroughfare", str(a, "mThoroughfare"), "Feature", str(a, "mFeatureName"),
					"Locality", str(a, "mLocality"), "SubLocality", str(a, "mSubLocality"),
					"AdministrativeArea", str(a, "mAdminArea"), "Postcode", str(a, "mPostalCode"),
					"Country", str(a, "mCountryName"), "Latitude", p.lat, "Longitude", p.lng, "Source", "App", "RecentId", 0, "RecentType", 0);
		p.json.put("Latitude", p.lat);
		p.json.put("Longitude", p.lng);
		if (editedFirstLine != null && !editedFirstLine.trim().isEmpty()) p.json.put("FirstLine", editedFirstLine.trim());
		return p;
	}

	private static double first(JsonObject o, double fallback, String... keys)
	{
		for (String k : keys) if (o.has(k) && o.get(k).isJsonPrimitive()) return num(o, k, fallback);
		return fallback;
	}
}
