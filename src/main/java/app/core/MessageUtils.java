/*
 * Turns incoming push messages, each made of a path string and a JSON payload, into stored message
 * entries for a kid. getMessageBean maps each known path to a localized title and description. It
 * also decides whether the entry counts as a notification or a broadcast and which kid id it is
 * filed under. saveMessage calls it and inserts the result only when no row with the same msgId
 * exists. Small Gson and fastjson helpers pull single fields out of the payload.
 * buildVideoCallBean separately builds an entry only for video calls addressed to the current
 * wwid, and the two query methods read rows back through the message DAO.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torsazo.tickids.data.bean.MessageBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtils {
    /**
     * Returns a bean only when the payload parses as a video call whose wwid is non-empty and
     * equals ClipboardUtil.getCurrentWwid(). Otherwise it returns null, and a payload that fails
     * to parse also gives null because parseVideoCall catches and logs. There is no try/catch
     * here, unlike getMessageBean, so an exception from the KidsManager lookup or from a string
     * lookup reaches the caller instead of turning into null.
     */
    public static MessageBean buildVideoCallBean(Context context, String kidsId, String payload, String msgId, long timestamp) {
        VideoCallBean video = parseVideoCall(payload);
        // The emptiness check runs first, so a payload without wwid short-circuits before the
        // comparison with the current wwid.
        if (video != null && !TextUtils.isEmpty(video.wwid) && video.wwid.equals(ClipboardUtil.getCurrentWwid())) {
            String nickname = KidsManager.getInstance().getKidsInfo(kidsId).nickname;
            String title = context.getString(StringIds2.video_call_title);
            // A null or empty nickname is replaced by the default kid name before being formatted
            // into the invite text, so the description always has a name argument.
            String description = context.getString(StringIds2.video_call_invite_desc, TextUtils.isEmpty(nickname) ? context.getString(StringIds2.default_kids_name) : nickname);
            MessageBean messageBean = new MessageBean();
            messageBean.kidsId = kidsId;
            messageBean.timestamp = timestamp;
            // The stored path is this fixed video call route, whatever route the payload arrived
            // on, so readers of the table see every entry built here as a video call.
            messageBean.path = "/tickids/video/call";
            messageBean.payload = payload;
            messageBean.title = title;
            messageBean.description = description;
            // These initial flags, isHandle 0 and isRead 1, match the ones getMessageBean writes,
            // so both kinds of entry start in the same state.
            messageBean.isHandle = 0;
            messageBean.isRead = 1;
            messageBean.msgId = msgId;
            return messageBean;
        }
        return null;
    }

    /**
     * Walks a chain of exact path comparisons. The first match sets title and description and the
     * two flags, and some branches also switch entryKidsId or keep a parsed location. A bean comes
     * out only if the entry should notify, or is a broadcast while showNotifyFlag is true, and
     * only if the title ended up non-empty. Any exception in between is caught and turns into
     * null. That covers a failing kid lookup, a fastjson error in parseName and a Gson error in
     * the OTA branch.
     */
    public static MessageBean getMessageBean(Context context, String kidsId, String path, String payload, String msgId, long timestamp, boolean showNotifyFlag) {
        // Empty strings, not null. A branch that never sets a title leaves it empty, and the final
        // isEmpty check then rejects the message.
        String title = "";
        String description = "";
        // Starts as the caller's kidsId. Branches that take the kid id from the payload overwrite
        // it, and whatever value it holds at the end is the id the bean is stored under.
        String entryKidsId = kidsId;
        // needNotify marks entries kept unconditionally. broadcast marks entries kept only when
        // the caller passes showNotifyFlag true. A path that leaves both false can never produce a
        // bean.
        boolean needNotify = false;
        boolean broadcast = false;
        // Set only by the location-bearing branches (SOS and the three shutdown routes). When it
        // is non-null at the end, the raw payload is also copied into the bean's point field.
        LocationBean location = null;
        try {
            // The exception is created only under verbose logging, so building a stack trace to
            // record the calling path costs nothing in normal runs.
            if (Logger2.isVerbose()) {
                Throwable e = new RuntimeException("here");
                e.fillInStackTrace();
                Logger2.verbose("MessageUtils", "调用getMessageBean的方法栈: ", e);
            }
            // The nickname always comes from the original kidsId, even for branches that later
            // switch entryKidsId.
            String nickName = KidsManager.getInstance().getKidsInfo(entryKidsId).nickname;
            // Null or empty nicknames fall back to the default kid name. Every nickname-formatted
            // description below therefore always has a non-empty name to insert.
            if (TextUtils.isEmpty(nickName)) {
                nickName = context.getString(StringIds2.default_kids_name);
            }
            Logger2.debug("MessageUtils", "kidsId=" + entryKidsId + "path=" + path);
            // Retrieve password formats the raw payload into the description instead of the
            // nickname. It is one of the few branches that uses the payload text directly.
            if ("/tickids/retrievePassword".equals(path)) {
                title = context.getString(StringIds2.retrieve_password_title);
                description = context.getString(StringIds2.retrieve_password_desc, payload);
                needNotify = true;
            } else {
                // The silent call, in-class and thermal enter and exit branches below share one
                // shape: a fixed resource title plus a description formatted with the nickname.
                // With needNotify true, each yields a bean if its title resource is non-empty.
                if ("/tickids/disconnect/silent_call".equals(path)) {
                    title = context.getString(StringIds2.silent_call_title);
                    description = context.getString(StringIds2.silent_call_disconnect_desc, nickName);
                    needNotify = true;
                } else {
                    if ("/tickids/refuse/silent_call".equals(path)) {
                        title = context.getString(StringIds2.silent_call_title);
                        description = context.getString(StringIds2.silent_call_refuse_desc, nickName);
                        needNotify = true;
                    } else {
                        if ("/tickids/disableInClass/phoneRefused".equals(path)) {
                            title = context.getString(StringIds2.in_class_title);
                            description = context.getString(StringIds2.in_class_phone_refused_desc, nickName);
                            needNotify = true;
                        } else {
                            if ("/tickids/disableInClass/videoCallRefused".equals(path)) {
                                title = context.getString(StringIds2.in_class_title);
                                description = context.getString(StringIds2.in_class_video_refused_desc, nickName);
                                needNotify = true;
                            } else {
                                if ("/tickids/thermal/enter".equals(path)) {
                                    title = context.getString(StringIds2.thermal_enter_title);
                                    description = context.getString(StringIds2.thermal_enter_desc, nickName);
                                    needNotify = true;
                                } else {
                                    if ("/tickids/thermal/exit".equals(path)) {
                                        title = context.getString(StringIds2.thermal_exit_title);
                                        description = context.getString(StringIds2.thermal_exit_desc, nickName);
                                        needNotify = true;
                                    } else {
                                        // Safe-area in and out pass the raw payload as a second
                                        // format argument after the nickname, so the payload text
                                        // appears verbatim in the description.
                                        if ("/tickids/safeArea/in".equals(path)) {
                                            title = context.getString(StringIds2.safe_area_in_title);
                                            description = context.getString(StringIds2.safe_area_in_desc, nickName, payload);
                                            needNotify = true;
                                        } else {
                                            if ("/tickids/safeArea/out".equals(path)) {
                                                title = context.getString(StringIds2.safe_area_out_title);
                                                description = context.getString(StringIds2.safe_area_out_desc, nickName, payload);
                                                needNotify = true;
                                            } else {
                                                if ("/tickids/battery/warning".equals(path)) {
                                                    // Battery warning formats the payload into the title
                                                    // as well as the description, so the title differs
                                                    // from message to message.
                                                    title = context.getString(StringIds2.battery_warning_title, payload);
                                                    description = context.getString(StringIds2.battery_warning_desc, nickName, payload);
                                                    needNotify = true;
                                                } else {
                                                    if ("/tickids/friends/add".equals(path)) {
                                                        // parseName has no catch of its own. A malformed
                                                        // payload throws from fastjson, the outer catch logs
                                                        // it, and the whole call returns null instead of a
                                                        // friend-add entry.
                                                        String[] s11 = new String[]{nickName, parseName(payload)};
                                                        title = context.getString(StringIds2.friend_add_title);
                                                        description = context.getString(StringIds2.friend_add_desc, s11);
                                                        needNotify = true;
                                                    } else {
                                                        if ("/tickids/familyRequest".equals(path)) {
                                                            // The title is set only if the payload's msg parsed
                                                            // non-empty. If msg is missing, the title stays
                                                            // empty and no bean is returned even though
                                                            // needNotify is true below.
                                                            description = parseMsg(payload);
                                                            if (!TextUtils.isEmpty(description)) {
                                                                title = context.getString(StringIds2.family_request_title);
                                                                // Refreshes the kid the message arrived for, before
                                                                // entryKidsId may be switched to the id in the payload.
                                                                KidsManager.getInstance().refreshKidsInfo(kidsId);
                                                                // The payload is parsed twice here. entryKidsId is
                                                                // replaced only by a non-empty id, so a payload
                                                                // without kids_id keeps the caller's id.
                                                                if (!TextUtils.isEmpty(parseKidsId(payload))) {
                                                                    entryKidsId = parseKidsId(payload);
                                                                }
                                                            }
                                                            // needNotify is set even when the title stayed
                                                            // empty, but the final check still requires a title.
                                                            // For example, a payload {} gives a null msg, no
                                                            // title, and a null result.
                                                            needNotify = true;
                                                        } else {
                                                            if ("/tickids/sos".equals(path)) {
                                                                title = context.getString(StringIds2.sos_title);
                                                                // The address form is used only when both the
                                                                // location and its address are present. Otherwise
                                                                // the shorter nickname-only text is used. In both
                                                                // cases the parsed location, even a null one, is
                                                                // kept. For example, a payload with an address gives
                                                                // the address text and sets point, while an
                                                                // unparsable payload gives the short text and leaves
                                                                // point unset.
                                                                LocationBean parsedLocation = parseLocation(payload);
                                                                if (parsedLocation != null && parsedLocation.address != null) {
                                                                    description = context.getString(StringIds2.sos_desc_with_address, nickName, parsedLocation.address);
                                                                    needNotify = true;
                                                                    location = parsedLocation;
                                                                } else {
                                                                    description = context.getString(StringIds2.sos_desc, nickName);
                                                                    needNotify = true;
                                                                    location = parsedLocation;
                                                                }
                                                            } else {
                                                                if ("/tickids/videoCall/success".equals(path)) {
                                                                    title = context.getString(StringIds2.video_call_success_title);
                                                                    // Same as the friend-add branch: parseName failing
                                                                    // on bad JSON makes the whole call return null via
                                                                    // the outer catch.
                                                                    description = context.getString(StringIds2.video_call_success_desc, nickName, parseName(payload));
                                                                    needNotify = true;
                                                                } else {
                                                                    // Agree and reject are broadcast-only. They produce
                                                                    // a bean only when showNotifyFlag is true and the
                                                                    // payload's msg was non-empty. With showNotifyFlag
                                                                    // false the result is null whatever the payload
                                                                    // holds.
                                                                    if ("/tickids/familyRequest/agree".equals(path)) {
                                                                        description = parseMsg(payload);
                                                                        if (!TextUtils.isEmpty(description)) {
                                                                            title = context.getString(StringIds2.family_member_title);
                                                                        }
                                                                        needNotify = false;
                                                                        broadcast = true;
                                                                    } else {
                                                                        if ("/tickids/familyRequest/reject".equals(path)) {
                                                                            description = parseMsg(payload);
                                                                            if (!TextUtils.isEmpty(description)) {
                                                                                title = context.getString(StringIds2.family_member_title);
                                                                            }
                                                                            needNotify = false;
                                                                            broadcast = true;
                                                                        } else {
                                                                            // Family member update and admin transfer notify
                                                                            // unconditionally, but they still need a non-empty
                                                                            // parsed msg to get a title, and so to get a bean.
                                                                            if ("/tickids/user/family_member/update".equals(path)) {
                                                                                description = parseMsg(payload);
                                                                                if (!TextUtils.isEmpty(description)) {
                                                                                    title = context.getString(StringIds2.family_member_title);
                                                                                }
                                                                                needNotify = true;
                                                                            } else {
                                                                                if ("/tickids/user/admin/transfer".equals(path)) {
                                                                                    description = parseMsg(payload);
                                                                                    if (!TextUtils.isEmpty(description)) {
                                                                                        title = context.getString(StringIds2.admin_transfer_title);
                                                                                    }
                                                                                    needNotify = true;
                                                                                } else {
                                                                                    // Version update ignores the payload entirely. Its
                                                                                    // texts come only from resources, so the outcome
                                                                                    // depends on showNotifyFlag alone: false gives null,
                                                                                    // true gives a bean whenever the title resource is
                                                                                    // non-empty.
                                                                                    if ("/tickids/version/update".equals(path)) {
                                                                                        title = context.getString(StringIds2.version_update_title);
                                                                                        description = context.getString(StringIds2.version_update_desc);
                                                                                        needNotify = false;
                                                                                        broadcast = true;
                                                                                    } else {
                                                                                        // Shutdown puts the nickname into the title and uses
                                                                                        // the location's address as the description. That
                                                                                        // address may be null, or stay empty when parsing
                                                                                        // failed, but the title alone satisfies the final
                                                                                        // check.
                                                                                        if ("/tickids/shutDown".equals(path)) {
                                                                                            title = context.getString(StringIds2.shutdown_title, nickName);
                                                                                            LocationBean parsedLocation = parseLocation(payload);
                                                                                            if (parsedLocation != null) {
                                                                                                description = parsedLocation.address;
                                                                                            }
                                                                                            needNotify = true;
                                                                                            location = parsedLocation;
                                                                                        } else {
                                                                                            if ("/tickids/boot".equals(path)) {
                                                                                                title = context.getString(StringIds2.boot_title);
                                                                                                description = context.getString(StringIds2.boot_desc, nickName);
                                                                                                needNotify = true;
                                                                                            } else {
                                                                                                if ("/tickids/setting/auto/shutdown".equals(path)) {
                                                                                                    title = context.getString(StringIds2.auto_shutdown_desc, nickName);
                                                                                                    description = context.getString(StringIds2.auto_shutdown_desc, nickName);
                                                                                                    needNotify = true;
                                                                                                } else {
                                                                                                    // All five paths accepted by isCallPath enter here.
                                                                                                    // The phone name comes from the nickname key,
                                                                                                    // falling back to the phone key when nickname is
                                                                                                    // missing or empty. Each lookup has its own catch
                                                                                                    // because org.json getString throws on a missing
                                                                                                    // key, so a missing nickname still allows the phone
                                                                                                    // lookup. If the payload is not JSON at all, both
                                                                                                    // lookups fail and phoneName stays empty.
                                                                                                    if (isCallPath(path)) {
                                                                                                        title = context.getString(StringIds2.call_record_title);
                                                                                                        String phoneName = "";
                                                                                                        try {
                                                                                                            JSONObject jsonObject = new JSONObject(payload);
                                                                                                            phoneName = jsonObject.getString("nickname");
                                                                                                        } catch (JSONException e) {
                                                                                                            Logger2.error("MessageUtils", "parsePhone error e = ", e);
                                                                                                        }
                                                                                                        try {
                                                                                                            if (TextUtils.isEmpty(phoneName)) {
                                                                                                                JSONObject jsonObject = new JSONObject(payload);
                                                                                                                phoneName = jsonObject.getString("phone");
                                                                                                            }
                                                                                                        } catch (JSONException e) {
                                                                                                            Logger2.error("MessageUtils", "parsePhone error e = ", e);
                                                                                                        }
                                                                                                        // Only the four call routes choose a description.
                                                                                                        // The charge hangup path also passes isCallPath,
                                                                                                        // keeps the call record title and an empty
                                                                                                        // description, and so still yields a bean.
                                                                                                        if ("/tickids/call/out".equals(path)) {
                                                                                                            description = context.getString(StringIds2.call_out_desc, nickName, phoneName);
                                                                                                        } else {
                                                                                                            if ("/tickids/call/in".equals(path)) {
                                                                                                                description = context.getString(StringIds2.call_in_desc, nickName, phoneName);
                                                                                                            } else {
                                                                                                                if ("/tickids/call/reject".equals(path)) {
                                                                                                                    description = context.getString(StringIds2.call_reject_desc, nickName, phoneName);
                                                                                                                } else if ("/tickids/call/rejectStrangers".equals(path)) {
                                                                                                                    // Rejected strangers are described without the kid's
                                                                                                                    // nickname, only with the phone name.
                                                                                                                    description = context.getString(StringIds2.call_reject_strangers_desc, phoneName);
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                        // Every call path sets needNotify, so the result
                                                                                                        // depends only on the call record title being
                                                                                                        // non-empty.
                                                                                                        needNotify = true;
                                                                                                    } else {
                                                                                                        // Family member delete follows the msg-then-title
                                                                                                        // pattern, so an unparsed or empty msg means no
                                                                                                        // bean.
                                                                                                        if ("/tickids/familyRequest/delete".equals(path)) {
                                                                                                            description = parseMsg(payload);
                                                                                                            if (!TextUtils.isEmpty(description)) {
                                                                                                                title = context.getString(StringIds2.family_member_delete_title);
                                                                                                            }
                                                                                                            needNotify = true;
                                                                                                        } else {
                                                                                                            if ("/tickids/ota/update/result".equals(path)) {
                                                                                                                // This Gson call is not wrapped locally, unlike the
                                                                                                                // parse helpers. Malformed JSON goes to the outer
                                                                                                                // catch, and the whole call returns null.
                                                                                                                com.google.gson.Gson builder = new com.google.gson.Gson();
                                                                                                                OtaResultBean resultBean = builder.fromJson(payload, OtaResultBean.class);
                                                                                                                if (resultBean != null) {
                                                                                                                    // A result of 0 selects the success text, and any
                                                                                                                    // other value selects the failure text. For example,
                                                                                                                    // result 1 or -1 both report failure. A null parse,
                                                                                                                    // as Gson gives for an empty payload, leaves both
                                                                                                                    // strings empty.
                                                                                                                    description = resultBean.result == 0 ? context.getString(StringIds2.ota_update_success) : context.getString(StringIds2.ota_update_failed);
                                                                                                                    title = context.getString(StringIds2.ota_update_title);
                                                                                                                }
                                                                                                                // OTA results are broadcast-only, so they are kept
                                                                                                                // only when showNotifyFlag is true.
                                                                                                                needNotify = false;
                                                                                                                broadcast = true;
                                                                                                            } else {
                                                                                                                if ("/tickids/thermal/notify".equals(path)) {
                                                                                                                    // The description comes from a resource with the
                                                                                                                    // nickname, not from the payload, so the isEmpty
                                                                                                                    // guard depends only on that resource.
                                                                                                                    description = context.getString(StringIds2.thermal_notify_desc, nickName);
                                                                                                                    if (!TextUtils.isEmpty(description)) {
                                                                                                                        title = context.getString(StringIds2.thermal_notify_title);
                                                                                                                    }
                                                                                                                    needNotify = true;
                                                                                                                } else {
                                                                                                                    if ("/tickids/sms/newMessage".equals(path)) {
                                                                                                                        // A successful parse takes the SMS text as the
                                                                                                                        // description and the payload's kids_id as the
                                                                                                                        // target kid. A null parse leaves the title empty
                                                                                                                        // and entryKidsId unchanged, so no bean is returned.
                                                                                                                        SmsBean smsBean = parseSms(payload);
                                                                                                                        if (smsBean != null) {
                                                                                                                            description = smsBean.msg;
                                                                                                                            if (!TextUtils.isEmpty(description)) {
                                                                                                                                title = context.getString(StringIds2.new_sms_title);
                                                                                                                            }
                                                                                                                            // Unlike the family request branch, there is no
                                                                                                                            // emptiness check before entryKidsId is replaced.
                                                                                                                            entryKidsId = smsBean.kids_id;
                                                                                                                        }
                                                                                                                        needNotify = true;
                                                                                                                    } else {
                                                                                                                        if ("/tickids/videoCall/refuse".equals(path)) {
                                                                                                                            // The refuse, dial and receive video call branches
                                                                                                                            // share a shape. The description needs a parsed
                                                                                                                            // bean, and the title needs a non-empty description,
                                                                                                                            // so an unparsable payload yields no bean. The
                                                                                                                            // caller's name from the payload is formatted after
                                                                                                                            // the nickname.
                                                                                                                            VideoCallBean videoCallBean = parseVideoCall(payload);
                                                                                                                            if (videoCallBean != null) {
                                                                                                                                description = context.getString(StringIds2.video_call_refuse_desc, nickName, videoCallBean.name);
                                                                                                                            }
                                                                                                                            if (!TextUtils.isEmpty(description)) {
                                                                                                                                title = context.getString(StringIds2.video_call_title);
                                                                                                                            }
                                                                                                                            needNotify = true;
                                                                                                                        } else {
                                                                                                                            if ("/tickids/videoCall/dial".equals(path)) {
                                                                                                                                VideoCallBean videoCallBean = parseVideoCall(payload);
                                                                                                                                if (videoCallBean != null) {
                                                                                                                                    description = context.getString(StringIds2.video_call_dial_desc, nickName, videoCallBean.name);
                                                                                                                                }
                                                                                                                                if (!TextUtils.isEmpty(description)) {
                                                                                                                                    title = context.getString(StringIds2.video_call_title);
                                                                                                                                }
                                                                                                                                needNotify = true;
                                                                                                                            } else {
                                                                                                                                if ("/tickids/videoCall/receive".equals(path)) {
                                                                                                                                    VideoCallBean videoCallBean = parseVideoCall(payload);
                                                                                                                                    if (videoCallBean != null) {
                                                                                                                                        description = context.getString(StringIds2.video_call_receive_desc, nickName, videoCallBean.name);
                                                                                                                                    }
                                                                                                                                    if (!TextUtils.isEmpty(description)) {
                                                                                                                                        title = context.getString(StringIds2.video_call_title);
                                                                                                                                    }
                                                                                                                                    needNotify = true;
                                                                                                                                } else {
                                                                                                                                    if ("/tickids/familyRequest/removed".equals(path)) {
                                                                                                                                        description = parseMsg(payload);
                                                                                                                                        // The title is set whether or not msg parsed, so a
                                                                                                                                        // bean is always returned for this path. entryKidsId
                                                                                                                                        // becomes whatever parseKidsId gives, null included.
                                                                                                                                        title = context.getString(StringIds2.family_removed_title);
                                                                                                                                        entryKidsId = parseKidsId(payload);
                                                                                                                                        needNotify = true;
                                                                                                                                    } else {
                                                                                                                                        // Remote picture upload uses fixed resource texts
                                                                                                                                        // and ignores the payload, so it does not depend on
                                                                                                                                        // the payload's content.
                                                                                                                                        if ("/tickids/remotePicture/upload/success".equals(path)) {
                                                                                                                                            description = context.getString(StringIds2.remote_picture_uploaded_desc);
                                                                                                                                            title = context.getString(StringIds2.remote_picture_uploaded_title);
                                                                                                                                            needNotify = true;
                                                                                                                                        } else {
                                                                                                                                            if ("/tickids/trajectory/alarm".equals(path)) {
                                                                                                                                                // The notice's body and kidsId replace the
                                                                                                                                                // description and the target kid.
                                                                                                                                                NoticeBean notice = parseNotice(payload);
                                                                                                                                                if (notice != null) {
                                                                                                                                                    description = notice.body;
                                                                                                                                                    entryKidsId = notice.kidsId;
                                                                                                                                                    title = context.getString(StringIds2.trajectory_alarm_title);
                                                                                                                                                }
                                                                                                                                                // If the notice fails to parse, the title stays
                                                                                                                                                // empty and entryKidsId keeps the caller's id. The
                                                                                                                                                // result is then null even though needNotify is set.
                                                                                                                                                needNotify = true;
                                                                                                                                            } else {
                                                                                                                                                // User shutdown and low-power shutdown use fixed
                                                                                                                                                // literal titles, so once reached they produce a
                                                                                                                                                // bean. The description stays empty when no location
                                                                                                                                                // parsed, and location stays null, so point is not
                                                                                                                                                // set.
                                                                                                                                                if ("/tickids/setting/user/shutdown".equals(path)) {
                                                                                                                                                    LocationBean parsedLocation = parseLocation(payload);
                                                                                                                                                    if (parsedLocation != null) {
                                                                                                                                                        description = context.getString(StringIds2.user_shutdown_desc, nickName, parsedLocation.address);
                                                                                                                                                    }
                                                                                                                                                    title = "手表关机";
                                                                                                                                                    needNotify = true;
                                                                                                                                                    location = parsedLocation;
                                                                                                                                                } else {
                                                                                                                                                    if ("/tickids/setting/lowerPower/shutdown".equals(path)) {
                                                                                                                                                        LocationBean parsedLocation = parseLocation(payload);
                                                                                                                                                        if (parsedLocation != null) {
                                                                                                                                                            // The low-power text takes only the address as its
                                                                                                                                                            // argument, without the nickname.
                                                                                                                                                            description = context.getString(StringIds2.low_power_shutdown_desc, parsedLocation.address);
                                                                                                                                                        }
                                                                                                                                                        title = "手表即将关机";
                                                                                                                                                        needNotify = true;
                                                                                                                                                        location = parsedLocation;
                                                                                                                                                    } else {
                                                                                                                                                        // The final cases run in order: daily paper, then
                                                                                                                                                        // contact changes, family add and flow warnings,
                                                                                                                                                        // then everything else.
                                                                                                                                                        if ("/tickids/growthPlan/dailyPaper".equals(path)) {
                                                                                                                                                            // Daily paper is broadcast-only and also replaces
                                                                                                                                                            // entryKidsId with the payload id without an emptiness
                                                                                                                                                            // check.
                                                                                                                                                            title = "成长日记";
                                                                                                                                                            description = parseMsg(payload);
                                                                                                                                                            entryKidsId = parseKidsId(payload);
                                                                                                                                                            needNotify = false;
                                                                                                                                                            broadcast = true;
                                                                                                                                                        } else {
                                                                                                                                                            // The three contact routes, family add and flow
                                                                                                                                                            // warnings take fixed literal titles with the
                                                                                                                                                            // payload's msg and kids_id. They yield a bean even
                                                                                                                                                            // when both parse to null, and the bean is then
                                                                                                                                                            // filed under a null kid id.
                                                                                                                                                            if ("/tickids/contact/update".equals(path) || "/tickids/contact/delete".equals(path) || "/tickids/contact/save".equals(path)) {
                                                                                                                                                                title = "联系人变更";
                                                                                                                                                                description = parseMsg(payload);
                                                                                                                                                                entryKidsId = parseKidsId(payload);
                                                                                                                                                                needNotify = true;
                                                                                                                                                            } else {
                                                                                                                                                                if ("/tickids/familyRequest/add".equals(path)) {
                                                                                                                                                                    title = "添加家庭成员";
                                                                                                                                                                    description = parseMsg(payload);
                                                                                                                                                                    entryKidsId = parseKidsId(payload);
                                                                                                                                                                    needNotify = true;
                                                                                                                                                                } else {
                                                                                                                                                                    if ("/tickids/user/flowData/warning".equals(path)) {
                                                                                                                                                                        title = "流量提醒";
                                                                                                                                                                        description = parseMsg(payload);
                                                                                                                                                                        entryKidsId = parseKidsId(payload);
                                                                                                                                                                        needNotify = true;
                                                                                                                                                                    } else {
                                                                                                                                                                        if ("/tickids/user/settings/flow/notify".equals(path)) {
                                                                                                                                                                            // The flow settings path only sends a local
                                                                                                                                                                            // data-pull broadcast through the application-wide
                                                                                                                                                                            // context, not the context parameter. It and any
                                                                                                                                                                            // unmatched path leave both flags false, so neither
                                                                                                                                                                            // produces a bean.
                                                                                                                                                                            LocalBroadcastHelper.getInstance(AppContext.getContext()).sendBroadcast(new Intent("action_PULL_DATA"));
                                                                                                                                                                        }
                                                                                                                                                                        needNotify = false;
                                                                                                                                                                        broadcast = false;
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // For example, a broadcast-only path with showNotifyFlag false evaluates false ||
            // (true && false), which is false, and returns null. With showNotifyFlag true it
            // passes whenever the title is non-empty.
            if ((needNotify || (broadcast && showNotifyFlag)) && !TextUtils.isEmpty(title)) {
                MessageBean messageBean = new MessageBean();
                // entryKidsId, not kidsId, so payload-supplied kid ids decide where the entry is
                // filed.
                messageBean.kidsId = entryKidsId;
                messageBean.timestamp = timestamp;
                messageBean.path = path;
                messageBean.payload = payload;
                messageBean.title = title;
                messageBean.description = description;
                messageBean.isHandle = 0;
                messageBean.isRead = 1;
                messageBean.msgId = msgId;
                if (location != null) {
                    // point receives the raw payload string itself, not a re-serialized location.
                    // For the location branches this is the same JSON that parseLocation read.
                    messageBean.point = payload;
                }
                return messageBean;
            }
            return null;
        } catch (Exception e) {
            Logger2.error("MessageUtils", "save message bean failed err=", e);
            // Any failure in the lookup, the parsing or the string formatting ends up here, and
            // the caller receives null just as for an unknown path.
            return null;
        }
    }

    /**
     * Both readers make synchronous DAO calls on the calling thread through the shared database
     * holder. Which rows each returns is defined by the DAO queries.
     */
    public static List<MessageBean> queryMessages(String kidsId) {
        return DatabaseHolder.getInstance().getDatabase().messageDao().findByKidsId(kidsId);
    }

    public static List<MessageBean> queryMessagesByKids(String kidsId) {
        return DatabaseHolder.getInstance().getDatabase().messageDao().findRecentByKidsId(kidsId);
    }

    /**
     * Each Gson helper builds a new Gson, catches any parse exception, logs it and returns null. A
     * null or empty payload also gives null, because that is what Gson returns for such input.
     */
    public static LocationBean parseLocation(String messageData) {
        try {
            com.google.gson.Gson builder = new com.google.gson.Gson();
            return builder.fromJson(messageData, LocationBean.class);
        } catch (Exception e) {
            Logger2.error("MessageUtils", "Error parse PushBean.", e);
            return null;
        }
    }

    public static SmsBean parseSms(String messageData) {
        try {
            com.google.gson.Gson builder = new com.google.gson.Gson();
            return builder.fromJson(messageData, SmsBean.class);
        } catch (Exception e) {
            Logger2.error("MessageUtils", "Error parse PushBean.", e);
            return null;
        }
    }

    public static NoticeBean parseNotice(String payload) {
        try {
            com.google.gson.Gson builder = new com.google.gson.Gson();
            return builder.fromJson(payload, NoticeBean.class);
        } catch (Exception e) {
            Logger2.error("MessageUtils", "Error parse PushBean.", e);
            return null;
        }
    }

    public static VideoCallBean parseVideoCall(String payload) {
        try {
            com.google.gson.Gson builder = new com.google.gson.Gson();
            return builder.fromJson(payload, VideoCallBean.class);
        } catch (Exception e) {
            Logger2.error("MessageUtils", "Error parse PushBean.", e);
            return null;
        }
    }

    /**
     * A null or empty path returns false before any comparison. Besides the four call routes, the
     * list includes the charge hangup path, which getMessageBean treats as a call record.
     */
    public static boolean isCallPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return "/tickids/call/out".equals(path) || "/tickids/call/in".equals(path) || "/tickids/call/reject".equals(path) || "/tickids/call/rejectStrangers".equals(path) || "/tickids/charge/hangup".equals(path);
    }

    /**
     * Unlike the Gson helpers, this method has no catch. Invalid JSON throws from fastjson, and a
     * payload without a name key returns null.
     */
    public static String parseName(String payload) {
        com.alibaba.fastjson.JSONObject object = JSON.parseObject(payload);
        return object.getString("name");
    }

    /**
     * Parses the whole payload as a PushBean just to read msg. parseKidsId does the same for
     * kids_id, so branches that need both parse the payload twice.
     */
    public static String parseMsg(String messageData) {
        try {
            com.google.gson.Gson builder = new com.google.gson.Gson();
            PushBean push = builder.fromJson(messageData, PushBean.class);
            if (push != null) {
                return push.msg;
            }
            return null;
        } catch (Exception e) {
            Logger2.error("MessageUtils", "Error parse PushBean.", e);
            return null;
        }
    }

    public static String parseKidsId(String messageData) {
        try {
            com.google.gson.Gson builder = new com.google.gson.Gson();
            PushBean push = builder.fromJson(messageData, PushBean.class);
            if (push != null) {
                return push.kids_id;
            }
            return null;
        } catch (Exception e) {
            Logger2.error("MessageUtils", "Error parse PushBean.", e);
            return null;
        }
    }

    /**
     * The message is inserted only when the builder returned a bean and countByMsgId finds no
     * stored row with this msgId. Receiving the same msgId again is therefore dropped without
     * error.
     */
    public static void saveMessage(Context context, String kidsId, String path, String messageData, String msgId, long timestamp, boolean showNotifyFlag) {
        MessageBean messageBean = getMessageBean(context, kidsId, path, messageData, msgId, timestamp, showNotifyFlag);
        if (messageBean != null && DatabaseHolder.getInstance().getDatabase().messageDao().countByMsgId(msgId) <= 0) {
            DatabaseHolder.getInstance().getDatabase().messageDao().insert(messageBean);
            Logger2.debug("MessageUtils", "save success");
        }
    }
}
