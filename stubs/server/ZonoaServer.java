// The server stand-in for tests and the start command: not the app's real server (see below).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Zonoa app's server, for the tests and the start command; it is not the real
 * server. It serves the routes of com.quatetia.zonoa.network.ApiService on 127.0.0.1, reads its
 * content (roles, classes, jobs, subjects, modes, questions, summaries, subscriptions, prices)
 * from content.json, and keeps accounts, tokens, scores, invitations, notifications, suggestions,
 * contacts, pictures and payments in memory. Recovery codes are printed on stdout in place of an
 * SMS. A payment gets paid only through markPaid(slug), a Java call that no route reaches.
 * Every error answers {"message", "status_code"}; registration errors add "errors".
 */
public class ZonoaServer {
    private static final String[] BOOT_KEYS = {"roles", "jobs", "classes"};
    private static final String[] CONTENT_KEYS = {"subscriptions", "disciplines", "prices", "modes",
            "class_disciplines", "summary_class_disciplines", "summaries", "summary_medias",
            "question_class_disciplines", "questions", "question_medias", "choices", "medias"};
    private static final String TYPE_PATH = "api/(students|tutors|members)";

    private final HttpServer mHttp;
    private final JsonObject mContent;
    private final List<Route> mRoutes = new ArrayList<>();
    private final SecureRandom mRandom = new SecureRandom();
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();

    // In-memory state, guarded by this object.
    private final List<Account> mAccounts = new ArrayList<>();
    private final Map<String, Account> mTokens = new HashMap<>();
    private final Map<String, String> mRecoveryCodes = new HashMap<>();
    private final List<JsonObject> mScores = new ArrayList<>();
    private final List<Invitation> mInvitations = new ArrayList<>();
    private final List<Notification> mNotifications = new ArrayList<>();
    private final List<JsonObject> mSuggestions = new ArrayList<>();
    private final Map<Account, Map<String, String>> mContacts = new HashMap<>();
    private final Map<String, Payment> mPayments = new HashMap<>();
    private final Map<Integer, byte[]> mPictures = new HashMap<>();
    private int mLastId = 0;

    private ZonoaServer(int _port) throws IOException {
        InputStream seed = ZonoaServer.class.getResourceAsStream("/server/content.json");
        if (seed == null) {
            throw new IOException("server/content.json is not on the classpath");
        }
        try (InputStreamReader reader = new InputStreamReader(seed, StandardCharsets.UTF_8)) {
            mContent = JsonParser.parseReader(reader).getAsJsonObject();
        }
        declareRoutes();
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", _port), 0);
        mHttp.createContext("/", this::handle);
        mHttp.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static ZonoaServer start(int _port) throws IOException {
        return new ZonoaServer(_port);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
    }

    public void stop() {
        mHttp.stop(0);
    }

    /** Marks a subscription payment as paid, as the payment operator would. */
    public synchronized void markPaid(String _paymentSlug) {
        if (!mPayments.containsKey(_paymentSlug)) {
            throw new IllegalArgumentException("no payment " + _paymentSlug);
        }
        mPayments.get(_paymentSlug).mPaid = true;
    }

    /** The last recovery code "sent" to this phone, or null. */
    public synchronized String lastRecoveryCode(String _phone) {
        return mRecoveryCodes.get(_phone);
    }

    /** The contacts this user has sent, phone number to name (empty if none). */
    public synchronized Map<String, String> contactsOf(String _username) {
        Account account = find(a -> a.mUsername.equalsIgnoreCase(_username));
        return new HashMap<>(mContacts.getOrDefault(account, new HashMap<>()));
    }

    public static void main(String[] _args) throws Exception {
        ZonoaServer server = start(_args.length > 0 ? Integer.parseInt(_args[0]) : 8080);
        System.out.println("Zonoa server stand-in listening on " + server.getUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    //////////////////////////////////////////////
    //                 ROUTES
    //////////////////////////////////////////////

    private void declareRoutes() {
        route("GET", "api/boot", false, r -> pick(BOOT_KEYS));
        route("GET", "api/content", true, r -> pick(CONTENT_KEYS));
        route("POST", "api/login", false, this::login);
        route("POST", "api/login/google", false, r -> {
            throw new ApiError(501, "La connexion avec Google n'est pas disponible.", null);
        });
        route("POST", TYPE_PATH, false, this::register);
        route("GET", TYPE_PATH + "/([^/]+)", true, r -> userReply(owned(r, typeOf(r.arg(0)), r.arg(1))));
        route("PUT", TYPE_PATH + "/([^/]+)", true, this::updateProfile);
        route("PUT", "api/students/([^/]+)/classe", true, this::updateForm);
        route("PUT", "api/users/([^/]+)/password", true, this::updatePassword);
        route("POST", "api/users/([^/]+)/picture", true, this::uploadPicture);
        route("POST", "api/password/recover", false, this::recoverPassword);
        route("POST", "api/password/reset", false, this::resetPassword);
        route("POST", "api/scores", true, this::receiveScores);
        route("GET", "api/users/([^/]+)/ranking", true, this::ranking);
        route("POST", "api/invitations", true, this::sendInvitation);
        route("PUT", "api/invitations/([^/]+)", true, this::acceptInvitation);
        route("GET", "api/tutors/([^/]+)/invitations", true, this::listInvitations);
        route("GET", "api/notifications", true, this::deliverNotifications);
        route("POST", "api/suggestions", true, this::receiveSuggestion);
        route("POST", "api/contacts", true, this::receiveContacts);
        route("POST", "api/subscriptions", true, this::subscribe);
        route("POST", "api/subscriptions/([^/]+)/confirm", true, this::confirmSubscription);
    }

    /** Logs in by username or e-mail. */
    private JsonObject login(Request _r) {
        String login = _r.field("login");
        String password = _r.field("password");
        check(!isBlank(login) && !isBlank(password), 422, "L'identifiant et le mot de passe sont requis.");
        Account account = find(a -> (login.equalsIgnoreCase(a.mUsername) || login.equalsIgnoreCase(a.mEmail))
                && password.equals(a.mPassword));
        check(account != null, 401, "Identifiant ou mot de passe incorrect.");
        return tokenReply(account);
    }

    private JsonObject register(Request _r) {
        Account account = new Account();
        account.mType = typeOf(_r.arg(0));
        checkProfile(_r, account);
        account.mId = ++mLastId;
        account.mSlug = _r.field("username").trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + "-" + account.mId;
        account.mPassword = _r.field("password");
        applyProfile(_r, account);
        mAccounts.add(account);
        return tokenReply(account);
    }

    private JsonObject updateProfile(Request _r) {
        Account account = owned(_r, typeOf(_r.arg(0)), _r.arg(1));
        checkProfile(_r, account);
        applyProfile(_r, account);
        return userReply(account);
    }

    private JsonObject updateForm(Request _r) {
        Account account = owned(_r, "student", _r.arg(0));
        check(row("classes", toInt(_r.field("classe_id"))) != null, 422, "La classe choisie n'existe pas.");
        account.mForm = toInt(_r.field("classe_id"));
        return userReply(account);
    }

    private JsonObject updatePassword(Request _r) {
        Account account = owned(_r, null, _r.arg(0));
        check(account.mPassword.equals(_r.field("current_password")), 422, "Le mot de passe actuel est incorrect.");
        account.mPassword = newPassword(_r);
        return userReply(account);
    }

    /** Stores the picture and lists it first in the user's user_medias, which the app reads at [0]. */
    private JsonObject uploadPicture(Request _r) {
        Account account = owned(_r, null, _r.arg(0));
        Map<String, Request.Part> parts = _r.multipart();
        Request.Part file = parts.get("file");
        check(file != null && file.mData.length > 0, 422, "Aucune image reçue.");
        String name = parts.containsKey("name") ? new String(parts.get("name").mData, StandardCharsets.UTF_8) : file.mFileName;
        name = isBlank(name) ? "picture" : name.trim();
        int mediaId = ++mLastId;
        mPictures.put(mediaId, file.mData);
        JsonObject media = obj("id", mediaId, "name", name, "path", "/medias/users/" + account.mSlug + "/" + mediaId + "-" + name);
        JsonArray medias = new JsonArray();
        medias.add(obj("id", ++mLastId, "name", name, "media", media));
        medias.addAll(account.mMedias);
        account.mMedias = medias;
        return userReply(account);
    }

    private JsonObject recoverPassword(Request _r) {
        String phone = _r.field("phone");
        check(phone != null && phone.matches("\\d{8}"), 422, "Le numéro de téléphone doit contenir 8 chiffres.");
        check(find(a -> phone.equals(a.mPhone)) != null, 404, "Aucun compte n'est associé au numéro " + phone + ".");
        String code = String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000));
        mRecoveryCodes.put(phone, code);
        // The SMS gateway's stand-in.
        System.out.println("[SMS to " + phone + "] Zonoa : votre code de récupération est " + code);
        return message(200, "Un code de récupération a été envoyé au " + phone + ".");
    }

    private JsonObject resetPassword(Request _r) {
        String phone = _r.field("phone");
        String code = mRecoveryCodes.get(phone);
        check(code != null && code.equals(_r.field("code")), 422, "Le code de récupération est invalide.");
        Account account = find(a -> phone.equals(a.mPhone));
        check(account != null, 404, "Aucun compte n'est associé au numéro " + phone + ".");
        account.mPassword = newPassword(_r);
        mRecoveryCodes.remove(phone);
        return message(200, "Votre mot de passe a été réinitialisé.");
    }

    /** Stores the caller's games: {"parts":[{mode, level, class_discipline, player, score, ...}]}. */
    private JsonObject receiveScores(Request _r) {
        JsonElement parts = _r.json().get("parts");
        check(parts != null && parts.isJsonArray(), 422, "Aucune partie reçue.");
        List<JsonObject> received = new ArrayList<>();
        for (JsonElement element : parts.getAsJsonArray()) {
            JsonObject part = element.getAsJsonObject();
            check(intOf(part, "player") == _r.mAccount.mId, 403, "Ces scores appartiennent à un autre joueur.");
            check(row("modes", intOf(part, "mode")) != null, 422, "Mode de jeu inconnu.");
            check(isNull(part.get("class_discipline")) || row("class_disciplines", intOf(part, "class_discipline")) != null,
                    422, "Matière inconnue.");
            check(intOf(part, "score") >= 0 && intOf(part, "score") <= intOf(part, "questions_number"), 422, "Score invalide.");
            received.add(part);
        }
        mScores.addAll(received);
        return message(200, received.size() + " partie(s) enregistrée(s).");
    }

    /**
     * For each subject and mode the player has played: his average score and his rank among the
     * players of that subject and mode. Games without a class discipline count as general culture.
     */
    private JsonObject ranking(Request _r) {
        Account player = find(a -> a.mSlug.equals(_r.arg(0)));
        check(player != null, 404, "Utilisateur introuvable.");
        check(player == _r.mAccount || follows(_r.mAccount, player), 403, "Accès refusé.");
        // subject id -> mode id -> player id -> {sum, count}
        Map<Integer, Map<Integer, Map<Integer, double[]>>> totals = new TreeMap<>();
        Set<Integer> players = new HashSet<>();
        for (JsonObject part : mScores) {
            int subjectId = isNull(part.get("class_discipline")) ? 0
                    : intOf(row("class_disciplines", intOf(part, "class_discipline")), "discipline_id");
            double[] total = totals.computeIfAbsent(subjectId, k -> new TreeMap<>())
                    .computeIfAbsent(intOf(part, "mode"), k -> new HashMap<>())
                    .computeIfAbsent(intOf(part, "player"), k -> new double[2]);
            total[0] += intOf(part, "score");
            total[1]++;
            players.add(intOf(part, "player"));
        }
        JsonArray subjects = new JsonArray();
        for (Map.Entry<Integer, Map<Integer, Map<Integer, double[]>>> subject : totals.entrySet()) {
            JsonArray modes = new JsonArray();
            for (Map.Entry<Integer, Map<Integer, double[]>> mode : subject.getValue().entrySet()) {
                double[] own = mode.getValue().get(player.mId);
                if (own == null) {
                    continue;
                }
                int rank = 1;
                for (double[] other : mode.getValue().values()) {
                    rank += other[0] / other[1] > own[0] / own[1] ? 1 : 0;
                }
                JsonObject modeJson = row("modes", mode.getKey()).deepCopy();
                modeJson.add("ranking", obj("rank", rank, "score", (float) (own[0] / own[1])));
                modes.add(modeJson);
            }
            if (modes.size() > 0) {
                JsonObject subjectJson = subject.getKey() == 0 ? obj("id", 0, "name", "Culture Générale", "slug", "general")
                        : row("disciplines", subject.getKey()).deepCopy();
                subjectJson.add("modes", modes);
                subjects.add(subjectJson);
            }
        }
        return obj("disciplines", subjects, "nb_users", players.size());
    }

    /** A tutor invites a student by username; the student gets an "Invitation" notification. */
    private JsonObject sendInvitation(Request _r) {
        Account tutor = _r.mAccount;
        check("tutor".equals(tutor.mType), 403, "Seul un tuteur peut inviter un élève.");
        String username = _r.field("username");
        check(!isBlank(username), 422, "Le pseudo de l'élève est requis.");
        Account student = find(a -> "student".equals(a.mType) && a.mUsername.equalsIgnoreCase(username.trim()));
        check(student != null, 404, "Aucun élève ne porte le pseudo " + username.trim() + ".");
        for (Invitation invitation : mInvitations) {
            check(invitation.mTutor != tutor || invitation.mStudent != student, 422, "Cet élève a déjà été invité.");
        }
        Invitation invitation = new Invitation();
        invitation.mSlug = "inv-" + randomHex();
        invitation.mTutor = tutor;
        invitation.mStudent = student;
        mInvitations.add(invitation);
        Notification notification = new Notification();
        notification.mUser = student;
        notification.mJson = obj("id", ++mLastId, "notification_type", obj("id", 1, "name", "Invitation"),
                "content", tutor.mFirstname + " " + tutor.mLastname + " (" + tutor.mUsername + ") souhaite suivre vos résultats.",
                "extra", invitation.mSlug, "created_at", date(0), "read", false);
        mNotifications.add(notification);
        return message(200, "Invitation envoyée à " + student.mUsername + ".");
    }

    private JsonObject acceptInvitation(Request _r) {
        Invitation invitation = null;
        for (Invitation candidate : mInvitations) {
            invitation = candidate.mSlug.equals(_r.arg(0)) ? candidate : invitation;
        }
        check(invitation != null, 404, "Invitation introuvable.");
        check(invitation.mStudent == _r.mAccount, 403, "Cette invitation ne vous est pas adressée.");
        check("1".equals(_r.field("confirmed")), 422, "Le champ confirmed doit valoir 1.");
        invitation.mConfirmed = 1;
        return message(200, "Invitation acceptée.");
    }

    private JsonObject listInvitations(Request _r) {
        Account tutor = owned(_r, "tutor", _r.arg(0));
        JsonArray invitations = new JsonArray();
        for (Invitation invitation : mInvitations) {
            if (invitation.mTutor == tutor) {
                Account student = invitation.mStudent;
                invitations.add(obj("confirmed", invitation.mConfirmed, "slug", invitation.mSlug,
                        "student", obj("school", student.mSchool, "classe_id", student.mForm, "user", userJson(student))));
            }
        }
        return obj("invitations", invitations);
    }

    /** The caller's notifications not delivered yet; each one is delivered once. */
    private JsonObject deliverNotifications(Request _r) {
        JsonArray notifications = new JsonArray();
        for (Notification notification : mNotifications) {
            if (notification.mUser == _r.mAccount && !notification.mDelivered) {
                notification.mDelivered = true;
                notifications.add(notification.mJson);
            }
        }
        return obj("notifications", notifications);
    }

    private JsonObject receiveSuggestion(Request _r) {
        check(String.valueOf(_r.mAccount.mId).equals(_r.field("user_id")), 403, "Accès refusé.");
        check(!isBlank(_r.field("content")), 422, "La suggestion est vide.");
        mSuggestions.add(obj("user_id", _r.mAccount.mId, "content", _r.field("content").trim(), "created_at", date(0)));
        return message(200, "Merci pour votre suggestion.");
    }

    /** Stores the caller's contacts, {"contacts":[{name, phone}]}, by phone number. */
    private JsonObject receiveContacts(Request _r) {
        JsonElement contacts = _r.json().get("contacts");
        check(contacts != null && contacts.isJsonArray(), 422, "Aucun contact reçu.");
        Map<String, String> stored = mContacts.computeIfAbsent(_r.mAccount, k -> new LinkedHashMap<>());
        for (JsonElement element : contacts.getAsJsonArray()) {
            JsonObject contact = element.getAsJsonObject();
            if (!isNull(contact.get("phone"))) {
                stored.put(contact.get("phone").getAsString(), isNull(contact.get("name")) ? "" : contact.get("name").getAsString());
            }
        }
        return message(200, stored.size() + " contact(s) enregistré(s).");
    }

    /** Opens a pending payment for a price, for the user named by username, paid by the caller. */
    private JsonObject subscribe(Request _r) {
        check(String.valueOf(_r.mAccount.mId).equals(_r.field("user_id")), 403, "Accès refusé.");
        JsonObject price = row("prices", toInt(_r.field("price_id")));
        check(price != null, 422, "Tarif inconnu.");
        check(!isBlank(_r.field("username")), 422, "Le pseudo du bénéficiaire est requis.");
        String username = _r.field("username").trim();
        Account beneficiary = find(a -> a.mUsername.equalsIgnoreCase(username));
        check(beneficiary != null, 404, "Aucun utilisateur ne porte le pseudo " + username + ".");
        check(_r.field("phone") != null && _r.field("phone").matches("\\d{8}"), 422, "Le numéro de téléphone doit contenir 8 chiffres.");
        String paymentType = _r.field("payment_type");
        check("FLOOZ".equals(paymentType) || "TMONEY".equals(paymentType), 422, "Moyen de paiement inconnu.");
        Payment payment = new Payment();
        payment.mSlug = "pay-" + randomHex();
        payment.mPayer = _r.mAccount;
        payment.mBeneficiary = beneficiary;
        payment.mPrice = price;
        payment.mPaymentType = paymentType;
        mPayments.put(payment.mSlug, payment);
        return paymentReply(payment);
    }

    /** Answers "pending" until the payment is paid; then the beneficiary subscribes for the price's days. */
    private JsonObject confirmSubscription(Request _r) {
        Payment payment = mPayments.get(_r.arg(0));
        check(payment != null, 404, "Paiement introuvable.");
        check(payment.mPayer == _r.mAccount, 403, "Accès refusé.");
        check(payment.mPaid, 402, "Le paiement est toujours en attente.");
        if (!payment.mApplied) {
            payment.mBeneficiary.mSubscriber = 1;
            payment.mBeneficiary.mSubscriberEnd = date(intOf(payment.mPrice, "duration"));
            payment.mApplied = true;
        }
        return paymentReply(payment);
    }

    //////////////////////////////////////////////
    //                 HELPERS
    //////////////////////////////////////////////

    /** Checks a registration or a profile update; answers 422 with the errors by field. */
    private void checkProfile(Request _r, Account _self) {
        JsonObject errors = obj("username", new JsonArray(), "phone", new JsonArray());
        for (String key : new String[]{"firstname", "lastname", "username", "phone"}) {
            if (isBlank(_r.field(key))) {
                error(errors, key, "Le champ " + key + " est requis.");
            }
        }
        String username = isBlank(_r.field("username")) ? null : _r.field("username").trim();
        String phone = _r.field("phone");
        String email = isBlank(_r.field("email")) ? null : _r.field("email").trim();
        if (username != null && username.length() < 3) {
            error(errors, "username", "Le pseudo doit contenir au moins 3 caractères.");
        }
        if (phone != null && !phone.matches("\\d{8}")) {
            error(errors, "phone", "Le numéro de téléphone doit contenir 8 chiffres.");
        }
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            error(errors, "email", "L'adresse e-mail n'est pas valide.");
        }
        for (Account other : mAccounts) {
            if (other != _self && username != null && username.equalsIgnoreCase(other.mUsername)) {
                error(errors, "username", "Le pseudo " + username + " est déjà utilisé.");
            }
            if (other != _self && phone != null && phone.equals(other.mPhone)) {
                error(errors, "phone", "Le numéro " + phone + " est déjà utilisé.");
            }
            if (other != _self && email != null && email.equalsIgnoreCase(other.mEmail)) {
                error(errors, "email", "L'adresse e-mail " + email + " est déjà utilisée.");
            }
        }
        if (_self.mId == 0) {
            String password = _r.field("password");
            if (password == null || password.length() < 4) {
                error(errors, "password", "Le mot de passe doit contenir au moins 4 caractères.");
            } else if (!password.equals(_r.field("password_confirm"))) {
                error(errors, "password", "Les mots de passe ne correspondent pas.");
            }
        }
        if ("student".equals(_self.mType) && row("classes", toInt(_r.field("classe_id"))) == null) {
            error(errors, "classe_id", "La classe choisie n'existe pas.");
        }
        if (_r.field("job") != null && toInt(_r.field("job")) != 0 && row("jobs", toInt(_r.field("job"))) == null) {
            error(errors, "job", "La profession choisie n'existe pas.");
        }
        for (Map.Entry<String, JsonElement> entry : errors.entrySet()) {
            check(entry.getValue().getAsJsonArray().size() == 0, 422, "Les données fournies ne sont pas valides.", errors);
        }
    }

    private void applyProfile(Request _r, Account _account) {
        _account.mFirstname = _r.field("firstname").trim();
        _account.mLastname = _r.field("lastname").trim();
        _account.mUsername = _r.field("username").trim();
        _account.mPhone = _r.field("phone");
        _account.mEmail = isBlank(_r.field("email")) ? null : _r.field("email").trim();
        if ("student".equals(_account.mType)) {
            _account.mForm = toInt(_r.field("classe_id"));
            _account.mSchool = isBlank(_r.field("school")) ? null : _r.field("school").trim();
        } else if (_r.field("job") != null) {
            _account.mJob = toInt(_r.field("job"));
        }
    }

    private String newPassword(Request _r) {
        String password = _r.field("password");
        check(password != null && password.length() >= 4, 422, "Le mot de passe doit contenir au moins 4 caractères.");
        check(password.equals(_r.field("password_confirm")), 422, "Les mots de passe ne correspondent pas.");
        return password;
    }

    /** The account with this slug (and type, if given); it must be the caller's own. */
    private Account owned(Request _r, String _type, String _slug) {
        Account account = find(a -> a.mSlug.equals(_slug) && (_type == null || _type.equals(a.mType)));
        check(account != null, 404, "Utilisateur introuvable.");
        check(account == _r.mAccount, 403, "Accès refusé.");
        return account;
    }

    private boolean follows(Account _tutor, Account _student) {
        for (Invitation invitation : mInvitations) {
            if (invitation.mTutor == _tutor && invitation.mStudent == _student && invitation.mConfirmed == 1) {
                return true;
            }
        }
        return false;
    }

    private Account find(Predicate<Account> _filter) {
        for (Account account : mAccounts) {
            if (_filter.test(account)) {
                return account;
            }
        }
        return null;
    }

    /** The row of a content list with this id, or null. */
    private JsonObject row(String _list, int _id) {
        for (JsonElement element : mContent.getAsJsonArray(_list)) {
            if (element.getAsJsonObject().get("id").getAsInt() == _id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject pick(String[] _keys) {
        JsonObject reply = new JsonObject();
        for (String key : _keys) {
            reply.add(key, mContent.get(key));
        }
        return reply;
    }

    /** The user as the app reads it (UserInfos). */
    private JsonObject userJson(Account _account) {
        JsonObject user = obj("id", _account.mId, "slug", _account.mSlug, "firstname", _account.mFirstname,
                "lastname", _account.mLastname, "username", _account.mUsername, "email", _account.mEmail,
                "phone", _account.mPhone, "userable_type", _account.mType,
                _account.mType, "student".equals(_account.mType) ? obj("classe_id", _account.mForm, "school", _account.mSchool)
                        : obj("job", _account.mJob),
                "subscriber", _account.mSubscriber, "subscriber_end_at", _account.mSubscriberEnd);
        // The app reads user_medias[0] whenever the key is present, so an empty list is left out.
        if (_account.mMedias.size() > 0) {
            user.add("user_medias", _account.mMedias);
        }
        return user;
    }

    private JsonObject userReply(Account _account) {
        return obj("user", userJson(_account));
    }

    private JsonObject tokenReply(Account _account) {
        String token = randomHex() + randomHex() + randomHex() + randomHex();
        mTokens.put(token, _account);
        return obj("token", token, "user", userJson(_account));
    }

    private JsonObject paymentReply(Payment _payment) {
        JsonObject subscription = row("subscriptions", intOf(_payment.mPrice, "subscription_id"));
        return obj("slug", _payment.mSlug, "amount", _payment.mPrice.get("amount").getAsString(),
                "payment_type", _payment.mPaymentType,
                "description", subscription.get("name").getAsString() + ", " + intOf(_payment.mPrice, "duration")
                        + " jours, pour " + _payment.mBeneficiary.mUsername);
    }

    private static JsonObject message(int _status, String _message) {
        return obj("message", _message, "status_code", _status);
    }

    /** A JSON object from keys and values (JSON elements, numbers, booleans or strings; nulls are left out). */
    private static JsonObject obj(Object... _keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < _keysAndValues.length; i += 2) {
            String key = (String) _keysAndValues[i];
            Object value = _keysAndValues[i + 1];
            if (value instanceof JsonElement) {
                object.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty(key, (Boolean) value);
            } else if (value != null) {
                object.addProperty(key, value.toString());
            }
        }
        return object;
    }

    private static void error(JsonObject _errors, String _field, String _message) {
        if (!_errors.has(_field)) {
            _errors.add(_field, new JsonArray());
        }
        _errors.getAsJsonArray(_field).add(_message);
    }

    private static void check(boolean _ok, int _status, String _message) {
        check(_ok, _status, _message, null);
    }

    private static void check(boolean _ok, int _status, String _message, JsonObject _errors) {
        if (!_ok) {
            throw new ApiError(_status, _message, _errors);
        }
    }

    /** Now plus some days, in the format the app parses ("yyyy-MM-dd HH:mm:ss"). */
    private static String date(int _plusDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, _plusDays);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE).format(calendar.getTime());
    }

    private String randomHex() {
        return String.format(Locale.ROOT, "%08x", mRandom.nextInt());
    }

    private static String typeOf(String _path) {
        return _path.substring(0, _path.length() - 1);
    }

    private static int intOf(JsonObject _object, String _key) {
        try {
            return _object.get(_key).getAsInt();
        } catch (RuntimeException _e) {
            throw new ApiError(422, "Le champ " + _key + " doit être un nombre.", null);
        }
    }

    private static int toInt(String _value) {
        try {
            return Integer.parseInt(_value.trim());
        } catch (RuntimeException _e) {
            return -1;
        }
    }

    private static boolean isNull(JsonElement _element) {
        return _element == null || _element.isJsonNull();
    }

    private static boolean isBlank(String _value) {
        return _value == null || _value.trim().isEmpty();
    }

    //////////////////////////////////////////////
    //                 HTTP
    //////////////////////////////////////////////

    private void route(String _method, String _path, boolean _auth, Action _action) {
        mRoutes.add(new Route(_method, Pattern.compile("/" + _path), _auth, _action));
    }

    private void handle(HttpExchange _exchange) throws IOException {
        int status = 200;
        JsonObject body;
        try {
            Request request = new Request(_exchange);
            synchronized (this) {
                body = dispatch(request);
            }
        } catch (ApiError _e) {
            status = _e.mStatus;
            body = message(_e.mStatus, _e.getMessage());
            if (_e.mErrors != null) {
                body.add("errors", _e.mErrors);
            }
        } catch (RuntimeException _e) {
            _e.printStackTrace();
            status = 500;
            body = message(500, "Erreur interne du serveur.");
        }
        byte[] bytes = mGson.toJson(body).getBytes(StandardCharsets.UTF_8);
        _exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        _exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = _exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Finds the route, checks the token where the route needs one, and runs it. */
    private JsonObject dispatch(Request _r) {
        boolean pathKnown = false;
        for (Route route : mRoutes) {
            Matcher matcher = route.mPattern.matcher(_r.mPath);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (route.mMethod.equals(_r.mMethod)) {
                for (int i = 1; i <= matcher.groupCount(); i++) {
                    _r.mArgs.add(matcher.group(i));
                }
                if (route.mAuth) {
                    String header = _r.header("Authorization");
                    _r.mAccount = header != null && header.startsWith("Bearer ") ? mTokens.get(header.substring(7)) : null;
                    check(_r.mAccount != null, 401, "Non authentifié : jeton absent ou invalide.");
                }
                return route.mAction.apply(_r);
            }
        }
        throw pathKnown ? new ApiError(405, "Méthode non autorisée.", null) : new ApiError(404, "Route introuvable.", null);
    }

    interface Action {
        JsonObject apply(Request _request);
    }

    private static class Route {
        final String mMethod;
        final Pattern mPattern;
        final boolean mAuth;
        final Action mAction;

        Route(String _method, Pattern _pattern, boolean _auth, Action _action) {
            mMethod = _method;
            mPattern = _pattern;
            mAuth = _auth;
            mAction = _action;
        }
    }

    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int mStatus;
        final JsonObject mErrors;

        ApiError(int _status, String _message, JsonObject _errors) {
            super(_message);
            mStatus = _status;
            mErrors = _errors;
        }
    }

    static class Account {
        int mId, mForm, mJob, mSubscriber;
        String mSlug, mType, mFirstname, mLastname, mUsername, mEmail, mPhone, mPassword, mSchool, mSubscriberEnd;
        JsonArray mMedias = new JsonArray();
    }

    private static class Invitation {
        String mSlug;
        Account mTutor, mStudent;
        int mConfirmed;
    }

    private static class Notification {
        Account mUser;
        JsonObject mJson;
        boolean mDelivered;
    }

    private static class Payment {
        String mSlug, mPaymentType;
        Account mPayer, mBeneficiary;
        JsonObject mPrice;
        boolean mPaid, mApplied;
    }
}
