package app.core;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Pair;

import com.torsazo.tickids.proto.NezhaKidsProto;

/**
 * Saves a kid's profile (the form of the bind flow or of the kid's settings) to the kids cloud and
 * keeps the app's copy of it. The save result is (true, null) or (false, the cloud's message).
 */
public class KidsInfoViewModel extends BaseViewModel2 {
    public final LiveValue<Pair<Boolean, String>> saveResult = new LiveValue<>();

    public KidsInfoViewModel(Application application) {
        super(application);
    }

    public LiveValue<Pair<Boolean, String>> getSaveResult() {
        return saveResult;
    }

    /**
     * Gender is the form's index (0 boy, 1 girl); height in cm and weight in kg.
     */
    public void saveKidsInfo(Bitmap avatarBitmap, String photoPath, String accountId, String kidsId, String nickname,
                             String grade, String accid, String phone, String birth, int gender, int height,
                             int weight, String avatar) {
        NezhaKidsProto.KidsData.Builder data = NezhaKidsProto.KidsData.newBuilder().setKidsId(kidsId)
                .setNickname(nickname).setPhone(phone).setBirth(birth).setGenderValue(gender + 1)
                .setGrade(grade).setHeight(height).setWeight(weight);
        if (avatar != null) {
            data.setAvatar(avatar);
        }
        addSubscription(TickidsApi.getInstance().addKids(ClipboardUtil.getToken(), data.build())
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(resp -> {
                    if (resp.getErrCode() == 0) {
                        KidsManager.getInstance().updateKidsData(kidsId, resp);
                        saveResult.post(new Pair<>(true, null));
                    } else {
                        saveResult.post(new Pair<>(false, resp.getErrMsg()));
                    }
                }, throwable -> saveResult.post(new Pair<>(false, null))));
    }
}
