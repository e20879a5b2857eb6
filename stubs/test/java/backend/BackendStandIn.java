// Stand-in for the app's backend, the server behind Conn's URL: the JSON methods Conn posts to the URL,
// the photo upload at URL + "/upload", and the document links and photo URLs it hands out (under /files/).
// Its data comes from backend/seed.json and every writing call changes what later calls read.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendStandIn {

    private HttpServer server;
    private String base;
    private JSONObject seed;
    private final Map<String, JSONObject> persons = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int seq;

    /** Starts a server on 127.0.0.1 (port 0: any free port) holding fresh data from the seed. */
    public static BackendStandIn start(int port) throws IOException {
        BackendStandIn b = new BackendStandIn();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.base = "http://127.0.0.1:" + b.server.getAddress().getPort();
        b.reset();
        b.server.createContext("/api", b::api);
        b.server.createContext("/api/upload", b::upload);
        b.server.createContext("/files/", b::file);
        b.server.start();
        return b;
    }

    /** The address to give Conn (the api.url system property). */
    public String url() {
        return base + "/api";
    }

    /** Drops every change: the data is the seed's again. */
    public synchronized void reset() throws IOException {
        try {
            String text = new String(readAll(BackendStandIn.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8);
            seed = new JSONObject(days(text));
            persons.clear();
            files.clear();
            seq = 10000;
            JSONArray list = seed.getJSONArray("persons");
            for (int i = 0; i < list.length(); i++) {
                JSONObject p = list.getJSONObject(i);
                persons.put(p.getString("id"), p);
                if (p.has("photo")) {
                    p.put("worker_photo_url", image(p.getString("photo")));
                }
            }
            for (JSONObject c : each(seed.getJSONArray("contractors"))) {
                c.put("contractor_photo_url", image(c.getString("photo")));
                for (JSONObject s : each(c.getJSONArray("spots"))) {
                    s.put("spot_photo_url", image(s.getString("photo")));
                }
            }
            for (JSONObject d : each(seed.getJSONArray("documents"))) {
                files.put(d.getString("file"), pdf(d.getString("title")));
                d.put("link", base + "/files/" + d.getString("file"));
            }
            for (JSONObject m : each(seed.getJSONArray("messages"))) {
                m.put("recipients", recipients(m.getJSONObject("to")));
                m.put("hidden", new JSONArray());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // ---- HTTP ----

    private synchronized void api(HttpExchange ex) throws IOException {
        JSONObject answer;
        try {
            JSONObject req = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            JSONObject p = req.optJSONObject("parameters");
            switch (req.getString("method")) {
                case "login": answer = login(p); break;
                case "get_documents": answer = getDocuments(p); break;
                case "approve_document": answer = approveDocument(p); break;
                case "write_worker": answer = writeWorker(p); break;
                case "get_events": answer = getEvents(p); break;
                case "get_contractors": answer = getContractors(p); break;
                case "write_schedule": answer = writeSchedule(p); break;
                case "get_workers": answer = getWorkers(p); break;
                case "get_operators": answer = getOperators(p); break;
                case "send_message": answer = sendMessage(p); break;
                case "get_messages": answer = getMessages(p); break;
                case "delete_message": answer = deleteMessage(p); break;
                case "get_site": answer = getSite(p); break;
                default: answer = envelope(false, null, null);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Conn.uploadFile's body: parts split by "--" + boundary and "\n" line ends; each part's headers,
     * a blank line, then its value (the file's bytes for the part with a filename).
     */
    private synchronized void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] content = null;
        for (String part : body.split(Pattern.quote(boundary))) {
            if (part.startsWith("\r\n")) part = part.substring(2);
            else if (part.startsWith("\n")) part = part.substring(1);
            int end = part.indexOf("\n\n");
            if (end < 0) continue;
            String head = part.substring(0, end);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            String rest = part.substring(end + 2);
            if (rest.endsWith("\n")) rest = rest.substring(0, rest.length() - 1);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                fileName = file.group(1);
                content = rest.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name.group(1), rest.trim());
            }
        }
        JSONObject answer;
        try {
            JSONObject worker = persons.get(fields.get("worker_id"));
            boolean ok = worker != null && content != null;
            if (ok) {
                String name = "upload_" + (++seq) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
                files.put(name, content);
                worker.put("worker_photo_url", base + "/files/" + name);
            }
            answer = envelope(ok, null, fields.get("worker_id"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes = files.get(name);
        if (bytes == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type != null ? type : "application/octet-stream", bytes);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The "Response" envelope Conn parses; server_messages go with every answer. */
    private JSONObject envelope(boolean ok, Object payload, String personId) throws JSONException {
        int unapproved = 0;
        for (JSONObject d : each(seed.getJSONArray("documents"))) {
            if (d.getString("person_id").equals(personId) && d.getString("approved_date").isEmpty()) {
                unapproved++;
            }
        }
        JSONObject messages = new JSONObject()
                .put("numof_unapproved_documents", unapproved)
                .put("requestable_document_types", seed.getJSONArray("document_types"));
        JSONObject response = new JSONObject().put("status", ok ? "OK" : "NOK").put("server_messages", messages);
        if (payload != null) {
            response.put("response", payload);
        }
        return new JSONObject().put("Response", response);
    }

    // ---- methods ----

    private JSONObject login(JSONObject p) throws JSONException {
        for (JSONObject person : persons.values()) {
            if (person.getString("username").equals(p.optString("username"))
                    && person.getString("password").equals(p.optString("password"))) {
                String type = person.getString("type");
                JSONObject r = new JSONObject().put("person_type", type).put("login_status", "OK");
                if (type.equals("OP")) {
                    r.put("site_id", person.getString("site_id")).put("person", operatorJson(person));
                } else {
                    r.put("person", workerJson(person));
                }
                return envelope(true, r, person.getString("id"));
            }
        }
        return envelope(false, null, null);
    }

    /** person_id as number or text; document_types as an array or as its JSON text; none given: all. */
    private JSONObject getDocuments(JSONObject p) throws JSONException {
        String personId = p.optString("person_id");
        Object t = p.opt("document_types");
        JSONArray types = t instanceof JSONArray ? (JSONArray) t : new JSONArray(t == null ? "[]" : t.toString());
        JSONArray out = new JSONArray();
        for (JSONObject d : each(seed.getJSONArray("documents"))) {
            if (d.getString("person_id").equals(personId) && (types.length() == 0 || has(types, d.getString("document_type")))) {
                JSONObject doc = new JSONObject()
                        .put("id", d.getInt("id"))
                        .put("document_type", find(seed.getJSONArray("document_types"), "id", d.getString("document_type")))
                        .put("title", d.getString("title"))
                        .put("link", d.getString("link"))
                        .put("approved_date", d.getString("approved_date"))
                        .put("approved_channel", d.getString("approved_channel"));
                if (d.has("work_auth_annon")) {
                    doc.put("work_auth_annon", d.getJSONObject("work_auth_annon"));
                }
                out.put(doc);
            }
        }
        return envelope(true, out, personId);
    }

    private JSONObject approveDocument(JSONObject p) throws JSONException {
        String personId = p.optString("person_id");
        for (JSONObject d : each(seed.getJSONArray("documents"))) {
            if (d.getString("person_id").equals(personId) && d.getInt("id") == p.optInt("document_id")) {
                d.put("approved_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                d.put("approved_channel", "APP");
                return envelope(true, null, personId);
            }
        }
        return envelope(false, null, personId);
    }

    /** Stores mobile and e-mail; applies holidays.add and holidays.del to curr (Conn sends curr empty). */
    private JSONObject writeWorker(JSONObject p) throws JSONException {
        JSONObject worker = persons.get(p.optString("worker_id"));
        if (worker == null || !worker.getString("type").equals("WO")) {
            return envelope(false, null, null);
        }
        if (p.has("mobile")) worker.put("mobile", p.getString("mobile"));
        if (p.has("email")) worker.put("email", p.getString("email"));
        JSONObject holidays = p.optJSONObject("holidays");
        JSONArray curr = worker.getJSONArray("holidays");
        if (holidays != null) {
            JSONArray add = holidays.optJSONArray("add");
            for (int i = 0; add != null && i < add.length(); i++) {
                if (!has(curr, add.getString(i))) curr.put(add.getString(i));
            }
            JSONArray del = holidays.optJSONArray("del");
            for (int i = 0; del != null && i < del.length(); i++) {
                for (int j = curr.length() - 1; j >= 0; j--) {
                    if (curr.getString(j).equals(del.getString(i))) curr.remove(j);
                }
            }
        }
        return envelope(true, new JSONObject().put("person", workerJson(worker)), worker.getString("id"));
    }

    /** Events with a plan for one of the person's duties or a schedule of theirs; plans and schedules as they apply to the person. */
    private JSONObject getEvents(JSONObject p) throws JSONException {
        JSONObject person = persons.get(p.optString("worker_id"));
        if (person == null) {
            return envelope(false, null, null);
        }
        String id = person.getString("id");
        JSONArray out = new JSONArray();
        for (JSONObject e : each(seed.getJSONArray("events"))) {
            JSONArray plans = new JSONArray();
            for (JSONObject plan : each(e.getJSONArray("event_plan"))) {
                if (has(person.getJSONArray("duties"), plan.getString("duty_id"))) {
                    plans.put(new JSONObject()
                            .put("event_plan_id", plan.getString("event_plan_id"))
                            .put("duty", duty(plan.getString("duty_id")))
                            .put("numof_workers", plan.getInt("numof_workers"))
                            .put("t_from", plan.getString("t_from"))
                            .put("t_to", plan.getString("t_to")));
                }
            }
            JSONArray schedules = new JSONArray();
            for (JSONObject s : each(seed.getJSONArray("schedules"))) {
                if (s.getString("worker_id").equals(id) && s.getString("event_id").equals(e.getString("event_id"))) {
                    JSONObject plan = find(e.getJSONArray("event_plan"), "event_plan_id", s.getString("event_plan_id"));
                    schedules.put(new JSONObject()
                            .put("schedule_id", s.getString("schedule_id"))
                            .put("dt_from", e.getString("event_day") + " " + plan.getString("t_from"))
                            .put("dt_to", e.getString("event_day") + " " + plan.getString("t_to"))
                            .put("duty", duty(s.getString("duty_id")))
                            .put("confirmed", s.getBoolean("confirmed")));
                }
            }
            if (plans.length() == 0 && schedules.length() == 0) {
                continue;
            }
            JSONObject c = find(seed.getJSONArray("contractors"), "contractor_id", e.getString("contractor_id"));
            JSONObject spot = find(c.getJSONArray("spots"), "spot_id", e.getString("spot_id"));
            JSONObject event = new JSONObject();
            for (String key : new String[]{"contractor_id", "contractor_name", "contractor_phone", "contractor_photo_url", "contractor_address"}) {
                event.put(key, c.getString(key));
            }
            for (String key : new String[]{"spot_id", "spot_name", "spot_address", "spot_GPS_address", "spot_photo_url"}) {
                event.put(key, spot.getString(key));
            }
            out.put(event.put("event_id", e.getString("event_id"))
                    .put("event_day", e.getString("event_day"))
                    .put("event_comments", e.getString("event_comments"))
                    .put("event_plan", plans)
                    .put("schedules", schedules));
        }
        return envelope(true, out, id);
    }

    private JSONObject getContractors(JSONObject p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : each(seed.getJSONArray("contractors"))) {
            JSONArray spots = new JSONArray();
            for (JSONObject s : each(c.getJSONArray("spots"))) {
                spots.put(new JSONObject()
                        .put("spot_id", s.getString("spot_id"))
                        .put("spot_name", s.getString("spot_name"))
                        .put("spot_address", s.getString("spot_address"))
                        .put("spot_GPS_address", s.getString("spot_GPS_address"))
                        .put("spot_photo_url", s.getString("spot_photo_url")));
            }
            out.put(new JSONObject()
                    .put("contractor_id", c.getString("contractor_id"))
                    .put("contractor_name", c.getString("contractor_name"))
                    .put("contractor_phone", c.getString("contractor_phone"))
                    .put("contractor_photo_url", c.getString("contractor_photo_url"))
                    .put("contractor_address", c.getString("contractor_address"))
                    .put("contractor_comments", c.getString("contractor_comments"))
                    .put("spots", spots));
        }
        return envelope(true, out, p.optString("person_id"));
    }

    /**
     * add: a schedule on the plan, unless the worker already has one on the event or the plan is full;
     * del: the worker's schedules on the event for the duty; conf: confirms that schedule.
     */
    private JSONObject writeSchedule(JSONObject p) throws JSONException {
        String workerId = p.optString("worker_id");
        JSONArray schedules = seed.getJSONArray("schedules");
        boolean ok = persons.containsKey(workerId);
        JSONArray add = p.optJSONArray("add");
        for (int i = 0; ok && add != null && i < add.length(); i++) {
            JSONObject a = add.getJSONObject(i);
            JSONObject event = find(seed.getJSONArray("events"), "event_id", a.optString("event_id"));
            JSONObject plan = event == null ? null : find(event.getJSONArray("event_plan"), "event_plan_id", a.optString("event_plan_id"));
            int taken = 0;
            for (JSONObject s : each(schedules)) {
                if (plan != null && s.getString("event_plan_id").equals(plan.getString("event_plan_id"))) taken++;
                if (s.getString("worker_id").equals(workerId) && s.getString("event_id").equals(a.optString("event_id"))) ok = false;
            }
            ok &= plan != null && taken < plan.getInt("numof_workers");
            if (ok) {
                schedules.put(new JSONObject()
                        .put("schedule_id", String.valueOf(++seq))
                        .put("worker_id", workerId)
                        .put("event_id", event.getString("event_id"))
                        .put("event_plan_id", plan.getString("event_plan_id"))
                        .put("duty_id", plan.getString("duty_id"))
                        .put("confirmed", false));
            }
        }
        JSONArray del = p.optJSONArray("del");
        for (int i = 0; ok && del != null && i < del.length(); i++) {
            boolean found = false;
            for (int j = schedules.length() - 1; j >= 0; j--) {
                if (mine(schedules.getJSONObject(j), workerId, del.getJSONObject(i))) {
                    schedules.remove(j);
                    found = true;
                }
            }
            ok = found;
        }
        JSONArray conf = p.optJSONArray("conf");
        for (int i = 0; ok && conf != null && i < conf.length(); i++) {
            boolean found = false;
            for (JSONObject s : each(schedules)) {
                if (mine(s, workerId, conf.getJSONObject(i))) {
                    s.put("confirmed", true);
                    found = true;
                }
            }
            ok = found;
        }
        return envelope(true, new JSONObject().put("write_status", ok ? "OK" : "NOK"), workerId);
    }

    private static boolean mine(JSONObject schedule, String workerId, JSONObject item) throws JSONException {
        return schedule.getString("worker_id").equals(workerId)
                && schedule.getString("event_id").equals(item.optString("event_id"))
                && schedule.getString("duty_id").equals(item.optString("duty_id"));
    }

    private JSONObject getWorkers(JSONObject p) throws JSONException {
        JSONObject operator = persons.get(p.optString("operator_id"));
        if (operator == null || !operator.getString("type").equals("OP")) {
            return envelope(false, null, null);
        }
        JSONArray out = new JSONArray();
        JSONArray ids = operator.getJSONArray("workers");
        for (int i = 0; i < ids.length(); i++) {
            out.put(workerJson(persons.get(ids.getString(i))));
        }
        return envelope(true, out, operator.getString("id"));
    }

    private JSONObject getOperators(JSONObject p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : operators(p.optString("duty_id"))) {
            out.put(operatorJson(o));
        }
        return envelope(true, out, p.optString("worker_id"));
    }

    /** to.type "duty": the operators of that duty get it; "person": that person. */
    private JSONObject sendMessage(JSONObject p) throws JSONException {
        String from = p.optString("from_person_id");
        JSONObject to = p.getJSONObject("to");
        JSONArray recipients = recipients(to);
        if (!persons.containsKey(from) || recipients.length() == 0) {
            return envelope(false, null, from);
        }
        seed.getJSONArray("messages").put(new JSONObject()
                .put("message_id", ++seq)
                .put("from", from)
                .put("to", new JSONObject().put("type", to.getString("type")).put("id", to.getString("id")))
                .put("message_dt", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("text", p.optString("message"))
                .put("recipients", recipients)
                .put("hidden", new JSONArray()));
        return envelope(true, null, from);
    }

    private JSONArray recipients(JSONObject to) throws JSONException {
        JSONArray out = new JSONArray();
        if (to.getString("type").equals("duty")) {
            for (JSONObject o : operators(to.getString("id"))) {
                out.put(o.getString("id"));
            }
        } else if (persons.containsKey(to.getString("id"))) {
            out.put(to.getString("id"));
        }
        return out;
    }

    /** The person's messages, sent ("S") and received ("R"), but those the person deleted. */
    private JSONObject getMessages(JSONObject p) throws JSONException {
        String personId = p.optString("person_id");
        JSONArray out = new JSONArray();
        for (JSONObject m : each(seed.getJSONArray("messages"))) {
            if (!visible(m, personId)) {
                continue;
            }
            JSONObject to = m.getJSONObject("to");
            String toName = to.getString("type").equals("duty")
                    ? duty(to.getString("id")).getString("name")
                    : persons.get(to.getString("id")).getString("name");
            out.put(new JSONObject()
                    .put("message_id", m.getInt("message_id"))
                    .put("sent_received", m.getString("from").equals(personId) ? "S" : "R")
                    .put("from", new JSONObject().put("type", "person").put("id", m.getString("from"))
                            .put("name", persons.get(m.getString("from")).getString("name")))
                    .put("to", new JSONObject().put("type", to.getString("type")).put("id", to.getString("id")).put("name", toName))
                    .put("message_dt", m.getString("message_dt"))
                    .put("text", m.getString("text")));
        }
        return envelope(true, out, personId);
    }

    /** Removes the message from the person's list; the other side keeps it. */
    private JSONObject deleteMessage(JSONObject p) throws JSONException {
        String personId = p.optString("person_id");
        JSONObject m = find(seed.getJSONArray("messages"), "message_id", p.optString("message_id"));
        if (m == null || !visible(m, personId)) {
            return envelope(false, null, personId);
        }
        m.getJSONArray("hidden").put(personId);
        return envelope(true, null, personId);
    }

    private static boolean visible(JSONObject m, String personId) throws JSONException {
        return (m.getString("from").equals(personId) || has(m.getJSONArray("recipients"), personId))
                && !has(m.getJSONArray("hidden"), personId);
    }

    /** The site with its contacts: each duty with the operators who have it. */
    private JSONObject getSite(JSONObject p) throws JSONException {
        String personId = p.optString("person_id");
        if (!persons.containsKey(personId)) {
            return envelope(false, null, null);
        }
        JSONObject site = new JSONObject(seed.getJSONObject("site").toString());
        JSONArray contacts = new JSONArray();
        for (JSONObject d : each(seed.getJSONArray("duties"))) {
            JSONArray ops = new JSONArray();
            for (JSONObject o : operators(d.getString("duty_id"))) {
                ops.put(operatorJson(o));
            }
            if (ops.length() > 0) {
                contacts.put(new JSONObject().put("duty", duty(d.getString("duty_id"))).put("operators", ops));
            }
        }
        return envelope(true, site.put("contacts", contacts), personId);
    }

    // ---- helpers ----

    private JSONObject workerJson(JSONObject w) throws JSONException {
        JSONArray duties = new JSONArray();
        for (int i = 0; i < w.getJSONArray("duties").length(); i++) {
            duties.put(duty(w.getJSONArray("duties").getString(i)));
        }
        return new JSONObject()
                .put("worker_id", w.getString("id"))
                .put("name", w.getString("name"))
                .put("mobile", w.getString("mobile"))
                .put("email", w.getString("email"))
                .put("duties", duties)
                .put("holidays", new JSONObject().put("curr", w.getJSONArray("holidays")))
                .put("worker_photo_url", w.getString("worker_photo_url"));
    }

    private static JSONObject operatorJson(JSONObject o) throws JSONException {
        return new JSONObject()
                .put("operator_id", o.getString("id"))
                .put("name", o.getString("name"))
                .put("mobile", o.getString("mobile"))
                .put("email", o.getString("email"));
    }

    private List<JSONObject> operators(String dutyId) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : each(seed.getJSONArray("persons"))) {
            if (o.getString("type").equals("OP") && has(o.getJSONArray("duties"), dutyId)) {
                out.add(o);
            }
        }
        return out;
    }

    private JSONObject duty(String id) throws JSONException {
        JSONObject d = find(seed.getJSONArray("duties"), "duty_id", id);
        return new JSONObject().put("duty_id", id).put("name", d.getString("name"));
    }

    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (JSONObject o : each(list)) {
            if (o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static boolean has(JSONArray list, String value) {
        for (int i = 0; i < list.length(); i++) {
            if (list.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> each(JSONArray list) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            out.add(list.getJSONObject(i));
        }
        return out;
    }

    /** The seed's day marks: {M0-08} is day 8 of this month ({M1-..} the next, cut to the month's length), {D-3} three days ago. */
    private static String days(String text) {
        LocalDate today = LocalDate.now();
        Matcher m = Pattern.compile("\\{([MD])(-?\\d+)(?:-(\\d+))?\\}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            int n = Integer.parseInt(m.group(2));
            LocalDate day;
            if (m.group(1).equals("D")) {
                day = today.plusDays(n);
            } else {
                YearMonth month = YearMonth.from(today).plusMonths(n);
                day = month.atDay(Math.min(Integer.parseInt(m.group(3)), month.lengthOfMonth()));
            }
            m.appendReplacement(out, day.toString());
        }
        return m.appendTail(out).toString();
    }

    /** A small PNG in a colour taken from its name, stored under that name; returns its URL. */
    private String image(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        files.put(name, bytes.toByteArray());
        return base + "/files/" + name;
    }

    /** A one-page PDF showing the title. */
    private static byte[] pdf(String title) {
        String text = "BT /F1 18 Tf 72 760 Td (" + title.replaceAll("([()\\\\])", "\\\\$1") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
