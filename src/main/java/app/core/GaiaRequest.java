package app.core;

import android.content.Context;

import com.qualcomm.qti.gaiaclient.core.requests.common.RequestType;

/**
 * GAIA请求抽象类
 * 封装请求的完成、错误、进度回调逻辑
 * 
 * @param <Result> 请求结果类型
 * @param <Progress> 进度类型
 * @param <Error> 错误类型
 */
public abstract class GaiaRequest<Result, Progress, Error> {
    public final RequestType requestType;
    /**
     * Public and not final, so it may be replaced or cleared. When null, callbacks only log and
     * finish.
     */
    public AsyncCallback<Result, Progress, Error> listener;

    /**
     * 构造函数
     * @param type 请求类型
     * @param listener 异步回调
     */
    public GaiaRequest(RequestType type, AsyncCallback<Result, Progress, Error> listener) {
        this.requestType = type;
        this.listener = listener;
    }

    /**
     * 获取请求类型
     * @return 请求类型
     */
    public RequestType getRequestType() {
        return this.requestType;
    }

    /**
     * 完成请求回调
     * @param result 请求结果
     */
    public void onComplete(Result result) {
        DebugLog.log(true, "Request", "onComplete", "result", result);
        if (this.listener != null) {
            // The listener sees the result before finish runs; finish runs whether or not there is
            // a listener.
            this.listener.onSuccess(result);
        }
        this.finish();
    }

    /**
     * 请求错误回调
     * @param error 错误信息
     */
    public void onError(Error error) {
        DebugLog.log(true, "Request", "onPacketError", "reason", error);
        if (this.listener != null) {
            this.listener.onError(error);
        }
        // An error ends the request just as completion does.
        this.finish();
    }

    /**
     * 请求进度回调
     * @param progress 进度信息
     */
    public void onProgress(Progress progress) {
        DebugLog.log(true, "Request", "onProgress", "progress", progress);
        if (this.listener != null) {
            // Progress never calls finish, so the request stays open until onComplete or onError.
            this.listener.onProgress(progress);
        }
    }

    /**
     * 启动请求
     * @param context 上下文
     */
    public abstract void start(Context context);

    /**
     * 结束请求
     */
    public abstract void finish();
}
