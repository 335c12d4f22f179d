/*
 * Every request reaches handle(), which merges URL and form-encoded body parameters into one map
 * and takes the last path segment as the page name. Under the server's lock, it then serves
 * images, the plans lookup, the store version, the gateway HTML or the card upload, or else passes
 * the name to answer() for a JSON reply. An unknown page gets 404, and any exception gets 500.
 * Ledger rows, complaints, express entries, cards and payments all draw ids from one counter,
 * nextId. Balances change only through credit() and recharge(), each of which writes a ledger row
 * with the new net balance.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small working replacement of the app's server, and of the two outside services the app asks
 * (the recharge plans API and the store-version lookup), for running and testing the app here. It
 * listens on loopback and keeps real state in memory: users, wallets and their ledger, OTPs,
 * complaints, express entries, saved cards, payments and feedback. Every answer is computed from
 * the request and that state.
 *
 * No SMS can be sent from here: each OTP it makes is written to its log and kept, readable through
 * lastOtp, so that a test can deliver it as the SMS the app waits for. The payment gateway is a
 * billing service: payments end unpaid unless a test's own call to setPaymentsSucceed says
 * otherwise.
 *
 * Run on its own: main(port), then start the app with -Dprideno.server=http://127.0.0.1:port
 * (and -Dprideno.plansApi / -Dprideno.storeVersion, see serverProperties).
 */
public final class ReplacementServer {
	private static final Logger LOG = Logger.getLogger("ReplacementServer");
	static final int PAGE_SIZE = 10;
	static final double WALLET_LIMIT = 10000;

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> otps = new HashMap<String, String>();
	private final List<LedgerRow> ledger = new ArrayList<LedgerRow>();
	private final List<Complaint> complaints = new ArrayList<Complaint>();
	private final List<ExpressEntry> express = new ArrayList<ExpressEntry>();
	private final List<Card> cards = new ArrayList<Card>();
	private final List<Payment> payments = new ArrayList<Payment>();
	private final List<String> feedback = new ArrayList<String>();
	private final Map<String, Double> promoCodes = new HashMap<String, Double>();
	private final Map<String, String> adSlots = new HashMap<String, String>();
	private final Map<String, byte[]> cardImages = new HashMap<String, byte[]>();
	private final Map<String, String> urlQueries = new HashMap<String, String>();
	private final JSONArray plans;
	private final byte[] adImage;
	private int nextId = 1;
	private int versionCode = 1;
	private boolean paymentsSucceed;

	public ReplacementServer(int port) throws IOException {
		plans = readPlans();
		adImage = readResource("ad.png");
		promoCodes.put("WELCOME50", 50.0);
		promoCodes.put("FESTIVE100", 100.0);
		adSlots.put("PREPAID", "PREPAID_2.png");
		adSlots.put("DTH", "DTH_2.png");
		adSlots.put("DATACARD", "DATACARD_2.png");
		adSlots.put("REFER", "REFER_2.png");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				LOG.warning("request failed: " + e);
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	public static void main(String[] args) throws IOException {
		ReplacementServer server = new ReplacementServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Replacement server on " + server.address());
		for (Map.Entry<String, String> p : server.serverProperties().entrySet()) {
			System.out.println("  -D" + p.getKey() + "=" + p.getValue());
		}
	}

	/** http://127.0.0.1:port */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The system properties that point the app at this server. */
	public Map<String, String> serverProperties() {
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("prideno.server", address());
		p.put("prideno.plansApi", address() + "/v4/rechargeplans/");
		p.put("prideno.storeVersion", address() + "/tools/android-store-version/?package=com.prideno.app");
		return p;
	}

	public void stop() {
		server.stop(0);
	}

	// ---- what a test may set or read --------------------------------------------------------

	/** Whether payments at the gateway end paid. Only a test's own call sets it. */
	public synchronized void setPaymentsSucceed(boolean succeed) {
		paymentsSucceed = succeed;
	}

	/** The version code that the version check announces. */
	public synchronized void setVersionCode(int code) {
		versionCode = code;
	}

	/** The last OTP made for this phone, as the SMS would carry it. */
	public synchronized String lastOtp(String phone) {
		return otps.get(phone);
	}

	/** A user's wallet balance, or null for an unknown e-mail. */
	public synchronized Double balance(String email) {
		User user = users.get(email);
		return user == null ? null : user.balance;
	}

	/** Adds a user, as sign-up would, with a starting balance. */
	public synchronized void addUser(String email, String name, String phone, String password, boolean verified,
			double balance) {
		User user = new User(email, name, phone, password);
		user.verified = verified;
		users.put(email, user);
		if (balance > 0) {
			credit(user, balance, "Money Added to wallet");
		}
	}

	/** The query in the URL of the last request for this page (say "login.php"), or null. */
	public synchronized String urlQuery(String page) {
		return urlQueries.get(page);
	}

	public synchronized List<String> feedback() {
		return new ArrayList<String>(feedback);
	}

	// ---- dispatch ---------------------------------------------------------------------------

	private void handle(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = parseQuery(exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
			q.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		synchronized (this) {
			urlQueries.put(name, exchange.getRequestURI().getRawQuery());
			if (path.contains("/Adimg/")) {
				sendImage(exchange, adSlots.containsValue(name) ? adImage : null);
				return;
			}
			if (path.contains("/card_verification/")) {
				sendImage(exchange, cardImages.get(name));
				return;
			}
			if (path.startsWith("/v4/rechargeplans")) {
				json(exchange, plans(q));
				return;
			}
			if (path.startsWith("/tools/android-store-version")) {
				json(exchange, new JSONObject().put("version", "1." + (versionCode - 1)));
				return;
			}
			if (name.equals("payment_gateway.php")) {
				html(exchange, gateway(q));
				return;
			}
			if (name.equals("AppSuccess.php") || name.equals("ccav_success.php")) {
				html(exchange, "<html><body>Payment complete. Please wait...</body></html>");
				return;
			}
			if (name.equals("cardVerify.php")) {
				json(exchange, cardUpload(contentType, body));
				return;
			}
			JSONObject answer = answer(name, q);
			if (answer == null) {
				send(exchange, 404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				json(exchange, answer);
			}
		}
	}

	private JSONObject answer(String name, Map<String, String> q) throws JSONException {
		switch (name) {
		case "login.php": return login(q);
		case "otpLogin.php": return otpLogin(q);
		case "register.php": return register(q);
		case "socialLogin.php": return socialLogin(q);
		case "sendSMSOTP": return sendSmsOtp(q);
		case "verifyMob.php": return verifyMobile(q);
		case "passwordChange.php": return changePassword(q);
		case "resetPassword.php": return resetPassword(q);
		case "referService.php": return referral(q);
		case "getBalanceNew.php": return balance(q);
		case "appVersionDetail.php":
		case "checkUpdates.php":
			return ok().put("msg", new JSONObject().put("version_code", versionCode));
		case "getNumberInfo.php": return numberInfo(q);
		case "checkImg.php": return checkImage(q);
		case "getApiByOperatorName.php": return operatorApi(q);
		case "rechargeService.php": return recharge(q);
		case "getTransactionHistory.php": return history(q);
		case "complaint.php": return complaint(q);
		case "getComplaint.php": return complaintList(q);
		case "DeleteComplaint.php": return deleteComplaint(q);
		case "getExpress.php": return expressList(q);
		case "expressRecharge.php": return addExpress(q);
		case "DeleteExpressRecharge.php": return deleteExpress(q);
		case "getCards.php": return cards(q);
		case "getGateWayDetailsNew.php": return gatewayDetails(q);
		case "getCCAvenueDetails.php": return ccavenueDetails(q);
		case "checkPromo.php": return promo(q);
		case "sendFeedback.php":
			feedback.add(q.get("email_id") + ": " + q.get("feedback_msg") + " [" + q.get("user_rating") + "]");
			return ok().put("msg", "Thank you for your feedback");
		default: return null;
		}
	}

	// ---- accounts ---------------------------------------------------------------------------

	private JSONObject login(Map<String, String> q) throws JSONException {
		User user = findUser(q.get("username"));
		if (user == null || !user.password.equals(q.get("pass"))) {
			return status("0").put("msg", "Wrong Credentials");
		}
		return loggedIn(user);
	}

	private JSONObject loggedIn(User user) throws JSONException {
		return ok().put("email_id", user.email).put("phone", user.phone).put("balance", money(user.balance))
				.put("name", user.name).put("isVerified", user.verified ? "1" : "0");
	}

	private JSONObject otpLogin(Map<String, String> q) throws JSONException {
		String phone = q.get("phone");
		User user = null;
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				user = u;
			}
		}
		if (user == null) {
			return status("0").put("msg", "This mobile number is not registered with us");
		}
		if (q.get("code") == null) {
			makeOtp(phone);
			return ok().put("msg", "OTP sent to " + phone);
		}
		if (!q.get("code").equals(otps.get(phone))) {
			return status("0").put("msg", "Invalid OTP");
		}
		otps.remove(phone);
		return loggedIn(user);
	}

	private JSONObject register(Map<String, String> q) throws JSONException {
		String email = q.get("email");
		if (email == null || email.isEmpty() || users.containsKey(email)) {
			return status("0").put("msg", "This email id is already registered with us");
		}
		User user = new User(email, q.get("name"), q.get("phone"), q.get("pass"));
		users.put(email, user);
		boolean referred = "true".equals(q.get("isReffered")) && !empty(q.get("referrer"));
		if (referred) {
			user.referredBy = q.get("referrer");
			credit(user, 25, "Referral bonus");
		}
		return ok().put("isReferred", referred).put("msg", "Registered");
	}

	private JSONObject socialLogin(Map<String, String> q) throws JSONException {
		String email = q.get("email");
		String social = "1".equals(q.get("which_social")) ? "facebook" : "google";
		User user = users.get(email);
		boolean first = false;
		if (user == null) {
			user = new User(email, q.get("name"), "", null);
			user.social = social;
			users.put(email, user);
			first = true;
			if ("true".equals(q.get("isReffered")) && !empty(q.get("referrer"))) {
				user.referredBy = q.get("referrer");
			}
		} else if (!social.equals(user.social)) {
			return status("same email exist!");
		}
		return loggedIn(user).put("isReferred", user.referredBy != null).put("isFirstTime", first ? "yes" : "no");
	}

	private JSONObject sendSmsOtp(Map<String, String> q) throws JSONException {
		String phone = q.get("phone");
		if (phone == null || phone.length() < 10 || !users.containsKey(trim(q.get("email_id")))) {
			return new JSONObject().put("Status", "0").put("msg", "Unable to send the verification code");
		}
		makeOtp(phone);
		return new JSONObject().put("Status", "1").put("msg", "Verification code sent to " + phone);
	}

	private JSONObject verifyMobile(Map<String, String> q) throws JSONException {
		User user = users.get(q.get("email"));
		String phone = q.get("phone");
		if (user == null || phone == null || q.get("code") == null || !q.get("code").equals(otps.get(phone))) {
			return status("0").put("msg", "Invalid Verification Code");
		}
		otps.remove(phone);
		user.phone = phone;
		user.verified = true;
		return ok().put("msg", "Mobile number verified");
	}

	private JSONObject changePassword(Map<String, String> q) throws JSONException {
		User user = users.get(q.get("email"));
		if (user == null || user.password == null || !user.password.equals(q.get("old")) || empty(q.get("new"))) {
			return status("0");
		}
		user.password = q.get("new");
		return ok();
	}

	private JSONObject resetPassword(Map<String, String> q) throws JSONException {
		User user = users.get(q.get("email"));
		if (user == null) {
			return status("0");
		}
		LOG.info("password of " + user.email + " mailed to it");
		return ok();
	}

	private JSONObject referral(Map<String, String> q) throws JSONException {
		User user = users.get(q.get("email"));
		if (user == null) {
			return status("0").put("msg", "Please login to refer your friends");
		}
		String code = "PN" + Integer.toString(Math.abs(user.email.hashCode()), 36).toUpperCase(Locale.US);
		return ok().put("msg", "Refer and earn").put("userReferRupees", "50").put("friendReferRupees", "25")
				.put("referCode", code).put("referUrl", "https://prideno.example/r/" + code)
				.put("inviteHtml", "<b>Invite your friends</b> and earn Rs. 50 on their first recharge")
				.put("mainDiscount", "1.5");
	}

	// ---- wallet and lookups -------------------------------------------------------------------

	private JSONObject balance(Map<String, String> q) throws JSONException {
		User user = users.get(q.get("email"));
		if (user == null) {
			return status("0").put("url_rd", "");
		}
		return ok().put("newBalance", money(user.balance)).put("url_rd", "");
	}

	/** Number series: the first four digits name the operator and the circle (state id). */
	private JSONObject numberInfo(Map<String, String> q) throws JSONException {
		String[][] series = {{"9820", "Vodafone", "15"}, {"9821", "Airtel", "15"}, {"9811", "Vodafone", "5"},
				{"9810", "Airtel", "5"}, {"9845", "Airtel", "10"}, {"9434", "BSNL", "22"}, {"9004", "Idea", "15"},
				{"7044", "Jio", "22"}};
		String phone = q.get("phone") == null ? "" : q.get("phone");
		for (String[] s : series) {
			if (phone.startsWith(s[0])) {
				return new JSONObject().put("operator", s[1]).put("circle", s[2]);
			}
		}
		return new JSONObject().put("operator", "").put("circle", "");
	}

	private JSONObject checkImage(Map<String, String> q) throws JSONException {
		String img = q.get("img") == null ? "" : q.get("img");
		String slot = img.contains("_") ? img.substring(0, img.indexOf('_')) : img;
		String current = adSlots.get(slot.toUpperCase(Locale.US));
		if (current == null) {
			return new JSONObject();
		}
		return new JSONObject().put("name", current).put("showAdsense", "0").put("link", "https://prideno.example/offers");
	}

	// ---- recharge -----------------------------------------------------------------------------

	/**
	 * The operator table: by operator type, the API that serves it, the smallest amount that earns
	 * the promo discounts, the discounts (percent) and the surcharge (type "1" percent, else flat).
	 */
	private static final Map<String, String[]> OPERATOR_TABLE = new HashMap<String, String[]>();
	static {
		OPERATOR_TABLE.put("prepaid", new String[] {"MobileApi", "50", "2", "1", "0", "0"});
		OPERATOR_TABLE.put("special_recharge", new String[] {"MobileApi", "50", "2", "1", "0", "0"});
		OPERATOR_TABLE.put("postpaid", new String[] {"MobileApi", "100", "1", "0", "0", "0"});
		OPERATOR_TABLE.put("dth", new String[] {"DthApi", "100", "2", "0.5", "0", "0"});
		OPERATOR_TABLE.put("data card", new String[] {"MobileApi", "50", "1.5", "0.5", "0", "0"});
		OPERATOR_TABLE.put("landline", new String[] {"BillApi", "0", "0", "0", "0", "5"});
		OPERATOR_TABLE.put("electricity", new String[] {"BillApi", "0", "0", "0", "1", "1"});
		OPERATOR_TABLE.put("gas", new String[] {"BillApi", "0", "0", "0", "0", "10"});
		OPERATOR_TABLE.put("insurance", new String[] {"BillApi", "0", "0", "0", "1", "1.5"});
	}

	private JSONObject operatorApi(Map<String, String> q) throws JSONException {
		User user = users.get(q.get("email"));
		String type = q.get("opType") == null ? "" : q.get("opType").trim().toLowerCase(Locale.US);
		String[] row = OPERATOR_TABLE.get(type);
		if (user == null || row == null || empty(q.get("opName"))) {
			return status("0").put("msg", "Operator not available");
		}
		return ok().put("api_name", row[0]).put("offerMinRecharge", row[1]).put("mainDiscount", row[2])
				.put("specialDiscount", row[3]).put("surcharge_type", row[4]).put("surcharge_amount", row[5])
				.put("wallet_balance", money(user.balance));
	}

	/**
	 * Takes the app's debit from the wallet and writes the ledger row. A mobile recharge to a
	 * number that is not a 10-digit mobile number fails at the operator and is refunded; bills are
	 * submitted and settle later; the rest succeed.
	 */
	private JSONObject recharge(Map<String, String> q) throws JSONException {
		User user = users.get(q.get("email"));
		if (user == null) {
			return status("0").put("msg", "Please login").put("addMoney", "no");
		}
		double debit;
		try {
			debit = Double.parseDouble(q.get("debit"));
		} catch (RuntimeException e) {
			return status("0").put("msg", "Invalid amount").put("addMoney", "no");
		}
		if (debit <= 0) {
			return status("0").put("msg", "Invalid amount").put("addMoney", "no");
		}
		if (user.balance < debit) {
			return status("0").put("msg", "Insufficient wallet balance").put("addMoney", "yes")
					.put("newBalance", money(user.balance));
		}
		String type = q.get("operator_type") == null ? "" : q.get("operator_type").trim().toLowerCase(Locale.US);
		String number = q.get("phone") == null ? "" : q.get("phone");
		String apiStatus;
		if ((type.equals("prepaid") || type.equals("special_recharge") || type.equals("postpaid") || type.equals("data card"))
				&& !number.matches("[6-9][0-9]{9}")) {
			apiStatus = "1";
		} else if (OPERATOR_TABLE.containsKey(type) && "BillApi".equals(OPERATOR_TABLE.get(type)[0])) {
			apiStatus = "2";
		} else {
			apiStatus = "0";
		}
		user.balance -= debit;
		LedgerRow row = new LedgerRow(user.email);
		row.status = apiStatus;
		row.operatorName = q.get("operator_name");
		row.operatorType = q.get("operator_type");
		row.operatorState = q.get("op_state") == null ? "" : q.get("op_state");
		row.mobile = number;
		row.amount = q.get("amount");
		row.debit = money(debit);
		row.userTransactionId = q.get("user_transaction_id");
		row.operatorRef = apiStatus.equals("0") ? "OPR" + row.id : "";
		row.netBalance = money(user.balance);
		ledger.add(row);
		if (apiStatus.equals("1")) {
			credit(user, debit, "Amount refunded for the failed recharge of " + number);
		}
		return ok().put("msg", apiStatus.equals("1") ? "Recharge failed" : "Recharge accepted")
				.put("api_status", apiStatus).put("operator_id", row.operatorRef).put("newBalance", money(user.balance));
	}

	// ---- history ------------------------------------------------------------------------------

	private JSONObject history(Map<String, String> q) throws JSONException {
		String email = q.get("email");
		if (q.get("id") != null) {
			// The row and every older one go, as the app's confirmation says.
			int count = 0;
			for (int i = ledger.size() - 1; i >= 0; i--) {
				LedgerRow row = ledger.get(i);
				if (row.email.equals(email) && !row.deleted && (count > 0 || String.valueOf(row.id).equals(q.get("id")))) {
					row.deleted = true;
					count++;
				}
			}
			return count == 0 ? status("0").put("msg", "Transaction not found")
					: ok().put("msg", count + " transactions deleted");
		}
		boolean rechargesOnly = "1".equals(q.get("type"));
		List<LedgerRow> rows = new ArrayList<LedgerRow>();
		for (int i = ledger.size() - 1; i >= 0; i--) {
			LedgerRow row = ledger.get(i);
			if (row.email.equals(email) && !row.deleted && (!rechargesOnly || !row.operatorName.isEmpty())) {
				rows.add(row);
			}
		}
		int from = 0, to = rows.size();
		if (q.get("page") != null) {
			from = Math.min(rows.size(), Integer.parseInt(q.get("page")) * PAGE_SIZE);
			to = Math.min(rows.size(), from + PAGE_SIZE);
		}
		JSONArray list = new JSONArray();
		for (LedgerRow row : rows.subList(from, to)) {
			list.put(row.toJson());
		}
		return new JSONObject().put("history", list);
	}

	// ---- complaints ---------------------------------------------------------------------------

	private JSONObject complaint(Map<String, String> q) throws JSONException {
		String email = q.get("email_id");
		if (!users.containsKey(email)) {
			return status("0").put("msg", "Please login to register a complaint");
		}
		if ("1".equals(q.get("check_status"))) {
			for (Complaint c : complaints) {
				if (c.email.equals(email) && q.get("text") != null && q.get("text").contains("No." + c.id + " ")) {
					return new JSONObject().put("msg", "Your complaint No." + c.id + " is in " + c.status
							+ ("processing".equals(c.status) ? " (pending status)" : ""));
				}
			}
			return new JSONObject().put("msg", "Complaint not found");
		}
		if (empty(q.get("text"))) {
			return status("0").put("msg", "Please describe your complaint");
		}
		Complaint c = new Complaint(nextId++, email);
		String type = q.get("type") == null ? "" : q.get("type");
		c.type = type.startsWith("Recharge") ? "0" : type.startsWith("Wallet") ? "1" : "2";
		c.transactionId = q.get("transaction_id") == null ? "" : q.get("transaction_id");
		c.text = q.get("text");
		for (LedgerRow row : ledger) {
			if (row.email.equals(email) && !c.transactionId.isEmpty()
					&& (c.transactionId.equals(row.userTransactionId) || c.transactionId.equals(String.valueOf(row.id)))) {
				c.number = row.mobile;
				c.amount = row.amount;
			}
		}
		complaints.add(c);
		return ok().put("msg", "Complaint registered").put("complaint_id", String.valueOf(c.id));
	}

	private JSONObject complaintList(Map<String, String> q) throws JSONException {
		JSONArray list = new JSONArray();
		for (Complaint c : complaints) {
			if (c.email.equals(q.get("email"))) {
				list.put(new JSONObject().put("complaint_id", String.valueOf(c.id)).put("date", c.date)
						.put("complaint_status", c.status).put("text", c.text).put("transaction_id", c.transactionId)
						.put("type", c.type).put("recharge_no", c.number).put("recharge_amount", c.amount)
						.put("admin_message", ""));
			}
		}
		return new JSONObject().put("complaint", list);
	}

	private JSONObject deleteComplaint(Map<String, String> q) throws JSONException {
		for (Complaint c : complaints) {
			if (String.valueOf(c.id).equals(q.get("complaint_id"))) {
				complaints.remove(c);
				return ok();
			}
		}
		return status("0");
	}

	// ---- express entries ----------------------------------------------------------------------

	private JSONObject expressList(Map<String, String> q) throws JSONException {
		JSONArray list = new JSONArray();
		for (ExpressEntry e : express) {
			if (e.email.equals(q.get("email"))) {
				list.put(new JSONObject().put("id", String.valueOf(e.id)).put("amount", e.amount)
						.put("op_number", e.number).put("op_name", e.operator).put("op_type", e.type).put("state", e.state));
			}
		}
		return new JSONObject().put("allExpressRecharge", list);
	}

	private JSONObject addExpress(Map<String, String> q) throws JSONException {
		if (!users.containsKey(q.get("email_id")) || empty(q.get("op_number")) || empty(q.get("op_name"))
				|| empty(q.get("amount"))) {
			return status("0");
		}
		ExpressEntry e = new ExpressEntry(nextId++, q.get("email_id"));
		e.type = q.get("op_type");
		e.operator = q.get("op_name");
		e.number = q.get("op_number");
		e.amount = q.get("amount");
		e.state = q.get("state") == null ? "" : q.get("state");
		express.add(e);
		return ok().put("msg", "Express detail successfully added");
	}

	private JSONObject deleteExpress(Map<String, String> q) throws JSONException {
		for (ExpressEntry e : express) {
			if (String.valueOf(e.id).equals(q.get("express_id"))) {
				express.remove(e);
				return ok();
			}
		}
		return status("0");
	}

	// ---- cards, gateway, promo ----------------------------------------------------------------

	private JSONObject cards(Map<String, String> q) throws JSONException {
		if (q.get("card_id") != null) {
			for (Card c : cards) {
				if (String.valueOf(c.id).equals(q.get("card_id"))) {
					cards.remove(c);
					return ok();
				}
			}
			return status("0");
		}
		User user = users.get(q.get("email_id"));
		if (user == null) {
			return status("0");
		}
		if (q.get("card_no") != null) {
			Card c = new Card(nextId++, user.email);
			c.number = q.get("card_no");
			c.holder = q.get("card_holder");
			c.month = q.get("card_month");
			c.year = q.get("card_year");
			c.type = q.get("card_type");
			c.category = q.get("card_category");
			cards.add(c);
			return ok().put("card_id", String.valueOf(c.id));
		}
		JSONArray list = new JSONArray();
		for (Card c : cards) {
			if (c.email.equals(user.email)) {
				list.put(new JSONObject().put("id", String.valueOf(c.id)).put("card_no", c.number)
						.put("card_holder", c.holder).put("card_month", c.month).put("card_year", c.year)
						.put("card_type", c.type).put("card_category", c.category).put("card_img", c.cardImage)
						.put("id_proof", c.idImage).put("status", c.status));
			}
		}
		return ok().put("your_card", list).put("walletLimit", (int) WALLET_LIMIT).put("usedLimit", (int) user.usedLimit);
	}

	/** The card verification upload: both photos kept, the card's status set to pending (3). */
	private JSONObject cardUpload(String contentType, byte[] body) throws JSONException {
		Map<String, byte[]> parts = multipart(contentType, body);
		String email = parts.containsKey("email") ? new String(parts.get("email"), StandardCharsets.UTF_8) : "";
		String number = parts.containsKey("card_number") ? new String(parts.get("card_number"), StandardCharsets.UTF_8) : "";
		if (!users.containsKey(email) || !parts.containsKey("card_image") || !parts.containsKey("id_image")) {
			return status("0").put("message", "Both photos are needed");
		}
		int requestId = nextId++;
		cardImages.put("card_" + requestId + ".jpg", parts.get("card_image"));
		cardImages.put("id_" + requestId + ".jpg", parts.get("id_image"));
		for (Card c : cards) {
			if (c.email.equals(email) && (number.isEmpty() || c.number.equals(number))) {
				c.status = "3";
				c.cardImage = "card_" + requestId + ".jpg";
				c.idImage = "id_" + requestId + ".jpg";
			}
		}
		return ok().put("request_id", requestId).put("message", "Your documents are uploaded for verification");
	}

	/** The gateway page: records the payment, paid only when a test has said so, and moves on to the result page. */
	private String gateway(Map<String, String> q) {
		User user = users.get(q.get("email"));
		Payment p = new Payment(nextId++, q.get("email"));
		p.amount = q.get("amount");
		p.mode = q.get("ctype") == null ? "" : q.get("ctype");
		p.bankCode = q.get("cname") == null ? "" : q.get("cname");
		p.paid = user != null && paymentsSucceed;
		p.ccavenue = "1".equals(q.get("gatewayType"));
		payments.add(p);
		if (p.paid) {
			double amount = Double.parseDouble(p.amount);
			user.usedLimit += amount;
			credit(user, amount, "Money Added to wallet");
		}
		String next = address() + "/rechargo/" + (p.ccavenue ? "ccav_success.php" : "AppSuccess.php") + "?txn=" + p.id;
		return "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + next + "\"></head><body>"
				+ "<a href=\"" + next + "\">Continue</a></body></html>";
	}

	private Payment lastPayment(String email) {
		for (int i = payments.size() - 1; i >= 0; i--) {
			if (payments.get(i).email.equals(email)) {
				return payments.get(i);
			}
		}
		return null;
	}

	private JSONObject gatewayDetails(Map<String, String> q) throws JSONException {
		JSONArray list = new JSONArray();
		Payment p = lastPayment(q.get("email"));
		if (p != null) {
			list.put(new JSONObject().put("email", p.email).put("amount", p.amount).put("bank_ref_num", p.paid ? "BRN" + p.id : "")
					.put("txind", "TXN" + p.id).put("mode", p.mode).put("status", p.paid ? "success" : "failure")
					.put("bankcode", p.bankCode).put("error_message", p.paid ? "" : "Payment not completed"));
		}
		return new JSONObject().put("gateway_details", list);
	}

	private JSONObject ccavenueDetails(Map<String, String> q) throws JSONException {
		JSONArray list = new JSONArray();
		Payment p = lastPayment(q.get("email"));
		if (p != null) {
			String mode = p.mode.equals("CC") ? "Credit Card" : p.mode.equals("DC") ? "Debit Card" : "Net Banking";
			list.put(new JSONObject().put("id", String.valueOf(p.id)).put("customer_id", p.email).put("customer_email", p.email)
					.put("order_id", "ORD" + p.id).put("tracking_id", "TRK" + p.id).put("bank_ref_no", p.paid ? "BRN" + p.id : "")
					.put("order_status", p.paid ? "Success" : "Failure").put("failure_message", p.paid ? "" : "Payment not completed")
					.put("payment_mode", mode).put("card_name", p.bankCode).put("status_message", p.paid ? "Approved" : "Declined")
					.put("amount", p.amount).put("date", p.date));
		}
		return new JSONObject().put("ccav_details", list);
	}

	private JSONObject promo(Map<String, String> q) throws JSONException {
		User user = users.get(q.get("email"));
		String code = q.get("code") == null ? "" : q.get("code").trim().toUpperCase(Locale.US);
		if (user == null) {
			return status("0").put("msg", "Please login to redeem a promo code");
		}
		if (!promoCodes.containsKey(code)) {
			return status("0").put("msg", "Invalid promo code");
		}
		if (user.usedPromoCodes.contains(code)) {
			return status("0").put("msg", "Promo code already used");
		}
		user.usedPromoCodes.add(code);
		credit(user, promoCodes.get(code), "Promo bonus " + code);
		return ok().put("msg", "Rs. " + money(promoCodes.get(code)) + " added to your wallet").put("amount", money(user.balance));
	}

	private JSONObject plans(Map<String, String> q) throws JSONException {
		JSONArray data = new JSONArray();
		String circle = q.get("circleid") == null ? "" : q.get("circleid");
		String operator = q.get("operatorid") == null ? "" : q.get("operatorid");
		for (int i = 0; i < plans.length(); i++) {
			JSONObject plan = plans.getJSONObject(i);
			if (plan.getString("circleid").equalsIgnoreCase(circle) && plan.getString("operatorid").equalsIgnoreCase(operator)) {
				data.put(plan);
			}
		}
		return data.length() == 0 ? new JSONObject().put("error", "no results found") : new JSONObject().put("data", data);
	}

	// ---- helpers ------------------------------------------------------------------------------

	private User findUser(String login) {
		if (login == null) {
			return null;
		}
		for (User u : users.values()) {
			if (u.email.equalsIgnoreCase(login) || u.phone.equals(login)) {
				return u;
			}
		}
		return null;
	}

	private void makeOtp(String phone) {
		String otp = String.format(Locale.US, "%04d", random.nextInt(10000));
		otps.put(phone, otp);
		LOG.info("SMS to " + phone + " from MbVrfy: " + otp + " is your verification code");
	}

	private void credit(User user, double amount, String message) {
		user.balance += amount;
		LedgerRow row = new LedgerRow(user.email);
		row.status = "0";
		row.operatorName = "";
		row.message = message;
		row.credit = money(amount);
		row.amount = money(amount);
		row.netBalance = money(user.balance);
		ledger.add(row);
	}

	static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String trim(String s) {
		return s == null ? null : s.trim();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private static JSONObject status(String status) throws JSONException {
		return new JSONObject().put("status", status);
	}

	private static JSONObject ok() throws JSONException {
		return status("1");
	}

	static Map<String, String> parseQuery(String query) {
		Map<String, String> q = new HashMap<String, String>();
		if (query == null) {
			return q;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.isEmpty()) {
				continue;
			}
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (IllegalArgumentException | IOException e) {
				q.put(key, value);
			}
		}
		return q;
	}

	/** The parts of a multipart/form-data body, by name. */
	static Map<String, byte[]> multipart(String contentType, byte[] body) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headersStart);
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
			int n = headers.indexOf("name=\"");
			if (n >= 0) {
				String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
				byte[] content = new byte[next - 2 - (headersEnd + 4)];
				System.arraycopy(body, headersEnd + 4, content, 0, content.length);
				parts.put(name, content);
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static byte[] readResource(String name) throws IOException {
		InputStream in = ReplacementServer.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("missing data file " + name);
		}
		try {
			return readAll(in);
		} finally {
			in.close();
		}
	}

	private static JSONArray readPlans() throws IOException {
		try {
			return new JSONArray(new String(readResource("plans.json"), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException("bad plans.json", e);
		}
	}

	private static void json(HttpExchange exchange, JSONObject body) throws IOException {
		send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void html(HttpExchange exchange, String body) throws IOException {
		send(exchange, 200, "text/html", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendImage(HttpExchange exchange, byte[] image) throws IOException {
		if (image == null) {
			send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "image/png", image);
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---- state --------------------------------------------------------------------------------

	static final class User {
		final String email;
		String name, phone, password, social, referredBy;
		boolean verified;
		double balance, usedLimit;
		final List<String> usedPromoCodes = new ArrayList<String>();

		User(String email, String name, String phone, String password) {
			this.email = email;
			this.name = name == null ? "" : name;
			this.phone = phone == null ? "" : phone;
			this.password = password;
		}
	}

	final class LedgerRow {
		final int id = nextId++;
		final String email;
		final String date = now();
		String status = "0", operatorName = "", operatorType = "", operatorState = "", mobile = "", amount = "0",
				debit = "0", credit = "0", netBalance = "0", userTransactionId = "", operatorRef = "", message = "";
		boolean deleted;

		LedgerRow(String email) {
			this.email = email;
		}

		JSONObject toJson() throws JSONException {
			return new JSONObject().put("id", String.valueOf(id)).put("date", date).put("status", status)
					.put("operator_name", operatorName).put("message", message).put("debit", debit).put("credit", credit)
					.put("user_transaction_id", userTransactionId).put("operator_refID", operatorRef)
					.put("recharge_mobile", mobile).put("amount", amount).put("netBalance", netBalance)
					.put("operator_state", operatorState).put("operator_type", operatorType);
		}
	}

	static final class Complaint {
		final int id;
		final String email;
		final String date = now();
		String type, transactionId, text, number = "", amount = "", status = "processing";

		Complaint(int id, String email) {
			this.id = id;
			this.email = email;
		}
	}

	static final class ExpressEntry {
		final int id;
		final String email;
		String type, operator, number, amount, state;

		ExpressEntry(int id, String email) {
			this.id = id;
			this.email = email;
		}
	}

	static final class Card {
		final int id;
		final String email;
		String number, holder, month, year, type, category, cardImage = "", idImage = "", status = "0";

		Card(int id, String email) {
			this.id = id;
			this.email = email;
		}
	}

	static final class Payment {
		final int id;
		final String email;
		final String date = now();
		String amount, mode, bankCode;
		boolean paid, ccavenue;

		Payment(int id, String email) {
			this.id = id;
			this.email = email;
		}
	}
}
