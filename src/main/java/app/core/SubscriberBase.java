package app.core;

/**
 * 订阅者基类，统一管理通过 addSubscription 添加的订阅。
 *
 * @param <T> 泛型
 */
public abstract class SubscriberBase<T> implements rx.Subscription {

    /**
     * 保存添加的订阅。
     */
    public final rx.internal.util.SubscriptionList subscriptions = new rx.internal.util.SubscriptionList();

    /**
     * 添加订阅。
     *
     * @param s 订阅
     */
    public final void addSubscription(rx.Subscription s) {
        // All subscriptions live in one container, so unsubscribe and isUnsubscribed act on every
        // added subscription together.
        subscriptions.add(s);
    }

    /**
     * 返回是否退订。
     *
     * @return 是 true，否 false
     */
    @Override
    public final boolean isUnsubscribed() {
        return subscriptions.isUnsubscribed();
    }

    /**
     * 执行退订命令。
     */
    @Override
    public final void unsubscribe() {
        subscriptions.unsubscribe();
    }

    /**
     * 出错时回调。
     *
     * @param error 错误
     */
    public abstract void onError(Throwable error);

    /**
     * 收到结果时回调。
     *
     * @param value 结果
     */
    public abstract void onResult(T value);
}
