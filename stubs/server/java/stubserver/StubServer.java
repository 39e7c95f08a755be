// Stand-in backend for tests: HTTPS server for every TaxiProApi operation, the proxies, the CDN and 3-D Secure pages. Start: StubServer.start() in-process, or java -Djdk.net.hosts.file=stubs/hosts -cp <test classes>:gson-2.8.5.jar stubserver.StubServer
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in for the app's backend. All state is in memory; tests change settings through the
 * static methods below (setLoyaltyEnabled, setCreditCardProvider, setAppTooOld, ...).
 */
public final class StubServer
{
	static final String FLEET_ID = "76095";
	static final String WEB = "https://book.company.example/" + FLEET_ID;
	static final String CURRENCY = "GBP";
	private static final Gson GSON = new Gson();
	private static StubServer instance;

	final Places places = new Places(System.getProperty("stub.addresses", "stubs/server/addresses.json"));
	final Bookings bookings = new Bookings(this);
	private final SecureRandom random = new SecureRandom();
	private HttpsServer http;
	private ExecutorService pool;

	// settings
	final Map<String, String[]> prefs = new LinkedHashMap<>();   // name -> {value, valueType, stage}
	private String lastModified;
	private long lastModifiedMillis;
	private String minimumAppVersion;
	long statusStepMillis = Long.getLong("stub.statusStepMillis", 15000);
	boolean vehiclesAvailable = true;
	boolean outOfService;
	private int[] addableTypes = {2, 3, 4};
	private static final long TOKEN_LIFETIME_MILLIS = 24 * 3600 * 1000L;
	private String outageOperation;
	private int outageRequests;

	// data
	final Map<String, User> users = new LinkedHashMap<>();   // by lower-case e-mail
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, String[]> businessAccounts = new LinkedHashMap<>();   // id -> {password, name}
	final Map<String, Double> promotionCodes = new HashMap<>();   // code -> discount fraction
	private final Map<Integer, TopUp> pendingTopUps = new HashMap<>();
	private int nextUserId = 1001, nextMethodId = 501, nextTopUpId = 1;
	private String lastValidationCode, lastTemporaryPassword;

	static final class User
	{
		int id;
		String email, firstName, lastName, phone, md5, deviceToken, vzeroToken;
		final List<Method> methods = new ArrayList<>();
		final List<Tx> loyalty = new ArrayList<>();

		Method method(int id)
		{
			for (Method m : methods) if (m.id == id) return m;
			return null;
		}

		Method defaultMethod()
		{
			for (Method m : methods) if (m.isDefault) return m;
			return methods.isEmpty() ? null : methods.get(0);
		}

		double balance()
		{
			double b = 0;
			for (Tx t : loyalty) b += t.amount;
			return round2(b);
		}
	}

	static final class Method
	{
		int id, type, cardType;
		String description, lastFour, expiry, cvc;
		boolean isDefault, threeDSecure;
	}

	static final class Tx
	{
		double amount, balance;
		long time;
		String description;
	}

	private static final class Session
	{
		String email;
		long expires, started;
	}

	private static final class TopUp
	{
		User payer, recipient;
		double amount;
	}

	// ================= lifecycle and the test API =================

	/** Starts the server once (later calls return the running one). */
	public static synchronized StubServer start()
	{
		if (instance != null) return instance;
		StubServer s = new StubServer();
		s.open();
		instance = s;
		return s;
	}

	public static synchronized void stop()
	{
		if (instance == null) return;
		instance.http.stop(0);
		instance.pool.shutdownNow();
		instance = null;
	}

	public static void main(String[] args) throws Exception
	{
		start();
		System.out.println("stub server listening on " + instance.http.getAddress());
		Thread.currentThread().join();
	}

	private static StubServer get()
	{
		return start();
	}

	/** Forgets all users, bookings and events and restores the default settings. */
	public static synchronized void reset()
	{
		StubServer s = get();
		synchronized (s)
		{
			s.users.clear();
			s.sessions.clear();
			s.pendingTopUps.clear();
			s.bookings.clear();
			s.outOfService = false;
			s.defaults();
		}
	}

	/** Sets (or adds) an app preference as GetAppPreferences sends it; valueType String, Boolean, Int, List, Object, Colour, Icon or Image. */
	public static void setPreference(String name, String valueType, String value)
	{
		StubServer s = get();
		synchronized (s)
		{
			s.prefs.put(name, new String[]{value, valueType, "Image".equals(valueType) ? "2" : "1"});
			s.touch();
		}
	}

	public static String getPreference(String name)
	{
		StubServer s = get();
		synchronized (s)
		{
			String[] p = s.prefs.get(name);
			return p == null ? null : p[0];
		}
	}

	/** true: Login answers with the "version out of date" failure (app version below 999). */
	public static void setAppTooOld(boolean tooOld)
	{
		setMinimumAppVersion(tooOld ? "999" : null);
	}

	public static void setMinimumAppVersion(String version)
	{
		StubServer s = get();
		synchronized (s)
		{
			s.minimumAppVersion = version;
		}
	}

	public static void setLoyaltyEnabled(boolean enabled)
	{
		setPreference("LoyaltyEnabled", "Boolean", String.valueOf(enabled));
		setPreference("LoyaltyGiftingEnabled", "Boolean", String.valueOf(enabled));
	}

	/** JudoPay, Braintree, Custom or None. */
	public static void setCreditCardProvider(String provider)
	{
		setPreference("CreditCardProvider", "String", provider);
	}

	/** CV2, PASSWORD or None. */
	public static void setCreditCardSecurityCheck(String check)
	{
		setPreference("CreditCardSecurityCheck", "String", check);
	}

	/** Registration validation: "none", "email" or "sms". */
	public static void setValidationMode(String mode)
	{
		setPreference("TelephoneNumberValidationType", "String", mode);
	}

	public static void setStatusStepMillis(long millis)
	{
		StubServer s = get();
		synchronized (s)
		{
			s.statusStepMillis = millis;
		}
	}

	/** true: the backend's operations answer 503 Service Unavailable (an outage). */
	public static void setOutOfService(boolean out)
	{
		StubServer s = get();
		synchronized (s)
		{
			s.outOfService = out;
		}
	}

	/** false: the cars on the map are all busy: their ETAs double, and confirming a "Now" offer answers "no cars" (Err007); an ASAP retry is booked. */
	public static void setVehiclesAvailable(boolean available)
	{
		StubServer s = get();
		synchronized (s)
		{
			s.vehiclesAvailable = available;
		}
	}

	/** The payment types GetPaymentMethods offers to add (2 card, 3 PayPal, 4 account). */
	public static void setAddablePaymentTypes(int... types)
	{
		StubServer s = get();
		synchronized (s)
		{
			s.addableTypes = types.clone();
		}
	}

	/** Every issued token stops working (the next call needing one gets the InvalidToken error). */
	public static void expireTokens()
	{
		StubServer s = get();
		synchronized (s)
		{
			s.sessions.clear();
		}
	}

	/** Creates an account as Register would (with a cash payment method); the password is in clear. An existing account is kept. */
	public static void addUser(String email, String clearPassword, String fullName, String phone)
	{
		StubServer s = get();
		synchronized (s)
		{
			if (!s.users.containsKey(email.toLowerCase(Locale.ROOT))) s.createUser(email, md5(clearPassword), fullName, phone);
		}
	}

	/** Adds a payment method of the given type (2 card: description is the card number) to a user; returns its id. */
	public static int addPaymentMethod(String email, int type, String description)
	{
		StubServer s = get();
		synchronized (s)
		{
			User u = s.users.get(email.toLowerCase(Locale.ROOT));
			Method m = type == 2 ? s.card(description, cardTypeOfNumber(description), "1230", "123") : s.method(type, description);
			u.methods.add(m);
			return m.id;
		}
	}

	/** Books an ASAP ride from the city centre for a user with a payment method (a seed); returns the booking id. */
	public static int addBooking(String email)
	{
		StubServer s = get();
		synchronized (s)
		{
			return s.bookings.book(s.users.get(email.toLowerCase(Locale.ROOT)));
		}
	}

	public static void addLoyaltyTransaction(String email, double amount, String description)
	{
		StubServer s = get();
		synchronized (s)
		{
			s.ledger(s.users.get(email.toLowerCase(Locale.ROOT)), amount, description);
		}
	}

	/** A business account ValidateNonPurseBookingAccount accepts. */
	public static void addBusinessAccount(String id, String password, String name)
	{
		StubServer s = get();
		synchronized (s)
		{
			s.businessAccounts.put(id, new String[]{password, name});
		}
	}

	public static void addPromotionCode(String code, double discountFraction)
	{
		StubServer s = get();
		synchronized (s)
		{
			s.promotionCodes.put(code.toUpperCase(Locale.ROOT), discountFraction);
		}
	}

	/** The code in the last "SMS" or "e-mail" sent by ValidatePhoneNumber / ValidateEmail. */
	public static String lastValidationCode()
	{
		StubServer s = get();
		synchronized (s)
		{
			return s.lastValidationCode;
		}
	}

	/** The temporary password the last SendPasswordEmail set. */
	public static String lastTemporaryPassword()
	{
		StubServer s = get();
		synchronized (s)
		{
			return s.lastTemporaryPassword;
		}
	}

	/** The booking's current status name (Confirmed, Dispatched, ...), or null. */
	public static String bookingStatus(int bookingId)
	{
		StubServer s = get();
		synchronized (s)
		{
			s.bookings.tick(System.currentTimeMillis());
			return s.bookings.status(bookingId);
		}
	}

	/** The rating (0-5 stars) and comment the app sent for a booking, e.g. "4 Great driver", or null before one. */
	public static String bookingRating(int bookingId)
	{
		StubServer s = get();
		synchronized (s)
		{
			return s.bookings.rating(bookingId);
		}
	}

	/** Whether the booking is paid from the user's loyalty balance. */
	public static boolean bookingPaidByLoyalty(int bookingId)
	{
		StubServer s = get();
		synchronized (s)
		{
			return s.bookings.paidByLoyalty(bookingId);
		}
	}

	/** Until called again with null, the operation answers HTTP 503 (a server in trouble); its request count restarts. */
	public static void setOutage(String operation)
	{
		StubServer s = get();
		synchronized (s)
		{
			s.outageOperation = operation;
			s.outageRequests = 0;
		}
	}

	/** How many requests the operation set by setOutage has had since. */
	public static int outageRequests()
	{
		StubServer s = get();
		synchronized (s)
		{
			return s.outageRequests;
		}
	}

	/** The ids of a user's bookings, newest first. */
	public static List<Integer> bookingIds(String email)
	{
		StubServer s = get();
		synchronized (s)
		{
			return s.bookings.ids(s.users.get(email.toLowerCase(Locale.ROOT)));
		}
	}

	/** The operator cancels (status Cancelled, an event the app shows) or records a no-fare / stop. */
	public static void operatorEnd(int bookingId, String how)
	{
		StubServer s = get();
		synchronized (s)
		{
			s.bookings.operatorEnd(bookingId, how);
		}
	}

	/** What the 3-D Secure page's buttons do, for a booking. */
	public static void completeBookingThreeDSecure(int bookingId, boolean authorised)
	{
		StubServer s = get();
		synchronized (s)
		{
			s.bookings.threeDSecureDone(bookingId, authorised);
		}
	}

	/** What the 3-D Secure page's buttons do, for a top-up (id from its PaReq "TOPUP-<id>"). */
	public static void completeTopUpThreeDSecure(int topUpId, boolean authorised)
	{
		StubServer s = get();
		synchronized (s)
		{
			s.topUpDone(topUpId, authorised);
		}
	}

	private void open()
	{
		defaults();
		try
		{
			KeyStore ks = KeyStore.getInstance("PKCS12");
			char[] password = System.getProperty("stub.keystorePassword", "changeit").toCharArray();
			try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12")))
			{
				ks.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			http = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), Integer.getInteger("stub.port", 443)), 50);
			http.setHttpsConfigurator(new HttpsConfigurator(ssl));
			http.createContext("/", this::exchange);
			pool = Executors.newFixedThreadPool(8, r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			http.setExecutor(pool);
			http.start();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("stub server cannot start", e);
		}
	}

	private synchronized void defaults()
	{
		prefs.clear();
		outageOperation = null;
		double[] c = places.centre();
		String[][] p = {
				{"AppTitle", "String", "Example Cabs"}, {"AppTagLine", "String", "Your ride, on time"},
				{"Telephone", "String", "+441234567890"}, {"Email", "String", "help@taxiapp.example"},
				{"Website", "String", WEB}, {"Facebook", "String", WEB + "/Facebook"}, {"Twitter", "String", WEB + "/Twitter"},
				{"BusinessAddress", "String", "1 Example Yard, London"}, {"DefaultCurrency", "String", CURRENCY},
				{"DefaultCountry", "String", "GB"},
				{"DefaultLocation", "Object", "{\"latitude\":" + c[0] + ",\"longitude\":" + c[1] + "}"},
				{"EmphasisBGColour", "Colour", "1e88e5"}, {"EmphasisFGColour", "Colour", "ffffff"},
				{"NavigationBarBGColour", "Colour", "1565c0"}, {"NavigationbarFGColour", "Colour", "ffffff"},
				{"PrimaryBGGradientStartColour", "Colour", "1e88e5"}, {"PrimaryBGGradientEndColour", "Colour", "0d47a1"},
				{"SecondaryBGGradientStartColour", "Colour", "ffffff"}, {"SecondaryBGGradientEndColour", "Colour", "eeeeee"},
				{"CentreMarkerIcon", "Icon", "{\"code\":\"#0xf1ba\",\"font\":\"fontawesome-webfont.ttf\"}"},
				{"VehicleSpecifications", "List", "[{\"id\":1,\"name\":\"Saloon\",\"display\":\"Saloon\",\"position\":0,\"passengerCount\":4,\"colour\":\"1e88e5\"},"
						+ "{\"id\":2,\"name\":\"Estate\",\"display\":\"Estate\",\"position\":1,\"passengerCount\":4,\"colour\":\"43a047\"},"
						+ "{\"id\":3,\"name\":\"MPV\",\"display\":\"MPV\",\"position\":2,\"passengerCount\":6,\"colour\":\"fb8c00\"},"
						+ "{\"id\":4,\"name\":\"Executive\",\"display\":\"Executive\",\"position\":3,\"passengerCount\":4,\"colour\":\"424242\"}]"},
				{"ShowBookingQuotes", "List", "[\"1\",\"2\",\"3\",\"4\",\"5\"]"},
				{"NumberOfVehiclesOnMap", "Int", "5"}, {"MaxDirectETABeforeAverage", "Int", "1800"},
				{"GoogleRouteEtaRadius", "Int", "0"}, {"AndroidETASource", "Int", "1"},
				{"AndroidDirectionsAPIKey", "String", ""}, {"UseDirectionsAPI", "Boolean", "true"},
				{"UseGeocodeSDKAndroid", "Boolean", "false"},
				{"CreditCardProvider", "String", "Custom"}, {"CreditCardSecurityCheck", "String", "None"},
				{"CustomCreditCardTypes", "List", "[\"VISA\",\"MASTERCARD\",\"AMERICAN EXPRESS\"]"},
				{"CustomCreditCardOptionalFields", "List", "[\"NAME\",\"ADDRESS\",\"POSTCODE\",\"COUNTRY\"]"},
				{"CustomUnsupportedCreditCardTypeMessage", "String", "We do not accept this card type"},
				{"CreditCardCountries", "Object", "{\"United Kingdom\":\"GB\",\"Ireland\":\"IE\",\"France\":\"FR\"}"},
				{"JudoPayEnabled", "Boolean", "false"}, {"JudoSandbox", "Boolean", "true"}, {"JudoAVSEnabled", "Boolean", "false"},
				{"JudoToken", "String", "stub-judo-token"}, {"JudoId", "String", "100000001"}, {"JudoSecret", "String", "stub-judo-secret"},
				{"AreaCodes", "Object", "{\"UK\":\"+44\",\"IE\":\"+353\"}"},
				{"ForceDestination", "Boolean", "false"}, {"ForceDestinationForCreditCard", "Boolean", "false"},
				{"PrivacyUrl", "String", WEB + "/Privacy"}, {"TermsAndConditionsUrl", "String", WEB + "/Terms"},
				{"AllowAddressEdit", "Boolean", "true"},
				{"AirportPickups", "Object", "{\"LHR\":\"London Heathrow\",\"LGW\":\"London Gatwick\"}"},
				{"PickupMinutesAfterFlightArrival", "String", "30"}, {"ReleaseBookingTitle", "String", "Release booking"},
				{"SagePaypreAuthMessageUrl", "String", WEB + "/Terms"},
				{"NationalApp", "Boolean", "false"}, {"NationalAppCitiesList", "List", "[\"London\",\"Northbridge\"]"},
				{"TelephoneNumberValidationType", "String", "sms"},
				{"LoyaltyEnabled", "Boolean", "false"}, {"LoyaltyGiftingEnabled", "Boolean", "false"},
				{"SkipConfirmBooking", "Boolean", "false"}, {"ShowBookingCountNotification", "Boolean", "true"},
				{"ShareJourneyEnabled", "Boolean", "true"}, {"TrackPOBEnabled", "Boolean", "true"},
				{"PopularAddressesUpdated", "String", "1"}};
		for (String[] e : p) prefs.put(e[0], new String[]{e[2], e[1], "1"});
		for (String image : new String[]{"PrimaryBGImage", "LeftLogo", "MapCentreMarker", "MapCentreMarkerError", "MapCentreCross",
				"MapCentreMarkerSpinner", "VehicleMarker_0", "VehicleMarker_1", "VehicleMarker_2", "VehicleMarker_3", "VehicleMarker_4",
				"VehicleIcon_0", "VehicleIcon_1", "VehicleIcon_2", "VehicleIcon_3", "VehicleIcon_4"})
			prefs.put(image, new String[]{"", "Image", "2"});
		minimumAppVersion = null;
		vehiclesAvailable = true;
		addableTypes = new int[]{2, 3, 4};
		statusStepMillis = Long.getLong("stub.statusStepMillis", 15000);
		businessAccounts.clear();
		businessAccounts.put("ACME01", new String[]{"acme", "Acme Trading Ltd"});
		promotionCodes.clear();
		promotionCodes.put("WELCOME10", 0.10);
		touch();
	}

	private void touch()
	{
		lastModifiedMillis = Math.max(System.currentTimeMillis(), lastModifiedMillis + 1);   // every change gives a new value
		lastModified = date(lastModifiedMillis);
	}

	// ================= HTTP =================

	private void exchange(HttpExchange ex)
	{
		try
		{
			byte[] raw = ex.getRequestBody().readAllBytes();
			List<String> seg = new ArrayList<>();
			for (String s : ex.getRequestURI().getRawPath().split("/"))
				if (!s.isEmpty()) seg.add(URLDecoder.decode(s, "UTF-8"));
			Map<String, String> query = new HashMap<>();
			String q = ex.getRequestURI().getRawQuery();
			if (q != null)
				for (String kv : q.split("&"))
				{
					int i = kv.indexOf('=');
					if (i > 0) query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			Object reply;
			String type = "application/json; charset=utf-8";
			if (seg.size() >= 2 && seg.get(0).equals("TaxiProApi.svc") && seg.get(1).startsWith("Get") && seg.get(1).contains("Image"))
			{
				reply = image(seg);
				type = "image/png";
			}
			else if (seg.size() >= 2 && seg.get(0).equals("TaxiProApi.svc") && outOfService)
			{
				ex.sendResponseHeaders(503, -1);
				return;
			}
			else if (seg.size() >= 2 && seg.get(0).equals("TaxiProApi.svc"))
			{
				String body = new String(raw, StandardCharsets.UTF_8).trim();
				JsonElement parsed = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body);
				JsonObject req = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
				synchronized (this)
				{
					if (seg.get(1).equals(outageOperation))
					{
						outageRequests++;
						ex.sendResponseHeaders(503, -1);
						return;
					}
					bookings.tick(System.currentTimeMillis());
					reply = api(seg.get(1), req, query);
				}
			}
			else
			{
				reply = web(seg, new String(raw, StandardCharsets.UTF_8));
				type = "text/html; charset=utf-8";
			}
			byte[] out = reply == null ? null : reply instanceof byte[] ? (byte[]) reply : (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.getResponseHeaders().set("Cache-Control", "no-cache");
			if (out == null)
			{
				ex.sendResponseHeaders(404, -1);
			}
			else
			{
				ex.sendResponseHeaders(200, out.length);
				try (OutputStream os = ex.getResponseBody())
				{
					os.write(out);
				}
			}
		}
		catch (Throwable t)
		{
			System.err.println("stub server: " + ex.getRequestURI() + ": " + t);
			t.printStackTrace();
			try
			{
				ex.sendResponseHeaders(500, -1);
			}
			catch (Exception ignored)
			{
			}
		}
		finally
		{
			ex.close();
		}
	}

	private Object api(String op, JsonObject req, Map<String, String> query)
	{
		switch (op)
		{
			// ---- proxies that take the query string ----
			case "Route":
			{
				double[] o = latLngText(query.get("origin")), d = latLngText(query.get("destination"));
				if (o == null) o = latLngObject(req.get("origin"));
				if (d == null) d = latLngObject(req.get("destination"));
				if (o == null || d == null) return map("status", "INVALID_REQUEST", "routes", list());
				return places.route(o[0], o[1], d[0], d[1], query.containsKey("departure_time") || bool(req, "traffic"));
			}
			case "Geocode":
			{
				double[] p = latLngText(query.get("latlng"));
				if (p == null) p = latLngObject(req.get("latlng"));
				return p == null ? map("status", "INVALID_REQUEST", "results", list()) : places.geocode(p[0], p[1]);
			}
			case "Autocomplete":
			{
				double[] p = latLngText(query.get("location"));
				if (p == null) p = places.centre();
				String input = query.containsKey("input") ? query.get("input") : str(req, "search_term");
				return places.autocomplete(input, p[0], p[1]);
			}
			case "AddressDetail":
			{
				String id = query.get("placeid");
				if (id == null && req.has("place_id") && req.get("place_id").isJsonObject())
					for (String k : new String[]{"placeId", "mPlaceId", "place_id", "PlaceId"})
						if (req.getAsJsonObject("place_id").has(k)) id = req.getAsJsonObject("place_id").get(k).getAsString();
				return places.placeDetail(id);
			}
		}
		Object payload = operation(op, req);
		if (payload == null) return null;
		return map(op + "Result", payload);
	}

	/** The "<Operation>Result" member of an operation's reply, or null for an unknown operation (HTTP 404). */
	private Object operation(String op, JsonObject req)
	{
		User user = user(req);
		switch (op)
		{
			// ---- accounts ----
			case "Register":
				return register(req);
			case "Login":
				return login(req);
			case "ValidatePhoneNumber":
			case "ValidateEmail":
			{
				String to = op.equals("ValidateEmail") ? str(req, "emailAddress") : str(req, "phoneNumber");
				if (to.isEmpty()) return result(false);
				lastValidationCode = str(req, "validationCode");
				System.out.println("stub server: " + (op.equals("ValidateEmail") ? "e-mail" : "SMS") + " to " + to + ": your code is " + lastValidationCode);
				return result(true);
			}
			case "SendPasswordEmail":
			{
				User u = users.get(str(req, "email").toLowerCase(Locale.ROOT));
				if (u == null) return error("UnknownUser", "No account uses that e-mail address", false);
				lastTemporaryPassword = Integer.toString(100000 + random.nextInt(900000));
				u.md5 = md5(lastTemporaryPassword);
				System.out.println("stub server: e-mail to " + u.email + ": your temporary password is " + lastTemporaryPassword);
				return result(true);
			}
			case "SaveProfile":
				return user == null ? authError(op, req) : saveProfile(user, req);
			case "RegisterDeviceForNotifications":
				if (user == null) return authError(op, req);
				user.deviceToken = str(req, "deviceToken");
				return result(true);
			case "UnRegisterDeviceForNotifications":
				// succeeds for any device and any token, so that signing out always completes
				if (user != null && user.deviceToken != null && user.deviceToken.equals(str(req, "deviceToken"))) user.deviceToken = null;
				sessions.remove(str(req, "token"));
				return result(true);

			// ---- configuration ----
			case "GetAppPreferences":
				return preferences(req);
			case "GetCabXOperatorCoverage":
			{
				double[] c = places.centre();
				JsonObject lgw = places.airport("LGW");
				return result(list(map("Id", Integer.parseInt(FLEET_ID), "Centre", map("latitude", c[0], "longitude", c[1]), "Radius", Bookings.COVERAGE_METRES),
						map("Id", 71001, "Centre", map("latitude", Places.lat(lgw), "longitude", Places.lng(lgw)), "Radius", 15000)));
			}

			// ---- addresses, flights, vehicles ----
			case "AppGetNearestAddresses":
			{
				List<com.google.gson.JsonObject> pois = new ArrayList<>();
				for (JsonObject a : places.addresses) if (!"street".equals(Places.s(a, "kind"))) pois.add(a);
				int max = (int) num(req, "maximum", 5);
				List<Object> out = new ArrayList<>();
				for (JsonObject a : places.sortedByDistance(pois, num(req, "latitude", 0), num(req, "longitude", 0)))
					if (out.size() < max) out.add(places.appAddress(a));
				return result(out);
			}
			case "AppGetAddressesByQuery":
			{
				double lat = num(req, "latitude", places.centre()[0]), lng = num(req, "longitude", places.centre()[1]);
				List<Object> out = new ArrayList<>();
				if (user != null) out.addAll(bookings.recents(user, str(req, "query")));
				for (JsonObject a : places.sortedByDistance(places.search(str(req, "query")), lat, lng))
					if (out.size() < 10) out.add(places.appAddress(a));
				return result(out);
			}
			case "AppGetPopularAddresses":
			{
				List<Object> out = new ArrayList<>();
				for (JsonObject a : places.addresses) if (a.has("popular") && a.get("popular").getAsBoolean()) out.add(places.appAddress(a));
				return result(out);
			}
			case "GetAppRecents":
				return user == null ? authError(op, req) : result(bookings.recents(user, ""));
			case "GetAirlines":
				return result(places.airlines(str(req, "searchText")));
			case "GetFlightsByAirportAndAirline":
				return result(places.flights(str(req, "airportCode"), str(req, "airlineCode"), str(req, "dateTime")));
			case "GetVehicleMarkers":
				return result(bookings.markers(num(req, "latitude", 0), num(req, "longitude", 0), num(req, "radius", 10000),
						(int) num(req, "vehicleSpecification", 1), (int) num(req, "number", 5)));

			// ---- bookings ----
			case "SearchBestOfferPapp3":
			case "AppConfirmOffer":
			case "GetAppBookingListForUser":
			case "GetAppBookingById":
			case "AppCancelBooking":
			case "ReleaseBooking":
			case "RateJourney":
			case "GetCarDetails":
			case "GetCarLocation":
				return user == null ? authError(op, req) : bookings.operation(op, user, req);
			case "GetAppEventsForUser":
				if (user == null && !str(req, "token").isEmpty()) return authError(op, req);
				return result(bookings.events(user, (long) num(req, "lastUpdate", 0), user == null ? 0 : sessions.get(str(req, "token")).started));

			// ---- payments and loyalty ----
			case "GetPaymentMethods":
			case "SetAppDefaultPaymentMethod":
			case "AppDeletePaymentMethod":
			case "SaveCreditCardUsingTransaction":
			case "SaveJudoPayCreditCardUsingToken":
			case "ValidateNonPurseBookingAccount":
			case "SaveNonPurseBookingAccount":
			case "GetVZeroClientToken":
			case "AddVZeroPaymentMethod":
				return user == null ? authError(op, req) : payments(op, user, req);
			case "GetLoyaltyCardTransactionsFromDate":
				return user == null ? authError(op, req) : loyalty(user, req);
			case "GetLoyalty":
			{
				if (user == null) return authError(op, req);
				List<Object> out = new ArrayList<>();   // the ledger, newest first
				for (Tx t : user.loyalty) out.add(0, map("Date", date(t.time), "Description", t.description, "Currency", CURRENCY, "Amount", t.amount, "Balance", t.balance));
				return result(out);
			}
			case "TopUpLoyaltyWithCreditCardTransaction":
				return user == null ? authError(op, req) : topUp(user, req);
			case "ValidateEmailAddress":
			{
				if (user == null) return authError(op, req);
				User u = users.get(str(req, "emailAddress").toLowerCase(Locale.ROOT));
				return result(u == null ? map("UserExists", false) : map("UserExists", true, "Name", u.firstName + " " + u.lastName, "Telephone", u.phone));
			}
			default:
				return null;
		}
	}

	// ================= accounts =================

	private User user(JsonObject req)
	{
		Session s = sessions.get(str(req, "token"));
		if (s == null) return null;
		if (s.expires < System.currentTimeMillis())
		{
			sessions.remove(str(req, "token"));
			return null;
		}
		return users.get(s.email);
	}

	private String newSession(User u)
	{
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b) token.append(String.format("%02x", x));
		Session s = new Session();
		s.email = u.email.toLowerCase(Locale.ROOT);
		s.started = System.currentTimeMillis();
		s.expires = s.started + TOKEN_LIFETIME_MILLIS;
		sessions.put(token.toString(), s);
		return token.toString();
	}

	/** The reply for a missing, unknown or expired token; operations whose Content the app always reads get an empty one. */
	private Object authError(String op, JsonObject req)
	{
		Object content = op.equals("GetPaymentMethods") ? list()
				: op.equals("AppCancelBooking") ? map("Success", false, "BookingId", (int) num(req, "bookingId", 0)) : null;
		return error("InvalidToken", "Your session has expired. Please log in again.", content);
	}

	private User createUser(String email, String md5, String fullName, String phone)
	{
		User u = new User();
		u.id = nextUserId++;
		u.email = email;
		u.md5 = md5.toLowerCase(Locale.ROOT);
		u.phone = phone;
		setName(u, fullName);
		Method cash = method(1, "Cash");
		cash.isDefault = true;
		u.methods.add(cash);
		users.put(email.toLowerCase(Locale.ROOT), u);
		return u;
	}

	private static void setName(User u, String fullName)
	{
		String n = fullName == null ? "" : fullName.trim();
		int sp = n.indexOf(' ');
		u.firstName = sp < 0 ? n : n.substring(0, sp);
		u.lastName = sp < 0 ? "" : n.substring(sp + 1).trim();
	}

	private Object register(JsonObject req)
	{
		String email = str(req, "email").trim(), phone = str(req, "phoneNo").trim(), md5 = str(req, "password");
		if (email.isEmpty() || md5.isEmpty()) return error("Missing", "E-mail and password are required", null);
		if (users.containsKey(email.toLowerCase(Locale.ROOT))) return error("EmailInUse", "Email already in use", null);
		for (User u : users.values())
			if (!phone.isEmpty() && digits(phone).equals(digits(u.phone))) return error("PhoneInUse", "Phone number already registered", null);
		User u = createUser(email, md5, str(req, "fullName"), phone);
		String token = newSession(u);
		Map<String, Object> profile = profile(u, token);
		profile.put("lastUpdate", bookings.lastEventId());   // a new user has no history to replay
		return result(map("Token", token, "MyProfile", profile, "BookingId", ""));
	}

	private Object login(JsonObject req)
	{
		if (minimumAppVersion != null && compareVersions(str(req, "appVersion"), minimumAppVersion) < 0)
		{
			Map<String, Object> e = error("AppVersionTooOld", "This version of the app is out of date. Please update it.", null);
			messages(e).put("Url", WEB + "/AppUpdate");
			return e;
		}
		User u = users.get(str(req, "userName").trim().toLowerCase(Locale.ROOT));
		if (u == null || !u.md5.equalsIgnoreCase(str(req, "password")))
			return error("InvalidCredentials", "The e-mail address or password is incorrect", null);
		String token = newSession(u);
		return result(map("Token", token, "MyProfile", profile(u, token), "BookingId", ""));
	}

	private Map<String, Object> profile(User u, String token)
	{
		Method d = u.defaultMethod();
		return map("Token", token, "UserId", u.id, "UserName", u.email, "FirstName", u.firstName, "LastName", u.lastName,
				"Telephone", u.phone, "ZipCode", "", "Country", "GB", "AgentId", "YOUR_AGENT_ID",
				"DefaultPaymentMethod", d == null ? null : map("Id", d.id, "Type", d.type),
				"CanBook", true, "CanPayCash", true, "CanPayCreditCard", true, "AllowCabXBookings", "true", "ClearPassword", false);
	}

	private Object saveProfile(User u, JsonObject req)
	{
		if (!req.has("userName") && !req.has("fullName"))
		{
			// ChangePassword: the new MD5 (and clear text) only
			if (!str(req, "password").matches("[0-9a-fA-F]{32}")) return error("BadPassword", "The new password is not valid", false);
			u.md5 = str(req, "password").toLowerCase(Locale.ROOT);
			return result(true);
		}
		String status = "SUCCESS";
		String email = str(req, "userName").trim();
		if (!email.isEmpty() && !email.equalsIgnoreCase(u.email))
		{
			if (users.containsKey(email.toLowerCase(Locale.ROOT)))
				status = "WARNING";   // e-mail in use: everything else is saved
			else
			{
				String old = u.email.toLowerCase(Locale.ROOT);
				users.remove(old);
				u.email = email;
				users.put(email.toLowerCase(Locale.ROOT), u);
				for (Session s : sessions.values()) if (s.email.equals(old)) s.email = email.toLowerCase(Locale.ROOT);
			}
		}
		if (req.has("fullName")) setName(u, str(req, "fullName"));
		if (req.has("telephone")) u.phone = str(req, "telephone");
		Map<String, Object> r = result(true);
		info(r).put("Status", status);
		if (status.equals("WARNING"))
			info(r).put("Messages", list(map("Code", "EmailInUse", "Details", "Email already in use")));
		return r;
	}

	// ================= preferences =================

	private Object preferences(JsonObject req)
	{
		List<Object> list = new ArrayList<>();
		boolean unchanged = lastModified.equals(str(req, "lastModified")) && !req.has("maxStage");
		if (!unchanged)
			for (Map.Entry<String, String[]> e : prefs.entrySet())
			{
				String[] p = e.getValue();
				list.add(map("Name", e.getKey(), "Value", p[0], "ValueType", p[1], "Stage", Integer.parseInt(p[2]),
						"MimeType", p[1].equals("Image") ? "image/png" : null, "Platform", "Android"));
			}
		return result(map("ExpiryTimeInSeconds", 3600, "LastModified", lastModified, "Preferences", list));
	}

	String pref(String name)
	{
		String[] p = prefs.get(name);
		return p == null ? "" : p[0];
	}

	// ================= payments =================

	private Method method(int type, String description)
	{
		Method m = new Method();
		m.id = nextMethodId++;
		m.type = type;
		m.description = description;
		return m;
	}

	private Method card(String number, int cardType, String expiryMMYY, String cvc)
	{
		String last4 = number.length() >= 4 ? number.substring(number.length() - 4) : number;
		Method m = method(2, CARD_NAMES[cardType] + " ****" + last4);
		m.lastFour = last4;
		m.cardType = cardType;
		m.expiry = expiryMMYY;
		m.cvc = cvc;
		m.threeDSecure = last4.equals("3220");
		return m;
	}

	boolean needsThreeDSecure(Method m)
	{
		return m != null && m.type == 2 && m.threeDSecure;
	}

	private static final String[] CARD_NAMES = {"Card", "Mastercard", "Visa", "American Express", "Discover", "Maestro", "Diners Club"};

	/** The app's CreditCardType codes: 1 Mastercard, 2 Visa, 3 Amex, 4 Discover, 5 Maestro, 6 Diners Club, 0 other. */
	private static int cardTypeOfNumber(String n)
	{
		if (n.startsWith("4")) return 2;
		if (n.matches("^(5[1-5]|2[2-7]).*")) return 1;
		if (n.matches("^3[47].*")) return 3;
		if (n.matches("^(6011|65).*")) return 4;
		if (n.matches("^(50|5[6-8]|6[0-9]).*")) return 5;
		if (n.matches("^3(0[0-5]|[68]).*")) return 6;
		return 0;
	}

	private static int cardTypeOfCode(String code, String number)
	{
		switch (code.toUpperCase(Locale.ROOT))
		{
			case "VISA":
			case "DELTA":
				return 2;
			case "MC":
			case "MCDEBIT":
				return 1;
			case "AMEX":
				return 3;
			case "MAESTRO":
				return 5;
			case "DINERS CLUB":
				return 6;
			case "JCB":
				return 0;
			default:
				return cardTypeOfNumber(number);
		}
	}

	private static boolean luhn(String n)
	{
		if (!n.matches("\\d{12,19}")) return false;
		int sum = 0;
		for (int i = 0; i < n.length(); i++)
		{
			int d = n.charAt(n.length() - 1 - i) - '0';
			if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			sum += d;
		}
		return sum % 10 == 0;
	}

	private Map<String, Object> methodJson(Method m)
	{
		return map("PaymentMethodId", map("Id", m.id, "Type", m.type), "Description", m.description, "IsDefault", m.isDefault, "IsInUse", true,
				"CreditCardData", m.type == 2 ? map("CreditCardLastFour", m.lastFour, "CreditCardType", m.cardType, "ExpiryDate", m.expiry) : null);
	}

	private Object payments(String op, User u, JsonObject req)
	{
		switch (op)
		{
			case "GetPaymentMethods":
			{
				List<Object> out = new ArrayList<>();
				for (Method m : u.methods) out.add(methodJson(m));
				String[] names = {"", "Cash", "Add a credit or debit card", "Add PayPal", "Add an account", "Corporate account"};
				for (int t : addableTypes)
					if (!(t == 2 && pref("CreditCardProvider").equalsIgnoreCase("None")))
						out.add(map("PaymentMethodId", map("Id", 0, "Type", t), "Description", names[t], "IsDefault", false, "IsInUse", false));
				return result(out);
			}
			case "SetAppDefaultPaymentMethod":
			{
				Method m = u.method((int) num(obj(req, "paymentMethod"), "Id", -1));
				if (m == null) return error("NotFound", "Unknown payment method", null);
				for (Method x : u.methods) x.isDefault = x == m;
				return result(map("Id", m.id, "Type", m.type));
			}
			case "AppDeletePaymentMethod":
			{
				Method m = u.method((int) num(obj(req, "paymentMethod"), "Id", -1));
				if (m == null || m.type == 1 || m.type == 5) return error("CannotDelete", "This payment method cannot be deleted", null);
				u.methods.remove(m);
				if (m.isDefault)
					for (Method x : u.methods) if (x.type == 1) x.isDefault = true;
				return result(map("Id", m.id, "Type", m.type));
			}
			case "SaveCreditCardUsingTransaction":
			{
				JsonObject c = req.has("CREDIT_CARD_DATA") && req.get("CREDIT_CARD_DATA").isJsonObject() ? req.getAsJsonObject("CREDIT_CARD_DATA") : req;
				String number = digits(str(c, "creditCardNumber").isEmpty() ? str(req, "creditCardNumber") : str(c, "creditCardNumber"));
				String mm = str(c, "expirationMonth"), yyyy = str(c, "expirationYear"), cvc = str(c, "CVCCode");
				if (!luhn(number)) return error("InvalidCard", "The card number is not valid", 0);
				if (!expiryOk(mm, yyyy)) return error("CardExpired", "The card has expired", 0);
				if (!cvc.matches("\\d{3,4}")) return error("InvalidCV2", "The security code is not valid", 0);
				Method m = card(number, cardTypeOfCode(str(c, "creditCardType"), number), pad2(mm) + yy(yyyy), cvc);
				u.methods.add(m);
				return result(m.id);
			}
			case "SaveJudoPayCreditCardUsingToken":
			{
				if (str(req, "creditCardToken").isEmpty() || !expiryOk(str(req, "expirationMonth"), str(req, "expirationYear"))) return result(0);
				int[] judo = {0, 2, 1, 2, 5, 5, 5, 0, 3, 0, 5, 2, 1};   // judo card type -> app code (0 = other)
				int jt = (int) num(req, "judoType", 0);
				Method m = card(str(req, "creditCardNumber"), jt >= 0 && jt < judo.length ? judo[jt] : 0,
						pad2(str(req, "expirationMonth")) + yy(str(req, "expirationYear")), null);
				u.methods.add(m);
				return result(m.id);
			}
			case "ValidateNonPurseBookingAccount":
			{
				String[] a = businessAccounts.get(str(req, "cabExchangeIdentifier").trim());
				return result(a != null && a[0].equals(str(req, "password")) ? a[1] : "");
			}
			case "SaveNonPurseBookingAccount":
			{
				String id = str(req, "cabExchangeIdentifer").trim();
				String[] a = businessAccounts.get(id);
				if (a == null || !a[0].equals(str(req, "password"))) return error("InvalidAccount", "Unknown account or wrong password", 0);
				for (Method x : u.methods) if (x.type == 4 && x.description.equals(a[1])) return result(x.id);
				Method m = method(4, a[1]);
				u.methods.add(m);
				return result(m.id);
			}
			case "GetVZeroClientToken":
			{
				if (u.vzeroToken == null)
				{
					StringBuilder key = new StringBuilder("sandbox_");   // the tokenization-key form: sandbox_<8>_<16>
					for (int i = 0; i < 24; i++) key.append(i == 8 ? "_" : "").append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
					u.vzeroToken = key.toString();
				}
				return result(u.vzeroToken);
			}
			case "AddVZeroPaymentMethod":
			{
				if (str(req, "paymentMethodNonce").isEmpty()) return error("NoNonce", "No PayPal authorisation was given", null);
				if (str(req, "paymentMethodNonce").matches("fake-valid(-visa)?-nonce"))   // Braintree's test nonces for its Visa test card
				{
					Method m = card("4111111111111111", 2, "12" + yy(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 3)), null);
					u.methods.add(m);
					return result(map("Id", m.id, "Type", 2));
				}
				String description = str(req, "description").isEmpty() ? "PayPal" : "PayPal " + str(req, "description");
				Method m = method(3, description);
				u.methods.add(m);
				return result(map("Id", m.id, "Type", 3));
			}
		}
		return null;
	}

	private static boolean expiryOk(String mm, String yyyy)
	{
		try
		{
			int m = Integer.parseInt(mm.trim()), y = Integer.parseInt(yyyy.trim());
			if (y < 100) y += 2000;
			java.util.Calendar now = java.util.Calendar.getInstance();
			return m >= 1 && m <= 12 && (y > now.get(java.util.Calendar.YEAR) || y == now.get(java.util.Calendar.YEAR) && m >= now.get(java.util.Calendar.MONTH) + 1);
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	private static String pad2(String s)
	{
		s = s.trim();
		return s.length() == 1 ? "0" + s : s;
	}

	private static String yy(String yyyy)
	{
		yyyy = yyyy.trim();
		return yyyy.length() > 2 ? yyyy.substring(yyyy.length() - 2) : pad2(yyyy);
	}

	/** A CV2 or password check for paying by card; null when it passes. */
	String securityProblem(User u, Method m, String answer)
	{
		String check = pref("CreditCardSecurityCheck");
		if (m == null || m.type != 2) return null;
		if (check.equalsIgnoreCase("CV2") && m.cvc != null && !m.cvc.equals(answer)) return "The card security code (CV2) is incorrect";
		if (check.equalsIgnoreCase("CV2") && m.cvc == null && (answer == null || !answer.matches("\\d{3,4}"))) return "The card security code (CV2) is incorrect";
		if (check.equalsIgnoreCase("PASSWORD") && (answer == null || !md5(answer).equalsIgnoreCase(u.md5))) return "The password is incorrect";
		return null;
	}

	// ================= loyalty =================

	void ledger(User u, double amount, String description)
	{
		Tx t = new Tx();
		t.amount = round2(amount);
		t.time = System.currentTimeMillis();
		t.description = description;
		t.balance = round2(u.balance() + t.amount);
		u.loyalty.add(t);
	}

	private Object loyalty(User u, JsonObject req)
	{
		long to = parseDate(str(req, "toDate"), System.currentTimeMillis());
		int page = (int) num(req, "page", 0), size = (int) num(req, "pageSize", 0);
		List<Tx> upTo = new ArrayList<>();
		for (Tx t : u.loyalty) if (t.time <= to) upTo.add(0, t);   // newest first
		List<Object> out = new ArrayList<>();
		for (int i = page * size; i < Math.min(upTo.size(), (page + 1) * size); i++)
		{
			Tx t = upTo.get(i);
			out.add(map("Amount", t.amount, "Balance", t.balance, "LocalTime", date(t.time), "Time", date(t.time), "Description", t.description,
					"Type", t.amount < 0 ? "Debit" : "Credit"));
		}
		return result(map("Balance", u.balance(), "TotalCount", upTo.size(), "Transactions", out));
	}

	private Object topUp(User payer, JsonObject req)
	{
		User to = users.get(str(req, "friendsEmail").trim().toLowerCase(Locale.ROOT));
		double amount = round2(num(req, "amount", 0));
		Method card = payer.method((int) num(req, "creditCardId", -1));
		String problem = !Boolean.parseBoolean(pref("LoyaltyEnabled")) ? "Loyalty is not available"
				: to == null ? "No account uses that e-mail address"
				: amount <= 0 ? "The amount must be more than zero"
				: card == null || card.type != 2 ? "Please choose a card"
				: pref("CreditCardSecurityCheck").equalsIgnoreCase("PASSWORD") ? null   // the app checks the password itself and sends none
				: securityProblem(payer, card, str(req, "cv2"));
		if (problem != null) return error("TopUpFailed", problem, null);
		Map<String, Object> content = map("Email", to.email, "Balance", map("Value", to.balance(), "Currency", CURRENCY));
		if (needsThreeDSecure(card))
		{
			TopUp t = new TopUp();
			t.payer = payer;
			t.recipient = to;
			t.amount = amount;
			int id = nextTopUpId++;
			pendingTopUps.put(id, t);
			content.put("SagePayThreeDAuthResult", map("PaReq", "TOPUP-" + id, "AcsUrl", WEB + "/Acs",
					"ThreeDSecurePostPge", WEB + "/ThreeDSecure/TopUp/" + id));
			return result(content);
		}
		credit(payer, to, amount);
		content.put("Balance", map("Value", to.balance(), "Currency", CURRENCY));
		return result(content);
	}

	private void credit(User payer, User to, double amount)
	{
		ledger(to, amount, payer == to ? "Top-up" : "Gift from " + payer.firstName + " " + payer.lastName);
	}

	private void topUpDone(int id, boolean authorised)
	{
		TopUp t = pendingTopUps.remove(id);
		if (t != null && authorised) credit(t.payer, t.recipient, t.amount);
	}

	// ================= web pages: 3-D Secure, terms, CDN images =================

	private Object web(List<String> seg, String form)
	{
		String page = seg.size() >= 2 ? seg.get(1) : "";
		String id = seg.size() >= 3 ? seg.get(2) : "";
		synchronized (this)
		{
			bookings.tick(System.currentTimeMillis());
			switch (page)
			{
				case "ThreeDSecure":
				{
					String kind = id, ref = seg.size() >= 4 ? seg.get(3) : "";
					boolean booking = kind.equals("Booking");
					String yes = WEB + (booking ? "/ViewBooking/" : "/SagePayAuthorized/") + ref;
					String no = WEB + (booking ? "/termurl/" : "/SagePayUnauthorized/") + ref;
					return html("Card verification", "<p>Your bank asks you to confirm this payment.</p><p>" + escape(form) + "</p>"
							+ "<p><a id=\"authorise\" href=\"" + yes + "\">Authorise</a></p><p><a id=\"decline\" href=\"" + no + "\">Decline</a></p>");
				}
				case "ViewBooking":
				case "termurl":
				{
					int b = toInt(id);
					bookings.threeDSecureDone(b, page.equals("ViewBooking"));
					return html(page.equals("ViewBooking") ? "Booking confirmed" : "Payment declined", "<p>Booking " + b + ": " + bookings.status(b) + "</p>");
				}
				case "SagePayAuthorized":
				case "SagePayUnauthorized":
					topUpDone(toInt(id), page.equals("SagePayAuthorized"));
					return html(page.equals("SagePayAuthorized") ? "Top-up complete" : "Top-up declined", "");
				case "Terms":
					return html("Card payments", "<p>Your card may be checked by your bank (3-D Secure) before the payment is taken. Press Continue.</p>");
				case "Privacy":
					return html("Privacy", "<p>We keep your details only to run your bookings.</p>");
				case "AppUpdate":
					return html("Update needed", "<p>Please install the latest version of the app.</p>");
				case "Acs":
					return html("Card verification", "");
				default:
					return null;
			}
		}
	}

	private static String html(String title, String body)
	{
		return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A placeholder PNG: GetImageForPreferenceName/KEY/ORG/Name/px100dp/width/height/gravity/colour or GetDriverImageForBooking/KEY/ORG/bookingId. */
	private byte[] image(List<String> seg) throws Exception
	{
		int w = 96, h = 96;
		Color colour = new Color(0x1e88e5);
		boolean round = true;
		if (seg.get(1).equals("GetDriverImageForBooking"))
		{
			synchronized (this)
			{
				if (seg.size() < 5 || !bookings.hasDriver(toInt(seg.get(4)))) return null;
			}
			colour = new Color(0x8d6e63);
		}
		else
		{
			if (seg.size() < 5) return null;
			String name = seg.get(4);
			synchronized (this)
			{
				String[] p = prefs.get(name);
				if (p == null || !p[1].equals("Image")) return null;
			}
			if (seg.size() > 7)
			{
				w = clamp(toInt(seg.get(6)), w);
				h = clamp(toInt(seg.get(7)), h);
			}
			if (seg.size() > 9 && !seg.get(9).matches("0+"))
			{
				try
				{
					colour = new Color((int) Long.parseLong(seg.get(9), 16), seg.get(9).length() > 6);
				}
				catch (NumberFormatException ignored)
				{
					// keep the default colour
				}
			}
			round = !name.equals("PrimaryBGImage") && !name.equals("LeftLogo");
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(colour);
		if (round) g.fillOval(0, 0, w - 1, h - 1);
		else g.fillRect(0, 0, w, h);
		g.setColor(colour.darker());
		if (round) g.drawOval(0, 0, w - 1, h - 1);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static int clamp(int v, int fallback)
	{
		return v <= 0 ? fallback : Math.min(v, 1024);
	}

	// ================= JSON and value helpers (shared with Places and Bookings) =================

	static Map<String, Object> map(Object... kv)
	{
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static List<Object> list(Object... items)
	{
		return new ArrayList<>(Arrays.asList(items));
	}

	static Map<String, Object> result(Object content)
	{
		return map("Info", map("Status", "SUCCESS", "Messages", list()), "Content", content);
	}

	static Map<String, Object> error(String code, String details, Object content)
	{
		return map("Info", map("Status", "ERROR", "Messages", list(map("Code", code, "Details", details))), "Content", content);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> info(Map<String, Object> payload)
	{
		return (Map<String, Object>) payload.get("Info");
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> messages(Map<String, Object> payload)
	{
		return (Map<String, Object>) ((List<Object>) info(payload).get("Messages")).get(0);
	}

	static String str(JsonObject o, String key)
	{
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double num(JsonObject o, String key, double fallback)
	{
		try
		{
			String s = str(o, key).trim();
			return s.isEmpty() ? fallback : Double.parseDouble(s.replace(',', '.'));
		}
		catch (NumberFormatException e)
		{
			return fallback;
		}
	}

	static boolean bool(JsonObject o, String key)
	{
		return Boolean.parseBoolean(str(o, key));
	}

	static JsonObject obj(JsonObject o, String key)
	{
		return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
	}

	private static int toInt(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	private static double[] latLngText(String s)
	{
		if (s == null) return null;
		String[] p = s.split(",");
		try
		{
			return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	private static double[] latLngObject(JsonElement e)
	{
		if (e == null || !e.isJsonObject()) return null;
		JsonObject o = e.getAsJsonObject();
		return o.has("latitude") ? new double[]{num(o, "latitude", 0), num(o, "longitude", 0)} : null;
	}

	static String digits(String s)
	{
		return s == null ? "" : s.replaceAll("\\D", "");
	}

	static double round2(double v)
	{
		return Math.round(v * 100) / 100.0;
	}

	static String md5(String s)
	{
		try
		{
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
			return sb.toString();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The server's date-time format: "yyyy-MM-dd HH:mm:ss.SSS", local time. */
	static String date(long millis)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.UK).format(new Date(millis));
	}

	static long parseDate(String s, long fallback)
	{
		for (String f : new String[]{"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"})
			try
			{
				return new SimpleDateFormat(f, Locale.UK).parse(s.trim()).getTime();
			}
			catch (Exception ignored)
			{
				// next format
			}
		return fallback;
	}

	private static int compareVersions(String a, String b)
	{
		Iterator<String> x = Arrays.asList(a.split("\\.")).iterator(), y = Arrays.asList(b.split("\\.")).iterator();
		while (x.hasNext() || y.hasNext())
		{
			int p = x.hasNext() ? Math.max(toInt(x.next()), 0) : 0, q = y.hasNext() ? Math.max(toInt(y.next()), 0) : 0;
			if (p != q) return Integer.compare(p, q);
		}
		return 0;
	}
}
