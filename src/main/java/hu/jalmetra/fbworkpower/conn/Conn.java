/*
 * Talks to one JSON backend over HTTP POST: most methods wrap an action name, its version and a
 * parameters object in an envelope with the provider id, app version and push id, send it, and map
 * the reply's Response object into Worker, Event, Contractor, Site, Document or ChatMessage beans
 * when its status is OK. Errors are caught inside each method and usually surface as null, false,
 * 0 or an empty or partly filled result rather than as exceptions. login and getDocuments save the
 * server's requestable document types through Prefs, and getUnapprovedDocumentsCount and
 * getDocuments read that saved list to build their requests, so those two depend on an earlier
 * login or getDocuments call. uploadFile posts multipart data to a separate path, downloadUrl
 * stores a linked document in app storage, and the stream helpers at the end decode replies as
 * UTF-8.
 */
package hu.jalmetra.fbworkpower.conn;

import android.util.Log;

import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.bean.ChatMessage;
import hu.jalmetra.fbworkpower.bean.Contractor;
import hu.jalmetra.fbworkpower.bean.Document;
import hu.jalmetra.fbworkpower.bean.DocumentType;
import hu.jalmetra.fbworkpower.bean.Duty;
import hu.jalmetra.fbworkpower.bean.Event;
import hu.jalmetra.fbworkpower.bean.Site;
import hu.jalmetra.fbworkpower.bean.Spot;
import hu.jalmetra.fbworkpower.bean.Worker;
import hu.jalmetra.fbworkpower.preferences.Prefs;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, and the only state shared between calls lives
 * outside it in Prefs (document types) and App (push id, context). Each request method is
 * self-contained: it builds its own envelope, opens and disconnects its own HttpURLConnection, and
 * blocks until the server answers or a timeout fires.
 */
public class Conn {

    /**
     * Provider id written into every JSON envelope as app_provider_id and, in uploadFile, as a
     * plain multipart text field.
     */
    private static final String PROVIDER_JALMETRA = "EXAMPLE_PROVIDER";
    /**
     * Envelope key naming the server action; the ACTION_ constants are its values, and the server
     * reads the matching arguments from the object stored under PARAMS.
     */
    private static final String METHOD = "method";
    private static final String MOBILE = "mobile";
    private static final String EMAIL = "email";
    private static final String DEVICE_ID = "device_id";
    private static final String PARAMS = "parameters";
    private static final String ACTION_GET_MESSAGES = "get_messages";
    /**
     * Keys of the two credential fields inside the login parameters object.
     */
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String PHONE = "phone";
    private static final String PERSON = "person";
    private static final String PERSON_ID = "person_id";
    private static final String PERSON_TYPE = "person_type";
    private static final String LOGIN_STATUS = "login_status";
    private static final String SITE_ID = "site_id";
    private static final String NAME = "name";
    private static final String APP_PROVIDER_ID = "app_provider_id";
    private static final String APP_VERSION = "app_version";
    /**
     * Sent next to METHOD; most calls send the string "1", while getUnapprovedDocumentsCount sends
     * the integer 2 and getDocuments the string "2" for the same get_documents action.
     */
    private static final String METHOD_VERSION = "method_version";
    private static final String ACTION_LOGIN = "login";
    private static final String ACTION_WRITE_WORKER = "write_worker";
    private static final String ACTION_GET_WORKERS = "get_workers";
    private static final String ACTION_GET_DOCUMENTS = "get_documents";
    private static final String ACTION_APPROVE_DOCUMENT = "approve_document";
    private static final String ACTION_UPLOAD_FILE = "upload_file";
    /**
     * Read once when the class loads, from the api.url system property with a built-in default;
     * setting the property afterwards has no effect on this class. uploadFile appends "/upload" to
     * it.
     */
    private static final String URL = System.getProperty("api.url", "https://backend.example/api");
    private static final String ACTION_GET_EVENTS = "get_events";
    private static final String ACTION_GET_CONTRACTORS = "get_contractors";
    private static final String ACTION_WRITE_SCHEDULE = "write_schedule";
    /**
     * Values for writeSchedule's type argument; each picks which of the add, del or conf arrays
     * carries the single schedule entry.
     */
    public static final int TYPE_DEL = 1;
    public static final int TYPE_ADD = 0;
    public static final int TYPE_CONF = 2;
    private static final String ACTION_GET_OPERATORS = "get_operators";
    private static final String OPERATORS = "operators";
    private static final String ACTION_SEND_MESSAGE = "send_message";
    private static final String MESSAGE = "message";
    private static final String ACTION_DELETE_MESSAGE = "delete_message";
    private static final String ACTION_GET_SITE = "get_site";
    /**
     * Generic id key, used for document types, documents, and the from and to objects of messages.
     */
    private static final String ID = "id";
    private static final String OPERATOR_ID = "operator_id";
    private static final String CONTRACTOR_ID = "contractor_id";
    private static final String CONTRACTOR_NAME = "contractor_name";
    private static final String CONTRACTOR_PHONE = "contractor_phone";
    private static final String CONTRACTOR_PHOTO_URL = "contractor_photo_url";
    private static final String CONTRACTOR_ADDRESS = "contractor_address";
    private static final String CONTRACTOR_COMMENT = "contractor_comments";
    private static final String EVENT_FROM = "event_dt_from";
    private static final String EVENT_TO = "event_dt_to";
    private static final String EVENT_NAME = "event_name";
    private static final String T_FROM = "t_from";
    private static final String T_TO = "t_to";
    private static final String DUTY_ID = "duty_id";
    private static final String DESCRIPTION = "description";
    private static final String COMMENTS = "comments";
    private static final String FAX = "fax";
    private static final String WEB = "web";
    private static final String ADDRESS = "address";
    /**
     * Key of the optional nested object in a document entry that holds day_from, day_to and
     * labour.
     */
    private static final String ANNOUNCEMENTS = "work_auth_annon";
    private static final String LABOUR = "labour";
    private static final String APPROVED_DATE = "approved_date";
    private static final String APPROVED_CHANNEL = "approved_channel";
    private static final String DOCUMENT_ID = "document_id";
    private static final String LINK = "link";
    /**
     * Keys of a schedule entry's start and end values, read by getSchedules into Event from and
     * till.
     */
    private static final String FROM = "dt_from";
    private static final String TO = "dt_to";
    private static final String APPROVABLE = "approvable";
    private static final String DOCUMENT_TYPE_NAME = "document_type_name";
    private static final String DOCUMENT_TYPE = "document_type";
    private static final String FROM_WORKER_ID = "from_worker_id";
    private static final String FROM_PERSON_ID = "from_person_id";
    private static final String TITLE = "title";
    private static final String DAY_FROM = "day_from";
    private static final String DAY_TO = "day_to";
    private static final String WRITE_STATUS = "write_status";
    /**
     * Key "to" used both when sending a message (the recipient object) and when reading one back
     * in getMessages.
     */
    private static final String MESSAGE_TO = "to";
    private static final String MESSAGE_ID = "message_id";
    private static final String EVENT_ID = "event_id";
    private static final String DUTY = "duty";
    private static final String HOLIDAYS = "holidays";
    private static final String EVENT_COMMENT = "event_comments";
    /**
     * Count read from server_messages, which login and getUnapprovedDocumentsCount both parse.
     */
    private static final String NUM_OF_UNAPPROVED_DOCS = "numof_unapproved_documents";
    /**
     * The server sends this value as a string containing a JSON array, so callers parse it a
     * second time with new JSONArray.
     */
    private static final String REQUESTABLE_DOCUMENT_TYPES = "requestable_document_types";
    /**
     * Keys of the pending-change arrays in the holidays object and in write_schedule parameters;
     * CURR below names the current set.
     */
    private static final String ADD = "add";
    private static final String DEL = "del";
    private static final String EVENT_PLAN = "event_plan";
    private static final String EVENT_PLAN_ID = "event_plan_id";
    private static final String DOCUMENT_TYPES = "document_types";
    private static final String CONF = "conf";
    private static final String CURR = "curr";
    private static final String EVENT_DAY = "event_day";
    private static final String CONTACTS = "contacts";
    private static final String WORKER_ID = "worker_id";
    private static final String SCHEDULE_ID = "schedule_id";
    private static final String DUTIES = "duties";
    private static final String SCHEDULES = "schedules";
    private static final String SPOTS = "spots";
    private static final String SPOT_ID = "spot_id";
    private static final String SPOT_NAME = "spot_name";
    private static final String SPOT_ADDRESS = "spot_address";
    private static final String SPOT_GPS = "spot_GPS_address";
    private static final String SPOT_PHOTO_URL = "spot_photo_url";
    /**
     * Top-level wrapper key of every reply; the payload inside it sits under the lowercase literal
     * "response", a different key from this one.
     */
    private static final String RESPONSE = "Response";
    private static final String STATUS = "status";
    private static final String NUM_OF_WORKERS = "numof_workers";
    private static final String CONFIRMED = "confirmed";
    private static final String WORKER_PHOTO_URL = "worker_photo_url";
    private static final String SPOT_COMMENTS = "spot_comments";
    private static final String WAPP_DEBUG = "wapp_debug";
    private static final String SERVER_MESSAGES = "server_messages";
    private static final String RESPONSE_OK = "OK";
    private static final String RESPONSE_NOK = "NOK";
    /**
     * Read timeout in milliseconds (60 s) for each JSON call; a server that stops sending for that
     * long raises an IOException, which the callers turn into a failed result.
     */
    private static final int SOCKET_TIMEOUT = 60000;
    /**
     * Connect timeout in milliseconds (30 s); uploadFile and downloadUrl set neither of these
     * timeouts.
     */
    private static final int CONNECTION_TIMEOUT = 30000;

    /**
     * Sends the credentials with the login action and returns a Worker built from the reply, or
     * null on a non-200 code, a status other than OK, a person type other than "WO" or "OP", or a
     * failure before the Worker is created. As a side effect it replaces the document types stored
     * in Prefs, which later get_documents requests read.
     */
    public static Worker login(String username, String password) {
        URL endpoint;
        HttpURLConnection conn = null;
        Worker worker = null;

        JSONObject main = new JSONObject();
        JSONObject parameters = new JSONObject();
        try {
            parameters.put(USERNAME, username);
            parameters.put(PASSWORD, password);

            // Logs, under the "WorkPower" tag, the push id that the envelope below carries as
            // device_id.
            Log.d("WorkPower", "Token lek\u00e9r\u00e9se 4:" + App.getPushId());

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            // The push id identifies this device to the server; every request built by this class
            // reads it again from App rather than caching it.
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD, ACTION_LOGIN);
            main.put(METHOD_VERSION, "1");
            main.put(PARAMS, parameters);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {
            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            // Timeouts have to be set before the connection is opened, which getOutputStream below
            // does.
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            // setDoOutput lets the request carry a body; together with POST the JSON envelope goes
            // out as the request entity.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            // Asking for the output stream opens the connection implicitly, so it exists before
            // the explicit connect call.
            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            // Closing the writer also closes the underlying stream and completes the request body;
            // the os.close that follows is a second close of the same stream.
            wr.close();
            os.close();

            // Since getOutputStream already connected, this call is ignored; getResponseCode is
            // what waits for and reads the server's reply.
            conn.connect();
            int responseCode = conn.getResponseCode();
            // Any other status code skips parsing and leaves worker null; the error body is never
            // read.
            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                // toString reads the whole body as UTF-8 and closes the stream.
                response = toString(is);
                JSONObject whole = new JSONObject(response);
                JSONObject outer = whole.getJSONObject(RESPONSE);
                // server_messages is read before the status check, so a reply without it throws
                // JSONException here, lands in the generic catch and makes login return null even
                // when status is OK.
                JSONObject serverMessages = outer.getJSONObject(SERVER_MESSAGES);
                int unapprovedDocumentCount = serverMessages.getInt(NUM_OF_UNAPPROVED_DOCS);
                // Example: if the field holds the string
                // [{"id":"3","approvable":true,"name":"X"}], the loop below yields one
                // DocumentType with id "3", approvable true and name "X".
                JSONArray requestableDocuments = new JSONArray(serverMessages.getString(REQUESTABLE_DOCUMENT_TYPES));
                List<DocumentType> documentTypes = new ArrayList<>();
                for (int i = 0; i < requestableDocuments.length(); i++) {
                    JSONObject document = requestableDocuments.getJSONObject(i);
                    DocumentType documentType = new DocumentType();
                    documentType.setId(document.getString(ID));
                    documentType.setApprovable(document.getBoolean(APPROVABLE));
                    documentType.setName(document.getString(NAME));
                    documentTypes.add(documentType);
                }
                // Saving happens before the status is checked, so a rejected login still
                // overwrites the stored document types with what the server sent.
                Prefs.saveDocumentTypes(App.getAppContext(), documentTypes);

                String status = outer.getString(STATUS);
                if (status.equals(RESPONSE_OK)) {
                    // On success the useful data is nested one level deeper, under the lowercase
                    // "response" key.
                    outer = outer.getJSONObject("response");
                    String type = outer.getString(PERSON_TYPE);
                    // Worker ("WO") replies carry duties, holidays and a photo; operator ("OP")
                    // replies carry a site id instead. Any other type leaves worker null even
                    // though the status was OK.
                    if (type.equals("WO")) {
                        worker = new Worker();
                        // Only the worker branch keeps the unapproved document count read above;
                        // operators get no count.
                        worker.setNumOfDocs(unapprovedDocumentCount);
                        worker.setType(type);
                        worker.setStatus(outer.getString(LOGIN_STATUS));
                        JSONObject person = outer.getJSONObject(PERSON);
                        // Workers are identified by worker_id inside person, while operators use
                        // operator_id; later calls send this id as worker_id, person_id or
                        // operator_id depending on the action.
                        worker.setId(person.getString(WORKER_ID));
                        worker.setName(person.getString(NAME));
                        worker.setEmail(person.getString(EMAIL));
                        worker.setMobile(person.getString(MOBILE));
                        JSONArray duties = person.getJSONArray(DUTIES);
                        for (int i = 0; i < duties.length(); i++) {
                            JSONObject duty = duties.getJSONObject(i);
                            worker.addDuty(new Duty(duty.getString(DUTY_ID), duty.getString(NAME)));
                        }
                        // Only the curr list of the holidays object is read; the Worker's add and
                        // del lists are not set here.
                        JSONObject jsonHolidays = person.getJSONObject(HOLIDAYS);
                        JSONArray currHolidays = jsonHolidays.getJSONArray(CURR);
                        ArrayList<String> holidays = new ArrayList<>();
                        for (int i = 0; i < currHolidays.length(); i++) {
                            holidays.add(currHolidays.getString(i));
                        }
                        worker.setCurr(holidays);
                        worker.setPhotoUrl(person.getString(WORKER_PHOTO_URL));
                    } else if (type.equals("OP")) {
                        worker = new Worker();
                        worker.setStatus(outer.getString(LOGIN_STATUS));
                        worker.setType(type);
                        // The site id sits on the outer response object rather than inside person.
                        worker.setSiteId(outer.getString(SITE_ID));
                        JSONObject person = outer.getJSONObject(PERSON);
                        worker.setMobile(person.getString(MOBILE));
                        worker.setName(person.getString(NAME));
                        worker.setId(person.getString(OPERATOR_ID));
                        worker.setEmail(person.getString(EMAIL));
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other errors are ignored
        } finally {
            // disconnect runs on every path, releasing the connection whether or not the reply was
            // parsed.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return worker;
    }

    /**
     * Asks get_documents for the given person and returns numof_unapproved_documents from
     * server_messages; returns 0 on a non-OK status or any failure, so 0 does not tell "none"
     * apart from "request failed".
     */
    public static int getUnapprovedDocumentsCount(String workerId) {

        URL endpoint;
        HttpURLConnection conn = null;
        int unapprovedDocsCount = 0;

        JSONObject main = new JSONObject();
        JSONArray types = new JSONArray();
        JSONObject parameters = new JSONObject();
        try {
            // workerId must be numeric: parseInt throws NumberFormatException, which the
            // JSONException handler does not catch, so it propagates out of this method.
            parameters.put(PERSON_ID, Integer.parseInt(workerId));
            // Uses the types saved by the most recent login or getDocuments call; the request
            // carries whatever list was stored last.
            List<DocumentType> documentTypes = Prefs.getDocumentTypes(App.getAppContext());
            for (DocumentType type : documentTypes) {
                types.put(type.getId());
            }
            // Types go out as a real JSON array here, whereas getDocuments sends the same list as
            // the array's string form.
            parameters.put(DOCUMENT_TYPES, types);

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD, ACTION_GET_DOCUMENTS);
            // Integer 2, where getDocuments sends the string "2" for the same action.
            main.put(METHOD_VERSION, 2);
            main.put(PARAMS, parameters);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {
            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            wr.close();
            os.close();

            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                response = toString(is);

                JSONObject whole = new JSONObject(response);
                JSONObject outer = whole.getJSONObject(RESPONSE);
                // Unlike login, server_messages is read only when status is OK; a NOK reply leaves
                // the count at 0 without throwing.
                if (outer.getString(STATUS).equals(RESPONSE_OK)) {
                    unapprovedDocsCount = outer.getJSONObject(SERVER_MESSAGES).getInt(NUM_OF_UNAPPROVED_DOCS);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other errors are ignored
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return unapprovedDocsCount;
    }

    /**
     * Sends the worker's mobile, email and pending holiday additions and deletions with
     * write_worker, and returns a new Worker rebuilt from the reply, or null when nothing was
     * built. The returned Worker has empty add and del lists, current holidays from the server,
     * and the photo URL and type copied from the argument.
     */
    public static Worker writeWorker(Worker worker) {

        URL endpoint;
        HttpURLConnection conn = null;

        Worker updatedWorker = null;

        JSONObject main = new JSONObject();
        JSONObject parameters = new JSONObject();
        try {
            // worker must be non-null with non-null add and del lists; a NullPointerException from
            // them is not a JSONException and propagates to the caller.
            parameters.put(WORKER_ID, worker.getId());
            parameters.put(MOBILE, worker.getMobile());
            parameters.put(EMAIL, worker.getEmail());
            JSONObject holidays = new JSONObject();
            JSONArray currHolidays = new JSONArray();
            JSONArray addHolidays = new JSONArray();
            JSONArray deleteHolidays = new JSONArray();

            // Each pending addition is copied in list order; the server receives only the changes,
            // not the full holiday set.
            for (int i = 0; i < worker.getAdd().size(); i++) {
                addHolidays.put(worker.getAdd().get(i));
            }

            for (int i = 0; i < worker.getDel().size(); i++) {
                deleteHolidays.put(worker.getDel().get(i));
            }

            // curr goes out as an empty array; only add and del carry content in this request.
            holidays.put(CURR, currHolidays);
            holidays.put(ADD, addHolidays);
            holidays.put(DEL, deleteHolidays);

            parameters.put(HOLIDAYS, holidays);

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD, ACTION_WRITE_WORKER);
            main.put(METHOD_VERSION, "1");
            main.put(PARAMS, parameters);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {
            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            wr.close();
            os.close();

            conn.connect();
            int responseCode = conn.getResponseCode();

            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                response = toString(is);
                JSONObject whole = new JSONObject(response);
                JSONObject outer = whole.getJSONObject(RESPONSE);
                // A NOK status leaves updatedWorker null, so the caller's own Worker stays the
                // only copy of its data.
                if (outer.getString(STATUS).equals(RESPONSE_OK)) {
                    outer = outer.getJSONObject("response");
                    JSONObject person = outer.getJSONObject(PERSON);
                    updatedWorker = new Worker();
                    updatedWorker.setId(person.getString(WORKER_ID));
                    updatedWorker.setName(person.getString(NAME));
                    updatedWorker.setMobile(person.getString(MOBILE));
                    updatedWorker.setEmail(person.getString(EMAIL));
                    JSONArray duties = person.getJSONArray(DUTIES);
                    for (int i = 0; i < duties.length(); i++) {
                        // Casting get(i) yields the same element getJSONObject would; the duties
                        // are rebuilt from the reply rather than taken from the argument.
                        JSONObject duty = (JSONObject) duties.get(i);
                        updatedWorker.addDuty(new Duty(duty.getString(DUTY_ID), duty.getString(NAME)));
                    }

                    // pending additions and deletions start empty again
                    updatedWorker.setAdd(new ArrayList<String>());
                    // The server's current holidays replace the list; with add and del reset, the
                    // returned Worker shows the server state with no pending changes.
                    JSONArray jsonCurrHolidays = person.getJSONObject(HOLIDAYS).getJSONArray(CURR);
                    ArrayList<String> currAsArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonCurrHolidays.length(); i++) {
                        currAsArrayList.add(jsonCurrHolidays.getString(i));
                    }
                    updatedWorker.setCurr(currAsArrayList);
                    updatedWorker.setDel(new ArrayList<String>());
                    // Replaced after the connection closes by the argument's photo URL, so the
                    // value parsed here does not reach the caller when parsing succeeds.
                    updatedWorker.setPhotoUrl(person.getString(WORKER_PHOTO_URL));
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Unlike most methods here, every exception type is printed; the return value still
            // depends only on whether updatedWorker was assigned.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Type is not part of the reply, so it is carried over from the argument, and the
        // argument's photo URL replaces the one just parsed. Example: an argument with type "WO"
        // and photo "p.jpg" yields a result with type "WO" and photo "p.jpg" whatever the server
        // sent.
        if (updatedWorker != null) {
            updatedWorker.setPhotoUrl(worker.getPhotoUrl());
            updatedWorker.setType(worker.getType());
        }
        return updatedWorker;
    }

    /**
     * Calls get_events for the worker and returns one Event per event_plan entry of each event
     * that has no schedules, i.e. open positions; null on failure before parsing, and an empty
     * list when status is OK but nothing qualifies. getSchedules sends the identical request and
     * keeps the schedules instead.
     */
    public static ArrayList<Event> getFreeJobs(Worker worker) {
        // get_events
        URL endpoint;
        HttpURLConnection conn = null;
        ArrayList<Event> arrayList = null;
        JSONObject main = new JSONObject();
        JSONObject parameters = new JSONObject();
        try {
            // Only worker_id is sent; worker must be non-null.
            parameters.put(WORKER_ID, worker.getId());

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD, ACTION_GET_EVENTS);
            main.put(METHOD_VERSION, "1");
            main.put(PARAMS, parameters);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {
            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            wr.close();
            os.close();

            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                response = toString(is);

                JSONObject whole = new JSONObject(response);
                JSONObject outer = whole.getJSONObject(RESPONSE);
                if (outer.getString(STATUS).equals(RESPONSE_OK)) {
                    arrayList = new ArrayList<>();
                    JSONArray events = outer.getJSONArray("response");
                    for (int i = 0; i < events.length(); i++) {
                        JSONObject eventJson = events.getJSONObject(i);
                        // Both arrays must be present on every event; a missing one throws, ends
                        // parsing, and the method returns the events collected before it.
                        JSONArray eventPlans = eventJson.getJSONArray(EVENT_PLAN);
                        JSONArray schedules = eventJson.getJSONArray(SCHEDULES);
                        // Example: an event with three plans and no schedules yields three Events;
                        // the same event with one schedule yields none, because the break fires on
                        // the first pass. An event with an empty event_plan yields none either
                        // way.
                        for (int j = 0; j < eventPlans.length(); j++) {
                            // events already scheduled are not free
                            if (schedules.length() > 0) {
                                break;
                            }
                            JSONObject eventPlanJson = eventPlans.getJSONObject(j);
                            Event event = new Event();
                            // Contractor, spot, id, day and comment are copied from the event into
                            // each Event, so Events from the same event share these values and
                            // differ only in duty.
                            event.setContractorId(eventJson.getString(CONTRACTOR_ID));
                            event.setContractorName(eventJson.getString(CONTRACTOR_NAME));
                            event.setContractorPhone(eventJson.getString(CONTRACTOR_PHONE));
                            event.setContractorPhotoUrl(eventJson.getString(CONTRACTOR_PHOTO_URL));
                            event.setContractorAddress(eventJson.getString(CONTRACTOR_ADDRESS));
                            event.setSpot(new Spot(
                                    eventJson.getString(SPOT_ID),
                                    eventJson.getString(SPOT_NAME),
                                    eventJson.getString(SPOT_ADDRESS),
                                    eventJson.getString(SPOT_GPS),
                                    eventJson.getString(SPOT_PHOTO_URL)));
                            event.setId(eventJson.getString(EVENT_ID));
                            event.setDay(eventJson.getString(EVENT_DAY));
                            event.setComment(eventJson.getString(EVENT_COMMENT));
                            JSONObject jsonDuty = eventPlanJson.getJSONObject(DUTY);
                            // The six-argument Duty also carries the plan's worker count, start
                            // and end times and event_plan_id; writeSchedule needs that plan id
                            // for add and conf.
                            Duty duty = new Duty(jsonDuty.getString(DUTY_ID)
                                    , jsonDuty.getString(NAME)
                                    , eventPlanJson.getInt(NUM_OF_WORKERS)
                                    , eventPlanJson.getString(T_FROM)
                                    , eventPlanJson.getString(T_TO)
                                    , eventPlanJson.getString(EVENT_PLAN_ID));

                            event.setDuty(duty);
                            // Events are appended in server order: event by event, then plan by
                            // plan within each event.
                            arrayList.add(event);
                        }
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other errors are ignored
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // null means the request failed or status was not OK; callers have to check for it before
        // iterating.
        return arrayList;
    }

    /**
     * Sends the same get_events request as getFreeJobs but returns one Event per schedule entry,
     * i.e. slots the worker already holds; events without schedules contribute nothing.
     */
    public static ArrayList<Event> getSchedules(Worker worker) {
        // get_events
        URL endpoint;
        HttpURLConnection conn = null;
        ArrayList<Event> arrayList = null;
        JSONObject main = new JSONObject();
        JSONObject parameters = new JSONObject();
        try {
            parameters.put(WORKER_ID, worker.getId());

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD, ACTION_GET_EVENTS);
            main.put(METHOD_VERSION, "1");
            main.put(PARAMS, parameters);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {
            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            wr.close();
            os.close();

            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                response = toString(is);

                JSONObject whole = new JSONObject(response);
                JSONObject outer = whole.getJSONObject(RESPONSE);
                if (outer.getString(STATUS).equals(RESPONSE_OK)) {
                    arrayList = new ArrayList<>();
                    JSONArray events = outer.getJSONArray("response");
                    for (int i = 0; i < events.length(); i++) {
                        JSONObject eventJson = events.getJSONObject(i);
                        JSONArray schedules = eventJson.getJSONArray(SCHEDULES);
                        // Example: two events with two and zero schedules give two Events, both
                        // built from the first event.
                        for (int j = 0; j < schedules.length(); j++) {
                            Event event = new Event();
                            JSONObject scheduleJSON = schedules.getJSONObject(j);
                            // Unlike getFreeJobs, the contractor address is not copied into these
                            // Events.
                            event.setContractorId(eventJson.getString(CONTRACTOR_ID));
                            event.setContractorName(eventJson.getString(CONTRACTOR_NAME));
                            event.setContractorPhone(eventJson.getString(CONTRACTOR_PHONE));
                            event.setContractorPhotoUrl(eventJson.getString(CONTRACTOR_PHOTO_URL));
                            event.setSpot(new Spot(
                                    eventJson.getString(SPOT_ID),
                                    eventJson.getString(SPOT_NAME),
                                    eventJson.getString(SPOT_ADDRESS),
                                    eventJson.getString(SPOT_GPS),
                                    eventJson.getString(SPOT_PHOTO_URL)));
                            event.setId(eventJson.getString(EVENT_ID));
                            event.setDay(eventJson.getString(EVENT_DAY));
                            event.setComment(eventJson.getString(EVENT_COMMENT));
                            // Schedule id and from/to times come from the schedule entry, not the
                            // event, so Events from the same event differ here.
                            event.setScheduleId(scheduleJSON.getString(SCHEDULE_ID));
                            event.setFrom(scheduleJSON.getString(FROM));
                            event.setTill(scheduleJSON.getString(TO));
                            JSONObject dutyJSON = scheduleJSON.getJSONObject(DUTY);
                            // Two-argument Duty: only id and name, without plan times, worker
                            // count or event plan id.
                            event.setDuty(new Duty(dutyJSON.getString(DUTY_ID), dutyJSON.getString(NAME)));
                            arrayList.add(event);
                        }
                    }
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other errors are ignored
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return arrayList;
    }

    /**
     * Calls get_contractors and returns each contractor with its spots; null on a non-OK status or
     * a failure before parsing starts.
     */
    public static ArrayList<Contractor> getContractors(Worker worker) {
        //get_contractors
        URL endpoint;
        HttpURLConnection conn = null;
        ArrayList<Contractor> arrayList = null;
        JSONObject main = new JSONObject();
        JSONObject parameters = new JSONObject();
        try {
            // The worker's id goes out under person_id for this action.
            parameters.put(PERSON_ID, worker.getId());

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD, ACTION_GET_CONTRACTORS);
            main.put(METHOD_VERSION, "1");
            main.put(PARAMS, parameters);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {
            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            wr.close();
            os.close();

            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                response = toString(is);

                JSONObject whole = new JSONObject(response);
                JSONObject outer = whole.getJSONObject(RESPONSE);
                if (outer.getString(STATUS).equals(RESPONSE_OK)) {
                    arrayList = new ArrayList<>();
                    JSONArray contractorsJson = outer.getJSONArray("response");
                    for (int i = 0; i < contractorsJson.length(); i++) {
                        Contractor contractor = new Contractor();
                        JSONObject contractorJson = contractorsJson.getJSONObject(i);
                        contractor.setId(contractorJson.getString(CONTRACTOR_ID));
                        contractor.setName(contractorJson.getString(CONTRACTOR_NAME));
                        contractor.setPhone(contractorJson.getString(CONTRACTOR_PHONE));
                        contractor.setPhotoUrl(contractorJson.getString(CONTRACTOR_PHOTO_URL));
                        contractor.setAddress(contractorJson.getString(CONTRACTOR_ADDRESS));
                        contractor.setComment(contractorJson.getString(CONTRACTOR_COMMENT));
                        // Each contractor must carry a spots array, even if empty; a missing one
                        // ends parsing for the rest of the list.
                        JSONArray spots = contractorJson.getJSONArray(SPOTS);
                        ArrayList<Spot> arraySpot = new ArrayList<>();
                        for (int j = 0; j < spots.length(); j++) {
                            JSONObject spotJson = spots.getJSONObject(j);
                            Spot spot = new Spot(spotJson.getString(SPOT_ID),
                                    spotJson.getString(SPOT_NAME),
                                    spotJson.getString(SPOT_ADDRESS),
                                    spotJson.getString(SPOT_GPS),
                                    spotJson.getString(SPOT_PHOTO_URL));
                            arraySpot.add(spot);
                        }
                        // A fresh spot list per contractor, so contractors never share Spot lists.
                        contractor.setSpots(arraySpot);
                        arrayList.add(contractor);
                    }
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Prints every exception; a list already created is returned with the contractors
            // parsed before the failure.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return arrayList;
    }

    /**
     * Changes one schedule entry with write_schedule: type picks the array that carries it and the
     * other two go out empty. Returns true only when the outer status and the inner write_status
     * are both OK.
     */
    public static boolean writeSchedule(String workerId, String eventId, String dutyId, String eventPlanId, int type) {
        // write_schedule
        URL endpoint;
        HttpURLConnection conn = null;
        boolean isSuccess = false;
        JSONObject main = new JSONObject();
        JSONObject parameters = new JSONObject();
        try {
            parameters.put(WORKER_ID, workerId);
            JSONArray add = new JSONArray();
            JSONArray del = new JSONArray();
            JSONArray conf = new JSONArray();


            // Example: type TYPE_DEL (1) with event "10" and duty "4" sends add [], del
            // [{"event_id":"10","duty_id":"4"}], conf []. An unknown type value sends all three
            // arrays empty.
            if (type == TYPE_ADD) {
                JSONObject params = new JSONObject();
                params.put(EVENT_ID, eventId);
                params.put(DUTY_ID, dutyId);
                params.put(EVENT_PLAN_ID, eventPlanId);
                add.put(params);
            } else if (type == TYPE_DEL) {
                // A deletion carries no event_plan_id; eventPlanId is ignored for this type.
                JSONObject params = new JSONObject();
                params.put(EVENT_ID, eventId);
                params.put(DUTY_ID, dutyId);
                del.put(params);
            } else if (type == TYPE_CONF) {
                JSONObject params = new JSONObject();
                params.put(EVENT_ID, eventId);
                params.put(DUTY_ID, dutyId);
                params.put(EVENT_PLAN_ID, eventPlanId);
                conf.put(params);
            }

            parameters.put(ADD, add);
            parameters.put(DEL, del);
            parameters.put(CONF, conf);

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD, ACTION_WRITE_SCHEDULE);
            main.put(METHOD_VERSION, "1");
            main.put(PARAMS, parameters);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {
            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            wr.close();
            os.close();

            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                response = toString(is);

                JSONObject whole = new JSONObject(response);
                JSONObject outer = whole.getJSONObject(RESPONSE);
                if (outer.getString(STATUS).equals(RESPONSE_OK)) {
                    outer = outer.getJSONObject("response");
                    // Both checks are needed: a reply with status OK but write_status other than
                    // OK counts as failure.
                    isSuccess = outer.getString(WRITE_STATUS).equals(RESPONSE_OK);
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other errors are ignored
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return isSuccess;
    }

    /**
     * Lists the workers under an operator via get_workers, with duties, current holidays and
     * photo; null on failure before parsing starts.
     */
    public static ArrayList<Worker> getWorkers(String operatorId) {
        // get_workers
        URL endpoint;
        HttpURLConnection conn = null;

        ArrayList<Worker> arrayList = null;

        JSONObject main = new JSONObject();
        JSONObject parameters = new JSONObject();
        try {
            parameters.put(OPERATOR_ID, operatorId);

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD, ACTION_GET_WORKERS);
            main.put(METHOD_VERSION, "1");
            main.put(PARAMS, parameters);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {
            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            wr.close();
            os.close();

            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                response = toString(is);

                JSONObject whole = new JSONObject(response);
                JSONObject outer = whole.getJSONObject(RESPONSE);
                if (outer.getString(STATUS).equals(RESPONSE_OK)) {
                    arrayList = new ArrayList<>();
                    JSONArray workersJson = outer.getJSONArray("response");
                    for (int i = 0; i < workersJson.length(); i++) {
                        Worker worker = new Worker();
                        JSONObject workerJson = workersJson.getJSONObject(i);
                        worker.setId(workerJson.getString(WORKER_ID));
                        worker.setName(workerJson.getString(NAME));
                        worker.setMobile(workerJson.getString(MOBILE));
                        worker.setEmail(workerJson.getString(EMAIL));

                        // Duties are rebuilt as two-argument Duty objects with only id and name.
                        JSONArray dutiesJson = workerJson.getJSONArray(DUTIES);
                        for (int j = 0; j < dutiesJson.length(); j++) {
                            JSONObject dutyJson = dutiesJson.getJSONObject(j);
                            worker.addDuty(new Duty(dutyJson.getString(DUTY_ID), dutyJson.getString(NAME)));
                        }

                        JSONObject holidaysJson = workerJson.getJSONObject(HOLIDAYS);
                        ArrayList<String> currHolidays = new ArrayList<>();
                        ArrayList<String> addHolidays = new ArrayList<>();
                        ArrayList<String> delHolidays = new ArrayList<>();
                        JSONArray currHolidaysArray = holidaysJson.getJSONArray(CURR);
                        for (int j = 0; j < currHolidaysArray.length(); j++) {
                            currHolidays.add(currHolidaysArray.getString(j));
                        }
                        worker.setCurr(currHolidays);
                        // Fresh empty add and del lists make each returned Worker ready for
                        // writeWorker, which reads both lists.
                        worker.setAdd(addHolidays);
                        worker.setDel(delHolidays);

                        worker.setPhotoUrl(workerJson.getString(WORKER_PHOTO_URL));
                        arrayList.add(worker);
                    }
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return arrayList;
    }

    /**
     * Looks up the operators for a worker and duty via get_operators, returning them as Worker
     * objects holding only id, name, mobile and email; null on failure before parsing starts.
     */
    public static ArrayList<Worker> getOperators(String workerId, String dutyId) {

        //get_operators
        URL endpoint;
        HttpURLConnection conn = null;
        ArrayList<Worker> arrayList = null;

        JSONObject main = new JSONObject();
        JSONObject parameters = new JSONObject();
        try {
            parameters.put(WORKER_ID, workerId);
            parameters.put(DUTY_ID, dutyId);

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD, ACTION_GET_OPERATORS);
            main.put(METHOD_VERSION, "1");
            main.put(PARAMS, parameters);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {
            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            wr.close();
            os.close();

            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                response = toString(is);

                JSONObject whole = new JSONObject(response);
                JSONObject outer = whole.getJSONObject(RESPONSE);
                if (outer.getString(STATUS).equals(RESPONSE_OK)) {
                    arrayList = new ArrayList<>();
                    JSONArray operators = outer.getJSONArray("response");
                    for (int i = 0; i < operators.length(); i++) {
                        Worker worker = new Worker();
                        JSONObject operator = operators.getJSONObject(i);
                        // Operator ids come from operator_id, matching how login identifies an
                        // "OP" person.
                        worker.setId(operator.getString(OPERATOR_ID));
                        worker.setName(operator.getString(NAME));
                        worker.setMobile(operator.getString(MOBILE));
                        worker.setEmail(operator.getString(EMAIL));
                        arrayList.add(worker);
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other errors are ignored
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return arrayList;
    }

    /**
     * Reads a worker's current holidays by sending write_worker with empty curr, add and del
     * arrays, so no holiday change goes out, and returning person.holidays.curr from the reply;
     * null on failure before parsing starts.
     */
    public static ArrayList<String> getHolidays(Worker worker) {

        URL endpoint;
        HttpURLConnection conn = null;
        ArrayList<String> arrayList = null;

        JSONObject main = new JSONObject();
        JSONObject parameters = new JSONObject();
        try {
            parameters.put(WORKER_ID, worker.getId());
            // Mobile and email are sent as the Worker currently holds them.
            parameters.put(MOBILE, worker.getMobile());
            parameters.put(EMAIL, worker.getEmail());

            JSONObject holidays = new JSONObject();
            JSONArray currHolidays = new JSONArray();
            JSONArray addHolidays = new JSONArray();
            JSONArray delHolidays = new JSONArray();

            holidays.put(CURR, currHolidays);
            holidays.put(ADD, addHolidays);
            holidays.put(DEL, delHolidays);

            parameters.put(HOLIDAYS, holidays);

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            // The action is write_worker, the same one writeWorker uses; this method differs in
            // sending no holiday changes and keeping only the holiday list.
            main.put(METHOD, ACTION_WRITE_WORKER);
            main.put(METHOD_VERSION, "1");
            main.put(PARAMS, parameters);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {

            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            wr.close();
            os.close();

            conn.connect();
            int responseCode = conn.getResponseCode();

            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                response = toString(is);

                JSONObject whole = new JSONObject(response);
                JSONObject outer = whole.getJSONObject(RESPONSE);
                if (outer.getString(STATUS).equals(RESPONSE_OK)) {
                    arrayList = new ArrayList<>();
                    outer = outer.getJSONObject("response");
                    JSONObject person = outer.getJSONObject(PERSON);
                    // Only curr is read; the list is empty when the server reports no holidays.
                    JSONArray holidays = person.getJSONObject(HOLIDAYS).getJSONArray(CURR);
                    for (int i = 0; i < holidays.length(); i++) {
                        arrayList.add(holidays.getString(i));
                    }
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other errors are ignored
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return arrayList;
    }

    /**
     * Sends a text message from a worker to a duty: the recipient object carries type "duty" and
     * the numeric id to. Returns true when the status is OK.
     */
    public static boolean sendMessage(Worker from, String to, String message) {
        // send_message
        URL endpoint;
        HttpURLConnection conn = null;
        boolean isSuccess = false;
        JSONObject main = new JSONObject();
        JSONObject parameters = new JSONObject();
        JSONObject toJson = new JSONObject();
        try {
            // Both ids must parse as integers; they go out as JSON numbers, not strings.
            parameters.put(FROM_PERSON_ID, Integer.parseInt(from.getId()));
            parameters.put(MESSAGE, message);
            toJson.put("type", "duty");
            toJson.put(ID, Integer.parseInt(to));

            parameters.put(MESSAGE_TO, toJson);

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD, ACTION_SEND_MESSAGE);
            main.put(METHOD_VERSION, "1");
            main.put(PARAMS, parameters);


        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {
            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            wr.close();
            os.close();

            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                response = toString(is);

                JSONObject whole = new JSONObject(response);
                JSONObject outer = whole.getJSONObject(RESPONSE);
                // Only the status is examined; the rest of the reply is ignored.
                if (outer.getString(STATUS).equals(RESPONSE_OK)) {
                    isSuccess = true;
                }

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other errors are ignored
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return isSuccess;
    }

    /**
     * Replies to a received message: the recipient is the person who sent message (type "person",
     * id from getFromId) and the text is answer. Envelope, id parsing and success rule match
     * sendMessage.
     */
    public static boolean responseToMessage(Worker from, ChatMessage message, String answer) {
        URL endpoint;
        HttpURLConnection conn = null;
        boolean isSuccess = false;
        JSONObject main = new JSONObject();
        JSONObject parameters = new JSONObject();
        JSONObject toJson = new JSONObject();
        try {
            parameters.put(FROM_PERSON_ID, Integer.parseInt(from.getId()));
            parameters.put(MESSAGE, answer);
            toJson.put("type", "person");
            toJson.put(ID, Integer.parseInt(message.getFromId()));

            parameters.put(MESSAGE_TO, toJson);

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD, ACTION_SEND_MESSAGE);
            main.put(METHOD_VERSION, "1");
            main.put(PARAMS, parameters);


        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {
            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            wr.close();
            os.close();

            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                response = toString(is);

                JSONObject whole = new JSONObject(response);
                JSONObject outer = whole.getJSONObject(RESPONSE);
                if (outer.getString(STATUS).equals(RESPONSE_OK)) {
                    isSuccess = true;
                }

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other errors are ignored
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return isSuccess;
    }

    /**
     * Fetches the worker's messages with get_messages and returns them in server order; null on
     * failure before parsing starts.
     */
    public static ArrayList<ChatMessage> getMessages(Worker worker) {

        // get_messages
        URL endpoint;
        HttpURLConnection conn = null;
        ArrayList<ChatMessage> arrayList = null;
        JSONObject main = new JSONObject();
        JSONObject parameters = new JSONObject();
        try {
            // The worker's id goes out under person_id for this action.
            parameters.put(PERSON_ID, worker.getId());

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD, ACTION_GET_MESSAGES);
            main.put(METHOD_VERSION, "1");
            main.put(PARAMS, parameters);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {
            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            wr.close();
            os.close();

            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                response = toString(is);

                JSONObject outer = new JSONObject(response).getJSONObject(RESPONSE);
                if (outer.getString(STATUS).equals(RESPONSE_OK)) {
                    arrayList = new ArrayList<>();
                    JSONArray jsonArray = outer.getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject message = jsonArray.getJSONObject(i);
                        ChatMessage newMessage = new ChatMessage();
                        newMessage.setId(message.getInt(MESSAGE_ID));
                        // "R" marks a received message; any other value, including a different
                        // case, counts as sent.
                        newMessage.setIn(message.getString("sent_received").equals("R"));
                        JSONObject from = message.getJSONObject("from");
                        newMessage.setFromType(from.getString("type"));
                        newMessage.setFromId(from.getString(ID));
                        newMessage.setFromName(from.getString(NAME));
                        JSONObject to = message.getJSONObject(MESSAGE_TO);
                        newMessage.setToType(to.getString("type"));
                        newMessage.setToId(to.getString(ID));
                        newMessage.setToName(to.getString(NAME));
                        // Date and text are kept as the strings the server sent.
                        newMessage.setDate(message.getString("message_dt"));
                        newMessage.setMessage(message.getString("text"));
                        arrayList.add(newMessage);
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other errors are ignored
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return arrayList;
    }

    /**
     * Deletes one message of a person with delete_message; both ids go out as JSON numbers.
     * Returns true only when status is OK.
     */
    public static boolean deleteMessage(int workerId, int messageId) {

        // delete_message
        URL endpoint;
        HttpURLConnection conn = null;
        boolean isSuccess = false;
        JSONObject main = new JSONObject();
        JSONObject parameters = new JSONObject();
        try {
            parameters.put(PERSON_ID, workerId);
            parameters.put(MESSAGE_ID, messageId);

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD, ACTION_DELETE_MESSAGE);
            main.put(METHOD_VERSION, "1");
            main.put(PARAMS, parameters);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {
            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            wr.close();
            os.close();

            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                response = toString(is);

                JSONObject outer = new JSONObject(response).getJSONObject(RESPONSE);
                if (outer.getString(STATUS).equals(RESPONSE_OK)) {
                    isSuccess = true;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other errors are ignored
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return isSuccess;
    }

    /**
     * Fetches contact details for the person's site with get_site, plus the operators responsible
     * for each duty; null on failure before the Site is created.
     */
    public static Site getSite(String personId) {
        //get_site
        URL endpoint;
        HttpURLConnection conn = null;
        Site site = null;
        JSONObject main = new JSONObject();
        JSONObject parameters = new JSONObject();
        try {
            parameters.put(PERSON_ID, personId);

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD, ACTION_GET_SITE);
            main.put(METHOD_VERSION, "1");
            main.put(PARAMS, parameters);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {
            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            wr.close();
            os.close();

            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                response = toString(is);

                JSONObject whole = new JSONObject(response);
                JSONObject outer = whole.getJSONObject(RESPONSE);
                if (outer.getString(STATUS).equals(RESPONSE_OK)) {
                    outer = outer.getJSONObject("response");
                    site = new Site();
                    site.setAddress(outer.getString(ADDRESS));
                    // comments is optional: a missing key gives null. Every other field uses
                    // getString, so a missing one ends parsing.
                    site.setComment(outer.optString(COMMENTS, null));
                    site.setDescription(outer.getString(DESCRIPTION));
                    site.setEmail(outer.getString(EMAIL));
                    site.setFax(outer.getString(FAX));
                    site.setMobile(outer.getString(MOBILE));
                    site.setPhone(outer.getString(PHONE));
                    site.setWeb(outer.getString(WEB));

                    JSONArray contactsJSON = outer.getJSONArray(CONTACTS);

                    // Map from duty to its operators; a later contact whose Duty equals an earlier
                    // key replaces that list, per HashMap rules.
                    HashMap<Duty, ArrayList<Worker>> workersOperators = new HashMap<>();

                    for (int i = 0; i < contactsJSON.length(); i++) {
                        JSONObject contactJSON = contactsJSON.getJSONObject(i);

                        // Each contact must hold a duty object and an operators array; operators
                        // are built as Workers with id, name, email and mobile.
                        JSONObject dutyJSON = contactJSON.getJSONObject(DUTY);
                        Duty duty = new Duty(dutyJSON.getString(DUTY_ID), dutyJSON.getString(NAME));

                        JSONArray operatorsJSON = contactJSON.getJSONArray(OPERATORS);
                        ArrayList<Worker> operators = new ArrayList<>();
                        for (int j = 0; j < operatorsJSON.length(); j++) {
                            JSONObject operatorJSON = operatorsJSON.getJSONObject(j);
                            Worker worker = new Worker();
                            worker.setId(operatorJSON.getString(OPERATOR_ID));
                            worker.setName(operatorJSON.getString(NAME));
                            worker.setEmail(operatorJSON.getString(EMAIL));
                            worker.setMobile(operatorJSON.getString(MOBILE));
                            operators.add(worker);
                        }

                        workersOperators.put(duty, operators);
                    }

                    // Set only after every contact is parsed; a failure partway returns the Site
                    // with no operators set.
                    site.setOperators(workersOperators);
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other errors are ignored
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return site;
    }

    /**
     * Fetches the person's documents with get_documents, version "2", filtered by the stored
     * document types. Returns an empty list, never null, when the request fails, and refreshes the
     * stored document types from each 200 reply that carries them.
     */
    public static List<Document> getDocuments(String personId) {

        List<Document> arrayList = new ArrayList<>();

        // Read before the request, so the types sent are those saved by the previous login or
        // getDocuments, not the ones this reply brings.
        List<DocumentType> documentTypes = Prefs.getDocumentTypes(App.getAppContext());

        JSONArray docTypes = new JSONArray();
        for (DocumentType type : documentTypes) {
            docTypes.put(type.getId());
        }


        URL endpoint;
        HttpURLConnection conn = null;

        JSONObject main = new JSONObject();
        JSONObject parameters = new JSONObject();
        try {

            parameters.put(PERSON_ID, personId);
            // The array goes out as its string form rather than as a JSON array, unlike
            // getUnapprovedDocumentsCount.
            parameters.put(DOCUMENT_TYPES, docTypes.toString());

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD, ACTION_GET_DOCUMENTS);
            main.put(METHOD_VERSION, "2");
            main.put(PARAMS, parameters);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {
            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            wr.close();
            os.close();

            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                response = toString(is);

                JSONObject whole = new JSONObject(response);
                JSONObject outer = whole.getJSONObject(RESPONSE);

                // Parsed before the status check, as in login; the saved types are replaced on any
                // 200 reply carrying server_messages, even a NOK one.
                JSONObject jsonServerMessages = outer.getJSONObject(SERVER_MESSAGES);
                JSONArray requestableDocuments = new JSONArray(jsonServerMessages.getString(REQUESTABLE_DOCUMENT_TYPES));
                List<DocumentType> requestableDocTypes = new ArrayList<>();
                for (int i = 0; i < requestableDocuments.length(); i++) {
                    JSONObject document = requestableDocuments.getJSONObject(i);
                    DocumentType documentType = new DocumentType();
                    documentType.setId(document.getString(ID));
                    documentType.setApprovable(document.getBoolean(APPROVABLE));
                    documentType.setName(document.getString(NAME));
                    requestableDocTypes.add(documentType);
                }
                Prefs.saveDocumentTypes(App.getAppContext(), requestableDocTypes);

                if (outer.getString(STATUS).equals(RESPONSE_OK)) {
                    // A fresh list replaces the empty one, so a reply that fails partway returns
                    // the documents parsed so far.
                    arrayList = new ArrayList<>();
                    JSONArray jsonArray = outer.getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject document = jsonArray.getJSONObject(i);
                        Document newDoc = new Document();
                        newDoc.setApprovedChannel(document.getString(APPROVED_CHANNEL));
                        newDoc.setDateOfApproval(document.getString(APPROVED_DATE));
                        // The document type object supplies both the type id and its display name.
                        newDoc.setType(document.getJSONObject(DOCUMENT_TYPE).getString(ID));
                        newDoc.setTypeName(document.getJSONObject(DOCUMENT_TYPE).getString(NAME));
                        // The document id is read as an int, while the type id stays a string.
                        newDoc.setId(document.getInt(ID));
                        newDoc.setLink(document.getString(LINK));
                        // title is optional: a missing title is logged and left unset, and parsing
                        // continues.
                        try {
                            newDoc.setTitle(document.getString(TITLE));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The announcements block is optional too: if it is missing, from, till
                        // and labour stay unset; if only day_to or labour is missing, the fields
                        // read before it are kept.
                        try {
                            JSONObject jsonAnnouncements = document.getJSONObject(ANNOUNCEMENTS);
                            newDoc.setFrom(jsonAnnouncements.getString(DAY_FROM));
                            newDoc.setTill(jsonAnnouncements.getString(DAY_TO));
                            newDoc.setLabour(jsonAnnouncements.getString(LABOUR));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        arrayList.add(newDoc);
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other errors are ignored
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return arrayList;
    }

    /**
     * Approves one document for a person with approve_document; both ids go out as JSON numbers,
     * and the result is true when status is OK.
     */
    public static boolean approveDocument(int personId, int documentId) {

        // approve_document
        URL endpoint;
        HttpURLConnection conn = null;
        boolean isSuccess = false;
        JSONObject main = new JSONObject();
        JSONObject parameters = new JSONObject();
        try {
            parameters.put(PERSON_ID, personId);
            parameters.put(DOCUMENT_ID, documentId);

            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD, ACTION_APPROVE_DOCUMENT);
            main.put(METHOD_VERSION, "1");
            main.put(PARAMS, parameters);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String response;
        try {
            endpoint = new URL(URL);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            wr.write(main.toString());
            wr.flush();

            wr.close();
            os.close();

            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = new BufferedInputStream(conn.getInputStream());
                response = toString(is);

                JSONObject whole = new JSONObject(response);
                JSONObject outer = whole.getJSONObject(RESPONSE);
                if (outer.getString(STATUS).equals(RESPONSE_OK)) {
                    isSuccess = true;
                }

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other errors are ignored
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return isSuccess;
    }

    /**
     * Uploads a file as multipart/form-data to the endpoint plus "/upload", with provider id, app
     * version, device id, method version and worker id as text fields. Returns true when the reply
     * status equals OK ignoring case, and false for any other code or failure.
     */
    public static boolean uploadFile(Worker worker, final String filePath) {

        File file = new File(filePath);
        URL endpoint;
        HttpURLConnection conn = null;

        JSONObject main = new JSONObject();
        try {
            main.put(APP_PROVIDER_ID, PROVIDER_JALMETRA);
            main.put(APP_VERSION, "1.0");
            main.put(DEVICE_ID, App.getPushId());
            main.put(METHOD_VERSION, "1");
            main.put(WORKER_ID, worker.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Parts are separated by bare line feeds.
        final String newLine = "\n";
        final String boundary = "==================================";
        DataOutputStream ds = null;
        try {

            // Construct the post body
            String fileFormFieldName = "userfile";
            // The file part names the field "userfile" and gives only the file's name, not its
            // path; it carries no Content-Type header.
            final String fileDisposition = "Content-Disposition: form-data; name=\"" + fileFormFieldName
                    + "\"" + "; filename=\"" + file.getName() + "\"";
            StringBuffer postBody = new StringBuffer();
            postBody.append("--").append(boundary).append('\n');
            postBody.append(fileDisposition).append('\n').append('\n');
            // ISO-8859-1 maps each byte 0 to 255 to the char with the same value, and writeBytes
            // later writes each char's low byte, so the file's bytes reach the wire unchanged.
            // Example: byte 0xE9 becomes char U+00E9 and is written back as 0xE9. If the file
            // cannot be read, getBytesFromFile returns null, the String constructor throws, and
            // the method returns false.
            final String fileContent = new String(getBytesFromFile(file), "ISO-8859-1");
            postBody.append(fileContent).append('\n');
            postBody.append("--").append(boundary).append(newLine);
            postBody.append("Content-Disposition: form-data; name=\"app_provider_id\";").append(newLine);
            postBody.append("Content-Type: text/plain; charset=UTF-8").append(newLine).append(newLine);
            // Each text field is its own part with a UTF-8 text/plain header, mirroring the keys
            // of the JSON envelope.
            postBody.append(PROVIDER_JALMETRA + newLine);
            postBody.append("--").append(boundary).append(newLine);
            postBody.append("Content-Disposition: form-data; name=\"app_version\";").append(newLine);
            postBody.append("Content-Type: text/plain; charset=UTF-8").append(newLine).append(newLine);
            postBody.append("1.0" + newLine);
            postBody.append("--").append(boundary).append(newLine);
            postBody.append("Content-Disposition: form-data; name=\"device_id\";").append(newLine);
            postBody.append("Content-Type: text/plain; charset=UTF-8").append(newLine).append(newLine);
            postBody.append(App.getPushId() + newLine);
            postBody.append("--").append(boundary).append(newLine);
            postBody.append("Content-Disposition: form-data; name=\"method_version\";").append(newLine);
            postBody.append("Content-Type: text/plain; charset=UTF-8").append(newLine).append(newLine);
            postBody.append("1" + newLine);
            postBody.append("--").append(boundary).append(newLine);
            postBody.append("Content-Disposition: form-data; name=\"worker_id\";").append(newLine);
            postBody.append("Content-Type: text/plain; charset=UTF-8").append(newLine).append(newLine);
            postBody.append(worker.getId() + newLine);
            // The trailing "--" after the last boundary closes the multipart body.
            postBody.append("--").append(boundary).append("--");

            final String postData = postBody.toString();

            // Unlike the JSON calls, no timeouts are set on this connection, so the platform
            // defaults apply.
            endpoint = new URL(URL + "/upload");
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "keep-Alive");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + boundary);
            ds = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low byte of each char, which the ISO-8859-1 decoding above
            // relies on.
            ds.writeBytes(postData);
            ds.flush();
            ds.close();
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] byteBuffer = new byte[1024];
                byte[] byteData = null;
                int nLength = 0;
                // Reads the reply in chunks of up to 1024 bytes until end of stream.
                while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                    baos.write(byteBuffer, 0, nLength);
                }
                byteData = baos.toByteArray();
                baos.close();
                is.close();
                // Decoded with the platform default charset, not explicitly as UTF-8 the way
                // toString does.
                String response = new String(byteData);
                JSONObject whole = new JSONObject(response);
                JSONObject outer = whole.getJSONObject(RESPONSE);
                // Returning from inside try still runs the finally block, so the connection is
                // disconnected.
                return outer.getString(STATUS).equalsIgnoreCase(RESPONSE_OK);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

    /**
     * Saves a document's linked file into the app's files directory and returns its path, or null
     * if the download fails.
     */
    public static String downloadUrl(Document document) {

        String url = document.getLink();
        int count;
        // Example: document 42 whose link ends in "report.pdf" is saved as document_42.pdf under
        // getFilesDir(). The extension is everything from the link's last "."; a link without a
        // "." throws StringIndexOutOfBoundsException here, outside the try, to the caller. An
        // existing file at that path is overwritten.
        String path = App.getAppContext().getFilesDir() + File.separator + "document_" + document.getId() + url.substring(url.lastIndexOf("."));
        try{
            URL urlObj = new URL(url);
            URLConnection connection = urlObj.openConnection();
            connection.connect();
            // download the file
            InputStream input = new BufferedInputStream(urlObj.openStream(), 8192);

            // Output stream
            OutputStream output = new FileOutputStream(path);

            byte data[] = new byte[1012];

            // Copies chunk by chunk until end of stream, writing only the count each read
            // returned.
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
            // closing streams
            output.close();
            input.close();

        }catch(Exception e){
            // Any failure turns the result into null; a partly written file is left at the path.
            path = null;
        }

        return path;
    }

    /**
     * Reads a whole file into a byte array sized from file.length(), cast to int; returns null if
     * the file is missing or reading fails.
     */
    public static byte[] getBytesFromFile(File file) {
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            // One read call fills the array from offset 0.
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bytes;
    }

    /**
     * Reads the stream to its end and decodes it as UTF-8; the stream is closed in finally even
     * when reading throws. An empty stream gives an empty string.
     */
    public static String toString(InputStream inputStream) throws IOException {
        try {
            byte[] bytes = readAllBytes(inputStream);
            return new String(bytes, "UTF-8");
        } finally {
            inputStream.close();
        }
    }

    /**
     * Copies until end of input and returns the number of bytes copied; neither stream is closed
     * or flushed. Example: reads of 4096, 4096 and 1808 bytes return 10000.
     */
    public static int copyAllBytes(InputStream in, OutputStream out)  throws IOException {
        byte[] buffer = new byte[4096];
        int count = 0;

        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
            count += n;
        }
        return count;
    }


    /**
     * Buffers the whole stream in memory through copyAllBytes; closing the stream is left to the
     * caller, as toString does. An empty stream gives a zero-length array.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copyAllBytes(inputStream, bos);
        return bos.toByteArray();
    }

}
