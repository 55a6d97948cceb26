/*
 * Everything is kept in memory maps keyed by kid id, device id, token or a composite such as
 * kidsId + "@" + date. The public methods act as the watch side and the handlers as the app side,
 * and all of them lock the one instance. nextId is the one counter behind new reminder, contact,
 * kid, watch and parent ids and bind codes. Any non-empty token header or field counts as signed
 * in; no token is checked against signIn.
 */
package com.torsazo.tickids.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsazo.be.nezha.ReminderProto;
import com.torsazo.be.nezha.TencentImProto;
import com.torsazo.tickids.proto.AppManagementProto;
import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.FitnessGoalProto;
import com.torsazo.tickids.proto.McloudContactProto;
import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.tickids.proto.NezhaCacheProto;
import com.torsazo.tickids.proto.NezhaGrowthPlanProto;
import com.torsazo.tickids.proto.NezhaNotiProto;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.proto.SmsProto;
import com.torsazo.tickids.proto.VpaNotifySettingProto;
import com.torsazo.tickids.proto.NezhaFriendProto;
import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.proto.NezhaLocationProto;
import com.torsazo.tickids.proto.NezhaWatchFriendProto;
import com.torsazo.tickids.proto.WechatProto;
import com.torsazo.tickids.proto.YunxinProto;
import com.google.gson.Gson;

import app.core.DataSourceResponse;
import app.core.FitnessResult;
import app.core.SummaryResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the kids-watch cloud (api.kids.example), which can't be had here. A small HTTP
 * server on 127.0.0.1 that keeps what the app sends (reminders, removed friends, app
 * switches, step goals, messages for the watch, answers to
 * family requests, restore requests, watch settings, notify
 * switches, binds (which make the binder a family member), the family and the watch's
 * contacts, unbinds and manager hand-overs, data-use warnings and the recommended content's
 * switches) and what
 * the watches report (the text messages they received) and what the watches report (their bind codes, their
 * activation, the kids who used them before) and what the watches report (their friends, their apps, the kids' voice
 * queries), and answers from what it keeps. start() points the setting
 * companion.kids.base_url at it. It also stands in for the fitness cloud (fitness.example, the
 * steps, distance and calories the watch uploads), whose setting companion.fitness.base_url
 * start() points here too.
 */
public final class KidsCloud {
    private static KidsCloud instance;

    private final HttpServer server;
    private final Map<String, List<ReminderProto.Reminder>> reminders = new HashMap<>();
    private final Map<String, List<NezhaKidsProto.KidsData>> friends = new HashMap<>();
    private final Map<String, Map<String, AppManagementProto.Application>> apps = new HashMap<>();
    private final Map<String, FitnessGoalProto.FitnessStepsGoal> goals = new HashMap<>();
    private final Map<String, List<NezhaNotiProto.MessageContent>> pushes = new HashMap<>();
    private final Map<String, List<FamilyProto.ApplyingMember>> applying = new HashMap<>();
    private final Map<String, List<FamilyProto.FamilyMember>> members = new HashMap<>();
    private final Map<String, NezhaBindProto.RestoreData> kept = new HashMap<>();
    private final Map<String, NezhaBindProto.RestoreReq> restores = new HashMap<>();
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, SettingProto.Setting> settings = new HashMap<>();
    private final Map<String, NezhaBindProto.ActivationData> activations = new HashMap<>();
    private final Map<String, String> bindCodes = new HashMap<>();
    private final Map<String, List<NezhaBindProto.BindRecord>> bindRecords = new HashMap<>();
    private final Map<String, List<String>> binders = new HashMap<>();
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, AppManagementProto.AppFlowReq> flowWarnings = new HashMap<>();
    private final Map<String, List<SettingProto.ContentItem>> content = new HashMap<>();
    private final Map<String, String> kidOfDevice = new HashMap<>();
    private final Map<String, NezhaKidsProto.KidsData> kidsData = new HashMap<>();
    private final Map<String, List<WechatProto.FollowerData>> followers = new HashMap<>();
    private final Map<String, VpaNotifySettingProto.VpaNotifySetting> notifySettings = new HashMap<>();
    private final Map<String, List<NezhaKidsProto.QueryData>> queries = new HashMap<>();
    private final Map<String, String> qrTickets = new HashMap<>();
    private final Map<String, TencentImProto.TencentImResp> imAccounts = new HashMap<>();
    private final Map<String, String> watchAccounts = new HashMap<>();
    private final Map<String, Boolean> online = new HashMap<>();
    private final Map<String, List<NezhaLocationProto.Point>> track = new HashMap<>();
    private final Map<String, List<McloudContactProto.UploadData>> uploads = new HashMap<>();
    private final Map<String, Long> teamCreated = new HashMap<>();
    private final Map<String, List<String[]>> fitness = new HashMap<>();
    private final Map<String, List<McloudContactProto.Contact>> contacts = new HashMap<>();
    private final Map<String, List<NezhaNotiProto.PushRecord>> records = new HashMap<>();
    private final Map<String, List<SmsProto.SmsRecord>> sms = new HashMap<>();
    private int nextId = 1;

    private KidsCloud() throws IOException {
        // Each answer goes out at once: else its body waits (Nagle) for the app to acknowledge the
        // headers, which it delays. Read when the JVM makes its first HTTP server.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        // Port 0 lets the system pick a free port; start() reads it back to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/reminder", this::reminder);
        server.createContext("/friend", this::friend);
        server.createContext("/app/vpa/management", this::appManagement);
        server.createContext("/app/vpa/flow-data", this::flowData);
        server.createContext("/fitness/goal", this::fitnessGoal);
        server.createContext("/member/request", this::memberRequest);
        // The JDK server sends a request to the context with the longest matching path prefix, so
        // /member/request reaches memberRequest and not member.
        server.createContext("/member", this::member);
        server.createContext("/push/record/timestamp", this::pushRecords);
        server.createContext("/sms/timestamp", this::smsRecords);
        server.createContext("/cloud/contacts", this::cloudContacts);
        server.createContext("/device/unbind/v2", this::unbind);
        server.createContext("/device/transfer", this::transfer);
        server.createContext("/device/restore/summary", this::restoreSummary);
        server.createContext("/device/bind/record/restore", this::restore);
        server.createContext("/cloud/cache", this::cloudCache);
        server.createContext("/settings/vpa/notify", this::notifySetting);
        server.createContext("/settings", this::settings);
        server.createContext("/device/bind-code", this::bindCode);
        // /device/bind-code and /device/bind/record/restore have their own, longer contexts and
        // never reach bind; /device/bind, /device/bind/record and /device/bind/tickids do.
        server.createContext("/device/bind", this::bind);
        server.createContext("/kids/query/data", this::queryData);
        server.createContext("/kids", this::kids);
        server.createContext("/wechat/followers", this::wechatFollowers);
        server.createContext("/wechat/qr-ticket", this::wechatQrTicket);
        server.createContext("/device/activation", this::activation);
        server.createContext("/push/tencent/kids", this::push);
        server.createContext("/tencent/sig/token", this::imSignature);
        server.createContext("/tencent/online/state", this::onlineState);
        server.createContext("/tencent/group/kids-id", this::imGroup);
        server.createContext("/location", this::location);
        server.createContext("/kids/growth-plan", this::growthPlan);
        server.createContext("/cloud/upload", this::cloudUpload);
        server.createContext("/yunxin/team/kids-id", this::yunxinTeam);
        server.createContext("/fitness/data", this::fitnessData);
        server.start();
    }

    /**
     * Starts the cloud once and returns its base URL.
     */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new KidsCloud();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        String url = "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/";
        System.setProperty("companion.kids.base_url", url);
        System.setProperty("companion.fitness.base_url", url);
        return url;
    }

    public static synchronized KidsCloud get() {
        start();
        return instance;
    }

    /**
     * The reminders kept for a kid, as the watch would fetch them.
     */
    public synchronized List<ReminderProto.Reminder> reminders(String kidsId) {
        return new ArrayList<>(reminders.getOrDefault(kidsId, new ArrayList<>()));
    }

    /**
     * Two watches that became friends (the watch side reports this; the app only reads it).
     */
    public synchronized void befriend(NezhaKidsProto.KidsData a, NezhaKidsProto.KidsData b) {
        friends.computeIfAbsent(a.getKidsId(), k -> new ArrayList<>()).add(b);
        friends.computeIfAbsent(b.getKidsId(), k -> new ArrayList<>()).add(a);
    }

    public synchronized List<NezhaKidsProto.KidsData> friends(String kidsId) {
        return new ArrayList<>(friends.getOrDefault(kidsId, new ArrayList<>()));
    }

    private synchronized void friend(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.equals("/friend/all")) {
            String kidsId = query.getOrDefault("kids_id", "");
            reply(exchange, NezhaFriendProto.FriendResp.newBuilder()
                    .addAllKidsDataList(friends(kidsId)).addAllFamilyMemberList(members(kidsId))
                    .addAllContact(contacts.getOrDefault(kidsId, new ArrayList<>()))
                    .addAllApplyingMember(applying(kidsId)).build().toByteArray());
        } else if ("DELETE".equals(exchange.getRequestMethod()) && path.equals("/friend/token")) {
            NezhaWatchFriendProto.WatchFriendResp.Builder resp = NezhaWatchFriendProto.WatchFriendResp.newBuilder();
            String token = exchange.getRequestHeaders().getFirst("token");
            String owner = query.getOrDefault("owner_kids_id", "");
            String friend = query.getOrDefault("friend_kids_id", "");
            if (token == null || token.isEmpty()) {
                resp.setErrCode(401).setErrMsg("not signed in");
            } else if (!unfriend(owner, friend) | !unfriend(friend, owner)) {
                resp.setErrCode(404).setErrMsg("not friends");
            }
            reply(exchange, resp.build().toByteArray());
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private boolean unfriend(String kidsId, String friendId) {
        List<NezhaKidsProto.KidsData> list = friends.getOrDefault(kidsId, new ArrayList<>());
        return list.removeIf(k -> k.getKidsId().equals(friendId));
    }

    /**
     * The apps a kid's watch reports installed, each with its switches ("access", "data_upload").
     */
    public synchronized void reportApp(String kidsId, AppManagementProto.Application app) {
        apps.computeIfAbsent(kidsId, k -> new LinkedHashMap<>()).put(app.getUniqueId(), app);
    }

    public synchronized AppManagementProto.Application app(String kidsId, String uniqueId) {
        return apps.getOrDefault(kidsId, new LinkedHashMap<>()).get(uniqueId);
    }

    private synchronized void appManagement(HttpExchange exchange) throws IOException {
        AppManagementProto.AppManagementResp.Builder resp = AppManagementProto.AppManagementResp.newBuilder();
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else if ("PUT".equals(exchange.getRequestMethod())) {
            AppManagementProto.AppManagementReq req = AppManagementProto.AppManagementReq.parseFrom(body(exchange));
            Map<String, AppManagementProto.Application> kept = apps.computeIfAbsent(req.getKidsId(), k -> new LinkedHashMap<>());
            for (AppManagementProto.Application app : req.getApplicationsList()) {
                kept.put(app.getUniqueId(), app);
            }
            resp.addAllApplications(kept.values());
        } else {
            String kidsId = query(exchange).getOrDefault("kids_id", "");
            resp.addAllApplications(apps.getOrDefault(kidsId, new LinkedHashMap<>()).values());
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * The data-use warning (monthly start day, limit) the parent set for a kid, or null.
     */
    public synchronized AppManagementProto.AppFlowReq flowWarning(String kidsId) {
        return flowWarnings.get(kidsId);
    }

    /**
     * The kid's watch data use: PUT keeps the warning (start day, limit), GET answers it.
     */
    private synchronized void flowData(HttpExchange exchange) throws IOException {
        AppManagementProto.AppFlowResp.Builder resp = AppManagementProto.AppFlowResp.newBuilder();
        String token = exchange.getRequestHeaders().getFirst("token");
        String kidsId = query(exchange).getOrDefault("kids_id", "");
        if (token == null || token.isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else {
            if ("PUT".equals(exchange.getRequestMethod())) {
                AppManagementProto.AppFlowReq req = AppManagementProto.AppFlowReq.parseFrom(body(exchange));
                kidsId = req.getKidsId();
                flowWarnings.put(kidsId, req);
            }
            AppManagementProto.AppFlowReq kept = flowWarnings.get(kidsId);
            if (kept != null) {
                resp.setBeginDate(kept.getBeginDate()).setFlowWarning(kept.getFlowWarning());
            }
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * Content the cloud recommends for a kid's watch, shown in the app's list with its switch.
     */
    public synchronized void recommend(String kidsId, SettingProto.ContentItem item) {
        content.computeIfAbsent(kidsId, k -> new ArrayList<>()).add(item);
    }

    public synchronized List<SettingProto.ContentItem> content(String kidsId) {
        return new ArrayList<>(content.getOrDefault(kidsId, new ArrayList<>()));
    }

    /**
     * The step goal kept for a kid and day (the day's start in milliseconds), or null.
     */
    public synchronized FitnessGoalProto.FitnessStepsGoal goal(String kidsId, long date) {
        return goals.get(kidsId + "@" + date);
    }

    /**
     * The messages the cloud holds for a kid's watch, oldest first.
     */
    public synchronized List<NezhaNotiProto.MessageContent> pushes(String kidsId) {
        return new ArrayList<>(pushes.getOrDefault(kidsId, new ArrayList<>()));
    }

    /**
     * Another parent asks to join a kid's family (binding, from that parent's phone, a watch that
     * has its admin).
     */
    public synchronized void applyToJoin(FamilyProto.ApplyingMember member) {
        applying.computeIfAbsent(member.getKidsId(), k -> new ArrayList<>()).add(member);
    }

    public synchronized List<FamilyProto.ApplyingMember> applying(String kidsId) {
        return new ArrayList<>(applying.getOrDefault(kidsId, new ArrayList<>()));
    }

    public synchronized List<FamilyProto.FamilyMember> members(String kidsId) {
        // Each parent is known in the chat by their chat account.
        List<FamilyProto.FamilyMember> list = new ArrayList<>();
        for (FamilyProto.FamilyMember member : members.getOrDefault(kidsId, new ArrayList<>())) {
            // A member with a token is given the parent's chat account, which imAccount creates on
            // first use and which uses up one nextId. Invited members have an empty token and are
            // left as stored.
            list.add(member.getToken().isEmpty() ? member
                    : member.toBuilder().setAccid(imAccount(member.getToken()).getIdentifier()).build());
        }
        return list;
    }

    /**
     * A parent is in the kid's family without having bound the watch from this app.
     */
    public synchronized void joinFamily(FamilyProto.FamilyMember member) {
        members.computeIfAbsent(member.getKidsId(), k -> new ArrayList<>()).add(member);
    }

    /**
     * The account server knows the session token as this parent's account (wwid); binding names
     * the parent's family entry by it.
     */
    public synchronized void signIn(String token, String wwid) {
        accounts.put(token, wwid);
    }

    /**
     * The numbers the kid's watch may call besides the family.
     */
    public synchronized List<McloudContactProto.Contact> contacts(String kidsId) {
        return new ArrayList<>(contacts.getOrDefault(kidsId, new ArrayList<>()));
    }

    private static int indexOfMember(List<FamilyProto.FamilyMember> list, String wwid) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getWwid().equals(wwid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The family: GET lists it with the open requests to join, POST invites a member, PUT changes
     * a member's details (its role stays), DELETE /member/kick removes one.
     */
    private synchronized void member(HttpExchange exchange) throws IOException {
        FamilyProto.FamilyMemberResp.Builder resp = FamilyProto.FamilyMemberResp.newBuilder();
        String token = exchange.getRequestHeaders().getFirst("token");
        String method = exchange.getRequestMethod();
        Map<String, String> query = query(exchange);
        String kidsId = query.getOrDefault("kids_id", "");
        if (token == null || token.isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else if ("DELETE".equals(method)) {
            List<FamilyProto.FamilyMember> list = members.computeIfAbsent(kidsId, k -> new ArrayList<>());
            int index = indexOfMember(list, query.getOrDefault("member_wwid", ""));
            if (index < 0) {
                resp.setErrCode(404).setErrMsg("no such member");
            } else {
                list.remove(index);
            }
        } else if ("POST".equals(method) || "PUT".equals(method)) {
            FamilyProto.FamilyMember sent = FamilyProto.FamilyMember.parseFrom(body(exchange));
            kidsId = sent.getKidsId();
            List<FamilyProto.FamilyMember> list = members.computeIfAbsent(kidsId, k -> new ArrayList<>());
            int index = indexOfMember(list, sent.getWwid());
            if ("POST".equals(method)) {
                // An invite is stored with an empty token and as FOLLOWER, whatever the body sent.
                list.add(sent.toBuilder().setToken("").setPrivilegeType(FamilyProto.PrivilegeType.FOLLOWER).build());
            } else if (index < 0) {
                resp.setErrCode(404).setErrMsg("no such member");
            } else {
                // PUT keeps the stored token and role, so only the other details change.
                list.set(index, sent.toBuilder().setToken(list.get(index).getToken())
                        .setPrivilegeType(list.get(index).getPrivilegeType()).build());
            }
        }
        // The current family and open requests are returned only when the request succeeded.
        if (resp.getErrCode() == 0) {
            resp.addAllFamilyMemberList(members(kidsId)).addAllApplyingMember(applying(kidsId));
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * The watch's contacts: POST adds one (a new id) or replaces the one of its id, DELETE removes.
     */
    private synchronized void cloudContacts(HttpExchange exchange) throws IOException {
        McloudContactProto.NezhaContactResp.Builder resp = McloudContactProto.NezhaContactResp.newBuilder();
        String token = exchange.getRequestHeaders().getFirst("token");
        Map<String, String> query = query(exchange);
        String kidsId = query.getOrDefault("kids_id", "");
        if (token == null || token.isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else if ("POST".equals(exchange.getRequestMethod())) {
            McloudContactProto.Contact sent = McloudContactProto.Contact.parseFrom(body(exchange));
            kidsId = sent.getKidsId();
            List<McloudContactProto.Contact> list = contacts.computeIfAbsent(kidsId, k -> new ArrayList<>());
            String id = sent.getContactId();
            // An empty id makes a new contact named "contact-" plus nextId; a given id must
            // already exist, and its entry is replaced by moving it to the end of the list.
            if (id.isEmpty()) {
                list.add(sent.toBuilder().setContactId("contact-" + nextId++).build());
            } else if (!list.removeIf(c -> c.getContactId().equals(id))) {
                resp.setErrCode(404).setErrMsg("no such contact");
            } else {
                list.add(sent);
            }
        } else if ("DELETE".equals(exchange.getRequestMethod())) {
            String id = query.getOrDefault("contact_id", "");
            if (!contacts.computeIfAbsent(kidsId, k -> new ArrayList<>()).removeIf(c -> c.getContactId().equals(id))) {
                resp.setErrCode(404).setErrMsg("no such contact");
            }
        }
        resp.addAllContact(contacts(kidsId));
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * The cloud pushed the parents a message about the kid (a watch event it relays).
     */
    public synchronized void pushToParents(String kidsId, NezhaNotiProto.MessageContent content) {
        records.computeIfAbsent(kidsId, k -> new ArrayList<>()).add(NezhaNotiProto.PushRecord.newBuilder()
                .setKidsId(kidsId).setPath(content.getPath()).setContent(content).build());
    }

    /**
     * The messages pushed about a kid since the time asked (milliseconds).
     */
    private synchronized void pushRecords(HttpExchange exchange) throws IOException {
        NezhaNotiProto.PushRecordResp.Builder resp = NezhaNotiProto.PushRecordResp.newBuilder();
        String token = exchange.getRequestHeaders().getFirst("token");
        Map<String, String> query = query(exchange);
        if (token == null || token.isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else {
            long since = Long.parseLong(query.getOrDefault("timestamp", "0"));
            NezhaNotiProto.RecordData.Builder data = NezhaNotiProto.RecordData.newBuilder();
            for (NezhaNotiProto.PushRecord record : records.getOrDefault(query.getOrDefault("kids_id", ""), new ArrayList<>())) {
                // The lower bound is inclusive here (>=), unlike smsRecords, which keeps only
                // records strictly newer than the timestamp.
                if (record.getContent().getTimestamp() >= since) {
                    data.addPushRecord(record);
                }
            }
            resp.setRecordData(data);
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * The kid's watch received a text message (the watch uploads it).
     */
    public synchronized void receiveSms(SmsProto.SmsRecord record) {
        sms.computeIfAbsent(record.getKidsId(), k -> new ArrayList<>()).add(record);
    }

    /**
     * The kid's watch's text messages newer than the time asked.
     */
    private synchronized void smsRecords(HttpExchange exchange) throws IOException {
        SmsProto.SmsRecordResp.Builder resp = SmsProto.SmsRecordResp.newBuilder();
        String token = exchange.getRequestHeaders().getFirst("token");
        Map<String, String> query = query(exchange);
        if (token == null || token.isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else {
            long since = Long.parseLong(query.getOrDefault("timestamp", "0"));
            SmsProto.SmsData.Builder data = SmsProto.SmsData.newBuilder();
            for (SmsProto.SmsRecord record : sms.getOrDefault(query.getOrDefault("kids_id", ""), new ArrayList<>())) {
                if (record.getTimestamp() > since) {
                    data.addSmsRecords(record);
                }
            }
            resp.setSmsData(data);
        }
        reply(exchange, resp.build().toByteArray());
    }

    private String deviceOfKid(String kidsId) {
        for (Map.Entry<String, String> e : kidOfDevice.entrySet()) {
            if (e.getValue().equals(kidsId)) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * The parent (by session token) leaves the kid's watch and family.
     */
    private boolean leave(String token, String kidsId) {
        String deviceId = deviceOfKid(kidsId);
        // Leaving needs the kid's watch to be known and the token to be among its binders; only
        // then is the token's family entry removed.
        if (deviceId == null || !binders.getOrDefault(deviceId, new ArrayList<>()).remove(token)) {
            return false;
        }
        members.getOrDefault(kidsId, new ArrayList<>()).removeIf(m -> m.getToken().equals(token));
        return true;
    }

    private synchronized void unbind(HttpExchange exchange) throws IOException {
        NezhaBindProto.NezhaBindResp.Builder resp = NezhaBindProto.NezhaBindResp.newBuilder();
        NezhaBindProto.UnbindReq req = NezhaBindProto.UnbindReq.parseFrom(body(exchange));
        if (req.getToken().isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else if (!leave(req.getToken(), req.getKidsId())) {
            resp.setErrCode(404).setErrMsg("watch not bound");
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * The manager hands the role to another member (by wwid); with leave=true the manager also
     * leaves the watch.
     */
    private synchronized void transfer(HttpExchange exchange) throws IOException {
        NezhaBindProto.NezhaBindResp.Builder resp = NezhaBindProto.NezhaBindResp.newBuilder();
        NezhaBindProto.TransferReq req = NezhaBindProto.TransferReq.parseFrom(body(exchange));
        boolean leave = Boolean.parseBoolean(query(exchange).get("leave"));
        List<FamilyProto.FamilyMember> list = members.getOrDefault(req.getKidsId(), new ArrayList<>());
        int manager = -1;
        for (int i = 0; i < list.size(); i++) {
            // When several entries match, the last matching ADMIN entry is used.
            if (!req.getToken().isEmpty() && list.get(i).getToken().equals(req.getToken())
                    && list.get(i).getPrivilegeType() == FamilyProto.PrivilegeType.ADMIN) {
                manager = i;
            }
        }
        int target = indexOfMember(list, req.getWwid());
        if (manager < 0) {
            resp.setErrCode(403).setErrMsg("not the manager");
        } else if (target < 0 || target == manager) {
            resp.setErrCode(404).setErrMsg("no such member");
        } else {
            list.set(target, list.get(target).toBuilder().setPrivilegeType(FamilyProto.PrivilegeType.ADMIN).build());
            list.set(manager, list.get(manager).toBuilder().setPrivilegeType(FamilyProto.PrivilegeType.FOLLOWER).build());
            // The new admin's token moves to the front of the watch's binders, because binders and
            // bind read position 0 as the admin.
            List<String> tokens = binders.getOrDefault(deviceOfKid(req.getKidsId()), new ArrayList<>());
            if (tokens.remove(list.get(target).getToken())) {
                tokens.add(0, list.get(target).getToken());
            }
            if (leave) {
                leave(req.getToken(), req.getKidsId());
            }
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * The data kept from an earlier use of a watch by this kid.
     */
    public synchronized void keepData(String kidsId, NezhaBindProto.RestoreData data) {
        kept.put(kidsId, data);
    }

    /**
     * The restore the app asked for this kid, or null.
     */
    public synchronized NezhaBindProto.RestoreReq restoreOf(String kidsId) {
        return restores.get(kidsId);
    }

    /**
     * The watch reports that it has put the kid's data back.
     */
    public synchronized void restoreDone(String kidsId) {
        if (restores.containsKey(kidsId)) {
            // The restore state is read back through /cloud/cache with the key kidsId +
            // "_restore_state". It is set only when a restore was asked for.
            cache.put(kidsId + "_restore_state", "done");
        }
    }

    private synchronized void restoreSummary(HttpExchange exchange) throws IOException {
        NezhaBindProto.NezhaBindResp.Builder resp = NezhaBindProto.NezhaBindResp.newBuilder();
        NezhaBindProto.RestoreData data = kept.get(query(exchange).getOrDefault("kids_id", ""));
        if (data == null) {
            resp.setErrCode(404).setErrMsg("nothing kept");
        } else {
            resp.setRestoreData(data);
        }
        reply(exchange, resp.build().toByteArray());
    }

    private synchronized void restore(HttpExchange exchange) throws IOException {
        NezhaBindProto.NezhaBindResp.Builder resp = NezhaBindProto.NezhaBindResp.newBuilder();
        NezhaBindProto.RestoreReq req = NezhaBindProto.RestoreReq.parseFrom(body(exchange));
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else if (!kept.containsKey(req.getKidsId()) || deviceOfCode(req.getBindCode()) == null) {
            resp.setErrCode(404).setErrMsg("nothing kept");
        } else {
            restores.put(req.getKidsId(), req);
            // The restoring parent is bound to the watch, which is the restored kid's again, and is
            // in the kid's family as binding makes them (the admin when first).
            String deviceId = deviceOfCode(req.getBindCode());
            List<String> tokens = binders.computeIfAbsent(deviceId, k -> new ArrayList<>());
            if (!tokens.contains(token)) {
                tokens.add(token);
            }
            joinAsBinder(req.getKidsId(), tokens, token, "", "");
            kidOfDevice.put(deviceId, req.getKidsId());
            teamCreated.putIfAbsent(req.getKidsId(), System.currentTimeMillis());
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * The watch settings kept for a kid, or null.
     */
    public synchronized SettingProto.Setting setting(String kidsId) {
        return settings.get(kidsId);
    }

    /**
     * Settings a kid's watch started with (as it reports them when first bound).
     */
    public synchronized void reportSetting(SettingProto.Setting setting) {
        settings.put(setting.getKidsId(), setting);
    }

    /**
     * A watch comes online with its SIM: the cloud gives it a bind code (16 letters and digits),
     * which the watch and the app show.
     */
    public synchronized String activateWatch(String deviceId, String imei, String phone) {
        activations.put(deviceId, NezhaBindProto.ActivationData.newBuilder().setImei(imei).setPhone(phone).build());
        // The code is hashCode() * 31 + nextId, as 16 hex digits. For example, a hash of 1 with
        // nextId 1 gives 32, which is 0000000000000020; a negative sum prints in two's complement
        // form.
        String code = String.format("%016X", (long) deviceId.hashCode() * 31 + nextId++);
        bindCodes.put(deviceId, code);
        return code;
    }

    /**
     * The watch is set up for this kid: its first binding gives the kid this id.
     */
    public synchronized void setUpFor(String deviceId, String kidsId) {
        kidOfDevice.putIfAbsent(deviceId, kidsId);
    }

    /**
     * A kid who used this watch before (the watch's history, offered for a restore on bind).
     */
    public synchronized void keepBindRecord(String deviceId, NezhaBindProto.BindRecord record) {
        bindRecords.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(record);
    }

    /**
     * The session tokens of the parents bound to this watch, the admin first.
     */
    public synchronized List<String> binders(String deviceId) {
        return new ArrayList<>(binders.getOrDefault(deviceId, new ArrayList<>()));
    }

    /**
     * The profile the app saved for a kid, or null.
     */
    public synchronized NezhaKidsProto.KidsData kid(String kidsId) {
        return kidsData.get(kidsId);
    }

    private synchronized void kids(HttpExchange exchange) throws IOException {
        NezhaKidsProto.KidsResp.Builder resp = NezhaKidsProto.KidsResp.newBuilder();
        String token = exchange.getRequestHeaders().getFirst("token");
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals("/kids")) {
            resp.setErrCode(404).setErrMsg("not found");
        } else if (token == null || token.isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else {
            NezhaKidsProto.KidsData data = NezhaKidsProto.KidsData.parseFrom(body(exchange));
            kidsData.put(data.getKidsId(), data);
            resp.setKidsData(data);
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * The kid asked the watch's voice assistant something (the watch reports it).
     */
    public synchronized void asked(String kidsId, String query, long timestamp) {
        queries.computeIfAbsent(kidsId, k -> new ArrayList<>()).add(NezhaKidsProto.QueryData.newBuilder()
                .setQuery(query).setTimestamp(timestamp).build());
    }

    private synchronized void queryData(HttpExchange exchange) throws IOException {
        NezhaKidsProto.KidsResp.Builder resp = NezhaKidsProto.KidsResp.newBuilder();
        String token = exchange.getRequestHeaders().getFirst("token");
        Map<String, String> query = query(exchange);
        if (token == null || token.isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else {
            String kidsId = query.getOrDefault("kids_id", "");
            long since = Long.parseLong(query.getOrDefault("timestamp", "0"));
            if (kidsData.containsKey(kidsId)) {
                resp.setKidsData(kidsData.get(kidsId));
            }
            for (NezhaKidsProto.QueryData q : queries.getOrDefault(kidsId, new ArrayList<>())) {
                if (q.getTimestamp() >= since) {
                    resp.addQueryData(q);
                }
            }
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * Someone follows the kid through the WeChat official account (WeChat's side reports it),
     * waiting for a parent's approval.
     */
    public synchronized void follow(String kidsId, String openId, String nickname) {
        followers.computeIfAbsent(kidsId, k -> new ArrayList<>()).add(WechatProto.FollowerData.newBuilder()
                .setOpenid(openId).setNickname(nickname).setStatus(WechatProto.FollowerStatus.FOLLOWER_STATUS_UNSET).build());
    }

    public synchronized List<WechatProto.FollowerData> followers(String kidsId) {
        return new ArrayList<>(followers.getOrDefault(kidsId, new ArrayList<>()));
    }

    private synchronized void wechatFollowers(HttpExchange exchange) throws IOException {
        WechatProto.WechatDataResp.Builder resp = WechatProto.WechatDataResp.newBuilder();
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else if ("PUT".equals(exchange.getRequestMethod())) {
            WechatProto.UpdateFollowerStatusReq req = WechatProto.UpdateFollowerStatusReq.parseFrom(body(exchange));
            List<WechatProto.FollowerData> list = followers.computeIfAbsent(req.getKidsId(), k -> new ArrayList<>());
            // The reply starts as 404 and is reset to 0 once the openid is found. All matches are
            // updated, and the whole list is added again for each one.
            resp.setErrCode(404).setErrMsg("no such follower");
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getOpenid().equals(req.getOpenId())) {
                    list.set(i, list.get(i).toBuilder().setStatus(req.getStatus()).build());
                    resp.setErrCode(0).setErrMsg("").addAllFollowerData(list);
                }
            }
        } else {
            resp.addAllFollowerData(followers.getOrDefault(query(exchange).getOrDefault("kids_id", ""), new ArrayList<>()));
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * The follow ticket handed out for a kid, or null before the app asked for one.
     */
    public synchronized String qrTicket(String kidsId) {
        return qrTickets.get(kidsId);
    }

    private synchronized void wechatQrTicket(HttpExchange exchange) throws IOException {
        WechatProto.WechatResp.Builder resp = WechatProto.WechatResp.newBuilder();
        String token = exchange.getRequestHeaders().getFirst("token");
        String kidsId = query(exchange).getOrDefault("kids_id", "");
        if (token == null || token.isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else if (kidsId.isEmpty()) {
            resp.setErrCode(400).setErrMsg("no kid");
        } else {
            String ticket = qrTickets.computeIfAbsent(kidsId, k -> java.util.UUID.randomUUID().toString());
            resp.setQrCodeData(WechatProto.QrCodeData.newBuilder().setQrTicket(ticket));
        }
        reply(exchange, resp.build().toByteArray());
    }

    private String deviceOfCode(String code) {
        for (Map.Entry<String, String> e : bindCodes.entrySet()) {
            if (e.getValue().equals(code)) {
                return e.getKey();
            }
        }
        return null;
    }

    private synchronized void bind(HttpExchange exchange) throws IOException {
        NezhaBindProto.NezhaBindResp.Builder resp = NezhaBindProto.NezhaBindResp.newBuilder();
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.equals("/device/bind/record")) {
            String token = exchange.getRequestHeaders().getFirst("token");
            String deviceId = deviceOfCode(query(exchange).getOrDefault("bind_code", ""));
            if (token == null || token.isEmpty()) {
                resp.setErrCode(401).setErrMsg("not signed in");
            } else if (deviceId == null) {
                resp.setErrCode(404).setErrMsg("no such bind code");
            } else if (binders.getOrDefault(deviceId, new ArrayList<>()).contains(token)) {
                resp.setErrCode(1006).setErrMsg("already bound")
                        .setBindRecord(NezhaBindProto.BindRecord.newBuilder().setKidsId(kidOfDevice.get(deviceId)));
            } else {
                resp.setBindRecords(NezhaBindProto.BindRecords.newBuilder()
                        .addAllRecords(bindRecords.getOrDefault(deviceId, new ArrayList<>())));
            }
        } else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/device/bind/tickids")) {
            String token = exchange.getRequestHeaders().getFirst("token");
            if (token == null || token.isEmpty()) {
                resp.setErrCode(401).setErrMsg("not signed in");
            } else {
                for (Map.Entry<String, List<String>> entry : binders.entrySet()) {
                    if (entry.getValue().contains(token)) {
                        resp.addBindDevice(boundDevice(entry.getKey(), entry.getValue().get(0).equals(token)));
                    }
                }
            }
        } else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/device/bind")) {
            NezhaBindProto.BindReq req = NezhaBindProto.BindReq.parseFrom(body(exchange));
            String deviceId = deviceOfCode(req.getBindCode());
            if (req.getToken().isEmpty()) {
                resp.setErrCode(401).setErrMsg("not signed in");
            } else if (deviceId == null) {
                resp.setErrCode(404).setErrMsg("no such bind code");
            } else {
                List<String> tokens = binders.computeIfAbsent(deviceId, k -> new ArrayList<>());
                // A kid id comes from setUpFor or restore when one was set; otherwise the first
                // bind makes "kid-" plus nextId.
                String kidsId = kidOfDevice.computeIfAbsent(deviceId, k -> "kid-" + nextId++);
                String wwid = accounts.getOrDefault(req.getToken(), "");
                // The first token to bind becomes binders[0], the admin. A later, unbound token
                // whose wwid has no open request is filed as a request to join.
                if (tokens.isEmpty()) {
                    tokens.add(req.getToken());
                } else if (!tokens.contains(req.getToken())
                        && applying(kidsId).stream().noneMatch(a -> a.getWwid().equals(wwid))) {
                    // The watch has its admin: the bind waits as a request to join, which the admin settles.
                    applyToJoin(FamilyProto.ApplyingMember.newBuilder().setKidsId(kidsId).setWwid(wwid)
                            .setPhone(req.getPhone()).setRelation(req.getRelation()).build());
                }
                teamCreated.putIfAbsent(kidsId, System.currentTimeMillis());
                // Only a bound token joins the family. A parent waiting as an applicant still gets
                // bind data, with isAdmin false.
                if (tokens.contains(req.getToken())) {
                    joinAsBinder(kidsId, tokens, req.getToken(), req.getRelation(), req.getPhone());
                }
                resp.setBindData(NezhaBindProto.BindData.newBuilder().setKidsId(kidsId)
                        .setIsAdmin(tokens.get(0).equals(req.getToken()))
                        .setActivationData(activations.getOrDefault(deviceId, NezhaBindProto.ActivationData.getDefaultInstance())));
            }
        } else {
            resp.setErrCode(404).setErrMsg("not found");
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * Makes a parent bound to the watch a member of the kid's family, once: the watch's first binder
     * is the ADMIN, the others follow.
     */
    private void joinAsBinder(String kidsId, List<String> binders, String token, String relation, String phone) {
        List<FamilyProto.FamilyMember> family = members.computeIfAbsent(kidsId, k -> new ArrayList<>());
        if (family.stream().noneMatch(m -> m.getToken().equals(token))) {
            family.add(FamilyProto.FamilyMember.newBuilder().setKidsId(kidsId).setToken(token)
                    .setWwid(accounts.getOrDefault(token, "")).setRelation(relation).setPhone(phone)
                    .setPrivilegeType(binders.get(0).equals(token)
                            ? FamilyProto.PrivilegeType.ADMIN : FamilyProto.PrivilegeType.FOLLOWER).build());
        }
    }

    private NezhaBindProto.BindDevice boundDevice(String deviceId, boolean admin) {
        NezhaBindProto.ActivationData activation = activations.getOrDefault(deviceId,
                NezhaBindProto.ActivationData.getDefaultInstance());
        return NezhaBindProto.BindDevice.newBuilder().setKidsId(kidOfDevice.get(deviceId)).setIsAdmin(admin)
                .setIdentifier(watchAccount(deviceId))
                .setData(NezhaBindProto.DeviceData.newBuilder().setDeviceId(deviceId)
                        .setImei(activation.getImei()).setPhone(activation.getPhone())).build();
    }

    /**
     * A parent bound this watch before, and gave its kid this profile (as the bind screens leave
     * them).
     */
    public synchronized void boundBefore(String token, String deviceId, NezhaKidsProto.KidsData kid) {
        List<String> tokens = binders.computeIfAbsent(deviceId, k -> new ArrayList<>());
        if (!tokens.contains(token)) {
            tokens.add(token);
        }
        kidOfDevice.put(deviceId, kid.getKidsId());
        kidsData.put(kid.getKidsId(), kid);
        teamCreated.putIfAbsent(kid.getKidsId(), System.currentTimeMillis());
    }

    /**
     * The call account of a bound watch, which the watch signs in with.
     */
    public synchronized String watchAccount(String deviceId) {
        return watchAccounts.computeIfAbsent(deviceId, d -> "watch" + nextId++);
    }

    /**
     * The kid's watch goes online or offline (the watch side reports it).
     */
    public synchronized void watchOnline(String kidsId, boolean isOnline) {
        online.put(kidsId, isOnline);
    }

    /**
     * The kid's watch reports where it was on a day (date as the app asks for it, yyyy-MM-dd).
     */
    public synchronized void reportLocation(String kidsId, String date, NezhaLocationProto.Point point) {
        track.computeIfAbsent(kidsId + "/" + date, k -> new ArrayList<>()).add(point);
    }

    private synchronized void location(HttpExchange exchange) throws IOException {
        NezhaLocationProto.LocationResp.Builder resp = NezhaLocationProto.LocationResp.newBuilder();
        Map<String, String> query = query(exchange);
        if (!exchange.getRequestURI().getPath().equals("/location")) {
            resp.setErrCode(404).setErrMsg("not found");
        } else {
            resp.addAllPoint(track.getOrDefault(query.getOrDefault("kids_id", "") + "/"
                    + query.getOrDefault("date", ""), new ArrayList<>()));
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * The days of the kid's daily reports are the days its watch reported a track; a day's report
     * holds that track.
     */
    private synchronized void growthPlan(HttpExchange exchange) throws IOException {
        NezhaGrowthPlanProto.GrowthPlanResp.Builder resp = NezhaGrowthPlanProto.GrowthPlanResp.newBuilder();
        Map<String, String> query = query(exchange);
        String kidsId = query.getOrDefault("kids_id", "");
        String path = exchange.getRequestURI().getPath();
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else if (path.equals("/kids/growth-plan/summary")) {
            // The reported days up to the asked one (either date form), newest first, num at most.
            String until = query.getOrDefault("date", "").replace("-", "");
            List<String> days = new ArrayList<>();
            for (String key : track.keySet()) {
                String day = key.substring(key.indexOf('/') + 1);
                // Keys look like kidsId + "/" + date. Dashes are dropped before comparing, so that
                // with equal-length digit strings the text order is the date order.
                if (key.startsWith(kidsId + "/") && day.replace("-", "").compareTo(until) <= 0) {
                    days.add(day);
                }
            }
            days.sort(Comparator.reverseOrder());
            // Without num all matching days are returned; a larger num is capped at the number of
            // days found.
            int num = Integer.parseInt(query.getOrDefault("num", String.valueOf(days.size())));
            for (String day : days.subList(0, Math.min(num, days.size()))) {
                resp.addSummaryData(NezhaGrowthPlanProto.SummaryData.newBuilder().setDate(day));
            }
        } else if (path.equals("/kids/growth-plan/detail")) {
            resp.setTrajectory(NezhaGrowthPlanProto.Trajectory.newBuilder().addAllPoint(
                    track.getOrDefault(kidsId + "/" + query.getOrDefault("date", ""), new ArrayList<>())));
        } else {
            resp.setErrCode(404).setErrMsg("not found");
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * The kid's watch uploads a photo or video it took.
     */
    public synchronized void upload(String kidsId, McloudContactProto.UploadData data) {
        uploads.computeIfAbsent(kidsId, k -> new ArrayList<>()).add(data);
    }

    private synchronized void cloudUpload(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        List<McloudContactProto.UploadData> list = uploads.computeIfAbsent(query.getOrDefault("kids_id", ""), k -> new ArrayList<>());
        if ("DELETE".equals(exchange.getRequestMethod())) {
            List<String> ids = java.util.Arrays.asList(query.getOrDefault("id", "").split(","));
            // id holds a comma-separated list; each upload whose numeric id, as text, is in it is
            // removed.
            list.removeIf(data -> ids.contains(String.valueOf(data.getId())));
        }
        reply(exchange, McloudContactProto.NezhaUploadResp.newBuilder().addAllUploadData(list).build().toByteArray());
    }

    /**
     * The family's team is made when the kid's watch is first bound.
     */
    private synchronized void yunxinTeam(HttpExchange exchange) throws IOException {
        YunxinProto.YunxinResp.Builder resp = YunxinProto.YunxinResp.newBuilder();
        String kidsId = query(exchange).getOrDefault("kids_id", "");
        Long created = teamCreated.get(kidsId);
        if (created == null) {
            resp.setErrCode(404).setErrMsg("no team");
        } else {
            resp.setYxTeam(YunxinProto.YxTeam.newBuilder().setTid("team-" + kidsId).setCreatedAt(created));
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * The kid's watch uploads a value of a data type ("delta_step", "delta_distance",
     * "delta_calorie") counted by one of its sources at a time (milliseconds).
     */
    public synchronized void reportFitness(String kidsId, String source, String dataType, long timestamp, float value) {
        fitness.computeIfAbsent(kidsId, k -> new ArrayList<>())
                .add(new String[] {source, dataType, String.valueOf(timestamp), String.valueOf(value)});
    }

    private synchronized void fitnessData(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        List<String[]> records = fitness.getOrDefault(query.getOrDefault("kids_id", ""), new ArrayList<>());
        String path = exchange.getRequestURI().getPath();
        Object answer;
        if (path.equals("/fitness/data/sources")) {
            DataSourceResponse sources = new DataSourceResponse();
            sources.names = new ArrayList<>();
            for (String[] record : records) {
                if (!sources.names.contains(record[0])) {
                    sources.names.add(record[0]);
                }
            }
            answer = sources;
        } else if (path.equals("/fitness/data/points")) {
            FitnessResult result = new FitnessResult();
            result.points = new ArrayList<>();
            long start = Long.parseLong(query.getOrDefault("start_time", "0"));
            long end = Long.parseLong(query.getOrDefault("end_time", "0"));
            for (String[] record : records) {
                long time = Long.parseLong(record[2]);
                if (record[0].equals(query.get("source")) && record[1].equals(query.get("data_type"))
                        && time >= start && time <= end) {
                    FitnessResult.Point point = new FitnessResult.Point();
                    point.timestamp = time;
                    point.value = Float.parseFloat(record[3]);
                    result.points.add(point);
                }
            }
            answer = result;
        } else if (path.equals("/fitness/data/summary")) {
            SummaryResponse summary = new SummaryResponse();
            for (String[] record : records) {
                float value = Float.parseFloat(record[3]);
                if (record[1].equals("delta_step")) {
                    // Steps are rounded record by record before they are summed; distance and
                    // calories add as floats.
                    summary.steps += Math.round(value);
                } else if (record[1].equals("delta_distance")) {
                    summary.distance += value;
                } else if (record[1].equals("delta_calorie")) {
                    summary.calorie += value;
                }
            }
            answer = summary;
        } else {
            DataSourceResponse missing = new DataSourceResponse();
            missing.errCode = 404;
            missing.errMsg = "not found";
            answer = missing;
        }
        reply(exchange, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void onlineState(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("token");
        TencentImProto.TencentImResp.Builder resp = TencentImProto.TencentImResp.newBuilder();
        if (token == null || token.isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else {
            resp.setOnline(online.getOrDefault(query(exchange).getOrDefault("kids_id", ""), false));
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * The family's group chat is made when the kid's watch is first bound.
     */
    private synchronized void imGroup(HttpExchange exchange) throws IOException {
        TencentImProto.TencentImResp.Builder resp = TencentImProto.TencentImResp.newBuilder();
        String kidsId = query(exchange).getOrDefault("kids_id", "");
        if (!teamCreated.containsKey(kidsId)) {
            resp.setErrCode(404).setErrMsg("no group");
        } else {
            resp.setGroupId("group-" + kidsId);
        }
        reply(exchange, resp.build().toByteArray());
    }

    private synchronized void bindCode(HttpExchange exchange) throws IOException {
        NezhaBindProto.NezhaBindResp.Builder resp = NezhaBindProto.NezhaBindResp.newBuilder();
        String code = bindCodes.get(query(exchange).getOrDefault("device_id", ""));
        if (code == null) {
            resp.setErrCode(404).setErrMsg("watch not activated");
        } else {
            resp.setBindCodeData(NezhaBindProto.BindCodeData.newBuilder().setBindCode(code)
                    .setVpaDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/vpa"));
        }
        reply(exchange, resp.build().toByteArray());
    }

    private synchronized void activation(HttpExchange exchange) throws IOException {
        NezhaBindProto.NezhaBindResp.Builder resp = NezhaBindProto.NezhaBindResp.newBuilder();
        NezhaBindProto.ActivationData data = activations.get(query(exchange).getOrDefault("device_id", ""));
        if (data == null) {
            resp.setErrCode(404).setErrMsg("watch not activated");
        } else {
            resp.setActivationData(data);
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * The notify switches a parent (by session token) keeps for a kid, or null.
     */
    public synchronized VpaNotifySettingProto.VpaNotifySetting notifySetting(String token, String kidsId) {
        return notifySettings.get(token + "@" + kidsId);
    }

    private synchronized void notifySetting(HttpExchange exchange) throws IOException {
        VpaNotifySettingProto.VpaNotifySettingResp.Builder resp = VpaNotifySettingProto.VpaNotifySettingResp.newBuilder();
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else if ("POST".equals(exchange.getRequestMethod())) {
            VpaNotifySettingProto.VpaNotifySetting setting = VpaNotifySettingProto.VpaNotifySetting.parseFrom(body(exchange));
            notifySettings.put(token + "@" + setting.getKidsId(), setting);
            resp.setSetting(setting);
        } else {
            String kidsId = query(exchange).getOrDefault("kids_id", "");
            VpaNotifySettingProto.VpaNotifySetting setting = notifySettings.get(token + "@" + kidsId);
            resp.setSetting(setting != null ? setting : VpaNotifySettingProto.VpaNotifySetting.newBuilder().setKidsId(kidsId).build());
        }
        reply(exchange, resp.build().toByteArray());
    }

    private synchronized void settings(HttpExchange exchange) throws IOException {
        SettingProto.SettingResp.Builder resp = SettingProto.SettingResp.newBuilder();
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/settings")) {
            String token = exchange.getRequestHeaders().getFirst("token");
            SettingProto.Setting setting = SettingProto.Setting.parseFrom(body(exchange));
            if (token == null || token.isEmpty()) {
                resp.setErrCode(401).setErrMsg("not signed in");
            } else {
                settings.put(setting.getKidsId(), setting);
                resp.setSetting(setting);
            }
        } else if (path.equals("/settings/content")) {
            String kidsId = query(exchange).getOrDefault("kids_id", "");
            if ("POST".equals(exchange.getRequestMethod())) {
                SettingProto.ContentItemReq req = SettingProto.ContentItemReq.parseFrom(body(exchange));
                kidsId = req.getKidsId();
                List<SettingProto.ContentItem> items = content.getOrDefault(kidsId, new ArrayList<>());
                for (SettingProto.ItemSetData set : req.getSetDataList()) {
                    items.replaceAll(item -> item.getId().equals(set.getId())
                            ? item.toBuilder().setChecked(set.getChecked()).build() : item);
                }
            }
            resp.setContentSetting(SettingProto.ContentSetting.newBuilder()
                    .addAllItems(content.getOrDefault(kidsId, new ArrayList<>())));
        } else if ("GET".equals(exchange.getRequestMethod()) && path.equals("/settings/kids-id")) {
            SettingProto.Setting setting = settings.get(query(exchange).getOrDefault("kids_id", ""));
            if (setting != null) {
                resp.setSetting(setting);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        reply(exchange, resp.build().toByteArray());
    }

    private synchronized void cloudCache(HttpExchange exchange) throws IOException {
        String value = cache.get(query(exchange).getOrDefault("key", ""));
        reply(exchange, NezhaCacheProto.NezhaCacheResp.newBuilder().setValue(value == null ? "" : value).build().toByteArray());
    }

    private synchronized void memberRequest(HttpExchange exchange) throws IOException {
        FamilyProto.FamilyMemberResp.Builder resp = FamilyProto.FamilyMemberResp.newBuilder();
        String token = exchange.getRequestHeaders().getFirst("token");
        FamilyProto.FamilyMember member = FamilyProto.FamilyMember.parseFrom(body(exchange));
        List<FamilyProto.ApplyingMember> open = applying.getOrDefault(member.getKidsId(), new ArrayList<>());
        if (token == null || token.isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else if (!open.removeIf(a -> a.getWwid().equals(member.getWwid()))) {
            resp.setErrCode(404).setErrMsg("no such request");
        } else if (Boolean.parseBoolean(query(exchange).get("agree"))) {
            // The parent who asked (found by account) is bound to the watch and follows in the family.
            String applicant = accounts.entrySet().stream().filter(a -> a.getValue().equals(member.getWwid()))
                    .map(Map.Entry::getKey).findFirst().orElse("");
            // The applicant's token is looked up by wwid in accounts (the first match, else ""),
            // added to the watch's binders and made a FOLLOWER.
            binders.computeIfAbsent(deviceOfKid(member.getKidsId()), k -> new ArrayList<>()).add(applicant);
            members.computeIfAbsent(member.getKidsId(), k -> new ArrayList<>()).add(member.toBuilder()
                    .setToken(applicant).setPrivilegeType(FamilyProto.PrivilegeType.FOLLOWER).build());
        }
        resp.addAllFamilyMemberList(members.getOrDefault(member.getKidsId(), new ArrayList<>())).addAllApplyingMember(open);
        reply(exchange, resp.build().toByteArray());
    }

    private synchronized void fitnessGoal(HttpExchange exchange) throws IOException {
        FitnessGoalProto.FitnessGoalResp.Builder resp = FitnessGoalProto.FitnessGoalResp.newBuilder();
        if ("POST".equals(exchange.getRequestMethod())) {
            FitnessGoalProto.FitnessGoalReq req = FitnessGoalProto.FitnessGoalReq.parseFrom(body(exchange));
            FitnessGoalProto.FitnessStepsGoal goal = FitnessGoalProto.FitnessStepsGoal.newBuilder()
                    .setKidsId(req.getKidsId()).setDate(req.getDate()).setStepsGoal(req.getStepsGoal()).build();
            goals.put(req.getKidsId() + "@" + req.getDate(), goal);
            resp.setFitnessStepsGoal(goal);
        } else {
            Map<String, String> query = query(exchange);
            FitnessGoalProto.FitnessStepsGoal goal = goals.get(query.get("kids_id") + "@" + query.get("date"));
            if (goal != null) {
                resp.setFitnessStepsGoal(goal);
            }
        }
        reply(exchange, resp.build().toByteArray());
    }

    /**
     * The parent's chat and call account: made the first time it is needed, then kept.
     */
    private synchronized void imSignature(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("token");
        TencentImProto.TencentImResp resp;
        if (token == null || token.isEmpty()) {
            resp = TencentImProto.TencentImResp.newBuilder().setErrCode(401).setErrMsg("not signed in").build();
        } else {
            resp = imAccount(token);
        }
        reply(exchange, resp.toByteArray());
    }

    private TencentImProto.TencentImResp imAccount(String token) {
        return imAccounts.computeIfAbsent(token, t -> TencentImProto.TencentImResp.newBuilder()
                .setIdentifier("parent" + nextId++)
                .setUserSig(java.util.UUID.randomUUID().toString()).build());
    }

    private synchronized void push(HttpExchange exchange) throws IOException {
        NezhaNotiProto.NotiResp.Builder resp = NezhaNotiProto.NotiResp.newBuilder();
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            resp.setErrCode(401).setErrMsg("not signed in");
        } else {
            NezhaNotiProto.TencentNotiReq req = NezhaNotiProto.TencentNotiReq.parseFrom(body(exchange));
            pushes.computeIfAbsent(req.getKidsId(), k -> new ArrayList<>()).add(req.getContent());
        }
        reply(exchange, resp.build().toByteArray());
    }

    private synchronized void reminder(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        ReminderProto.ReminderResp.Builder resp = ReminderProto.ReminderResp.newBuilder();
        if ("POST".equals(method)) {
            ReminderProto.Reminder sent = ReminderProto.Reminder.parseFrom(body(exchange));
            List<ReminderProto.Reminder> list = reminders.computeIfAbsent(sent.getKidsId(), k -> new ArrayList<>());
            if (sent.getId().isEmpty()) {
                sent = sent.toBuilder().setId(String.valueOf(nextId++)).build();
                list.add(sent);
            } else {
                int index = indexOf(list, sent.getId());
                if (index < 0) {
                    resp.setErrCode(404).setErrMsg("no such reminder");
                    reply(exchange, resp.build().toByteArray());
                    return;
                }
                list.set(index, sent);
            }
            resp.addReminder(sent);
        } else {
            List<ReminderProto.Reminder> list = reminders.computeIfAbsent(query.getOrDefault("kids_id", ""), k -> new ArrayList<>());
            if ("GET".equals(method)) {
                boolean onlyChecked = Boolean.parseBoolean(query.get("only_checked"));
                for (ReminderProto.Reminder r : list) {
                    if (!onlyChecked || r.getChecked()) {
                        resp.addReminder(r);
                    }
                }
            } else {
                int index = indexOf(list, query.getOrDefault("id", ""));
                if (index < 0) {
                    resp.setErrCode(404).setErrMsg("no such reminder");
                } else if ("DELETE".equals(method)) {
                    resp.addReminder(list.remove(index));
                } else if ("PUT".equals(method) && path.endsWith("/check")) {
                    ReminderProto.Reminder checked = list.get(index).toBuilder().setChecked(true).build();
                    list.set(index, checked);
                    resp.addReminder(checked);
                }
            }
        }
        reply(exchange, resp.build().toByteArray());
    }

    private static int indexOf(List<ReminderProto.Reminder> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                // Pairs with no '=' or an empty name are dropped, and a repeated name keeps its
                // last value.
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // The stream is read until it is used up, 4096 bytes at a time.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * An empty answer (a message of defaults, such as an offline watch's state) goes out with its
     * length, 0, in the headers: length 0 here would send it chunked, ended by a second write.
     */
    private static void reply(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
