/*
 * Renders the house grid's two row kinds: section headers (item type 0) that show only a title,
 * and device cards (item type 1) that show a name, an icon, a Lottie animation and a power label.
 * For a device card, convert maps the display type to an asset folder, an animation JSON and a
 * static drawable, then sets the label and the icon's selected flag from the device's state.
 * Animations load asynchronously through loadLottieAsset, and applyComposition parks each one on
 * its final frame. Taps on a card's top and bottom areas are registered here but handled by the
 * fragment's child-click listener.
 */
package com.torsazo.companion.aw.ui.house;

import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.List;

import app.core.SectionItem;

/**
 * Multi-type adapter whose item type decides both the layout and the cast in convert, so type 0
 * entries must be SectionItem and type 1 entries must be DeviceItem.
 */
public class HouseCardAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public HouseCardAdapter(List<MultiItemEntity> data) {
        super(data);
        // Type 0 is the header row; the fragment's span lookup gives this type all 3 grid columns.
        addItemType(0, R.layout.item_grid_section);
        addItemType(1, R.layout.item_grid_device);
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Any other item type falls through both branches and its row is left unbound.
        if (item.getItemType() == 0) {
            SectionItem sectionItem = (SectionItem) item;
            helper.setText(R.id.tv_grid_section, sectionItem.title);
        } else if (item.getItemType() == 1) {
            DeviceItem deviceItem = (DeviceItem) item;
            helper.setText(R.id.tv_display_name, deviceItem.name);
            final ImageView deviceTypeIv = (ImageView) helper.getView(R.id.iv_display_type);
            final LottieAnimationView deviceTypeLav = (LottieAnimationView) helper
                    .getView(R.id.lottie_display_type);
            // Each case sets three things in the same order: the image folder Lottie reads bitmaps
            // from, the animation JSON under the same folder, and the static drawable shown when
            // no animation plays.
            switch (deviceItem.displayType) {
                case "light":
                    // The images folder is set before the composition loads so that any bitmaps it
                    // references resolve against this device's folder.
                    deviceTypeLav.setImageAssetsFolder("light/images");
                    loadLottieAsset(deviceTypeLav, "light/data.json");
                    deviceTypeIv.setImageResource(R.drawable.ic_grid_light);
                    break;
                case "table_lamp":
                    deviceTypeLav.setImageAssetsFolder("table_lamp/images");
                    loadLottieAsset(deviceTypeLav, "table_lamp/data.json");
                    deviceTypeIv.setImageResource(R.drawable.ic_grid_table_lamp);
                    break;
                case "air_conditioner":
                    deviceTypeLav.setImageAssetsFolder("air_conditioner/images");
                    loadLottieAsset(deviceTypeLav, "air_conditioner/data.json");
                    deviceTypeIv.setImageResource(R.drawable.ic_grid_air_conditioner);
                    break;
                case "camera":
                    deviceTypeLav.setImageAssetsFolder("camera/images");
                    loadLottieAsset(deviceTypeLav, "camera/data.json");
                    deviceTypeIv.setImageResource(R.drawable.ic_grid_camera);
                    break;
                case "coffee_machine":
                    deviceTypeLav.setImageAssetsFolder("coffee_machine/images");
                    loadLottieAsset(deviceTypeLav, "coffee_machine/data.json");
                    deviceTypeIv.setImageResource(R.drawable.ic_grid_coffee_machine);
                    break;
                case "computer":
                    deviceTypeLav.setImageAssetsFolder("computer/images");
                    loadLottieAsset(deviceTypeLav, "computer/data.json");
                    deviceTypeIv.setImageResource(R.drawable.ic_grid_computer);
                    break;
                case "fan":
                    deviceTypeLav.setImageAssetsFolder("fan/images");
                    loadLottieAsset(deviceTypeLav, "fan/data.json");
                    deviceTypeIv.setImageResource(R.drawable.ic_grid_fan);
                    break;
                case "floor_lamp":
                    deviceTypeLav.setImageAssetsFolder("floor_lamp/images");
                    loadLottieAsset(deviceTypeLav, "floor_lamp/data.json");
                    deviceTypeIv.setImageResource(R.drawable.ic_grid_floor_lamp);
                    break;
                case "heater":
                    deviceTypeLav.setImageAssetsFolder("heater/images");
                    loadLottieAsset(deviceTypeLav, "heater/data.json");
                    deviceTypeIv.setImageResource(R.drawable.ic_grid_heater);
                    break;
                case "humidifier":
                    deviceTypeLav.setImageAssetsFolder("humidifier/images");
                    loadLottieAsset(deviceTypeLav, "humidifier/data.json");
                    deviceTypeIv.setImageResource(R.drawable.ic_grid_humidifier);
                    break;
                case "router":
                    deviceTypeLav.setImageAssetsFolder("router/images");
                    loadLottieAsset(deviceTypeLav, "router/data.json");
                    deviceTypeIv.setImageResource(R.drawable.ic_grid_router);
                    break;
                case "toaster":
                    deviceTypeLav.setImageAssetsFolder("toaster/images");
                    loadLottieAsset(deviceTypeLav, "toaster/data.json");
                    deviceTypeIv.setImageResource(R.drawable.ic_grid_toaster);
                    break;
                case "tv":
                    deviceTypeLav.setImageAssetsFolder("tv/images");
                    loadLottieAsset(deviceTypeLav, "tv/data.json");
                    deviceTypeIv.setImageResource(R.drawable.ic_grid_tv);
                    break;
                // Any display type not listed here, including a new one, is drawn with the plug
                // assets.
                default:
                    deviceTypeLav.setImageAssetsFolder("plug/images");
                    loadLottieAsset(deviceTypeLav, "plug/data.json");
                    deviceTypeIv.setImageResource(R.drawable.ic_grid_plug);
                    break;
            }
            // Status 0 means online; only then does the power state pick between the on and off
            // labels.
            if (deviceItem.state.status == 0) {
                if (deviceItem.state.powerState == 1) {
                    // The selected flag on the static icon is what distinguishes on from off; the
                    // offline branch below clears it as well.
                    deviceTypeIv.setSelected(true);
                    helper.setText(R.id.tv_power_state, mContext.getString(R.string.on));
                } else {
                    deviceTypeIv.setSelected(false);
                    helper.setText(R.id.tv_power_state, mContext.getString(R.string.off));
                }
            } else {
                // offline
                deviceTypeIv.setSelected(false);
                helper.setText(R.id.tv_power_state, mContext.getString(R.string.offline));
            }
            // Both areas report through the adapter's child-click listener, which the fragment
            // routes by view id: the top area toggles power and the bottom area opens the control
            // screen.
            helper.addOnClickListener(R.id.rl_grid_top);
            helper.addOnClickListener(R.id.ll_grid_bottom);
        }
    }

    /**
     * Reads the asset through the application context, so it works without a view context; the
     * composition arrives later in a callback, and a failure to open or parse the asset is only
     * printed.
     */
    public final void loadLottieAsset(final LottieAnimationView lottieView, String asset) {
        try {
            LottieComposition.Factory.fromInputStream(App.getContext().getAssets().open(asset),
                    composition -> applyComposition(lottieView, composition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null composition is ignored and leaves the view as it was; otherwise progress 1 shows the
     * last frame, so a card rests on its finished pose until an animation is replayed.
     */
    public static void applyComposition(LottieAnimationView lottieView, LottieComposition composition) {
        if (composition != null) {
            lottieView.setComposition(composition);
            lottieView.setProgress(1);
        }
    }
}
