package com.syterel.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the three outside servers the app talks to: the gym search, the booking and
 * notification API, and the storage of chain databases. It binds 127.0.0.1 and works on its own
 * data in stubs/data (system property stubs.dir, default "stubs"): users.txt, packages.txt,
 * classes.txt, gyms.txt, notifications.txt and, per chain, &lt;chain&gt;.sql loaded after schema.sql
 * into the chain's SQLite file (class dates relative to the day the server starts). Bookings
 * change the server's state until reset() or a restart. Dates are "yyyy-MM-dd HH:mm:ss", local
 * time. API answers are HTTP 200 with a status_code; malformed requests get 400, unknown paths 404.
 *
 * <pre>
 * GET  search?search=TEXT&amp;lat=LAT&amp;long=LONG
 *      Gyms of every chain whose name, address or chain name hold every word of TEXT (an empty TEXT
 *      with a position gives the gyms within 50 km), nearest first:
 *      [{"cloud_db_directory":"demo_chain","chain_name":"Demo_Chain","gym_id":"1",
 *        "gym_result_id":"DC-DOWNTOWN","name":"Demo Chain Downtown","address":"100 Main Street, ...",
 *        "latitude":40.7128,"longitude":-74.006,"distance":1.23}]   (distance in km, only with a position)
 * GET  storage/CHAIN/migym.sqlite.zip   a zip holding CHAIN_migym.sqlite
 * GET  api/getAllNotification?chain_name=NAME&amp;start_date=yyyy-MM-dd&amp;end_date=yyyy-MM-dd&amp;gym_id=RESULT_ID
 *      {"notifications":[{"notification_id":2,"chain_id":"Demo_Chain","gym_id":"DC-DOWNTOWN",
 *        "message":"...","send_date":"yyyy-MM-dd HH:mm"}]}   (newest first; gym_id "" = whole chain)
 * POST api/CHAIN/login?username=U&amp;password=P&amp;gym_result_id=R
 *      {"status_code":"SUCCESS","status_message":"","remote_user_id":"1001","favorite_result_id":"DC-DOWNTOWN"}
 * GET  api/CHAIN/event/ID[?cms_username=U&amp;cms_password=P]
 *      {"status_code":"SUCCESS","status_message":"","class_name":"...","description":"...","instructor":"...",
 *       "start_date":"...","end_date":"...","current_capacity":"3","max_capacity":"12",
 *       "booking_status":"AVAILABLE|BOOKED|FULL|CLOSED","bookable":true,"is_booked":false,"client_id":"1001"}
 * POST api/CHAIN/event/ID/book?client_id=C
 *   or api/CHAIN/event/ID/book?cms_username=U&amp;cms_password=P[&amp;client_id=C][&amp;package_id=K]
 *      {"status_code":"SUCCESS|CLASS_FULL|PAYMENT_REQUIRED|PACKAGE_REQUIRED|ALREADY_BOOKED|...",
 *       "status_message":"...","packages":[{"id":"PKG-1","name":"...","count":3}]}
 *      (packages: with PACKAGE_REQUIRED, the user's packages that fit the class; package_id books with one)
 * POST api/CHAIN/event/ID/cancel?cms_username=U&amp;cms_password=P
 *      {"status_code":"SUCCESS","status_message":"Booking canceled."}
 * GET  api/CHAIN/GYM_ID/list/?cms_username=U&amp;cms_password=P            the user's coming bookings
 * GET  api/CHAIN/GYM_ID/listWithoutFilter/?cms_username=U&amp;cms_password=P every class of the gym
 *      {"status_code":"SUCCESS","sessions":[{"cmsEventId":"DT-103","gymResultId":"DC-DOWNTOWN",
 *        "title":"Pilates","startTimeUTC":"...","endTimeUTC":"...","resourceName":"Carla Nunes",
 *        "myBookingStatus":"Scheduled" (or ""),"slotsAvailable":6,"slotsTotal":8,"siteId":"2001"}]}
 *      (list/ without a user name lists every class of the gym, so the login page learns the siteId)
 * GET  api/CHAIN/GYM_ID/reset/   {"forgotPasswordUrl":"https://booking.example/2001/ResetPassword"}
 * Errors: {"status_code":"INVALID_LOGIN","status_message":"Invalid username or password."},
 *         {"status_code":"NOT_FOUND","status_message":"Event not Found"}, ...
 * </pre>
 */
public class ReplacementServer {

    /** The app looks for its string ezfacility_invalid_login in this message. */
    static final String INVALID_LOGIN_MESSAGE = "Invalid username or password.";
    private static final double NEARBY_KM = 50;
    /** The booking provider's own reset page of a facility (%s). */
    private static final String RESET_PAGE = "https://booking.example/%s/ResetPassword";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter NOTIFICATION_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final HttpServer httpServer;
    private final ExecutorService executor;
    private final File dataDir;
    private final File workDir;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, File> zips = new HashMap<String, File>();
    private final List<Gym> gyms = new ArrayList<Gym>();
    private final Map<String, List<Map<String, String>>> eventRows = new HashMap<String, List<Map<String, String>>>();

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, BookableClass> classes = new LinkedHashMap<String, BookableClass>();
    private final List<Notification> notifications = new ArrayList<Notification>();

    private ReplacementServer(HttpServer httpServer, ExecutorService executor, File dataDir, File workDir) {
        this.httpServer = httpServer;
        this.executor = executor;
        this.dataDir = dataDir;
        this.workDir = workDir;
    }

    /**
     * Builds the chain databases, loads the data and starts serving on 127.0.0.1; port 0 takes a
     * free port.
     */
    public static ReplacementServer start(int port) {
        try {
            File dataDir = new File(System.getProperty("stubs.dir", "stubs"), "data");
            File workDir = Files.createTempDirectory("replacement-server").toFile();
            HttpServer httpServer = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
                Thread thread = new Thread(runnable, "replacement-server");
                thread.setDaemon(true);
                return thread;
            });
            ReplacementServer server = new ReplacementServer(httpServer, executor, dataDir, workDir);
            server.buildChains();
            server.reset();
            httpServer.createContext("/", server.new Router());
            httpServer.setExecutor(executor);
            httpServer.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the replacement server", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/";
    }

    public void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
        File[] files = workDir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
        workDir.delete();
    }

    /**
     * Reloads users, packages, bookings and notifications from the text data, dropping every
     * change made through the API.
     */
    public synchronized void reset() {
        try {
            users.clear();
            for (String[] row : rows("users.txt", 4)) {
                users.put(row[0], new User(row[0], row[1], row[2], row[3]));
            }
            for (String[] row : rows("packages.txt", 5)) {
                user(row[0]).packages.add(new ClassPackage(row[1], row[2], row[3], Integer.parseInt(row[4])));
            }
            classes.clear();
            for (String[] row : rows("classes.txt", 6)) {
                Map<String, String> event = eventRow(row[0], row[1]);
                BookableClass bookable = new BookableClass(row[0], event, Integer.parseInt(row[2]),
                        Double.parseDouble(row[3]), row[4]);
                for (String name : row[5].split(",")) {
                    if (!name.trim().isEmpty()) {
                        bookable.bookedBy.add(user(name.trim()).name);
                    }
                }
                classes.put(row[0] + "/" + row[1], bookable);
            }
            notifications.clear();
            LocalDate today = LocalDate.now();
            for (String[] row : rows("notifications.txt", 6)) {
                LocalDateTime sent = today.minusDays(Integer.parseInt(row[3])).atTime(LocalTime.parse(row[4]));
                notifications.add(new Notification(Integer.parseInt(row[0]), row[1], row[2], sent, row[5]));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the replacement server's data", e);
        }
    }

    private void buildChains() throws IOException {
        ChainDatabases databases = new ChainDatabases(dataDir, workDir);
        Map<String, String[]> places = new HashMap<String, String[]>();
        for (String[] row : rows("gyms.txt", 7)) {
            places.put(row[0] + "/" + row[2], row);
        }
        for (String chain : databases.chains()) {
            zips.put(chain, databases.build(chain));
            for (Map<String, String> row : databases.query(chain,
                    "SELECT CAST(id AS TEXT) AS id, gym_result_id, name FROM gyms ORDER BY id")) {
                String[] place = places.get(chain + "/" + row.get("id"));
                if (place == null) {
                    throw new IOException("gyms.txt has no line for " + chain + " gym " + row.get("id"));
                }
                gyms.add(new Gym(chain, place[1], row.get("id"), row.get("gym_result_id"), row.get("name"),
                        place[3], Double.parseDouble(place[4]), Double.parseDouble(place[5]), place[6]));
            }
            eventRows.put(chain, databases.query(chain,
                    "SELECT e.cms_event_id, e.class_name, IFNULL(e.class_description, '') AS description,"
                            + " IFNULL(e.instructor_name, '') AS instructor, e.start_date, e.end_date,"
                            + " CAST(e.gym_id AS TEXT) AS gym_id FROM events e"));
        }
    }

    private Map<String, String> eventRow(String chain, String cmsEventId) throws IOException {
        List<Map<String, String>> chainEvents = eventRows.get(chain);
        for (Map<String, String> row : chainEvents == null ? new ArrayList<Map<String, String>>() : chainEvents) {
            if (cmsEventId.equals(row.get("cms_event_id"))) {
                return row;
            }
        }
        throw new IOException("classes.txt names " + chain + " " + cmsEventId + ", which " + chain + ".sql lacks");
    }

    private User user(String name) throws IOException {
        User user = users.get(name);
        if (user == null) {
            throw new IOException("Unknown user in the data: " + name);
        }
        return user;
    }

    /** The lines of a data file split on "|", comments and blank lines left out. */
    private List<String[]> rows(String fileName, int columns) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(dataDir, fileName).toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] row = line.split("\\|", -1);
            if (row.length != columns) {
                throw new IOException(fileName + ": expected " + columns + " fields in: " + line);
            }
            rows.add(row);
        }
        return rows;
    }

    /** Sends every request to its route; one request at a time changes the state. */
    private class Router implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                List<String> path = new ArrayList<String>();
                for (String part : exchange.getRequestURI().getPath().split("/")) {
                    if (!part.isEmpty()) {
                        path.add(part);
                    }
                }
                Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
                if (path.size() == 3 && path.get(0).equals("storage") && path.get(2).equals("migym.sqlite.zip")
                        && zips.containsKey(path.get(1))) {
                    sendBytes(exchange, 200, "application/zip", Files.readAllBytes(zips.get(path.get(1)).toPath()));
                    return;
                }
                Answer answer;
                synchronized (ReplacementServer.this) {
                    if (path.size() == 1 && path.get(0).equals("search")) {
                        answer = search(params);
                    } else if (path.size() >= 2 && path.get(0).equals("api")) {
                        answer = api(path.subList(1, path.size()), params);
                    } else {
                        answer = new Answer(404, status("NOT_FOUND", "No such path"));
                    }
                }
                sendBytes(exchange, answer.httpStatus, "application/json; charset=utf-8",
                        gson.toJson(answer.body).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        }
    }

    private Answer api(List<String> path, Map<String, String> params) {
        if (path.size() == 1 && path.get(0).equals("getAllNotification")) {
            return notifications(params);
        }
        String chain = path.get(0);
        if (!zips.containsKey(chain)) {
            return new Answer(404, status("NOT_FOUND", "Unknown chain"));
        }
        if (path.size() == 2 && path.get(1).equals("login")) {
            return ok(login(chain, params));
        }
        if (path.size() >= 3 && path.get(1).equals("event")) {
            BookableClass bookable = classes.get(chain + "/" + path.get(2));
            if (bookable == null) {
                return ok(status("NOT_FOUND", "Event not Found"));
            }
            if (path.size() == 3) {
                return ok(details(bookable, params));
            } else if (path.size() == 4 && path.get(3).equals("book")) {
                return ok(book(bookable, params));
            } else if (path.size() == 4 && path.get(3).equals("cancel")) {
                return ok(cancel(bookable, params));
            }
        }
        if (path.size() == 3) {
            Gym gym = gym(chain, path.get(1));
            if (gym == null) {
                return ok(status("NOT_FOUND", "Location not found"));
            }
            if (path.get(2).equals("list")) {
                return ok(sessions(gym, params, true));
            } else if (path.get(2).equals("listWithoutFilter")) {
                return ok(sessions(gym, params, false));
            } else if (path.get(2).equals("reset")) {
                Map<String, Object> body = new LinkedHashMap<String, Object>();
                body.put("forgotPasswordUrl", String.format(RESET_PAGE, gym.facilityId));
                return ok(body);
            }
        }
        return new Answer(404, status("NOT_FOUND", "No such path"));
    }

    private Map<String, Object> login(String chain, Map<String, String> params) {
        User user = users.get(param(params, "username"));
        if (user == null || !user.password.equals(param(params, "password"))) {
            return status("INVALID_LOGIN", INVALID_LOGIN_MESSAGE);
        }
        if (gymByResultId(chain, param(params, "gym_result_id")) == null) {
            return status("NOT_FOUND", "Location not found");
        }
        Map<String, Object> body = status("SUCCESS", "");
        body.put("remote_user_id", user.clientId);
        body.put("favorite_result_id", user.favoriteResultId);
        return body;
    }

    private Map<String, Object> details(BookableClass bookable, Map<String, String> params) {
        User user = null;
        if (!param(params, "cms_username").isEmpty()) {
            user = byCredentials(params);
            if (user == null) {
                return status("INVALID_LOGIN", INVALID_LOGIN_MESSAGE);
            }
        }
        boolean booked = user != null && bookable.bookedBy.contains(user.name);
        String bookingStatus;
        if (booked) {
            bookingStatus = "BOOKED";
        } else if (bookable.isPast()) {
            bookingStatus = "CLOSED";
        } else if (bookable.spotsLeft() <= 0) {
            bookingStatus = "FULL";
        } else {
            bookingStatus = "AVAILABLE";
        }
        Map<String, Object> body = status("SUCCESS", "");
        body.put("class_name", bookable.event.get("class_name"));
        body.put("description", bookable.event.get("description"));
        body.put("instructor", bookable.event.get("instructor"));
        body.put("start_date", bookable.event.get("start_date"));
        body.put("end_date", bookable.event.get("end_date"));
        body.put("current_capacity", String.valueOf(bookable.bookedBy.size()));
        body.put("max_capacity", String.valueOf(bookable.capacity));
        body.put("booking_status", bookingStatus);
        body.put("bookable", !bookable.isPast() && (booked || bookable.spotsLeft() > 0));
        body.put("is_booked", booked);
        body.put("client_id", user == null ? "" : user.clientId);
        return body;
    }

    private Map<String, Object> book(BookableClass bookable, Map<String, String> params) {
        User user;
        if (params.containsKey("cms_username")) {
            user = byCredentials(params);
            if (user == null) {
                return status("INVALID_LOGIN", INVALID_LOGIN_MESSAGE);
            }
            if (!param(params, "client_id").isEmpty() && !param(params, "client_id").equals(user.clientId)) {
                return status("USER_NOT_FOUND", "The client id does not belong to this user.");
            }
        } else {
            user = byClientId(param(params, "client_id"));
            if (user == null) {
                return status("USER_NOT_FOUND", "No member has this client id.");
            }
        }
        if (bookable.isPast()) {
            return status("OUTSIDE_SCHEDULE_WINDOW", "This class has already started.");
        }
        if (bookable.bookedBy.contains(user.name)) {
            return status("ALREADY_BOOKED", "You are already booked in this class.");
        }
        if (bookable.spotsLeft() <= 0) {
            return status("CLASS_FULL", "This class is full.");
        }
        if (bookable.price > 0) {
            return status("PAYMENT_REQUIRED", String.format("This class costs %.2f.", bookable.price));
        }
        if (!bookable.packageKind.isEmpty()) {
            List<ClassPackage> fitting = new ArrayList<ClassPackage>();
            for (ClassPackage classPackage : user.packages) {
                if (classPackage.kind.equals(bookable.packageKind) && classPackage.count > 0) {
                    fitting.add(classPackage);
                }
            }
            ClassPackage chosen = null;
            for (ClassPackage classPackage : fitting) {
                if (classPackage.id.equals(param(params, "package_id"))) {
                    chosen = classPackage;
                }
            }
            if (chosen == null) {
                Map<String, Object> body = status("PACKAGE_REQUIRED", "This class needs a package.");
                List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                for (ClassPackage classPackage : fitting) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("id", classPackage.id);
                    item.put("name", classPackage.name);
                    item.put("count", classPackage.count);
                    items.add(item);
                }
                body.put("packages", items);
                return body;
            }
            chosen.count--;
        }
        bookable.bookedBy.add(user.name);
        return status("SUCCESS", "You are booked.");
    }

    private Map<String, Object> cancel(BookableClass bookable, Map<String, String> params) {
        User user = byCredentials(params);
        if (user == null) {
            return status("INVALID_LOGIN", INVALID_LOGIN_MESSAGE);
        }
        if (!bookable.bookedBy.contains(user.name)) {
            return status("NOT_FOUND", "You have no booking in this class.");
        }
        if (bookable.isPast()) {
            return status("OUTSIDE_SCHEDULE_WINDOW", "This class has already started.");
        }
        bookable.bookedBy.remove(user.name);
        return status("SUCCESS", "Booking canceled.");
    }

    /**
     * The gym's classes; with onlyBooked the user's bookings that have not started. A request
     * without a user name is not filtered by user.
     */
    private Map<String, Object> sessions(Gym gym, Map<String, String> params, boolean onlyBooked) {
        User user = null;
        if (!param(params, "cms_username").isEmpty()) {
            user = byCredentials(params);
            if (user == null) {
                return status("INVALID_LOGIN", INVALID_LOGIN_MESSAGE);
            }
        }
        List<BookableClass> chosen = new ArrayList<BookableClass>();
        for (BookableClass bookable : classes.values()) {
            boolean booked = user != null && bookable.bookedBy.contains(user.name);
            if (bookable.chain.equals(gym.chain) && bookable.event.get("gym_id").equals(gym.id)
                    && (!onlyBooked || user == null || (booked && !bookable.isPast()))) {
                chosen.add(bookable);
            }
        }
        Collections.sort(chosen, Comparator.comparing(bookable -> bookable.event.get("start_date")));
        List<Map<String, Object>> sessions = new ArrayList<Map<String, Object>>();
        for (BookableClass bookable : chosen) {
            Map<String, Object> session = new LinkedHashMap<String, Object>();
            session.put("cmsEventId", bookable.event.get("cms_event_id"));
            session.put("gymResultId", gym.resultId);
            session.put("title", bookable.event.get("class_name"));
            session.put("startTimeUTC", bookable.event.get("start_date"));
            session.put("endTimeUTC", bookable.event.get("end_date"));
            session.put("resourceName", bookable.event.get("instructor"));
            session.put("myBookingStatus", user != null && bookable.bookedBy.contains(user.name) ? "Scheduled" : "");
            session.put("slotsAvailable", Math.max(0, bookable.spotsLeft()));
            session.put("slotsTotal", bookable.capacity);
            session.put("siteId", gym.facilityId);
            sessions.add(session);
        }
        Map<String, Object> body = status("SUCCESS", "");
        body.put("sessions", sessions);
        return body;
    }

    private Answer notifications(Map<String, String> params) {
        LocalDate start;
        LocalDate end;
        try {
            start = LocalDate.parse(param(params, "start_date"));
            end = LocalDate.parse(param(params, "end_date"));
        } catch (DateTimeParseException e) {
            return new Answer(400, status("MISSING_INFORMATION", "start_date and end_date must be yyyy-MM-dd"));
        }
        String chainName = param(params, "chain_name");
        String gymResultId = param(params, "gym_id");
        List<Notification> chosen = new ArrayList<Notification>();
        for (Notification notification : notifications) {
            LocalDate day = notification.sent.toLocalDate();
            if (isChain(notification.chainName, chainName)
                    && (gymResultId.isEmpty() || notification.gymResultId.isEmpty()
                    || notification.gymResultId.equalsIgnoreCase(gymResultId))
                    && !day.isBefore(start) && !day.isAfter(end)) {
                chosen.add(notification);
            }
        }
        Collections.sort(chosen, (a, b) -> b.sent.compareTo(a.sent));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Notification notification : chosen) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("notification_id", notification.id);
            item.put("chain_id", notification.chainName);
            item.put("gym_id", notification.gymResultId);
            item.put("message", notification.message);
            item.put("send_date", notification.sent.format(NOTIFICATION_DATE));
            list.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("notifications", list);
        return ok(body);
    }

    /** A chain is named by its chain name or its cloud directory. */
    private boolean isChain(String chainName, String asked) {
        if (chainName.equalsIgnoreCase(asked)) {
            return true;
        }
        for (Gym gym : gyms) {
            if (gym.chainName.equalsIgnoreCase(chainName) && gym.chain.equalsIgnoreCase(asked)) {
                return true;
            }
        }
        return false;
    }

    private Answer search(Map<String, String> params) {
        if (!params.containsKey("search")) {
            return new Answer(400, status("MISSING_INFORMATION", "search is required"));
        }
        List<String> words = new ArrayList<String>();
        for (String word : param(params, "search").toLowerCase().split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        Double latitude = number(param(params, "lat"));
        Double longitude = number(param(params, "long"));
        boolean hasPosition = latitude != null && longitude != null;
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Gym gym : gyms) {
            String text = (gym.name + " " + gym.address + " " + gym.chainName.replace('_', ' ')).toLowerCase();
            boolean matches = true;
            for (String word : words) {
                matches &= text.contains(word);
            }
            Double distance = hasPosition ? kilometres(latitude, longitude, gym.latitude, gym.longitude) : null;
            if (!matches || (words.isEmpty() && distance != null && distance > NEARBY_KM)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("cloud_db_directory", gym.chain);
            item.put("chain_name", gym.chainName);
            item.put("gym_id", gym.id);
            item.put("gym_result_id", gym.resultId);
            item.put("name", gym.name);
            item.put("address", gym.address);
            item.put("latitude", gym.latitude);
            item.put("longitude", gym.longitude);
            if (distance != null) {
                item.put("distance", Math.round(distance * 100) / 100.0);
            }
            found.add(item);
        }
        Collections.sort(found, (a, b) -> a.containsKey("distance")
                ? Double.compare((Double) a.get("distance"), (Double) b.get("distance"))
                : ((String) a.get("name")).compareTo((String) b.get("name")));
        return ok(found);
    }

    private static double kilometres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Double number(String text) {
        try {
            return text.isEmpty() ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private User byCredentials(Map<String, String> params) {
        User user = users.get(param(params, "cms_username"));
        return user != null && user.password.equals(param(params, "cms_password")) ? user : null;
    }

    private User byClientId(String clientId) {
        for (User user : users.values()) {
            if (user.clientId.equals(clientId)) {
                return user;
            }
        }
        return null;
    }

    private Gym gym(String chain, String gymId) {
        for (Gym gym : gyms) {
            if (gym.chain.equals(chain) && gym.id.equals(gymId)) {
                return gym;
            }
        }
        return null;
    }

    private Gym gymByResultId(String chain, String resultId) {
        for (Gym gym : gyms) {
            if (gym.chain.equals(chain) && gym.resultId.equals(resultId)) {
                return gym;
            }
        }
        return null;
    }

    private static Map<String, Object> status(String code, String message) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("status_code", code);
        body.put("status_message", message);
        return body;
    }

    private static Answer ok(Object body) {
        return new Answer(200, body);
    }

    private static String param(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private static Map<String, String> params(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** An HTTP status with its JSON body. */
    private static class Answer {
        final int httpStatus;
        final Object body;

        Answer(int httpStatus, Object body) {
            this.httpStatus = httpStatus;
            this.body = body;
        }
    }

    private static class User {
        final String name;
        final String password;
        final String clientId;
        final String favoriteResultId;
        final List<ClassPackage> packages = new ArrayList<ClassPackage>();

        User(String name, String password, String clientId, String favoriteResultId) {
            this.name = name;
            this.password = password;
            this.clientId = clientId;
            this.favoriteResultId = favoriteResultId;
        }
    }

    private static class ClassPackage {
        final String id;
        final String name;
        final String kind;
        int count;

        ClassPackage(String id, String name, String kind, int count) {
            this.id = id;
            this.name = name;
            this.kind = kind;
            this.count = count;
        }
    }

    /** A class of a chain database with its booking data. */
    private static class BookableClass {
        final String chain;
        final Map<String, String> event;
        final int capacity;
        final double price;
        final String packageKind;
        final Set<String> bookedBy = new LinkedHashSet<String>();

        BookableClass(String chain, Map<String, String> event, int capacity, double price, String packageKind) {
            this.chain = chain;
            this.event = event;
            this.capacity = capacity;
            this.price = price;
            this.packageKind = packageKind;
        }

        int spotsLeft() {
            return capacity - bookedBy.size();
        }

        boolean isPast() {
            return !LocalDateTime.parse(event.get("start_date"), DATE_TIME).isAfter(LocalDateTime.now());
        }
    }

    private static class Gym {
        final String chain;
        final String chainName;
        final String id;
        final String resultId;
        final String name;
        final String address;
        final double latitude;
        final double longitude;
        final String facilityId;

        Gym(String chain, String chainName, String id, String resultId, String name, String address,
            double latitude, double longitude, String facilityId) {
            this.chain = chain;
            this.chainName = chainName;
            this.id = id;
            this.resultId = resultId;
            this.name = name;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
            this.facilityId = facilityId;
        }
    }

    private static class Notification {
        final int id;
        final String chainName;
        final String gymResultId;
        final LocalDateTime sent;
        final String message;

        Notification(int id, String chainName, String gymResultId, LocalDateTime sent, String message) {
            this.id = id;
            this.chainName = chainName;
            this.gymResultId = gymResultId;
            this.sent = sent;
            this.message = message;
        }
    }
}
