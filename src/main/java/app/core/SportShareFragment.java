package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsazo.health.common.data.pojo.SportType;

/**
 * The share card of one workout (arguments "sportId" and "type"): its sport, start, duration and
 * calories. Share draws the card into a picture and saves it, as the night's share page does.
 */
public class SportShareFragment extends BaseActivity4 implements ItemBinder<SportDetailModel> {
    public final CompositeReleasable subscriptions = new CompositeReleasable();
    public SportType sportType;
    public ScrollView scrollView;
    public TextView nameText;
    public TextView dateText;
    public TextView durationText;
    public TextView caloriesText;

    @Override
    public BaseViewModel createPresenter() {
        sportType = (SportType) getArguments().getSerializable("type");
        return new SportDetailModel(getArguments().getString("sportId"));
    }

    @Override
    public ItemBinder getBinder() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.health_sport_share, container, false);
        scrollView = (ScrollView) view;
        nameText = view.findViewById(R.id.sport_share_name);
        dateText = view.findViewById(R.id.sport_share_date);
        durationText = view.findViewById(R.id.sport_share_duration);
        caloriesText = view.findViewById(R.id.sport_share_calories);
        view.findViewById(R.id.sport_share_button).setOnClickListener(v -> share());
        return view;
    }

    @Override
    public void bind(SportDetailModel model) {
        subscriptions.clear();
        if (model != null) {
            subscriptions.add(ObservableHelper.subscribe(model.getSummaryData(), this::show));
        }
    }

    private void show(SportSummary summary) {
        // A share opened without a type takes the workout's own.
        ListUtils.bindHeader(requireContext(), nameText, dateText,
                sportType != null ? sportType : summary.sportType, summary);
        durationText.setText(getString(R.string.health_sport_share_duration,
                ListUtils.formatDuration(requireContext(), summary)));
        caloriesText.setText(getString(R.string.health_sport_share_calories, Math.round(summary.calories)));
    }

    /** Draws the whole card, also what is scrolled off, and saves the picture. */
    private void share() {
        View content = scrollView.getChildAt(0);
        if (content.getWidth() == 0 || content.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(bitmap));
        new SaveBitmapTask(getContext()).execute(bitmap);
    }
}
