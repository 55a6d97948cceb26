/*
 * Shows the members of the current group chat in a five-column grid with a member-count title and
 * a back button that closes the host activity. onCreateView inflates the layout and then calls
 * initView. initView copies the kid id, kid identifier and kid name from the fragment arguments
 * into fields. It then loads the member list from GroupChatManager's current chat info. The inner
 * adapter reads those fields in convert to choose each member's avatar and label, so the arguments
 * must be read before any data reaches the adapter.
 */
package com.tencent.qcloud.uipojo.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.tickids.proto.FamilyProto;
import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatInfo;
import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatManager;
import com.tencent.qcloud.uikit.business.chat.group.model.GroupMemberInfo;
import com.tencent.qcloud.uikit.business.chat.group.view.WrapContentGridLayoutManager;
import com.tencent.qcloud.uikit.common.BaseFragment;
import com.tencent.qcloud.uikit.common.component.titlebar.PageTitleBar;

import java.util.List;

import app.core.ResIcons;
import app.core.ResourceIds5;
import app.core.LayoutIds3;
import app.core.KidsManager;
import app.core.CircleTransform;
import app.core.StringIds2;

public class GroupInfoFragment extends BaseFragment {
    private View mBaseView;
    private String mKidsId;
    private String mIdentify;
    private String mKidName;

    private RecyclerView mRecyclerView;
    private GroupMemberAdapter mAdapter;
    private PageTitleBar chatTitleBar;

    private String mGroupId;

    /**
     * Needs mBaseView already inflated. If there are no arguments, the id and name fields stay
     * null. The adapter then never matches the kid itself and labels everyone from family records
     * or raw accounts.
     */
    private void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mKidsId = bundle.getString("kids_id");
            mIdentify = bundle.getString("kids_identifier");
            mKidName = bundle.getString("kid_name");
            mGroupId = bundle.getString("group_id");
        }

        //标题栏
        chatTitleBar = mBaseView.findViewById(ResourceIds5.group_info_title_bar);
        // The title is set without a count first. It is overwritten below only when a current
        // group chat exists.
        chatTitleBar.setTitle(getString(StringIds2.group_info_title), PageTitleBar.POSITION.CENTER);
        chatTitleBar.getLeftGroup().setVisibility(View.VISIBLE);
        chatTitleBar.setLeftClick(v -> {
            finishHostActivity(v);
        });

        mRecyclerView = mBaseView.findViewById(ResourceIds5.group_member_list);
        // Five columns per row. The wrapper manager swallows index errors during layout instead of
        // crashing.
        WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(getActivity(), 5);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter starts with no data. It is filled only when GroupChatManager has a current
        // chat. Otherwise the grid stays empty.
        mAdapter = new GroupMemberAdapter(null);
        mAdapter.bindToRecyclerView(mRecyclerView);
        GroupChatInfo groupChatInfo = GroupChatManager.getInstance().getCurrentChatInfo();
        if (groupChatInfo != null) {
            // The member count is formatted into the title string, so a chat with 3 members shows
            // its count of 3 in the title.
            chatTitleBar.setTitle(String.format(getString(StringIds2.group_info_title_with_count), groupChatInfo.getMemberCount()), PageTitleBar.POSITION.CENTER);
            mAdapter.setNewData(groupChatInfo.getMemberDetails());
        }
    }

    private void finishHostActivity(View v) {
        // getActivity() is null once the fragment is detached, so a late click does nothing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated before initView because initView finds the title bar and list
        // inside mBaseView. attachToRoot is false because the fragment returns the view for the
        // framework to attach.
        mBaseView = inflater.inflate(LayoutIds3.fragment_group_info, container, false);
        initView();
        return mBaseView;
    }

    /**
     * The class is non-static so convert can read the outer fragment's mKidsId, mIdentify and
     * mKidName.
     */
    public class GroupMemberAdapter extends BaseQuickAdapter<GroupMemberInfo, BaseViewHolder> {
        public GroupMemberAdapter(List<GroupMemberInfo> data) {
            super(LayoutIds3.item_group_member, data);
        }

        @Override
        public void convert(BaseViewHolder holder, GroupMemberInfo info) {
            String identifier = info.getAccount();
            FamilyProto.FamilyMember member = KidsManager.getInstance().getFamilyMember(mKidsId, identifier);
            String memberIcon;
            String memberName;
            // The kid itself is checked first, then known family members, then a fallback. For
            // example, an account equal to mIdentify gets the kid's avatar and mKidName, even if a
            // family record exists for it.
            if (!TextUtils.isEmpty(identifier) && identifier.equals(mIdentify)) {
                memberIcon = KidsManager.getInstance().getKid(mKidsId).avatar;
                memberName = mKidName;
            } else if (member != null) {
                memberIcon = member.getAvatar();
                memberName = member.getRelation();
            } else {
                // For an account found in neither place, the raw account id is the label and there
                // is no avatar URL.
                memberIcon = "";
                memberName = identifier;
            }
            // Glide is tied to the activity. The default avatar shows while loading and on load
            // failure, and the image is cropped to a circle.
            Glide.with(getActivity())
                    .load(memberIcon)
                    .placeholder(ResIcons.defaultAvatar)
                    .transform(new CircleTransform())
                    .error(ResIcons.defaultAvatar).into((ImageView) holder.getView(ResourceIds5.imgHead));
            holder.setText(ResourceIds5.member_name, memberName);
        }
    }
}
