/*
 * Posts a delete request to the /sports/delete path for a list of ids, all tagged with one account
 * id, and hands the reply, parsed as a JSON array of strings, to the registered callback.
 * setAccountId must be called before deleteIds, since each item copies accountId when it is built.
 */
package app.core;

import com.alibaba.fastjson.JSON;
import com.torsazo.fitness.core.data.bt.SportDeleteBody;
import com.torsazo.fitness.core.data.bt.SportDeleteItem;

import java.util.ArrayList;
import java.util.List;

public abstract class DeleteSportsRequest extends SportsApiRequest implements SportsDeleteApi {
    public ResultCallback<List<String>> callback;
    public String accountId;

    public DeleteSportsRequest() {
        super("/sports/delete");
    }

    @Override
    public void setCallback(ResultCallback<List<String>> callback) {
        this.callback = callback;
    }

    @Override
    public void deleteIds(List<String> ids) {
        List<SportDeleteItem> bi = new ArrayList<>(ids.size());
        for (String id : ids) {
            SportDeleteItem byId = new SportDeleteItem();
            byId.accountId = accountId;
            byId.id = id;
            bi.add(byId);
        }
        post(SportDeleteBody.from(bi));
    }

    @Override
    public void onResult(String result, Throwable throwable) {
        if (callback != null) {
            // A null result gives the callback a null list together with the throwable; with no
            // callback set, the reply is dropped.
            List<String> list = result == null ? null : JSON.parseArray(result, String.class);
            callback.onResult(list, throwable);
        }
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
