/*
 * Backs a list of meeting participants: each row shows a name, a role or device icon, and audio,
 * video and speaker icons chosen from bit flags in the user's status and from static flags in
 * UserStatus and ActiveMeeting7Activity. getView binds a row and stamps each clickable icon with
 * two tags, its row position and its action kind. The shared click listener reads those tags back,
 * finds the user in userList, and routes to setAudio, setSpeaker or SetAdminMode, which call
 * native methods on the activity to start or stop voice and video. Every tip goes through
 * setTipText, which clears the text three seconds later through a Timer and timerHandler.
 */
package cn.com.lanrator.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lanrator.utils.AppMessage;

import com.gallelor.android.ActiveMeeting7.ActiveMeeting7Activity;
import com.gallelor.android.ActiveMeeting7.Meeting_GridView_Dlg;
import com.gallelor.android.ActiveMeeting7.R;
import com.gallelor.android.ActiveMeeting7.UserList;
import com.gallelor.android.ActiveMeeting7.UserStatus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserListAdapter extends BaseAdapter {

	private static final String TAG = "userlistAdapter";

	/**
	 * Action-kind tags stored on the icons under R.string.imm_TAG_Status; the click listener acts
	 * only on the video, audio and speaker values.
	 */
	private static final String TAG_DESK = "tag_desk";
	private static final String TAG_HANDUP = "tag_hand";
	private static final String TAG_AUDIO = "tag_sound";
	private static final String TAG_AUDIO_OUT = "tag_sound_out";
	private static final String TAG_VIDEO = "tag_video";
	private static final String TAG_SPEAKER = "tag_speaker";
	LayoutInflater mLayoutInflater;
	private ActiveMeeting7Activity mContext;
	private int clickTemp = 0;
	private TextView tip_message_text;
	public List<UserList.UserInfo> userList;
	/**
	 * Shared by setTipText and timerHandler; it is non-null only while a clear of the tip text is
	 * pending.
	 */
	Timer timer = null; // 全局变量定时器
	private Meeting_GridView_Dlg meeting_GridView_Dlg;
	/**
	 * The context is cast to ActiveMeeting7Activity, so any other Context fails here with a
	 * ClassCastException; the dialog must contain imm_tip_message_text, since every tip is written
	 * to that view.
	 */
	public UserListAdapter(Context context, List<UserList.UserInfo> userList,
			Meeting_GridView_Dlg meeting_GridView_Dlg) {
		this.meeting_GridView_Dlg = meeting_GridView_Dlg;
		tip_message_text = (TextView) meeting_GridView_Dlg
				.findViewById(R.id.imm_tip_message_text);
		mContext = (ActiveMeeting7Activity) context;
		this.userList = userList;
		clickTemp = 0;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so the owner's changes to it show up once
		// notifyDataSetChanged is called.
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the ID, so IDs follow list order and do not stay attached to
		// a particular user.
		return position;
	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the adapter; the timer thread posts here because it must not touch views.
	 */
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what == 1 is the only message acted on: it clears the tip, then cancels and drops
			// the timer so the next setTipText starts fresh.
			if (msg.what == 1) {
				tip_message_text.setText("");
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
			super.handleMessage(msg);

		}
	};

	/**
	 * Binds one row: reuses the holder of a recycled view, fills the name and role or device icon,
	 * then picks audio, speaker and video drawables from the user's status bits and the static
	 * mode flags.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		UserHolder holder = new UserHolder();
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.imm_list_user_item, null);
			holder.imgeIcon = (ImageView) view.findViewById(R.id.imm_userIcon);
			holder.tvName = (TextView) view.findViewById(R.id.imm_userName);
			holder.imgeDesk = (ImageView) view.findViewById(R.id.imm_imageDesk);
			holder.imgeHand = (ImageView) view.findViewById(R.id.imm_imageHand);
			holder.imgeAudio = (ImageView) view
					.findViewById(R.id.imm_imageAudio);
			holder.imgeVideo = (ImageView) view
					.findViewById(R.id.imm_imageVideo);
			holder.imageSpeaker = (ImageView) view
					.findViewById(R.id.imm_imageSpeaker);

			// Action-kind tags never change for an icon, so they are set once at inflation;
			// position tags are rewritten on every bind because a recycled view can show a
			// different row.
			holder.imgeDesk.setTag(R.string.imm_TAG_Status, TAG_DESK);
			holder.imgeHand.setTag(R.string.imm_TAG_Status, TAG_HANDUP);
			holder.imgeAudio.setTag(R.string.imm_TAG_Status, TAG_AUDIO);
			holder.imgeVideo.setTag(R.string.imm_TAG_Status, TAG_VIDEO);
			holder.imageSpeaker.setTag(R.string.imm_TAG_Status, TAG_SPEAKER);
			view.setTag(holder);
		} else {
			holder = (UserHolder) view.getTag();
		}

		if (ActiveMeeting7Activity.m_roomtype == 1) {
			holder.imgeVideo.setVisibility(View.GONE);
		}
		UserList.UserInfo user;
		try {

			// A position past the end of the list leaves the view as it was, without binding any
			// user.
			if (position > getCount() - 1) {
				return view;
			}

			user = userList.get(position);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The local user's row gets the imm_my string appended to the nickname.
		if (user.userID == UserStatus.mMyUserID) {
			holder.tvName.setText(user.nickName + mContext.getString(R.string.imm_my));
		} else {
			holder.tvName.setText(user.nickName);
		}

		holder.imgeDesk
				.setTag(R.string.imm_TAG_Position, String.valueOf(position));
		holder.imgeHand
				.setTag(R.string.imm_TAG_Position, String.valueOf(position));
		holder.imgeAudio
				.setTag(R.string.imm_TAG_Position, String.valueOf(position));
		holder.imgeVideo
				.setTag(R.string.imm_TAG_Position, String.valueOf(position));
		holder.imageSpeaker.setTag(R.string.imm_TAG_Position,
				String.valueOf(position));

		// 获取用户类型设置用户图标
		switch (user.type) {
		// Admin and assistant get role icons here; every other role is given a device icon by the
		// utpEx switch below.
		case UserStatus.ROLE_ADMIN:// 管理员
			holder.imgeIcon
					.setBackgroundResource(R.drawable.imm_user_type_teacher);
			break;
		case UserStatus.ROLE_ASSISTANT:// 助教
			holder.imgeIcon
					.setBackgroundResource(R.drawable.imm_user_type_assistant);
			break;
		default:
			break;
		}

		if (user.type != UserStatus.ROLE_ADMIN
				&& user.type != UserStatus.ROLE_ASSISTANT) {
			// utpEx picks the device drawable: 0 and 54 both use the wphone drawable, and any
			// unlisted value falls back to the student icon.
			switch (user.utpEx) {
			case 0:
				holder.imgeIcon
						.setBackgroundResource(R.drawable.imm_user_type_wphone);
				break;
			case 51:
				holder.imgeIcon
						.setBackgroundResource(R.drawable.imm_user_type_iphone);
				break;
			case 52:
				holder.imgeIcon
						.setBackgroundResource(R.drawable.imm_user_type_ipad);
				break;
			case 53:
				holder.imgeIcon
						.setBackgroundResource(R.drawable.imm_user_type_apad);
				break;
			case 54:
				holder.imgeIcon
						.setBackgroundResource(R.drawable.imm_user_type_wphone);
				break;
			case 55:
				holder.imgeIcon
						.setBackgroundResource(R.drawable.imm_user_type_zhongduan);
				break;
			case 58:
				holder.imgeIcon
						.setBackgroundResource(R.drawable.imm_user_type_mac);
				break;
			case 59:
				holder.imgeIcon
						.setBackgroundResource(R.drawable.imm_user_type_tv);
				break;
			default:
				holder.imgeIcon
						.setBackgroundResource(R.drawable.imm_user_type_student);
				break;
			}
		}

		// The tests run in order and the first match wins: a raised hand without voice shows
		// handup, any voice cast shows open, the local non-speaker outside free-speak mode and
		// without admin control shows handup_def, otherwise close. Example: status with both
		// HANDUP and VOICECAST shows open, because the first test needs VOICECAST clear.
		if ((user.status & UserStatus.ST_HANDUP) == UserStatus.ST_HANDUP
				&& (user.status & UserStatus.ST_VOICECAST) != UserStatus.ST_VOICECAST) {
			holder.imgeAudio.setImageResource(R.drawable.imm_audio_handup);
		} else if ((user.status & UserStatus.ST_VOICECAST) == UserStatus.ST_VOICECAST) {
			holder.imgeAudio.setImageResource(R.drawable.imm_audio_open);
		} else if (!UserStatus.bSpeakFreeMode
				&& user.userID == UserStatus.mMyUserID
				&& !UserStatus.isAdminControl()
				&& (user.status & UserStatus.ST_SPEAKER) != UserStatus.ST_SPEAKER) {
			holder.imgeAudio.setImageResource(R.drawable.imm_audio_handup_def);
		} else {
			holder.imgeAudio.setImageResource(R.drawable.imm_audio_close);
		}

		// 获取用户状态

		holder.imageSpeaker.setImageResource(R.drawable.imm_speaker_display);
		// A speaker who is admin or assistant gets speaker_set only when ST_ASSIS_RUN_COURSE is
		// also set; any other speaker also has the device icon replaced by the speaker icon.
		if ((user.status & UserStatus.ST_SPEAKER) == UserStatus.ST_SPEAKER) {
			if ((user.type == UserStatus.ROLE_ASSISTANT)
					|| (user.type == UserStatus.ROLE_ADMIN)) {
				if ((user.status & UserStatus.ST_ASSIS_RUN_COURSE) == UserStatus.ST_ASSIS_RUN_COURSE) {
					holder.imageSpeaker.setImageResource(R.drawable.imm_speaker_set);
				}
			} else {
				holder.imgeIcon.setBackgroundResource(R.drawable.imm_user_type_speaker);
				holder.imageSpeaker.setImageResource(R.drawable.imm_speaker_set);
			}
		}

		// 设置有摄像头显示
		if (UserStatus.bAdminMode) {
			// In admin mode the icon follows the video-cast flag and isShowing, using the
			// open/close drawables.
			if ((user.status & UserStatus.ST_VIDEOCAST) == UserStatus.ST_VIDEOCAST) {
				if (user.isShowing) {
					holder.imgeVideo.setImageResource(R.drawable.imm_video_open);
				} else {
					holder.imgeVideo
							.setImageResource(R.drawable.imm_video_close);
				}
				holder.imgeVideo.setOnClickListener(listener);
			} else {
				holder.imgeVideo.setImageResource(R.drawable.imm_video_close);
				holder.imgeVideo.setOnClickListener(listener);
			}
			// 管理员模式（两个以上摄像头）
			try {
				// For users with more than one capture, any capture from index 1 on that is
				// showing turns the icon to open; index 0 is not checked here, and an exception in
				// this scan is printed and leaves the earlier drawable.
				if (user.getCapArray() != null
						&& user.getCapArray().size() > 1) {
					for (int i = 1; i < user.getCapArray().size(); i++) {
						if (user.getCapArray().get(i).isShowing()) {
							holder.imgeVideo
									.setImageResource(R.drawable.imm_video_open);
							break;
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Outside admin mode the icon follows ST_HAVE_CAMERA and isShowing, using the
			// view/view_checked drawables instead.
			if ((user.status & UserStatus.ST_HAVE_CAMERA) == UserStatus.ST_HAVE_CAMERA) {
				if (user.isShowing) {

					holder.imgeVideo
							.setImageResource(R.drawable.imm_video_view_checked);
				} else {
					holder.imgeVideo.setImageResource(R.drawable.imm_video_view);
				}
				holder.imgeVideo.setOnClickListener(listener);
			} else {
				holder.imgeVideo.setImageResource(R.drawable.imm_video_view);
				holder.imgeVideo.setOnClickListener(listener);
			}
		}

		// The local user's row ignores the drawables picked above and follows
		// ActiveMeeting7Activity.m_ShowMyVideoCloseBtn, in the drawable pair of the current mode.
		if (user.userID == UserStatus.mMyUserID) {
			if (UserStatus.bAdminMode) {
				if (ActiveMeeting7Activity.m_ShowMyVideoCloseBtn) {
					holder.imgeVideo.setImageResource(R.drawable.imm_video_open);
				} else {
					holder.imgeVideo.setImageResource(R.drawable.imm_video_close);
				}
			} else {
				if (ActiveMeeting7Activity.m_ShowMyVideoCloseBtn) {
					holder.imgeVideo
							.setImageResource(R.drawable.imm_video_view_checked);
				} else {
					holder.imgeVideo.setImageResource(R.drawable.imm_video_view);
				}
			}
		}

		holder.imageSpeaker.setOnClickListener(listener);
		holder.imgeAudio.setOnClickListener(listener);
		holder.imgeVideo.setOnClickListener(listener);
		return view;
	}

	/**
	 * Shared by all icons of all rows; the two tags written in getView tell it which row and which
	 * action were clicked.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int positionTag = Integer.valueOf((String) view
					.getTag(R.string.imm_TAG_Position));
			String onclickTag = (String) view
					.getTag(R.string.imm_TAG_Status);
			UserList.UserInfo user = userList.get(positionTag);
			if (onclickTag.equals(TAG_VIDEO)) {
				//视频
				if(ActiveMeeting7Activity.m_roomtype == 1){
					return;
				}
				if(user.type == 15){
					setTipText(mContext.getString(R.string.imm_can_not_set_meet_control));
					return;
				}
				// Users of type 9 are skipped for video, and also for audio below.
				if (user.type != 9) {
					// For another user, video is toggled through SetAdminMode only if one case
					// holds: admin control in admin mode, admin mode with the user casting video,
					// or non-admin mode with the user having a camera; otherwise the click does
					// nothing.
					if (user.userID != UserStatus.mMyUserID) {
						if (UserStatus.isAdminControl() && UserStatus.bAdminMode) {
							SetAdminMode(user, positionTag);
						} else if (UserStatus.bAdminMode
								&& (user.status & UserStatus.ST_VIDEOCAST) != 0) {
							SetAdminMode(user, positionTag);
						} else if (!UserStatus.bAdminMode
								&& (user.status & UserStatus.ST_HAVE_CAMERA) != 0) {
							SetAdminMode(user, positionTag);
						}
					} else {
						// For the local user, only admin control or the speaker role may toggle;
						// the tip reads the checkbox before it is flipped, so a checked box gives
						// the close tip and then becomes unchecked.
						if (UserStatus.isAdminControl()
								|| UserStatus.bSpeaker) {
							if (mContext.check_video_bottom.isChecked()) {
								setTipText(user.nickName + mContext.getString(R.string.imm_att_video_close));
							} else {
								setTipText(user.nickName + mContext.getString(R.string.imm_att_video_open));
							}
							mContext.check_video_bottom.setChecked(!mContext.check_video_bottom.isChecked());
							if (UserStatus.bAdminMode) {
								// In admin mode the local main capture is cast or stopped to match
								// the flag (true stops, false starts), and the activity handler is
								// told with AppMessageOPEN_CLOSE_VIDEO.
								if (ActiveMeeting7Activity.m_ShowMyVideoCloseBtn) {
									mContext.nativeCastUserVideo(user.userID,
											user.getUos().mainVidCap, false);
								} else {
									mContext.nativeCastUserVideo(user.userID,
											user.getUos().mainVidCap, true);
								}

								Message msg = AppMessage.GetMessage(ActiveMeeting7Activity.mHandler, AppMessage.AppMessageOPEN_CLOSE_VIDEO);
								ActiveMeeting7Activity.mHandler.sendMessage(msg);
							}
						}
					}
				}

			} else if (onclickTag.equals(TAG_AUDIO)) {
				//音频
				if (user.type != 9) {
					setAudio(user, positionTag);
				}

			} else if (onclickTag.equals(TAG_SPEAKER)) {
				//设置讲者
				if (user.type == 15) {
					setTipText(mContext.getString(R.string.imm_can_not_set_meet_control));
					return;
				}
				// Speaker changes from a click happen only under admin control; otherwise the
				// click does nothing.
				if (UserStatus.isAdminControl()) {
					setSpeaker(user, positionTag);
				}

			}

		}
	};

	/**
	 * Branches on the target's role. Clicking your own admin row while already speaker mutes the
	 * first assistant holding run-course and recalls that power; while not speaker it recycles
	 * other speakers and recalls both. An assistant row cycles through three states on repeated
	 * clicks. Any other user becomes speaker, with voice and room-0 video, or loses that role if
	 * already speaker.
	 */
	public void setSpeaker(UserList.UserInfo user, int positionTag) {
		int count;
		// Every list entry is scanned.
		count = userList.size();
		if (user.type == UserStatus.ROLE_ADMIN) {
			if (user.userID == UserStatus.mMyUserID) {
				if ((user.status& UserStatus.ST_SPEAKER) != 0) {//重复点击
					
					// Only when the admin lacks run-course does this scan take run-course back
					// from an assistant; video is stopped only in room type 0.
					if ((user.status & UserStatus.ST_ASSIS_RUN_COURSE) == 0) {
						
						for (int i = 0; i < count; i++) {
							UserList.UserInfo user1 = userList.get(i);
							if (user1.type == UserStatus.ROLE_ASSISTANT) {
								if ((user1.status & UserStatus.ST_ASSIS_RUN_COURSE) != 0) {
									mContext.nativeCastUserVoice(user1.userID,
											false);
									if (ActiveMeeting7Activity.m_roomtype == 0) {
										mContext.nativeCastUserVideo(
												user1.userID,
												0, false);
									}
									break;
								}
							}
						}
						ActiveMeeting7Activity.nativeSetCGlobal_RecallPower(UserStatus.ST_ASSIS_RUN_COURSE);
						return;
					}
				} else {
					recycleSpeakerVideoAudio(false);
					ActiveMeeting7Activity.nativeSetCGlobal_RecallSpeaker(0);
					ActiveMeeting7Activity.nativeSetCGlobal_RecallPower(UserStatus.ST_ASSIS_RUN_COURSE);
				}
			} else {
				setTipText(mContext.getString(R.string.imm_noset_speaker_teacher3));
			}
		} else if (user.type == UserStatus.ROLE_ASSISTANT) {
			if (user.userID == UserStatus.mMyUserID) {
				if (UserStatus.bRun_course) {
					if ((user.status & UserStatus.ST_SPEAKER) == 0) {
						recycleSpeakerVideoAudio(false);
						ActiveMeeting7Activity.nativeSetCGlobal_RecallSpeaker(0);
					}
				}
			} else {
				// Three-step cycle for another assistant: not speaker gets speaker recalled from
				// others plus run-course and voice; speaker without run-course gets run-course and
				// voice; speaker with run-course loses voice and run-course.
				if ((user.status & UserStatus.ST_SPEAKER) == 0) {
					recycleSpeakerVideoAudio(false);
					ActiveMeeting7Activity.nativeSetCGlobal_RecallSpeaker(0);
					ActiveMeeting7Activity.nativeSetCGlobal_SetAssPower(
							user.userID,
							UserStatus.ST_ASSIS_RUN_COURSE,
							true);
					mContext.nativeCastUserVoice(user.userID, true);
				} else if ((user.status & UserStatus.ST_ASSIS_RUN_COURSE) == 0) {
					ActiveMeeting7Activity.nativeSetCGlobal_SetAssPower(user.userID,
							UserStatus.ST_ASSIS_RUN_COURSE, true);
					mContext.nativeCastUserVoice(user.userID, true);
				} else {
					mContext.nativeCastUserVoice(user.userID, false);
					ActiveMeeting7Activity.nativeSetCGlobal_RecallPower(UserStatus.ST_ASSIS_RUN_COURSE);
				}
			}
		}

		else//主讲
		{
			if (UserStatus.isAdminControl()) {// 只有管理员才能设讲者
				if (user != null) {
					if ((user.status & UserStatus.ST_SPEAKER) == 0) {
						// true also recycles an admin or assistant speaker, so the earlier speaker
						// whatever their role loses voice before the new one is set.
						recycleSpeakerVideoAudio(true);
						ActiveMeeting7Activity.nativeUserStatus(user.userID,
								UserStatus.ST_SPEAKER, true);
						mContext.nativeCastUserVoice(user.userID, true);
						if (ActiveMeeting7Activity.m_roomtype == 0
								&& UserStatus.bAdminMode) {
							mContext.nativeCastUserVideo(user.userID, 0,
									true);
						}
						setTipText(mContext
								.getString(R.string.imm_set_speaker_success1)
								+ " "
								+ user.nickName
								+ " "
								+ mContext
										.getString(R.string.imm_set_speaker_success2));
					} else {

						// Removing the speaker recalls the role, stops their voice and, in room
						// type 0, stops capture 0.
						ActiveMeeting7Activity
								.nativeSetCGlobal_RecallSpeaker(0);
						mContext.nativeCastUserVoice(user.userID, false);
						if (ActiveMeeting7Activity.m_roomtype == 0) {
							mContext.nativeCastUserVideo(user.userID, 0,
									false);
						}
						setTipText(mContext.getString(R.string.imm_off_set_speaker_success1) + user.nickName
								+ mContext.getString(R.string.imm_off_set_speaker_success2));
					}
				}
			} else {
				setTipText(mContext.getString(R.string.imm_only_compere_set_speaker));
			}
		}
	}

	/**
	 * The outer test lets admin control, a speaker target, or free-speak mode reach the branches
	 * below; otherwise only the local user's row acts, toggling the raised hand. The inner
	 * branches run in order and the first match wins; local rows go through SetVoiceSpeak while
	 * other rows are cast or stopped directly under admin control.
	 */
	public void setAudio(UserList.UserInfo user, int positionTag) {
		if (UserStatus.isAdminControl()
				|| (user.status & UserStatus.ST_SPEAKER) == UserStatus.ST_SPEAKER || UserStatus.bSpeakFreeMode) {
			if (user.userID == UserStatus.mMyUserID
					&& (user.status & UserStatus.ST_SPEAKER) == UserStatus.ST_SPEAKER) {
				// A local speaker toggles their own voice; the tip reads VOICECAST before the
				// toggle, so a casting speaker gets the close tip.
				if ((user.status & UserStatus.ST_VOICECAST) != 0) {// 结束发言
					setTipText(user.nickName +mContext.getString(R.string.imm_att_voice_close));
				} else {
					setTipText(user.nickName +mContext.getString(R.string.imm_att_voice_open));
				}
				mContext.SetVoiceSpeak();
			} else if (user.userID == UserStatus.mMyUserID
					&& (user.status & UserStatus.ST_VOICECAST) != 0) {
				setTipText(user.nickName + mContext.getString(R.string.imm_att_voice_close));
				mContext.SetVoiceSpeak();
			} else if (user.userID == UserStatus.mMyUserID
					&& (user.status & UserStatus.ST_VOICECAST) == 0
					&& UserStatus.isAdminControl()) {
				setTipText(user.nickName + mContext.getString(R.string.imm_att_voice_open));
				mContext.SetVoiceSpeak();

			} else if (user.userID == UserStatus.mMyUserID
					&& (user.status & UserStatus.ST_VOICECAST) == 0
					&& !UserStatus.isAdminControl()
					&& !UserStatus.bSpeakFreeMode) {
				if ((user.status & UserStatus.ST_SPEAKER) == 0
						&& (user.status & UserStatus.ST_HANDUP) == 0) {

					setTipText(user.nickName
							+ mContext.getString(R.string.imm_please_at_main_checked_btn_speaker));
					mContext.all_menu_electronic_hands = false;
					mContext.SetVoiceSpeak();
				} else if ((user.status & UserStatus.ST_HANDUP) != 0) {
					setTipText(mContext.getString(R.string.imm_tv_wait_admin_agreewith_speak));
				} else {
					setTipText(user.nickName
							+ mContext.getString(R.string.imm_att_voice_open));
					mContext.SetVoiceSpeak();

				}

			} else if (user.userID == UserStatus.mMyUserID
					&& (user.status & UserStatus.ST_VOICECAST) == 0
					&& !UserStatus.isAdminControl() && UserStatus.bAdminMode
					&& UserStatus.bSpeakFreeMode) {
				if ((user.status & UserStatus.ST_VOICECAST) == 0) {
					setTipText(user.nickName
							+ mContext.getString(R.string.imm_att_voice_open));
					mContext.SetVoiceSpeak();
				} else {
					setTipText(user.nickName
							+ mContext.getString(R.string.imm_att_voice_open));
					mContext.SetVoiceSpeak();
				}

			} else if (user.userID == UserStatus.mMyUserID
					&& !UserStatus.isAdminControl() && UserStatus.bSpeakFreeMode) {
				if ((user.status & UserStatus.ST_VOICECAST) == 0) {
					setTipText(user.nickName
							+ mContext.getString(R.string.imm_att_voice_open));
					mContext.SetVoiceSpeak();
				} else {
					setTipText(user.nickName
							+ mContext.getString(R.string.imm_att_voice_close));
					mContext.SetVoiceSpeak();
				}
			} else if (UserStatus.isAdminControl()) {// 管理员模式
				if ((user.status & UserStatus.ST_VOICECAST) != 0) {
					setTipText(user.nickName
							+ mContext.getString(R.string.imm_att_voice_close));
					mContext.nativeCastUserVoice(user.userID, false);
				} else {
					if ((user.status & UserStatus.ST_HANDUP) != 0) {
						ActiveMeeting7Activity.nativeUserStatus(user.userID,
								UserStatus.ST_HANDUP, false);
					}
					setTipText(user.nickName
							+ mContext.getString(R.string.imm_att_voice_open));
					mContext.nativeCastUserVoice(user.userID, true);

				}

			} else {
				// just compere can open or close voice
				setTipText(mContext
						.getString(R.string.imm_only_compere_open_or_close_voice));
			}
		} else {
			// Outside the outer test, clicking your own row requests the hand when it is not
			// raised and cancels it when it is, setting all_menu_electronic_hands to match before
			// SetVoiceSpeak.
			if (user.userID == UserStatus.mMyUserID) {// 找到普通用户的ID
				if ((user.status & UserStatus.ST_HANDUP) != UserStatus.ST_HANDUP) {
					setTipText(mContext
							.getString(R.string.imm_tv_wait_admin_agreewith_speak));
					mContext.all_menu_electronic_hands = true;
				} else {
					setTipText(mContext
							.getString(R.string.imm_tv_electronic_hands_cancle_request));
					mContext.all_menu_electronic_hands = false;
				}
				mContext.SetVoiceSpeak();
			}
		}
	}

	/**
	 * Picks the capture to toggle from the user's capture count; SetCastUserVideo is tried first,
	 * and only when it declines is nativeOpenCloseVideo used with a tip. The tip reads isShowing
	 * before the toggle. Example: a three-capture user in row 0 without admin control gets
	 * captures 1 and 2 toggled, and the second tip replaces the first.
	 */
	public void SetAdminMode(UserList.UserInfo user, int positionTag) {
		if (user.getCapCount() > 2) {
			// Row 0 with more than two captures loops over every capture from index 1; each pass
			// retries SetCastUserVideo on the main capture first.
			if (positionTag == 0) {
				// 本地远程全部显示/隐藏
				for (int i = 1; i < user.getCapCount(); i++) {
					if (!SetCastUserVideo(user, user.userID, user.getUos().mainVidCap, true)) {
						mContext.nativeOpenCloseVideo(user.userID,
								user.getCapArray().get(i).getChannel());
						if (user.isShowing) {
							setTipText(user.nickName + mContext.getString(R.string.imm_att_video_close));
						} else {
							setTipText(user.nickName + mContext.getString(R.string.imm_att_video_open));
						}
					}

				}
			} else {
				if (SetCastUserVideo(user, user.userID, user.getUos().mainVidCap, true)) {

				} else {
					int veChannel = user.getUos().mainVidCap;
					mContext.nativeOpenCloseVideo(user.userID, veChannel);
					if (user.isShowing) {
						setTipText(user.nickName + mContext.getString(R.string.imm_att_video_close));
					} else {
						setTipText(user.nickName + mContext.getString(R.string.imm_att_video_open));
					}
					Log.i("meetinggridview", "user.userID=" + user.userID + "   cannel=" + veChannel);
				}

			}

		} else if (user.getCapCount() == 2) {

			int veChannel = user.getUos().mainVidCap;
			if (SetCastUserVideo(user, user.userID, veChannel, true)) {

			} else {
				mContext.nativeOpenCloseVideo(user.userID, veChannel);
				if (user.isShowing) {
					setTipText(user.nickName + mContext.getString(R.string.imm_att_video_close));
				} else {
					setTipText(user.nickName + mContext.getString(R.string.imm_att_video_open));
				}
			}

		} else {
			// 只有一个摄像头，显示操作和管理员模式一样
			int columnID = 0;
			if (SetCastUserVideo(user, user.userID, columnID, false)) {

			} else {
				mContext.nativeOpenCloseVideo(user.userID, columnID);
				if (user.isShowing) {
					setTipText(user.nickName + mContext.getString(R.string.imm_att_video_close));
				} else {
					setTipText(user.nickName + mContext.getString(R.string.imm_att_video_open));
				}
			}
		}
	}

	/**
	 * Returns true only in room type 0 with admin mode and admin control, after starting or
	 * stopping a cast of vidImplyCap for user ID iItemData. bAllChannel false decides by the
	 * user's video-cast flag; true finds the capture whose channel equals vidImplyCap and decides
	 * by its isShowing. Returns false with no effect otherwise, so callers fall back to
	 * nativeOpenCloseVideo.
	 */
	public boolean SetCastUserVideo(UserList.UserInfo member, int iItemData,
			int vidImplyCap, boolean bAllChannel) {
		if (ActiveMeeting7Activity.m_roomtype == 0 && UserStatus.bAdminMode
				&& UserStatus.isAdminControl()) {
			if (bAllChannel == false) {
				if (((member.status) & UserStatus.ST_VIDEOCAST) != 0) {
					mContext.nativeCastUserVideo(iItemData,
							vidImplyCap, false);
				} else {
					mContext.nativeCastUserVideo(iItemData,
							vidImplyCap, true);
				}
			} else {
				for (int i = 0; i < member.getCapArray().size(); i++) {
					if (member.getCapArray().get(i).getChannel() == vidImplyCap) {
						if (member.uos.arrVidCap.get(i).isShowing()) {
							mContext.nativeCastUserVideo(iItemData,
									vidImplyCap, false);
						} else {
							mContext.nativeCastUserVideo(iItemData,
									vidImplyCap, true);
						}
					}

				}
			}

			return true;
		}
		return false;
	}

	/**
	 * Exceptions from the base notification are printed and not passed to the caller.
	 */
	@Override
	public void notifyDataSetChanged() {
		try {
			super.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Caches the row's views so a recycled view skips findViewById; stored as the row view's tag.
	 */
	public static final class UserHolder {
		ImageView imgeIcon;
		TextView tvName;
		ImageView imgeDesk;
		ImageView imgeHand;
		ImageView imgeAudio;
		ImageView imgeVideo;
		ImageView imageSpeaker;

	}

	/**
	 * Each call replaces the text and restarts the three-second countdown, so only the latest
	 * tip's timer clears it. Example: tips at 0 s and 2 s leave the second visible until 5 s.
	 * Callers here run in click handlers, so the text is set directly.
	 */
	public void setTipText(String text) {
		tip_message_text.setText(text);// 设置提示语句
		// 如果当前定时器在执行当中的话，先取消掉
		if (null != timer) {
			timer.cancel();
		}
		// 然后开始新的定时器
		timer = new Timer();

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// UI那一套应该放在主线程
				Message message = new Message();
				// what = 1 is the value timerHandler checks before clearing the tip.
				message.what = 1;
				timerHandler.sendMessage(message);
			}
		};
		timer.schedule(task, 3000);// 3000毫秒(3秒)后执行任务
	}

	/**
	 * Stops voice, and in room type 0 video on capture 0, for the first speaker found. Example:
	 * list [admin speaker, student speaker] with false skips the admin and mutes the student; with
	 * true it mutes the admin and stops.
	 */
	public void recycleSpeakerVideoAudio(boolean bNotRecoverZhujiang) {
		int i;
		int count;
		// Every list entry is scanned. The loop breaks after the first speaker it mutes, so
		// at most one user is recycled per call.
		count = userList.size();
		for (i = 0; i < count; i++) {
			UserList.UserInfo user = userList.get(i);
			// 跳过非讲者；不回收主讲时也跳过主讲和助教
			if ((user.status & UserStatus.ST_SPEAKER) == 0
					|| (bNotRecoverZhujiang == false
							&& (user.type == UserStatus.ROLE_ADMIN || user.type == UserStatus.ROLE_ASSISTANT))) {
				continue;
			}
			mContext.nativeCastUserVoice(user.userID, false);
			if (ActiveMeeting7Activity.m_roomtype == 0) {
				mContext.nativeCastUserVideo(user.userID,
						0, false);
			}
			break;
		}
	}
}
