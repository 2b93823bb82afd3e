/*
 * onCreate runs in one pass: it reads user name and room id from the intent, logs in
 * synchronously, and on any non-zero result stops before building anything. After a successful
 * login it turns the room's member names into the shared VideoInfo list, builds the layered views
 * and hands the members to VideoController, which the strip then uses. onDestroy undoes the shared
 * state by leaving the room and emptying that list.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.fastmeetingcloud.EventDto.MeetingJoinedEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity.ThirdLoginConstant;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.view.ScrollVideoLayout;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.nativeapi.interfaces.MeetingCore;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs in to the meeting room named by the login extras (the server is already set through
 * WriteLoginParamUtils) and shows the room: the full video and the strip of members' videos. A login error is
 * shown and the screen closes. Leaving the screen leaves the room.
 */
public class LoadingActivity extends Activity {

    private static final String TAG = "LoadingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userName = getIntent().getStringExtra(ThirdLoginConstant.BUNDLE_USERNAME);
        String roomId = getIntent().getStringExtra(ThirdLoginConstant.BUNDLE_ROOMID);

        // Zero means the login succeeded; any other value is an error code shown to the user.
        int result = MeetingCore.getInstance().login(userName, roomId);
        if (result != 0) {
            Logger.error(TAG, "login to room " + roomId + " failed: " + result);
            Toast.makeText(this, ProtocolError.switchResult(this, result), Toast.LENGTH_LONG).show();
            finish();
            // Returning skips the member list and views, so nothing is shown before the screen
            // closes.
            return;
        }

        List<String> names = MeetingCore.getInstance().getRoomMembers();
        ArrayList<VideoInfo> members = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            // The second argument is true only for the first name in the member list.
            members.add(new VideoInfo(names.get(i), i == 0));
        }
        MeetingModel.getInstance().setVideoInfos(members);

        // Children of a FrameLayout stack in order, so the strip draws over the full video and the
        // room title over both.
        FrameLayout root = new FrameLayout(this);
        FrameLayout fullVideoLayout = new FrameLayout(this);
        root.addView(fullVideoLayout);
        ScrollVideoLayout scrollVideoLayout = new ScrollVideoLayout(this);
        root.addView(scrollVideoLayout);
        TextView tvRoom = new TextView(this);
        tvRoom.setTextColor(Color.WHITE);
        tvRoom.setText(getString(R.string.meeting_room_title, roomId, members.size()));
        root.addView(tvRoom, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        VideoController videoController = new VideoController(this, fullVideoLayout, members);
        scrollVideoLayout.setVideoController(videoController, DjMeetingModule.getDjMeetingModule().isPipRoomType());
        scrollVideoLayout.setToolAndButtonStatusInDataLayout();
        scrollVideoLayout.adjustScreenViews();

        Logger.info(TAG, userName + " joined room " + roomId);
        // Only on first creation; a recreated activity, which gets a saved state, does not post
        // the event again.
        if (savedInstanceState == null) {
            EventBus.getDefault().post(new MeetingJoinedEvent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MeetingCore.getInstance().leaveRoom();
        // Replaced with an empty list so the shared model keeps no members of the room just left.
        MeetingModel.getInstance().setVideoInfos(new ArrayList<>());
    }
}
