/*
 * Holds one app-level message in public mutable fields, with matching getters and setters and two
 * text renderings. A message can be created empty or with its MessageType. Every other field keeps
 * the Java default (0, null or false) until a setter or a direct field write fills it. Because the
 * fields are public, writes can bypass the setters.
 */
package app.core;

import com.calrovia.ble.bean.constant.MessageType;

/**
 * 说白了就是消息传达的一个类 app的消息。
 */
public class AppMessage extends BaseMessage {

    /**
     * No uniqueness is enforced here; this is whatever the caller sets, or 0 if never set.
     */
    public int appId;

    public String packageName;

    public String title;

    public String content;

    public MessageType type;

    /**
     * Drives the status word in describe: true renders as enable and false as disable.
     */
    public boolean enabled;

    /**
     * Only stored and reported; nothing in this class reads it to change behaviour.
     */
    public boolean responseStatus;

    /**
     * @param type         设置app的消息 ， 有很多种， 具体可以去看MessageType这个类
     */
    public AppMessage(MessageType type) {
        this.type = type;
    }

    public AppMessage() {
        // Leaves type null, so describe and toString print type=null until setType is called.
        super();
    }

    /**
     * @return 包含 id、包名、类型和启用状态的简要描述
     */
    public String describe() {
        // Builds a short summary without title or content. For appId 3, package a.b and enabled
        // true, it yields {id=3, packet=a.b, type=..., status=enable}, with the labels packet and
        // status rather than the field names.
        String state;
        if (this.enabled) {
            state = "enable";
        } else {
            state = "disable";
        }

        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("id=" + this.appId);
        sb.append(", packet=" + this.packageName);
        sb.append(", type=" + this.type);
        sb.append(", status=" + state);
        sb.append("}");

        return sb.toString();
    }


    /**
     * getAppId，获取当前的app的唯一标识。
     * @return appId
     */
    public int getAppId() {
        return appId;
    }

    /**
     * 获取当前内容
     * @return content
     */
    public String getContent() {
        return content;
    }

    /**
     * @return getPackageName 获取包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return 返回一个枚举类型， 里面是消息的类型
     */
    public MessageType getType() {
        return type;
    }

    /**
     * @return 是否启用
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return 响应状态
     */
    public boolean isResponseStatus() {
        return responseStatus;
    }

    /**
     * 设置当前的app的唯一标识。
     * @param appId appId
     */
    public void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * 设置内容
     * @param content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 设置是否启用
     * @param enabled enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 设置消息的包名
     * @param packageName packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 设置标题
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param type 设置app的消息 ， 有很多种， 具体可以去看MessageType这个类
     */
    public void setType(MessageType type) {
        this.type = type;
    }

    public void setResponseStatus(boolean responseStatus) {
        this.responseStatus = responseStatus;
    }

    @Override
    public String toString() {
        // Unlike describe, this includes title, content and responseStatus, and prints enabled as
        // a raw boolean. Null fields appear as the text null.
        return "AppMessage [appId=" + appId + ", packageName=" + packageName + ", title=" + title + ", content=" + content + ", type=" + type + ", enable="
                + enabled + ", responseStatus=" + responseStatus + "]";
    }


}
