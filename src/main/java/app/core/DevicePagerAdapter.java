package app.core;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torsazo.tickids.device.ChildInfo;
import com.torsazo.tickids.device.DeviceInfo;

import java.util.ArrayList;

/**
 * The kids home's pager: one page per bound watch, naming its kid.
 */
public class DevicePagerAdapter extends FragmentStatePagerAdapter {
    public final ArrayList<DeviceInfo> devices;

    public DevicePagerAdapter(FragmentManager fm, ArrayList<DeviceInfo> devices) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.devices = devices;
    }

    @Override
    public Fragment getItem(int position) {
        DevicePage page = new DevicePage();
        Bundle args = new Bundle();
        args.putParcelable("params", devices.get(position));
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    /** Pages are made again on a change, so a renamed kid shows. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** One watch's page: its kid's name (the watch's name until the kid's profile is known). */
    public static class DevicePage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView name = new TextView(inflater.getContext());
            name.setGravity(Gravity.CENTER);
            DeviceInfo device = getArguments() == null ? null : getArguments().getParcelable("params");
            if (device != null) {
                ChildInfo kid = KidsManager.getInstance().getKid(device.kidsId);
                name.setText(kid != null && kid.nickname != null ? kid.nickname : device.deviceName);
            }
            return name;
        }
    }
}
