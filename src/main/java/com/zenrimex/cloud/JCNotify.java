/*
 * Turns one native engine event (an event name `what`, an int cookie and a JSON text payload) into
 * a typed object tree that the rest of the library can read. The static `create` chooses a
 * category from the prefix of `what`, stamps the category code and cookie on a new JCNotify, and
 * builds exactly one inner category object. That object's constructor matches the full event name,
 * sets its own `type` code and fills only the one payload object that goes with it. Readers should
 * check `JCNotify.type`, take the one non-null category field, check its `type`, and then read the
 * matching payload. Conference, call and login payloads may also ask the native engine for current
 * values such as the user id, conference properties or peer details while they are being built.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import com.justalk.cloud.lemon.MtcBuddyConstants;
import com.justalk.cloud.lemon.MtcCall;
import com.justalk.cloud.lemon.MtcCallConstants;
import com.justalk.cloud.lemon.MtcCallExt;
import com.justalk.cloud.lemon.MtcCliConstants;
import com.justalk.cloud.lemon.MtcConf;
import com.justalk.cloud.lemon.MtcConfConstants;
import com.justalk.cloud.lemon.MtcFs2Constants;
import com.justalk.cloud.lemon.MtcFsConstants;
import com.justalk.cloud.lemon.MtcGroupConstants;
import com.justalk.cloud.lemon.MtcImConstants;
import com.justalk.cloud.lemon.MtcSgwConstants;
import com.justalk.cloud.lemon.MtcUe;
import com.justalk.cloud.lemon.MtcUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部使用的Notify, 用来传递回调信息. <br/>
 * This class is for internal use to post callback to library user
 * */
class JCNotify {
    /**
     * Event-name prefixes that `create` tests with `startsWith`. The `MtcSgw` prefix is routed to
     * the conference parser and `Zmf` to the media parser. An event name that starts with none of
     * these yields a null notify.
     */
    private static final String TAG_CLI = "MtcCli";
    private static final String TAG_CONF = "MtcConf";
    private static final String TAG_CALL = "MtcCall";
    private static final String TAG_GROUP = "MtcGroup";
    private static final String TAG_BUDDY = "MtcBuddy";
    private static final String TAG_IM = "MtcIm";
    private static final String TAG_FS2 = "MtcFs2";
    private static final String TAG_SGW = "MtcSgw";
    private static final String TAG_ZMF = "Zmf";

    /**
     * Category codes that `create` writes into `JCNotify.type`. Each one names the single category
     * field (`cliNotify`, `confNotify`, and so on) that is non-null. The values 7 and 8 are not
     * assigned here, and MEDIA is 9.
     */
    public static final int CLI = 0;
    public static final int CONF = 1;
    public static final int CALL = 2;
    public static final int MESSAGE = 3;
    public static final int STORAGE = 4;
    public static final int GROUP = 5;
    public static final int ACCOUNT = 6;
    public static final int MEDIA = 9;

    /**
     * Source-retained marker annotation with no elements. It is dropped at compile time and does
     * not constrain any int value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    /**
     * Labels the tunnel codes CALL_MESSAGE_TYPE_INFO and CALL_MESSAGE_TYPE_STREAM_DATA, which are
     * held in `Call.Message.tunnel`. Being SOURCE-retained, it performs no checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallMessageTunnel {}


    /**
     * 通用type, what代表的type
     */
    public static final int CLI_NONE = 0;
    /**
     * In every category, a NONE code of 0 means the event name matched no branch of that
     * category's parser, so no payload object was created.
     */
    public static final int ACCOUNT_NONE = 0;

    /**
     * Conference event codes stored in `Conf.type`. Each category numbers its codes on its own, so
     * 1 means CONF_JOIN_OK here but CLI_LOGIN_OK in Cli. Always read these codes together with
     * `JCNotify.type`.
     */
    public static final int CONF_NONE = 0;
    public static final int CONF_JOIN_OK = 1;
    public static final int CONF_JOIN_FAIL = 2;  //加入失败
    public static final int CONF_LEAVE = 3;
    public static final int CONF_QUERY_OK = 4;
    public static final int CONF_QUERY_FAIL = 5;
    public static final int CONF_ADD_PARTICIPANT = 6;
    public static final int CONF_REMOVE_PARTICIPANT = 7;
    public static final int CONF_PARTICIPANT_CNANGED = 8;
    public static final int CONF_VOLUME_CHANGED = 9;
    public static final int CONF_ERROR_EVENT = 10;
    public static final int CONF_PROP_CNANGED = 11; //属性改变
    public static final int CONF_MESSAGE_RECEIVED = 12;
    public static final int CONF_SIP_INVITE_OK = 13;
    public static final int CONF_SIP_INVITE_FAIL = 14;
    public static final int CONF_CANCEL_RESERVATION_Ok = 15;
    public static final int CONF_CANCEL_RESERVATION_FAIL = 16;


    /**
     * Login-state codes for `Cli.type`. The two reconnect codes come with no payload object; only
     * login-fail and the two logout codes carry a status code.
     */
    public static final int CLI_LOGIN_OK = 1;
    public static final int CLI_LOGIN_FAIL = 2;
    public static final int CLI_DID_LOGOUT = 3;
    public static final int CLI_LOGOUTED = 4;
    public static final int CLI_RECONNECTING = 5;
    public static final int CLI_RECONNECT_OK = 6;

    /**
     * Instant-message codes for `Message.type`. Only MESSAGE_RECV_MESSAGE comes with data fields;
     * the send results are empty markers.
     */
    public static final int MESSAGE_NONE = 0;
    public static final int MESSAGE_SEND_OK = 1;
    public static final int MESSAGE_SEND_FAIL = 2;
    public static final int MESSAGE_RECV_MESSAGE = 3;

    /**
     * Codes for `Account.type`. Only the OK code fills `queryUserStatus`.
     */
    public static final int ACCOUNT_QUERY_USER_STATUS_OK = 1;
    public static final int ACCOUNT_QUERY_USER_STATUS_FAIL = 2;

    /**
     * Codes for `Call.type`. The numbers do not follow the order in which a call progresses; for
     * example, CALL_TRYING is 11.
     */
    public static final int CALL_NONE = 0;
    public static final int CALL_DIDTERM = 1;
    public static final int CALL_TERMED = 2;
    public static final int CALL_INCOMING = 3;
    public static final int CALL_TALKING = 4;
    public static final int CALL_CONNECTING = 5;
    public static final int CALL_ALERTED = 6;
    public static final int CALL_MESSAGE = 7;
    public static final int CALL_OTHER_VIDEO_STATUS = 8;
    public static final int CALL_MISS_CALL = 9;
    public static final int CALL_NET_STATUS = 10;
    public static final int CALL_TRYING = 11;

    /**
     * Values for `Call.Message.tunnel`. They show whether the text arrived as an info body (INFO,
     * with no `type` name) or as a named stream datum (STREAM_DATA, with `type` set).
     */
    public static final int CALL_MESSAGE_TYPE_INFO = 0;
    public static final int CALL_MESSAGE_TYPE_STREAM_DATA = 1;

    /**
     * Codes for `Storage.type`. STORAGE_PROGRESS is used for both upload and download progress, so
     * the code alone does not show the direction.
     */
    static final int STORAGE_NONE = 0;
    public static final int STORAGE_PROGRESS = 1;
    public static final int STORAGE_SEND_OK = 2;
    public static final int STORAGE_SEND_FAIL = 3;
    public static final int STORAGE_RECV_OK = 4;
    public static final int STORAGE_RECV_FAIL = 5;

    /**
     * Values for `changeType` on group list items and group members. A full refresh marks every
     * entry ADD, while a partial refresh uses ADD, UPDATE or REMOVE for each entry.
     */
    static final int GROUP_CHANGE_TYPE_ADD = 0;
    static final int GROUP_CHANGE_TYPE_REMOVE = 1;
    static final int GROUP_CHANGE_TYPE_UPDATE = 2;

    /**
     * Codes for `Group.type`. Fetch, dissolve and change events are further split by the payload's
     * `RidType`, as handled in the Group constructor.
     */
    static final int GROUP_TYPE_NONE = 0;
    static final int GROUP_TYPE_CREATE_OK = 1;
    static final int GROUP_TYPE_CREATE_FAIL = 2;
    static final int GROUP_TYPE_FETCH_GROUP_OK = 3;
    static final int GROUP_TYPE_FETCH_GROUP_FAIL = 4;
    static final int GROUP_TYPE_GROUP_LIST_CHANGE = 5;
    static final int GROUP_TYPE_FETCH_GROUP_INFO_OK = 6;
    static final int GROUP_TYPE_FETCH_GROUP_INFO_FAIL = 7;
    static final int GROUP_TYPE_GROUP_INFO_CHANGE = 8;
    static final int GROUP_TYPE_LEAVE_OK = 9;
    static final int GROUP_TYPE_LEAVE_FAIL = 10;
    static final int GROUP_TYPE_DISSOLVE_OK = 11;
    static final int GROUP_TYPE_DISSOLVE_FAIL = 12;
    static final int GROUP_TYPE_DEAL_MEMBERS_OK = 13;
    static final int GROUP_TYPE_DEAL_MEMBERS_FAIL = 14;
    static final int GROUP_TYPE_CHANGE_GROUP_PROP_OK = 15;
    static final int GROUP_TYPE_CHANGE_GROUP_PROP_FAIL = 16;

    /**
     * Codes for `Media.type`, one for each of the two render event names the Media parser
     * recognises.
     */
    static final int MEDIA_TYPE_NONE = 0;
    static final int MEDIA_TYPE_RENDER_RECEIVED = 1;
    static final int MEDIA_TYPE_RENDER_START = 2;

    /**
     * Marker annotations with no elements and SOURCE retention. They vanish at compile time and
     * place no limit on the ints they label.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallType {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface CliType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface AccountType {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface StorageType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfType {}
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface GroupChangeType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface GroupType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {}


    /**
     * 默认cookie 参数, 保留
     */
    public int cookie;
    /**
     * 通用type
     */
    public int type;

    /**
     * A directly built instance keeps `type` 0, which equals CLI, but its `cliNotify` is null.
     * Only `create` fills the category fields consistently.
     */
    public JCNotify() {}

    /** Mtclient接口回调中包含的信息 */
    /** mtclient Cli相关回调 */
    public class Cli implements MtcCliConstants{
        /**
         * Holds a CLI_* code. Of the four payload fields, at most one is set, and it matches this
         * code.
         */
        public int type;
        public LoginOk loginOk;
        public LoginFail loginFail;
        public DidLogout didLogout;
        public Logouted logouted;
        /**
         * Leaves CLI_NONE and every payload null. `create` always uses the two-argument
         * constructor instead.
         */
        public Cli(){
            type = CLI_NONE;
        }
        /**
         * A payload that fails to parse is logged, and `mtcData` stays null. `what` must be
         * non-null because it is compared with `equals`. The login-success branch never reads the
         * payload.
         */
        public Cli(String what, String data) {
            type = CLI_NONE;
            JSONObject mtcData = null;
            if (data != null) {
                try {
                    mtcData = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (what.equals(MtcCliServerLoginOkNotification)) {
                type = CLI_LOGIN_OK;
                loginOk = new LoginOk();
                // The uid is taken from the engine's current user state at the moment this
                // notification is built, not from the event payload.
                loginOk.uid = MtcUe.Mtc_UeGetUid();
            } else if (what.equals(MtcCliServerLoginDidFailNotification)) {
                type = CLI_LOGIN_FAIL;
                loginFail = new LoginFail();
                // `optInt` returns 0 when the status-code key is missing or not numeric, so a
                // statusCode of 0 can also mean the payload had no code.
                loginFail.statusCode = mtcData.optInt(MtcCliStatusCodeKey);
            } else if (what.equals(MtcCliServerDidLogoutNotification)) {
                type = CLI_DID_LOGOUT;
                didLogout = new DidLogout();
                didLogout.statusCode = mtcData.optInt(MtcCliStatusCodeKey);
            } else if (what.equals(MtcCliServerLogoutedNotification)) {
                type = CLI_LOGOUTED;
                logouted = new Logouted();
                logouted.statusCode = mtcData.optInt(MtcCliStatusCodeKey);
            } else if (what.equals(MtcCliReconnectingNotification)) {
                // The reconnect events only change `type`, and every payload field stays null.
                type = CLI_RECONNECTING;
            } else if (what.equals(MtcCliReconnectOkNotification)) {
                type = CLI_RECONNECT_OK;
            }
        }

        public class LoginOk{
            public String uid;
        }
        public class LoginFail{
            public int statusCode;
        }
        public class DidLogout{
            public int statusCode;
        }
        public class Logouted{
            public int statusCode;
        }
    }

    /** mtclient conf相关回调*/
    public class Conf implements MtcConfConstants, MtcSgwConstants {
        /**
         * Holds a CONF_* code. Each branch of the constructor creates the one payload object that
         * matches it, except the two SIP-invite codes, which create none.
         */
        public int type;
        public QueryOk queryOk;
        public QueryFail queryFail;
        public JoinOk joinOk;
        public JoinFail joinFail;
        public AddParticipant addParticipant;
        public Leave leave;
        public Stop stop;
        public RemoveParticipant removeParticipant;
        public ParticipantChanged participantChanged;
        public VolumeChanged volumeChanged;
        public ErrorEvent errorEvent;
        public PropChange propChange;
        public MessageReceived messageReceived;

        /**
         * Result of a conference query. `mMembers` holds user ids converted from the member URIs.
         */
        public class QueryOk{
            public int number;
            public String title;
            public boolean video;
            public int capacity;
            public Region region;
            public int clientCount;
            public List<String>mMembers;

            public QueryOk() {
                // `mMembers` is created here, so it is non-null even when the member list is
                // missing and parsing stops early.
                mMembers = new ArrayList<String>();
            }
        }
        /**
         * Region details copied from the region keys of the query or join payload. Missing keys
         * come out as 0 or an empty string.
         */
        public class Region{
            public int rid;
            public String name;
            public String desc;
        }
        /**
         * Used by both cancel-reservation outcomes. On success only `number` is filled, so
         * `reason` stays 0 and `reasonDescription` stays null.
         */
        public class Stop{
            public int number;
            public int reason;
            public String reasonDescription;
        }
        public class QueryFail{
            public int reason;
            public String detailReason;
        }
        public class Leave{
            public int confId;
            public int number;
            public int event;
            public int reason;
        }
        public class JoinFail{
            public int confId;
            public int number;
            public int event;
            public int reason;
        }
        /**
         * Snapshot taken when the local user joins a conference. `customProperty` starts as an
         * empty map, and `partps` is assigned during parsing before any step that can throw.
         */
        public class JoinOk{
            public int confId;
            public int number;
            public String title;
            public int qualityGrade;
            public int viewMode;
            public boolean videoSquare;
            public Region region;
            public String data;
            public String screenUserUri;
            public String screenUserId;
            public String screenRenderId;
            public String deliveryUri;
            public List<Partp> partps;
            public Map<String, String> customProperty = new HashMap<String, String>();
        }
        /**
         * One conference member as read from a payload. `userId` is derived from `uri` through the
         * engine's `Mtc_UserGetId`.
         */
        public class Partp{
            public String uri;
            public String userId;
            public String displayName;
            public int role;
            public int state;
            public String screenRenderId;  //共享用户对应的 RenderId, 供显示用
        }
        /**
         * A remote member who joined. The member's fields come from the top level of the payload,
         * not from a list.
         */
        public class AddParticipant{
            public int confId;
            public int number;
            public Partp partp;

        }
        /**
         * A member who left. Only `uri` and `userId` are filled; `displayName` stays null and
         * `role` and `state` stay 0.
         */
        public class RemoveParticipant{
            public int confId;
            public int number;
            public Partp partp;
        }
        /**
         * Carries flat fields rather than a Partp, with the same display-name fallback as the join
         * paths.
         */
        public class ParticipantChanged{
            public int confId;
            public int number;
            public String uri;
            public String userId;
            public String displayName;
            public int state;
            public int role;
        }

        /**
         * `mapVolume` maps each user id to its reported volume. If two entries resolve to the same
         * id, the later one replaces the earlier.
         */
        public class VolumeChanged{
            public int confId;
            public int number;
            public Map<String, Integer> mapVolume;
        }

        public class ErrorEvent{
            public int confId;
            public int number;
            public int event;
            public int reason;
        }

        /**
         * Property update. `screenUserId` and `screenRenderId` stay null when no screen-sharing
         * user is reported.
         */
        public class PropChange{
            public int confId;
            public int number;
            public String title;
            public String screenUserUri;
            public String screenUserId;
            public String screenRenderId;
            public Map<String, String> customProperty = new HashMap<String, String>();
        }

        /**
         * `type` is "text" for text events; otherwise it is the sender-supplied data type.
         * `fromUserId` is only set for text events.
         */
        public class MessageReceived{
            public int confId;
            public String fromUserId;
            public String type;
            public String content;
        }

        /**
         * A null or empty payload is parsed as "{}", so every `opt` lookup returns its default. If
         * a `getJSONArray`, `getJSONObject` or `getString` call throws, the outer catch logs it.
         * In that case `type` keeps the code already set, and the payload keeps whatever fields
         * were filled before the throw.
         */
        public Conf(String what, String data) {
            type = CONF_NONE;
            JSONObject mtcData = null;

            try {
                mtcData = new JSONObject(TextUtils.isEmpty(data) ? "{}" : data);
                // `TextUtils.equals` is null-safe, so a null or unknown `what` falls through every
                // branch and leaves CONF_NONE.
                if (TextUtils.equals(what, MtcConfQueryOkNotification)) {
                    type = CONF_QUERY_OK;
                    queryOk = new QueryOk();
                    queryOk.number = mtcData.optInt(MtcConfNumberKey);
                    queryOk.capacity = mtcData.optInt(MtcConfCapacityKey);
                    queryOk.title = mtcData.optString(MtcConfTitleKey);
                    queryOk.video = mtcData.optBoolean(MtcConfIsVideoKey);
                    queryOk.region = new Region();
                    queryOk.region.rid = mtcData.optInt(MtcRegionIdKey);
                    queryOk.region.name = mtcData.optString(MtcRegionNameKey);
                    queryOk.region.desc = mtcData.optString(MtcRegionDescKey);
                    //获取到人数
                    queryOk.clientCount = mtcData.optInt(MtcConfClientCountKey);
                    // `getJSONArray` throws when the member-list key is absent. The outer catch
                    // then leaves CONF_QUERY_OK with the counts already set and an empty
                    // `mMembers`. Each element is a user URI that is turned into a user id.
                    JSONArray mArrayMems = mtcData.getJSONArray(MtcConfMemberListKey);
                    for (int i = 0; i < mArrayMems.length(); i++) {
                        queryOk.mMembers.add(MtcUser.Mtc_UserGetId(mArrayMems.getString(i)));
                    }
                } else if (TextUtils.equals(what, MtcConfQueryDidFailNotification)) {
                    type = CONF_QUERY_FAIL;
                    queryFail = new QueryFail();
                    queryFail.reason = mtcData.optInt(MtcConfReasonKey);
                    queryFail.detailReason = mtcData.optString(MtcConfDetailReasonKey);
                } else if (TextUtils.equals(what, MtcConfJoinOkNotification)) {
                    type = CONF_JOIN_OK;
                    joinOk = new JoinOk();
                    joinOk.confId = mtcData.optInt(MtcConfIdKey);
                    joinOk.number = mtcData.optInt(MtcConfNumberKey);
                    joinOk.viewMode = mtcData.optInt(MtcConfViewModeKey);
                    joinOk.qualityGrade = mtcData.optInt(MtcConfQualityGradeKey);
                    joinOk.videoSquare = mtcData.optBoolean(MtcConfVideoSquareKey);
                    joinOk.title = mtcData.optString(MtcConfTitleKey);

                    //共享用户UserId
                    joinOk.screenUserUri = mtcData.optString(MtcConfScreenUserKey);
                    // `optString` gives "" when the screen-user key is absent, so this test skips
                    // both lookups. The render id is read from the conference property "ScreenURI"
                    // using `confId`, so `confId` must be parsed first, as it is above.
                    if (!TextUtils.isEmpty(joinOk.screenUserUri)){
                        joinOk.screenUserId = MtcUser.Mtc_UserGetId(joinOk.screenUserUri);
                        //共享用户RenderId
                        joinOk.screenRenderId = MtcConf.Mtc_ConfGetProp(joinOk.confId, "ScreenURI");
                    }
                    joinOk.region = new Region();
                    joinOk.region.rid = mtcData.optInt(MtcRegionIdKey);
                    joinOk.region.name = mtcData.optString(MtcRegionNameKey);
                    joinOk.region.desc = mtcData.optString(MtcRegionDescKey);


                    joinOk.data = mtcData.optString(MtcConfDataKey);

                    // `partps` is assigned before the participant array is read. If that read
                    // throws, callers still get an empty list rather than null.
                    joinOk.partps = new ArrayList<Partp>();
                    // Read from the engine by conference id, like the screen render id, rather
                    // than from the payload.
                    joinOk.deliveryUri =  MtcConf.Mtc_ConfGetProp(joinOk.confId, "DeliveryURI");
                    // A missing participant-list key throws here. That skips the participant loop
                    // and the custom-property block, leaving `partps` and `customProperty` empty.
                    JSONArray jsonArray = mtcData.getJSONArray(MtcConfPartpLstKey);
                    JSONObject jsonObj;
                    for (int i = 0; i < jsonArray.length(); i++){
                        jsonObj = jsonArray.getJSONObject(i);
                        Partp partp = new Partp();
                        partp.uri = jsonObj.optString(MtcConfUserUriKey);
                        partp.userId = MtcUser.Mtc_UserGetId(partp.uri);
                        partp.displayName = jsonObj.optString(MtcConfDisplayNameKey);
                        partp.state = jsonObj.optInt(MtcConfStateKey);  //int MtcConfState
                        partp.role = jsonObj.optInt(MtcConfRoleKey);
                        // When the reported display name is just the member's URI, the derived
                        // user id is used as the name instead. For example, a name equal to its
                        // URI is replaced by what `Mtc_UserGetId` returns for that URI.
                        if (TextUtils.equals(partp.displayName, partp.uri)){
                            partp.displayName = partp.userId;
                        }
                        joinOk.partps.add(partp);
                    }

                    // This inner try is separate, so a missing data key or text that is not a JSON
                    // object only leaves `customProperty` empty and does not abort the join
                    // notification.
                    try {
                        // The data value is itself a JSON object stored as a string, and each of
                        // its keys becomes a custom property. Numbers and booleans are kept as
                        // their text.
                        JSONObject dataJsonObj = new JSONObject(mtcData.getString(MtcConfDataKey));
                        Iterator<String> iterator = dataJsonObj.keys();
                        String key;
                        while (iterator.hasNext()){
                            key = iterator.next();
                            // Keys are copied one by one. A throw partway through keeps the keys
                            // already copied.
                            joinOk.customProperty.put(key, dataJsonObj.getString(key));
                        }
                    } catch (JSONException e) {
                        // custom data is optional
                    }
                } else if (TextUtils.equals(what, MtcConfJoinDidFailNotification)) {
                    type = CONF_JOIN_FAIL;
                    joinFail = new JoinFail();
                    joinFail.confId = mtcData.optInt(MtcConfIdKey);
                    joinFail.number = mtcData.optInt(MtcConfNumberKey);
                    joinFail.event = mtcData.optInt(MtcConfEventKey);  //int MtcConfEvent
                    joinFail.reason = mtcData.optInt(MtcConfReasonKey);
                } else if (TextUtils.equals(what, MtcConfJoinedNotification)) {
                    // "Joined" here refers to another member entering, so it is reported as
                    // CONF_ADD_PARTICIPANT, while the local join result is CONF_JOIN_OK above.
                    type = CONF_ADD_PARTICIPANT;
                    addParticipant = new AddParticipant();
                    addParticipant.partp = new Partp();
                    addParticipant.confId = mtcData.optInt(MtcConfIdKey);
                    addParticipant.number = mtcData.optInt(MtcConfNumberKey);
                    addParticipant.partp.uri = mtcData.optString(MtcConfUserUriKey);
                    addParticipant.partp.userId = MtcUser.Mtc_UserGetId(addParticipant.partp.uri);
                    addParticipant.partp.displayName = mtcData.optString(MtcConfDisplayNameKey);
                    addParticipant.partp.state = mtcData.optInt(MtcConfStateKey);  //int MtcConfState
                    addParticipant.partp.role = mtcData.optInt(MtcConfRoleKey);
                    if (TextUtils.equals(addParticipant.partp.displayName, addParticipant.partp.uri)){
                        addParticipant.partp.displayName = addParticipant.partp.userId;
                    }
                } else if (TextUtils.equals(what, MtcConfDidLeaveNotification)) {
                    // The local user left the conference. `event` and `reason` are raw engine ints
                    // and are 0 when absent.
                    type = CONF_LEAVE;
                    leave = new Leave();
                    leave.confId = mtcData.optInt(MtcConfIdKey);
                    leave.number = mtcData.optInt(MtcConfNumberKey);
                    leave.event = mtcData.optInt(MtcConfEventKey);
                    leave.reason = mtcData.optInt(MtcConfReasonKey);
                } else if (TextUtils.equals(what, MtcConfCancelReservationOkNotification)) {
                    // A successful cancellation reports only the conference number.
                    type = CONF_CANCEL_RESERVATION_Ok;
                    stop = new Stop();
                    stop.number = mtcData.optInt(MtcConfNumberKey);
                } else if (TextUtils.equals(what, MtcConfCancelReservationDidFailNotification)) {
                    type = CONF_CANCEL_RESERVATION_FAIL;
                    stop = new Stop();
                    stop.number = mtcData.optInt(MtcConfNumberKey);
                    stop.reason = mtcData.optInt(MtcConfReasonKey);
                    stop.reasonDescription = mtcData.optString(MtcConfDetailReasonKey);
                } else if (TextUtils.equals(what, MtcConfLeavedNotification)) {
                    // The member-left notification is mapped to CONF_REMOVE_PARTICIPANT, and only
                    // the URI and its derived id are read.
                    type = CONF_REMOVE_PARTICIPANT;
                    removeParticipant = new RemoveParticipant();
                    removeParticipant.partp = new Partp();
                    removeParticipant.confId = mtcData.optInt(MtcConfIdKey);
                    removeParticipant.number = mtcData.optInt(MtcConfNumberKey);
                    removeParticipant.partp.uri = mtcData.optString(MtcConfUserUriKey);
                    removeParticipant.partp.userId = MtcUser.Mtc_UserGetId(removeParticipant.partp.uri);
                } else if (TextUtils.equals(what, MtcConfParticipantChangedNotification)) {
                    type = CONF_PARTICIPANT_CNANGED;
                    participantChanged = new ParticipantChanged();
                    participantChanged.confId = mtcData.optInt(MtcConfIdKey);
                    participantChanged.number = mtcData.optInt(MtcConfNumberKey);
                    participantChanged.uri = mtcData.optString(MtcConfUserUriKey);
                    participantChanged.userId = MtcUser.Mtc_UserGetId(participantChanged.uri);
                    participantChanged.displayName = mtcData.optString(MtcConfDisplayNameKey);
                    participantChanged.state = mtcData.optInt(MtcConfStateKey);
                    participantChanged.role = mtcData.optInt(MtcConfRoleKey);
                    if (TextUtils.equals(participantChanged.displayName, participantChanged.uri)){
                        participantChanged.displayName = participantChanged.userId;
                    }
                } else if (TextUtils.equals(what, MtcConfVolumeChangedNotification)) {
                    // Per-member volumes are gathered into a map keyed by user id.
                    type = CONF_VOLUME_CHANGED;
                    volumeChanged = new VolumeChanged();
                    volumeChanged.confId = mtcData.optInt(MtcConfIdKey);
                    volumeChanged.number = mtcData.optInt(MtcConfNumberKey);
                    volumeChanged.mapVolume = new HashMap<String, Integer>();
                    JSONArray volumeArrayOnj = mtcData.optJSONArray(MtcConfPartpVolumeLstKey);
                    for (int i = 0; i < volumeArrayOnj.length(); i++) {
                        JSONObject joVolume = volumeArrayOnj.getJSONObject(i);
                        // Each array element holds a user URI and a volume. For example, entries
                        // for the same URI with volumes 3 and then 7 leave 7 in the map.
                        volumeChanged.mapVolume.put(MtcUser.Mtc_UserGetId(joVolume.optString(MtcConfUserUriKey)), joVolume.optInt(MtcConfVolumeKey));
                    }
                } else if (TextUtils.equals(what, MtcConfErrorNotification)) {
                    type = CONF_ERROR_EVENT;
                    errorEvent = new ErrorEvent();
                    errorEvent.confId = mtcData.optInt(MtcConfIdKey);
                    errorEvent.number = mtcData.optInt(MtcConfNumberKey);
                    errorEvent.event = mtcData.optInt(MtcConfEventKey);
                    errorEvent.reason = mtcData.optInt(MtcConfReasonKey);
                } else if (TextUtils.equals(what, MtcConfPropertyChangedNotfication)) {
                    // The title and screen-sharer fields are read the same way as in the join
                    // result. The screen-sharer lookup is again skipped when the URI is empty.
                    type = CONF_PROP_CNANGED;
                    propChange = new PropChange();
                    propChange.confId = mtcData.optInt(MtcConfIdKey);
                    propChange.number = mtcData.optInt(MtcConfNumberKey);
                    propChange.title = mtcData.optString(MtcConfTitleKey);
                    propChange.screenUserUri = mtcData.optString(MtcConfScreenUserKey);
                    if (!TextUtils.isEmpty(propChange.screenUserUri)){
                        propChange.screenUserId = MtcUser.Mtc_UserGetId(propChange.screenUserUri);
                        propChange.screenRenderId = MtcConf.Mtc_ConfGetProp(propChange.confId, "ScreenURI");
                    }

                    try {
                        // Parsed the same way as in the join result.
                        JSONObject dataJsonObj = new JSONObject(mtcData.getString(MtcConfDataKey));
                        Iterator<String> iterator = dataJsonObj.keys();
                        String key;
                        while (iterator.hasNext()){
                            key = iterator.next();
                            propChange.customProperty.put(key, dataJsonObj.getString(key));
                        }
                    } catch (JSONException e) {
                        // custom data is optional
                    }
                } else if (TextUtils.equals(what, MtcConfDataReceivedNotification) || TextUtils.equals(what, MtcConfBypassDataReceivedNotification) ||
                        TextUtils.equals(what, MtcConfTextReceivedNotification)) {
                    // Three event names share one code. Text events carry a sender URI and text
                    // body. Plain and bypass data events carry a data type and content, but no
                    // sender is read for them.
                    type = CONF_MESSAGE_RECEIVED;
                    messageReceived = new MessageReceived();
                    messageReceived.confId = mtcData.optInt(MtcConfIdKey);
                    if (TextUtils.equals(what, MtcConfTextReceivedNotification)) {
                        messageReceived.type = "text";
                        messageReceived.fromUserId = MtcUser.Mtc_UserGetId(mtcData.optString(MtcConfUserUriKey));
                        messageReceived.content = mtcData.optString(MtcConfTextKey);
                    } else {
                        messageReceived.type = mtcData.optString(MtcConfDataTypeKey);
                        messageReceived.content = mtcData.optString(MtcConfDataContentKey);
                    }
                } else if (TextUtils.equals(what, MtcSgwDeliInviteOkNotification)) {
                    // Both SIP-invite outcomes set only `type`, and no payload object is created,
                    // so callers get no further detail.
                    type = CONF_SIP_INVITE_OK;
                } else if (TextUtils.equals(what, MtcSgwDeliInviteDidFailNotification)) {
                    type = CONF_SIP_INVITE_FAIL;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** mtclient group相关回调 */
    public class Group implements MtcGroupConstants{
        /**
         * One group member in a member refresh. The fields are package-private, so only code in
         * this package can read them.
         */
        public class NotifyMember{
            /**
             * 成员类型
             */
            int memberType;
            /**
             * 用户Uid
             */
            String uid;
            /**
             * 存储关系对应的显示名
             */
            String displayName;

            /**
             * 更新类型，见GroupChangeType
             */
            int changeType;
            /**
             * 存储关系对应的数据
             */
            String tag;
        }
        public class CreateOk{
            String groupId;
            String name;
        }

        public class CreateFail{
            int reason;
            String detail;
        }

        /**
         * Result of refreshing the user's group list. When `fullUpdate` is false, entries must be
         * merged by their `changeType`.
         */
        public class FetchGroupOk{
            /**
             * 可以理解为一个群列表的集合
             */
            Collection<NotifyItem> groupItems;
            /**
             * 是否为全量更新，如果值为true，则应该清空本地的群列表并进行填充。如果值为false，则是增量更新，则根据changeType进行合并
             */
            boolean fullUpdate;
            /**
             * 跟服务器同步用的时间戳，客户端不用太关注该值
             */
            long updateTime;
        }

        public class FetchGroupFail{
            String groupId;
            int reason;
            String details;
        }
        /**
         * Result of refreshing one group's member list. Members and the name are read from the
         * same payload as `groupId`.
         */
        public class FetchGroupInfoOk{
            /**
             * 是否为全量更新，如果值为true，则应该清空本地的群成员列表并进行填充。如果值为false，则是增量更新，则根据changeType进行合并
             */
            boolean fullUpdate;
            /**
             * 跟服务器同步用的时间戳，客户端不用太关注该值
             */
            long updateTime;
            /**
             * 可以理解为一个群成员列表的集合
             */
            Collection<NotifyMember> members;
            String groupId;

            String name;
        }

        public class FetchGroupInfoFail{
            int reason;
            String details;
            String groupId;
        }

        /**
         * Empty marker; the event only says that the group list changed, and it carries no
         * details.
         */
        public class GroupListChange{}

        public class GroupInfoChange{
            String groupId;
        }

        public class DissolveOk{
            String groupId;
        }

        public class DissolveFail{
            String groupId;
            int reason;
            String details;
        }

        public class LeaveOk{
            String groupId;
        }

        public class LeaveFail{
            String groupId;
            int reason;
            String details;
        }

        public class DealMembersOk{}

        public class DealMembersFail{
            int reason;
            String details;
        }

        public class ChangeGroupPropOk{
            String groupId;
        }

        public class ChangeGroupPropFail{
            String groupId;
            int reason;
            String details;
        }

        /**
         * One group in a list refresh. Removed entries carry only `groupId` and `changeType`.
         */
        public class NotifyItem{
            /**
             * 群id
             */
            String groupId;
            /**
             * 群名
             */
            String name;
            /**
             * 更新类型，见GroupChangeType
             */
            int changeType;
            /**
             * 标签
             */
            String tag;
        }

        /**
         * Holds a GROUP_TYPE_* code; at most one of the payload fields below is set, and it
         * matches this code. All are package-private.
         */
        int type;
        CreateOk createOk;
        CreateFail createFail;
        FetchGroupInfoOk fetchGroupInfoOk;
        FetchGroupInfoFail fetchGroupInfoFail;
        FetchGroupOk fetchGroupOk;
        FetchGroupFail fetchGroupFail;
        DissolveOk dissolveOk;
        DissolveFail dissolveFail;
        LeaveOk leaveOk;
        LeaveFail leaveFail;
        GroupInfoChange groupInfoChange;
        GroupListChange groupListChange;
        DealMembersOk dealMembersOk;
        DealMembersFail dealMembersFail;
        ChangeGroupPropOk changeGroupPropOk;
        ChangeGroupPropFail changeGroupPropFail;

        /**
         * A null payload or one that fails to parse returns early with GROUP_TYPE_NONE, even for a
         * known event name. The constant is the receiver of `equals`, so a null `what` matches
         * nothing.
         */
        public Group(String what, String data) {
            type = GROUP_TYPE_NONE;
            JSONObject jsonObject = null;
            if (data != null) {
                try {jsonObject = new JSONObject(data);} catch (JSONException e) {e.printStackTrace();}
            }
            if (jsonObject == null) {
                return;
            }

            if (MtcGroupCreateOkNotification.equals(what)) {
                type = GROUP_TYPE_CREATE_OK;
                createOk = new CreateOk();
                // "Rid" holds the new group's id, and the name is read from the nested
                // "Properties" object.
                createOk.groupId = jsonObject.optString("Rid");
                JSONObject properties =jsonObject.optJSONObject("Properties");
                createOk.name = properties.optString("Name");
            } else if (MtcGroupCreateDidFailNotification.equals(what)) {
                type = GROUP_TYPE_CREATE_FAIL;
                createFail = new CreateFail();
                createFail.reason = jsonObject.optInt("ReasonCode");
                createFail.detail = jsonObject.optString("ReasonDetail");
            } else if (MtcGroupRefreshOkNotification.equals(what)) {
                // A `RidType` of 0 makes the payload describe one group's members. Any other
                // value, including a missing key that `optInt` reads as 0, is handled differently:
                // a missing key leads to the member path, and a non-zero value to the group-list
                // path.
                if (jsonObject.optInt("RidType") == 0) {
                    type = GROUP_TYPE_FETCH_GROUP_INFO_OK;
                    fetchGroupInfoOk = new FetchGroupInfoOk();
                    fetchGroupInfoOk.groupId = jsonObject.optString("Rid");
                    fetchGroupInfoOk.name = jsonObject.optString("DisplayName");
                    fetchGroupInfoOk.updateTime = jsonObject.optLong("UpdateTime");
                    // `optBoolean` returns false for a missing "IsPartialUpdate", so a payload
                    // without that key is treated as a full update.
                    fetchGroupInfoOk.fullUpdate = !jsonObject.optBoolean("IsPartialUpdate");
                    // A HashSet of NotifyMember objects. NotifyMember defines no `equals` or
                    // `hashCode`, so every added entry is kept, but iteration order does not
                    // follow the array order.
                    fetchGroupInfoOk.members = new HashSet<>();
                    if (fetchGroupInfoOk.fullUpdate) {
                        // In a full update, every relation is marked ADD. A missing or empty
                        // "RelationList" yields an empty set.
                        JSONArray array = jsonObject.optJSONArray("RelationList");
                        if (array != null) {
                            if (array.length() > 0) {
                                for(int i=0;i<array.length();i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    NotifyMember aMember = new NotifyMember();
                                    aMember.memberType = obj.optInt("RelationType");
                                    aMember.uid = obj.optString("Rid");
                                    aMember.displayName = obj.optString("DisplayName");
                                    aMember.changeType = GROUP_CHANGE_TYPE_ADD;
                                    aMember.tag = obj.optString("Tag");
                                    fetchGroupInfoOk.members.add(aMember);
                                }
                            }
                        }
                    } else {
                        // In a partial update, the added, updated and removed lists are each read
                        // if present. Their entries are tagged ADD, UPDATE or REMOVE in that order
                        // of processing.
                        JSONArray addArray = jsonObject.optJSONArray("AddedRelationList");
                        if (addArray != null) {
                            if (addArray.length() > 0) {
                                for(int i=0;i<addArray.length();i++) {
                                    JSONObject addAObj = addArray.optJSONObject(i);
                                    NotifyMember aMember = new NotifyMember();
                                    aMember.memberType = addAObj.optInt("RelationType");
                                    aMember.uid = addAObj.optString("Rid");
                                    aMember.displayName = addAObj.optString("DisplayName");
                                    aMember.changeType = GROUP_CHANGE_TYPE_ADD;
                                    aMember.tag = addAObj.optString("Tag");
                                    fetchGroupInfoOk.members.add(aMember);
                                }
                            }
                        }

                        JSONArray array = jsonObject.optJSONArray("UpdatedRelationList");
                        if (array != null) {
                            if (array.length() > 0) {
                                for(int i=0;i<array.length();i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    NotifyMember aMember = new NotifyMember();
                                    aMember.memberType = obj.optInt("RelationType");
                                    aMember.uid = obj.optString("Rid");
                                    aMember.displayName = obj.optString("DisplayName");
                                    aMember.changeType = GROUP_CHANGE_TYPE_UPDATE;
                                    aMember.tag = obj.optString("Tag");
                                    fetchGroupInfoOk.members.add(aMember);
                                }
                            }
                        }
                        // Removed relations are listed as plain id strings, not objects. Those
                        // members get only `uid` and REMOVE, with `memberType` 0 and the other
                        // strings null.
                        array = jsonObject.optJSONArray("RemovedRelationList");
                        if (array != null) {
                            if (array.length() > 0) {
                                for(int i=0;i<array.length();i++) {
                                    NotifyMember aMember = new NotifyMember();
                                    aMember.uid = array.optString(i);
                                    aMember.changeType = GROUP_CHANGE_TYPE_REMOVE;
                                    fetchGroupInfoOk.members.add(aMember);
                                }
                            }
                        }
                    }
                } else {
                    // Any non-zero `RidType` is read as the user's own group list, with the same
                    // full or partial handling as the member path above.
                    type = GROUP_TYPE_FETCH_GROUP_OK;
                    fetchGroupOk = new FetchGroupOk();
                    fetchGroupOk.updateTime = jsonObject.optLong("UpdateTime");
                    fetchGroupOk.fullUpdate = !jsonObject.optBoolean("IsPartialUpdate");
                    fetchGroupOk.groupItems = new HashSet<>();
                    if (fetchGroupOk.fullUpdate) {
                        JSONArray array = jsonObject.optJSONArray("RelationList");
                        if (array != null) {
                            if (array.length() > 0) {
                                for(int i=0;i<array.length();i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    NotifyItem aItem = new NotifyItem();
                                    aItem.groupId = obj.optString("Rid");
                                    aItem.name = obj.optString("DisplayName");
                                    aItem.changeType = GROUP_CHANGE_TYPE_ADD;
                                    aItem.tag = obj.optString("Tag");
                                    fetchGroupOk.groupItems.add(aItem);
                                }
                            }
                        }
                    } else {
                        JSONArray addArray = jsonObject.optJSONArray("AddedRelationList");
                        if (addArray != null) {
                            if (addArray.length() > 0) {
                                for(int i=0;i<addArray.length();i++) {
                                    JSONObject addAObj = addArray.optJSONObject(i);
                                    NotifyItem aItem = new NotifyItem();
                                    aItem.groupId = addAObj.optString("Rid");
                                    aItem.name = addAObj.optString("DisplayName");
                                    aItem.changeType = GROUP_CHANGE_TYPE_ADD;
                                    aItem.tag = addAObj.optString("Tag");
                                    fetchGroupOk.groupItems.add(aItem);
                                }
                            }
                        }

                        JSONArray array = jsonObject.optJSONArray("UpdatedRelationList");
                        if (array != null) {
                            if (array.length() > 0) {
                                for(int i=0;i<array.length();i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    NotifyItem aItem = new NotifyItem();
                                    aItem.groupId = obj.optString("Rid");
                                    aItem.name = obj.optString("DisplayName");
                                    aItem.changeType = GROUP_CHANGE_TYPE_UPDATE;
                                    aItem.tag = obj.optString("Tag");
                                    fetchGroupOk.groupItems.add(aItem);
                                }
                            }
                        }

                        // Removed groups are also plain id strings, giving items that have only
                        // `groupId` and REMOVE.
                        array = jsonObject.optJSONArray("RemovedRelationList");
                        if (array != null) {
                            if (array.length() > 0) {
                                for(int i=0;i<array.length();i++) {
                                    NotifyItem aItem = new NotifyItem();
                                    aItem.groupId = array.optString(i);
                                    aItem.changeType = GROUP_CHANGE_TYPE_REMOVE;
                                    fetchGroupOk.groupItems.add(aItem);
                                }
                            }
                        }
                    }
                }

            } else if (MtcGroupRefreshDidFailNotification.equals(what)) {
                // A refresh failure is split by `RidType` in the same way as a refresh success, so
                // a failed member fetch and a failed list fetch get different codes.
                if (jsonObject.optInt("RidType") == 0) {
                    type = GROUP_TYPE_FETCH_GROUP_INFO_FAIL;
                    fetchGroupInfoFail = new FetchGroupInfoFail();
                    fetchGroupInfoFail.groupId = jsonObject.optString("Rid");
                    fetchGroupInfoFail.reason = jsonObject.optInt("ReasonCode");
                    fetchGroupInfoFail.details = jsonObject.optString("ReasonDetail");
                } else {
                    type = GROUP_TYPE_FETCH_GROUP_FAIL;
                    fetchGroupFail = new FetchGroupFail();
                    fetchGroupFail.groupId = jsonObject.optString("Rid");
                    fetchGroupFail.reason = jsonObject.optInt("ReasonCode");
                    fetchGroupFail.details = jsonObject.optString("ReasonDetail");
                }
            } else if (MtcGroupRemoveOkNotification.equals(what)) {
                // Removal results are reported only when `RidType` is 0. Any other value leaves
                // GROUP_TYPE_NONE with no payload.
                if (jsonObject.optInt("RidType") == 0) {
                    type = GROUP_TYPE_DISSOLVE_OK;
                    dissolveOk = new DissolveOk();
                    dissolveOk.groupId = jsonObject.optString("Rid");
                }
            } else if (MtcGroupRemoveDidFailNotification.equals(what)) {
                if (jsonObject.optInt("RidType") == 0) {
                    type = GROUP_TYPE_DISSOLVE_FAIL;
                    dissolveFail = new DissolveFail();
                    dissolveFail.groupId = jsonObject.optString("Rid");
                    dissolveFail.reason = jsonObject.optInt("ReasonCode");
                    dissolveFail.details = jsonObject.optString("ReasonDetail");
                }
            } else if (MtcGroupRemoveRelationOkNotification.equals(what)) {
                // Removing a relation is reported as leaving the group, with no `RidType` check.
                type = GROUP_TYPE_LEAVE_OK;
                leaveOk = new LeaveOk();
                leaveOk.groupId = jsonObject.optString("Rid");
            } else if (MtcGroupRemoveRelationDidFailNotification.equals(what)) {
                type = GROUP_TYPE_LEAVE_FAIL;
                leaveFail = new LeaveFail();
                leaveFail.groupId = jsonObject.optString("Rid");
                leaveFail.reason = jsonObject.optInt("ReasonCode");
                leaveFail.details = jsonObject.optString("ReasonDetail");
            } else if (MtcGroupChangedNotification.equals(what)) {
                // A `RidType` of 0 reports one group's details as changed, with its id. Otherwise
                // the list-change marker is sent, carrying no id.
                if (jsonObject.optInt("RidType") == 0) {
                    type = GROUP_TYPE_GROUP_INFO_CHANGE;
                    groupInfoChange = new GroupInfoChange();
                    groupInfoChange.groupId = jsonObject.optString("Rid");
                } else {
                    type = GROUP_TYPE_GROUP_LIST_CHANGE;
                    groupListChange = new GroupListChange();
                }
            } else if (MtcGroupSetRelationsOkNotification.equals(what)) {
                // Setting relations is reported as a member-edit result; success has no fields.
                type = GROUP_TYPE_DEAL_MEMBERS_OK;
                dealMembersOk = new DealMembersOk();
            } else if (MtcGroupSetRelationsDidFailNotification.equals(what)) {
                type = GROUP_TYPE_DEAL_MEMBERS_FAIL;
                dealMembersFail = new DealMembersFail();
                dealMembersFail.reason = jsonObject.optInt("ReasonCode");
                dealMembersFail.details = jsonObject.optString("ReasonDetail");
            } else if (MtcGroupSetPropertiesOkNotification.equals(what)) {
                type = GROUP_TYPE_CHANGE_GROUP_PROP_OK;
                changeGroupPropOk = new ChangeGroupPropOk();
                changeGroupPropOk.groupId = jsonObject.optString("Rid");
            } else if (MtcGroupSetPropertiesDidFailNotification.equals(what)) {
                type = GROUP_TYPE_CHANGE_GROUP_PROP_FAIL;
                changeGroupPropFail = new ChangeGroupPropFail();
                changeGroupPropFail.groupId = jsonObject.optString("Rid");
                changeGroupPropFail.reason = jsonObject.optInt("ReasonCode");
                changeGroupPropFail.details = jsonObject.optString("ReasonDetail");
            }
        }
    }

    public class Account implements MtcBuddyConstants {
        public class QueryUserStatusItem {
            public String userId;
            public int status;

            /**
             * Converts the entry's "UserUri" to a user id. `status` is the raw int and is 0 when
             * absent.
             */
            public QueryUserStatusItem(JSONObject jsonObj) {
                userId = MtcUser.Mtc_UserGetId(jsonObj.optString("UserUri"));
                status = jsonObj.optInt("Status");
            }
        }
        public class QueryUserStatus {
            public List<QueryUserStatusItem> resultList = new ArrayList<>();
        }
        /**
         * Package-private, unlike the public `queryUserStatus`.
         */
        int type;
        public QueryUserStatus queryUserStatus;

        /**
         * The status payload is a JSON array, not an object. The OK type and the result holder are
         * set before parsing, so a parse failure leaves ACCOUNT_QUERY_USER_STATUS_OK with the list
         * holding only the items read before the failure. The failure event reads no data.
         */
        public Account(String what, String data) {
            type = ACCOUNT_NONE;
            if (what.equals(MtcBuddyQueryUsersStatusOkNotification)) {
                try {
                    queryUserStatus = new QueryUserStatus();
                    type = ACCOUNT_QUERY_USER_STATUS_OK;
                    JSONArray array = new JSONArray(data);
                    JSONObject jsonObj;
                    for (int i=0; i<array.length(); ++i) {
                        jsonObj = array.optJSONObject(i);
                        queryUserStatus.resultList.add(new QueryUserStatusItem(jsonObj));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (what.equals(MtcBuddyQueryUsersStatusDidFailNotification)) {
                type = ACCOUNT_QUERY_USER_STATUS_FAIL;
            }
        }
    }

    /** mtclient message相关回调 */
    public class Message implements MtcImConstants {
        /**
         * Empty markers: send results carry no message id or reason.
         */
        public class SendOk{}
        public class SendFail{}
        public class Recv{
            public String userId;
            public String messageContent;
            public long time;
            public String displayName;
            public String messageType;
            public String messageInfo;
            public int category;
            public String groupId;
            public String messageLabel;
            public long messageId;
        }
        public int type;
        public SendOk sendOk;
        public SendFail sendFail;
        public Recv recvMessage;
        /**
         * A null or empty payload is parsed as "{}". A parse failure is logged, `type` stays
         * MESSAGE_NONE, and every payload stays null.
         */
        public Message(String what, String data) {
            type = MESSAGE_NONE;
            JSONObject jsonObj;
            try {
                 jsonObj = new JSONObject(TextUtils.isEmpty(data) ? "{}" : data);
                if (TextUtils.equals(what, MtcImSendInfoOkNotification)) {
                    type = MESSAGE_SEND_OK;
                    sendOk = new SendOk();
                } else if (TextUtils.equals(what, MtcImSendInfoDidFailNotification)) {
                    type = MESSAGE_SEND_FAIL;
                    sendFail = new SendFail();
                } else if (TextUtils.equals(what, MtcImInfoDidReceiveNotification)) {
                    type = MESSAGE_RECV_MESSAGE;
                    recvMessage = new Recv();
                    recvMessage.userId = MtcUser.Mtc_UserGetId(jsonObj.optString(MtcImUserUriKey));
                    recvMessage.messageContent = jsonObj.optString(MtcImInfoContentKey);
                    recvMessage.time = jsonObj.optLong(MtcImTimeKey);
                    recvMessage.displayName = jsonObj.optString(MtcImDisplayNameKey);
                    recvMessage.messageType = jsonObj.optString(MtcImInfoTypeKey);
                    recvMessage.messageInfo = jsonObj.optString(MtcImUserDataKey);
                    recvMessage.category = jsonObj.optInt(MtcImCategoryKey);
                    // category 2: the label carries the group id
                    recvMessage.groupId = recvMessage.category == 2 ? jsonObj.optString(MtcImLabelKey) : null;
                    recvMessage.messageLabel = jsonObj.optString(MtcImLabelKey);
                    // `optLong` gives 0 when no message id is present.
                    recvMessage.messageId = jsonObj.optLong(MtcImMsgIdKey);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** mtclient storage(file transfer) 相关回调 */
    public class Storage implements MtcFs2Constants, MtcFsConstants {
        public class Progress{
            public int progress;
        }

        public class SendOk{
            public String uri;
        }

        public class SendFail{
            public int statusCode;

        }

        public class RecvOk{
        }

        public class RecvFail{
            public int statusCode;
        }

        /**
         * Holds a STORAGE_* code that matches the one payload field set by the constructor.
         */
        public int type;
        public Progress storageProgress;
        public SendOk sendOk;
        public SendFail sendFail;
        public RecvOk recvOk;
        public RecvFail recvFail;
        /**
         * Upload and download events are checked by two separate if-chains in turn. Each event
         * name matches at most one branch, so the second chain leaves an upload result unchanged.
         * A parse failure leaves STORAGE_NONE.
         */
        public Storage(String what, String data) {
            type = STORAGE_NONE;
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(TextUtils.isEmpty(data) ? "{}" : data);
                if (TextUtils.equals(what, MtcFs2UploadProgressNotification)) {
                    type = STORAGE_PROGRESS;
                    storageProgress = new Progress();
                    // Progress is the raw int under the progress key and is 0 when absent. The
                    // same code and object are used for download progress below.
                    storageProgress.progress = jsonObj.optInt(MtcFsProgressKey);
                } else if (TextUtils.equals(what, MtcFs2UploadOkNotification)) {
                    type = STORAGE_SEND_OK;
                    sendOk = new SendOk();
                    // The link URI returned for an upload; it is "" when the key is missing.
                    sendOk.uri = jsonObj.optString(MtcFsLinkUriKey);
                } else if (TextUtils.equals(what, MtcFs2UploadDidFailNotification)) {
                    type = STORAGE_SEND_FAIL;
                    sendFail = new SendFail();
                    sendFail.statusCode = jsonObj.optInt(MtcFsStatusCodeKey);
                }
                if (TextUtils.equals(what, MtcFs2DownloadProgressNotification)) {
                    type = STORAGE_PROGRESS;
                    storageProgress = new Progress();
                    storageProgress.progress = jsonObj.optInt(MtcFsProgressKey);
                } else if (TextUtils.equals(what, MtcFs2DownloadOkNotification)) {
                    type = STORAGE_RECV_OK;
                    // A finished download carries no fields.
                    recvOk = new RecvOk();
                } else if (TextUtils.equals(what, MtcFs2DownloadDidFailNotification)) {
                    type = STORAGE_RECV_FAIL;
                    recvFail = new RecvFail();
                    recvFail.statusCode = jsonObj.optInt(MtcFsStatusCodeKey);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** mtclient call相关回调 */
    public class Call implements MtcCallConstants {
        public class DidTerm{
            public long callId;
            public int statusCode;
        }
        public class Termed{
            public long callId;
            public int statusCode;
            public String desc;
        }
        public class Incoming{
            public long callId;
            public String userId;
            public String uri;
            public String displayName;
            public boolean video;
            public String renderId;
            public String extraParam;
            public String serverCallId;
        }
        public class Talking{
            public long callId;
        }

        public class Connecting{
            public long callId;
            public boolean video;
        }

        public class Trying{
            public long callId;
            public String serverCallId;
        }

        public class Alerted{
            public long callId;
            /**
             * Raw alert-type int from the payload. It is unrelated to the outer `Call.type`, which
             * it shares a name with.
             */
            public int type;
        }
        /**
         * Inside Call, the name Message refers to this class and not to `JCNotify.Message`.
         */
        public class Message{
            public long callId;
            public int tunnel;  //CallMessageTunnel
            public String type;
            public String content;
        }

        public class OtherVideoStatus{
            public long callId;
            public int status; //远端视频状态 MtcCallVideoStatusKey
        }

        public class MissCall{
            public String userId, uri, displayName;
            public long time;
            public String serverCallId;
            public boolean video;
        }
        public class NetStatus{
            public long callId;
            public boolean send;
            public boolean video;
            public int status;//MtcCallNetworkStatusKey
            public int receiveRtt;//MtcCallReceiveRttKey
            public int receiveJitter;//MtcCallReceiveJitterKey
            public int receiveLostRate;//MtcCallReceiveLostRatioKey
            public int receiveCurBitRate;  //MtcCallReceiveCurBitRateKey
        }

        /**
         * Set by the field initializer because the constructor assigns `type` only in a matching
         * branch.
         */
        public int type = CALL_NONE;
        public DidTerm didTerm;
        public Termed termed;
        public Incoming incoming;
        public Talking talking;
        public Connecting connecting;
        public Alerted alerted;
        public Message message;
        public OtherVideoStatus otherVideoStatus;
        public MissCall missCall;
        public NetStatus netStatus;
        public Trying trying;

        /**
         * A null payload, or one that fails to parse, leaves `jsonObject` null, and parse errors
         * are only logged. `what` must be non-null because it is the receiver of `equals`.
         */
        public Call(String what, String data) {
            JSONObject jsonObject = null;
            if (data != null) {
                try {jsonObject = new JSONObject(data);} catch (JSONException e) {e.printStackTrace();}
            }
            if (what.equals(MtcCallDidTermNotification)) {
                type = CALL_DIDTERM;
                didTerm = new DidTerm();
                didTerm.callId = jsonObject.optLong(MtcCallIdKey);
                didTerm.statusCode = jsonObject.optInt(MtcCallStatusCodeKey);
            } else if (what.equals(MtcCallTermedNotification)) {
                type = CALL_TERMED;
                termed = new Termed();
                termed.callId = jsonObject.optLong(MtcCallIdKey);
                termed.statusCode = jsonObject.optInt(MtcCallStatusCodeKey);
                termed.desc = jsonObject.optString(MtcCallDescriptionKey);
            } else if (what.equals(MtcCallIncomingNotification)) {
                type = CALL_INCOMING;
                incoming = new Incoming();
                incoming.callId = jsonObject.optLong(MtcCallIdKey);
                // Video state, render name and server call id are queried live from the engine.
                // The engine call functions take an int, so the long `callId` is narrowed with a
                // cast.
                incoming.video = MtcCall.Mtc_CallHasVideo((int)incoming.callId);
                incoming.renderId = MtcCall.Mtc_CallGetName((int)incoming.callId);
                incoming.serverCallId = MtcCallExt.Mtc_CallGetServerCallId((int)incoming.callId);
                incoming.extraParam = jsonObject.optString(MtcUserDataKey);
                String userUri = MtcCall.Mtc_CallGetPeerUri((int)incoming.callId);
                String userName = MtcCall.Mtc_CallGetPeerDisplayName((int)incoming.callId);
                // With a peer URI, the display name falls back to the user id when the engine
                // reports no name. Without a URI, `uri` and `displayName` are "" and `userId`
                // stays null.
                if (!TextUtils.isEmpty(userUri)) {
                    incoming.uri = userUri;
                    incoming.userId = MtcUser.Mtc_UserGetId(userUri);
                    if (!TextUtils.isEmpty(userName)) {
                        incoming.displayName = userName;
                    } else {
                        incoming.displayName = incoming.userId;
                    }
                } else {
                    incoming.uri = "";
                    incoming.displayName = "";
                }

            } else if (what.equals(MtcCallTryingNotification)) {
                type = CALL_TRYING;
                trying = new Trying();
                trying.callId = jsonObject.optLong(MtcCallIdKey);
                // The server-side call id is available from the engine already at the trying
                // stage.
                trying.serverCallId = MtcCallExt.Mtc_CallGetServerCallId((int)trying.callId);
            } else if (what.equals(MtcCallTalkingNotification)) {
                type = CALL_TALKING;
                talking = new Talking();
                talking.callId = jsonObject.optLong(MtcCallIdKey);
            } else if (what.equals(MtcCallConnectingNotification)) {
                type = CALL_CONNECTING;
                connecting = new Connecting();
                connecting.callId = jsonObject.optLong(MtcCallIdKey);
                // Whether the call has video is read from the engine rather than the payload.
                connecting.video = MtcCall.Mtc_CallHasVideo((int)connecting.callId);
            } else if (what.equals(MtcCallAlertedNotification)) {
                type = CALL_ALERTED;
                alerted = new Alerted();
                alerted.callId = jsonObject.optLong(MtcCallIdKey);
                alerted.type = jsonObject.optInt(MtcCallAlertTypeKey);
            } else if (what.equals(MtcCallInfoReceivedNotification)) {
                type = CALL_MESSAGE;
                message = new Message();
                // An info message has only a body, so `type` stays null. The stream-data branch
                // below adds a data name as `type`.
                message.tunnel = CALL_MESSAGE_TYPE_INFO;
                message.callId = jsonObject.optLong(MtcCallIdKey);
                message.content = jsonObject.optString(MtcCallBodyKey);
            } else if (what.equals(MtcCallStreamDataReceivedNotification)) {
                type = CALL_MESSAGE;
                message = new Message();
                message.tunnel = CALL_MESSAGE_TYPE_STREAM_DATA;
                message.callId = jsonObject.optLong(MtcCallIdKey);
                message.type = jsonObject.optString(MtcCallDataNameKey);
                message.content = jsonObject.optString(MtcCallDataValueKey);
            } else if (what.equals(MtcCallVideoReceiveStatusChangedNotification)) {
                type = CALL_OTHER_VIDEO_STATUS;
                otherVideoStatus = new OtherVideoStatus();
                otherVideoStatus.callId = jsonObject.optLong(MtcCallIdKey);
                otherVideoStatus.status = jsonObject.optInt(MtcCallVideoStatusKey);
            } else if (what.equals(MtcCallMissedNotification)) {
                // A missed call has no local call id; every field comes from the payload. An empty
                // peer name falls back to the user id derived from the peer URI.
                type = CALL_MISS_CALL;
                missCall = new MissCall();
                missCall.serverCallId = jsonObject.optString(MtcCallServerIdKey);
                missCall.video = jsonObject.optBoolean(MtcCallIsVideoKey);
                missCall.time = jsonObject.optLong(MtcCallStartTimeKey);
                missCall.uri = jsonObject.optString(MtcCallPeerUriKey);
                missCall.userId = MtcUser.Mtc_UserGetId(missCall.uri);
                missCall.displayName = jsonObject.optString(MtcCallPeerNameKey);
                if (TextUtils.isEmpty(missCall.displayName)) {
                    missCall.displayName = missCall.userId;
                }
            } else if (what.equals(MtcCallNetworkStatusChangedNotification)) {
                // Network quality figures are copied as raw ints. `send` and `video` show which
                // direction and which media the figures describe.
                type = CALL_NET_STATUS;
                netStatus = new NetStatus();
                netStatus.callId = jsonObject.optLong(MtcCallIdKey);
                netStatus.send = jsonObject.optBoolean(MtcCallIsSendKey);
                netStatus.video = jsonObject.optBoolean(MtcCallIsVideoKey);
                netStatus.status = jsonObject.optInt(MtcCallNetworkStatusKey);
                netStatus.receiveRtt = jsonObject.optInt(MtcCallReceiveRttKey);
                netStatus.receiveJitter = jsonObject.optInt(MtcCallReceiveJitterKey);
                netStatus.receiveLostRate = jsonObject.optInt(MtcCallReceiveLostRatioKey);
                netStatus.receiveCurBitRate = jsonObject.optInt(MtcCallReceiveCurBitRateKey);
            }
        }
    }

    public class Media{
        public class RenderReceived {
            public String renderId;
        }

        public class RenderStart {
            public String renderId;
        }

        /**
         * Package-private, like the two render payload fields below it.
         */
        int type = MEDIA_TYPE_NONE;
        RenderReceived renderReceived;
        RenderStart renderStart;
        /**
         * The two event names are compared as literal strings, and the render id is read from the
         * "Render" key. Any other event name leaves MEDIA_TYPE_NONE.
         */
        public Media(String what, String data) {
            JSONObject jsonObject = null;
            if (data != null) {
                try {jsonObject = new JSONObject(data);} catch (JSONException e) {e.printStackTrace();}
            }
            if ("ZmfVideoRenderDidReceive".equals(what)) {
                type = MEDIA_TYPE_RENDER_RECEIVED;
                renderReceived = new RenderReceived();
                renderReceived.renderId = jsonObject.optString("Render");
            } else if ("ZmfVideoRenderDidStart".equals(what)) {
                type = MEDIA_TYPE_RENDER_START;
                renderStart = new RenderStart();
                renderStart.renderId = jsonObject.optString("Render");
            }
        }

    }

    /**
     * At most one of these fields is non-null, and `create` picks it to match `type`.
     */
    public Cli cliNotify;
    public Conf confNotify;
    public Call callNotify;
    public Message messageNotify;
    public Storage storageNotify;
    public Group groupNotify;
    public Account accountNotify;
    public Media mediaNotify;


    /**
     * `what` must be non-null because it is tested with `startsWith`. Each branch uses
     * `notify.new` because the category classes are inner classes, so every payload keeps a
     * reference to the JCNotify that created it. The returned value is null when no prefix
     * matches, so callers must check for null.
     */
    public static JCNotify create(String what, int cookie, String data) {
        JCNotify notify = null;

        if (what.startsWith(TAG_CLI)) {
            notify = new JCNotify();
        	notify.cookie = cookie;
        	notify.type = CLI;
            notify.cliNotify = notify.new Cli(what, data);
        } else if (what.startsWith(TAG_CONF) || what.startsWith(TAG_SGW)) {
            notify = new JCNotify();
            notify.cookie = cookie;
        	notify.type = CONF;
            notify.confNotify = notify.new Conf(what, data);
        } else if (what.startsWith(TAG_CALL)) {
            notify = new JCNotify();
            notify.cookie = cookie;
        	notify.type = CALL;
            notify.callNotify = notify.new Call(what, data);
        } else if (what.startsWith(TAG_IM)) {
            notify = new JCNotify();
            notify.cookie = cookie;
        	notify.type = MESSAGE;
            notify.messageNotify = notify.new Message(what, data);
        } else if (what.startsWith(TAG_FS2)) {
            notify = new JCNotify();
            notify.cookie = cookie;
        	notify.type = STORAGE;
            notify.storageNotify = notify.new Storage(what, data);
        } else if (what.startsWith(TAG_GROUP)) {
			notify = new JCNotify();
            notify.type = GROUP;
        	notify.cookie = cookie;
            notify.groupNotify = notify.new Group(what, data);
        } else if (what.startsWith(TAG_BUDDY)) {
            notify = new JCNotify();
            notify.cookie = cookie;
            notify.type = ACCOUNT;
            notify.accountNotify = notify.new Account(what, data);
        } else if (what.startsWith(TAG_ZMF)) {
            notify = new JCNotify();
            notify.cookie = cookie;
            notify.type = MEDIA;
            notify.mediaNotify = notify.new Media(what, data);
        }
        // Returns null for an unrecognised prefix. A recognised prefix with an unknown full name
        // still returns a notify, but its category `type` is NONE.
        return notify;
    }
}
