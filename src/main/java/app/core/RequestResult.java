package app.core;

import com.qualcomm.qti.gaiaclient.repository.ResultStatus;

/** One state of a request to the earbuds: its status, the data it is about and, on failure, why. */
public class RequestResult<D, R> {
    private final ResultStatus status;
    private final D data;
    private final R reason;

    public RequestResult(ResultStatus status, D data, R reason) {
        this.status = status;
        this.data = data;
        this.reason = reason;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public D getData() {
        return data;
    }

    public R getReason() {
        return reason;
    }
}
